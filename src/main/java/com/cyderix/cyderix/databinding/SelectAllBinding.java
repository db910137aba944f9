/*
 * Holds a select-all row: a check box, its label and the LinearLayout around them, which the
 * subclass uses as the root view. No data variable is declared, so callers drive the check box
 * themselves.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class SelectAllBinding extends ViewDataBinding {

    public final CheckBox checkBoxSelectAll;

    public final LinearLayout layoutSelectAll;

    public final TextView textViewSelectAll;

    protected SelectAllBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, CheckBox checkBoxSelectAll, LinearLayout layoutSelectAll, TextView textViewSelectAll) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBoxSelectAll = checkBoxSelectAll;
        this.layoutSelectAll = layoutSelectAll;
        this.textViewSelectAll = textViewSelectAll;
    }
}
