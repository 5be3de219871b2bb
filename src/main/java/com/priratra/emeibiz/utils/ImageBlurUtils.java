package com.priratra.emeibiz.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊工具
 */
public class ImageBlurUtils {

    /**
     * 缩小倍数，越大越模糊
     */
    private static final int SCALE = 8;

    /**
     * 将图片缩放到指定尺寸并做模糊处理：先缩小再放大
     *
     * @param bitmap 原图
     * @param width  目标宽度
     * @param height 目标高度
     * @return 模糊后的图片
     */
    public static Bitmap scaleAndBlur(Bitmap bitmap, int width, int height) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / SCALE), Math.max(1, height / SCALE), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }

}
