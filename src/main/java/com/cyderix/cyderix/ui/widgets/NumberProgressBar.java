/*
 * Draws a horizontal progress bar from an inflated layout in which a filled frame and an empty
 * frame share a row by layout weight. A percentage label sits in the right view and moves to the
 * left view once the percentage reaches a threshold. The attribute constructor reads colours,
 * threshold, progress and max, then calls updatePercentage. That turns progress over max into a
 * whole percentage capped at 99 and hands it to setPercentage, which sets the label text,
 * visibility and frame weights. onSizeChanged puts a RoundedRingDrawable of the new size into the
 * progress window image, and subclasses choose the layout through getLayoutResId.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.drawable.RoundedRingDrawable;

public class NumberProgressBar extends FrameLayout {

    /**
     * Percentage at or above which the label moves into the left text view instead of the right
     * one.
     */
    private int switchToInsideTextViewThreshold;
    /**
     * Last value passed to setPercentage; frame weights are this divided by 100.
     */
    private int percentage;
    private int progressBarColor;
    private int emptyStateColor;
    private int textViewInsideProgressBarColor;
    private int textViewOutsideProgressBarColor;
    /**
     * Only read by updatePercentage, together with maxValue.
     */
    private int progressValue;
    /**
     * Divisor in updatePercentage, so it must not be 0 when progress is set.
     */
    private int maxValue;

    protected int getLayoutResId() {
        return R.layout.number_progress_bar;
    }

    public NumberProgressBar(Context context) {
        super(context);
        // This constructor reads no attributes; threshold and max take the attribute defaults.
        LayoutInflater.from(this.getContext()).inflate(getLayoutResId(), this, true);
        switchToInsideTextViewThreshold = 80;
        // No updatePercentage call here, so the label text and frame weights stay as inflated
        // until setProgressValue or setPercentage runs.
        maxValue = 100;
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(this.getContext()).inflate(getLayoutResId(), this, true);
        // Initiate custom attributes
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.NumberProgressBar, 0, 0);
        // The finally block recycles the TypedArray even if a read throws.
        try {
            // Indices are positions in R.styleable.NumberProgressBar. Defaults are
            // threshold 80, progress 0 and max 100.
            progressBarColor = attributes.getColor(2,
                    getResources().getColor(R.color.blue));
            emptyStateColor = attributes.getColor(0,
                    getResources().getColor(R.color.gray));
            textViewOutsideProgressBarColor = attributes.getColor(6,
                    getResources().getColor(R.color.black));
            textViewInsideProgressBarColor = attributes.getColor(5,
                    getResources().getColor(R.color.white));
            switchToInsideTextViewThreshold = attributes.getInt(4,
                    80);
            progressValue = attributes.getInt(3,
                    0);
            maxValue = attributes.getInt(1,
                    100);

        } finally {
            attributes.recycle();
        }
        // Lays out the label and frames from the attribute values just read.
        updatePercentage();
    }

    public int getSwitchToInsideTextViewThreshold() {
        return switchToInsideTextViewThreshold;
    }

    public void setSwitchToInsideTextViewThreshold(int switchToInsideTextViewThreshold) {
        this.switchToInsideTextViewThreshold = switchToInsideTextViewThreshold;
    }

    public int getPercentage() {
        return percentage;
    }

    /**
     * With threshold 80, a value of 85 fills and shows the left view and hides the right, while 40
     * fills and shows the right view and hides the left; the text comes from the percentage string
     * resource used as a format with one int argument.
     */
    public void setPercentage(int percentage) {
        TextView left = (TextView) this.findViewById(R.id.textViewLeftPercentage);
        TextView right = (TextView) this.findViewById(R.id.textViewRightSidePercentage);
        this.percentage = percentage;
        if(this.percentage >= switchToInsideTextViewThreshold){
            left.setText(String.format(this.getContext().getResources().getString(R.string.percentage), this.percentage));
            if(right.getVisibility() == View.VISIBLE){
                right.setVisibility(View.GONE);
            }
            if(left.getVisibility() != View.VISIBLE){
                left.setVisibility(View.VISIBLE);
            }
        }else{
            right.setText(String.format(this.getContext().getResources().getString(R.string.percentage), this.percentage));
            if(left.getVisibility() == View.VISIBLE){
                left.setVisibility(View.GONE);
            }
            if(right.getVisibility() != View.VISIBLE){
                right.setVisibility(View.VISIBLE);
            }
        }
        // Width 0 with weights lets the parent row split its width by ratio, e.g. 30 gives 0.3 to
        // the filled frame and 0.7 to the empty one; the frames' parent must be a LinearLayout for
        // these params.
        LinearLayout.LayoutParams leftLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, percentage / 100F);
        LinearLayout.LayoutParams rightLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1 - (percentage / 100F));
        FrameLayout leftFrameLayout = (FrameLayout) this.findViewById(R.id.frameLayoutProgress);
        FrameLayout rightFrameLayout = (FrameLayout) this.findViewById(R.id.frameLayoutEmpty);
        leftFrameLayout.setLayoutParams(leftLayout);
        rightFrameLayout.setLayoutParams(rightLayout);
        // Redraws and remeasures so the new weights take effect.
        this.invalidate();
        this.requestLayout();
    }

    public int getProgressBarColor() {
        return progressBarColor;
    }

    public void setProgressBarColor(int progressBarColor) {
        this.progressBarColor = progressBarColor;
        this.invalidate();
        this.requestLayout();
    }

    public int getEmptyStateColor() {
        return emptyStateColor;
    }

    public void setEmptyStateColor(int emptyStateColor) {
        this.emptyStateColor = emptyStateColor;
        this.invalidate();
        this.requestLayout();
    }

    public int getTextViewOutsideProgressBarColor() {
        return textViewOutsideProgressBarColor;
    }

    public void setTextViewOutsideProgressBarColor(int textViewColorOnPartialBackground) {
        this.textViewOutsideProgressBarColor = textViewColorOnPartialBackground;
        this.invalidate();
        this.requestLayout();
    }

    public int getTextViewInsideProgressBarColor() {
        return textViewInsideProgressBarColor;
    }

    public void setTextViewInsideProgressBarColor(int textViewColorOnProgressBarBackground) {
        this.textViewInsideProgressBarColor = textViewColorOnProgressBarBackground;
        this.invalidate();
        this.requestLayout();
    }

    public int getProgressValue() {
        return progressValue;
    }

    /**
     * Goes through updatePercentage, so the label and weights follow the new value.
     */
    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        this.updatePercentage();
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Only stores the max; the shown percentage is recomputed on the next setProgressValue.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        this.invalidate();
        this.requestLayout();
    }

    /**
     * Returns whichever label setPercentage left visible, falling back to the right one.
     */
    public TextView getProgressIndicatorView() {
        TextView left = (TextView) this.findViewById(R.id.textViewLeftPercentage);
        TextView right = (TextView) this.findViewById(R.id.textViewRightSidePercentage);
        if (left.getVisibility() == View.VISIBLE) {
            return left;
        } else {
            return right;
        }
    }

    private void updatePercentage(){
        // Integer division truncates, e.g. progress 7 of max 9 gives 700 / 9 = 77; a max of 0
        // throws ArithmeticException.
        int percentage = (progressValue * 100) / maxValue;
        // Results of 100 or more show as 99, e.g. 9 of 9, so on this path the empty frame keeps
        // some weight.
        if(percentage >= 100){
            this.setPercentage(99);
        }else{
            this.setPercentage(percentage);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ImageView im = (ImageView) this.findViewById(R.id.imageViewForProgressWindow);
        // Rebuilt on every size change so the ring matches the new width and height.
        RoundedRingDrawable rrd = new RoundedRingDrawable(w, h);
        im.setImageDrawable(rrd);
    }
}
