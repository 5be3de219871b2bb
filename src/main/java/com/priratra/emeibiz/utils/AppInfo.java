package com.priratra.emeibiz.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.priratra.emeibiz.R;

/**
 * 应用信息
 */
public class AppInfo {

    /**
     * 获取客户端版本号
     *
     * @param context
     * @return 版本号(versionCode)
     */
    public static int getClientVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 获取渠道号
     *
     * @param context
     * @return 渠道号
     */
    public static String getChannelCode(Context context) {
        return context.getString(R.string.channel_code);
    }

}
