/*
 * Abstract data-binding holder that exposes a single ProgressBar and has no variables; a concrete
 * subclass supplies the view and the observed-field count through the constructor.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;

    protected ProgressBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ProgressBar progressBar) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
    }

}
