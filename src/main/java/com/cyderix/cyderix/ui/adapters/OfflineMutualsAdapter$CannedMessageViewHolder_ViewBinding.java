/*
 * Sets the canned-message holder's one text field from the source view and clears it on unbind.
 * The lookup fails if the view is absent or not a TextView, and unbind throws if called a second
 * time, since the target is then already null.
 */
package com.cyderix.cyderix.ui.adapters;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class OfflineMutualsAdapter$CannedMessageViewHolder_ViewBinding<T extends OfflineMutualsAdapter.CannedMessageViewHolder> implements Unbinder {
    protected T target;

    public OfflineMutualsAdapter$CannedMessageViewHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.mTextViewCannedMessage = finder.findRequiredViewAsType(source, R.id.text_canned_message, "field 'mTextViewCannedMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTextViewCannedMessage = null;
        this.target = null;
    }
}
