/*
 * Holds typed references to the views of the inbox screen, so callers can reach the top bar, the
 * filter spinner, the message list, the empty state, the boost panel and the paywall container
 * without looking views up by id. A subclass finds each view in the inflated tree and hands it to
 * the protected constructor, which stores it in a final field once. No binding variables or
 * observable fields are declared here, so the class gives view access only and never writes to the
 * views itself.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.ui.widgets.UserImageView;

/**
 * Abstract, so instances come only from a subclass that resolves the views, such as the one that
 * maps them from a bindings array.
 */
public abstract class InboxLayoutBinding extends ViewDataBinding {

    public final Button boostButton;

    public final Button goToSearchButton;

    public final Button playCarouselButton;

    /**
     * Wraps the empty-inbox content and sits inside emptyStateScrollView in the mapped order,
     * which visits the scroll view first at index 9 and this layout at index 10.
     */
    public final ConstrainedFrameLayout emptyInboxLayout;

    public final View dividerView;

    public final ImageView backButtonImage;

    public final ImageView backgroundImage;

    public final ImageView boostWedgeImage;

    public final ImageView deleteImage;

    public final ImageView emptyStateImage;

    /**
     * A Lottie animation view used as the loading indicator; it is distinct from
     * filterTypeSpinner, which is a selection Spinner.
     */
    public final LottieAnimationView progressSpinner;

    public final RecyclerView inboxRecyclerView;

    public final RelativeLayout boostLayout;

    public final RelativeLayout topBarLayout;

    public final ScrollView emptyStateScrollView;

    /**
     * A selection Spinner in the top bar, not a progress indicator.
     */
    public final Spinner filterTypeSpinner;

    public final SwipeRefreshLayout refreshLayout;

    public final TextView editText;

    public final TextView noMessagesText;

    public final TextView suggestedActionText;

    public final UserImageView boostUserImage;

    /**
     * Declared after boostUserImage but passed sixth in the constructor, so field order and
     * parameter order do not match.
     */
    public final FrameLayout boostImageLayout;

    public final FrameLayout paywallContainer;

    /**
     * Parameters are matched by position, not by type alone, so several share a type: three
     * Buttons, five ImageViews and three TextViews. Swapping two of the same type compiles but
     * wires the wrong view, for example putting the back button image into deleteImage.
     */
    protected InboxLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button boostButton
        , Button goToSearchButton
        , Button playCarouselButton
        , ConstrainedFrameLayout emptyInboxLayout
        , View dividerView
        , FrameLayout boostImageLayout
        , FrameLayout paywallContainer
        , ImageView backButtonImage
        , ImageView backgroundImage
        , ImageView boostWedgeImage
        , ImageView deleteImage
        , ImageView emptyStateImage
        , LottieAnimationView progressSpinner
        , RecyclerView inboxRecyclerView
        , RelativeLayout boostLayout
        , RelativeLayout topBarLayout
        , ScrollView emptyStateScrollView
        , Spinner filterTypeSpinner
        , SwipeRefreshLayout refreshLayout
        , TextView editText
        , TextView noMessagesText
        , TextView suggestedActionText
        , UserImageView boostUserImage
    ) {
        // The super call must come first; it records the root view and localFieldCount, the number
        // of observable fields the subclass will track.
        super(bindingComponent, root, localFieldCount);
        this.boostButton = boostButton;
        this.goToSearchButton = goToSearchButton;
        this.playCarouselButton = playCarouselButton;
        this.emptyInboxLayout = emptyInboxLayout;
        this.dividerView = dividerView;
        this.boostImageLayout = boostImageLayout;
        this.paywallContainer = paywallContainer;
        this.backButtonImage = backButtonImage;
        this.backgroundImage = backgroundImage;
        this.boostWedgeImage = boostWedgeImage;
        this.deleteImage = deleteImage;
        this.emptyStateImage = emptyStateImage;
        this.progressSpinner = progressSpinner;
        this.inboxRecyclerView = inboxRecyclerView;
        this.boostLayout = boostLayout;
        this.topBarLayout = topBarLayout;
        this.emptyStateScrollView = emptyStateScrollView;
        this.filterTypeSpinner = filterTypeSpinner;
        this.refreshLayout = refreshLayout;
        this.editText = editText;
        this.noMessagesText = noMessagesText;
        this.suggestedActionText = suggestedActionText;
        this.boostUserImage = boostUserImage;
    }

}
