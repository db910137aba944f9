/*
 * Declares the views and view-model slot of the invisibility upsell list item binding; a concrete
 * subclass passes the mapped views into the constructor and implements setViewModel. bind and
 * bindWithComponent attach to an already inflated view of this layout, and bind goes through the
 * default component.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.invisibility.GraphicCardViewModel;

public abstract class InvisibilityUpsellListItemBinding extends ViewDataBinding {

    public final Button buttonAction;
    public final Guideline guidelineStart;
    public final Guideline guidelineEnd;
    public final ImageView imageUpsell;
    public final TextView textDescription;
    public final TextView textTitle;
    public final ConstraintLayout rootContainer;
    /**
     * Set through the subclass's setViewModel and read when the subclass binds.
     */
    protected GraphicCardViewModel viewModel;

    public static InvisibilityUpsellListItemBinding bind(View view) {
        // The default component is null when the app has not set one.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    public static InvisibilityUpsellListItemBinding bindWithComponent(View view, DataBindingComponent bindingComponent) {
        // The cast is valid only when the view was inflated from this layout.
        return (InvisibilityUpsellListItemBinding) bind(bindingComponent, view, R.layout.vertical_views_invisibility_upsell_list_item);
    }

    /**
     * localFieldCount reserves the slots for observables the subclass registers; the two
     * guidelines are stored like any other mapped view.
     */
    protected InvisibilityUpsellListItemBinding(DataBindingComponent dataBindingComponent, View view, int localFieldCount, Button buttonAction, Guideline guidelineStart, Guideline guidelineEnd, ImageView imageUpsell, TextView textDescription, TextView textTitle, ConstraintLayout rootContainer) {
        super(dataBindingComponent, view, localFieldCount);
        this.buttonAction = buttonAction;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.imageUpsell = imageUpsell;
        this.textDescription = textDescription;
        this.textTitle = textTitle;
        this.rootContainer = rootContainer;
    }

    /**
     * Abstract, so each concrete binding decides how a new model is stored and rebound.
     */
    public abstract void setViewModel(GraphicCardViewModel graphicCardViewModel);

}
