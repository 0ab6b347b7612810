/*
 * Sends statistics events to the network layer and updates local storage with the result. Single
 * events are wrapped into one-element lists, so every upload goes through reportEvents. Before
 * each send, reportEvents registers this singleton as the observer of the shared
 * YBEventNetManager, so its callbacks come back here. On success the returned events are removed
 * from the YBEventDbManager store; on failure nothing is removed. Either way, the rows still
 * stored are logged.
 */
package com.yb.statistics.uploader;

import android.content.Context;

import com.yb.statistics.L;
import com.yb.statistics.db.bean.YBEventObject;
import com.yb.statistics.listener.UpLoadDataObserver;
import com.yb.statistics.manager.YBEventDbManager;
import com.yb.statistics.net.YBEventNetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 数据上传中心
 */

public class UploadManager implements UpLoadDataObserver{

    private static UploadManager instance;

    private AtomicReference<YBEventNetManager> atomic;

    private YBEventNetManager netManager;

    private Context context;

    private UploadManager(Context context) {
        this.context = context;
        init();
    }


    private void init() {
        atomic = new AtomicReference<>();

        netManager = YBEventNetManager.getInstance();
    }

    /**
     * Only the context from the first call is kept; contexts passed in later calls are ignored
     * once the instance exists.
     */
    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(context);
        }
        return instance;
    }

    public void report(final YBEventObject aEvent) {
        //单个数据处理成集合进行上传
        List<YBEventObject> events = new ArrayList<>();
        events.add(aEvent);
        reportEvents(events);
    }

    public void reportEvents(final List<YBEventObject> aEvents) {
        L.i("report:", aEvents);

        // A null or empty list returns before the observer is registered, so no callback follows.
        if (aEvents == null || aEvents.size() == 0) {
            return;
        }

        // The observer is set again before each send, so onSuccess and onFailure reach this
        // instance.
        netManager.setUpLoadDataObserver(this);
        atomic.set(netManager);
        // getAndSet returns the value set on the line above, so sendEvents runs on netManager.
        atomic.getAndSet(netManager).sendEvents(context,aEvents);
    }

    /**
     * 上传成功后回调
     */
    @Override
    public void onSuccess(List<YBEventObject> events) {
        // Only the events passed back by the callback are removed; others stay stored.
        YBEventDbManager.getInstance().removeEvents(events);

        List<YBEventObject> list = YBEventDbManager.getInstance().queryAllEvents();
        L.i(",remove:"+list.size(),list);
    }

    /**
     * 上传失败后的回调
     */
    @Override
    public void onFailure() {
        // Nothing is removed here, so the events stay stored and the log shows how many remain.
        List<YBEventObject> list = YBEventDbManager.getInstance().queryAllEvents();
        L.i(",failed:"+list.size(),list);
    }
}
