/*
 * Drives a direct-debit entry form of ten text fields (bank code, account number and name, branch
 * code, check digit, first and last name, street, city, zip code). Each field is shown, checked
 * and copied only when the session's direct-debit requirements ask for it. Every isXRequired check
 * reads those requirements from the current session afresh, and a missing session or missing
 * requirements count as "required". onCreateView inflates the layout and wires validation on focus
 * loss, onActivityCreated pre-fills fields from a StorePurchaseData in the arguments, and onResume
 * hides the rows of fields that are not required. doesFormHaveErrors, showFormErrors and
 * addPurchaseData apply the same required-and-empty rule, and each reads fields through getView(),
 * so the view must exist before they are called.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.DirectDebitRequirements;
import com.cyderix.cyderix.ui.util.ViewUtils;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.EditText;

/**
 * The ten fields are handled in several places: doesFormHaveErrors, showFormErrors,
 * addPurchaseData, populateFormFromStorePurchaseData, onCreateView, clearEditTextFocus and
 * toggleDisplayedFieldsForCurrentUser. Adding or removing a field means changing each of them in
 * step.
 */
public class StoreDirectDebitFormFragment extends AbstractPaymentFormFragment {

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Left empty because the only listeners set here are the focus listeners on this fragment's
     * own fields in onCreateView.
     */
    @Override
    protected void removeAsListener() {

    }

    /**
     * True as soon as any required field is empty, and the || chain stops at the first such field.
     * A field that is not required never counts, even when it is empty. The getters turn empty
     * text into null, and TextUtils.isEmpty treats null as empty, so both cases count as missing.
     * Example: with no session, all ten fields are required, so an empty city alone makes this
     * true.
     */
    @Override
    public boolean doesFormHaveErrors() {
        return (isBankCodeRequired() && TextUtils.isEmpty(getBankCode()))
                || (isAccountNumberRequired() && TextUtils.isEmpty(getAccountNumber()))
                || (isAccountNameRequired() && TextUtils.isEmpty(getAccountName()))
                || (isBranchCodeRequired() && TextUtils.isEmpty(getBranchCode()))
                || (isBankCheckDigitRequired() && TextUtils.isEmpty(getBankCheckDigit()))
                || (isFirstNameRequired() && TextUtils.isEmpty(getFirstName()))
                || (isLastNameRequired() && TextUtils.isEmpty(getLastName()))
                || (isStreetRequired() && TextUtils.isEmpty(getStreet()))
                || (isCityRequired() && TextUtils.isEmpty(getCity()))
                || (isZipCodeRequired() && TextUtils.isEmpty(getZipCode()));
    }

    /**
     * Tests every field instead of stopping at the first, so all required empty fields get their
     * error marker in one pass. The conditions match doesFormHaveErrors field by field. The show
     * helpers re-read the text and set or clear the error, but here they are reached only for
     * required empty fields, so they always set it.
     */
    @Override
    public void showFormErrors() {

        if (isBankCodeRequired() && TextUtils.isEmpty(getBankCode())) {
            showBankCodeFormErrors();
        }
        if (isAccountNumberRequired() && TextUtils.isEmpty(getAccountNumber())) {
            showAccountNumberFormErrors();
        }
        if (isAccountNameRequired() && TextUtils.isEmpty(getAccountName())) {
            showAccountNameFormErrors();
        }
        if (isBranchCodeRequired() && TextUtils.isEmpty(getBranchCode())) {
            showBranchCodeFormErrors();
        }
        if (isBankCheckDigitRequired() && TextUtils.isEmpty(getBankCheckDigit())) {
            showBankCheckDigitFormErrors();
        }
        if (isFirstNameRequired() && TextUtils.isEmpty(getFirstName())) {
            showFirstNameFormErrors();
        }
        if (isLastNameRequired() && TextUtils.isEmpty(getLastName())) {
            showLastNameFormErrors();
        }
        if (isStreetRequired() && TextUtils.isEmpty(getStreet())) {
            showStreetFormErrors();
        }
        if (isCityRequired() && TextUtils.isEmpty(getCity())) {
            showCityFormErrors();
        }
        if (isZipCodeRequired() && TextUtils.isEmpty(getZipCode())) {
            showZipCodeFormErrors();
        }

    }

