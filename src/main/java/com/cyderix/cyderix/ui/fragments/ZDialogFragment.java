/*
 * Builds a dialog fragment whose alert is styled by a DialogType: a nested Builder collects the
 * settings and create() copies them through private setters into a new fragment. When the dialog
 * is needed, onCreateDialog fills per-type defaults into local copies. It then either returns a
 * caller-supplied dialog for CUSTOM or builds a ZAlertDialog with a coloured top bar, message and
 * three buttons. ZFragment calls isEqualTo to avoid showing the same popover twice. Dismiss and
 * cancel events reach the caller's listeners after the fragment's own handling.
 */
package com.cyderix.cyderix.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.app.ZAlertDialog;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

@SuppressWarnings("deprecation")
public class ZDialogFragment extends org.holoeverywhere.app.DialogFragment {

    /**
     * Each type except CUSTOM picks a top-bar colour and default button labels in onCreateDialog;
     * CUSTOM only changes the path when a Dialog was supplied.
     */
    public enum DialogType {
        SUCCESS, INFO, ALERT, CONFIRMATION, CUSTOM
    }

    /**
     * Caller-supplied dialog, returned as-is for CUSTOM; for the other types it only takes part in
     * isEqualTo.
     */
    private Dialog dialog;
    /**
     * Own copy of the flag because onCreateDialog applies it to the alert it builds.
     */
    private boolean cancelable;

    /**
     * Null means no message was given; ALERT's default text lives only in a local in
     * onCreateDialog, so this field stays null.
     */
    private String message;
    private String positiveButtonTitle;
    private String neutralButtonTitle;
    private String negativeButtonTitle;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * One listener serves all three buttons; its which argument tells BUTTON_POSITIVE,
     * BUTTON_NEUTRAL and BUTTON_NEGATIVE apart.
     */
    private DialogInterface.OnClickListener onClickListener;
    private DialogInterface.OnCancelListener onCancelListener;

    private DialogType dialogType;

    /**
     * True for the same object, or for the same exact class with matching type, dialog, message
     * and all three button titles; listeners and cancelable are not compared. Example: two ALERT
     * fragments built with setMessage(null) and setMessage("") both hold a null message and so
     * count as equal.
     */
    public boolean isEqualTo(DialogFragment that) {
        if (this == that) {
            return true;
        }

        // Exact class check, so a subclass instance never equals a plain ZDialogFragment.
        if (that == null || getClass() != that.getClass()) {
            return false;
        }

        boolean isEqual = true;

        // The cast cannot fail because the class check above passed.
        ZDialogFragment dialogFragment = (ZDialogFragment) that;

        if (dialogType != dialogFragment.dialogType) {
            isEqual = false;
        } else if (dialog != null ? !dialog.equals(dialogFragment.dialog) : dialogFragment.dialog != null) {
            isEqual = false;
        } else if (message != null ? !message.equals(dialogFragment.message) : dialogFragment.message != null) {
            isEqual = false;
        } else if (negativeButtonTitle != null ? !negativeButtonTitle.equals(dialogFragment.negativeButtonTitle)
                : dialogFragment.negativeButtonTitle != null) {
            isEqual = false;
        } else if (neutralButtonTitle != null ? !neutralButtonTitle.equals(dialogFragment.neutralButtonTitle)
                : dialogFragment.neutralButtonTitle != null) {
            isEqual = false;
        } else if (positiveButtonTitle != null ? !positiveButtonTitle.equals(dialogFragment.positiveButtonTitle)
                : dialogFragment.positiveButtonTitle != null) {
            isEqual = false;
        }

        return isEqual;
    }

    /**
     * Passes the flag to the fragment base and keeps it for onCreateDialog, which sets it again on
     * the built alert.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    /**
     * These private setters are called only from Builder.create, so a fragment's settings are
     * fixed once it has been created.
     */
    private void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    private void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private void setPositiveButtonTitle(String buttonTitle) {
        this.positiveButtonTitle = buttonTitle;
    }

    private void setNeutralButtonTitle(String buttonTitle) {
        this.neutralButtonTitle = buttonTitle;
    }

    private void setNegativeButtonTitle(String buttonTitle) {
        this.negativeButtonTitle = buttonTitle;
    }

    private void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * With no type set, the base dialog is used. Otherwise defaults go into locals so the fields
     * keep the values as given, and a dialog created again recomputes the same defaults.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog;

