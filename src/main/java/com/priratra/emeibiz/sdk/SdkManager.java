package com.priratra.emeibiz.sdk;

import android.app.Application;

/**
 * 第三方SDK管理
 */
public class SdkManager {

    /**
     * 单实例
     */
    private static final SdkManager instance = new SdkManager();

    /**
     * 获取单实例
     *
     * @return
     */
    public static SdkManager getInstance() {
        return instance;
    }

    private SdkManager() {
    }

    /**
     * 初始化第三方SDK，仅在主进程中调用
     *
     * @param application
     */
    public void init(Application application) {
    }

}
