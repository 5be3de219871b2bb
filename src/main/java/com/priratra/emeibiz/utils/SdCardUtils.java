package com.priratra.emeibiz.utils;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SdCardUtils {

    /**
     * 外部存储是否可写
     *
     * @return
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
