/*
 * Benefit page that plays a fountain of message icons while visible. Becoming visible hides the
 * static message image and starts a Timer that every 500 ms posts spawnMessage to the UI thread;
 * each spawn adds one icon to the fountain layout, animates it for 4 s, then removes it. Becoming
 * hidden cancels the timer, clears and removes every icon and restores the static image, so the
 * next visibility starts afresh. applyProgress is independent of the fountain and only shifts the
 * device image and scales the static message image.
 */
package com.cyderix.cyderix.ui.views.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

public class SubscriptionBenefitsMessagesView extends SubscriptionBenefitsView {

    private static final int deviceOffset = ViewUtils.dpToPx(30);
    private static final int messageSpread = ViewUtils.dpToPx(100);
    private Timer timer;
    /**
     * Prevents a second timer when visibility is reported again while the fountain is already
     * running.
     */
    private boolean animationStarted = false;
    private SecureRandom random = new SecureRandom();

    public SubscriptionBenefitsMessagesView(Context context) {
        super(context);
    }

    public SubscriptionBenefitsMessagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && !animationStarted) {
            findViewById(R.id.imageViewManyMessages).setVisibility(View.GONE);
            startFountain();
        } else if (!isVisibleToUser) {
            // Cancelled and dropped so no more spawns are posted, and started again when the page
            // shows again. purge releases the cancelled task.
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            animationStarted = false;

            FrameLayout messageFountainLayout = (FrameLayout) findViewById(R.id.layoutMessageFountain);
            for (int index = 0; index < messageFountainLayout.getChildCount(); ++index) {
                View childView = messageFountainLayout.getChildAt(index);
                childView.clearAnimation();
            }
            messageFountainLayout.removeAllViews();

            findViewById(R.id.imageViewManyMessages).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyProgress(float progress) {
        ImageView deviceImageView = (ImageView) findViewById(R.id.imageViewDevice);
        deviceImageView.setImageResource(2131231713);
        deviceImageView.setTranslationY(progress * deviceOffset);

        ImageView messageImageView = (ImageView) findViewById(R.id.imageViewManyMessages);
        // Scale runs from 1 at progress 0 to 0.5 at progress 1; at progress 0.5 it is 0.75. Both
        // images drop by progress times deviceOffset, at most 30 dp.
        float scale = ((1 - progress) / 2) + .5f;
        messageImageView.setScaleX(scale);
        messageImageView.setScaleY(scale);
        messageImageView.setTranslationY(progress * deviceOffset);
    }

    private void startFountain() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the view work is posted to this
                // view's UI-thread queue.
                post(() -> {
                    spawnMessage();
                });
            }
        }, 500, 500);
        animationStarted = true;
    }

    private void spawnMessage() {
        // Random start: a left margin of 0 to 49 dp and a bottom margin of 0 to 199 dp within a
        // bottom-centred placement.
        int startXOffset = random.nextInt(50);
        int startYOffset = random.nextInt(200);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(ViewUtils.dpToPx(startXOffset), 0, 0, ViewUtils.dpToPx(startYOffset));

        final ImageView messageImageView = new ImageView(getContext());
        messageImageView.setImageResource(2131231714);
        messageImageView.setLayoutParams(layoutParams);
        messageImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        FrameLayout fountainContainer = (FrameLayout) findViewById(R.id.layoutMessageFountain);
        fountainContainer.addView(messageImageView);

        AnimationSet animationSet = new AnimationSet(true);

        // nextInt(2 * messageSpread) - messageSpread gives -messageSpread to messageSpread - 1,
        // which the start offset then shifts further; the result is the travel relative to the
        // start position.
        int xDelta = random.nextInt(messageSpread * 2) - messageSpread - startXOffset;
        int yDelta = random.nextInt(messageSpread * 2) - messageSpread - startYOffset;

        animationSet.addAnimation(new TranslateAnimation(0, xDelta, 0, yDelta));

        // Tilt of -20 to 19 degrees about the icon's top-left corner, while it fades out and grows
        // from half to double size, also about the top-left.
        int angle = random.nextInt(40) - 20;
        animationSet.addAnimation(new RotateAnimation(0, angle, 0, 0));

        animationSet.addAnimation(new AlphaAnimation(1, 0));

        animationSet.addAnimation(new ScaleAnimation(0.5f, 2f, 0.5f, 2f));

        // The set was built with a shared interpolator, so this deceleration applies to all four
        // parts over the same 4000 ms.
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(4000);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside the callback; if the page was hidden
                // meanwhile, the icon is already gone and removeView has no effect.
                post(() -> {
                    removeMessage(messageImageView);
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            private void removeMessage(final ImageView messageImageView) {
                FrameLayout messageContainer = (FrameLayout) findViewById(R.id.layoutMessageFountain);
                messageContainer.removeView(messageImageView);
            }
        });

        messageImageView.startAnimation(animationSet);
    }
}
