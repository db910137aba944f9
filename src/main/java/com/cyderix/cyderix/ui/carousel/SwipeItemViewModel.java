/*
 * Holds bindable state for a profile page indicator. updateButtons stores the child count and sets
 * the back and next visibility. updateProgress turns a selected child index into a progress value.
 * updateButtons must run first, because until it stores a positive count, updateProgress does
 * nothing.
 */
package com.cyderix.cyderix.ui.carousel;

import android.view.View;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeItemViewModel extends BaseViewModel {
    private ObservableInt backButtonVisibility;
    private ObservableInt nextButtonVisibility;
    private final ObservableInt progress;
    /**
     * Despite its name, this holds the child count set by updateButtons, and updateProgress uses
     * it as the divisor.
     */
    private final ObservableInt selectedIndex;
    private ObservableField<ProfileNavigationProgressBar.TabClickListener> tabClickListener;

    public SwipeItemViewModel() {
        this.progress = new ObservableInt();
        this.selectedIndex = new ObservableInt();
        this.backButtonVisibility = new ObservableInt(View.GONE);
        this.nextButtonVisibility = new ObservableInt(View.GONE);
        this.tabClickListener = new ObservableField<>();
    }

    public final ObservableInt getProgress() {
        return this.progress;
    }

    public final ObservableInt getSelectedIndex() {
        return this.selectedIndex;
    }

    public final ObservableInt getBackButtonVisibility() {
        return this.backButtonVisibility;
    }

    public final ObservableInt getNextButtonVisibility() {
        return this.nextButtonVisibility;
    }

    public final ObservableField<ProfileNavigationProgressBar.TabClickListener> getTabClickListener() {
        return this.tabClickListener;
    }

    public final void updateProgress(int selectedChildIndex) {
        // Skipping a count of zero avoids a division by zero.
        if (this.selectedIndex.get() > 0) {
            // The progress range of 90 is split evenly over the children
            int newProgress = 90 / this.selectedIndex.get() * (selectedChildIndex + 1);
            if (this.progress.get() == newProgress) {
                // ObservableInt.set only notifies when the value changes, so an unchanged value is
                // re-announced with notifyChange.
                this.progress.notifyChange();
            } else {
                this.progress.set(newProgress);
            }
        }

    }

    public final void updateButtons(boolean pagerScrollable, int childCount) {
        // Back shows whenever the pager can scroll, even with one child; next needs at least two
        // children.
        boolean showBack = pagerScrollable || childCount > 1;
        this.backButtonVisibility.set(showBack ? View.VISIBLE : View.GONE);
        this.nextButtonVisibility.set(childCount <= 1 ? View.GONE : View.VISIBLE);
        this.selectedIndex.set(childCount);
    }

    public final void setTabClickListener(ProfileNavigationProgressBar.TabClickListener onTabClickListener) {
        Intrinsics.checkParameterIsNotNull(onTabClickListener, "onTabClickListener");
        this.tabClickListener.set(onTabClickListener);
    }
}
