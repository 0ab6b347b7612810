/*
 * Binds a greenDAO session to the single event table DAO. The constructor clones the shared
 * YBEventObjectDao config from the map and gives the clone an identity scope of the requested
 * type. It then builds the DAO against this session and registers it for YBEventObject, so generic
 * session calls route to it; clear() empties that scope's cache.
 */
package com.yb.statistics.db.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig yBEventObjectDaoConfig;

    private final YBEventObjectDao yBEventObjectDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        yBEventObjectDaoConfig = daoConfigMap.get(YBEventObjectDao.class).clone();
        yBEventObjectDaoConfig.initIdentityScope(type);

        yBEventObjectDao = new YBEventObjectDao(yBEventObjectDaoConfig, this);

        registerDao(YBEventObject.class, yBEventObjectDao);
    }

    public void clear() {
        yBEventObjectDaoConfig.clearIdentityScope();
    }

    public YBEventObjectDao getYBEventObjectDao() {
        return yBEventObjectDao;
    }

}
