/*
 * Holds the views and included layout bindings of a carousel card screen as a data-binding base
 * class. The constructor receives each view, already located by a subclass, and stores it in a
 * public final field. It also attaches the three included bindings as children. The card view
 * model and listener are kept in protected fields. Subclasses fill them through the two abstract
 * setters and decide how a new value leads to a rebind.
 */
package com.cyderix.cyderix.databinding;

public abstract class AbstractCarouselBinding extends androidx.databinding.ViewDataBinding {

    public final com.google.android.material.floatingactionbutton.FloatingActionButton primaryButton;

    public final com.google.android.material.floatingactionbutton.FloatingActionButton secondaryButton;

    public final com.google.android.material.floatingactionbutton.FloatingActionButton tertiaryButton;

    public final androidx.cardview.widget.CardView cardView;

    public final com.liulishuo.magicprogresswidget.MagicProgressCircle progressCircle;

    public final com.google.android.material.floatingactionbutton.FloatingActionButton fabAction;

    public final androidx.constraintlayout.widget.Guideline leftGuideline;

    public final androidx.constraintlayout.widget.Guideline rightGuideline;

    public final com.cyderix.cyderix.databinding.CardStackBinding playContent;

    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    public final com.cyderix.cyderix.databinding.UserCardBinding emptyAction;

    public final android.widget.FrameLayout clickFrame;

    public final android.widget.FrameLayout maybeFrame;

    public final com.cyderix.cyderix.databinding.ActionSheetBinding vipContent;

    public final com.airbnb.lottie.LottieAnimationView lottieView;

    public final com.cyderix.cyderix.ui.widgets.MaterialNumberProgressBar progressBar;

    public final android.widget.TextView titleText;

    public final android.widget.TextView subtitleText;

    public final android.view.View bottomBackground;

    /**
     * Protected so that the subclass implementing setViewModel can store the current card view
     * model and read it while binding. It stays null until a value is set.
     */
    protected com.cyderix.cyderix.ui.carousel.CarouselCardViewModel viewModel;

    /**
     * Same arrangement as viewModel, but for the action sheet model set through setListener. It
     * also starts as null.
     */
    protected com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel listener;

    /**
     * A subclass calls this with views it has already found. localFieldCount goes unchanged to
     * ViewDataBinding, which sizes its table of observable registrations from it. The count must
     * therefore cover every local field id the subclass registers.
     */
    protected AbstractCarouselBinding(
            androidx.databinding.DataBindingComponent bindingComponent,
            android.view.View root,
            int localFieldCount,
            com.google.android.material.floatingactionbutton.FloatingActionButton primaryButton,
            com.google.android.material.floatingactionbutton.FloatingActionButton secondaryButton,
            com.google.android.material.floatingactionbutton.FloatingActionButton tertiaryButton,
            androidx.cardview.widget.CardView cardView,
            com.liulishuo.magicprogresswidget.MagicProgressCircle progressCircle,
            com.google.android.material.floatingactionbutton.FloatingActionButton fabAction,
            androidx.constraintlayout.widget.Guideline leftGuideline,
            androidx.constraintlayout.widget.Guideline rightGuideline,
            com.cyderix.cyderix.databinding.CardStackBinding playContent,
            androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            com.cyderix.cyderix.databinding.UserCardBinding emptyAction,
            android.widget.FrameLayout clickFrame,
            android.widget.FrameLayout maybeFrame,
            com.cyderix.cyderix.databinding.ActionSheetBinding vipContent,
            com.airbnb.lottie.LottieAnimationView lottieView,
            com.cyderix.cyderix.ui.widgets.MaterialNumberProgressBar progressBar,
            android.widget.TextView titleText,
            android.widget.TextView subtitleText,
            android.view.View bottomBackground) {
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.cardView = cardView;
        this.progressCircle = progressCircle;
        this.fabAction = fabAction;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.playContent = playContent;
        // Each included layout's binding is registered as a contained child right after its field
        // is set, so it follows this binding's lifecycle owner. Plain views such as contentLayout
        // and clickFrame need no such call.
        setContainedBinding(this.playContent);
        this.contentLayout = contentLayout;
        this.emptyAction = emptyAction;
        setContainedBinding(this.emptyAction);
        this.clickFrame = clickFrame;
        this.maybeFrame = maybeFrame;
        this.vipContent = vipContent;
        setContainedBinding(this.vipContent);
        this.lottieView = lottieView;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bottomBackground = bottomBackground;
    }

    /**
     * The subclass decides where the model is stored, which dirty state it marks and which views
     * it refreshes. The value may be null.
     */
    public abstract void setViewModel(com.cyderix.cyderix.ui.carousel.CarouselCardViewModel viewModel);

    /**
     * Implemented by the subclass in the same way as setViewModel, for the action sheet model.
     */
    public abstract void setListener(com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel listener);
}
