/*
 * A DialogFragment that builds its dialog from fields filled by MessageDialogBuilder, since its
 * private setters are reachable only from that nested builder. onCreateDialog adds default texts
 * for the INFO, ALERT and CONFIRMATION types, and for CUSTOM with a dialog returns the supplied
 * dialog unchanged. The fields are not saved in the fragment state, so a recreated instance has no
 * type and removes itself. isSameDialog compares content so BaseFragment.showDialogFragment can
 * skip showing a duplicate, and the dismiss and cancel callbacks are forwarded to the optional
 * listeners after the default handling.
 */
package com.cyderix.cyderix.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.ViewUtils;

/**
 * Dialog fragment configured only through MessageDialogBuilder; every field can be null, and one
 * restored without its dialogType is dismissed (onCreate).
 */
public class MessageDialogFragment extends DialogFragment {
    /**
     * Only used when dialogType is CUSTOM; onCreateDialog then returns this object as is.
     */
    @Nullable private Dialog dialog;
    @Nullable private DialogType dialogType;
    @Nullable private String message;
    @Nullable private String positiveButtonText;
    @Nullable private String neutralButtonText;
    @Nullable private String negativeButtonText;
    @Nullable private DialogInterface.OnDismissListener dismissListener;
    @Nullable private DialogInterface.OnCancelListener cancelListener;
    @Nullable private DialogInterface.OnClickListener clickListener;
    /**
     * Kept so onCreateDialog can apply it to the AlertDialog it builds.
     */
    private boolean cancelable;

    /**
     * Compares type, custom dialog, message and the three button texts; listeners and cancelable
     * are ignored, so two ALERTs with the same message count as the same even with different click
     * handlers.
     */
    public boolean isSameDialog(DialogFragment otherFragment) {
        if (this == otherFragment) {
            return true;
        }
        // An exact class check, so a subclass instance never matches a plain
        // MessageDialogFragment.
        if (otherFragment == null || getClass() != otherFragment.getClass()) {
            return false;
        }

        MessageDialogFragment otherDialog = (MessageDialogFragment)otherFragment;
        return dialogType == otherDialog.dialogType &&
                (dialog != null ? dialog.equals(otherDialog.dialog) : otherDialog.dialog == null) &&
                (message != null ? message.equals(otherDialog.message) : otherDialog.message == null) &&
                (negativeButtonText != null ? negativeButtonText.equals(otherDialog.negativeButtonText) : otherDialog.negativeButtonText == null) &&
                (neutralButtonText != null ? neutralButtonText.equals(otherDialog.neutralButtonText) : otherDialog.neutralButtonText == null) &&
                (positiveButtonText != null ? positiveButtonText.equals(otherDialog.positiveButtonText) : otherDialog.positiveButtonText == null);
    }

