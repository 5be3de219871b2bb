package com.priratra.emeibiz.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 屏幕工具
 */
public class ScreenUtils {

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return 状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 截取Activity根视图，并按比例缩小
     *
     * @param activity
     * @param scale    缩小倍数
     * @return 截图
     */
    public static Bitmap captureRootView(Activity activity, int scale) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth() / scale, root.getHeight() / scale,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / scale, 1f / scale);
        root.draw(canvas);
        return bitmap;
    }

}
