/*
 * Turns a focus change on a View into a FocusCallback call carrying the position captured at
 * construction, so one callback can tell which item gained or lost focus.
 */
package com.cyderix.cyderix.binding.callback;

import android.view.View;

/**
 * FocusChangeAction that tracks position
 */
public final class FocusChangeAction implements View.OnFocusChangeListener {
    public interface FocusCallback {
        void onViewFocusChanged(int position, View view, boolean hasFocus);
    }

    final FocusCallback callback;
    final int position;

    public FocusChangeAction(FocusCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.callback.onViewFocusChanged(position, view, hasFocus);
    }
}
