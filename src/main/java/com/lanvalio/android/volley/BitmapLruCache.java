/*
 * Bitmap memory cache for Volley's ImageLoader. It is keyed by the string the loader supplies and
 * bounded to one eighth of the VM's maximum heap, with sizes counted in kilobytes.
 */
package com.lanvalio.android.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image cache whose entries are sized by their bitmap's byte count.
 */
public class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {

    @Override
    protected int sizeOf(Object key, Object value) {
        // Converts bytes to KB to match the constructor's limit. For example, a 100x100 ARGB_8888
        // bitmap is 400*100 = 40000 bytes and counts as 39, while a bitmap under 1024 bytes counts
        // as 0.
        return getBitmapSize((String)key, (Bitmap)value) / 1024;
    }

    protected int getBitmapSize(String url, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 缓存大小为虚拟机最大内存的八分之一，以KB计
     */
    public BitmapLruCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    public Bitmap getBitmap(String url) {
        return (Bitmap) get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
