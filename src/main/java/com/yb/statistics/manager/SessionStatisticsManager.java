/*
 * Turns each app foreground or background switch into a stored event and uploads it at once, using
 * the context held by YBEventManager.
 */
package com.yb.statistics.manager;

import android.content.Context;

import com.yb.statistics.L;
import com.yb.statistics.db.bean.YBEventObject;
import com.yb.statistics.listener.SwitchEventObserver;
import com.yb.statistics.model.SwitchEvent;
import com.yb.statistics.uploader.UploadManager;

/**
 * Session 统计管理类
 */
public class SessionStatisticsManager implements SwitchEventObserver {

    /**
     * application 前后台切换的回调事件处理
     * @param switchEvent
     */
    @Override
    public void switchEventChanged(SwitchEvent switchEvent) {
        Context context = YBEventManager.getInstance().getContext();

        // The app state picks the key: 1 gives Z0, 0 gives Z1 and 3 gives Z2; any other state
        // leaves the key null, and that null key is still stored.
        String eventKey =null;
        if (switchEvent.getAppState() == 1) {
            //application 开始启动
            eventKey = "Z0";//应用启动
        } else if (switchEvent.getAppState() == 0) {
            //前台
            L.d("应用进入前台");
            eventKey = "Z1";
        } else if (switchEvent.getAppState() == 3) {
            //后台
            L.d("应用进入后台");
            eventKey = "Z2";
        }
        YBEventObject object = YBEventDbManager.getInstance().storeEvent(eventKey,null);
        // The uploaded object is the row read back through queryLastEvent, not the one just built;
        // it is null if that query finds nothing.
        YBEventObject lastObject = YBEventDbManager.getInstance().queryLastEvent(object);
        UploadManager.getInstance(context).report(lastObject);
    }
}
