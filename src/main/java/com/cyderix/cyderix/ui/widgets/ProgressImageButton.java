/*
 * Image button that can hide its image and draw a progress drawable in its centre, staying
 * disabled while it does. An infinite alpha animation is sampled in onDraw at the drawing time,
 * its 0 to 1 value is mapped onto the drawable's level, and each frame posts another invalidate
 * while the animation runs. Attach, detach and visibility changes start and stop the animation.
 * The enabled state combines the caller's last request with whether progress is shown.
 */
package com.cyderix.cyderix.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageButton;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class ProgressImageButton extends AppCompatImageButton {

    /**
     * Side of the square progress indicator, centred in the button by updateIndicatorBounds.
     */
    private static final int indicatorSize = ViewUtils.dpToPx(24);

    private boolean animating;
    private Animation animation;
    private Drawable progressDrawable;
    private Drawable savedImage;
    private Transformation transformation;
    private boolean showProgress = false;
    /**
     * The last value passed to setEnabled, restored when progress is hidden.
     */
    private boolean enabledRequested = true;
    /**
     * True only while setLevel runs inside onDraw; invalidateDrawable ignores callbacks while it
     * is set.
     */
    private boolean drawingProgress;

    public ProgressImageButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.progressDrawable = context.getResources().getDrawable(R.drawable.progress_medium_holo);
        // Registers this view as the callback, so the drawable's own invalidations reach
        // invalidateDrawable below.
        this.progressDrawable.setCallback(this);
    }

    public void setShowProgressIndicator(boolean showIndicator) {
        this.showProgress = showIndicator;

        if (this.showProgress) {
            // The image is saved only if none is saved yet, so a second call with true does not
            // replace it with the null set by the first.
            if (this.savedImage == null) {
                this.savedImage = this.getDrawable();
            }
            this.setImageDrawable(null);
        } else {
            if (this.savedImage != null) {
                this.setImageDrawable(this.savedImage);
                this.savedImage = null;
            }
        }
        // Example: setEnabled(true) and then progress on leaves the button disabled; progress off
        // enables it again.
        super.setEnabled(!this.showProgress && this.enabledRequested);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && !this.showProgress);
        this.enabledRequested = enabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.startAnimation();
    }

    @Override
    public void setVisibility(int v) {

        // Acts only on an actual change, so repeated calls do not restart the animation.
        if (this.getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                this.stopAnimation();
            } else {
                this.startAnimation();
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            this.stopAnimation();
        } else {
            this.startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        this.stopAnimation();
        super.onDetachedFromWindow();
    }

    private void startAnimation() {
        // While not visible, animating keeps its previous value.
        if (this.getVisibility() != VISIBLE) {
            return;
        } else {
            this.animating = true;
            if (this.transformation == null) {
                this.transformation = new Transformation();
            } else {
                this.transformation.clear();
            }

            if (this.animation == null) {
                this.animation = new AlphaAnimation(0.0f, 1.0f);
            } else {
                this.animation.reset();
            }

            // Alpha runs from 0 to 1 over 4000 ms and repeats without end; it is read only as a
            // number and never applied to the view.
            this.animation.setRepeatCount(Animation.INFINITE);
            this.animation.setDuration(4000);
            this.animation.setInterpolator(new LinearInterpolator());
            // Timing starts at the first getTransformation call rather than now.
            this.animation.setStartTime(Animation.START_ON_FIRST_FRAME);
            this.postInvalidate();
        }
    }

    private void stopAnimation() {
        this.animating = false;
        this.postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIndicatorBounds(w, h);
    }

    private void updateIndicatorBounds(int w, int h) {
        if (this.progressDrawable != null) {
            // Example: a 48 dp button at density 2 is 96 px wide with a 48 px indicator, so left
            // is 24.
            int left = (w - indicatorSize) / 2;
            int top = (h - indicatorSize) / 2;
            progressDrawable.setBounds(left, top, left + indicatorSize, top + indicatorSize);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.updateDrawableState();
    }

    private void updateDrawableState() {
        int[] state = getDrawableState();

        // Only a stateful drawable receives the button's pressed and enabled states.
        if (this.progressDrawable != null && this.progressDrawable.isStateful()) {
            this.progressDrawable.setState(state);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.progressDrawable != null) {
            progressDrawable.jumpToCurrentState();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!showProgress) {
            return;
        }

        canvas.save();
        long time = getDrawingTime();

        if (this.animating) {
            // Samples the animation at this frame's drawing time to get the current alpha.
            this.animation.getTransformation(time, this.transformation);
            float scale = this.transformation.getAlpha();

            try {
                // The drawable calls invalidateDrawable() back on this view during setLevel;
                // the finally block makes sure the flag is always cleared afterwards.
                this.drawingProgress = true;
                // Drawable levels run from 0 to 10000, so an alpha of 0.5 gives level 5000.
                this.progressDrawable.setLevel((int) (scale * 10000.0f));
            } finally {
                this.drawingProgress = false;
            }

            // Schedules the next frame; the loop stops once animating is false or progress is
            // hidden, because the early return skips this.
            postInvalidate();
        }

        progressDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // Accepts callbacks from the progress drawable, which is not the button's image drawable.
        return dr == this.progressDrawable || super.verifyDrawable(dr);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (!drawingProgress) {
            if (this.verifyDrawable(dr)) {
                final Rect dirty = dr.getBounds();
                // Shifts the drawable's bounds by scroll and padding to get the area to redraw.
                final int scrollX = getScrollX() + getPaddingLeft();
                final int scrollY = getScrollY() + getPaddingTop();
                this.invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX, dirty.bottom + scrollY);
            } else {
                super.invalidateDrawable(dr);
            }
        }
    }
}
