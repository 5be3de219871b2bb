package com.priratra.emeibiz.utils;

import android.provider.Settings;

import com.priratra.emeibiz.core.app.EMeiBizApplication;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * 获取设备ID
     *
     * @return ANDROID_ID
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(EMeiBizApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
