/*
 * Stores strings in a private SharedPreferences file named "statistic". init(context) must run
 * before getString or setString, because both use the static preferences set only there.
 * getInstance creates the instance lazily with double-checked locking, and the instance holds no
 * state of its own.
 */
package com.yb.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量级的sp存储
 */

public class YBEventConstant {
    private static YBEventConstant instance;
    private static SharedPreferences sharedPreferences;

    private YBEventConstant() {}

    /**
     * 避免使用getInstance()的方式进行初始化
     * @param context
     */
    public static void init(Context context){
        // Each call replaces the static preferences; later calls point to the same named file.
        sharedPreferences = context.getSharedPreferences("statistic",Context.MODE_PRIVATE);
    }

    /**
     * 单例
     * @return
     */
    public static YBEventConstant getInstance() {
        if (instance == null){
            synchronized (YBEventConstant.class) {
                if(instance == null) {
                    instance = new YBEventConstant();
                }
            }
        }
        return instance;
    }

    public String getString(String key){
        // Returns null when the key has never been written.
        return sharedPreferences.getString(key,null);
    }

    public void setString(String key , String value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        // commit writes synchronously on the calling thread, so a getString right after it sees
        // the new value.
        editor.commit();
    }

}
