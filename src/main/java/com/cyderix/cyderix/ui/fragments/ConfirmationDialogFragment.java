package com.cyderix.cyderix.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;

/**
 *  This implementation of DialogFragment is only used to present a simple dialog.
 */
public final class ConfirmationDialogFragment extends DialogFragment {

    /**
     * Fallback target for click, dismiss and cancel events whenever the matching listener field is
     * null. It is filled by member injection, not by the builder.
     */
    public DialogEventForwarder broadcastHandler;

    /**
     * When non-null, onCreateDialog returns this dialog as is and ignores title, message, buttons,
     * cancelable and the click listener.
     */
    private Dialog dialog;
    private String title;
    private String message;
    private String positiveButton;
    private String neutralButton;
    private String negativeButton;
    private boolean cancelable = true;
    private DialogInterface.OnClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Collects settings and copies them into a new fragment on build(). No builder method fills
     * neutralButton, so build() always passes null for it.
     */
    public static final class ConfirmationDialogBuilder {

        private String title;
        private String message;
        private String positiveButton;
        private String neutralButton;
        private String negativeButton;
        private boolean cancelable = true;
        private DialogInterface.OnClickListener clickListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        @NonNull
        public ConfirmationDialogBuilder setTitle(@NonNull final String title) {
            this.title = title;
            return this;
        }

        @NonNull
        public ConfirmationDialogBuilder setMessage(@NonNull final String message) {
            this.message = message;
            return this;
        }

        @NonNull
        public ConfirmationDialogBuilder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        @NonNull
        public ConfirmationDialogBuilder setPositiveButton(@NonNull final String title) {
            this.positiveButton = title;
            return this;
        }

        @NonNull
        public ConfirmationDialogBuilder setNegativeButton(@NonNull final String title) {
            this.negativeButton = title;
            return this;
        }

