/*
 * Sets up the process when it starts: it stores the application context for static access, starts
 * xUtils, registers for push messages and logs the device token, and configures and starts the
 * statistics manager, which then reports an app start. The public static fields are mutable
 * globals that other screens read and write; SplashActivity, for one, stores city and
 * locationProvince here from the location result. getApplicationName reads this package's label
 * from the PackageManager.
 */
package com.example.dym;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.yb.statistics.config.YBEventConfig;
import com.yb.statistics.manager.YBEventManager;

import org.xutils.x;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so it and getContext() return null to any code that runs before that.
     */
    public static Context mContext;//静态上下文
    public static String TOKEN = "";//全局静态token
    /**
     * Empty until the splash screen stores a located city; an empty string means no location
     * result yet.
     */
    public static String city = "";//城市
    public static String IP = "";//手机IP
    public static String locationProvince = "";
    private static final String TAG = MyApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        x.Ext.init(this);

          //集成友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Only a successful registration is handled, and it just logs the token; a failure
                // is ignored and nothing here tries again.
                Log.e("WeChat","deviceToken---------->" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        //友盟初始化
        UMConfigure.init(this, "YOUR_UMENG_APPKEY","qq", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

        //其它相关配置可以在实例化友盟推送api以后进行，具体的方法可以参考PushAgent.java中的定义
        mPushAgent.setResourcePackageName("com.example.dym");

        //初始化
        YBEventConfig ybEventConfig = new YBEventConfig.Builder(this, "YOUR_YB_APP_ID","YOUR_YB_APP_KEY","qq")
                .setTestMode(false)  //测试模式
                .setOnSessionStatistics(true) //在线会话
                .build();
        // The manager is given its configuration first, because the start event reported next is
        // sent through it.
        YBEventManager.getInstance().startWithConfigure(ybEventConfig);
        //上报启动事件
        YBEventManager.getInstance().reportStartAppEvent();

    }

    //获取全局上下文
    public static Context getContext() {
        return mContext;
    }


    /**
     * Looks up this package's ApplicationInfo with flags 0 and returns the label the
     * PackageManager gives for it, cast to String.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

}
