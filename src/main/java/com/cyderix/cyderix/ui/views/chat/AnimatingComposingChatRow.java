/*
 * Runs a repeating pulse over the children of the layoutDots group while the row is attached.
 * Attaching sets the flag and starts a round, in which each dot fades from half to full opacity at
 * a staggered start time. The last dot's end callback starts the next round. Detaching clears the
 * flag, so the loop stops at the next end callback instead of restarting.
 */
package com.cyderix.cyderix.ui.views.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.cyderix.cyderix.R;

public class AnimatingComposingChatRow extends FrameLayout implements Animation.AnimationListener {

    /**
     * Shared by the attach and detach callbacks and the animation end callback. It is the only
     * thing that stops the loop.
     */
    private boolean attached = false;

    public AnimatingComposingChatRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startDotAnimations();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    private void startDotAnimations() {
        if (!attached) {
            return;
        }

        // The inflated content must contain R.id.layoutDots. Each round creates new animations for
        // every dot.
        final ViewGroup dotsLayout = (ViewGroup) findViewById(R.id.layoutDots);
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
            alphaAnimation.setDuration(500);
            // Dot i starts 200·i ms from now and runs 500 ms. With three dots, the last starts at
            // 400 ms and ends at 900 ms, and that end starts the next round.
            alphaAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis() + i * 200);
            alphaAnimation.setFillAfter(true);

            View dotView = dotsLayout.getChildAt(i);
            dotView.setAnimation(alphaAnimation);

            // Only the last dot gets the listener, so a round restarts once, after the
            // latest-starting dot has finished.
            if (i == (dotsLayout.getChildCount() - 1)) {
                alphaAnimation.setAnimationListener(this);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!attached) {
            return;
        }
        startDotAnimations();
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationStart(Animation animation) { }
}
