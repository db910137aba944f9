/*
 * Implements SpinnerSelectionListener by forwarding each selected key, with the spinner and an
 * index fixed at construction, to a SelectionCallback.
 */
package com.cyderix.cyderix.binding.callback;

import com.cyderix.cyderix.ui.bindings.BindingAdapters.SpinnerSelectionListener;
import com.cyderix.cyderix.ui.widgets.FormSpinner;

/**
 * Forwards spinner selections to a callback together with a fixed index.
 */
public final class ViewAction implements SpinnerSelectionListener {
    public interface SelectionCallback {
        void onSelection(int position, FormSpinner view, int key);
    }

    final SelectionCallback callback;
    final int index;

    public ViewAction(SelectionCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onSpinnerItemSelected(FormSpinner view, int key) {
        // The stored index goes first, so a callback shared by several spinners can tell which one
        // fired.
        this.callback.onSelection(this.index, view, key);
    }
}
