/*
 * Holds the save button and the cancel text of a save-and-cancel row, which a concrete subclass
 * finds and passes in. No data variable is declared, so callers wire both views directly.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.ProgressButton;

public abstract class SaveCancelBinding extends ViewDataBinding {

    public final ProgressButton buttonSave;

    public final TextView textViewCancel;

    protected SaveCancelBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ProgressButton buttonSave, TextView textViewCancel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonSave = buttonSave;
        this.textViewCancel = textViewCancel;
    }
}
