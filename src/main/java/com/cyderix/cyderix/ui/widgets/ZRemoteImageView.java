/*
 * Extends ZBetterImageView to load an image URL with Glide. It shows the placeholder while loading
 * and on failure, then wraps the result as a rounded drawable, optionally blurs it, and notifies a
 * listener. The view's tag holds the URL currently wanted. The posted load and both Glide
 * callbacks check the tag before acting, so results for a replaced URL are dropped.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.facedetector.FaceCenterCrop;
import com.cyderix.cyderix.ui.drawable.RoundedBitmapDrawable;

public class ZRemoteImageView extends ZBetterImageView {

    public interface OnImageLoadedListener {
        void onImageLoaded(final ZRemoteImageView imageView, final boolean remote);
    }

    /**
     * Cleared in onDetachedFromWindow, so a load finishing after detach notifies nobody.
     */
    protected OnImageLoadedListener onImageLoadedListener;

    public enum LoadingState {
        LOADING, LOADED,
    }

    /**
     * Becomes LOADED in applyLoadedBitmap; only the setter moves it back.
     */
    private LoadingState imageLoadingState = LoadingState.LOADING;
    private boolean blurImage;
    /**
     * Passed to ScriptIntrinsicBlur, which accepts radii above 0 and up to 25.
     */
    private float blurRadius = 7.5f;
    private boolean centerCropFaces;
    /**
     * True only while the shown image came from a successful remote load.
     */
    protected boolean hasRemoteBitmap;
    private Priority loadPriority = Priority.NORMAL;

    public ZRemoteImageView(final Context context) {
        super(context);
    }

    public ZRemoteImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingState getImageLoadingState() {
        return imageLoadingState;
    }

    public void setImageLoadingState(final LoadingState imageLoadingState) {
        this.imageLoadingState = imageLoadingState;
    }

    public void setOnImageLoadedListener(final OnImageLoadedListener onImageLoadedListener) {
        this.onImageLoadedListener = onImageLoadedListener;
    }

    /**
     * Affects only loads started afterwards.
     */
    public void setHighPriority() {
        this.loadPriority = Priority.HIGH;
    }

    public Bitmap getDefaultLoadingBitmap() {
        return getDefaultBitmap();
    }

    public void setImageUrl(final String imageUrl) {
        // A null or empty URL shows the default at once and starts no request; an earlier request, come late, is dropped.
        if (TextUtils.isEmpty(imageUrl)) {
            clearImage();
            showDefaultBitmap();
        }
        else {
            // The tag is set now, and post runs loadImage later on the UI thread's queue. The
            // check compares references, so it passes only while this exact String object is still
            // the tag.
            setTag(imageUrl);
            post(() -> {
                if (getTag() == imageUrl) {
                    loadImage(imageUrl);
                }
            });
        }
    }

    /**
     * Removes the shown image; a request still in flight no longer applies (its tag is dropped), and no remote bitmap
     * is shown.
     */
    public void clearImage() {
        setTag(null);
        hasRemoteBitmap = false;
        setImageBitmap(null);
    }

    private void loadImage(final String imageUrl) {
        // Shows the placeholder while the request runs.
        setImageBitmap(getDefaultLoadingBitmap());
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().priority(loadPriority);

        // Face cropping also needs a user session with face detection enabled. The size override
        // to the view's current width and height applies in either case.
        if (centerCropFaces) {
            final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
            if (sessionManager != null && sessionManager.getUserConfig().isFaceDetectionEnabled()) {
                requestOptions = requestOptions.transform(new FaceCenterCrop());
            }

            requestOptions = requestOptions.override(getWidth(), getHeight());
        }

        setTag(imageUrl);

        // Using the application context ties the request to the application's lifetime rather than
        // to an activity.
        com.bumptech.glide.Glide.with(getContext().getApplicationContext()) //
                .asBitmap() //
                .load(imageUrl) //
                .apply(requestOptions) //
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, @Nullable final com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        boolean remote = true;
                        final Bitmap bmp;

                        // A null result is shown as the placeholder and counts as not remote.
                        if (bitmap != null) {
                            bmp = bitmap;
                        }
                        else {
                            bmp = getDefaultBitmap();
                            remote = false;
                        }

                        // The result is applied only if this URL is still the one the view wants.
                        if (getTag() == imageUrl) {
                            hasRemoteBitmap = remote;
                            applyLoadedBitmap(bmp);
                        }
                    }

                    @Override
                    public void onLoadFailed(final Drawable receivedDrawable) {
                        // A failed load shows the placeholder and reports remote as false.
                        if (getTag() == imageUrl) {
                            hasRemoteBitmap = false;
                            super.onLoadFailed(receivedDrawable);
                            applyLoadedBitmap(getDefaultBitmap());
                        }
                    }
                });
    }

    /**
     * A null bitmap leaves the current drawable in place. The state still becomes LOADED, and blur
     * and the listener still run.
     */
    public void applyLoadedBitmap(@Nullable final Bitmap bitmap) {
        if (bitmap != null) {
            setImageDrawable(createRoundedDrawable(bitmap));
        }

        imageLoadingState = LoadingState.LOADED;
        if (blurImage) {
            applyBlur();
        }

        if (onImageLoadedListener != null) {
            onImageLoadedListener.onImageLoaded(this, hasRemoteBitmap);
        }
    }

    public void setCenterCropFaces(final boolean shouldCrop) {
        centerCropFaces = shouldCrop;
    }

    private RoundedBitmapDrawable createRoundedDrawable(final Bitmap bitmap) {
        return new RoundedBitmapDrawable(bitmap, getMeasuredWidth(), getCornerRadius(), getBorderWidth(), getBorderColor(), 0xFF);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        onImageLoadedListener = null;
    }

    /**
     * Acts only when the current drawable is a BitmapDrawable. The bitmap is shrunk to 40% before
     * blurring, so 500x300 becomes 200x120, and the result is shown through setImageBitmap, which
     * rounds it again.
     */
    private void applyBlur() {
        final Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap smallBitmap = null;
        final BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
        RenderScript rs = null;
        try {
            final float BLUR_SCALE = 0.4f;
            final Bitmap bitmap = bitmapDrawable.getBitmap();
            smallBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * BLUR_SCALE), Math.round(bitmap.getHeight() * BLUR_SCALE), false);
            rs = RenderScript.create(getContext());
            final Allocation input = Allocation.createFromBitmap(rs, smallBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(blurRadius);
            script.forEach(output);
            output.copyTo(smallBitmap);
            input.destroy();
            output.destroy();
            script.destroy();
            setImageBitmap(smallBitmap);
        }
        catch (final Exception ex) {
            if (smallBitmap != null && !smallBitmap.isRecycled()) {
                smallBitmap.recycle();
            }
        }
        finally {
            // The RenderScript context is destroyed whether the blur succeeded or failed.
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    public void setBlurImage(final boolean shouldBlur) {
        blurImage = shouldBlur;
        if (shouldBlur) {
            // Turning blur off later leaves the layer type unchanged.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setBlurRadius(final float blurRadius) {
        this.blurRadius = blurRadius;
    }
}
