/*
 * Gives typed access to the option button of the quick hello list item layout and creates the
 * binding by inflating that layout. The three-argument inflate uses the default binding component.
 * Both overloads go through DataBindingUtil, which picks the concrete binding for the layout and
 * returns it cast to this type.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public abstract class QuickHelloOptionBinding extends ViewDataBinding {

    public final Button optionButton;

    protected QuickHelloOptionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button optionButton) {
        super(bindingComponent, root, localFieldCount);
        this.optionButton = optionButton;
    }

    public static QuickHelloOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static QuickHelloOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (QuickHelloOptionBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_quick_hello_option, root, attachToRoot, bindingComponent);
    }
}
