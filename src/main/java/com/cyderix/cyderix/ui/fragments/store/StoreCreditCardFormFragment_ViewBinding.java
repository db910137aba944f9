/*
 * Looks up the CPF label and the document-id input in the given source and stores them on the
 * fragment's fields. unbind nulls those fields and drops the fragment reference.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class StoreCreditCardFormFragment_ViewBinding<T extends StoreCreditCardFormFragment> implements Unbinder {
    protected T target;

    public StoreCreditCardFormFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.cpfTextView = finder.findRequiredViewAsType(source, R.id.textViewCpf, "field 'cpfTextView'", TextView.class);
        target.cpfEditText = finder.findRequiredViewAsType(source, R.id.editTextDocumentId, "field 'cpfEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.cpfTextView = null;
        target.cpfEditText = null;
        this.target = null;
    }
}
