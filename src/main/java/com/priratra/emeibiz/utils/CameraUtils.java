package com.priratra.emeibiz.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * 相机照片工具
 * <pre>
 * 部分相机在按指定路径保存照片的同时，还会在相册中另存一份。
 * 拍照前后分别取相册中最新照片的路径，若不同则删除相册中新增的那张。
 * </pre>
 */
public class CameraUtils {

    /**
     * 获取相册中最新照片的路径
     *
     * @param context
     * @return 照片路径，无照片时为null
     */
    public static String getCurrentPhotoPath(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media._ID + " DESC");
        if (null == cursor) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 删除相册中最新的照片
     *
     * @param context
     */
    public static void clearCurrentPhoto(Context context) {
        String path = getCurrentPhotoPath(context);
        if (null != path) {
            new File(path).delete();
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        }
    }

}
