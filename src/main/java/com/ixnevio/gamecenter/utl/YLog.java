/*
 * Keeps one lazily made logger whose methods write debug-level Logcat lines, either under the
 * caller's tag or under the fixed tag YLog.
 */
package com.ixnevio.gamecenter.utl;

import android.util.Log;

/**
 * SDK 日志
 */
public class YLog {
    private static final String TAG = "YLog";
    private static YLog yLog = null;

    public static YLog getInstance() {
        if (yLog == null) {
            yLog = new YLog();
        }
        return yLog;
    }

    public void ykLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void ykLog(String msg) {
        Log.d(TAG, msg);
    }
}