        if (dialogType == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        }
        else {

            // CUSTOM sets no color, so if it falls through to the alert path this stays 0 and the
            // top bar keeps its layout background.
            int titleResId = 0;

            String message = this.message;
            String neutralButtonTitle = this.neutralButtonTitle;
            String positiveButtonTitle = this.positiveButtonTitle;
            String negativeButtonTitle = this.negativeButtonTitle;

            // Example: CONFIRMATION with nothing set gives a red bar, "No" as the negative and
            // "Yes" as the positive button, no neutral title and a null message. CUSTOM has no
            // case here.
            switch (dialogType) {
                case SUCCESS:
                    titleResId = R.color.green;
                    // SUCCESS and INFO fill in only the neutral title; positive and negative stay
                    // as given.
                    if (neutralButtonTitle == null) {
                        neutralButtonTitle = getString(R.string.Okay);
                    }

                    break;
                case INFO:
                    titleResId = R.color.blue;
                    if (neutralButtonTitle == null) {
                        neutralButtonTitle = getString(R.string.Okay);
                    }
                    break;

                case ALERT:
                    titleResId = R.color.red;
                    // ALERT is the only type with a default message, which
                    // ZFragment.showAlertDialog() depends on when called without text.
                    if (message == null) {
                        message = getString(R.string.something_went_wrong_try_again);
                    }
                    if (neutralButtonTitle == null) {
                        neutralButtonTitle = getString(R.string.Okay);
                    }
                    break;
                case CONFIRMATION:
                    titleResId = R.color.red;
                    if (negativeButtonTitle == null) {
                        negativeButtonTitle = getString(R.string.No);
                    }
                    if (positiveButtonTitle == null) {
                        positiveButtonTitle = getString(R.string.Yes);
                    }
                    break;
            }

            // A supplied CUSTOM dialog skips all styling: this fragment's cancelable flag,
            // message, buttons and click listener are not applied to it.
            if (dialogType == DialogType.CUSTOM && this.dialog != null) {
                dialog = this.dialog;
            } else {
                // The cast depends on setAlertDialogClass making the builder produce a
                // ZAlertDialog.
                ZAlertDialog alertDialog = (ZAlertDialog) new AlertDialog.Builder(getSupportActivity(),
                        R.style.AlertDialog).setAlertDialogClass(ZAlertDialog.class).create();
                dialog = alertDialog;

                // Inflated without a parent and used as the custom title; the background colour is
                // set only when the type chose one.
                View topBar = getLayoutInflater().inflate(R.layout.dialog_top_bar, null);
                if (titleResId != 0) {
                    // Resources.getColor(int) is deprecated, which the class-level
                    // SuppressWarnings covers.
                    topBar.findViewById(R.id.viewTopBarBackground).setBackgroundColor(getResources().getColor(titleResId));
                }
                alertDialog.setCustomTitle(topBar);

                alertDialog.setCancelable(this.cancelable);
                alertDialog.setMessage(message);

                // Null titles are passed through unchanged; every button gets the same click
                // listener.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonTitle, onClickListener);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, neutralButtonTitle, onClickListener);
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonTitle, onClickListener);
            }
        }

        return dialog;
    }

    /**
     * The caller's listener runs after the fragment's own dismissal handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Same order as onDismiss: fragment handling first, then the caller's listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.onCancelListener != null) {
            this.onCancelListener.onCancel(dialog);
        }
    }

    /**
     * Chained setters collect settings. Each create() call returns a new fragment, so one Builder
     * can produce several fragments.
     */
    public static class Builder {

        private Dialog dialog;
        private DialogType dialogType;

        /**
         * Defaults to true, so a dialog is cancelable unless the caller turns it off.
         */
        private boolean cancelable = true;

        private String message;
        private String positiveButtonTitle;
        private String neutralButtonTitle;
        private String negativeButtonTitle;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnClickListener onClickListener;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(DialogType dialogType) {
            this.dialogType = dialogType;
        }

        public Builder setDialog(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Null or empty text is ignored and the earlier value kept, so setMessage("") on an ALERT
         * still shows the default message.
         */
        public Builder setMessage(String message) {
            if (!TextUtils.isEmpty(message)) {
                this.message = message;
            }
            return this;
        }

        public Builder setPositiveButtonTitle(String buttonTitle) {
            this.positiveButtonTitle = buttonTitle;
            return this;
        }

        public Builder setNeutralButtonTitle(String buttonTitle) {
            this.neutralButtonTitle = buttonTitle;
            return this;
        }

        public Builder setNegativeButtonTitle(String buttonTitle) {
            this.negativeButtonTitle = buttonTitle;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public ZDialogFragment create() {
            ZDialogFragment dialogFragment = new ZDialogFragment();
            dialogFragment.setDialogType(this.dialogType);
            dialogFragment.setDialog(this.dialog);
            // Goes through the overridden setCancelable, so the fragment base gets the flag too.
            dialogFragment.setCancelable(this.cancelable);
            dialogFragment.setMessage(this.message);
            dialogFragment.setPositiveButtonTitle(this.positiveButtonTitle);
            dialogFragment.setNeutralButtonTitle(this.neutralButtonTitle);
            dialogFragment.setNegativeButtonTitle(this.negativeButtonTitle);
            dialogFragment.setOnClickListener(this.onClickListener);
            dialogFragment.setOnDismissListener(this.onDismissListener);
            dialogFragment.setOnCancelListener(this.onCancelListener);
            return dialogFragment;
        }
    }
}
