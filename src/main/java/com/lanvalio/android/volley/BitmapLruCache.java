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
        return getBitmapSize((String)key, (Bitmap)value);
    }

    protected int getBitmapSize(String url, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    protected BitmapLruCache() {
        super(0);
    }

}
