/*
 * Abstract holder for a layout that includes one MutualUserBinding, which it exposes and registers
 * as a contained binding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class MutualUserContainerBinding extends ViewDataBinding {
    @NonNull
    public final MutualUserBinding mutualUserBinding;

    protected MutualUserContainerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            MutualUserBinding mutualUserBinding) {
        super(bindingComponent, root, localFieldCount);
        this.mutualUserBinding = mutualUserBinding;
        // Registering the child as a contained binding routes its rebind requests through this
        // parent instead of scheduling them on their own.
        setContainedBinding(this.mutualUserBinding);
    }

}