        @NonNull
        public ConfirmationDialogBuilder setClickListener(@NonNull final DialogInterface.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        @NonNull
        public ConfirmationDialogBuilder setDismissListener(@NonNull final DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        @NonNull
        public ConfirmationDialogBuilder setCancelListener(@NonNull final DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Registers target as every listener type it implements, so one object implementing all
         * three receives clicks, dismisses and cancels. Throws IllegalArgumentException when
         * target implements none of them.
         */
        @SuppressWarnings("ConstantConditions")
        @NonNull
        public ConfirmationDialogBuilder setListener(@NonNull final Object target) {
            if (target instanceof DialogInterface.OnClickListener) {
                setClickListener((DialogInterface.OnClickListener) target);
            }
            if (target instanceof DialogInterface.OnDismissListener) {
                setDismissListener((DialogInterface.OnDismissListener) target);
            }
            if (target instanceof DialogInterface.OnCancelListener) {
                setCancelListener((DialogInterface.OnCancelListener) target);
            }

            // Identity checks: true only when none of the three instanceof branches above stored
            // target.
            final boolean noneAssigned = clickListener != target
                    && dismissListener != target
                    && cancelListener != target;

            if (noneAssigned) {
                throw new IllegalArgumentException(
                        "Object passed was not any type of supported listener"
                );
            }

            return this;
        }

        @NonNull
        public ConfirmationDialogFragment build() {
            final ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();

            // getDialog() on a fragment that has not created its dialog yet returns null, so this
            // leaves the prebuilt dialog unset and onCreateDialog builds a new AlertDialog.
            ConfirmationDialogFragment.setDialog(fragment, fragment.getDialog());
            // These strings are only defaults; fragment arguments under the matching keys override
            // them when the dialog is created.
            ConfirmationDialogFragment.setTitle(fragment, title);
            ConfirmationDialogFragment.setMessage(fragment, message);
            ConfirmationDialogFragment.setPositiveButton(fragment, positiveButton);
            ConfirmationDialogFragment.setNeutralButton(fragment, neutralButton);
            ConfirmationDialogFragment.setNegativeButton(fragment, negativeButton);
            ConfirmationDialogFragment.setCancelable(fragment, cancelable);
            ConfirmationDialogFragment.setClickListener(fragment, clickListener);
            ConfirmationDialogFragment.setDismissListener(fragment, dismissListener);
            ConfirmationDialogFragment.setCancelListener(fragment, cancelListener);

            return fragment;
        }

        private static final class Companion {

        }
    }


    /**
     * Construction depends on CyderixApplication and its login component; this injection is what is
     * expected to set broadcastHandler.
     */
    public ConfirmationDialogFragment() {
        CyderixApplication.getInstance().getLoginComponent().inject(this);
    }

    /**
     * Sets a prebuilt dialog that is returned instead of creating a new one.
     *
     * @param fragment The fragment to configure.
     * @param dialog The dialog to show, or null to build one.
     */
    public static void setDialog(@NonNull final ConfirmationDialogFragment fragment, @Nullable final Dialog dialog) {
        fragment.dialog = dialog;
    }

    /**
     * When presenting this ConfirmationDialogFragment classes that implement DialogInterface.OnClickListener can use
     * this method to return events from the dialog to that listener.
     *
     * @param fragment The fragment to configure.
     * @param clickListener Either an instance of that class or null.
     */
    public static void setClickListener(@NonNull final ConfirmationDialogFragment fragment,
            @Nullable final DialogInterface.OnClickListener clickListener) {
        fragment.clickListener = clickListener;
    }

    /**
     * When presenting this ConfirmationDialogFragment classes that implement DialogInterface.OnDismissListener can use
     * this method to send events back when the dialog is dismissed.
     *
     * @param fragment The fragment to configure.
     * @param onDismissListener Either an instance of that class or null.
     */
    public static void setDismissListener(@NonNull final ConfirmationDialogFragment fragment,
            @Nullable final DialogInterface.OnDismissListener onDismissListener) {
        fragment.dismissListener = onDismissListener;
    }

    /**
     * When presenting this ConfirmationDialogFragment classes that implement DialogInterface.OnCancelListener can use
     * this method to send events back when the dialog is cancelled.
     *
     * @param fragment The fragment to configure.
     * @param onCancelListener Either an instance of that class or null.
     */
    public static void setCancelListener(@NonNull final ConfirmationDialogFragment fragment,
            @Nullable final DialogInterface.OnCancelListener onCancelListener) {
        fragment.cancelListener = onCancelListener;
    }

    /**
     * Sets the title used when no ARG_TITLE argument is present.
     *
     * @param fragment The fragment to configure.
     * @param title The title to display.
     */
    public static void setTitle(@NonNull final ConfirmationDialogFragment fragment, @Nullable final String title) {
        fragment.title = title;
    }

    /**
     * Dialogs are cancelable by default. If you don't want to allow canceling of the dialog for any reason
     * you can set it as non-cancelable.
     *
     * @param fragment The fragment to configure.
     * @param cancelable true to allow cancels, false to not allow.
     */
    public static void setCancelable(@NonNull final ConfirmationDialogFragment fragment, final boolean cancelable) {
        fragment.cancelable = cancelable;
        // The fragment applies its own flag to the dialog once created, so it is set too.
        fragment.setCancelable(cancelable);
    }

    /**
     * Sets the message used when no ARG_MESSAGE argument is present.
     *
     * @param fragment The fragment to configure.
     * @param message This is the message that is displayed in the dialog.
     */
    public static void setMessage(@NonNull final ConfirmationDialogFragment fragment, @Nullable final String message) {
        fragment.message = message;
    }

    /**
     * Sets the positive button text used when no ARG_POSITIVE_BUTTON argument is present.
     *
     * @param fragment The fragment to configure.
     * @param positiveButton The text to display on the positive dialog button.
     */
    public static void setPositiveButton(@NonNull final ConfirmationDialogFragment fragment,
            @Nullable final String positiveButton) {
        fragment.positiveButton = positiveButton;
    }

    /**
     * Sets the neutral button text used when no ARG_NEUTRAL_BUTTON argument is present.
     *
     * @param fragment The fragment to configure.
     * @param neutralButton The text to display on the neutral dialog button.
     */
    public static void setNeutralButton(@NonNull final ConfirmationDialogFragment fragment,
            @Nullable final String neutralButton) {
        fragment.neutralButton = neutralButton;
    }

    /**
     * Sets the negative button text used when no ARG_NEGATIVE_BUTTON argument is present.
     *
     * @param fragment The fragment to configure.
     * @param negativeButton The text to display on the negative dialog button.
     */
    public static void setNegativeButton(@NonNull final ConfirmationDialogFragment fragment,
            @Nullable final String negativeButton) {
        fragment.negativeButton = negativeButton;
    }

    // A string from the fragment arguments takes precedence over the value set by the builder.
    @Nullable
    private String getArgumentsOrDefault(@NonNull final String key, @Nullable final String defaultValue) {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            final String value = arguments.getString(key);
            // A missing key and a key mapped to null both fall through to the default.
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * The argument keys are the literal strings "ARG_TITLE", "ARG_MESSAGE" and so on, so callers
     * filling arguments must use exactly this spelling.
     */
    @Nullable
    private String getTitle() {
        return getArgumentsOrDefault("ARG_TITLE", title);
    }

    @Nullable
    private String getMessage() {
        return getArgumentsOrDefault("ARG_MESSAGE", message);
    }

    @Nullable
    private String getPositiveButton() {
        return getArgumentsOrDefault("ARG_POSITIVE_BUTTON", positiveButton);
    }

    @Nullable
    private String getNeutralButton() {
        return getArgumentsOrDefault("ARG_NEUTRAL_BUTTON", neutralButton);
    }

    @Nullable
    private String getNegativeButton() {
        return getArgumentsOrDefault("ARG_NEGATIVE_BUTTON", negativeButton);
    }

    /**
     * A listener set on the fragment wins over broadcastHandler; the forwarder receives events
     * only when none was set.
     */
    @NonNull
    private DialogInterface.OnClickListener getClickListener() {
        return clickListener != null ? clickListener : broadcastHandler;
    }

    @NonNull
    private DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener != null ? dismissListener : broadcastHandler;
    }

    @NonNull
    private DialogInterface.OnCancelListener getCancelListener() {
        return cancelListener != null ? cancelListener : broadcastHandler;
    }

    /**
     * Forwards dialog events to the ActionDispatcher.
     */
    public static final class DialogEventForwarder implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
        /**
         * Every event goes straight to this dispatcher; the forwarder keeps no state of its own.
         */
        private final ActionDispatcher eventBusManager;

        public DialogEventForwarder(@NonNull final ActionDispatcher eventBusManager) {
            this.eventBusManager = eventBusManager;
        }

        /**
         * This method is called when a button is clicked.
         * @param dialog The dialog that received the click.
         * @param which The button that was clicked, as a value that the dialog was initialized with.
         */
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            eventBusManager.sendDialogResult(dialog, which);
        }

        /**
         * This method is called when a dialog is dismissed.
         * @param dialog A reference to the dialog that was dismissed.
         */
        @Override
        public void onDismiss(final DialogInterface dialog) {
            eventBusManager.sendDialogDismissed(dialog);
        }

        /**
         * This method is called when a dialog is cancelled.
         * @param dialog A reference to the dialog that was cancelled.
         */
        @Override
        public void onCancel(final DialogInterface dialog) {
            eventBusManager.sendDialogShown(dialog);
        }
    }

