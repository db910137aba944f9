/*
 * Holds one ProgressBar handle. A subclass locates the view and passes it to the protected
 * constructor, which forwards the root and field count to ViewDataBinding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressBarBinding extends ViewDataBinding {
    public final ProgressBar progressBar;

    protected ProgressBarBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ProgressBar progressBar) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
    }
}
