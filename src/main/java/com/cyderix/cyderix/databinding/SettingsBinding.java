/*
 * Abstract data-binding holder for a settings form that includes a save/cancel layout as a child
 * binding and exposes first- and last-name fields; the EditText here is the app's own widget
 * class.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.EditText;

public abstract class SettingsBinding extends ViewDataBinding {
    @NonNull
    public final SaveCancelBinding saveCancelBinding;
    @NonNull
    public final EditText firstNameField;
    @NonNull
    public final EditText lastNameField;

    protected SettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            SaveCancelBinding saveCancelBinding, EditText firstNameField, EditText lastNameField) {
        super(bindingComponent, root, localFieldCount);
        this.saveCancelBinding = saveCancelBinding;
        // Registered as a contained binding so the child's rebind requests go through this parent;
        // SettingsFragmentBinding then forwards invalidation and binding to it.
        setContainedBinding(this.saveCancelBinding);

        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
    }

}
