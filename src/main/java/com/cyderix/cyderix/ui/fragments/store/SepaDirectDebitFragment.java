/*
 * Builds a SEPA form with six text fields and a country drop-down limited to four countries,
 * prefilled from the user's profile and from saved StorePurchaseData in the arguments. All seven
 * values are mandatory. validate marks each field as in error or clear and reports whether any
 * value is missing, and buildPurchaseData copies every value, using null for empty ones. The
 * spinner shows a placeholder before the sorted country list, so each spinner position is one
 * higher than its list index; onCreateView and getSelectedCountry both rely on this. The field
 * getters look views up through getView and need the created view.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This is for entering SEPA Direct Debit data to submit as part of the purchase data.
 */
public class SepaDirectDebitFragment extends BaseFragment {

    /**
     * Arrays.asList returns a fixed-size list that still allows replacing elements, which is what
     * Collections.sort in the static block needs. The list is reordered in place once and is then
     * shared by every instance.
     */
    private static final List<Country> supportedCountries = Arrays.asList(Country.AT,
            Country.DE, Country.ES, Country.NL);

    /**
     * Compares the strings that toLocalizedString returns when the static block runs. The order is
     * therefore fixed when the class is loaded and does not follow later changes to those strings.
     */
    private static int compareCountries(Country countryA, Country countryB) {

        return countryA.toLocalizedString().compareTo(countryB.toLocalizedString());
    }

    static {
        Collections.sort(supportedCountries, new Comparator<Country>() {

            @Override
            public int compare(Country lhs, Country rhs) {
                return SepaDirectDebitFragment.compareCountries(lhs, rhs);
            }
        });
    }

    /**
     * Returns false when any of the seven values is missing, after refreshing the error state of
     * all of them. Callers should run it before buildPurchaseData.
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
     * A missing value is null: empty text for the six text fields, or the placeholder or no
     * selection for the country.
     */
    private boolean hasMissingRequired() {
        return this.getIban() == null || this.getBic() == null || this.getFirstName() == null || this.getLastName() == null
                || this.getCity() == null || this.getPostalCode() == null || this.getSelectedCountry() == null;
    }

    /**
     * Refreshes every field, including filled ones, so stale errors from earlier focus changes are
     * cleared at the same time as new ones are shown.
     */
    private void showRequiredErrors() {
        this.showIbanRequired();
        this.showBicRequired();
        this.showFirstNameRequired();
        this.showLastNameRequired();
        this.showCityRequired();
        this.showPostalCodeRequired();
        this.showCountryRequired();
    }

    /**
     * Sets all seven values unconditionally and checks nothing, so an empty field is copied as
     * null.
     */
    public StorePurchaseData buildPurchaseData() {
        StorePurchaseData storePurchaseData = new StorePurchaseData();

        storePurchaseData.setSepaDirectDebitIBAN(this.getIban());
        storePurchaseData.setSepaDirectDebitBIC(this.getBic());
        storePurchaseData.setFirstName(this.getFirstName());
        storePurchaseData.setLastName(this.getLastName());
        storePurchaseData.setCity(this.getCity());
        storePurchaseData.setPostalCode(this.getPostalCode());
        storePurchaseData.setSepaDirectDebitCountry(this.getSelectedCountry());

        return storePurchaseData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.store_sepa_direct_debit_form, container, false);

