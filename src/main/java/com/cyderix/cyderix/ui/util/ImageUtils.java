package com.cyderix.cyderix.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.events.PhotoSize;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class ImageUtils {

    /**
     * Receives a bitmap loaded from a URL, or the failure.
     */
    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap);

        void onLoadFailed();
    }

    /**
     * Returns how many times smaller a bitmap should be, for safely loading it
     * in local memory. This is only an (heuristic) estimation.
     */
    public static int calculateBitmapScaleFactor(int width, int height) {

        Resources res = CyderixApplication.getInstance().getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();

        int bigSideDimension = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int smallSideDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        int bigSideBitmap = Math.max(width, height);
        int smallSideBitmap = Math.min(width, height);

        // is small, do not perform inSampleSize --> good quality
        if (bigSideBitmap <= bigSideDimension && smallSideBitmap <= smallSideDimension) {
            return 1;
        }

        // big or tall... calculate which dimension we try to optimize
        float bigDisparity = (float)bigSideBitmap / (float)bigSideDimension;
        float smallDisparity = (float)smallSideBitmap / (float)smallSideDimension;

        // The side that exceeds the screen by more decides the factor, so both sides end up within
        // the screen.
        if (bigDisparity > smallDisparity) {
            // the big side needs to be shrinked a lot more, so we will base the inSampleSize
            // on the big side
            double ratio = (double)bigSideDimension / bigSideBitmap;
            // Log base one half of the ratio, rounded up, then raised as a power of two; a 4000
            // pixel side on a 1280 screen gives ratio 0.32, log 1.64, ceil 2, factor 4.
            return (int)Math.pow(2, Math.ceil(Math.log(ratio) / Math.log(0.5)));
        }

        // the small side needs to be shrinked a lot more, so we will base the inSampleSize
        // on the small side
        double ratio = (double)smallSideDimension / smallSideBitmap;
        return (int)Math.pow(2, Math.ceil(Math.log(ratio) / Math.log(0.5)));
    }

    /**
     * The EXIF data of the file, or null when it can't be read.
     */
    public static androidx.exifinterface.media.ExifInterface openExif(String path) {
        try {
            return new androidx.exifinterface.media.ExifInterface(path);
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the desired degrees to rotate the image for displaying
     */
    public static float getRotationDegrees(String bitmapPath) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(bitmapPath);
        }
        catch (IOException e) {
            // Unreadable files are treated as unrotated.
            return 0;
        }

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // Mirrored and other orientation values also produce 0.
        float rotate = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotate = 90;
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotate = 180;
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotate = 270;
        }

        return rotate;
    }

    /**
     * Draws a drawable resource into a bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * @return a copy of the bitmap turned by degrees around (pivotX, pivotY).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees, float pivotX, float pivotY) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees, pivotX, pivotY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void loadBitmap(ImageCallback callback, String url) {
        loadBitmap(callback, url, false);
    }

    /**
     * Loads the image at url as a bitmap (Glide, in the application's context) and hands it to
     * the callback on the main thread; highPriority loads it before the normal requests.
     */
    public static void loadBitmap(ImageCallback callback, String url, boolean highPriority) {
        load(Glide.with(CyderixApplication.getInstance()).asBitmap().load(url), callback, highPriority);
    }

    /**
     * As loadBitmap, scaled to width x height.
     */
    public static void loadBitmapWithCallback(ImageCallback callback, String url, boolean highPriority, int width, int height) {
        load(Glide.with(CyderixApplication.getInstance()).asBitmap().load(url).override(width, height), callback, highPriority);
    }

    private static void load(RequestBuilder<Bitmap> request, final ImageCallback callback, boolean highPriority) {
        request.priority(highPriority ? Priority.HIGH : Priority.NORMAL).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onImageLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onLoadFailed();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * @return the default image of a user of that gender without a photo; any gender but MALE,
     * null included, gets the female one (as UserImageView does).
     */
    public static int getProfileDrawableRes(Gender gender) {
        return gender == Gender.MALE ? R.drawable.default_male_image_320 : R.drawable.default_female_image_320;
    }

    /**
     * @return a copy of the drawable drawn in gray.
     */
    public static Drawable desaturate(Drawable drawable) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Drawable gray = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
        gray.setColorFilter(new ColorMatrixColorFilter(matrix));
        gray.setBounds(drawable.getBounds());
        return gray;
    }

    /**
     * The default avatar (round) of a user of that gender without a photo; any gender but MALE
     * gets the female one.
     */
    public static int getDefaultRoundDrawableRes(Gender gender) {
        return gender == Gender.MALE ? R.drawable.default_round_male : R.drawable.default_round_female;
    }

    /**
     * @return the largest rendition of that shape whose minimum size fits in sideLength; the
     * smallest rendition of each shape has minimum 0, so one always fits.
     */
    public static PhotoSize findClosestSize(int sideLength, boolean square) {
        for (PhotoSize size : PhotoSize.getSizes(square)) {
            if (size.getMinSize() <= sideLength) {
                return size;
            }
        }
        return null;
    }

    /**
     * Loads the image at url, centre-cropped, into the view.
     */
    public static void loadCenterCropImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).centerCrop().into(imageView);
    }

    /**
     * Loads the image at url, scaled to width x height, into the cache only.
     */
    public static void preloadImage(String url, boolean highPriority, int width, int height) {
        Glide.with(CyderixApplication.getInstance()).load(url).priority(highPriority ? Priority.HIGH : Priority.NORMAL)
                .preload(width, height);
    }

    /**
     * Caches the primary photo of a user the session knows, at the size of the view it will show
     * in; an unknown user or one without a photo is skipped.
     */
    public static void prefetch(String userGuid, ImageView imageView) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null || userGuid == null) {
            return;
        }
        User user = sessionManager.getUserProfileManager().getUsers().get(userGuid);
        PhotoSet photoSet = user == null ? null : sessionManager.getPhotoSets().get(user.getPrimaryPhotoId());
        if (photoSet != null) {
            preloadImage(photoSet.getPhotoUrl(imageView.getWidth(), imageView.getHeight()), false, imageView.getWidth(), imageView.getHeight());
        }
    }

    /**
     * Downloads the image at url scaled to width x height, blocking: call it off the main thread.
     * Returns null when the download fails.
     */
    public static Bitmap downloadScaledBitmap(String url, int width, int height) {
        try {
            return Glide.with(CyderixApplication.getInstance()).asBitmap().load(url).submit(width, height).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Downloads the image at url into Glide's disk cache, blocking, and returns the cached file's
     * path: call it off the main thread.
     */
    public static String getCachedFilePath(String url) throws InterruptedException, ExecutionException {
        return Glide.with(CyderixApplication.getInstance()).downloadOnly().load(url).submit().get().getAbsolutePath();
    }
}
