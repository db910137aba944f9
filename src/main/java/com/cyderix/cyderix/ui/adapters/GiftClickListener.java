/*
 * Wraps a Kotlin one-argument function as a View.OnClickListener, passing the clicked view to it
 * and discarding whatever it returns.
 */
package com.cyderix.cyderix.ui.adapters;

import android.view.View;

import kotlin.jvm.functions.Function1;

final class GiftClickListener implements View.OnClickListener {
    GiftClickListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        this.callback.invoke(v);
    }

    private final Function1 callback;
}
