/*
 * Collects a direct debit form, shows or hides each of its ten fields according to the direct
 * debit requirements held by the current user session, and checks and packs the entered values
 * into a StorePurchaseData. Each field has a required check, a getter that reads its EditText, a
 * show-required method that sets or clears its inline error, and a focus-loss handler. validate,
 * buildPurchaseData and updateFieldVisibility all consult the same required checks, so visibility,
 * validation and the copied values follow one rule. Saved purchase data in the arguments refills
 * the fields once the activity exists, and visibility is recomputed on every resume. The getters
 * and error helpers look views up through getView, so they only work while the fragment's view
 * exists.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.DirectDebitRequirements;

public class DirectDebitFormFragment extends BaseFragment {

    /**
     * Returns true only when every currently required field has text. Otherwise it flags every
     * empty required field at once and returns false. Callers should run it before
     * buildPurchaseData, which copies an empty required field as null.
     */
    public boolean validate() {
        if (this.hasMissingRequired()) {
            this.showRequiredErrors();

            return false;

        } else {
            return true;
        }
    }

    /**
     * Stops at the first required field whose text is empty; a field that is not required never
     * counts, whatever it holds. Text made only of spaces counts as present, because getFieldText
     * treats only the empty string as missing.
     */
    private boolean hasMissingRequired() {
        return (this.isBankCodeRequired() && TextUtils.isEmpty(this.getBankCode()))
                || (this.isAccountNumberRequired() && TextUtils.isEmpty(this.getAccountNumber()))
                || (this.isAccountNameRequired() && TextUtils.isEmpty(this.getAccountName()))
                || (this.isBranchCodeRequired() && TextUtils.isEmpty(this.getBranchCode()))
                || (this.isCheckDigitRequired() && TextUtils.isEmpty(this.getBankCheckDigit()))
                || (this.isFirstNameRequired() && TextUtils.isEmpty(this.getFirstName()))
                || (this.isLastNameRequired() && TextUtils.isEmpty(this.getLastName()))
                || (this.isStreetRequired() && TextUtils.isEmpty(this.getStreet()))
                || (this.isCityRequired() && TextUtils.isEmpty(this.getCity()))
                || (this.isZipCodeRequired() && TextUtils.isEmpty(this.getZipCode()));
    }

    /**
     * Repeats the same pairs of checks as hasMissingRequired but never stops early, so every empty
     * required field gets its error. For example, with bank code and city both empty,
     * hasMissingRequired returns at the bank code clause, while this method flags both fields.
     */
    private void showRequiredErrors() {
        if (this.isBankCodeRequired() && TextUtils.isEmpty(this.getBankCode())) {
            this.showBankCodeRequired();
        }

        if (this.isAccountNumberRequired() && TextUtils.isEmpty(this.getAccountNumber())) {
            this.showAccountNumberRequired();
        }

        if (this.isAccountNameRequired() && TextUtils.isEmpty(this.getAccountName())) {
            this.showAccountNameRequired();
        }

        if (this.isBranchCodeRequired() && TextUtils.isEmpty(this.getBranchCode())) {
            this.showBranchCodeRequired();
        }

        if (this.isCheckDigitRequired() && TextUtils.isEmpty(this.getBankCheckDigit())) {
            this.showCheckDigitRequired();
        }

        if (this.isFirstNameRequired() && TextUtils.isEmpty(this.getFirstName())) {
            this.showFirstNameRequired();
        }

        if (this.isLastNameRequired() && TextUtils.isEmpty(this.getLastName())) {
            this.showLastNameRequired();
        }

        if (this.isStreetRequired() && TextUtils.isEmpty(this.getStreet())) {
            this.showStreetRequired();
        }

        if (this.isCityRequired() && TextUtils.isEmpty(this.getCity())) {
            this.showCityRequired();
        }

        if (this.isZipCodeRequired() && TextUtils.isEmpty(this.getZipCode())) {
            this.showZipCodeRequired();
        }
    }

    /**
     * Copies only the fields whose required check passes. Setters for the other fields are never
     * called, so those fields keep whatever StorePurchaseData holds by default. An empty required
     * field is copied as null, because the getters map empty text to null.
     */
    public StorePurchaseData buildPurchaseData() {
        StorePurchaseData storePurchaseData = new StorePurchaseData();

        if (this.isBankCodeRequired()) {
            storePurchaseData.setDirectDebitBankCode(this.getBankCode());
        }

        if (this.isAccountNumberRequired()) {
            storePurchaseData.setDirectDebitAccountNumber(this.getAccountNumber());
        }

        if (this.isAccountNameRequired()) {
            storePurchaseData.setDirectDebitAccountName(this.getAccountName());
        }

        if (this.isBranchCodeRequired()) {
            storePurchaseData.setDirectDebitBankBranchCode(this.getBranchCode());
        }

        if (this.isCheckDigitRequired()) {
            storePurchaseData.setDirectDebitBankCheckDigit(this.getBankCheckDigit());
        }

        // Names, city and zip code go into the general setters that the SEPA form also fills,
        // while the street uses the direct debit street setter.
        if (this.isFirstNameRequired()) {
            storePurchaseData.setFirstName(this.getFirstName());
        }

        if (this.isLastNameRequired()) {
            storePurchaseData.setLastName(this.getLastName());
        }

        if (this.isStreetRequired()) {
            storePurchaseData.setDirectDebitStreetAddress(this.getStreet());
        }

        if (this.isCityRequired()) {
            storePurchaseData.setCity(this.getCity());
        }

        if (this.isZipCodeRequired()) {
            storePurchaseData.setPostalCode(this.getZipCode());
        }

        return storePurchaseData;
    }

    /**
     * Writes each non-empty saved value into its EditText and leaves the field untouched for null
     * or empty values, so existing text is not wiped. Fields are filled whether or not they are
     * currently required. It looks views up through getView, so it must run after onCreateView;
     * onActivityCreated calls it at that point.
     */
    public void populateFields(StorePurchaseData storePurchaseData) {
        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitBankCode())) {
            ((EditText) this.getView().findViewById(R.id.editTextBankCode)).setText(storePurchaseData.getDirectDebitBankCode());
        }

        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitAccountNumber())) {
            ((EditText) this.getView().findViewById(R.id.editTextAccountNumber)).setText(
                    storePurchaseData.getDirectDebitAccountNumber());
        }

        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitAccountName())) {
            ((EditText) this.getView().findViewById(R.id.editTextAccountName)).setText(
                    storePurchaseData.getDirectDebitAccountName());
        }

        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitBankBranchCode())) {
            ((EditText) this.getView().findViewById(R.id.editTextBranchCode)).setText(
                    storePurchaseData.getDirectDebitBankBranchCode());
        }

        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitBankCheckDigit())) {
            ((EditText) this.getView().findViewById(R.id.editTextBankCheckDigit)).setText(
                    storePurchaseData.getDirectDebitBankCheckDigit());
        }

        if (!TextUtils.isEmpty(storePurchaseData.getFirstName())) {
            ((EditText) this.getView().findViewById(R.id.editTextFirstName)).setText(storePurchaseData.getFirstName());
        }

        if (!TextUtils.isEmpty(storePurchaseData.getLastName())) {
            ((EditText) this.getView().findViewById(R.id.editTextLastName)).setText(storePurchaseData.getLastName());
        }

        if (!TextUtils.isEmpty(storePurchaseData.getDirectDebitStreetAddress())) {
            ((EditText) this.getView().findViewById(R.id.editTextStreet)).setText(
                    storePurchaseData.getDirectDebitStreetAddress());
        }

        if (!TextUtils.isEmpty(storePurchaseData.getCity())) {
            ((EditText) this.getView().findViewById(R.id.editTextCity)).setText(storePurchaseData.getCity());
        }

        if (!TextUtils.isEmpty(storePurchaseData.getPostalCode())) {
            ((EditText) this.getView().findViewById(R.id.editTextZipCode)).setText(storePurchaseData.getPostalCode());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it to the container, as fragments require.
        // Field visibility is not set here; onResume sets it.
        View view = inflater.inflate(R.layout.store_direct_debit_form, container, false);

        // Each of the ten fields gets a listener that re-evaluates its error when focus leaves it,
        // which gives feedback before validate is ever called.
        view.findViewById(R.id.editTextBankCode).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onBankCodeFocusChange(v, hasFocus);
            }
        });
        view.findViewById(R.id.editTextAccountNumber).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onAccountNumberFocusChange(v, hasFocus);
            }
        });
        view.findViewById(R.id.editTextAccountName).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onAccountNameFocusChange(v, hasFocus);
            }
        });
        view.findViewById(R.id.editTextBranchCode).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onBranchCodeFocusChange(v, hasFocus);
            }
        });
        view.findViewById(R.id.editTextBankCheckDigit).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onCheckDigitFocusChange(v, hasFocus);
            }
        });
        view.findViewById(R.id.editTextFirstName).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFirstNameFocusChange(v, hasFocus);
            }
        });
        view.findViewById(R.id.editTextLastName).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onLastNameFocusChange(v, hasFocus);
            }
        });
        view.findViewById(R.id.editTextStreet).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onStreetFocusChange(v, hasFocus);
            }
        });
        view.findViewById(R.id.editTextCity).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onCityFocusChange(v, hasFocus);
            }
        });
        view.findViewById(R.id.editTextZipCode).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onZipCodeFocusChange(v, hasFocus);
            }
        });

        return view;
    }

    /**
     * Acts only on focus loss. showBankCodeRequired sets the error when the field is empty and
     * clears it otherwise, so filling the field and leaving it removes an earlier error. The
     * required check is not consulted here; the nine handlers below follow the same pattern for
     * their own fields.
     */
    private void onBankCodeFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showBankCodeRequired();
        }
    }

    private void onAccountNumberFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showAccountNumberRequired();
        }
    }

    private void onAccountNameFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showAccountNameRequired();
        }
    }

    private void onBranchCodeFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showBranchCodeRequired();
        }
    }

    private void onCheckDigitFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showCheckDigitRequired();
        }
    }

    private void onFirstNameFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showFirstNameRequired();
        }
    }

    private void onLastNameFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showLastNameRequired();
        }
    }

    private void onStreetFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showStreetRequired();
        }
    }

    private void onCityFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showCityRequired();
        }
    }

    private void onZipCodeFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showZipCodeRequired();
        }
    }

    /**
     * Restores a StorePurchaseData passed in the arguments under its class's canonical name. The
     * view already exists at this point, which populateFields needs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments, or without saved data under that key, the fields keep their initial
        // layout text.
        if (this.getArguments() != null) {
            StorePurchaseData storePurchaseData = (StorePurchaseData) this.getArguments().get(
                    StorePurchaseData.class.getCanonicalName());

            if (storePurchaseData != null) {
                this.populateFields(storePurchaseData);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requirements are read again on every resume, so if the session's direct debit
        // requirements changed while the fragment was paused, layouts are shown or hidden to match
        // on return. Hidden layouts keep their text, but buildPurchaseData does not copy it.
        this.updateFieldVisibility();
    }

    @Override
    public String getTrackingName() {
        return null;
    }

    /**
     * The ten public getters each return their field's text, or null when the field is empty.
     */
    public String getBankCode() {
        return this.getFieldText(R.id.editTextBankCode);
    }

    public String getAccountNumber() {
        return this.getFieldText(R.id.editTextAccountNumber);
    }

    public String getAccountName() {
        return this.getFieldText(R.id.editTextAccountName);
    }

    public String getBranchCode() {
        return this.getFieldText(R.id.editTextBranchCode);
    }

    public String getBankCheckDigit() {
        return this.getFieldText(R.id.editTextBankCheckDigit);
    }

    public String getFirstName() {
        return this.getFieldText(R.id.editTextFirstName);
    }

    public String getLastName() {
        return this.getFieldText(R.id.editTextLastName);
    }

    public String getStreet() {
        return this.getFieldText(R.id.editTextStreet);
    }

    public String getCity() {
        return this.getFieldText(R.id.editTextCity);
    }

    public String getZipCode() {
        return this.getFieldText(R.id.editTextZipCode);
    }

    /**
     * Converts empty text to null so callers can test presence with a null check or
     * TextUtils.isEmpty.
     */
    private String getFieldText(final int editTextViewId) {
        String fieldText = ((EditText) this.getView().findViewById(editTextViewId)).getText().toString();
        return TextUtils.isEmpty(fieldText) ? null : fieldText;
    }

    /**
     * Decides from the field's current text, not from the caller: empty text shows the given
     * string resource as the EditText error, and any text clears the error. Every show-required
     * method goes through here, so each field always gets the same message.
     */
    private void setFieldError(final int editTextViewId, final int stringResId) {
        EditText editText = (EditText) this.getView().findViewById(editTextViewId);

        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.setError(this.getString(stringResId));
        } else {
            editText.setError(null);
        }
    }

    private void showBankCodeRequired() {
        this.setFieldError(R.id.editTextBankCode, R.string.Bank_Code_Is_Required);
    }

    private void showAccountNumberRequired() {
        this.setFieldError(R.id.editTextAccountNumber, R.string.Account_Number_Is_Required);
    }

    private void showAccountNameRequired() {
        this.setFieldError(R.id.editTextAccountName, R.string.Account_Name_Is_Required);
    }

    private void showBranchCodeRequired() {
        this.setFieldError(R.id.editTextBranchCode, R.string.Branch_Code_Is_Required);
    }

    private void showCheckDigitRequired() {
        this.setFieldError(R.id.editTextBankCheckDigit, R.string.Bank_Check_Digit_Is_Required);
    }

    private void showFirstNameRequired() {
        this.setFieldError(R.id.editTextFirstName, R.string.First_Name_Is_Required);
    }

    private void showLastNameRequired() {
        this.setFieldError(R.id.editTextLastName, R.string.Last_Name_Is_Required);
    }

    private void showStreetRequired() {
        this.setFieldError(R.id.editTextStreet, R.string.Street_Is_Required);
    }

    private void showCityRequired() {
        this.setFieldError(R.id.editTextCity, R.string.City_Is_Required);
    }

    private void showZipCodeRequired() {
        this.setFieldError(R.id.editTextZipCode, R.string.Zip_Code_Is_Required);
    }

    /**
     * Looks the requirements up through the application's current user session on every call, with
     * no caching. It returns null when there is no session, and also when the payment method
     * manager returns null.
     */
    private DirectDebitRequirements getRequirements() {
        DirectDebitRequirements directDebitRequirements = null;

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager != null) {
            directDebitRequirements = sessionManager.getPaymentMethodManager().getDirectDebitRequirements();
        }

        return directDebitRequirements;
    }

    /**
     * A null requirements object makes the field required, so without a session all ten fields are
     * shown, validated and copied. With requirements present, the result is the matching flag on
     * DirectDebitRequirements. The nine checks below repeat this rule for their own flags.
     */
    private boolean isBankCodeRequired() {
        DirectDebitRequirements directDebitRequirements = this.getRequirements();
        return directDebitRequirements == null || directDebitRequirements.isBankCodeRequired();
    }

    private boolean isAccountNumberRequired() {
        DirectDebitRequirements directDebitRequirements = this.getRequirements();
        return directDebitRequirements == null || directDebitRequirements.isAccountNumberRequired();
    }

    private boolean isAccountNameRequired() {
        DirectDebitRequirements directDebitRequirements = this.getRequirements();
        return directDebitRequirements == null || directDebitRequirements.isAccountNameRequired();
    }

    private boolean isBranchCodeRequired() {
        DirectDebitRequirements directDebitRequirements = this.getRequirements();
        return directDebitRequirements == null || directDebitRequirements.isBranchCodeRequired();
    }

    private boolean isCheckDigitRequired() {
        DirectDebitRequirements directDebitRequirements = this.getRequirements();
        return directDebitRequirements == null || directDebitRequirements.isCheckDigitRequired();
    }

    private boolean isFirstNameRequired() {
        DirectDebitRequirements directDebitRequirements = this.getRequirements();
        return directDebitRequirements == null || directDebitRequirements.isFirstNameRequired();
    }

    private boolean isLastNameRequired() {
        DirectDebitRequirements directDebitRequirements = this.getRequirements();
        return directDebitRequirements == null || directDebitRequirements.isLastNameRequired();
    }

    private boolean isStreetRequired() {
        DirectDebitRequirements directDebitRequirements = this.getRequirements();
        // The street field is governed by the street address flag of the requirements.
        return directDebitRequirements == null || directDebitRequirements.isStreetAddressRequired();
    }

    private boolean isCityRequired() {
        DirectDebitRequirements directDebitRequirements = this.getRequirements();
        return directDebitRequirements == null || directDebitRequirements.isCityRequired();
    }

    private boolean isZipCodeRequired() {
        DirectDebitRequirements directDebitRequirements = this.getRequirements();
        return directDebitRequirements == null || directDebitRequirements.isZipCodeRequired();
    }

    /**
     * Shows each field's wrapping layout when the field is required and removes it with GONE
     * otherwise. For example, with requirements that do not need a branch code, layoutBranchCode
     * disappears, hasMissingRequired ignores an empty branch code and buildPurchaseData leaves the
     * branch code unset.
     */
    private void updateFieldVisibility() {
        this.getView().findViewById(R.id.layoutBankCode).setVisibility(this.isBankCodeRequired() ? View.VISIBLE : View.GONE);
        this.getView().findViewById(R.id.layoutAccountNumber)
                .setVisibility(this.isAccountNumberRequired() ? View.VISIBLE : View.GONE);
        this.getView().findViewById(R.id.layoutAccountName)
                .setVisibility(this.isAccountNameRequired() ? View.VISIBLE : View.GONE);
        this.getView().findViewById(R.id.layoutBranchCode).setVisibility(this.isBranchCodeRequired() ? View.VISIBLE : View.GONE);
        this.getView().findViewById(R.id.layoutBankCheckDigit)
                .setVisibility(this.isCheckDigitRequired() ? View.VISIBLE : View.GONE);
        this.getView().findViewById(R.id.layoutFirstName).setVisibility(this.isFirstNameRequired() ? View.VISIBLE : View.GONE);
        this.getView().findViewById(R.id.layoutLastName).setVisibility(this.isLastNameRequired() ? View.VISIBLE : View.GONE);
        this.getView().findViewById(R.id.layoutStreet).setVisibility(this.isStreetRequired() ? View.VISIBLE : View.GONE);
        this.getView().findViewById(R.id.layoutCity).setVisibility(this.isCityRequired() ? View.VISIBLE : View.GONE);
        this.getView().findViewById(R.id.layoutZipCode).setVisibility(this.isZipCodeRequired() ? View.VISIBLE : View.GONE);
    }

}
