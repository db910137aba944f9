/*
 * Binds a PremiumMessagingAddonView's header, price, payment and upsell prompt text views to the
 * target's fields by id through Butterknife, and fails if any view is missing or is not a
 * TextView. unbind nulls the four fields and can run only once per binding.
 */
package com.cyderix.cyderix.ui.views.store;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class PremiumMessagingAddonView_ViewBinding<T extends PremiumMessagingAddonView> implements Unbinder {
    protected T target;

    public PremiumMessagingAddonView_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.headerTV = finder.findRequiredViewAsType(source, R.id.headerTV, "field 'headerTV'", TextView.class);
        target.addOnPrice = finder.findRequiredViewAsType(source, R.id.addOnPrice, "field 'addOnPrice'", TextView.class);
        target.addOnEasyPayment = finder.findRequiredViewAsType(source, R.id.addOnOneEasyPayment, "field 'addOnEasyPayment'", TextView.class);
        target.upsellPrompt = finder.findRequiredViewAsType(source, R.id.upsellPrompt, "field 'upsellPrompt'", TextView.class);
    }

    @Override
    public void unbind() {
        T t = this.target;
        // target doubles as the cleared flag, so a second unbind throws here rather than clearing
        // the fields again.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.headerTV = null;
        t.addOnPrice = null;
        t.addOnEasyPayment = null;
        t.upsellPrompt = null;
        this.target = null;
    }
}
