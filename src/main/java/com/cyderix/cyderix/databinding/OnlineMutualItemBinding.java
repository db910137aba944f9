/*
 * Exposes the binding of an included mutual-user layout as mutualItem; the constructor's
 * setContainedBinding call makes this binding the child's container, so the child's rebind
 * requests go through this binding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class OnlineMutualItemBinding extends ViewDataBinding {

    public final MutualUserBinding mutualItem;

    protected OnlineMutualItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , MutualUserBinding mutualItem
    ) {
        super(bindingComponent, root, localFieldCount);
        this.mutualItem = mutualItem;
        setContainedBinding(this.mutualItem);
    }

}
