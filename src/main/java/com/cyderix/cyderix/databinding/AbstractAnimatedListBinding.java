/*
 * Holds the views of a list screen that shows a Lottie animation over a recycler list, plus the
 * SearchResultsPresenter it is bound to. A concrete subclass maps the layout, passes the views
 * into the constructor, and implements setModel so that a new model marks the binding dirty.
 * getModel returns whatever setModel last stored.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.interactions.viewmodels.SearchResultsPresenter;

public abstract class AbstractAnimatedListBinding extends ViewDataBinding  {

    /**
     * Written only by the subclass's setModel. It is null until the first call, and getModel
     * returns it unchanged.
     */
    protected SearchResultsPresenter model;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guidelineLeft;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guidelineRight;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView animationView;
    @NonNull
    public final com.cyderix.cyderix.ui.widgets.VerticalRecyclerView recyclerView;

    protected AbstractAnimatedListBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , androidx.constraintlayout.widget.Guideline guidelineLeft
        , androidx.constraintlayout.widget.Guideline guidelineRight
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , com.airbnb.lottie.LottieAnimationView animationView
        , com.cyderix.cyderix.ui.widgets.VerticalRecyclerView recyclerView
    ) {
        // The parent keeps this many slots for observables the subclass registers while binding;
        // AnimatedListBinding passes 5 and registers under ids 0 through 4.
        super(bindingComponent, root_, localFieldCount);
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.rootLayout = rootLayout;
        this.animationView = animationView;
        this.recyclerView = recyclerView;
    }
    /**
     * In AnimatedListBinding a null model is allowed and makes every bound value fall back to 0 or
     * false on the next pass.
     */
    public abstract void setModel(@Nullable SearchResultsPresenter model);
    @Nullable
    public SearchResultsPresenter getModel() {
        return model;
    }

}
