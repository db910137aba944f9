/*
 * Forwards every click to a Kotlin Function1, passing the clicked view and ignoring its return
 * value, so one lambda can serve several views and tell them apart by the argument.
 */
package com.cyderix.cyderix.ui.views.store;

import android.view.View;

import kotlin.jvm.functions.Function1;

final class ViewClickAdapter implements android.view.View.OnClickListener {

    private final Function1 action;

    ViewClickAdapter(Function1 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.invoke(view);
    }
}
