/*
 * Holds the views of a visibility-choice screen: a RadioGroup with three radio buttons and a
 * header text view, which a concrete subclass finds and passes in. No data variable is declared,
 * so selection is handled by the code that uses these fields.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class VisibilityBinding extends ViewDataBinding {

    public final TextView textViewHeader;

    public final RadioButton radioButtonBoost;

    public final RadioGroup radioGroupVisibility;

    public final RadioButton radioButtonSeek;

    public final RadioButton radioButtonSneak;

    protected VisibilityBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView textViewHeader, RadioButton radioButtonBoost, RadioGroup radioGroupVisibility, RadioButton radioButtonSeek, RadioButton radioButtonSneak) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textViewHeader = textViewHeader;
        this.radioButtonBoost = radioButtonBoost;
        this.radioGroupVisibility = radioGroupVisibility;
        this.radioButtonSeek = radioButtonSeek;
        this.radioButtonSneak = radioButtonSneak;
    }
}