    /**
     * Restored with its activity (the phone turned), a dialog built without arguments has lost the
     * texts and listener the builder gave it, so it goes rather than show empty.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && getArguments() == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder;

        // From Lollipop on the dialog uses R.style.AlertDialogTheme; earlier versions get the
        // activity's default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        // A prebuilt dialog is returned before any setting below is applied, so it must already
        // carry its own text, buttons and listeners.
        if (dialog != null) {
            return dialog;
        }

        final AlertDialog alertDialog = builder.create();
        // The getters are read here, at creation, so arguments set after build() but before the
        // dialog is created still take effect.
        alertDialog.setTitle(getTitle());
        alertDialog.setMessage(getMessage());
        alertDialog.setCancelable(cancelable);
        // All three buttons share one click listener, which tells them apart by which:
        // BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getPositiveButton(), getClickListener());
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getNeutralButton(), getClickListener());
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getNegativeButton(), getClickListener());
        return alertDialog;
    }

    /**
     * When the dialog is dismissed this method forwards the event to the dismiss listener set on this
     * fragment, or to the injected DialogEventForwarder if none was set.
     *
     * @param dialog A reference to the dialog that was dismissed.
     */
    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        // super runs first so DialogFragment finishes its own dismiss handling before the listener
        // is called.
        super.onDismiss(dialog);

        // Null only when no dismiss listener was set and broadcastHandler was never injected.
        if (getDismissListener() != null) {
            getDismissListener().onDismiss(dialog);
        }
    }

    /**
     * When the dialog is cancelled this method forwards the event to the cancel listener set on this
     * fragment, or to the injected DialogEventForwarder if none was set.
     *
     * @param dialog A reference to the dialog that was cancelled.
     */
    @Override
    public void onCancel(@NonNull final DialogInterface dialog) {
        // super runs first so DialogFragment handles the cancel before the listener is called.
        super.onCancel(dialog);

        // Null only when no cancel listener was set and broadcastHandler was never injected.
        if (getCancelListener() != null) {
            getCancelListener().onCancel(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so getView() still returns the fragment's view, if any.
        ViewListenerTracker.cleanUpView(getView());

        super.onDestroyView();
    }
}
