/*
 * Holds typed references to an upsell block's icon, title and description views, which a subclass
 * resolves and passes to the protected constructor to store once.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class UpsellBinding extends ViewDataBinding {

    public final ImageView upsellIconImage;

    public final TextView upsellDescText;

    public final TextView upsellTitleText;

    /**
     * The description comes before the title in the parameter list, so callers must pass them in
     * that order.
     */
    protected UpsellBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView upsellIconImage
        , TextView upsellDescText
        , TextView upsellTitleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.upsellIconImage = upsellIconImage;
        this.upsellDescText = upsellDescText;
        this.upsellTitleText = upsellTitleText;
    }

}
