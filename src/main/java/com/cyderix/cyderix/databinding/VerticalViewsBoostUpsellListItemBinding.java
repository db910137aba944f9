/*
 * Declares the views and the BoostViewHolder slot of the boost upsell list item binding; a
 * concrete subclass maps the layout and passes each view into the constructor in the order given
 * there. It is abstract and has no bind helpers, so instances come only from a subclass
 * constructor.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.ui.searchcards.BoostViewHolder;

public abstract class VerticalViewsBoostUpsellListItemBinding extends ViewDataBinding {

    public final Button button;
    public final View cardDetails;
    public final FloatingActionButton floatingButton;
    public final ImageView upsellImage;
    public final ImageView userImage;
    public final TextView textDescription;
    public final TextView textTitle;
    public final TextView textUpsellPrimary;
    public final TextView textUpsellSecondary;
    public final ConstraintLayout upsellContainer;
    /**
     * Read by the concrete binding when a button is clicked, so the holder present at click time
     * is the one that receives the event.
     */
    protected BoostViewHolder viewModel;

    /**
     * upsellImage comes before userImage here, and a subclass passing mapped slots must keep that
     * order.
     */
    protected VerticalViewsBoostUpsellListItemBinding(DataBindingComponent dataBindingComponent, View view, int localFieldCount, Button button, View cardDetails, FloatingActionButton floatingButton, ImageView upsellImage, ImageView userImage, TextView textDescription, TextView textTitle, TextView textUpsellPrimary, TextView textUpsellSecondary, ConstraintLayout upsellContainer) {
        super(dataBindingComponent, view, localFieldCount);
        this.button = button;
        this.cardDetails = cardDetails;
        this.floatingButton = floatingButton;
        this.upsellImage = upsellImage;
        this.userImage = userImage;
        this.textDescription = textDescription;
        this.textTitle = textTitle;
        this.textUpsellPrimary = textUpsellPrimary;
        this.textUpsellSecondary = textUpsellSecondary;
        this.upsellContainer = upsellContainer;
    }

    /**
     * Abstract, so the subclass controls how a new holder is stored and whether a rebind is
     * scheduled.
     */
    public abstract void setViewModel(BoostViewHolder viewHolder);

}
