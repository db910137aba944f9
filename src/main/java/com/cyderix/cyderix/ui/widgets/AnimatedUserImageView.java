/*
 * Shows a user image and, while it is loading, draws a progress drawable over a shared loading
 * shell bitmap. An endlessly repeating animation drives the drawable's level.
 * getDefaultLoadingBitmap, overriding the parent hook, returns the shell, sets the loading flag
 * and starts the animation; applyLoadedBitmap stops it. Visibility, attach and detach callbacks
 * stop or restart the animation, onSizeChanged places the drawable, and onDraw advances it each
 * frame and posts the next redraw for as long as the animating flag is set.
 */
package com.cyderix.cyderix.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.cyderix.cyderix.R;

public class AnimatedUserImageView extends UserImageView {

    private Drawable progressDrawable;

    private boolean loading;

    private boolean animating;

    /**
     * An AlphaAnimation is used only as a 0-to-1 timer; onDraw reads its alpha, and the animation
     * is never applied to the view.
     */
    private Animation rotationAnimation;

    private Transformation transformation;

    /**
     * Static, so the bitmap is decoded once and shared by every instance.
     */
    private static Bitmap loadingShellBitmap;


    public AnimatedUserImageView(Context context) {
        super(context);
        initDrawables(context);
    }

    public AnimatedUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    private void initDrawables(Context context){
        if(loadingShellBitmap == null) {
            loadingShellBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_loading_shell);
        }
        if(progressDrawable == null) {
            progressDrawable = context.getResources().getDrawable(R.drawable.user_loading_progress_rotation);
            // The callback lets the drawable ask this view to redraw it, which goes through
            // verifyDrawable and invalidateDrawable below.
            progressDrawable.setCallback(this);
        }
    }

    @Override
    public Bitmap getDefaultLoadingBitmap(){
        // Besides returning the placeholder, this marks the view as loading and starts the
        // animation if the view is visible.
        loading = true;
        updateDrawable();
        return loadingShellBitmap;
    }

    @Override
    public void applyLoadedBitmap(Bitmap bitmap){
        super.applyLoadedBitmap(bitmap);
        loading = false;
        stopLoadingAnimation();
    }

    private void updateDrawable() {
        boolean visible = (getVisibility() == VISIBLE);
        // The animation starts only when the view is loading and visible and the animation is not
        // already running, so repeated calls from the visibility and attach callbacks do not
        // restart it. The animation and transformation objects are reused across starts.
        if(loading && !animating && visible) {
            if (transformation == null) {
                transformation = new Transformation();
            } else {
                transformation.clear();
            }
            if(rotationAnimation == null) {
                rotationAnimation = new AlphaAnimation(0.0f, 1.0f);
            } else {
                rotationAnimation.reset();
            }
            rotationAnimation.setRepeatCount(Animation.INFINITE);
            rotationAnimation.setDuration(1500);
            rotationAnimation.setInterpolator(new LinearInterpolator());
            // START_ON_FIRST_FRAME makes the 1500 ms cycle begin at the first onDraw after this
            // call rather than now.
            rotationAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
            postInvalidate();
            animating = true;
        }
    }

    private void stopLoadingAnimation() {
        // Clearing the flag is enough, because onDraw then stops posting redraws. loading stays
        // set, so when the view becomes visible again the animation restarts.
        animating = false;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateDrawable();
    }

    @Override
    public void setVisibility(int visibility) {
        // Setting the same visibility again neither stops nor restarts the animation.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopLoadingAnimation();
            } else {
                updateDrawable();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopLoadingAnimation();
        } else {
            updateDrawable();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        stopLoadingAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateProgressBounds(w, h);
    }

    private void updateProgressBounds(int newWidth, int newHeight) {
        if(progressDrawable != null) {
            final int cx = newWidth / 2;
            final int cy = newHeight / 2;
            // The scale maps the shell bitmap's width onto the view's shorter side, and the
            // drawable's intrinsic width is scaled the same way. The box is square, with its
            // top-left corner down and right of centre. Example: a 150 x 150 view gives cx = cy =
            // 75 and radius = (int)(75 * 0.26666668) = 20, so the box starts at (95, 95). With a
            // 300 px wide shell bitmap the scale is 0.5, a 60 px drawable becomes 30 px and the
            // box ends at (125, 125).
            float scale = (float)(Math.min(newWidth, newHeight)) / loadingShellBitmap.getWidth();
            final int radius = (int)(Math.min(cx, cy) * 0.26666668f);
            final int scaledWidth = (int)(progressDrawable.getIntrinsicWidth() * scale);
            progressDrawable.setBounds(cx + radius, cy + radius, cx + radius + scaledWidth, cy + radius + scaledWidth);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateDrawableState();
    }

    private void updateDrawableState() {
        int[] state = getDrawableState();
        // Only a stateful drawable needs the view's drawable state passed on.
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(state);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if(progressDrawable != null) {
            progressDrawable.jumpToCurrentState();
        }
    }

    private boolean settingLevel;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating) {
            return;
        }
        canvas.save();
        long transitionTime = getDrawingTime();
        if(animating) {
            // The alpha runs from 0 to 1 in each cycle and becomes a drawable level from 0 to
            // 10000; an alpha of 0.5 gives level 5000.
            rotationAnimation.getTransformation(transitionTime, transformation);
            float scale = transformation.getAlpha();
            try {
                // setLevel may call invalidateDrawable; this flag makes that call return at once,
                // since postInvalidate below already schedules the next frame.
                settingLevel = true;
                progressDrawable.setLevel((int) (scale * 10000));
            } finally {
                settingLevel = false;
            }
            // Posting a redraw from every draw keeps frames coming until animating is cleared.
            postInvalidate();
        }
        progressDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // True for the progress drawable and for any drawable the super class accepts.
        return (dr == progressDrawable) || super.verifyDrawable(dr);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if(settingLevel) {
            return;
        }
        if (dr == progressDrawable) {
            // Only the drawable's bounds, shifted by scroll and padding, are redrawn, not the
            // whole view.
            final Rect dirty = dr.getBounds();
            final int scrollX = getScrollX() + getPaddingLeft();
            final int scrollY = getScrollY() + getPaddingTop();
            invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX, dirty.bottom + scrollY);
        } else {
            super.invalidateDrawable(dr);
        }
    }

}
