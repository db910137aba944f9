/*
 * Collects the minimum signup data and submits it, either as a new signup or as a profile save for
 * a user who already has a session. The data is a gender pairing chosen in a spinner, a birthday
 * from a date picker, an email, and a password when the config flag allows it and the password
 * layout is visible. createChildView wires the form, and the spinner listener, the text watchers,
 * onBirthdaySet and onResume each recompute isFormComplete to enable the continue button.
 * birthdayTimestamp is shared state in seconds, -1 when unset, and it survives recreation through
 * the saved bundle. submitMinInfo runs an age check that can route through a birthday confirmation
 * dialog and back into submitMinInfo(true). Results arrive later as events from the registered
 * profile manager; onEvent re-enables the form on failure and moves on after success.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.ContactEmailFinder;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.databinding.RegistrationFormBinding;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.adapters.StringSpinnerAdapter;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.MaterialDatePickerDialog;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LegalTextHelper;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.events.AccountType;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.ErrorType;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcErrorType;

public class MinInfoFragment extends FunnelBaseFragment {

    /**
     * Result codes passed to goToPage: RESULT_NEXT after the COPPA alerts, RESULT_RETRY after a
     * collision alert, and RESULT_CANCEL when the user leaves with back.
     */
    public static final int RESULT_NEXT = ImprintHelper.nextId();
    public static final int RESULT_RETRY = ImprintHelper.nextId();
    public static final int RESULT_CANCEL = ImprintHelper.nextId();

    private static final String EMAIL_ARG_KEY = MinInfoFragment.class.getCanonicalName() + ".ARG_EMAIL";

    private Typeface originalTypeface;
    private RegistrationFormBinding binding;
    /**
     * Read once, when the fragment is constructed. Only a value equal to Boolean.TRUE enables the
     * password step, so false or null leaves it off.
     */
    private boolean passwordInFunnelEnabled = CyderixApplication.getInstance().getConfig().getIsPasswordInFunnelEnabled() == Boolean.TRUE;
    /**
     * Birthday in seconds since the epoch, not milliseconds. -1 means no birthday has been picked,
     * and isFormComplete, popChildFragment and showPrivacyPolicy all test for that value.
     */
    private long birthdayTimestamp = -1;

    /**
     * Set true in createChildView when a session exists; it gates the social-login terms text.
     */
    private boolean hasProfile = false;

    /**
     * Pairs the user's gender with the preferred gender. The constant order matters, because the
     * spinner position is used directly as an index into values().
     */
    private enum GenderPair {
        MaleFemale(Gender.MALE, Gender.FEMALE),
        FemaleMale(Gender.FEMALE, Gender.MALE),
        MaleMale(Gender.MALE, Gender.MALE),
        FemaleFemale(Gender.FEMALE, Gender.FEMALE);

        private Gender userGender;
        private Gender preferredGender;

        private GenderPair(final Gender userGender, final Gender preferredGender) {
            this.userGender = userGender;
            this.preferredGender = preferredGender;
        }

        /**
         * Linear search over the four constants. It returns null when no constant matches both
         * genders.
         */
        public static GenderPair enumOf(final Gender userGender, final Gender genderPref) {
            for (GenderPair gp : GenderPair.values()) {
                if (gp.getPreferredGender().equals(genderPref) && gp.getUserGender().equals(userGender)) {
                    return gp;
                }
            }
            return null;
        }

        public Gender getUserGender() {
            return userGender;
        }

        public Gender getPreferredGender() {
            return preferredGender;
        }
    }

    @Override
    public String getTrackingName() {
        // A missing session means a fresh signup. With a session, only the Facebook and Google
        // login methods get a name, and any other method falls through to null.
        if (CyderixApplication.getInstance().getUserSession() == null) {
            return "signup/minInfo";
        } else  {
            if (CyderixPreferences.getInstance().getLastLoginMethod() == AccountType.Facebook) {
                return "signup/minInfo/facebook";
            }
            if (CyderixPreferences.getInstance().getLastLoginMethod() == AccountType.Google) {
                return "signup/minInfo/gplus";
            }
        }
        return null;
    }

    /** The birthday chosen is kept when the page is recreated (a turn), as its field's text is. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.birthdayTimestamp = savedInstanceState.getLong("birthdayTimestamp", -1);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or the picked birthday is lost on
        // recreation.
        outState.putLong("birthdayTimestamp", this.birthdayTimestamp);
    }

    @Override
    protected View createChildView(final LayoutInflater inflater) {
        // Inflated with no parent; the base class places the returned root view.
        this.binding = DataBindingUtil.inflate(inflater, R.layout.minimum_info_fragment, null, false);
        final View mainView = this.binding.getRoot();

        // Keep touches from passing through to the underlying view
        mainView.setOnTouchListener(ViewUtils.createHideKeyboardOnTouchListener());

        final Spinner genderSpinner = this.binding.genderSpinner;
        final StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(),
            getResources().getStringArray(R.array.gender_and_preference));

        // The prompt entry goes after the entries from the string array. Selecting index
        // getCount() below shows it as the initial, unset choice.
        adapter.addItem(getString(R.string.Gender_And_Preference));
        genderSpinner.setAdapter(adapter);
        genderSpinner.setSelection(adapter.getCount());
        genderSpinner.setOnTouchListener(ViewUtils.createHideKeyboardOnTouchListener());
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                final RegistrationFormBinding pageBinding = MinInfoFragment.this.binding;
                // The index equal to the adapter's count is the prompt entry. It maps to no
                // GenderPair, so it is ignored.
                if (position == parent.getAdapter().getCount()) {
                    return;
                }
                // Assumes position i of gender_and_preference is the i-th GenderPair constant. For
                // example, position 1 gives FemaleMale, so the label shows I_Am_A_female.
                final GenderPair genderPair = GenderPair.values()[position];

                // The label takes the string matching the user's gender, so MALE shows
                // I_Am_A_male.
                pageBinding.genderLabel.setText(genderPair.getUserGender() == Gender.MALE
                    ? MinInfoFragment.this.getString(R.string.I_Am_A_male) : MinInfoFragment.this.getString(R.string.I_Am_A_female));
                pageBinding.continueButton.setEnabled(isFormComplete());
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        final EditText birthdayField = this.binding.birthdayField;
        // Despite its local name, this is binding.emailField. It is prefilled from
        // ContactEmailFinder and may be overwritten by the session user's email below.
        final EditText passwordField = this.binding.emailField;
        passwordField.setText(ContactEmailFinder.findUserEmail());

        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Registered with the view, so a save sent before the page was turned (recreated) is still heard.
        registerObserver(sessionManager == null ? CyderixApplication.getInstance().getProfileManager() : sessionManager.getUserProfileManager());
        User user = null;

        // A session means the user is already signed in, for example through a social login. The
        // page then edits that user's profile rather than signing up.
        if (sessionManager != null) {
            this.hasProfile = true;

            user = sessionManager.getCurrentUser();
            final View profileLayout = this.binding.layoutGenderPreference;
            profileLayout.setPadding(profileLayout.getPaddingLeft(), 0, profileLayout.getPaddingRight(), profileLayout.getPaddingBottom());
        }

        if (user != null) {
            // Only when both values are known is the spinner preselected and layoutPassword
            // hidden. With that layout hidden, isFormComplete skips the password check and
            // submitMinInfo sends null genders.
            if (user.getGender() != null && user.getGenderPreference() != null) {
                final GenderPair genderPair = GenderPair.enumOf(user.getGender(), user.getGenderPreference());
                genderSpinner.setSelection(genderPair.ordinal());
                this.binding.layoutPassword.setVisibility(View.GONE);
            }

            // A known birthday fills birthdayTimestamp, so the form counts it as present, and its
            // row is hidden.
            if (user.getBirthdayTimestamp() != null) {
                this.birthdayTimestamp = user.getBirthdayTimestamp();
                birthdayField.setText(TimeUtils.formatTime(this.birthdayTimestamp));
                this.binding.layoutBirthday.setVisibility(View.GONE);
            }

            // A non-empty account email wins over the contact lookup, and the email row is hidden.
            final String email = user.getEmail();
            if (!TextUtils.isEmpty(email)) {
                passwordField.setText(email);
                this.binding.layoutEmail.setVisibility(View.GONE);
            }
        }

        // Touching the birthday field opens the date picker instead of the keyboard. Every touch
        // is consumed, so the field never takes focus from a tap.
        birthdayField.setOnTouchListener(this::consumeProgressTouch);

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                    MinInfoFragment.this.binding.continueButton.setEnabled(isFormComplete());
            }
        });

        final ProgressButton continueButton = this.binding.continueButton;
        // Starts disabled. Listeners and onResume enable it once isFormComplete holds.
        continueButton.setEnabled(false);
        // Submits with the age check active (override false).
        continueButton.setOnClickListener(this::onSkipClicked);

        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ViewedMinInfoScreen);
        // Reports the minimum-info step as shown; submitMinInfo later reports COMPLETED.
        CyderixApplication.getInstance().getProfileManager().setFunnelStep(FunnelStep.MINIMUM_INFO, null, FunnelAction.SHOWN);

        // The social terms text and divider appear only for a signed-in user whose last login was
        // Facebook or Google. Tapping the text opens the legal dialog.
        if (this.hasProfile && (CyderixPreferences.getInstance().getLastLoginMethod() == AccountType.Facebook ||
            CyderixPreferences.getInstance().getLastLoginMethod() == AccountType.Google)) {

            this.binding.dividerView.setVisibility(View.VISIBLE);

            final TextView termsTextView = this.binding.termsText;
            final String countryCode = CyderixApplication.getInstance().getConfig().getCountryCode();
            LegalTextHelper.setSocialNetworkTosText(getActivity(), termsTextView, countryCode);
            termsTextView.setVisibility(View.VISIBLE);
            termsTextView.setOnClickListener(this::setupHeader);
        }

        // Without the password step, the logo header is hidden and Enter on the email field
        // submits. The early return leaves the password field and switch unwired.
        if (!this.passwordInFunnelEnabled) {
            this.binding.layoutLogoHeader.setVisibility(View.GONE);
            passwordField.setOnKeyListener(this::onEnterKeyPressed);
            return this.binding.getRoot();
        }

        // Makes the keyboard's action move from the email field to the password field.
        passwordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        final EditText editTextNewPassword = this.binding.passwordField;
        // Captured before any input type change, so both branches of onPasswordVisibilityChanged
        // can restore the same font.
        this.originalTypeface = editTextNewPassword.getTypeface();
        editTextNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                MinInfoFragment.this.binding.continueButton.setEnabled(MinInfoFragment.this.isFormComplete());
            }
        });
        editTextNewPassword.setOnKeyListener(this::onKeyEnterSubmit);

        this.binding.showPasswordSwitch.setOnCheckedChangeListener(this::onPasswordVisibilityChanged);

        return this.binding.getRoot();
    }

    /**
     * Opens the birthday picker only on ACTION_UP, so one tap opens one dialog. Returning true for
     * every event keeps the field from handling touches itself.
     */
    private boolean consumeProgressTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showPrivacyPolicy();
        }
        return true;
    }

    private void onSkipClicked(final View view) {
        submitMinInfo(false);
    }

    /**
     * Opens the registration legal document dialog from the social terms text.
     */
    private void setupHeader(final View view) {
        showDialogFragment(LegalDocumentHelper.createRegFunnelDialog(getActivity()));
    }

    /**
     * Submits on the Enter key-up only when the form is complete. All other keys return false and
     * are handled normally by the field.
     */
    private boolean onEnterKeyPressed(final View view, final int i, final KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_ENTER && this.isFormComplete()) {
            submitMinInfo(false);
            return true;
        }
        return false;
    }

    /**
     * Same rule as onEnterKeyPressed, attached to the password field when the password step is
     * enabled.
     */
    private boolean onKeyEnterSubmit(final View view, final int i, final KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_ENTER && this.isFormComplete()) {
            submitMinInfo(false);
            return true;
        }
        return false;
    }

    private void onPasswordVisibilityChanged(final CompoundButton compoundButton, final boolean visible) {
        final EditText editTextNewPassword = this.binding.passwordField;

        // Spaces are stripped when toggling, so "ab c" comes back as "abc". Only the input type
        // and text change; the typeface is reset to the captured one either way.
        final String currentPassword = editTextNewPassword.getText().toString().replaceAll(" ", "");
        if (visible) {
            editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editTextNewPassword.setTypeface(this.originalTypeface);

        } else {
            editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editTextNewPassword.setTypeface(this.originalTypeface);
        }
        // It is necessary to do "setSelection" as the line above resets the cursor position.
        editTextNewPassword.setText(currentPassword);
        editTextNewPassword.setSelection(currentPassword.length());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated here because the birthday may have been restored from the saved bundle
        // after the listeners last ran.
        this.binding.continueButton.setEnabled(this.isFormComplete());
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }

    @Override
    public boolean popChildFragment() {
        // With a session, returns false and leaves back handling to the caller.
        if (CyderixApplication.getInstance().getUserSession() != null) {
            return false;
        }

        final EditText emailField = this.binding.emailField;
        final EditText birthdayField = this.binding.birthdayField;
        // Leaves at once only when the email is empty, the birthday is empty or unset, and the
        // spinner still shows the prompt. Anything entered triggers the unsaved-changes
        // confirmation instead.
        if (TextUtils.isEmpty(emailField.getText().toString()) && (TextUtils.isEmpty(birthdayField.getText().toString())
            || this.birthdayTimestamp == -1) && !showTermsOfService()) {
            goToPage(RESULT_CANCEL);
        } else {
            showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                .setMessage(getString(R.string.unsaved_changes))
                .setClickListener(this::onUnsavedChangesConfirmed)
                .build());
        }
        // Back is consumed in both branches.
        return true;
    }

    private void onUnsavedChangesConfirmed(final DialogInterface dialogInterface, final int id) {
        // Only the positive button leaves the page; any other button keeps the form.
        if (id == DialogInterface.BUTTON_POSITIVE) {
            goToPage(RESULT_CANCEL);
        }
    }

    // True once gender, birthday, email and (if required) password are all filled in
    private boolean isFormComplete() {
        boolean hasEmail = !TextUtils.isEmpty(this.binding.emailField.getText().toString());
        boolean hasBirthday = this.birthdayTimestamp != -1;

        boolean hasValidPassword = true;

        // The password counts only when the flag is on and layoutPassword is visible. When the
        // user's genders are already known, that layout is hidden and the password is not
        // required.
        if (this.passwordInFunnelEnabled && this.binding.layoutPassword.getVisibility() == View.VISIBLE) {
            final EditText editTextNewPassword = this.binding.passwordField;
            final boolean newPasswordIsEmpty = TextUtils.isEmpty(editTextNewPassword.getText().toString()) &&
                this.passwordInFunnelEnabled;

            hasValidPassword = !newPasswordIsEmpty;
        }

        // showTermsOfService here means a real gender pairing is selected rather than the prompt.
        return showTermsOfService() && hasBirthday && hasEmail && hasValidPassword;
    }

    private boolean showTermsOfService() {
        final Spinner genderSpinner = this.binding.genderSpinner;
        // True when the selection is not the prompt entry at index getCount().
        return genderSpinner.getSelectedItemPosition() != genderSpinner.getAdapter().getCount();
    }

    /**
     * Opens the birthday date picker.
     */
    private void showPrivacyPolicy() {
        final GregorianCalendar calendar = new GregorianCalendar();
        if (this.birthdayTimestamp != -1) {
            // The stored value is in seconds, so it is scaled back to milliseconds for the
            // calendar.
            calendar.setTimeInMillis(this.birthdayTimestamp * DateUtils.SECOND_IN_MILLIS);

        } else {
            // Default to January 1, 1980
            calendar.setTimeInMillis(315561600000L);
        }

        final DatePickerDialog.OnDateSetListener onDateSetListener = this::onBirthdaySet;

        final MaterialDatePickerDialog dialog;

        if (ViewUtils.isSamsungLollipop()) {
            final Context context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);

            dialog = new MaterialDatePickerDialog(context, getString(R.string.Birthday), onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            dialog = new MaterialDatePickerDialog(getActivity(), getString(R.string.Birthday), onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        final DatePicker datePicker = dialog.getDatePicker();
        // Birthdays after now or before TimeUtils.minBirthdateMillis() cannot be picked.
        datePicker.setMaxDate(TimeUtils.nowMillis());
        datePicker.setMinDate(TimeUtils.minBirthdateMillis());
        datePicker.setId(R.id.datePicker);
        // Wrapped in a CUSTOM MessageDialogFragment so the picker is shown through
        // showDialogFragment.
        showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CUSTOM)
                .setDialog(dialog)
                .build());

        //hide keyboard
        ViewUtils.hideKeyboard(this.getView());
    }

    private void onBirthdaySet(final android.widget.DatePicker datePicker, final int year, final int month, final int day) {
        // DatePicker months are zero-based, as in Calendar. The result is local midnight, divided
        // down to seconds; for example, (2000, 5, 10) is local midnight on 10 June 2000.
        this.birthdayTimestamp = new GregorianCalendar(year, month, day).getTimeInMillis() / 1000;

        this.binding.birthdayField.setText(TimeUtils.formatTime(this.birthdayTimestamp));
        this.binding.continueButton.setEnabled(this.isFormComplete());
    }

    /**
     * doesCoppaCheckOverride is true only when called again after the user confirms the birthday
     * in getFunnelActivity.
     */
    private void submitMinInfo(final boolean doesCoppaCheckOverride) {
        // Without the override, a birthday under 13 by UserProfileManager.isAtLeast13 opens the
        // confirmation dialog instead of submitting.
        if (!doesCoppaCheckOverride && !UserProfileManager.isAtLeast13(this.birthdayTimestamp)) {
            getFunnelActivity();
            return;
        } else if (UserProfileManager.isSessionFresh()) {
            showAlert(getResources().getString(R.string.coppa_ineligible));
            return;
        }

        Gender gender = null;
        Gender genderPreference = null;

        final Spinner genderSpinner = this.binding.genderSpinner;
        // Genders are read from the spinner only while layoutPassword is visible. Otherwise they
        // stay null.
        if (this.binding.layoutPassword.getVisibility() == View.VISIBLE) {
            final GenderPair genderPair = GenderPair.values()[genderSpinner.getSelectedItemPosition()];
            gender = genderPair.getUserGender();
            genderPreference = genderPair.getPreferredGender();
        }

        final String email = this.binding.emailField.getText().toString();
        final String password = this.binding.passwordField.getText().toString();
        final SessionManager userSession = CyderixApplication.getInstance().getUserSession();

        // Without a session this is a new signup. The observer is registered before signUp so the
        // failure events reach onEvent.
        if (userSession == null) {
            registerObserver(CyderixApplication.getInstance().getProfileManager());
            CyderixApplication.getInstance().getProfileManager().signUp(gender, genderPreference,
                this.birthdayTimestamp, email, password, GetApi.SignupEmailV44);
        } else {
            // An empty password uses saveMinimumProfile, which sends no password, so the current one is kept.
            if (!TextUtils.isEmpty(password)) {
                userSession.getProfileManager().saveBasicsAndEmail(gender, genderPreference, this.birthdayTimestamp, email, password);
            } else {
                userSession.getUserProfileManager().saveMinimumProfile(gender, genderPreference, this.birthdayTimestamp, email);
            }
        }

        // hide keyboard
        ViewUtils.hideKeyboard(this.getView());
        // COMPLETED is reported as soon as the request is sent, before any reply arrives.
        CyderixApplication.getInstance().getProfileManager().setFunnelStep(FunnelStep.MINIMUM_INFO, null, FunnelAction.COMPLETED);
        // The form stays disabled with a progress indicator until onEvent handles a result.
        // Failures undo this through showExitConfirmation.
        this.binding.continueButton.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);

    }

    /**
     * Asks the user to confirm the birthday after an under-13 result. The message is
     * confirm_information, a blank line, then Your_Birthday and the formatted date.
     */
    private void getFunnelActivity() {
        final String birthdayString = TimeUtils.formatTime(this.birthdayTimestamp);
        final String message = String.format("%s\n\n%s\n%s", getString(R.string.confirm_information),
            getString(R.string.Your_Birthday), birthdayString);

        showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                .setMessage(message)
                .setPositiveButton(getString(R.string.Correct))
                .setNegativeButton(getString(R.string.Not_Correct))
                .setClickListener(this::onLogoutConfirmed).build());
    }

    private void onLogoutConfirmed(final DialogInterface dialogInterface, final int id) {
        // Only the Correct (positive) button goes on; Not_Correct just closes the dialog so the
        // birthday can be changed.
        if (id == DialogInterface.BUTTON_POSITIVE) {
            this.trackWizardDisplayed();
        }
    }

    private void trackWizardDisplayed() {
        // Records the check time, then either blocks a session-less user or resubmits with the age
        // check overridden.
        UserProfileManager.recordCheckTime();

        if (CyderixApplication.getInstance().getUserSession() == null) {
            // With no session, nothing is saved. The alert leads to RESULT_NEXT when dismissed.
            showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                    .setMessage(getString(R.string.coppa_profile_not_saved))
                    .setDismissListener(this::onCoppaAlertDismissed)
                    .build());
        } else {
            // The override skips the age check, but the isSessionFresh check in submitMinInfo
            // still applies.
            submitMinInfo(true);
        }
    }

    private void onCoppaAlertDismissed(final DialogInterface dialog) {
        goToPage(RESULT_NEXT);
    }

    /**
     * Undoes the progress state set in submitMinInfo so the user can edit and submit again.
     */
    private void showExitConfirmation() {
        this.binding.continueButton.setShowProgressIndicator(false);
        ViewUtils.setViewEnabledRecursive(getView(), true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(final Event event) {
        // Signup failure: the event data is a single RPCResponse, and its message is shown in an
        // alert.
        if (event.getType() == EventType.FUNNEL_SIGNUP_EMAIL_FAILED) {
            showExitConfirmation();
            final RPCResponse response = (RPCResponse) event.getData();
            final MessageDialogFragment.MessageDialogBuilder messageBuilder = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                    .setMessage(response.getMessage());

            // On a collision, clicking the alert leaves with RESULT_RETRY; other errors only close
            // it.
            if (response.getErrorCode() == ErrorCode.Collision) {
                messageBuilder.setClickListener(this::dismissDialog);
            }

            // Log Spam error events
            if (response.getErrorType() == RpcErrorType.Notification &&
                response.getErrorCode() == ErrorCode.Spam) {

                Logger.log(LogLevel.ERROR, this, "RPC Error type: Notification, Error code: Spam");
            }

            showDialogFragment(messageBuilder.build());
        } else if (event.getType() == EventType.USER_PROFILE_BASIC_SET_FAILED) {
            showExitConfirmation();
            // Here the data is a map of responses keyed by the RPCResponse class's canonical name.
            final Map<String, RPCResponse> errors = (Map<String, RPCResponse>) event.getData();
            final RPCResponse profileBasicsResponse = errors.get(RPCResponse.class.getCanonicalName());

            // A Coppa error logs the user out and moves on with RESULT_NEXT after the alert. Other
            // errors only show the message.
            if (profileBasicsResponse.getErrorType() == ErrorType.Coppa) {
                showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                    .setMessage(getString(R.string.coppa_profile_not_saved))
                    .setDismissListener(this::onProfileAlertDismissed)
                    .build());
            } else {
                showAlert(profileBasicsResponse.getMessage());

            }
        } else if (event.getType() == EventType.USER_ACCOUNT_INFO_SET_FAILED) {
            showExitConfirmation();
            final RPCResponse response = (RPCResponse) event.getData();
            showAlert(response.getMessage());
        } else if (event.getType() == EventType.USER_SET_MINIMUM_PROFILE_FINISHED) {
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.CompletedMinInfoScreen);
            goToPage(FunnelBaseFragment.FINISH_REQUEST);
        }
    }

    private void dismissDialog(final DialogInterface dialog, final int id) {
        goToPage(RESULT_RETRY);
    }

    private void onProfileAlertDismissed(final DialogInterface dialog) {
        // Logs out before navigating, so the next page sees no session.
        CyderixApplication.getInstance().logout();
        goToPage(RESULT_NEXT);
    }

}
