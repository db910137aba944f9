/*
 * Keeps the DialogInterface passed to its constructor in a private final field that has no getter.
 */
package com.cyderix.cyderix.events;

import android.content.DialogInterface;

public final class DialogDismissEvent {
    private final DialogInterface dialog;

    public DialogDismissEvent(DialogInterface dialog) {
        this.dialog = dialog;
    }
}
