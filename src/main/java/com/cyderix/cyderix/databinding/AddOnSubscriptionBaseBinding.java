/*
 * Abstract holder for an add-on subscription row: a reactivate ProgressButton, a divider View and
 * five TextViews, kept as public final fields. AddOnSubscriptionBinding supplies them from its
 * inflated layout, and this class adds no binding logic.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.ProgressButton;

public abstract class AddOnSubscriptionBaseBinding extends ViewDataBinding {
    public final ProgressButton buttonReactivate;
    public final View divider;
    public final TextView cancelAddOnText;
    public final TextView descriptionText;
    public final TextView expirationDateText;
    public final TextView statusText;
    public final TextView nameText;

    /**
     * Hands the first three arguments to ViewDataBinding and stores the views; the argument order
     * must match the subclass's casts from its bindings array.
     */
    protected AddOnSubscriptionBaseBinding(DataBindingComponent _bindingComponent, View _root,
                                           int _localFieldCount, ProgressButton buttonReactivate, View divider,
                                           TextView cancelAddOnText, TextView descriptionText,
                                           TextView expirationDateText, TextView statusText, TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonReactivate = buttonReactivate;
        this.divider = divider;
        this.cancelAddOnText = cancelAddOnText;
        this.descriptionText = descriptionText;
        this.expirationDateText = expirationDateText;
        this.statusText = statusText;
        this.nameText = nameText;
    }

}
