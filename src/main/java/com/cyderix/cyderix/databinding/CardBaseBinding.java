/*
 * Declares the view fields and the InboxPaywallViewModel slot for a card layout binding. The
 * constructor takes thirteen views from a subclass, stores them as public final fields, and passes
 * bindingComponent, root and localFieldCount straight to ViewDataBinding. The view model lives in
 * a protected field that only subclasses set, through the abstract setViewModel. No getter for it
 * is declared here.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class CardBaseBinding extends ViewDataBinding {

    // views
    public final androidx.constraintlayout.widget.Barrier barrier;
    public final android.widget.Button button;
    public final android.widget.FrameLayout frameLayout;
    public final androidx.constraintlayout.widget.Guideline guidelineTop;
    public final androidx.constraintlayout.widget.Guideline guidelineBottom;
    public final androidx.constraintlayout.widget.Guideline guidelineStart;
    public final androidx.constraintlayout.widget.Guideline guidelineEnd;
    public final android.widget.ImageView imageFirst;
    public final android.widget.ImageView imageSecond;
    public final android.widget.ImageView imageThird;
    public final android.widget.ImageView imageFourth;
    public final android.widget.TextView titleText;
    public final android.widget.TextView subtitleText;
    // variables
    protected com.cyderix.cyderix.ui.inbox.paywall.InboxPaywallViewModel viewModel;

    /**
     * The views arrive already resolved by the concrete subclass, so this constructor does no
     * lookup of its own. localFieldCount must equal the number of observable fields that subclass
     * registers, because ViewDataBinding sizes its per-field listener storage from it.
     */
    protected CardBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , androidx.constraintlayout.widget.Barrier barrier
            , android.widget.Button button
            , android.widget.FrameLayout frameLayout
            , androidx.constraintlayout.widget.Guideline guidelineTop
            , androidx.constraintlayout.widget.Guideline guidelineBottom
            , androidx.constraintlayout.widget.Guideline guidelineStart
            , androidx.constraintlayout.widget.Guideline guidelineEnd
            , android.widget.ImageView imageFirst
            , android.widget.ImageView imageSecond
            , android.widget.ImageView imageThird
            , android.widget.ImageView imageFourth
            , android.widget.TextView titleText
            , android.widget.TextView subtitleText
    ) {
        // The super call must come first, so the views are stored only after the binding base is
        // set up.
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.button = button;
        this.frameLayout = frameLayout;
        this.guidelineTop = guidelineTop;
        this.guidelineBottom = guidelineBottom;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
    /**
     * Abstract, so the concrete binding decides how a new model marks its views for rebinding.
     * Nothing in this class reads viewModel.
     */
    public abstract void setViewModel(com.cyderix.cyderix.ui.inbox.paywall.InboxPaywallViewModel viewModel);
}
