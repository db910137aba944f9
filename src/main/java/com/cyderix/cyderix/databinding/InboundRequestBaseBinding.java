/*
 * Holds the six views of an inbound request row: a text view, a container for the buttons, and
 * accept and reject buttons that each have an icon. Subclasses locate these views and pass them to
 * the constructor, which stores them in final public fields.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class InboundRequestBaseBinding extends ViewDataBinding {
    public final ImageView acceptIcon;
    public final LinearLayout buttonAcceptRequest;
    public final LinearLayout buttonRejectRequest;
    public final ImageView declineIcon;
    public final LinearLayout inboundRequestButtons;
    public final TextView inboundText;

    /**
     * A subclass must pass the views in exactly this order. The two LinearLayout arguments and the
     * two ImageView arguments could be swapped without any type error.
     */
    protected InboundRequestBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView acceptIcon
        , LinearLayout buttonAcceptRequest
        , LinearLayout buttonRejectRequest
        , ImageView declineIcon
        , LinearLayout inboundRequestButtons
        , TextView inboundText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.acceptIcon = acceptIcon;
        this.buttonAcceptRequest = buttonAcceptRequest;
        this.buttonRejectRequest = buttonRejectRequest;
        this.declineIcon = declineIcon;
        this.inboundRequestButtons = inboundRequestButtons;
        this.inboundText = inboundText;
    }
}
