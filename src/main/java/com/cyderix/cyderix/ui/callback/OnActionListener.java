/*
 * Callback contract with a single onDone method that implementers run when notified.
 */
package com.cyderix.cyderix.ui.callback;

public interface OnActionListener {
    void onDone();
}
