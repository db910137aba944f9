/*
 * Stores the given DialogInterface in a private final field; the class declares no accessor.
 */
package com.cyderix.cyderix.events;

import android.content.DialogInterface;

public final class DialogCancelEvent {
    private final DialogInterface dialog;

    public DialogCancelEvent(DialogInterface dialog) {
        this.dialog = dialog;
    }
}
