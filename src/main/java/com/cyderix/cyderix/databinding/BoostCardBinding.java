/*
 * Declares the view fields and view-model slot of the boost upsell card binding; a concrete
 * subclass supplies the constructor arguments and the setViewModel body. The static methods attach
 * to an already inflated view: bind uses the default component, and bindWithComponent names the
 * layout so the library can check the view and create the concrete binding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.searchcards.BoostViewModel;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public abstract class BoostCardBinding extends ViewDataBinding {

    public final Button buttonAction;
    public final ImageView imageBoostWedge;
    public final ImageView imageBadge;
    public final FrameLayout layoutGraphic;
    public final TextView textDescription;
    public final TextView textTitle;
    public final ConstraintLayout upsellContainer;
    public final UserImageView userImage;
    /**
     * Protected so the concrete binding can read it while binding and on clicks; it is set through
     * setViewModel.
     */
    protected BoostViewModel viewModel;

    public static BoostCardBinding bind(View view) {
        // Uses the app-wide default component, which is null if none was set.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    public static BoostCardBinding bindWithComponent(View view, DataBindingComponent bindingComponent) {
        // The cast holds only if the view was inflated from this layout; the generic bind returns
        // a ViewDataBinding for the layout id it is given.
        return (BoostCardBinding) bind(bindingComponent, view, R.layout.vertical_views_card_upsell_boost);
    }

    protected BoostCardBinding(DataBindingComponent dataBindingComponent, View view, int localFieldCount, Button buttonAction, ImageView imageBoostWedge, ImageView imageBadge, FrameLayout layoutGraphic, TextView textDescription, TextView textTitle, ConstraintLayout upsellContainer, UserImageView userImage) {
        // localFieldCount sizes the slots for the observables the subclass registers later through
        // updateRegistration.
        super(dataBindingComponent, view, localFieldCount);
        this.buttonAction = buttonAction;
        this.imageBoostWedge = imageBoostWedge;
        this.imageBadge = imageBadge;
        this.layoutGraphic = layoutGraphic;
        this.textDescription = textDescription;
        this.textTitle = textTitle;
        this.upsellContainer = upsellContainer;
        this.userImage = userImage;
    }

    /**
     * Each implementation decides how the new model is stored and when the views are rebound.
     */
    public abstract void setViewModel(BoostViewModel boostViewModel);

}
