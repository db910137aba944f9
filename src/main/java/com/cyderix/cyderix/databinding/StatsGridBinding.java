/*
 * Abstract data-binding holder for a statistics layout, with no binding variables. It exposes
 * fifteen views as final non-null references: containers, a frame, a GridLayout, a progress bar,
 * four labels, three values and a divider. A concrete subclass finds the views and passes them in
 * constructor order; this class only stores them.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class StatsGridBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout containerTop;
    @NonNull
    public final LinearLayout containerBottom;
    @NonNull
    public final FrameLayout frameContent;
    @NonNull
    public final GridLayout gridStats;
    @NonNull
    public final LinearLayout containerLeft;
    @NonNull
    public final LinearLayout containerRight;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final TextView labelThree;
    @NonNull
    public final TextView labelFour;
    @NonNull
    public final TextView valueOne;
    @NonNull
    public final TextView valueTwo;
    @NonNull
    public final TextView valueThree;
    @NonNull
    public final View dividerView;

    protected StatsGridBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout containerTop, LinearLayout containerBottom, FrameLayout frameContent,
             GridLayout gridStats, LinearLayout containerLeft,
            LinearLayout containerRight, ProgressBar progressBar, TextView labelOne, TextView labelTwo,
            TextView labelThree, TextView labelFour,
            TextView valueOne, TextView valueTwo, TextView valueThree, View dividerView) {
        // The superclass is initialised first; each field is then assigned once from the parameter
        // of the same name.
        super(bindingComponent, root, localFieldCount);
        this.containerTop = containerTop;
        this.containerBottom = containerBottom;
        this.frameContent = frameContent;
        this.gridStats = gridStats;
        this.containerLeft = containerLeft;
        this.containerRight = containerRight;
        this.progressBar = progressBar;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.dividerView = dividerView;
    }
}
