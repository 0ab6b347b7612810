/*
 * Stores statistics events through YBEventObjectDaoUtils and reads or deletes them for upload, as
 * a lazily built singleton. storeEvent builds a row stamped with the current timestamp and the app
 * version, and queryLastEvent finds that stored row again so it can be reported.
 */
package com.yb.statistics.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.yb.statistics.db.YBEventObjectDaoUtils;
import com.yb.statistics.db.bean.YBEventObject;
import com.yb.statistics.util.YBEventSystemUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 此类进行 db 的管理。
 * 包括存储事件，查询事件，删除事件。
 */
public class YBEventDbManager {

    private volatile static YBEventDbManager instance;//保证即使在多个线程同时存取的时候，此属性也能够得到及时的更新

    private Context mContext;

    private YBEventObjectDaoUtils mEventDaoUtils;

    private YBEventDbManager() {
        // The context is read from YBEventManager only once, at the first getInstance, so
        // startWithConfigure must run before that; a later configure with another context is not
        // seen here.
        mContext = YBEventManager.getInstance().getContext();
        mEventDaoUtils = new YBEventObjectDaoUtils(mContext);
    }

    /**
     * 同步方法获取单例
     * */
    public static synchronized YBEventDbManager getInstance(){
        if (instance == null) {
            instance = new YBEventDbManager();
        }
        return instance;
    }

    public YBEventObject storeEvent(String event, HashMap<String, Object> params) {
        //添加record到数据库
        YBEventObject object = new YBEventObject();
        object.setOccurTimestamp(YBEventSystemUtil.getSecondTimestamp());
        object.setVersionCode(YBEventSystemUtil.getVersionCode(mContext));
        object.setVersion(YBEventSystemUtil.getVersionName(mContext));
        // Params are saved as Gson JSON text, and a null map becomes the text null.
        object.setParams(new Gson().toJson(params));
        object.set_event(event);
        mEventDaoUtils.insertYBEventObject(object);
        return object;
    }

    public List<YBEventObject> queryEvents(int limit){
        return mEventDaoUtils.queryYBEventObjects(limit);
    }
    /** 找到最新 */
    public YBEventObject queryLastEvent(YBEventObject object){
        List<YBEventObject> objects =  mEventDaoUtils.queryLastEventObject(object);
        // The DAO query runs, and if it returns at least one row it runs again and the first row
        // of that second result is returned; a null or empty result gives null.
        if (objects!=null && objects.size()>0) {

            return mEventDaoUtils.queryLastEventObject(object).get(0);
        }
        return null;
    }

    public void removeEvents(List<YBEventObject> objects) {
        mEventDaoUtils.deleteMult(objects);
    }

    public List<YBEventObject> queryAllEvents(){
        return mEventDaoUtils.queryAllYBEventObject();
    }
}
