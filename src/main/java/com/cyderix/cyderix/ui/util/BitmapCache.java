/*
 * Caches decoded bitmaps keyed by either a Uri or a boxed resource id, each shared by referrers
 * that are held weakly. addReferrer files a referrer under a key and returns the cached bitmap, or
 * posts one decode job per key to a background HandlerThread. That job reads the image bounds,
 * picks a sample size from the screen size and how full the cache is, and decodes. It then posts
 * the result to MAIN_THREAD_HANDLER, where onBitmapDecoded offers it to the live referrers.
 * removeReferrer detaches a referrer and recycles a key's bitmap once the key has no referrers
 * left.
 */
package com.cyderix.cyderix.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyderix.zaframework.lang.ref.WeakReference;
import com.cyderix.cyderix.CyderixApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class BitmapCache {

    private static final float LOW_MEMORY_THRESHOLD = 0.5f;
    /**
     * Only the denominator of the fill ratio in calculateScaleFactor; nothing evicts entries when
     * cacheSize passes it.
     */
    private static final long MAX_CACHE_SIZE = Runtime.getRuntime().maxMemory() / 4;
    private static final int MAX_ADDITIONAL_SCALE = 4;

    /**
     * Key to its weak referrers; a key and its bitmap live until its set empties in
     * removeReferrer.
     */
    private final HashMap<Object, HashSet<WeakReference<Referrer>>> REFERRERS = new HashMap<Object, HashSet<WeakReference<Referrer>>>();
    private final HashMap<Object, Bitmap> BITMAPS = new HashMap<Object, Bitmap>();
    /**
     * Bound to the looper of the thread that builds the cache, which is where decode results are
     * delivered.
     */
    private final Handler MAIN_THREAD_HANDLER = new Handler();
    private final Handler DECODER_HANDLER;
    /**
     * Keys with a decode job posted but not yet delivered, so repeated addReferrer calls queue one
     * job per key.
     */
    private final HashSet<Object> DECODER_OBJECTS = new HashSet<Object>();

    /**
     * Sum of getRowBytes() * getHeight() over the bitmaps in BITMAPS.
     */
    private long cacheSize = 0;

    public BitmapCache() {
        HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName());
        handlerThread.start();
        DECODER_HANDLER = new Handler(handlerThread.getLooper());
    }

    public Bitmap addReferrer(Referrer referrer, Uri uri) {
        Bitmap returnValue = null;

        if (referrer != null && uri != null) {
            HashSet<WeakReference<Referrer>> referrers = REFERRERS.get(uri);
            if (referrers == null) {
                REFERRERS.put(uri, new HashSet<WeakReference<Referrer>>());
                referrers = REFERRERS.get(uri);
            }

            WeakReference<Referrer> referrerRef = new WeakReference<Referrer>(referrer);
            if (!referrers.contains(referrerRef)) {
                // A referrer sits under one key at a time, so moving it first detaches it
                // elsewhere, which may recycle the old key's bitmap.
                removeReferrer(referrer);
                referrers.add(referrerRef);
                REFERRERS.put(uri, referrers);
            }

            // When no bitmap is cached this returns null, and the referrer gets the bitmap later
            // through Referrer.onBitmapDecoded.
            if (BITMAPS.containsKey(uri)) {
                returnValue = BITMAPS.get(uri);
            }
            else if (!DECODER_OBJECTS.contains(uri)) {
                ImageDecodeRunnable decoder = new UriDecodeRunnable(uri);
                DECODER_HANDLER.post(decoder);

                DECODER_OBJECTS.add(uri);
            }
        }

        return returnValue;
    }

    public Bitmap addReferrer(Referrer referrer, int resId) {
        Bitmap returnValue = null;

        if (referrer != null) {
            // Boxed so resource ids and Uris can share the same maps.
            Integer resourceId = Integer.valueOf(resId);
            HashSet<WeakReference<Referrer>> referrers = REFERRERS.get(resourceId);
            if (referrers == null) {
                REFERRERS.put(resourceId, new HashSet<WeakReference<Referrer>>());
                referrers = REFERRERS.get(resourceId);
            }

            WeakReference<Referrer> referrerRef = new WeakReference<Referrer>(referrer);
            if (!referrers.contains(referrerRef)) {
                removeReferrer(referrer);
                referrers.add(referrerRef);
                REFERRERS.put(resourceId, referrers);
            }

            if (BITMAPS.containsKey(resourceId)) {
                returnValue = BITMAPS.get(resourceId);
            }
            else if (!DECODER_OBJECTS.contains(resourceId)) {
                ImageDecodeRunnable decoder = new ResourceDecodeRunnable(resourceId);
                DECODER_HANDLER.post(decoder);

                DECODER_OBJECTS.add(resourceId);
            }
        }

        return returnValue;
    }

    public void removeReferrer(Referrer referrer) {
        Iterator<Object> referrerKeys = REFERRERS.keySet().iterator();
        while (referrerKeys.hasNext()) {
            Object key = referrerKeys.next();

            Iterator<WeakReference<Referrer>> referrers = REFERRERS.get(key).iterator();
            while (referrers.hasNext()) {
                WeakReference<Referrer> aReferrer = referrers.next();
                // Cleared weak references are purged here as well, for every key.
                if (aReferrer.get() == null || aReferrer.get() == referrer) {
                    referrers.remove();
                }
                else {
                    continue;
                }

                // Only checked after a removal; the key is dropped through the iterator so the
                // outer loop can go on.
                if (REFERRERS.get(key).size() == 0) {
                    Bitmap bitmap = BITMAPS.remove(key);
                    if (bitmap != null) {
                        cacheSize -= bitmap.getRowBytes() * bitmap.getHeight();
                        bitmap.recycle();
                    }

                    referrerKeys.remove();
                }
            }
        }
    }

    /**
     * Result is the screen-based factor times an extra 1, 2 or 4. Example: a 4000x3000 image on a
     * 1920x1080 screen needs its small side cut most (3000/1080 = 2.78 against 2.08), 1080/3000 =
     * 0.36 gives ceil(1.47) = 2, so base 4.
     */
    private int calculateScaleFactor(int imageWidth, int imageHeight) {
        // inSampleSize requires a power of 2 value, so we start with a factor
        // that will gives us a small image compared to the device
        int scaleFactor = ImageUtils.calculateBitmapScaleFactor(imageWidth, imageHeight);

        // determine if we're low on memory; if so, bump the scale factor
        // the scale factor will act as a multiplier, producing a smaller image
        float memoryUsedRatio = (float)cacheSize / MAX_CACHE_SIZE;
        // Fill ratio 0.8 maps to 1 - 0.3/0.5 = 0.4, value 2.5, ceil(log2 2.5) = 2, extra 4; ratio
        // 0.6 gives 0.8, 1.25, extra 2.
        if (memoryUsedRatio > 1) {
            scaleFactor *= MAX_ADDITIONAL_SCALE;
        }
        else if (memoryUsedRatio > LOW_MEMORY_THRESHOLD) {
            // map a used ratio in [0.5,1] to a remaining ratio in [1,0]
            memoryUsedRatio = 1 - ((memoryUsedRatio - LOW_MEMORY_THRESHOLD) / LOW_MEMORY_THRESHOLD);

            // as memoryUsedRatio approaches 0, the following calculation yields a larger number power of two, i.e.
            // 2, 4, 8, 16...
            float value = 1 / memoryUsedRatio;

            int additionScale = (int)Math.pow(2, Math.ceil(Math.log(value) / Math.log(2)));
            // Caps the extra factor at 4, matching the over-full case.
            additionScale = Math.min(additionScale, MAX_ADDITIONAL_SCALE);

            scaleFactor *= additionScale;
        }

        return scaleFactor;
    }

    /**
     * Runs on MAIN_THREAD_HANDLER's thread. The pending mark is cleared before the null checks, so
     * a failed decode can be retried by a later addReferrer.
     */
    private void onBitmapDecoded(Object key, Bitmap bitmap) {
        DECODER_OBJECTS.remove(key);

        if (key == null || bitmap == null) {
            return;
        }

        // Every referrer may have left while the decode ran; the bitmap is then neither cached nor
        // recycled here.
        HashSet<WeakReference<Referrer>> referrers = REFERRERS.get(key);
        if (referrers == null) {
            return;
        }

        boolean bitmapInUse = false;
        Iterator<WeakReference<Referrer>> iterator = referrers.iterator();
        while (iterator.hasNext()) {
            Referrer referrer = iterator.next().get();

            if (referrer != null) {
                if (referrer.onBitmapDecoded(key, bitmap)) {
                    bitmapInUse = true;
                }
                else if (bitmapInUse) {
                    // don't null out this boolean value if some other image
                    // view is still using that bitmap
                }
                else {
                    bitmapInUse = false;
                }
            }
        }

        // Kept only if at least one live referrer accepted it.
        if (bitmapInUse) {
            BITMAPS.put(key, bitmap);
            cacheSize += bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    private class BitmapDecodedRunnable implements Runnable {

        final Object key;
        final Bitmap bitmap;

        public BitmapDecodedRunnable(Object key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            onBitmapDecoded(key, bitmap);
        }
    }

    private class ResourceDecodeRunnable extends ImageDecodeRunnable {

        private Integer resourceId;

        public ResourceDecodeRunnable(Integer resourceId) {
            super();

            this.resourceId = resourceId;
        }

        @Override
        protected Object getKey() {
            return resourceId;
        }

        @Override
        protected Bitmap decode(BitmapFactory.Options opts) {
            // Decodes through the application's Resources.
            return BitmapFactory.decodeResource(CyderixApplication.getInstance().getResources(), resourceId, opts);
        }
    }

    private class UriDecodeRunnable extends ImageDecodeRunnable {

        private Uri uri;

        public UriDecodeRunnable(Uri uri) {
            super();

            this.uri = uri;
        }

        @Override
        protected Object getKey() {
            return uri;
        }

        @Override
        protected Bitmap decode(BitmapFactory.Options opts) {
            // The Uri's string form is used as a file path.
            return BitmapFactory.decodeFile(uri.toString(), opts);
        }
    }

    private abstract class ImageDecodeRunnable implements Runnable {

        /**
         * An OutOfMemoryError is reported to the application and turns into a null result; a
         * successful decode resets the application's OOM count.
         */
        private Bitmap internalDecode(BitmapFactory.Options opts) {
            Bitmap decodedBitmap = null;
            try {
                decodedBitmap = decode(opts);
                CyderixApplication.getApplication().clearOomCount("ImageDecodeRunnable.internalDecode()");
            }

            // decoding may run out of memory, so we deal with the possibility here
            catch (OutOfMemoryError e) {
                CyderixApplication.getApplication().handleOutOfMemory("ImageDecodeRunnable.internalDecode()", e);
            }

            return decodedBitmap;
        }

        @Override
        public void run() {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            decode(opts);
            int imageWidth = opts.outWidth;
            int imageHeight = opts.outHeight;

            // Fresh options so inJustDecodeBounds does not carry over into the real decode.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = calculateScaleFactor(imageWidth, imageHeight);
            opts.inPurgeable = true;
            opts.inInputShareable = true;

            Bitmap bitmap = internalDecode(opts);
            // One retry at double the sample size, e.g. 4 to 8, a quarter of the pixels; a second
            // failure still posts null so the key's pending mark is cleared.
            if (bitmap == null) {
                opts.inSampleSize *= 2;
                bitmap = internalDecode(opts);
            }

            BitmapDecodedRunnable runnable = new BitmapDecodedRunnable(getKey(), bitmap);
            MAIN_THREAD_HANDLER.post(runnable);
        }

        protected abstract Object getKey();

        protected abstract Bitmap decode(BitmapFactory.Options opts);
    }

    public interface Referrer {

        /**
         * Returns true when the referrer keeps the bitmap; that decides whether the cache stores
         * it.
         */
        public boolean onBitmapDecoded(Object key, Bitmap bitmap);
    }
}
