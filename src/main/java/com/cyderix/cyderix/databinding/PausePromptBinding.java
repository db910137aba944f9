/*
 * Declares the binding for the account_pausing_confirmation layout: public references to a
 * ProgressButton and two text views, and no binding variables. The inflate overloads create a new
 * view tree and the bind overloads wrap an existing one. In each pair, the shorter form supplies
 * DataBindingUtil's default component and delegates to the longer form.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

/**
 * Binding of account_pausing_confirmation: the pausing description, the question and the confirm button.
 */
public abstract class PausePromptBinding extends ViewDataBinding {
    /**
     * Assigned once in the constructor; no binding expression sets these views, so their text and
     * state come from the code that holds the binding.
     */
    public final ProgressButton progressButton;
    public final TextView textViewPausingDescription;
    public final TextView textViewQuestion;

    protected PausePromptBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ProgressButton progressButton, TextView textViewPausingDescription, TextView textViewQuestion) {
        super(bindingComponent, root, localFieldCount);
        this.progressButton = progressButton;
        this.textViewPausingDescription = textViewPausingDescription;
        this.textViewQuestion = textViewQuestion;
    }

    public static PausePromptBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The generic DataBindingUtil.inflate returns the binding for this layout id, which the return
     * type narrows to this class.
     */
    public static PausePromptBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.account_pausing_confirmation, root, attachToRoot, component);
    }

    public static PausePromptBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast is needed because the base bind returns a plain ViewDataBinding.
     */
    public static PausePromptBinding bind(View view, DataBindingComponent component) {
        return (PausePromptBinding) bind(component, view, R.layout.account_pausing_confirmation);
    }
}
