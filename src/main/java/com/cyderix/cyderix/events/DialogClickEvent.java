/*
 * Pairs a DialogInterface with an int value named which. Both fields are private final, and the
 * int is stored without any range check.
 */
package com.cyderix.cyderix.events;

import android.content.DialogInterface;

public final class DialogClickEvent {
    private final DialogInterface dialog;

    private final int which;

    public DialogClickEvent(DialogInterface dialog, int which) {
        this.dialog = dialog;
        this.which = which;
    }
}
