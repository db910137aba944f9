package com.cyderix.cyderix.ui.app;

import android.content.Context;

import org.holoeverywhere.app.AlertDialog;

/**
 * The app's HoloEverywhere alert: AlertDialog.Builder.setAlertDialogClass(ZAlertDialog.class) makes
 * the builder create it through the (Context, int theme) constructor, and callers cast the result
 * to set the custom title, message and buttons.
 */
public class ZAlertDialog extends AlertDialog {

    public ZAlertDialog(Context context, int theme) {
        super(context, theme);
    }
}
