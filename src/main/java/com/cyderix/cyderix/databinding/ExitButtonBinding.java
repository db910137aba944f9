/*
 * Base binding that exposes one exit button as a public final field, set once by a subclass
 * constructor after the subclass has located the button.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ExitButtonBinding extends ViewDataBinding {

    public final Button exitButton;

    protected ExitButtonBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    , Button exitButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.exitButton = exitButton;
    }

}
