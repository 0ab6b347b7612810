package com.yb.statistics;

import android.util.Log;

/**
 * The SDK's log: every line goes to android.util.Log under one tag.
 */
public class L {

    private static final String TAG = "YBStatistics";

    public static void i(String msg, Object obj) {
        // msg and obj are joined with no separator; a null obj prints as "null".
        Log.i(TAG, msg + obj);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Object obj) {
        Log.d(TAG, msg + obj);
    }
}
