/*
 * Declares the views of an auto-reply receiving screen and the AutoReplyReceivingViewModel that a
 * concrete subclass binds to them. The views are On and Off radio buttons in a RadioGroup, a
 * submit ProgressButton, and description, status and hint text views. The subclass finds the views
 * and passes them in, and the model arrives later through setViewModel.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.fragments.settings.AutoReplyReceivingFragment.AutoReplyReceivingViewModel;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public abstract class WinkReplyBinding extends ViewDataBinding {

    public final ProgressButton buttonSubmit;

    public final RadioButton radioButtonOn;

    public final RadioButton radioButtonOff;

    public final RadioGroup radioGroupReplay;

    public final TextView textViewDescription;

    /**
     * The subclass reads this during binding and on clicks. It stays null until setViewModel runs,
     * and while it is null both radio buttons are left unchecked.
     */
    protected AutoReplyReceivingViewModel mViewModel;

    public final TextView textViewStatus;

    public final TextView textViewHint;

    protected WinkReplyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ProgressButton buttonSubmit, RadioButton radioButtonOn, RadioButton radioButtonOff, RadioGroup radioGroupReplay, TextView textViewDescription, TextView textViewStatus, TextView textViewHint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonSubmit = buttonSubmit;
        this.radioButtonOn = radioButtonOn;
        this.radioButtonOff = radioButtonOff;
        this.radioGroupReplay = radioGroupReplay;
        this.textViewDescription = textViewDescription;
        this.textViewStatus = textViewStatus;
        this.textViewHint = textViewHint;
    }

    public abstract void setViewModel(AutoReplyReceivingViewModel viewModel);
}
