/*
 * Declares the boost panel's views as public final fields and a slot for the click presenter, and
 * leaves the presenter setter and the binding logic to a concrete subclass. The subclass maps the
 * inflated layout into an array and passes each view to the protected constructor, which stores
 * them so callers can reach views directly instead of looking them up by id. The panel embeds a
 * second binding, boostActiveCampaignPhone. The constructor registers that binding as contained,
 * so it is handled together with this one.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.ui.fragments.BoostFragment;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.SquareLight;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public abstract class BoostPanelBinding extends ViewDataBinding {

    /**
     * In BoostPanelBindingImpl the click callback reads this field at click time and does nothing
     * while it is still null.
     */
    protected BoostFragment.HideModeClickHandler presenter;

    public final AdapterLinearLayout adapterLinearLayoutHistory;

    public final ImageView imageViewBackground;

    public final ImageView imageViewBoostWedge;

    public final SquareLight lastLight;

    /**
     * This is the binding of an included layout rather than a plain view, so its own views are
     * reached through it. It is invalidated and re-bound together with this panel.
     */
    public final BoostResultsBinding boostActiveCampaignPhone;

    public final RelativeLayout boostButton;

    public final RelativeLayout rootLayout;

    public final LinearLayout layoutBoostHistory;

    public final LinearLayout layoutBoostInfo;

    public final LinearLayout layoutBoostingUp;

    public final FrameLayout layoutCoinCount;

    public final ConstrainedFrameLayout layoutConstrainedLayout;

    public final LinearLayout layoutNoBoostHistory;

    public final LinearLayout layoutSquareLights;

    public final ProgressBar progressBarBoostHistory;

    public final ProgressButton progressButtonSeeMoreBoostHistory;

    public final View progressView;

    public final TextView textViewBoostButtonTitle;

    public final TextView textViewBoostsLeft;

    public final TextView textViewCoinCount;

    public final TextView textViewGetNoticed;

    public final TextView textViewReceiveMoreViews;

    public final UserImageView userImageView;

    /**
     * localFieldCount is the number of observable fields the subclass tracks. The remaining
     * arguments are views that have already been found, stored exactly as passed, so the subclass
     * must supply them in this positional order.
     */
    protected BoostPanelBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                                AdapterLinearLayout adapterLinearLayoutHistory, ImageView imageViewBackground,
                                ImageView imageViewBoostWedge, SquareLight lastLight,
                                BoostResultsBinding boostActiveCampaignPhone, RelativeLayout boostButton,
                                RelativeLayout rootLayout, LinearLayout layoutBoostHistory, LinearLayout layoutBoostInfo,
                                LinearLayout layoutBoostingUp, FrameLayout layoutCoinCount,
                                ConstrainedFrameLayout layoutConstrainedLayout, LinearLayout layoutNoBoostHistory,
                                LinearLayout layoutSquareLights, ProgressBar progressBarBoostHistory,
                                ProgressButton progressButtonSeeMoreBoostHistory, View progressView,
                                TextView textViewBoostButtonTitle, TextView textViewBoostsLeft,
                                TextView textViewCoinCount, TextView textViewGetNoticed,
                                TextView textViewReceiveMoreViews, UserImageView userImageView) {
        super(bindingComponent, view, localFieldCount);
        this.adapterLinearLayoutHistory = adapterLinearLayoutHistory;
        this.imageViewBackground = imageViewBackground;
        this.imageViewBoostWedge = imageViewBoostWedge;
        this.lastLight = lastLight;
        this.boostActiveCampaignPhone = boostActiveCampaignPhone;
        // Registers the included binding as a child of this one, so that its rebind requests are
        // routed through this panel.
        setContainedBinding(this.boostActiveCampaignPhone);
        this.boostButton = boostButton;
        this.rootLayout = rootLayout;
        this.layoutBoostHistory = layoutBoostHistory;
        this.layoutBoostInfo = layoutBoostInfo;
        this.layoutBoostingUp = layoutBoostingUp;
        this.layoutCoinCount = layoutCoinCount;
        this.layoutConstrainedLayout = layoutConstrainedLayout;
        this.layoutNoBoostHistory = layoutNoBoostHistory;
        this.layoutSquareLights = layoutSquareLights;
        this.progressBarBoostHistory = progressBarBoostHistory;
        this.progressButtonSeeMoreBoostHistory = progressButtonSeeMoreBoostHistory;
        this.progressView = progressView;
        this.textViewBoostButtonTitle = textViewBoostButtonTitle;
        this.textViewBoostsLeft = textViewBoostsLeft;
        this.textViewCoinCount = textViewCoinCount;
        this.textViewGetNoticed = textViewGetNoticed;
        this.textViewReceiveMoreViews = textViewReceiveMoreViews;
        this.userImageView = userImageView;
    }

    /**
     * Stores the handler for boost button clicks; the shown implementation also marks a dirty bit
     * and schedules a rebind.
     */
    public abstract void setPresenter(BoostFragment.HideModeClickHandler presenter);
}
