/*
 * Holds direct references to the views of a card-stack screen and the CarouselCardViewModel it is
 * bound to. The views are two floating action buttons, a ZCardStack, five ConstraintLayout
 * guidelines, four images, a loading frame with a progress bar, an overlay and four text views. A
 * concrete subclass finds these views, passes them to the constructor and implements setViewModel.
 * This class only stores what it is given.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;
import com.cyderix.cyderix.ui.widgets.ZCardStack;

public abstract class CardStackBinding extends ViewDataBinding {
    /**
     * Every view field is public and final, so callers reach a view directly without findViewById,
     * but the reference cannot change once the constructor has run.
     */
    public final FloatingActionButton likeButton;
    public final FloatingActionButton passButton;
    public final ZCardStack cardStack;
    /**
     * Guidelines position other views inside a ConstraintLayout and draw nothing themselves.
     */
    public final Guideline guidelineLeft;
    public final Guideline guidelineRight;
    public final Guideline guidelineTop;
    public final Guideline guidelineBottom;
    public final Guideline guidelineFooter;
    public final ImageView imageLeft;
    public final ImageView imageRight;
    public final ImageView imageTop;
    public final ImageView imageBottom;
    public final FrameLayout loadingContainer;
    public final ProgressBar progressBar;
    public final View overlayView;
    public final TextView textTitle;
    public final TextView textSubtitle;
    public final TextView textFooter;
    public final TextView textCount;
    // variables
    protected CarouselCardViewModel mViewModel;

    /**
     * The view arguments come in the same order as the fields above and are stored unchanged.
     * localFieldCount tells the data binding base class how many observable listener slots the
     * subclass will use.
     */
    protected CardStackBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , FloatingActionButton likeButton
        , FloatingActionButton passButton
        , ZCardStack cardStack
        , Guideline guidelineLeft
        , Guideline guidelineRight
        , Guideline guidelineTop
        , Guideline guidelineBottom
        , Guideline guidelineFooter
        , ImageView imageLeft
        , ImageView imageRight
        , ImageView imageTop
        , ImageView imageBottom
        , FrameLayout loadingContainer
        , ProgressBar progressBar
        , View overlayView
        , TextView textTitle
        , TextView textSubtitle
        , TextView textFooter
        , TextView textCount
    ) {
        super(bindingComponent, root, localFieldCount);
        this.likeButton = likeButton;
        this.passButton = passButton;
        this.cardStack = cardStack;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.guidelineTop = guidelineTop;
        this.guidelineBottom = guidelineBottom;
        this.guidelineFooter = guidelineFooter;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
        this.loadingContainer = loadingContainer;
        this.progressBar = progressBar;
        this.overlayView = overlayView;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.textFooter = textFooter;
        this.textCount = textCount;
    }
    /**
     * Left abstract so the subclass controls how storing the model into mViewModel marks its views
     * for rebinding.
     */
    public abstract void setViewModel(CarouselCardViewModel ViewModel);
}