    /**
     * Overridden to keep a copy, since the flag must also reach the AlertDialog built in
     * onCreateDialog.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    private void setDialogType(@Nullable DialogType dialogType) {
        this.dialogType = dialogType;
    }

    private void setDialog(@Nullable Dialog dialog) {
        this.dialog = dialog;
    }

    private void setMessage(@Nullable String message) {
        this.message = message;
    }

    private void setPositiveButtonText(@Nullable String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    private void setNeutralButtonText(@Nullable String neutralButtonText) {
        this.neutralButtonText = neutralButtonText;
    }

    private void setNegativeButtonText(@Nullable String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    private void setClickListener(@Nullable DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void setDismissListener(@Nullable DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void setCancelListener(@Nullable DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Restored with its activity (the phone turned), the dialog has lost its texts and listeners,
     * so it goes rather than show empty.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh instance from the builder never has a saved state, so only a recreated one with
        // no type is removed here.
        if (savedInstanceState != null && dialogType == null) {
            // Turned off first so the dialog machinery does not try to create or show a dialog for
            // this instance.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no type the base DialogFragment dialog is used.
        if (dialogType == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        String finalMessage = message;
        String finalNeutralButtonText = neutralButtonText;
        String finalPositiveButtonText = positiveButtonText;
        String finalNegativeButtonText = negativeButtonText;

        // Defaults fill only texts left null: INFO gets OK, ALERT gets a generic error message and
        // OK, CONFIRMATION gets No and Yes, and CUSTOM gets none.
        switch (dialogType) {
            case INFO:
                if (finalNeutralButtonText == null) {
                    finalNeutralButtonText = getString(R.string.OK);
                }
                break;

            case ALERT:
                if (finalMessage == null) {
                    finalMessage = getString(R.string.something_went_wrong_try_again);
                }
                if (finalNeutralButtonText == null) {
                    finalNeutralButtonText = getString(R.string.OK);
                }
                break;

            case CONFIRMATION:
                if (finalNegativeButtonText == null) {
                    finalNegativeButtonText = getString(R.string.No);
                }
                if (finalPositiveButtonText == null) {
                    finalPositiveButtonText = getString(R.string.Yes);
                }
                break;
        }

        // A CUSTOM type without a dialog falls through and gets a plain AlertDialog built from
        // whatever texts were set.
        if (dialogType == DialogType.CUSTOM && dialog != null) {
            return dialog;
        }

        AlertDialog dialog;

        // Android 5.0 and up! (material)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder((Context) getActivity(), R.style.DialogMaterial).create();
        } else {
            dialog = new AlertDialog.Builder((Context) getActivity()).create();
        }

        // Styling runs before the texts and buttons are set.
        ViewUtils.styleDialog(dialog);

        dialog.setCancelable(cancelable);
        dialog.setMessage(finalMessage);
        // All three buttons share one clickListener, which tells them apart by the which argument;
        // a null text is passed to setButton as is.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, finalPositiveButtonText, clickListener);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, finalNeutralButtonText, clickListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, finalNegativeButtonText, clickListener);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base handling runs before the caller's listener.
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called for back-press or outside-touch cancellation; cancelListener stays null for built
        // fragments since the builder never sets it.
        super.onCancel(dialog);

        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // Listener cleanup runs before super clears the view.
        ViewListenerTracker.cleanUpView(getView());
        super.onDestroyView();
    }

    /**
     * Picks the defaults used in onCreateDialog, and CUSTOM also allows a caller-built dialog.
     */
    public enum DialogType {
        INFO, ALERT, CONFIRMATION, CUSTOM
    }

    /**
     * Collects the settings and copies them into a new fragment on build(); each call to build()
     * gives a separate instance.
     */
    public static final class MessageDialogBuilder {
        @NonNull
        private final DialogType dialogType;
        @Nullable
        private Dialog dialog;
        @Nullable
        private String message;
        @Nullable
        private String positiveButtonText;
        @Nullable
        private String neutralButtonText;
        @Nullable
        private String negativeButtonText;
        @Nullable
        private DialogInterface.OnClickListener clickListener;
        @Nullable
        private DialogInterface.OnDismissListener dismissListener;
        @Nullable
        private DialogInterface.OnCancelListener cancelListener;
        private boolean cancelable;

        public MessageDialogBuilder(@NonNull DialogType dialogType) {
            this.dialogType = dialogType;

            // No builder method changes this, so every built fragment is cancelable.
            cancelable = true;
        }

        /**
         * Only used by onCreateDialog when the type is CUSTOM.
         */
        public MessageDialogBuilder setDialog(@NonNull Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        /**
         * Null or empty text is ignored, so an earlier message stays, and with none the ALERT
         * default text applies.
         */
        public MessageDialogBuilder setMessage(@Nullable String message) {
            if (!TextUtils.isEmpty(message)) {
                this.message = message;
            }
            return this;
        }

        public MessageDialogBuilder setPositiveButton(@NonNull String title) {
            this.positiveButtonText = title;

            return this;
        }

        public MessageDialogBuilder setNeutralButton(@NonNull String title) {
            this.neutralButtonText = title;

            return this;
        }

        public MessageDialogBuilder setNegativeButton(@NonNull String title) {
            this.negativeButtonText = title;

            return this;
        }

        public MessageDialogBuilder setClickListener(@NonNull DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;

            return this;
        }

        public MessageDialogBuilder setDismissListener(@NonNull DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;

            return this;
        }

        /**
         * Copies every field through the fragment's private setters, including the cancelable flag
         * through the overridden setCancelable.
         */
        public MessageDialogFragment build() {
            MessageDialogFragment fragment = new MessageDialogFragment();

            fragment.setDialogType(dialogType);
            fragment.setDialog(dialog);
            fragment.setCancelable(cancelable);
            fragment.setMessage(message);
            fragment.setPositiveButtonText(positiveButtonText);
            fragment.setNeutralButtonText(neutralButtonText);
            fragment.setNegativeButtonText(negativeButtonText);
            fragment.setClickListener(clickListener);
            fragment.setDismissListener(dismissListener);
            fragment.setCancelListener(cancelListener);

            return fragment;
        }
    }
}
