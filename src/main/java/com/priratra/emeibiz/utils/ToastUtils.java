package com.priratra.emeibiz.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtils {

    /**
     * 显示Toast
     *
     * @param context
     * @param text
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showToastWithDuration(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 在主线程显示Toast，可在任意线程调用
     *
     * @param context
     * @param text
     */
    public static void showToastSafely(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
