/*
 * Collects the email, password, gender and birthday a user must give to finish this funnel step,
 * and then either signs a new user up or saves a minimum profile for a user who already has a
 * session. The form's inputs feed updateContinueButtonEnabled, which enables Continue only when
 * every value is present. Continue runs submitForm, which may first route through a COPPA
 * confirmation dialog and handleCoppaViolation. submitForm registers this fragment as a listener
 * on the funnel manager or the user manager before calling them, and the results come back through
 * onEvent and update. Those results either reset the form, retry as a login, log out, or complete
 * the funnel step.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.LegalDocumentManager;
import com.cyderix.cyderix.data.managers.UserManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsListFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.DatePickerDialog;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.DateTimeUtils;

import java.util.GregorianCalendar;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.DatePicker;
import org.holoeverywhere.widget.RadioButton;

public class MinimumInfoFragment extends ZFragment implements Listener, EventListener {

    /**
     * Birthday in seconds since the epoch, not milliseconds; -1 means no birthday is chosen yet,
     * and both the Continue check and the picker's starting date test for it.
     */
    private long birthday = -1;

    @Override
    protected String getScreenName() {
        return "LoginMinimumInfo";
    }

    /**
     * Unregisters from both managers that submitForm and attemptLogin may have registered with;
     * the user manager is only reachable when a session exists.
     */
    @Override
    protected void removeAsListener() {
        CyderixApplication.getApplication().getFunnelManager().removeListener(this);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getUserManager().removeListener(this);
        }
    }

    /**
     * Returns true to consume the back press only when there is no session. It clears the funnel
     * at once if both email and password are empty, and otherwise asks first. Gender and birthday
     * are not counted as unsaved input here. With a session it returns false, so the press is
     * handled elsewhere.
     */
    @Override
    public boolean handleBackPressed() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        // if user is not logged in and there is unsaved information, they should see a
        // confirmation dialog about going back to navigation
        if (session == null) {
            EditText passwordField = (EditText) this.getView().findViewById(R.id.editTextPassword);
            EditText emailField = (EditText) this.getView().findViewById(R.id.editTextEmail);

            if (TextUtils.isEmpty(passwordField.getText().toString()) && TextUtils.isEmpty(emailField.getText().toString())) {
                CyderixApplication.getApplication().getFunnelManager().clearFunnel();
            } else {
                ZDialogFragment confirmationFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CONFIRMATION)
                    .setMessage(this.getString(R.string.unsaved_changes))
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button leaves the funnel; any other button just
                            // dismisses the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                CyderixApplication.getApplication().getFunnelManager().clearFunnel();
                            }
                        }
                    })
                    .create();

                this.showPopoverDialogFragment(confirmationFragment);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.minimum_info_fragment);

        // A confirmed single tap on the background hides the soft keyboard.
        final GestureDetector tapGestureDetector = new GestureDetector(this.getSupportActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent evt) {
                ViewUtils.hideKeyboard(MinimumInfoFragment.this.getView());
                return true;
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN claims the gesture, so the view keeps receiving
                // the rest of the touch sequence that the detector needs to recognise a tap.
                return tapGestureDetector.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
            }
        });

        // Populate gender radio buttons
        RadioGroup genderRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroupGender);
        // Each gender's button id is its ordinal, so the group's checked id maps straight back to
        // the enum in submitForm, and -1 still means nothing is checked.
        for (Gender gender : Gender.values()) {
            RadioButton radioButton = (RadioButton) this.getLayoutInflater().inflate(R.layout.simple_radio_button, null);
            radioButton.setText(gender.toLocalizedString());
            radioButton.setId(gender.ordinal());

            genderRadioGroup.addView(radioButton);
        }

        // hide or populate guest email edittext
        EditText emailEditText = (EditText) view.findViewById(R.id.editTextEmail);
        EditText birthdayEditText = (EditText) view.findViewById(R.id.editTextBirthday);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        // For an existing user, known values are pre-filled and their fields are hidden. The
        // hidden values still satisfy the Continue check, so only the missing fields and the
        // password need input.
        if (session != null) {
            User user = session.getUser();

            if (!TextUtils.isEmpty(user.getEmail())) {
                emailEditText.setText(user.getEmail());
                emailEditText.setVisibility(View.GONE);
            }

            if (user.getGender() != null) {
                genderRadioGroup.check(user.getGender().ordinal());
                view.findViewById(R.id.layoutGender).setVisibility(View.GONE);
            }

            if (user.getBirthdayTimestamp() != null) {
                this.birthday = user.getBirthdayTimestamp();
                birthdayEditText.setText(DateTimeUtils.fullDate(this.birthday));
                birthdayEditText.setVisibility(View.GONE);
            }

            // The shared gender and birthday container is hidden only when both values are already
            // known.
            if (user.getGender() != null && user.getBirthdayTimestamp() != null) {
                view.findViewById(R.id.layoutGenderBirthday).setVisibility(View.GONE);
            }

            view.findViewById(R.id.textViewLogout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MinimumInfoFragment.this.confirmLogout();
                }
            });
        } else {
            view.findViewById(R.id.textViewLogout).setVisibility(View.GONE);
        }

        // Email and password share this watcher, so any edit to either re-runs the Continue check.
        TextWatcher inputTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MinimumInfoFragment.this.updateContinueButtonEnabled();
            }
        };

        emailEditText.addTextChangedListener(inputTextWatcher);

        EditText passwordEditText = (EditText) view.findViewById(R.id.editTextPassword);
        passwordEditText.addTextChangedListener(inputTextWatcher);

        // The keyboard's action button only hides the keyboard; it never submits the form.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ViewUtils.hideKeyboard(MinimumInfoFragment.this.getView());
                return true;
            }
        });

        // Picking a gender hides the keyboard and re-checks Continue, since gender is one of the
        // required values.
        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ViewUtils.hideKeyboard(MinimumInfoFragment.this.getView());
                MinimumInfoFragment.this.updateContinueButtonEnabled();
            }
        });

        // Birthday picker
        birthdayEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens on ACTION_UP, and every touch event is consumed, so the
                // birthday field never takes focus or opens the keyboard and can only be set
                // through the dialog.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    MinimumInfoFragment.this.showBirthdayPicker();
                }
                return true;
            }
        });

        view.findViewById(R.id.layoutLegalTerms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinimumInfoFragment.this.showLegalDocumentPicker();
            }
        });

        ProgressButton continueButton = (ProgressButton) view.findViewById(R.id.progressButtonContinue);
        // Starts disabled because no required value has been checked yet;
        // updateContinueButtonEnabled is what enables it later.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinimumInfoFragment.this.submitForm(false);
            }
        });

        return view;
    }

    /**
     * Recomputes Continue from four conditions: non-empty email text, non-empty password text, a
     * checked gender, and a birthday other than -1. It reads the fields' current text, so hidden
     * pre-filled fields count as filled.
     */
    private void updateContinueButtonEnabled() {
        EditText emailEditText = (EditText) this.getView().findViewById(R.id.editTextEmail);
        EditText passwordEditText = (EditText) this.getView().findViewById(R.id.editTextPassword);
        RadioGroup genderRadioGroup = (RadioGroup) this.getView().findViewById(R.id.radioGroupGender);

        boolean enabled = (!TextUtils.isEmpty(emailEditText.getText().toString())
                        && !TextUtils.isEmpty(passwordEditText.getText().toString())
                        && genderRadioGroup.getCheckedRadioButtonId() != -1
                        && this.birthday != -1);

        this.getView().findViewById(R.id.progressButtonContinue).setEnabled(enabled);
    }

    private void showBirthdayPicker() {
        final GregorianCalendar calendar = new GregorianCalendar();
        // The stored birthday is in seconds, so it is multiplied by 1000 to get the milliseconds
        // the calendar expects.
        if (birthday != -1) {
            calendar.setTimeInMillis(birthday*1000);
        } else {
            calendar.setTimeInMillis(315561600000L);  // Jan 1, 1980 08:00:00 GMT
        }

        DatePickerDialog datePicker = new DatePickerDialog(getSupportActivity(), this.getString(R.string.Birthday), new org.holoeverywhere.app.DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds the chosen date at midnight in the default time zone, then divides by
                // 1000 to keep seconds. For example, 1,000,000,000,000 ms is stored as
                // 1,000,000,000.
                GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                birthday = calendar.getTimeInMillis()/1000;

                EditText birthdayEditText = (EditText) getView().findViewById(R.id.editTextBirthday);
                birthdayEditText.setText(DateTimeUtils.fullDate(birthday));

                // Choosing a date can complete the form, so Continue is re-checked here.
                MinimumInfoFragment.this.updateContinueButtonEnabled();
            }
        }, calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH), calendar.get(GregorianCalendar.DAY_OF_MONTH));

        ZDialogFragment datePickerFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CUSTOM)
            .setDialog(datePicker)
            .create();

        this.showPopoverDialogFragment(datePickerFragment);

        // The keyboard is hidden after the dialog is shown, in case a text field still had focus.
        ViewUtils.hideKeyboard(this.getView());
    }

    private void showLegalDocumentPicker() {
        DialogFragment termsDialogFragment = LegalDocumentManager.getSignUpTermsDocumentSelectionDialog(getSupportActivity());
        showPopoverDialogFragment(termsDialogFragment);
    }

    /**
     * With overrideCoppa false, a birthday that fails the compliance check goes to the
     * confirmation dialog instead of being submitted. With true, handleCoppaViolation has already
     * recorded the violation and the data is sent anyway.
     */
    private void submitForm(boolean overrideCoppa) {
        // check for coppa violation unless overriding coppa
        if (!overrideCoppa && !UserManager.isBirthdayCOPPACompliant(this.birthday)) {
            this.showCoppaConfirmation();
        } else {
            // Email
            EditText emailField = (EditText) this.getView().findViewById(R.id.editTextEmail);
            String email = emailField.getText().toString();

            // Password
            EditText passwordField = (EditText) this.getView().findViewById(R.id.editTextPassword);
            String password = passwordField.getText().toString();

            // Gender
            RadioGroup genderRadioGroup = (RadioGroup) this.getView().findViewById(R.id.radioGroupGender);
            // Safe only because Continue requires a checked gender, and the checked id is the
            // ordinal given to the button in onCreateView.
            Gender gender = Gender.values()[genderRadioGroup.getCheckedRadioButtonId()];

            // if user exists, update profile with email/password, otherwise sign up
            CyderixSession session = CyderixApplication.getApplication().getSession();
            // With no session this is a new email sign-up through the funnel; with a session the
            // profile is saved through the user manager. In both cases the listener is added
            // before the call, so the result event reaches update.
            if (session == null) {
                CyderixApplication.getApplication().getFunnelManager().addListener(this);
                CyderixApplication.getApplication().getFunnelManager().signUp(gender, null, birthday, email, password, GetApi.SignupEmail);
            } else {
                session.getUserManager().addListener(this);
                session.getUserManager().saveMinimumProfile(email, password, gender, birthday);
            }

            ViewUtils.hideKeyboard(this.getView());

            ((ProgressButton)this.getView().findViewById(R.id.progressButtonContinue)).setShowProgressIndicator(true);
            // Disables the whole form while the request runs; resetUI turns it back on when a
            // failure arrives.
            ViewUtils.setViewEnabledRecursive(this.getView(), false);
        }
    }

    /**
     * Logs in with the email and password still in the form, after sign-up reported an email
     * collision. The form stays disabled and showing progress until update receives a login
     * failure.
     */
    private void attemptLogin() {
        // Email
        EditText emailField = (EditText) this.getView().findViewById(R.id.editTextEmail);
        String email = emailField.getText().toString();

        // Password
        EditText passwordField = (EditText) this.getView().findViewById(R.id.editTextPassword);
        String password = passwordField.getText().toString();

        CyderixApplication.getApplication().getFunnelManager().addListener(this);
        CyderixApplication.getApplication().getFunnelManager().login(email, password);
    }

    private void resetUI() {
        ((ProgressButton)this.getView().findViewById(R.id.progressButtonContinue)).setShowProgressIndicator(false);
        // Re-enabling recursively turns Continue on too, so the Continue check runs again
        // afterwards to restore its real state.
        ViewUtils.setViewEnabledRecursive(this.getView(), true);

        updateContinueButtonEnabled();
    }

    private void showCoppaConfirmation() {
        String dateString = DateTimeUtils.fullDate(this.birthday);
        // The message is the confirmation text, a blank line, the birthday label, then the
        // formatted date on its own line.
        String messageString = String.format("%s\n\n%s\n%s", this.getString(R.string.confirm_information), this.getString(R.string.Your_Birthday), dateString);

        ZDialogFragment coppaConfirmationFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CONFIRMATION)
            .setMessage(messageString)
            .setPositiveButtonTitle(this.getString(R.string.Correct))
            .setNegativeButtonTitle(this.getString(R.string.Not_Correct))
            .setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button counts as confirming the birthday. Choosing the
                    // negative button leaves the form as it was, so the date can be changed.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        MinimumInfoFragment.this.handleCoppaViolation();
                    }
                }
            })
            .create();

        this.showPopoverDialogFragment(coppaConfirmationFragment);
    }

    /**
     * Runs once the user confirms a non-compliant birthday, and the violation is recorded in both
     * branches. With no session, dismissing the alert clears the funnel, so nothing is sent. With
     * a session, the form is resubmitted with the COPPA check skipped, and a COPPA error from the
     * server is then handled in update.
     */
    private void handleCoppaViolation() {
        // record the current coppa violation
        UserManager.recordCoppaViolation();

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session == null) {
            // if we're collecting info for signup, alert the user and leave the current funnel step
            ZDialogFragment coppaIneligibleFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT)
                .setMessage(this.getString(R.string.coppa_profile_not_saved))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        CyderixApplication.getApplication().getFunnelManager().clearFunnel();
                    }
                })
                .create();

            this.showPopoverDialogFragment(coppaIneligibleFragment);
        } else {
            // for existing users, we resubmit the form, and allow the server to handle the coppa violation
            this.submitForm(true);
        }
    }

    private void confirmLogout() {
        ZDialogFragment confirmLogoutFragment = SettingsListFragment.getLogOutConfirmationDialogFragment();
        this.showPopoverDialogFragment(confirmLogoutFragment);
    }

    /**
     * The managers that fire Event (FunnelManager, FacebookManager) reach update() through this.
     */
    @Override
    public void onEvent(Event event) {
        // Wraps the event's source, type and data in an Update, so both listener paths go through
        // the single dispatch below.
        update(new Update(event.getSource(), event.getType(), event.getData()));
    }

    @Override
    public void update(Update anUpdate) {
        // Handles four outcomes. Sign-up failure retries as a login when the error is Collision
        // and otherwise resets with an alert. Login failure resets with an alert. Profile-save
        // failure resets, and a COPPA error then logs out. Either success completes the funnel
        // step.
        if (anUpdate.getEvent() == EventType.FUNNEL_SIGNUP_EMAIL_FAILED) {

            // The data of every failure event handled here is cast to an RPCResponse for its error
            // code and message.
            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();

            // if email collision, we'll log user in with password.
            if (rpcResponse.getErrorCode() == ErrorCode.Collision) {
                // Collision means the email is already registered, so the typed password is tried
                // as a login instead of showing an error.
                this.attemptLogin();
            } else {

                this.resetUI();
                this.showAlertDialog(rpcResponse.getMessage());
            }

        } else if (anUpdate.getEvent() == EventType.FUNNEL_LOGIN_FAILED) {

            this.resetUI();

            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
            this.showAlertDialog(rpcResponse.getMessage());

        } else if (anUpdate.getEvent() == UpdateEvent.USER_PROFILE_MINIMUM_SET_FAILED) {

            this.resetUI();
            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();

            // if the rpc error code specifies coppa, we should inform the user that their info cannot be saved because the birthday is not compliant.
            // This should not happen since we check for COPPA compliance before calling the saveProfile rpc, but the server does a sanity check to verify.
            if (rpcResponse.getErrorCode() == ErrorCode.Coppa) {
                // Logging out happens only when this alert is dismissed, so the user sees why the
                // profile was not saved before the session ends.
                ZDialogFragment coppaIneligibleFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT)
                    .setMessage(this.getString(R.string.coppa_profile_not_saved))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // log out of the current session since user is not coppa compliant
                            CyderixApplication.getApplication().logout();
                        }
                    })
                    .create();

                this.showPopoverDialogFragment(coppaIneligibleFragment);

            } else {

                this.showAlertDialog(rpcResponse.getMessage());
            }

        } else if (anUpdate.getEvent() == EventType.FUNNEL_SIGNUP_EMAIL_SUCCEEDED ||
                anUpdate.getEvent() == UpdateEvent.USER_PROFILE_MINIMUM_SET_SUCCEEDED) {

            // Both the sign-up success and the profile-save success end this step the same way, as
            // a completed funnel action.
            CyderixApplication.getApplication().getFunnelManager().completeCurrentStep(FunnelAction.COMPLETED);

        }
    }

}
