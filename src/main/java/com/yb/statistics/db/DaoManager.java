package com.yb.statistics.db;

import android.content.Context;

import com.yb.statistics.db.bean.DaoMaster;
import com.yb.statistics.db.bean.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Opens the event database once and hands out its session.
 */
public class DaoManager {

    private static final String DB_NAME = "yb_statistics.db";

    private volatile static DaoManager manager;

    private DaoSession mDaoSession;

    private DaoManager() {
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized DaoManager getInstance() {
        if (manager == null) {
            manager = new DaoManager();
        }
        return manager;
    }

    /**
     * Only the first call opens the database; later calls keep the session already open.
     */
    public synchronized void init(Context context) {
        if (mDaoSession == null) {
            // DevOpenHelper drops all tables on a schema upgrade, so stored events are lost when
            // SCHEMA_VERSION rises.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    /**
     * Turns greenDAO's logging of the SQL and values of each query on or off.
     */
    public void setDebug(boolean debug) {
        QueryBuilder.LOG_SQL = debug;
        QueryBuilder.LOG_VALUES = debug;
    }

    public DaoSession getDaoSession() {
        // null until init has run.
        return mDaoSession;
    }
}