    /**
     * Copies only the required fields into the purchase data. A required but empty field is passed
     * as null, because the getters map empty text to null. Fields that are not required are left
     * alone, so any value already in storePurchaseData for them stays. Bank details and street go
     * to direct-debit setters, while the names, city and zip go to the general setters.
     */
    @Override
    public void addPurchaseData(final StorePurchaseData storePurchaseData) {

        if (isBankCodeRequired()) {
            storePurchaseData.setDirectDebitBankCode(getBankCode());
        }
        if (isAccountNumberRequired()) {
            storePurchaseData.setDirectDebitAccountNumber(getAccountNumber());
        }
        if (isAccountNameRequired()) {
            storePurchaseData.setDirectDebitAccountName(getAccountName());
        }
        if (isBranchCodeRequired()) {
            storePurchaseData.setDirectDebitBankBranchCode(getBranchCode());
        }
        if (isBankCheckDigitRequired()) {
            storePurchaseData.setDirectDebitBankCheckDigit(getBankCheckDigit());
        }
        if (isFirstNameRequired()) {
            storePurchaseData.setFirstName(getFirstName());
        }
        if (isLastNameRequired()) {
            storePurchaseData.setLastName(getLastName());
        }
        if (isStreetRequired()) {
            storePurchaseData.setDirectDebitStreetAddress(getStreet());
        }
        if (isCityRequired()) {
            storePurchaseData.setCity(getCity());
        }
        if (isZipCodeRequired()) {
            storePurchaseData.setPostalCode(getZipCode());
        }
    }

