/*
 * Supplies the same seven client fields in two forms: as entries in a parameter map or as headers
 * on a Retrofit request. The fields are protocol version, client version, channel code, device
 * model, device ID, platform "ANDROID" and OS release. MultipartUploader uses the map form; the
 * ApiClientFactory interceptor uses the header form.
 */
package com.priratra.emeibiz.http;

import android.os.Build;

import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.utils.AppInfo;
import com.priratra.emeibiz.utils.DeviceInfo;

import java.util.Map;

import retrofit.RequestInterceptor;

/**
 * 公共参数
 */
public class CommonParams {

    /**
     * 整型常量
     */
    private static final int version = 1;

    /**
     * 添加公共参
     *
     * @param params
     */
    public static void addCommonParams(Map<String, String> params) {
        // A null map is ignored, and put overwrites any same-named entry the caller already set.
        // The "" + prefix turns version 1 into "1" and any null value into the text "null".
        if (null != params) {
            params.put("version", "" + version);
            params.put("clientVersion", "" + AppInfo.getClientVersion(EMeiBizApplication.getInstance()));
            params.put("channelCode", "" + AppInfo.getChannelCode(EMeiBizApplication.getInstance()));
            params.put("mobileModel", "" + Build.MODEL);
            params.put("deviceId", "" + DeviceInfo.getDeviceId());
            params.put("platform", "ANDROID");
            // A null release is sent as "undefined" rather than "null".
            params.put("osVersion", Build.VERSION.RELEASE == null ? "undefined" : Build.VERSION.RELEASE);
        }
    }

    /**
     * 添加通用头
     *
     * @param request
     */
    public static void addCommonHeaders(RequestInterceptor.RequestFacade request) {
        // Unlike addCommonParams there is no null check here, so a null request throws
        // NullPointerException.
        request.addHeader("version", "" + version);
        request.addHeader("clientVersion", "" + AppInfo.getClientVersion(EMeiBizApplication.getInstance()));
        request.addHeader("channelCode", "" + AppInfo.getChannelCode(EMeiBizApplication.getInstance()));
        request.addHeader("mobileModel", "" + Build.MODEL);
        request.addHeader("deviceId", "" + DeviceInfo.getDeviceId());
        request.addHeader("platform", "ANDROID");
        request.addHeader("osVersion", Build.VERSION.RELEASE == null ? "undefined" : Build.VERSION.RELEASE);
    }

}
