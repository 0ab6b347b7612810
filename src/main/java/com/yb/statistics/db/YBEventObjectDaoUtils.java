package com.yb.statistics.db;

import android.content.Context;

import com.yb.statistics.db.bean.YBEventObject;
import com.yb.statistics.db.bean.YBEventObjectDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class YBEventObjectDaoUtils {

    private static final String TAG = YBEventObjectDaoUtils.class
            .getSimpleName();

    private DaoManager mManager;

    /**
     * Every instance calls init on the shared DaoManager singleton and turns debug on.
     */
    public YBEventObjectDaoUtils(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
        mManager.setDebug(true);
    }

    /**
     * Insert an object into the table, insert successfully return true, otherwise it will be
     * false
     *
     * @param ybEventObject
     *            object to be inserted
     * @return
     */
    public boolean insertYBEventObject(YBEventObject ybEventObject) {
        boolean flag = false;
        // greenDAO's insert returns the new row id; -1 is treated as failure, while exceptions
        // from the insert are not caught here.
        long result = mManager.getDaoSession().getYBEventObjectDao()
                .insert(ybEventObject);
        flag = result != -1;
        return flag;
    }

    /**
     * Insert multiple objects into the table, return true successfully, and false otherwise
     *
     * @param  eventList     List of objects to be inserted
     */
    public boolean insertMultYBEventObject(final List<YBEventObject> eventList) {
        boolean flag = false;
        try {
            // All rows are written in one transaction, so a failure part way rolls back every
            // insert and the method returns false.
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (YBEventObject ybEventObject : eventList) {
                        // insertOrReplace overwrites an existing row with the same key instead of
                        // failing on duplicates.
                        mManager.getDaoSession().insertOrReplace(ybEventObject);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Modify an object in the object table, return true successfully, and false if modification fails
     *
     * @param  ybEventObject  Objects in the table to be modified
     * @return
     */
    public boolean updateYBEventObject(YBEventObject ybEventObject) {
        boolean flag = false;
        try {
            // update matches on the primary key; an entity without an eventId throws and yields
            // false.
            mManager.getDaoSession().update(ybEventObject);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Delete a single object from the table, return true successfully, and false otherwise
     *
     * @param  ybEventObject objects in the table
     * @return
     */
    public boolean deleteYBEventObject(YBEventObject ybEventObject) {
        boolean flag = false;
        try {
            // Press the object to delete
            mManager.getDaoSession().delete(ybEventObject);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Delete the collection of objects, return true if at least one object was deleted,
     * return false otherwise
     *
     * @param  ybEventObject  The set of objects to be deleted
     * @return
     */
    public boolean deleteMult(List<YBEventObject> ybEventObject) {
        // Returns true if any single delete succeeded, so a partial failure still reports true; an
        // empty list returns false.
        boolean flag = false;
        for (YBEventObject ybEvent : ybEventObject) {
            boolean isSuccess = deleteYBEventObject(ybEvent);
            if (isSuccess) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Delete everything from Table
     */
    public boolean deleteAll() {
        boolean flag = false;
        try {
            mManager.getDaoSession().deleteAll(YBEventObject.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Query all objects in the table
     *
     * @return
     */
    public List<YBEventObject> queryAllYBEventObject() {
        // loadAll returns every stored row with no ordering or limit.
        return mManager.getDaoSession().loadAll(YBEventObject.class);
    }

    /**
     * Query an object based on its main key
     *
     * @param  id value
     */
    public YBEventObject queryYBEventObjectById(long id) {
        // Returns null when no row has this key.
        return mManager.getDaoSession().load(YBEventObject.class, id);
    }

    /**
     * Use the query Builder for object query operations, find the object corresponding to key to
     * be id
     *
     *
     * @return
     */
    public List<YBEventObject> queryYBEventObjectByQueryBuilder(long id) {
        QueryBuilder<YBEventObject> queryBuilder = mManager.getDaoSession()
                .queryBuilder(YBEventObject.class);
        // Filters on the primary key column, so the list holds at most one element.
        return queryBuilder.where(YBEventObjectDao.Properties.EventId.eq(id))
                .list();
    }

    /**
     * Get the objects with the same event name and occur timestamp as the given one
     */
    public List<YBEventObject> queryLastEventObject(YBEventObject ybEventObject) {
        QueryBuilder<YBEventObject> queryBuilder = mManager.getDaoSession()
                .queryBuilder(YBEventObject.class);
        // Matches on both event name and occurrence timestamp; events of the same name at the same
        // timestamp are indistinguishable here.
        List<YBEventObject> dataList = queryBuilder.where(YBEventObjectDao.Properties._event.eq(ybEventObject.get_event()),
                YBEventObjectDao.Properties.OccurTimestamp.eq(ybEventObject.getOccurTimestamp())
        ).list();

        return dataList;
    }

    /**
     * Get List according to the specified number
     */
    public List<YBEventObject> queryYBEventObjects(int limit) {
        QueryBuilder<YBEventObject> queryBuilder = mManager.getDaoSession()
                .queryBuilder(YBEventObject.class);
        // No order is set, so which rows fill the limit is left to the database.
        queryBuilder.limit(limit);
        List<YBEventObject> dataList = queryBuilder.list();
        return dataList;
    }
}