    /**
     * Fills each EditText whose matching purchase value is non-empty and leaves the others as they
     * are. It does not consult the requirements, so hidden fields are filled too. It needs
     * getView() to be set, which is why onActivityCreated calls it.
     */
    public void populateFormFromStorePurchaseData(final StorePurchaseData storePurchaseData) {

        // Empty values are skipped, so a blank stored value never wipes text already in the field.
        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitBankCode())) {
            EditText editTextBankCode = (EditText) getView().findViewById(R.id.editTextBankCode);
            editTextBankCode.setText(storePurchaseData.getDirectDebitBankCode());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitAccountNumber())) {
            EditText editTextAccountNumber = (EditText) getView().findViewById(R.id.editTextAccountNumber);
            editTextAccountNumber.setText(storePurchaseData.getDirectDebitAccountNumber());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitAccountName())) {
            EditText editTextAccountName = (EditText) getView().findViewById(R.id.editTextAccountName);
            editTextAccountName.setText(storePurchaseData.getDirectDebitAccountName());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitBankBranchCode())) {
            EditText editTextBranchCode = (EditText) getView().findViewById(R.id.editTextBranchCode);
            editTextBranchCode.setText(storePurchaseData.getDirectDebitBankBranchCode());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitBankCheckDigit())) {
            EditText editTextBankCheckDigit = (EditText) getView().findViewById(R.id.editTextBankCheckDigit);
            editTextBankCheckDigit.setText(storePurchaseData.getDirectDebitBankCheckDigit());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getFirstName())) {
            EditText editTextFirstName = (EditText) getView().findViewById(R.id.editTextFirstName);
            editTextFirstName.setText(storePurchaseData.getFirstName());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getLastName())) {
            EditText editTextLastName = (EditText) getView().findViewById(R.id.editTextLastName);
            editTextLastName.setText(storePurchaseData.getLastName());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitStreetAddress())) {
            EditText editTextStreet = (EditText) getView().findViewById(R.id.editTextStreet);
            editTextStreet.setText(storePurchaseData.getDirectDebitStreetAddress());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getCity())) {
            EditText editTextCity = (EditText) getView().findViewById(R.id.editTextCity);
            editTextCity.setText(storePurchaseData.getCity());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getPostalCode())) {
            EditText editTextZipCode = (EditText) getView().findViewById(R.id.editTextZipCode);
            editTextZipCode.setText(storePurchaseData.getPostalCode());
        }

    }

    /**
     * Inflates the form and gives each of the ten fields a focus listener, so leaving a field at
     * once shows or clears its "required" error. These listeners do not check the requirements;
     * they only mark their own field when it is empty.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_direct_debit_form);

        EditText editTextBankCode = (EditText) view.findViewById(R.id.editTextBankCode);
        editTextBankCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                // Reacts only when focus leaves, so a field is not flagged while the user is still
                // typing into it.
                if (!hasFocus) {
                    showBankCodeFormErrors();
                }
            }
        });

        EditText editTextAccountNumber = (EditText) view.findViewById(R.id.editTextAccountNumber);
        editTextAccountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (!hasFocus) {
                    showAccountNumberFormErrors();
                }
            }
        });

        EditText editTextAccountName = (EditText) view.findViewById(R.id.editTextAccountName);
        editTextAccountName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (!hasFocus) {
                    showAccountNameFormErrors();
                }
            }
        });

        EditText editTextBranchCode = (EditText) view.findViewById(R.id.editTextBranchCode);
        editTextBranchCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (!hasFocus) {
                    showBranchCodeFormErrors();
                }
            }
        });

        EditText editTextBankCheckDigit = (EditText) view.findViewById(R.id.editTextBankCheckDigit);
        editTextBankCheckDigit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (!hasFocus) {
                    showBankCheckDigitFormErrors();
                }
            }
        });

        EditText editTextFirstName = (EditText) view.findViewById(R.id.editTextFirstName);
        editTextFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (!hasFocus) {
                    showFirstNameFormErrors();
                }
            }
        });

        EditText editTextLastName = (EditText) view.findViewById(R.id.editTextLastName);
        editTextLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (!hasFocus) {
                    showLastNameFormErrors();
                }
            }
        });

        EditText editTextStreet = (EditText) view.findViewById(R.id.editTextStreet);
        editTextStreet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (!hasFocus) {
                    showStreetFormErrors();
                }
            }
        });

        EditText editTextCity = (EditText) view.findViewById(R.id.editTextCity);
        editTextCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (!hasFocus) {
                    showCityFormErrors();
                }
            }
        });

        EditText editTextZipCode = (EditText) view.findViewById(R.id.editTextZipCode);
        editTextZipCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (!hasFocus) {
                    showZipCodeFormErrors();
                }
            }
        });


        return view;

    }

    /**
     * Hides the soft keyboard, then takes focus off every field. Clearing focus on the field that
     * held it fires that field's focus listener with hasFocus false, so that field is validated
     * and may show its error.
     */
    public void clearEditTextFocus() {

        ViewUtils.hideKeyboard(getView());

        EditText editTextBankCode = (EditText) getView().findViewById(R.id.editTextBankCode);
        EditText editTextAccountNumber = (EditText) getView().findViewById(R.id.editTextAccountNumber);
        EditText editTextAccountName = (EditText) getView().findViewById(R.id.editTextAccountName);
        EditText editTextBranchCode = (EditText) getView().findViewById(R.id.editTextBranchCode);
        EditText editTextBankCheckDigit = (EditText) getView().findViewById(R.id.editTextBankCheckDigit);
        EditText editTextFirstName = (EditText) getView().findViewById(R.id.editTextFirstName);
        EditText editTextLastName = (EditText) getView().findViewById(R.id.editTextLastName);
        EditText editTextStreet = (EditText) getView().findViewById(R.id.editTextStreet);
        EditText editTextCity = (EditText) getView().findViewById(R.id.editTextCity);
        EditText editTextZipCode = (EditText) getView().findViewById(R.id.editTextZipCode);

        editTextBankCode.clearFocus();
        editTextAccountNumber.clearFocus();
        editTextAccountName.clearFocus();
        editTextBranchCode.clearFocus();
        editTextBankCheckDigit.clearFocus();
        editTextFirstName.clearFocus();
        editTextLastName.clearFocus();
        editTextStreet.clearFocus();
        editTextCity.clearFocus();
        editTextZipCode.clearFocus();

    }

    /**
     * Pre-filling happens here because onCreateView has already run, so getView() returns the
     * inflated form that populateFormFromStorePurchaseData writes into.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // populate form fields with purchase data if provided
        if (getArguments() != null) {
            // The purchase data is stored under its class's canonical name as the key. A missing
            // key gives null and leaves the form unfilled.
            StorePurchaseData storePurchaseData = (StorePurchaseData) getArguments().get(StorePurchaseData.class.getCanonicalName());
            if (storePurchaseData != null) {
                populateFormFromStorePurchaseData(storePurchaseData);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so row visibility follows the requirements as they are when the
        // screen returns, not only as they were at creation.
        toggleDisplayedFieldsForCurrentUser();

    }

    /**
     * Each of these getters returns the field's text, or null when the field is empty; see
     * getEditTextFieldValue.
     */
    public String getBankCode() {
        return getEditTextFieldValue(R.id.editTextBankCode);
    }

    public String getAccountNumber() {
        return getEditTextFieldValue(R.id.editTextAccountNumber);
    }

    public String getAccountName() {
        return getEditTextFieldValue(R.id.editTextAccountName);
    }

    public String getBranchCode() {
        return getEditTextFieldValue(R.id.editTextBranchCode);
    }

    public String getBankCheckDigit() {
        return getEditTextFieldValue(R.id.editTextBankCheckDigit);
    }

    public String getFirstName() {
        return getEditTextFieldValue(R.id.editTextFirstName);
    }

    public String getLastName() {
        return getEditTextFieldValue(R.id.editTextLastName);
    }

    public String getStreet() {
        return getEditTextFieldValue(R.id.editTextStreet);
    }

    public String getCity() {
        return getEditTextFieldValue(R.id.editTextCity);
    }

    public String getZipCode() {
        return getEditTextFieldValue(R.id.editTextZipCode);
    }

    /**
     * Turns empty text into null so callers can test with one null check. Text is returned as
     * typed with no trimming, so a value made only of spaces is not treated as empty.
     */
    private String getEditTextFieldValue(final int resId) {
        EditText editText = (EditText) getView().findViewById(resId);
        String value = editText.getText().toString();
        if (TextUtils.isEmpty(value)) {
            value = null;
        }
        return value;
    }

    /**
     * Sets the error text when the field is empty and clears it with setError(null) otherwise.
     * Calling it again after the user fills the field therefore removes the old marker. It does
     * not check whether the field is required.
     */
    private void showEditTextFormErrorWhenMissing(final int editTextResId, final int errorStringResId) {
        EditText editText = (EditText) getView().findViewById(editTextResId);
        String value = editText.getText().toString();
        if (TextUtils.isEmpty(value)) {
            editText.setError(getString(errorStringResId));
        } else {
            editText.setError(null);
        }
    }

    private void showBankCodeFormErrors() {
        showEditTextFormErrorWhenMissing(R.id.editTextBankCode, R.string.Bank_Code_Is_Required);
    }

    private void showAccountNumberFormErrors() {
        showEditTextFormErrorWhenMissing(R.id.editTextAccountNumber, R.string.Account_Number_Is_Required);
    }

    private void showAccountNameFormErrors() {
        showEditTextFormErrorWhenMissing(R.id.editTextAccountName, R.string.Account_Name_Is_Required);
    }

    private void showBranchCodeFormErrors() {
        showEditTextFormErrorWhenMissing(R.id.editTextBranchCode, R.string.Branch_Code_Is_Required);
    }

    private void showBankCheckDigitFormErrors() {
        showEditTextFormErrorWhenMissing(R.id.editTextBankCheckDigit, R.string.Bank_Check_Digit_Is_Required);
    }

    private void showFirstNameFormErrors() {
        showEditTextFormErrorWhenMissing(R.id.editTextFirstName, R.string.First_Name_Is_Required);
    }

    private void showLastNameFormErrors() {
        showEditTextFormErrorWhenMissing(R.id.editTextLastName, R.string.Last_Name_Is_Required);
    }

    private void showStreetFormErrors() {
        showEditTextFormErrorWhenMissing(R.id.editTextStreet, R.string.Street_Is_Required);
    }

    private void showCityFormErrors() {
        showEditTextFormErrorWhenMissing(R.id.editTextCity, R.string.City_Is_Required);
    }

    private void showZipCodeFormErrors() {
        showEditTextFormErrorWhenMissing(R.id.editTextZipCode, R.string.Zip_Code_Is_Required);
    }

    /**
     * Returns null when there is no session, and the isXRequired methods below treat that null as
     * "everything required". The requirements are fetched again on every call; nothing is cached.
     */
    private DirectDebitRequirements getDirectDebitRequirements() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        return session == null ? null : session.getPaymentManager().getDirectDebitRequirements();
    }

    /**
     * Each isXRequired method falls back to true when no requirements are known, so the form leans
     * toward showing and demanding every field. Example: with no session, bank code is required;
     * with requirements whose bank-code flag is false, it is not.
     */
    private boolean isBankCodeRequired() {
        DirectDebitRequirements directDebitRequirements = getDirectDebitRequirements();
        return directDebitRequirements == null || directDebitRequirements.isBankCodeRequired();
    }

    private boolean isAccountNumberRequired() {
        DirectDebitRequirements directDebitRequirements = getDirectDebitRequirements();
        return directDebitRequirements == null || directDebitRequirements.isAccountNumberRequired();
    }

    private boolean isAccountNameRequired() {
        DirectDebitRequirements directDebitRequirements = getDirectDebitRequirements();
        return directDebitRequirements == null || directDebitRequirements.isAccountNameRequired();
    }

    private boolean isBranchCodeRequired() {
        DirectDebitRequirements directDebitRequirements = getDirectDebitRequirements();
        return directDebitRequirements == null || directDebitRequirements.isBranchCodeRequired();
    }

    private boolean isBankCheckDigitRequired() {
        DirectDebitRequirements directDebitRequirements = getDirectDebitRequirements();
        return directDebitRequirements == null || directDebitRequirements.isCheckDigitRequired();
    }

    private boolean isFirstNameRequired() {
        DirectDebitRequirements directDebitRequirements = getDirectDebitRequirements();
        return directDebitRequirements == null || directDebitRequirements.isFirstNameRequired();
    }

    private boolean isLastNameRequired() {
        DirectDebitRequirements directDebitRequirements = getDirectDebitRequirements();
        return directDebitRequirements == null || directDebitRequirements.isLastNameRequired();
    }

    private boolean isStreetRequired() {
        DirectDebitRequirements directDebitRequirements = getDirectDebitRequirements();
        return directDebitRequirements == null || directDebitRequirements.isStreetAddressRequired();
    }

    private boolean isCityRequired() {
        DirectDebitRequirements directDebitRequirements = getDirectDebitRequirements();
        return directDebitRequirements == null || directDebitRequirements.isCityRequired();
    }

    private boolean isZipCodeRequired() {
        DirectDebitRequirements directDebitRequirements = getDirectDebitRequirements();
        return directDebitRequirements == null || directDebitRequirements.isZipCodeRequired();
    }

    /**
     * Shows each field's row (VISIBLE) when the field is required and removes it from the layout
     * (GONE) otherwise, so a hidden row takes no space. A hidden field keeps any text it holds,
     * but addPurchaseData and the error checks ignore it because they use the same required tests.
     */
    private void toggleDisplayedFieldsForCurrentUser() {

        View layout = getView().findViewById(R.id.layoutBankCode);
        if (isBankCodeRequired()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = getView().findViewById(R.id.layoutAccountNumber);
        if (isAccountNumberRequired()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = getView().findViewById(R.id.layoutAccountName);
        if (isAccountNameRequired()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = getView().findViewById(R.id.layoutBranchCode);
        if (isBranchCodeRequired()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = getView().findViewById(R.id.layoutBankCheckDigit);
        if (isBankCheckDigitRequired()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = getView().findViewById(R.id.layoutFirstName);
        if (isFirstNameRequired()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = getView().findViewById(R.id.layoutLastName);
        if (isLastNameRequired()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = getView().findViewById(R.id.layoutStreet);
        if (isStreetRequired()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = getView().findViewById(R.id.layoutCity);
        if (isCityRequired()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = getView().findViewById(R.id.layoutZipCode);
        if (isZipCodeRequired()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

    }

}