        // Without a user session, the layout comes back with no listeners, no spinner adapter and
        // no prefill.
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return view;
        }

        // IBAN
        EditText editTextIban = (EditText) view.findViewById(R.id.editTextIBAN);
        editTextIban.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SepaDirectDebitFragment.this.onIbanFocusChange(v, hasFocus);
            }
        });

        // BIC
        EditText editTextBic = (EditText) view.findViewById(R.id.editTextBIC);
        editTextBic.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SepaDirectDebitFragment.this.onBicFocusChange(v, hasFocus);
            }
        });

        // First name
        EditText editTextFirstName = (EditText) view.findViewById(R.id.editTextFirstName);
        editTextFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SepaDirectDebitFragment.this.onFirstNameFocusChange(v, hasFocus);
            }
        });

        // Last name
        EditText editTextLastName = (EditText) view.findViewById(R.id.editTextLastName);
        editTextLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SepaDirectDebitFragment.this.onLastNameFocusChange(v, hasFocus);
            }
        });

        // City
        EditText editTextCity = (EditText) view.findViewById(R.id.editTextCity);
        // City and postal code start from the current user's profile; saved purchase data
        // overrides them below only when its value is non-empty.
        editTextCity.setText(sessionManager.getCurrentUser().getCity());
        editTextCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SepaDirectDebitFragment.this.onCityFocusChange(v, hasFocus);
            }
        });

        // Postal code
        EditText editTextPostalCode = (EditText) view.findViewById(R.id.editTextPostalCode);
        editTextPostalCode.setText(sessionManager.getCurrentUser().getPostalCode());
        editTextPostalCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SepaDirectDebitFragment.this.onPostalCodeFocusChange(v, hasFocus);
            }
        });

        // Drop-down list of countries
        List<String> countryList = new ArrayList<String>();
        // The placeholder at position 0 stands for no selection, and supported country i sits at
        // position i + 1.
        countryList.add("--");
        for (Country supportedCountry : supportedCountries) {
            countryList.add(supportedCountry.toLocalizedString());
        }
        Spinner countrySpinner = (Spinner) view.findViewById(R.id.spinnerCountry);
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this.getActivity(), R.layout.simple_list_item,
                countryList);
        countrySpinner.setAdapter(countryAdapter);

        // Select default country
        int countrySelection = supportedCountries.indexOf(sessionManager.getCurrentUser().getCountryIso());

        // Autofill fields, if necessary
        StorePurchaseData storePurchaseData = null;
        if (this.getArguments() != null) {
            storePurchaseData = (StorePurchaseData) this.getArguments().get(StorePurchaseData.class.getCanonicalName());
        }
        if (storePurchaseData != null) {
            // IBAN
            editTextIban.setText(storePurchaseData.getSepaDirectDebitIBAN());

            // BIC
            editTextBic.setText(storePurchaseData.getSepaDirectDebitBIC());

            // First name, if it was populated
            if (!TextUtils.isEmpty(storePurchaseData.getFirstName())) {
                editTextFirstName.setText(storePurchaseData.getFirstName());
            }

            // Last name, if it was populated
            if (!TextUtils.isEmpty(storePurchaseData.getLastName())) {
                editTextLastName.setText(storePurchaseData.getLastName());
            }

            // City
            if (!TextUtils.isEmpty(storePurchaseData.getCity())) {
                editTextCity.setText(storePurchaseData.getCity());
            }

            // Postal code
            if (!TextUtils.isEmpty(storePurchaseData.getPostalCode())) {
                editTextPostalCode.setText(storePurchaseData.getPostalCode());
            }

            // Country drop-down
            int countryIndex = supportedCountries.indexOf(storePurchaseData.getSepaDirectDebitCountry());
            if (countryIndex != -1) {
                countrySelection = countryIndex;
            }
        }
        if (countrySelection != -1) {
            // Shifts the list index past the placeholder; for example, list index 2 selects
            // spinner position 3.
            countrySpinner.setSelection(countrySelection + 1);
        }

        return view;
    }

    /**
     * On focus loss the field's error state is refreshed either way, so it is cleared once text
     * has been entered. The country spinner gets its error state only through validate.
     */
    private void onIbanFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showIbanRequired();
        }
    }

    private void onBicFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showBicRequired();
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

    private void onCityFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showCityRequired();
        }
    }

    private void onPostalCodeFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.showPostalCodeRequired();
        }
    }

    @Override
    public String getTrackingName() {
        return null;
    }

    private String getIban() {
        return this.getFieldText(R.id.editTextIBAN);
    }

    private String getBic() {
        return this.getFieldText(R.id.editTextBIC);
    }

    private String getFirstName() {
        return this.getFieldText(R.id.editTextFirstName);
    }

    private String getLastName() {
        return this.getFieldText(R.id.editTextLastName);
    }

    private String getCity() {
        return this.getFieldText(R.id.editTextCity);
    }

    private String getPostalCode() {
        return this.getFieldText(R.id.editTextPostalCode);
    }

    private Country getSelectedCountry() {
        Spinner spinner = (Spinner) this.getView().findViewById(R.id.spinnerCountry);
        // Position 0 is the placeholder, and a negative position means nothing is selected; both
        // give null. Otherwise, position 3 for example maps back to supportedCountries.get(2).
        if (spinner.getSelectedItemPosition() <= 0) {
            return null;
        }
        return supportedCountries.get(spinner.getSelectedItemPosition() - 1);
    }

    private String getFieldText(final int editTextViewId) {
        String fieldText = ((EditText) this.getView().findViewById(editTextViewId)).getText().toString();
        // Empty text becomes null, which hasMissingRequired and the show methods test for; text
        // made only of spaces counts as present.
        return TextUtils.isEmpty(fieldText) ? null : fieldText;
    }

    /**
     * The error flag comes from the getter at call time, so the same method both marks and clears
     * the field.
     */
    private void showIbanRequired() {
        this.setFieldState(this.getIban() == null, R.id.textViewIBAN, R.id.editTextIBAN, R.string.IBAN_Is_Required);
    }

    private void showBicRequired() {
        this.setFieldState(this.getBic() == null, R.id.textViewBIC, R.id.editTextBIC, R.string.BIC_Number_Is_Required);
    }

    private void showFirstNameRequired() {
        this.setFieldState(this.getFirstName() == null, R.id.textViewFirstName, R.id.editTextFirstName,
                R.string.First_Name_Is_Required);
    }

    private void showLastNameRequired() {
        this.setFieldState(this.getLastName() == null, R.id.textViewLastName, R.id.editTextLastName, R.string.Last_Name_Is_Required);
    }

    private void showCityRequired() {
        this.setFieldState(this.getCity() == null, R.id.textViewCity, R.id.editTextCity, R.string.City_Is_Required);
    }

    private void showPostalCodeRequired() {
        this.setFieldState(this.getPostalCode() == null, R.id.textViewPostalCode, R.id.editTextPostalCode,
                R.string.Postal_Code_Is_Required);
    }

    /**
     * Updates both the label and the field. In error, the label turns pink and the EditText gets
     * the error background and the message resource as its error. Otherwise, the label returns to
     * light gray, the EditText gets the normal background and its error is cleared.
     */
    private void setFieldState(final boolean isError, final int labelViewId, final int editTextViewId, final int stringResId) {
        TextView labelTextView = (TextView) this.getView().findViewById(labelViewId);
        EditText editText = (EditText) this.getView().findViewById(editTextViewId);
        if (isError) {
            labelTextView.setBackgroundColor(this.getResources().getColor(R.color.pink));
            editText.setBackgroundResource(R.drawable.edit_text_holo_light_error);
            editText.setError(this.getString(stringResId));
        } else {
            labelTextView.setBackgroundColor(this.getResources().getColor(R.color.lightGray));
            editText.setBackgroundResource(R.drawable.edit_text_holo_light);
            editText.setError(null);
        }
    }

    /**
     * Works like setFieldState but for the spinner. The error text is set on the spinner's
     * currently shown item view, which is the placeholder row when no country is chosen.
     */
    private void showCountryRequired() {
        TextView labelTextView = (TextView) this.getView().findViewById(R.id.textViewCountry);
        Spinner spinner = (Spinner) this.getView().findViewById(R.id.spinnerCountry);
        TextView selectedTextView = (TextView) spinner.getSelectedView();
        if (this.getSelectedCountry() == null) {
            labelTextView.setBackgroundColor(this.getResources().getColor(R.color.pink));
            spinner.setBackgroundResource(R.drawable.spinner_background_error);
            selectedTextView.setError(this.getString(R.string.Country_Is_Required));
        } else {
            labelTextView.setBackgroundColor(this.getResources().getColor(R.color.lightGray));
            spinner.setBackgroundResource(R.drawable.spinner_background_holo_light);
            selectedTextView.setError(null);
        }
    }
}
