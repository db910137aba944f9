/*
 * Tells ButterKnife how to bind the credit card form fragment: bind creates a
 * StoreCreditCardFormFragment_ViewBinding, which fills the fragment's views and is handed back as
 * the Unbinder that later clears them.
 */
package com.cyderix.cyderix.ui.fragments.store;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StoreCreditCardFormFragment_ViewBinder implements ViewBinder<StoreCreditCardFormFragment> {
    @Override
    public Unbinder bind(Finder finder, StoreCreditCardFormFragment target, Object source) {
        return new StoreCreditCardFormFragment_ViewBinding<>(target, finder, source);
    }
}
