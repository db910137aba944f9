/*
 * Shows a user image that, once its bitmap arrives, slides in while fading out and then removes
 * itself from its parent. Setting a user guid arms the effect. When the superclass delivers the
 * bitmap, the animation is posted 250 ms later. Its end disarms the effect and posts the removal.
 * clearAnimation also disarms it, so a bitmap that arrives afterwards is only displayed.
 */
package com.cyderix.cyderix.ui.views.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class VisualIndicatorView extends UserImageView implements Animation.AnimationListener {

    /**
     * 80 dp converted to pixels once, at class load. It is the slide's starting offset to the
     * left.
     */
    private static final int SLIDE_DISTANCE = ViewUtils.dpToPx(80);

    private boolean pendingFadeIn = false;

    public VisualIndicatorView(Context context) {
        super(context);
    }

    public VisualIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUserGuid(String userGuid) {
        super.setUserGuid(userGuid);
        // Arms the effect for the next bitmap the superclass applies.
        pendingFadeIn = true;
    }

    @Override
    public void clearAnimation() {
        pendingFadeIn = false;
        super.clearAnimation();
    }

    /**
     * Moves from SLIDE_DISTANCE pixels left back into place while alpha goes from 1 to 0. Both run
     * over 500 ms with one shared interpolator, and this view listens for the end.
     */
    private void updateDrawable() {
        TranslateAnimation slideAnimation = new TranslateAnimation(-SLIDE_DISTANCE, 0, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(slideAnimation);
        animation.addAnimation(alphaAnimation);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(this);
        this.startAnimation(animation);
    }

    /**
     * Does nothing when the parent is not a ViewGroup, for example when the view has no parent.
     */
    private void removeFromParent() {
        ViewParent viewParent = this.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) viewParent;
            parentViewGroup.removeView(this);
        }
    }

    @Override
    public void applyLoadedBitmap(Bitmap bitmap) {
        super.applyLoadedBitmap(bitmap);

        // Bitmaps that arrive without an armed effect are only displayed.
        if (!pendingFadeIn) {
            return;
        }

        ViewListenerTracker.postRunnableDelayed(this, this::updateDrawable, 250L);
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        pendingFadeIn = false;
        // The removal is posted, so it runs after this callback has returned rather than inside
        // it.
        ViewListenerTracker.postRunnable(this, this::removeFromParent);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
