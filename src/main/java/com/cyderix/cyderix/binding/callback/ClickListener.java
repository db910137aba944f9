/*
 * Adapts a View click into a ClickHandler call that also carries the position fixed when this
 * listener was built, so one handler can serve many rows.
 */
package com.cyderix.cyderix.binding.callback;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public interface ClickHandler {
        void onViewClicked(int position, View view);
    }

    final ClickHandler callback;
    final int position;

    public ClickListener(ClickHandler handler, int position) {
        this.callback = handler;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.callback.onViewClicked(position, view);
    }
}
