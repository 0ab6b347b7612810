/*
 * Sends a batch of events to the statistics server as one signed JSON POST and tells a single
 * optional observer whether the batch succeeded. sendEvents reads the config set by
 * YBEventManager.startWithConfigure, adds device and build fields plus a reportList built by
 * getEventList, and enqueues the request. sendEvent wraps one unstored event in a list of one. The
 * outcome reaches the observer through onSuccess or onFailure.
 */
package com.yb.statistics.net;

import android.content.Context;

import com.yb.statistics.L;
import com.yb.statistics.config.YBEventConfig;
import com.yb.statistics.db.bean.YBEventObject;
import com.yb.statistics.listener.UpLoadDataObserver;
import com.yb.statistics.manager.YBEventManager;
import com.yb.statistics.model.ResponseEntity;
import com.yb.statistics.util.YBEventDeviceIdUtil;
import com.yb.statistics.util.YBEventSystemUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YBEventNetManager {

    private static YBEventNetManager instance; //静态

    /**
     * Only one observer is kept, and setting another replaces it. Callbacks read this field when
     * they fire, so requests already in flight report to the newest observer.
     */
    private UpLoadDataObserver upLoadDataObserver;

    private YBEventNetManager() {
    }

    //获取静态实例
    public static YBEventNetManager getInstance() {
        if (instance == null) {
            synchronized (YBEventNetManager.class) {
                if (instance == null) {
                    instance = new YBEventNetManager();
                }
            }
        }
        return instance;
    }

    public void setUpLoadDataObserver(UpLoadDataObserver upLoadDataObserver) {
        this.upLoadDataObserver = upLoadDataObserver;
    }

    public void sendEvents(Context context, final List<YBEventObject> events) {
        // config must be non-null, meaning startWithConfigure has run, or the url line below
        // throws.
        YBEventConfig config = YBEventManager.getInstance().getConfig();
        // The system property yb.server, when set, is the base host; else testMode picks it. The
        // path is appended after.
        String url = System.getProperty("yb.server", config.testMode ? "https://data30.stats.example/" : "https://data.stats.example/");
        url += "v1/api/report";
        // This one timestamp goes into both the sign source and the timestamp parameter, so the
        // two always match within a request.
        String timeStamp = YBEventSystemUtil.getSecondTimestamp();
        String appId = YBEventManager.getInstance().getConfig().appId;
        String channel = YBEventManager.getInstance().getConfig().channel;
        // The sign is the MD5 of appId, appSecret and timestamp joined with no separator; for
        // appId a1, secret s and timestamp 100 the source is a1s100. The device id below is also
        // sent as userId.
        String sourceSign = YBEventManager.getInstance().getConfig().appId +
                YBEventManager.getInstance().getConfig().appSecret
                + timeStamp;

        //Param 请求参数   url： 网络请求后台
        BaseOkHttpClient.newBuilder()
                .url(url)
                .isJsonParam(true)
                .post()
                .addParam("appId", appId)
                .addParam("channel", channel)
                .addParam("deviceId", YBEventDeviceIdUtil.getDeviceId(context))
                .addParam("manufacturer", YBEventSystemUtil.getManufacturer())
                .addParam("model", YBEventSystemUtil.getModel())
                .addParam("release", YBEventSystemUtil.getRelease())
                .addParam("reportList", getEventList(events))
                .addParam("sign", YBEventSystemUtil.getMD5(sourceSign, false))
                .addParam("timestamp", timeStamp)
                .addParam("userId", YBEventDeviceIdUtil.getDeviceId(context))
                .build()
                .enqueue(new BaseCallBack<ResponseEntity>() {

                    // 请求成功时候的回调，code 为 200 才算上传成功
                    @Override
                    public void onSuccess(ResponseEntity bean) {
                        L.d("onSuccess:", events);
                        if (upLoadDataObserver != null) {
                            // A parsed response counts as success only with code 200; any other
                            // code is reported as a failure and its message is logged. With no
                            // observer set, nothing is reported at all.
                            if (bean.getCode() == 200) {
                                upLoadDataObserver.onSuccess(events);
                            } else {
                                upLoadDataObserver.onFailure();
                                L.d(bean.getMsg());
                            }
                        }
                    }

                    // 错误的回调
                    @Override
                    public void onError(int code) {
                        // onError and onFailure both end in the same observer onFailure, so the
                        // observer cannot tell an error code from an I/O failure.
                        L.d("onError:", events);
                        if (upLoadDataObserver != null) {
                            upLoadDataObserver.onFailure();
                        }
                    }

                    // 请求失败的回调--这里包含了错误的信息
                    @Override
                    public void onFailure(Call call, IOException e) {
                        L.d("onFailure:" + e.getMessage());
                        if (upLoadDataObserver != null) {
                            upLoadDataObserver.onFailure();
                        }
                    }
                });
    }

    public void sendEvent(Context context, String event) {
        // The event is built here rather than read from the database, so it is never stored and
        // carries no params.
        YBEventObject obj = new YBEventObject();
        obj.setOccurTimestamp(YBEventSystemUtil.getSecondTimestamp());
        obj.setVersionCode(YBEventSystemUtil.getVersionCode(context));
        obj.setVersion(YBEventSystemUtil.getVersionName(context));
        obj.setParams(null);
        obj.set_event(event);
        List<YBEventObject> list = new ArrayList<>();
        list.add(obj);
        sendEvents(context, list);
    }

    private JSONArray getEventList(List<YBEventObject> mEvents){
        JSONArray arr = new JSONArray();
        // Each event becomes one JSON object; org.json leaves out any key whose value is null.
        for (YBEventObject entity : mEvents) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("event", entity.get_event());
                obj.put("occurTimestamp", entity.getOccurTimestamp());
                obj.put("params", entity.getParams());
                obj.put("version", entity.getVersion());
                obj.put("versionCode", entity.getVersionCode());
                arr.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }
}
