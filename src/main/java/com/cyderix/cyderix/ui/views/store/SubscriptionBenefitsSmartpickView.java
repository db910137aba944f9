/*
 * Benefit page with twelve icons that fly in along an orbit path the first time it becomes
 * visible. The icons are looked up on attach and the array is dropped on detach, so
 * setUserVisibleHint and applyProgress need this view to be attached. The intro runs once per
 * instance: animationStarted is never reset, and hiding only clears the running animations,
 * leaving the icons at their final places. applyProgress shifts the device image and moves the
 * icons down in five groups, later groups by larger multiples.
 */
package com.cyderix.cyderix.ui.views.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class SubscriptionBenefitsSmartpickView extends SubscriptionBenefitsView {

    private static final int deviceOffset = ViewUtils.dpToPx(30);
    private static final int orbitRadius = ViewUtils.dpToPx(100);
    private ImageView[] smartpickViews;
    private boolean animationStarted = false;

    public SubscriptionBenefitsSmartpickView(Context context) {
        super(context);
    }

    public SubscriptionBenefitsSmartpickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        smartpickViews = new ImageView[] {
                (ImageView) findViewById(R.id.imageViewSmartpick1),
                (ImageView) findViewById(R.id.imageViewSmartpick2),
                (ImageView) findViewById(R.id.imageViewSmartpick3),
                (ImageView) findViewById(R.id.imageViewSmartpick4),
                (ImageView) findViewById(R.id.imageViewSmartpick5),
                (ImageView) findViewById(R.id.imageViewSmartpick6),
                (ImageView) findViewById(R.id.imageViewSmartpick7),
                (ImageView) findViewById(R.id.imageViewSmartpick8),
                (ImageView) findViewById(R.id.imageViewSmartpick9),
                (ImageView) findViewById(R.id.imageViewSmartpick10),
                (ImageView) findViewById(R.id.imageViewSmartpick11),
                (ImageView) findViewById(R.id.imageViewSmartpick12)
        };
    }

    @Override
    public void onDetachedFromWindow() {
        smartpickViews = null;

        super.onDetachedFromWindow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && !animationStarted) {
            startOrbitAnimation();
        } else if (!isVisibleToUser) {
            // Clearing ends each animation at once; the icons stay VISIBLE, so they simply show in
            // place.
            for (ImageView smartpickView : smartpickViews) {
                smartpickView.clearAnimation();
            }
        }
    }

    @Override
    public void applyProgress(float progress) {
        ImageView deviceImageView = (ImageView) findViewById(R.id.imageViewDevice);
        deviceImageView.setImageResource(2131231713);
        deviceImageView.setTranslationY(progress * deviceOffset);

        for (int animIndex =  0; animIndex < 5; ++animIndex) {
            // Group k moves by (k + 2) times progress times deviceOffset: at progress 0.5, group 0
            // (views 0–2) shifts one deviceOffset and group 4 (views 10–11) shifts three.
            final float yOffset = progress * deviceOffset * (animIndex + 2);
            switch (animIndex) {
                case 0:
                    smartpickViews[0].setTranslationY(yOffset);
                    smartpickViews[1].setTranslationY(yOffset);
                    smartpickViews[2].setTranslationY(yOffset);
                    break;
                case 1:
                    smartpickViews[3].setTranslationY(yOffset);
                    smartpickViews[4].setTranslationY(yOffset);
                    break;
                case 2:
                    smartpickViews[5].setTranslationY(yOffset);
                    smartpickViews[6].setTranslationY(yOffset);
                    break;
                case 3:
                    smartpickViews[7].setTranslationY(yOffset);
                    smartpickViews[8].setTranslationY(yOffset);
                    smartpickViews[9].setTranslationY(yOffset);
                    break;
                case 4:
                    smartpickViews[10].setTranslationY(yOffset);
                    smartpickViews[11].setTranslationY(yOffset);
                    break;
                default:
                    break;
            }
        }
    }

    private void startOrbitAnimation() {
        final double fullCircle = 2 * Math.PI;
        final double startAngle = -Math.PI;

        for (int imageViewIndex = 0; imageViewIndex < smartpickViews.length; ++imageViewIndex) {
            // Twelve equal steps of 30 degrees starting at -π: index 0 sits at -π, index 3 at
            // -π/2, index 6 at 0.
            final double angle = (fullCircle / smartpickViews.length) * imageViewIndex + startAngle;

            final double yDelta = orbitRadius * Math.sin(angle);
            final double xDelta = orbitRadius * Math.cos(angle);

            final AnimationSet animationSet = new AnimationSet(true);
            // Each icon starts at the negated polar offset and slides to its laid-out spot. Index
            // 0 (cos -π = -1) starts orbitRadius to the right, index 3 (sin -π/2 = -1) starts
            // orbitRadius below because screen y grows downward, and index 6 starts to the left.
            animationSet.addAnimation(new TranslateAnimation(-(float) xDelta, 0, -(float) yDelta, 0));
            animationSet.addAnimation(new AlphaAnimation(0, 1));
            // The start rotation is the angle in radians times 90, taken as degrees: about -283
            // for index 0 and 0 for index 6, unwinding about the icon's centre.
            animationSet.addAnimation(new RotateAnimation((float) (angle * 90), 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f));
            // Overshoot with tension 1.1 carries the set slightly past its end values before
            // settling, with every part running 2000 ms.
            animationSet.setInterpolator(new OvershootInterpolator(1.1f));
            animationSet.setDuration(2000);

            final ImageView smartpickView = smartpickViews[imageViewIndex];
            smartpickView.startAnimation(animationSet);
            smartpickView.setVisibility(View.VISIBLE);
        }
        animationStarted = true;
    }
}
