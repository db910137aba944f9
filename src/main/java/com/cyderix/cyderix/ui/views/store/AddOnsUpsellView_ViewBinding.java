/*
 * Binds an AddOnsUpsellView's select-all checkbox, its label and their container to the target's
 * fields by id through Butterknife, and fails if any view is missing or has the wrong type. unbind
 * nulls those fields and can run only once, throwing IllegalStateException on a second call.
 */
package com.cyderix.cyderix.ui.views.store;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class AddOnsUpsellView_ViewBinding<T extends AddOnsUpsellView> implements Unbinder {
    protected T target;

    public AddOnsUpsellView_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.selectAllCheckbox = finder.findRequiredViewAsType(source, R.id.checkBoxSelectAll, "field 'selectAllCheckbox'", CheckBox.class);
        target.selectAllTextView = finder.findRequiredViewAsType(source, R.id.textViewSelectAll, "field 'selectAllTextView'", TextView.class);
        target.selectAllItemContainer = finder.findRequiredViewAsType(source, R.id.selectAllItemContainer, "field 'selectAllItemContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T t = this.target;
        // target doubles as the cleared flag, because unbind sets it to null as its last step.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.selectAllCheckbox = null;
        t.selectAllTextView = null;
        t.selectAllItemContainer = null;
        this.target = null;
    }
}
