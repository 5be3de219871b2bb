package com.lanvalio.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapLruCacheTest {

	@Test
	public void keepsBitmapsBySizeAndEvictsLeastRecentlyUsed() {
		BitmapLruCache cache = new BitmapLruCache();
		Bitmap a = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		Bitmap b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		cache.putBitmap("a", a);
		cache.putBitmap("b", b);
		assertEquals(512, cache.size());
		assertSame(a, cache.getBitmap("a"));
		cache.trimToSize(cache.size() - 1);
		assertNull(cache.getBitmap("b"));
		assertSame(a, cache.getBitmap("a"));
	}

}
