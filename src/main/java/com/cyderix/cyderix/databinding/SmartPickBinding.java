/*
 * Exposes the views of a list screen as public final handles: two list views, two tutorial views,
 * a completion overlay, a Lottie progress spinner and a visibility-changing view. A nested
 * EmptyViewBinding covers the included empty-state layout. The protected constructor stores every
 * handle and registers the nested binding with this one, so the parent's invalidation and
 * rebinding can reach it.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.ui.views.ChangeVisibilityView;
import com.cyderix.cyderix.ui.widgets.ListViewDisabledScroll;

public abstract class SmartPickBinding extends ViewDataBinding {
    public final FrameLayout completeOverlay;
    public final View tutorialOne;
    public final View tutorialTwo;
    public final ListViewDisabledScroll listView;
    public final ListViewDisabledScroll listViewLocationIndicator;
    public final LottieAnimationView progressSpinner;
    public final EmptyViewBinding emptyView;
    public final ChangeVisibilityView smartPickHideModeView;

    /**
     * localFieldCount comes from the subclass, which passes 1 so that the nested empty-view
     * binding can be tracked as an observed local field.
     */
    protected SmartPickBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, FrameLayout completeOverlay, View tutorialOne, View tutorialTwo, ListViewDisabledScroll listView, ListViewDisabledScroll listViewLocationIndicator, LottieAnimationView progressSpinner, EmptyViewBinding emptyView, ChangeVisibilityView smartPickHideModeView) {
        super(bindingComponent, root, localFieldCount);
        this.completeOverlay = completeOverlay;
        this.tutorialOne = tutorialOne;
        this.tutorialTwo = tutorialTwo;
        this.listView = listView;
        this.listViewLocationIndicator = listViewLocationIndicator;
        this.progressSpinner = progressSpinner;
        this.emptyView = emptyView;
        // Registers emptyView as a child of this binding. It runs after the assignment, so the
        // registered instance is the one stored in the field.
        setContainedBinding(this.emptyView);
        this.smartPickHideModeView = smartPickHideModeView;
    }
}
