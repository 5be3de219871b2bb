package com.priratra.emeibiz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩保存
 */
public class BitmapFileSaver {

    /**
     * 按尺寸采样图片，压缩为不超过指定大小的JPEG并保存
     *
     * @param maxKb     文件大小上限(KB)
     * @param maxWidth  宽度上限
     * @param maxHeight 高度上限
     * @param srcPath   原图路径
     * @param destPath  保存路径
     */
    public static void saveSampledImage(int maxKb, int maxWidth, int maxHeight, String srcPath, String destPath) {
        saveSampledImageWithFlag(maxKb, maxWidth, maxHeight, srcPath, destPath, false);
    }

    /**
     * 按尺寸采样图片，压缩为不超过指定大小的JPEG并保存
     *
     * @param maxKb     文件大小上限(KB)
     * @param maxWidth  宽度上限
     * @param maxHeight 高度上限
     * @param srcPath   原图路径
     * @param destPath  保存路径
     * @param rotate    是否按照EXIF中的拍摄方向旋转图片
     */
    public static void saveSampledImageWithFlag(int maxKb, int maxWidth, int maxHeight, String srcPath,
                                                String destPath, boolean rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (null == bitmap) {
            return;
        }

        if (rotate) {
            int degree = readDegree(srcPath);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }

        // 逐步降低质量，直到不超过大小上限
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destPath);
            out.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取图片EXIF中的旋转角度
     */
    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

}
