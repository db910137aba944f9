/*
 * Abstract data-binding holder for a registration form. It exposes the form's fourteen views as
 * final non-null references: birthday, email and password fields, a gender spinner, a
 * show-password switch, a continue button and the layouts around them. A concrete subclass such as
 * RegistrationBinding finds the views and passes them in constructor order; this class only stores
 * them and declares no variables.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.ProgressButton;

public abstract class RegistrationFormBinding extends ViewDataBinding {
    @NonNull
    public final View dividerView;
    @NonNull
    public final EditText birthdayField;
    /**
     * This is the app's own EditText type, written fully qualified because android.widget.EditText
     * is imported for birthdayField.
     */
    @NonNull
    public final com.cyderix.cyderix.ui.widgets.EditText emailField;
    @NonNull
    public final com.cyderix.cyderix.ui.widgets.EditText passwordField;
    @NonNull
    public final LinearLayout layoutBirthday;
    @NonNull
    public final LinearLayout layoutEmail;
    @NonNull
    public final LinearLayout layoutPassword;
    @NonNull
    public final FrameLayout layoutGenderPreference;
    @NonNull
    public final LinearLayout layoutLogoHeader;
    /**
     * Uses the app's ProgressButton widget rather than a plain Button.
     */
    @NonNull
    public final ProgressButton continueButton;
    @NonNull
    public final Spinner genderSpinner;
    @NonNull
    public final Switch showPasswordSwitch;
    @NonNull
    public final TextView genderLabel;
    @NonNull
    public final TextView termsText;

    protected RegistrationFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            View dividerView, EditText birthdayField, com.cyderix.cyderix.ui.widgets.EditText emailField,
            com.cyderix.cyderix.ui.widgets.EditText passwordField, LinearLayout layoutBirthday,
            LinearLayout layoutEmail, LinearLayout layoutPassword,
            FrameLayout layoutGenderPreference, LinearLayout layoutLogoHeader,
            ProgressButton continueButton, Spinner genderSpinner, Switch showPasswordSwitch,
            TextView genderLabel, TextView termsText) {
        // The superclass is set up first; the view fields are then assigned in parameter order and
        // never change afterwards.
        super(bindingComponent, root, localFieldCount);
        this.dividerView = dividerView;
        this.birthdayField = birthdayField;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.layoutBirthday = layoutBirthday;
        this.layoutEmail = layoutEmail;
        this.layoutPassword = layoutPassword;
        this.layoutGenderPreference = layoutGenderPreference;
        this.layoutLogoHeader = layoutLogoHeader;
        this.continueButton = continueButton;
        this.genderSpinner = genderSpinner;
        this.showPasswordSwitch = showPasswordSwitch;
        this.genderLabel = genderLabel;
        this.termsText = termsText;
    }

}
