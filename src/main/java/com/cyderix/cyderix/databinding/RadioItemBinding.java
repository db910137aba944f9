/*
 * Abstract data-binding holder for a selectable item made of a check image and a radio button,
 * with no binding variables. UpgradeItemBinding in this document extends it and passes in the two
 * views it finds by resource id.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class RadioItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageCheck;
    @NonNull
    public final RadioButton radioUpgradeItem;

    protected RadioItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView imageCheck, RadioButton radioUpgradeItem) {
        super(bindingComponent, root, localFieldCount);
        this.imageCheck = imageCheck;
        this.radioUpgradeItem = radioUpgradeItem;
    }
}
