package com.priratra.emeibiz.utils;

import android.content.Context;

import com.priratra.emeibiz.core.app.EMeiBizApplication;

/**
 * 屏幕密度工具
 */
public class DensityUtils {

    /**
     * dp转换为px
     *
     * @param context
     * @param dp
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度(px)
     */
    public static int getScreenWidth() {
        return EMeiBizApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度(px)
     */
    public static int getScreenHeight() {
        return EMeiBizApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

}
