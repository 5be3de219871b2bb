package com.priratra.emeibiz.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class AppLogger {

    /**
     * 默认TAG
     */
    private static final String TAG = "EMeiBiz";

    /**
     * 输出调试日志
     *
     * @param msg
     */
    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 输出调试日志
     *
     * @param tag
     * @param msg
     */
    public static void logDebugWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * 输出信息日志
     *
     * @param tag
     * @param msg
     */
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

}
