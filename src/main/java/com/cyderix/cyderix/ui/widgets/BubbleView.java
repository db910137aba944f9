/*
 * A LinearLayout bubble with a label and a body text. animateBubble makes it rise into place while
 * fading in, over a random length of time. The text setters look up their child TextViews on each
 * call.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;

import java.util.Random;

public class BubbleView extends LinearLayout {

    public BubbleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateBubble() {

        // A bubble that is not visible is not animated.
        if (this.getVisibility() == View.VISIBLE) {

            // With false, each child animation keeps its own interpolator: the overshoot on the
            // rise, and whatever fade_in defines on the fade.
            AnimationSet animSet = new AnimationSet(false);
            Random rand = new Random();
            // nextInt(501) gives 0 to 500, so the duration falls between 500 and 1000 ms.
            int duration = rand.nextInt(501) + 500;

            animSet.setDuration(duration);
            // Starts 1000 pixels below the final position and rises by that amount to 0.
            Animation floatUp = new TranslateAnimation(0, 0, 1000, 0);
            floatUp.setInterpolator(new OvershootInterpolator(0.5f));
            animSet.addAnimation(floatUp);
            animSet.addAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.fade_in));
            // Fill-after keeps the end state once the set finishes, so the bubble stays in place
            // and fully faded in.
            animSet.setFillEnabled(true);
            animSet.setFillAfter(true);
            this.startAnimation(animSet);
        }
    }

    public void setLabelText(final String textStr) {
        TextView textView = (TextView) this.findViewById(R.id.textViewBubbleLabel);
        textView.setText(textStr);
    }

    public void setBodyText(final String textStr) {
        TextView textView = (TextView) this.findViewById(R.id.textViewBubbleBody);
        textView.setText(textStr);
    }
}
