/*
 * Holds typed references to the image and eight text views of the funnel_guidelines_dialog layout,
 * plus an optional view model, and inflates that layout through DataBindingUtil so callers get
 * this type back. Concrete subclasses supply setModel and the binding pass. This class only stores
 * the views handed to its constructor and exposes the model field through getModel.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.viewmodel.FunnelGuidelinesViewModel;

public abstract class FunnelGuidelinesDialogBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.ImageView imageView;
    public final android.widget.TextView textAction;
    public final android.widget.TextView textBody;
    public final android.widget.TextView textCaption;
    public final android.widget.TextView textDetail;
    public final android.widget.TextView textFootnote;
    public final android.widget.TextView textHeader;
    public final android.widget.TextView textHint;
    public final android.widget.TextView textLabel;
    /**
     * Read by getModel. Nothing in this class assigns it, so it stays null unless it is assigned
     * elsewhere.
     */
    protected FunnelGuidelinesViewModel mModel;

    protected FunnelGuidelinesDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
        android.widget.ImageView imageView, android.widget.TextView textHeader, android.widget.TextView textBody, android.widget.TextView textAction, android.widget.TextView textFootnote, android.widget.TextView textDetail, android.widget.TextView textHint, android.widget.TextView textLabel, android.widget.TextView textCaption) {
        // localFieldCount is forwarded so ViewDataBinding can size its table of observable
        // registrations.
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.textAction = textAction;
        this.textBody = textBody;
        this.textCaption = textCaption;
        this.textDetail = textDetail;
        this.textFootnote = textFootnote;
        this.textHeader = textHeader;
        this.textHint = textHint;
        this.textLabel = textLabel;
    }
    public abstract void setModel(FunnelGuidelinesViewModel Model);
    public FunnelGuidelinesViewModel getModel() {
        return mModel;
    }
    public static FunnelGuidelinesDialogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the app-wide default DataBindingComponent,
        // which is null when none has been set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FunnelGuidelinesDialogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only if DataBindingUtil maps funnel_guidelines_dialog to a subclass of
        // this type; otherwise it throws ClassCastException.
        return (FunnelGuidelinesDialogBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.funnel_guidelines_dialog, root, attachToRoot, bindingComponent);
    }
}
