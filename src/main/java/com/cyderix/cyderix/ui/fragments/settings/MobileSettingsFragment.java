/*
 * Lets the user register a mobile number with a country code and then confirm it with a code,
 * switching among an editor, a pending-validation layout and an existing-number layout.
 * onCreateView registers for the settings manager's events and asks for country codes. Every
 * answer arrives through onEvent, which stops both progress indicators, re-enables the form and
 * dispatches on the event type. Sending a number or a code disables the form and sets
 * sendingNumber or validatingCode; the matching success or failure event clears that flag. A
 * failure is marked on its field only if the flag was set when the failure arrived. The popover
 * argument changes the tracking name, the background and how the privacy policy opens, and makes a
 * validated number dismiss the screen.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.rpc.RpcErrorType;
import com.cyderix.cyderix.data.notificationsettings.LegalDocument;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.CountryCode;
import com.cyderix.cyderix.data.objects.json.MobileNumber;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.List;

public class MobileSettingsFragment extends BaseFragment implements EventListener {

    /**
     * Argument key for the popover flag, prefixed with the class's canonical name to keep it
     * distinct from other argument keys.
     */
    public static final String IS_POPOVER_ARG = MobileSettingsFragment.class.getCanonicalName() + ".ARG_IS_POPOVER";

    /**
     * Package-private rather than private so MobileSettingsFragment_MembersInjector, in the same
     * package, can assign it; null until onCreateView runs the injection.
     */
    SessionManager userManager;
    AccountSettingsManager settingsManager;
    /**
     * Set only from the fragment arguments; a missing argument leaves it false, which means
     * full-screen mode.
     */
    private boolean popover = false;
    // This screen's own number (or code) is out; kept across a turn, so the screen restored marks its refusal.
    private boolean sendingNumber;
    /**
     * Counterpart of sendingNumber for the validation code: set in sendValidationCode, cleared by
     * either validation RPC result, and saved across recreation the same way.
     */
    private boolean validatingCode;

    @Override
    public String getTrackingName() {
        // Analytics reports the popover and full-screen uses of this screen under separate names.
        if (popover) {
            return "Roadblock_MobileAlerts";
        }
        return "SettingsMobileAlerts";
    }

    @Override
    public String getResult() {
        // Label reported as this screen's result: a fixed string resource that does not depend on
        // the number's state.
        return getResources().getString(R.string.verify);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);
        View view = inflater.inflate(R.layout.mobile_settings_fragment, container, false);

        if (this.getArguments() != null) {
            // getBoolean returns false when the key is absent, so an arguments bundle without the
            // flag also means full-screen mode.
            popover = getArguments().getBoolean(IS_POPOVER_ARG);
        }
        // On a fresh start there is no saved state, so both flags start false; after a recreation
        // they carry over and a late refusal still marks the restored field.
        sendingNumber = savedInstanceState != null && savedInstanceState.getBoolean("sendingNumber");
        validatingCode = savedInstanceState != null && savedInstanceState.getBoolean("validatingCode");

        if (!popover) {
            // Only full screen gets an explicit background; in a popover the layout's own
            // background is kept.
            view.setBackgroundResource(R.color.background);
        }

        // Touching the number layout outside a field hides the soft keyboard.
        view.findViewById(R.id.layoutMobileNumber).setOnTouchListener(ViewUtils.createHideKeyboardOnTouchListener());

        // Determine whether the user is in the US or Canada.
        boolean usOrCanada = true;
        // A missing user or a missing country counts as US/Canada, because usOrCanada starts true
        // and only a known country other than US or CA clears it; for example GB gives false and
        // null gives true.
        User user = userManager.getCurrentUser();
        Country country = user != null ? user.getCountryIso() : null;
        if (country != null && country != Country.US && country != Country.CA) {
            usOrCanada = false;
        }

        // Implement the correct disclaimer depending on the country.
        TextView textViewDisclaimer = (TextView) view.findViewById(R.id.textViewDisclaimer);
        TextView textViewLearnMore = (TextView) view.findViewById(R.id.textViewLearnMore);
        if (usOrCanada) {
            textViewDisclaimer.setText(R.string.mobile_policy_north_america);
            textViewLearnMore.setVisibility(View.VISIBLE);
        } else {
            textViewDisclaimer.setText(R.string.mobile_policy_global);
            // INVISIBLE rather than GONE keeps the link's space, so the surrounding layout does
            // not shift between the two disclaimers.
            textViewLearnMore.setVisibility(View.INVISIBLE);
        }

        view.findViewById(R.id.textViewPrivacyPolicy).setOnClickListener(this::onPrivacyPolicyClick);
        view.findViewById(R.id.textViewLearnMore).setOnClickListener(this::onLearnMoreClick);
        view.findViewById(R.id.progressButtonSendValidation).setOnClickListener(this::onSendValidationClick);
        view.findViewById(R.id.progressButtonValidate).setOnClickListener(this::onValidateClick);
        view.findViewById(R.id.buttonChangePendingMobileNumber).setOnClickListener(this::onChangePendingClick);
        view.findViewById(R.id.buttonChangeValidatedMobileNumber).setOnClickListener(this::onChangeValidatedClick);

        // Enable/disable the "send code" button depending on whether the "phone number" field is empty.
        ((EditText) view.findViewById(R.id.editTextMobileNumber)).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If there is some text then the user can press the button.
                getView().findViewById(R.id.progressButtonSendValidation).setEnabled(s.length() > 0);
            }

        });

        // Enable/disable the "validate" button depending on whether the "validation code" field is empty.
        ((EditText) view.findViewById(R.id.editTextValidationCode)).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If there is some text then the user can press the button.
                getView().findViewById(R.id.progressButtonValidate).setEnabled(s.length() > 0);
            }

        });

        // Receive the settings manager's events.
        registerObserver(settingsManager);

        // The reply arrives as SETTINGS_MOBILE_COUNTRY_CODES_GET_COMPLETED and fills the spinner;
        // showMobileNumber depends on that spinner being filled.
        settingsManager.requestMobileCountryCodes();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the two flags lets a recreated screen know its own request is still out;
        // onCreateView reads them back.
        super.onSaveInstanceState(outState);
        outState.putBoolean("sendingNumber", sendingNumber);
        outState.putBoolean("validatingCode", validatingCode);
    }

    private void onPrivacyPolicyClick(View view) {
        showPrivacyPolicy();
    }

    private void onLearnMoreClick(View view) {
        showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.INFO)
                .setMessage(getString(R.string.mobile_policy_details_north_america)).build());
    }

    private void onSendValidationClick(View view) {
        sendMobileNumber();
    }

    private void onValidateClick(View view) {
        sendValidationCode();
    }

    private void onChangePendingClick(View view) {
        ViewUtils.hideKeyboard(view);
        // Sends the cancel and shows progress. The layout only changes when the manager's next
        // event arrives, and a cancel failure shows the error view.
        cancelValidation();
    }

    private void onChangeValidatedClick(View view) {
        ViewUtils.hideKeyboard(view);
        // Switches to the editor on the device only, with no request; the validated number stays
        // on the server until a new one is sent.
        showLayout(R.id.layoutMobileNumberEditor);
    }

    private void populateCountryCodes(List<CountryCode> countryCodes) {
        // Called for SETTINGS_MOBILE_COUNTRY_CODES_GET_COMPLETED. It replaces the adapter on each
        // call, so a retry rebuilds the list.
        Spinner spinnerCountryCode = (Spinner) getView().findViewById(R.id.spinnerCountryCode);
        spinnerCountryCode.setPromptId(R.string.Country_Code);

        ArrayAdapter<CountryCode> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_style,
                countryCodes);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountryCode.setAdapter(spinnerArrayAdapter);

        // Default selection is first in the list.
        spinnerCountryCode.setSelection(0);

        // Tint the spinner background with the text colour.
        spinnerCountryCode.getBackground()
                .setColorFilter(getResources().getColor(R.color.text), PorterDuff.Mode.SRC_ATOP);

        TelephonyManager telephonyManager = (TelephonyManager) this.getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);

        for (int i = 0; i < countryCodes.size(); i++) {
            // Compares ISO codes without case, so a SIM value of "ca" matches an entry "CA"; the
            // first match wins and the loop stops. A SIM value that matches nothing leaves
            // position 0 selected.
            if (countryCodes.get(i).getCountryISO().equalsIgnoreCase(telephonyManager.getSimCountryIso())) {
                spinnerCountryCode.setSelection(i);
                break;
            }
        }
    }

    private void showPrivacyPolicy() {
        // Determine whether this fragment is within a popup context or not.
        if (popover) {
            // If in a popover then open the Privacy Policy in a WebView in a new activity.
            String url = LegalDocumentHelper.buildLegalUrl(LegalDocument.PRIVACY, "settings");
            // A popover has no container for a child fragment, so the policy opens in a separate
            // WebView activity, with "settings" as the referrer in the built URL.
            getActivity().startActivity(WebViewActivity.createIntent(getActivity(), url, true));
        } else {
            // If full screen then show a Legal Document Fragment as a child fragment.
            Bundle args = new Bundle();
            args.putSerializable(LegalDocument.class.getCanonicalName(), LegalDocument.PRIVACY);
            // Same document and referrer as the popover branch, passed as arguments to the
            // in-screen LegalDocumentFragment.
            args.putString(LegalDocumentFragment.referrerArgKey, "settings");

            LegalDocumentFragment fragment = new LegalDocumentFragment();
            fragment.setArguments(args);
            setChildFragment(R.id.fragmentContainer, fragment);
        }
    }

    private void showMobileNumber(MobileNumber mobileNumber) {
        // Disable everything (except the progress wheel).
        getView().findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layoutMobileNumber).setVisibility(View.INVISIBLE);

        // Checked before the validated number, so while a new number awaits its code the
        // validation layout wins even if an older validated number exists.
        if (mobileNumber.hasPendingNumber()) {
            // A pending mobile number exists so the user must enter the validation code.
            showLayout(R.id.layoutMobileNumberValidation);

            String formattedNumber = mobileNumber.getFormattedPendingNumber();
            TextView textViewPendingMobileNumber =
                    (TextView) getView().findViewById(R.id.textViewPendingMobileNumber);
            textViewPendingMobileNumber.setText(formattedNumber);
        } else if (mobileNumber.hasValidatedNumber()) {
            if (popover) {
                dismissFragment();
            } else {
                // A validated number exists so the user can view it, change it, or cancel changing it.
                showLayout(R.id.layoutMobileNumberExisting);

                String formattedNumber = mobileNumber.getFormattedValidatedNumber();
                TextView textViewValidatedMobileNumber =
                        (TextView) getView().findViewById(R.id.textViewValidatedMobileNumber);
                textViewValidatedMobileNumber.setText(formattedNumber);
            }
        } else {
            // No numbers exist so the user needs to enter their mobile number.
            Spinner spinnerCountryCode = (Spinner) getView().findViewById(R.id.spinnerCountryCode);
            // The editor is useless without a country to pick, so an empty or missing adapter
            // leads to the error view. Its retry asks for the country codes again.
            if (spinnerCountryCode.getAdapter() == null || spinnerCountryCode.getAdapter().getCount() == 0) {
                // If the country codes could not be loaded we cannot proceed so show an error to the user and let
                // them hit the "retry" button.
                showError();
            } else {
                // If they were loaded we can show a blank edit field and allow the number to be entered.
                showLayout(R.id.layoutMobileNumberEditor);
            }
        }
    }

    /**
     * Enables or disables the form views.
     *
     * @param enabled whether or not the views will become enabled
     */
    private void setFormEnabled(boolean enabled) {
        // The recursive enable would also turn on buttons whose fields are empty, so the code
        // below recomputes both buttons from their text. For example, an empty code field leaves
        // the validate button disabled.
        ViewUtils.setViewEnabledRecursive(getView(), enabled);
        if (!enabled) {
            return;
        }

        // Restore enabled state based on edit text content.
        EditText editTextMobileNumber = (EditText) getView().findViewById(R.id.editTextMobileNumber);
        getView().findViewById(R.id.progressButtonSendValidation).setEnabled(editTextMobileNumber.getText().length()
                > 0);
        EditText editTextValidationCode = (EditText) getView().findViewById(R.id.editTextValidationCode);
        getView().findViewById(R.id.progressButtonValidate).setEnabled(editTextValidationCode.getText().length() > 0);
    }

    /**
     * Shows exactly one of the editor, validation and existing-number layouts and hides the
     * progress and error views; any other id hides all three.
     */
    private void showLayout(int resId) {
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.INVISIBLE);
        // layoutMobileNumber holds the three sub-layouts; making it VISIBLE undoes the INVISIBLE
        // set by showMobileNumber, showError and cancelValidation.
        getView().findViewById(R.id.layoutMobileNumber).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layoutMobileNumberEditor).setVisibility(resId == R.id.layoutMobileNumberEditor
                ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.layoutMobileNumberValidation).setVisibility(resId
                == R.id.layoutMobileNumberValidation ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id
                .layoutMobileNumberExisting).setVisibility(resId == R.id.layoutMobileNumberExisting ? View.VISIBLE :
                View.GONE);
    }

    private void showError() {
        View layoutError = getView().findViewById(R.id.layoutError);
        layoutError.setVisibility(View.VISIBLE);
        // The whole error layout acts as the retry button.
        layoutError.setOnClickListener(this::onErrorRetryClick);

        getView().findViewById(R.id.layoutProgress).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layoutMobileNumber).setVisibility(View.INVISIBLE);
    }

    private void onErrorRetryClick(View view) {
        retry();
    }

    private void retry() {
        // A retry asks only for country codes, with progress showing; the screen changes again
        // only when the manager's next event arrives.
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
        settingsManager.requestMobileCountryCodes();
    }

    private void sendMobileNumber() {
        // The number goes to the manager as typed, without trimming, together with the country
        // chosen in the spinner.
        String mobileNumber = ((EditText) getView().findViewById(R.id.editTextMobileNumber)).getText().toString();
        Spinner spinnerCountryCode = ((Spinner) getView().findViewById(R.id.spinnerCountryCode));
        CountryCode countryCode = (CountryCode) spinnerCountryCode.getSelectedItem();

        settingsManager.setMobileNumber(mobileNumber, countryCode);

        ProgressButton progressButton = (ProgressButton) getView().findViewById(R.id.progressButtonSendValidation);
        progressButton.setShowProgressIndicator(true);
        // Marks the request as this screen's own, so a later SETTINGS_MOBILE_SET_RPC_FAILED marks
        // the number field; onEvent clears the flag on either result.
        sendingNumber = true;
        setFormEnabled(false);
    }

    private void sendValidationCode() {
        String validationCode = ((EditText) getView()
                .findViewById(R.id.editTextValidationCode)).getText().toString();

        // Guards the path that the validate button's text watcher does not cover; an empty code
        // sends nothing and leaves the form enabled.
        if (TextUtils.isEmpty(validationCode)) {
            return;
        }

        settingsManager.validateMobileNumber(validationCode);

        ProgressButton progressButton = (ProgressButton) getView().findViewById(R.id.progressButtonValidate);
        progressButton.setShowProgressIndicator(true);
        validatingCode = true;
        setFormEnabled(false);
    }

    private void cancelValidation() {
        settingsManager.cancelMobileNumberValidation();

        getView().findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layoutMobileNumber).setVisibility(View.INVISIBLE);
    }

    private void onSetMobileError(com.cyderix.cyderix.network.rpc.RPCResponse event) {
        // A Validation error clears the field and shows the server's message on it. Any other
        // error type leaves the text and shows the general alert.
        if (event.getErrorType() == RpcErrorType.Validation) {
            EditText editTextMobileNumber = (EditText) this.getView().findViewById(R.id.editTextMobileNumber);
            editTextMobileNumber.setText("");
            editTextMobileNumber.setError(event.getMessage());
            return;
        }
        showDefaultAlert();
    }

    private void onValidationError(com.cyderix.cyderix.network.rpc.RPCResponse event) {
        if (event.getErrorType() == RpcErrorType.Validation) {
            EditText editTextValidationCode = (EditText) getView().findViewById(R.id.editTextValidationCode);
            editTextValidationCode.setText("");
            // Unlike the number case, a rejected code shows a fixed string instead of the server's
            // message.
            editTextValidationCode.setError(getString(R.string.invalid_pin));
            return;
        }
        showDefaultAlert();
    }

    @Override
    public void onEvent(Event event) {
        Object eventValue = event.getType();

        // Events of other type classes return here, before the flags, the progress indicators or
        // the form are touched.
        if (eventValue == null || !(eventValue instanceof EventType)) {
            return;
        }

        // A refusal marks the field only while this screen's own request is out (its answer ends it): one sent from the
        // screen left before does not clear what was typed since.
        boolean sending = sendingNumber;
        boolean validating = validatingCode;
        // The flags are copied first and then cleared only by their own results. For example,
        // sendingNumber true with SETTINGS_MOBILE_SET_RPC_SUCCEEDED becomes false, while
        // SETTINGS_MOBILE_GET_COMPLETED leaves it true.
        sendingNumber &= eventValue != EventType.SETTINGS_MOBILE_SET_RPC_SUCCEEDED && eventValue != EventType.SETTINGS_MOBILE_SET_RPC_FAILED;
        validatingCode &= eventValue != EventType.SETTINGS_MOBILE_VALIDATION_RPC_SUCCEEDED && eventValue != EventType.SETTINGS_MOBILE_VALIDATION_RPC_FAILED;
        // Enable buttons and views.
        ((ProgressButton) getView().findViewById(R.id.progressButtonSendValidation)).setShowProgressIndicator(false);
        ((ProgressButton) getView().findViewById(R.id.progressButtonValidate)).setShowProgressIndicator(false);
        // Every EventType event, including unrelated ones, stops both indicators and re-enables
        // the form before dispatch.
        setFormEnabled(true);

        switch ((EventType) eventValue) {

            case SETTINGS_MOBILE_GET_COMPLETED:
                // The event data must be a MobileNumber for this event type, or the cast throws.
                showMobileNumber((MobileNumber) event.getData());
                break;

            case SETTINGS_MOBILE_GET_FAILED:
                showError();
                break;

            case SETTINGS_MOBILE_COUNTRY_CODES_GET_COMPLETED:
                populateCountryCodes((List<CountryCode>) event.getData());
                break;

            case SETTINGS_MOBILE_SET_RPC_FAILED:
                // Uses the copy taken before clearing, because sendingNumber is already false by
                // this point.
                if (sending) {
                    onSetMobileError((RPCResponse) event.getData());
                }
                break;

            case SETTINGS_MOBILE_VALIDATION_RPC_FAILED:
                if (validating) {
                    onValidationError((RPCResponse) event.getData());
                }
                break;

            case SETTINGS_MOBILE_VALIDATION_CANCEL_RPC_FAILED:
                // A failed cancel shows the error view. Its retry reloads the country codes, and
                // the number is not requested again here.
                showError();
                break;

            default:
                break;
        }
    }
}
