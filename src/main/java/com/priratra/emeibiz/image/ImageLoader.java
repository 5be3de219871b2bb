/*
 * Shows remote images in ImageView widgets without blocking the UI thread, checking three places
 * in turn: a synchronized map of soft-referenced bitmaps, an image_cache directory on disk, and
 * finally the network or a sampled local decode. display tags the view with the requested URL,
 * returns any bitmap still held in memory at once, and otherwise queues a LoadTask on a
 * five-thread pool. The task fills the disk and memory caches, then posts itself to a main-looper
 * Handler, which calls the view's callback. The callback compares the URL against the view's
 * current tag, so a late result never overwrites a view that has since been given another URL.
 */
package com.priratra.emeibiz.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.utils.FileUtils;
import com.priratra.emeibiz.utils.HashUtils;
import com.priratra.emeibiz.utils.SdCardUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * The pool, memory map and Handler are shared by every task, and getInstance hands out one lazily
 * created copy. The constructor is public, though, so a separately built instance gets its own
 * pool and cache.
 */
public class ImageLoader {
        
        /**
         * 图片加载线程池
         */
        private ExecutorService executor;
        
        /**
         * Keys are the full URLs. Pool threads write to the map while the UI thread reads it,
         * which is why it is wrapped as synchronized. Soft references let the garbage collector
         * reclaim bitmaps under memory pressure, leaving entries whose get() returns null.
         */
        private Map<String, SoftReference<Bitmap>> memoryCache;
        
        /**
         * Bound to the main Looper, so onBitmapLoaded and any ImageView change it makes run on the
         * UI thread even though decoding happens on pool threads.
         */
        private Handler handler;
        
        private static ImageLoader instance;
        
        /**
         * Placeholder shown whenever a caller passes 0 as its own no-image resource.
         */
        private int loadingResId = R.drawable.ic_loading;
        
