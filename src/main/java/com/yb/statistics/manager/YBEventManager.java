/*
 * Entry point of the statistics SDK: it holds the configuration and context, wires session
 * tracking into the activity lifecycle, and stores or uploads events. startWithConfigure must run
 * first, because init, event storage and syncEvents all read the config or context it sets. Events
 * go to YBEventDbManager and, when requested, the stored row is reported through UploadManager.
 */
package com.yb.statistics.manager;

import android.app.Application;
import android.content.Context;

import com.yb.statistics.L;
import com.yb.statistics.config.YBEventConfig;
import com.yb.statistics.db.bean.YBEventObject;
import com.yb.statistics.uploader.UploadManager;
import com.yb.statistics.uploader.YbHandleThreadPool;
import com.yb.statistics.util.YBEventConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK配置管理
 * 所有静态的配置和API回调的配置类
 */
public class YBEventManager {

    private volatile static YBEventManager instance;//保证即使在多个线程同时存取的时候，此属性也能够得到及时的更新
    /*Config*/
    private static Context mContext;
    private YBEventConfig mConfig;
    private SwitchEventManager mSwitchEventManager;
    private SessionStatisticsManager mSessionStatisticsManager;

    public YBEventConfig getConfig() {
        return mConfig;
    }

    public Context getContext() {
        return mContext;
    }

    private void init() {
        YBEventConstant.init(mContext);
        // The session flag decides whether SessionStatisticsManager receives switch events.
        // Calling startWithConfigure again with the flag off removes it; with the flag on, the
        // duplicate check keeps a single copy.
        boolean onSessionStatistics = mConfig.onSessionStatistics;

        // Both managers are created once and reused on later configures, so the observer list and
        // the activity count survive reconfiguration.
        if (mSessionStatisticsManager == null) {
            mSessionStatisticsManager = new SessionStatisticsManager();
        }
        if (mSwitchEventManager == null) {
            mSwitchEventManager = new SwitchEventManager();
        }
        if (onSessionStatistics) {
            mSwitchEventManager.addSwitchEventObserver(mSessionStatisticsManager);
        } else {
            mSwitchEventManager.removeSwitchEventObserver(mSessionStatisticsManager);
        }
        //必须在 Application 启动的时候调用
        if (mContext != null && mContext instanceof Application) {
            //每个activity进行监听
            // A later startWithConfigure replaces the registration rather than adding a second one.
            ((Application) mContext).unregisterActivityLifecycleCallbacks(mSwitchEventManager);
            ((Application) mContext).registerActivityLifecycleCallbacks(mSwitchEventManager);
        } else if (mContext == null) {
            // These throws happen after YBEventConstant.init and the observer setup above have
            // already run with this context.
            throw new NullPointerException("yb: The injected context is null.");
        } else {
            throw new IllegalArgumentException("yb: The injected context is not an instance of the application, and therefore the ActivityLifecycleCallbacks is not registered.");
        }
    }

    private YBEventManager() { }

    /**
     * 同步方法获取单例
     * */
    public static synchronized YBEventManager getInstance() {
        if (instance == null) {
            instance = new YBEventManager();
        }
        return instance;
    }

    public void startWithConfigure(YBEventConfig config) {
        if (config == null) {
            throw new NullPointerException("yb: The injected 'YBEventConfig' is null.");
        }
        // The context is static and is replaced on each call.
        mContext = config.context;
        mConfig = config;
        init();
    }

    public void event(String event) {
        event(event, null);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void event(String event, Map params) {
        // The event is stored with its params, without uploading.
        event(event, params == null ? null : new HashMap<String, Object>(params), false);
    }


    public void event(String event, HashMap<String, Object> params, boolean isUpload) {
        // The row is stored first. With isUpload set it is read back by queryLastEvent and
        // reported, which passes null if that read finds nothing.
        YBEventObject obj = YBEventDbManager.getInstance().storeEvent(event,params);
        if (isUpload) {
            YBEventObject lastObject = YBEventDbManager.getInstance().queryLastEvent(obj);
            UploadManager.getInstance(mContext).report(lastObject)
            ;
        }
    }

    public void reportStartAppEvent() {
        // Unlike event(String), this start event Z0 is uploaded at once.
        event("Z0", null, true);
    }
    /**
     * 同步事件
     */
    public void syncEvents() {
        // Only UPLOAD_POLICY_ALL uploads; UPLOAD_SESSION and the default case do nothing, and a
        // null mConfig (before startWithConfigure) throws here.
        switch (mConfig.uploadPolicy) {
            case UPLOAD_POLICY_ALL: {
                List<YBEventObject> objects = YBEventDbManager.getInstance().queryAllEvents();
                L.i("query:",objects);
                // Each stored event gets its own pool task and its own report call, so n rows give
                // n separate report calls.
                for (final YBEventObject obj : objects) {
                    YbHandleThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            UploadManager.getInstance(mContext).report(obj);
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
    }

}
