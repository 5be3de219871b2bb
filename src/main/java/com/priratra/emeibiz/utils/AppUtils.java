package com.priratra.emeibiz.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.priratra.emeibiz.core.app.EMeiBizApplication;

/**
 * 应用工具
 */
public class AppUtils {

    /**
     * 显示Toast
     *
     * @param resId 文字资源ID
     */
    public static void showToast(int resId) {
        Toast.makeText(EMeiBizApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开系统网络设置
     *
     * @param context
     */
    public static void openNetworkSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * 打开本应用的系统设置页
     *
     * @param context
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * 获取通知栏小图标
     *
     * @return 应用图标资源ID
     */
    public static int getSmallIcon() {
        return EMeiBizApplication.getInstance().getApplicationInfo().icon;
    }

    /**
     * 获取版本名称
     *
     * @return versionName
     */
    public static String getVersionName() {
        EMeiBizApplication app = EMeiBizApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

}
