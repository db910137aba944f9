/*
 * Shows a non-negative integer as a row of digit cells separated by thin lines and animates
 * changes like an odometer. Two LinearLayouts are stacked in the FrameLayout: currentColumn holds
 * the outgoing digits and nextColumn the incoming ones, with digit TextViews at even child indexes
 * and 1 dp separators at odd ones. The first accepted setValue builds both columns. Later calls
 * either slide only the changed digits when the digit count stays the same, or rebuild both
 * columns when it changes. onMeasure shrinks each digit's text to fit its cell.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class ScrollCounter extends FrameLayout {

    /**
     * -1 means nothing has been shown yet; setValue uses it to send the first call to
     * setInitialValue.
     */
    private int value = -1;

    /**
     * Both are read only when digit or separator views are created, so the setters affect only
     * views built afterwards.
     */
    private int separatorColor;
    private int textStyle = R.style.Text_24_Light;

    private LinearLayout currentColumn;
    private LinearLayout nextColumn;

    public ScrollCounter(Context context) {
        super(context);
        initDefaults();
    }

    public ScrollCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    @SuppressWarnings("deprecation")
    private void initDefaults() {
        this.separatorColor = getResources().getColor(R.color.white);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // super.onMeasure has already measured the digit cells, so their sizes are known here;
        // stepping by 2 skips the separators.
        if (currentColumn != null) {
            for (int i = 0; i < currentColumn.getChildCount(); i += 2) {
                fitText((TextView) currentColumn.getChildAt(i));
            }
        }
        if (nextColumn != null) {
            for (int i = 0; i < nextColumn.getChildCount(); i += 2) {
                fitText((TextView) nextColumn.getChildAt(i));
            }
        }
    }

    public void setSeparatorColor(int separatorColor) {
        this.separatorColor = separatorColor;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public void setValue(Integer value) {
        // A null value is shown as 0.
        if (value == null) {
            this.setValue(0);
        }
        else {
            this.setValue(value.intValue());
        }
    }

    public void setValue(int value) {

        // Negative values are ignored, which keeps -1 free as the unset marker and matches the
        // assumption in countDigits.
        if (value < 0) {
            return;
        }

        if (this.value == -1) {
            this.setInitialValue(value);
            return;
        }

        if (value == this.value) {
            return;
        }

        // The two strings are compared position by position, which only lines digits up when both
        // have the same length.
        String currentValueString = String.valueOf(this.value);
        String nextValueString = String.valueOf(value);

        int nextValueDigits = countDigits(value);
        int currentValueDigits = countDigits(this.value);

        // Example: going from 305 to 315 changes only digit 1, which is child 2 because separators
        // sit between the digits.
        if (currentValueDigits == nextValueDigits) {
            // Just update digits
            for (int i = 0; i < nextValueDigits; i++) {
                char currentDigit = currentValueString.charAt(i);
                char nextDigit = nextValueString.charAt(i);
                if (currentDigit != nextDigit) {
                    // The old digit is written into currentColumn and slid down by the full
                    // height; fillAfter keeps it displaced after the animation ends, so only
                    // nextColumn's digit stays in place.
                    Animation animation1 = new TranslateAnimation(0, 0, 0, getMeasuredHeight());
                    animation1.setDuration(600);
                    animation1.setFillAfter(true);
                    TextView textView1 = (TextView) currentColumn.getChildAt(i * 2);
                    if (textView1 != null) {
                        textView1.setText(String.valueOf(currentDigit));
                        textView1.startAnimation(animation1);
                    }

                    // The new digit starts one full height above and slides into its resting
                    // position.
                    Animation animation2 = new TranslateAnimation(0, 0, -getMeasuredHeight(), 0);
                    animation2.setDuration(600);
                    TextView textView2 = (TextView) nextColumn.getChildAt(i * 2);
                    textView2.setText(String.valueOf(nextDigit));
                    textView2.startAnimation(animation2);
                }
            }
        }
        else {
            // Construct next view
            final LinearLayout newColumn = new LinearLayout(getContext());
            final LinearLayout newNext = new LinearLayout(getContext());
            for (int i = 0; i < nextValueDigits; i++) {

                // Add next value digits
                newColumn.addView(createDigitView(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

                char nextDigit = nextValueString.charAt(i);
                TextView textView2 = createDigitView();
                textView2.setText(String.valueOf(nextDigit));
                newNext.addView(textView2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

                if (i < nextValueDigits - 1) {
                    // Add divider
                    newColumn.addView(createSeparatorView(), new LinearLayout.LayoutParams(ViewUtils.dpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT));
                    newNext.addView(createSeparatorView(), new LinearLayout.LayoutParams(ViewUtils.dpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }

            // Cancel all animations on current column
            for (int i = 0; i < currentColumn.getChildCount(); i += 2) {
                currentColumn.getChildAt(i).clearAnimation();
            }

            // Put current value back
            for (int i = 0; i < countDigits(this.value) && i * 2 < currentColumn.getChildCount(); i++) {
                char currentDigit = currentValueString.charAt(i);
                TextView textView2 = (TextView) currentColumn.getChildAt(i * 2);
                textView2.setText(String.valueOf(currentDigit));
            }

            // Animate current digits out of view
            Animation animation1 = new TranslateAnimation(0, 0, 0, getMeasuredHeight());
            animation1.setDuration(600);
            animation1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The swap waits until the slide-out finishes; re-adding places the new empty
                    // column above nextColumn in drawing order.
                    removeView(currentColumn);
                    currentColumn = newColumn;
                    addView(currentColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            });
            currentColumn.startAnimation(animation1);

            // Animate next digits into view
            removeView(nextColumn);

            nextColumn = newNext;
            addView(nextColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            Animation animation2 = new TranslateAnimation(0, 0, -getMeasuredHeight(), 0);
            animation2.setDuration(600);
            nextColumn.startAnimation(animation2);
        }

        // Stored right away, before the animations finish, so the next call compares against this
        // value.
        this.value = value;
    }

    private void setInitialValue(int value) {
        currentColumn = new LinearLayout(getContext());
        nextColumn = new LinearLayout(getContext());

        String valueString = String.valueOf(value);
        int digits = countDigits(value);
        for (int i = 0; i < digits; i++) {
            char digit = valueString.charAt(i);
            TextView textView = createDigitView();
            textView.setText(String.valueOf(digit));
            currentColumn.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

            TextView textView2 = createDigitView();
            nextColumn.addView(textView2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

            if (i < digits - 1) {
                currentColumn.addView(createSeparatorView(), new LinearLayout.LayoutParams(ViewUtils.dpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT));
                nextColumn.addView(createSeparatorView(), new LinearLayout.LayoutParams(ViewUtils.dpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        addView(currentColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(nextColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.value = value;
    }

    private int countDigits(int value) {
        // Assume value >= 0
        if (value == 0) {
            return 1;
        }
        int digits = 0;
        int nextValue = value;
        while (nextValue != 0) {
            nextValue /= 10;
            digits += 1;
        }
        return digits;
    }

    @SuppressWarnings("deprecation")
    private TextView createDigitView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setTextAppearance(getContext(), textStyle);
        return textView;
    }

    private View createSeparatorView() {
        View divider = new View(getContext());
        divider.setBackgroundColor(this.separatorColor);
        return divider;
    }

    private void fitText(TextView textView) {
        // Caps the text size in pixels at the smaller side of the cell, e.g. a 40 x 60 px cell
        // with 72 px text gets 40 px, while text already smaller keeps its size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(Math.min(textView.getMeasuredWidth(), textView.getMeasuredHeight()), Math.round(textView.getTextSize())));
        textView.setPadding(0, 0, 0, 0);
    }
}