        public ImageLoader() {
                executor = Executors.newFixedThreadPool(5);
                // The message's obj is the finished task itself, so the handler reads url, bitmap
                // and callback straight from it with no extra copying.
                handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // Both task types carry the same three fields, but they are
                                // distinct classes, so each needs its own cast.
                                if(msg.obj instanceof LoadTask) {
                                        LoadTask task = (LoadTask)msg.obj;
                                        task.callback.onBitmapLoaded(task.url, task.bitmap);
                                } else if(msg.obj instanceof SizedLoadTask) {
                                        SizedLoadTask task = (SizedLoadTask)msg.obj;
                                        task.callback.onBitmapLoaded(task.url, task.bitmap);
                                }
                        }
                };
                memoryCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        }
        
        /**
         * The method is synchronized, so two threads calling it at once cannot both see null and
         * build two loaders.
         */
        public static synchronized ImageLoader getInstance() {
                if(null == instance) {
                        instance = new ImageLoader();
                }
                return instance;
        }
        
        /**
         * Passing 0 for noImageResId means the loading placeholder is used instead, both here and
         * in the late callback.
         */
        public void display(ImageView view, String url, int noImageResId) {
                // The tag must be set before loading starts, because the callback compares the
                // delivered URL with this tag to detect that the view has been reused.
                view.setTag(R.id.image_tag, new ImageTag(url));
                Bitmap bitmap = loadAsync(url, createCallback(view, noImageResId));
                // A null result means a task was queued, so a placeholder is shown until the
                // callback replaces it.
                if(null == bitmap) {
                        if(0 == noImageResId) {
                                view.setImageResource(loadingResId);
                        } else {
                                view.setImageResource(noImageResId);
                        }
                } else {
                        view.setImageBitmap(bitmap);
                }
        }
        
        private Bitmap loadAsync(String url, ImageCallback callback) {
                return loadWithCache(url, callback, true);
        }
        
        /**
         * Returns a bitmap only on a live memory hit. Every other path queues a LoadTask and
         * returns null. When handleCache is false, the memory check is skipped and a fresh load is
         * always queued.
         */
        private Bitmap loadWithCache(String url, ImageCallback callback, boolean handleCache) {
                // containsKey can be true while the referenced bitmap has already been collected,
                // so the referent is checked separately.
                if(handleCache && memoryCache.containsKey(url)) {
                        Bitmap bitmap = memoryCache.get(url).get();
                        if(null != bitmap) {
                                return bitmap;
                        }
                        // Drops the cleared reference before reloading, so the map does not keep
                        // reporting a hit that yields nothing.
                        memoryCache.remove(url);
                        LoadTask task = new LoadTask();
                        task.url = url;
                        task.callback = callback;
                        executor.execute(task);
                } else {
                        LoadTask task = new LoadTask();
                        task.url = url;
                        task.callback = callback;
                        executor.execute(task);
                }
                return null;
        }
        
        /**
         * Runs on a pool thread. With width and height left at 0, it decodes at full size;
         * otherwise it takes the sampled path.
         */
        class LoadTask implements Runnable {
                
                String url;
                
                ImageCallback callback;

                Bitmap bitmap;
                
                /**
                 * Counts failed attempts. The task resubmits itself while the count is 0 through 5
                 * at the check, then stops once it has passed 5.
                 */
                int retryCount;
                
                int width = 0, height = 0;
                
                /**
                 * Two tasks are equal when their URLs match. The argument is cast without a type
                 * check, so it must be a LoadTask.
                 */
                @Override
                public boolean equals(Object o) {
                        LoadTask t = (LoadTask)o;
                        return t.url.equals(url);
                }
                
                @Override
                public void run() {
                        if(0 == width && 0 == height) {
                                bitmap = loadFromDiskCache(url);
                        } else {
                                bitmap = loadSampledFromDiskCache(url, width, height);
                        }
                        if(null != bitmap) {
                                // Stored before the message is sent, so a display call for the
                                // same URL that runs after delivery finds it in memory.
                                memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
                                if(null != handler) {
                                        Message msg = handler.obtainMessage();
                                        msg.obj = this;
                                        handler.sendMessage(msg);
                                }
                        } else {
                                // A failed load, for example no network, is put back on the same
                                // pool rather than retried in place. For each resubmission the
                                // worker thread is released and the task waits its turn again.
                                if(retryCount <= 5) {
                                        executor.execute(this);
                                }
                                retryCount++;
                        }
                }
                
        }
        
        /**
         * Always takes the sampled path and reaches the cache, pool and Handler through owner.
         * owner, width and height must be set before it is executed. Retries follow the same count
         * rule as LoadTask.
         */
        class SizedLoadTask implements Runnable {
                
                String url;
                
                ImageCallback callback;

                Bitmap bitmap;
                
                int retryCount;
                
                int width, height;
                
                ImageLoader owner;
                
                @Override
                public boolean equals(Object o) {
                        SizedLoadTask t = (SizedLoadTask)o;
                        return t.url.equals(url);
                }
                
                @Override
                public void run() {
                        bitmap = owner.loadSampledFromDiskCache(url, width, height);
                        if(null != bitmap) {
                                owner.memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
                                if(null != owner.handler) {
                                        Message msg = owner.handler.obtainMessage();
                                        msg.obj = this;
                                        owner.handler.sendMessage(msg);
                                }
                        } else {
                                if(retryCount <= 5) {
                                        owner.executor.execute(this);
                                }
                                retryCount++;
                        }
                }
                
        }
        
        /**
         * Records the last URL requested for a view, stored under R.id.image_tag.
         */
        private class ImageTag {
                
                public String url;
                
                public ImageTag(String url) {
                        this.url = url;
                }
                
        }
        
        private ImageCallback createCallback(final ImageView view, final int noImageResId) {
                return new ImageCallback() {
                        
                        @Override
                        public void onBitmapLoaded(String url, Bitmap bitmap) {
                                ImageTag tag = (ImageTag)view.getTag(R.id.image_tag);
                                // The delivered URL is still the one the view wants, so the bitmap
                                // is shown.
                                if(url.equals(tag.url)) {
                                        view.setImageBitmap(bitmap);
                                } else if(!memoryCache.containsKey(tag.url)) {
                                        if(0 == noImageResId) {
                                                view.setImageResource(loadingResId);
                                        } else {
                                                view.setImageResource(noImageResId);
                                        }
                                }
                        }
                        
                };
        }
        
        /**
         * Called on the main thread, and only when decoding produced a non-null bitmap.
         */
        public interface ImageCallback {
                
                
                void onBitmapLoaded(String url, Bitmap bitmap);
                
        }
        
        
        /**
         * Looks for the file named by the URL's hash and downloads it on a miss. The directory is
         * chosen in the same order for reading and writing: the app's external cache dir if
         * external storage is writable and that dir exists, then EMeiBiz/image_cache under the
         * external storage root, then image_cache under the internal files dir.
         */
        private Bitmap loadFromDiskCache(String url) {
                File file;
                Bitmap bmp = null;
                if(SdCardUtils.isExternalStorageWritable()) {
                        /**
                         * 文件缓存路径
                         */
                        File dataDir = EMeiBizApplication.getInstance().getExternalCacheDir();
                        // getExternalCacheDir can return null even when storage reports writable,
                        // hence the fallback under the storage root.
                        if(null != dataDir) {
                                String dirname = FileUtils.withTrailingSeparator(dataDir.getAbsolutePath()) + "image_cache";
                                String pathname = FileUtils.withTrailingSeparator(dirname) + HashUtils.hashStringSecondary(url);
                                file = new File(pathname);
                                if(file.exists()) {
                                        bmp = BitmapFactory.decodeFile(pathname);
                                }
                        } else {
                                String dirname = FileUtils.withTrailingSeparator(Environment.getExternalStorageDirectory().getPath())
                                                + "EMeiBiz";
                                File dir = new File(dirname);
                                if(!dir.exists()) {
                                        dir.mkdirs();
                                }
                                dirname = FileUtils.withTrailingSeparator(dirname) + "image_cache";
                                String pathname = FileUtils.withTrailingSeparator(dirname) + HashUtils.hashStringSecondary(url);
                                file = new File(pathname);
                                if(file.exists()) {
                                        bmp = BitmapFactory.decodeFile(pathname);
                                }
                        }
                } else {
                        String dirname = FileUtils.withTrailingSeparator(EMeiBizApplication.getInstance().getFilesDir()
                                        .getAbsolutePath()) + "image_cache";
                        String pathname = FileUtils.withTrailingSeparator(dirname) + HashUtils.hashStringSecondary(url);
                        file = new File(pathname);
                        if(file.exists()) {
                                bmp = BitmapFactory.decodeFile(pathname);
                        }
                }
                // A missing file and a file that fails to decode both lead to a fresh download.
                if(null == bmp) {
                        bmp = downloadBitmap(url);
                        if(null != bmp) {
                                String dirname = null;
                                if(SdCardUtils.isExternalStorageWritable()) {
                                        File dataDir = EMeiBizApplication.getInstance().getExternalCacheDir();
                                        if(null != dataDir) {
                                                dirname = FileUtils.withTrailingSeparator(dataDir.getAbsolutePath())
                                                                + "image_cache";
                                                dirname = FileUtils.withTrailingSeparator(dirname);
                                        } else {
                                                dirname = FileUtils.withTrailingSeparator(Environment
                                                                .getExternalStorageDirectory().getPath()) + "EMeiBiz";
                                                File dir = new File(dirname);
                                                if(!dir.exists()) {
                                                        dir.mkdirs();
                                                }
                                                dirname = FileUtils.withTrailingSeparator(dirname) + "image_cache";
                                                dirname = FileUtils.withTrailingSeparator(dirname);
                                        }
                                } else {
                                        dirname = FileUtils.withTrailingSeparator(EMeiBizApplication.getInstance()
                                                        .getFilesDir().getAbsolutePath()) + "image_cache";
                                        dirname = FileUtils.withTrailingSeparator(dirname);
                                }
                                // Every branch above assigns dirname, so this check always passes.
                                // The directory is created here because the read path only created
                                // the EMeiBiz parent.
                                if(null != dirname) {
                                        File dir = new File(dirname);
                                        if(!dir.exists()) {
                                                dir.mkdirs();
                                        }
                                        FileOutputStream f;
                                        try {
                                                String pathname = dirname + HashUtils.hashStringSecondary(url);
                                                f = new FileOutputStream(pathname);
                                                // The downloaded bitmap is saved as lossless PNG
                                                // under the hashed name, so the next lookup hits.
                                                // Write errors are swallowed, and the bitmap is
                                                // still returned.
                                                bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
                                                f.close();
                                        } catch (Exception e) {
                                        }
                                }
                        }
                }
                return bmp;
        }
        
        /**
         * Returns null on any exception or on running out of memory. The caller's retry logic then
         * decides whether to try again.
         */
        private Bitmap downloadBitmap(String url) {
                BufferedInputStream bis = null;
                HttpURLConnection conn = null;
                Bitmap bmp = null;
                try {
                        URL _url = new URL(url);
                        // Both branches apply the same millisecond timeouts: 5000 to connect and
                        // 10000 to read.
                        if(_url.getProtocol().toLowerCase().equals("https")){
                                HttpsURLConnection https = (HttpsURLConnection)_url.openConnection();
                                https.setConnectTimeout(5000);
                                https.setReadTimeout(10000);
                                conn = https;
                        } else {
                                conn = (HttpURLConnection)_url.openConnection();
                                conn.setConnectTimeout(5000);
                                conn.setReadTimeout(10000);
                        }
                        // Asks for an uncompressed body, so the bytes read are the raw image file.
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        bis = new BufferedInputStream(conn.getInputStream(), 8 * 1024);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        options.inDither = false;
                        byte[] buffer = new byte[1024];
                        ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
                        int readSize = 0;
                        // The whole response is buffered in memory before decoding, so an image
                        // needs roughly its file size in extra heap on top of the bitmap.
                        while((readSize = bis.read(buffer)) != -1) {
                                imgStream.write(buffer, 0, readSize);
                        }
                        byte[] imgBuf = imgStream.toByteArray();
                        bmp = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length);
                } catch (Exception e) {
                        e.printStackTrace();
                        bmp = null;
                } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                        memoryCache.clear();
                        bmp = null;
                        System.gc();
                        return bmp;
                } finally {
                        // Runs on every path, so the connection and stream are released even after
                        // a failure.
                        if(null != conn) {
                                conn.disconnect();
                        }
                        if(null != bis) {
                                try {
                                        bis.close();
                                } catch (Exception e) {
                                }
                        }
                }
                return bmp;
        }


        /**
         * Uses the same directory order and hashed file name as loadFromDiskCache. A disk hit is
         * decoded at full size. On a miss, the URL is handed to decodeSampledBitmap as a file path
         * instead of being downloaded.
         */
        private Bitmap loadSampledFromDiskCache(String url, int width, int height) {
                File file;
                Bitmap bmp = null;
                if(SdCardUtils.isExternalStorageWritable()) {
                        /**
                         * 文件缓存路径
                         */
                        File dataDir = EMeiBizApplication.getInstance().getExternalCacheDir();
                        if(null != dataDir) {
                                String dirname = FileUtils.withTrailingSeparator(dataDir.getAbsolutePath()) + "image_cache";
                                String pathname = FileUtils.withTrailingSeparator(dirname) + HashUtils.hashStringSecondary(url);
                                file = new File(pathname);
                                if(file.exists()) {
                                        bmp = BitmapFactory.decodeFile(pathname);
                                }
                        } else {
                                String dirname = FileUtils.withTrailingSeparator(Environment.getExternalStorageDirectory().getPath())
                                                + "EMeiBiz";
                                File dir = new File(dirname);
                                if(!dir.exists()) {
                                        dir.mkdirs();
                                }
                                dirname = FileUtils.withTrailingSeparator(dirname) + "image_cache";
                                String pathname = FileUtils.withTrailingSeparator(dirname) + HashUtils.hashStringSecondary(url);
                                file = new File(pathname);
                                if(file.exists()) {
                                        bmp = BitmapFactory.decodeFile(pathname);
                                }
                        }
                } else {
                        String dirname = FileUtils.withTrailingSeparator(EMeiBizApplication.getInstance().getFilesDir()
                                        .getAbsolutePath()) + "image_cache";
                        String pathname = FileUtils.withTrailingSeparator(dirname) + HashUtils.hashStringSecondary(url);
                        file = new File(pathname);
                        if(file.exists()) {
                                bmp = BitmapFactory.decodeFile(pathname);
                        }
                }
                if(null == bmp) {
                        bmp = decodeSampledBitmap(url, width, height);
                        if(null != bmp) {
                                String dirname = null;
                                if(SdCardUtils.isExternalStorageWritable()) {
                                        File dataDir = EMeiBizApplication.getInstance().getExternalCacheDir();
                                        if(null != dataDir) {
                                                dirname = FileUtils.withTrailingSeparator(dataDir.getAbsolutePath())
                                                                + "image_cache";
                                                dirname = FileUtils.withTrailingSeparator(dirname);
                                        } else {
                                                dirname = FileUtils.withTrailingSeparator(Environment
                                                                .getExternalStorageDirectory().getPath()) + "EMeiBiz";
                                                File dir = new File(dirname);
                                                if(!dir.exists()) {
                                                        dir.mkdirs();
                                                }
                                                dirname = FileUtils.withTrailingSeparator(dirname) + "image_cache";
                                                dirname = FileUtils.withTrailingSeparator(dirname);
                                        }
                                } else {
                                        dirname = FileUtils.withTrailingSeparator(EMeiBizApplication.getInstance()
                                                        .getFilesDir().getAbsolutePath()) + "image_cache";
                                        dirname = FileUtils.withTrailingSeparator(dirname);
                                }
                                if(null != dirname) {
                                        File dir = new File(dirname);
                                        if(!dir.exists()) {
                                                dir.mkdirs();
                                        }
                                        FileOutputStream f;
                                        try {
                                                String pathname = dirname + HashUtils.hashStringSecondary(url);
                                                f = new FileOutputStream(pathname);
                                                // PNG is lossless, so the quality argument of 0 does
                                                // not change the saved pixels.
                                                bmp.compress(Bitmap.CompressFormat.PNG, 0, f);
                                                f.close();
                                        } catch (Exception e) {
                                        }
                                }
                        }
                }
                return bmp;
        }

        /**
         * 根据所需图片大小计算缩放比例并解码图片
         */
        private Bitmap decodeSampledBitmap(String imageUrl, int reqWidth, int reqHeight) {
                // First decode with inJustDecodeBounds = true to check
                // dimensions
                Bitmap bitmap = null;
                // Two passes are made over the same options object. The first reads only the
                // dimensions and the second decodes with the computed sample size.
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, no pixels are allocated. Only outWidth and
                // outHeight are filled, and they are -1 when the file cannot be read.
                BitmapFactory.decodeFile(imageUrl, options);
                // Calculate inSampleSize
                options.inSampleSize = this.calculateInSampleSize(options, reqWidth, reqHeight);
                // RGB_565 stores 2 bytes per pixel instead of the default 4, halving memory at the
                // cost of alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imageUrl, options);
                return bitmap;
        }

        /**
         * 求出自动缩放时的缩放比例
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
                // Raw height and width of image
                final int height = options.outHeight;
                // These come from the bounds-only pass. A failed read gives -1, which never
                // exceeds the request, so the sample size stays 1.
                final int width = options.outWidth;
                int inSampleSize = 1;
                // Images already within both limits are never scaled, which keeps the sample size
                // at 1.
                if(width > reqWidth || height > reqHeight) {
                        // Calculate ratios of height and width to requested height and width
                        final int widthRatio = Math.round((float)width / (float)reqWidth);
                        final int heightRatio = Math.round((float)height / (float)reqHeight);
                        // Choose the larger ratio as inSampleSize value so that both
                        // dimensions fit within the requested height and width.
                        inSampleSize = Math.max(widthRatio, heightRatio);
                }
                // Example: a 1000x800 image with a 200x200 request gives widthRatio 5 and
                // heightRatio 4, so 5 is returned. BitmapFactory rounds non-power-of-two values
                // down, so decoding happens at 1/4 scale, giving 250x200.
                return inSampleSize;
        }
        
}
