package com.priratra.emeibiz.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊工具
 */
public class ImageBlurUtils {

    /**
     * 模糊半径(px)
     */
    private static final int RADIUS = 8;

    /**
     * 将图片缩放到指定尺寸并做模糊处理
     *
     * @param bitmap 原图
     * @param width  目标宽度
     * @param height 目标高度
     * @return 模糊后的图片
     */
    public static Bitmap scaleAndBlur(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[width * height];
        // 先水平后垂直两次盒式模糊
        boxBlur(pixels, temp, width, height, 1, width);
        boxBlur(temp, pixels, height, width, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 一维盒式模糊：对每一行(line)沿其方向取半径RADIUS内的平均值
     *
     * @param src        源像素
     * @param dst        目标像素
     * @param length     每行像素数
     * @param lines      行数
     * @param step       行内相邻像素的下标间隔
     * @param lineStep   相邻行起点的下标间隔
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            // 初始窗口 [0, RADIUS]
            for (int i = 0; i <= RADIUS && i < length; i++) {
                int c = src[start + i * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                int out = i - RADIUS;
                if (out >= 0) {
                    int c = src[start + out * step];
                    a -= c >>> 24;
                    r -= (c >> 16) & 0xff;
                    g -= (c >> 8) & 0xff;
                    b -= c & 0xff;
                    count--;
                }
                int in = i + RADIUS + 1;
                if (in < length) {
                    int c = src[start + in * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
            }
        }
    }

}
