/*
 * Collects the gender the user is interested in and their location, then completes the current
 * funnel step. The location comes either from a typed city or zip plus a chosen country, or from a
 * GPS fix. Both paths query the location manager, and its results return through update(): a
 * single match is saved at once, while several matches open a picker dialog. Saving sends the
 * gender and location id through the user manager, and the step completes on
 * USER_LOCATION_SET_RPC_SUCCEEDED. Each request disables the view behind a progress indicator, and
 * resetUI restores it, recomputing button states through updateButtonsEnabled.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.LocationManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.GeoLocation;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment.DialogType;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsListFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.RadioButton;
import org.holoeverywhere.widget.Spinner;

public class PreferenceLocationFragment extends ZFragment implements Listener {

    /**
     * Country sent with city or zip lookups and with the saved location. It starts from the SIM's
     * country, falls back to US, and changes when the user picks from the country spinner.
     */
    private Country country;

    @Override
    protected String getScreenName() {
        return "LoginLocationAndInterestedIn";
    }

    /**
     * Location updates are stopped as well as the listeners removed, so leaving the screen
     * mid-locate does not keep GPS running.
     */
    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            session.getLocationManager().stopReceivingUpdates();

            session.getLocationManager().removeListener(this);
            session.getUserManager().removeListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preference_location_fragment);

        final GestureDetector tapGestureDetector = new GestureDetector(getSupportActivity(), new SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ViewUtils.hideKeyboard(getView());
                return true;
            }
        });

        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN keeps the rest of the gesture flowing to this
                // view, which the detector needs in order to confirm a single tap and hide the
                // keyboard.
                return tapGestureDetector.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
            }
        });

        // Set up the interested-in gender selection
        RadioGroup interestedInRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroupInterestedIn);
        // One radio button is added for each Gender value; only MALE and FEMALE are given text.
        for (Gender gender : Gender.values()) {
            // Inflate each preference into a RadioButton
            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.simple_radio_button, null);
            // Set the text of the button
            if (gender == Gender.MALE) {
                radioButton.setText(R.string.Men);
            }
            else if (gender == Gender.FEMALE) {
                radioButton.setText(R.string.Women);
            }
            // Set the ID
            radioButton.setId(gender.ordinal());
            interestedInRadioGroup.addView(radioButton);
        }

        // Set up the country picker field with the country of the user's SIM
        TelephonyManager tm = (TelephonyManager) getSupportActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // enumOf receives the SIM's ISO country code; any code it cannot map yields null, which
        // the next lines replace with US.
        country = Country.enumOf(tm.getSimCountryIso());
        if (country == null) {
            country = Country.US;
        }
        EditText countryField = (EditText) view.findViewById(R.id.editTextCountry);
        countryField.setText(country.toLocalizedString());
        // Tapping the field opens the country picker
        countryField.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showCountryPicker();
                }

                return true;
            }
        });

        TextWatcher inputTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Button states are recomputed after every edit of the city or zip text.
                updateButtonsEnabled();
            }
        };

        // Set up 'city or zip'
        EditText cityZipEditText = (EditText) view.findViewById(R.id.editTextCityZip);

        // Enable the 'continue' button when text and gender are entered
        cityZipEditText.addTextChangedListener(inputTextWatcher);

        // When the user is done inputting, pressing 'done' should have the same effect as clicking 'continue' button
        cityZipEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action triggers the lookup; fetchLocations does nothing unless the
                // continue button is enabled, so an incomplete form is ignored.
                fetchLocations();
                return true;
            }
        });

        interestedInRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ViewUtils.hideKeyboard(getView());
                updateButtonsEnabled();
            }
        });

        // Set up 'locate automatically'
        ProgressButton locateButton = (ProgressButton) view.findViewById(R.id.buttonLocateAutomatically);
        if (!LocationManager.isGPSCapable()) {
            locateButton.setVisibility(View.GONE);
        }
        else {
            // Locate starts disabled and is enabled by updateButtonsEnabled once a gender is
            // checked.
            locateButton.setEnabled(false);
            locateButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    locateAutomatically();
                }
            });
        }

        // Set up 'continue'
        ProgressButton continueButton = (ProgressButton) view.findViewById(R.id.progressButtonContinue);
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchLocations();
            }
        });

        view.findViewById(R.id.textViewLogout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });

        return view;
    }

    private void updateButtonsEnabled() {
        EditText cityZipEditText = (EditText) getView().findViewById(R.id.editTextCityZip);
        RadioGroup interestedInRadioGroup = (RadioGroup) getView().findViewById(R.id.radioGroupInterestedIn);

        // Locate needs only a gender, because GPS supplies the place. Continue needs a gender and
        // non-empty city or zip text.
        getView().findViewById(R.id.buttonLocateAutomatically).setEnabled(interestedInRadioGroup.getCheckedRadioButtonId() != -1);
        getView().findViewById(R.id.progressButtonContinue).setEnabled(
                !TextUtils.isEmpty(cityZipEditText.getText().toString()) && interestedInRadioGroup.getCheckedRadioButtonId() != -1);
    }

    private void showCountryPicker() {
        Spinner  countrySpinner = (Spinner) getView().findViewById(R.id.spinnerCountry);
        // The adapter is built on the first open and reused afterwards, so the selection listener
        // is attached only once.
        if (countrySpinner.getAdapter() == null) {

            List<Country> countryEnums = Country.sortedValues();
            List<String> localizedCountries = Country.sortedLocalizedValues();

            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getSupportActivity(), android.R.layout.simple_spinner_item,
                    localizedCountries);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(spinnerAdapter);

            // The spinner is positioned on the current country before the listener is attached.
            countrySpinner.setSelection(countryEnums.indexOf(country));

            countrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes sortedValues, while the labels come from
                    // sortedLocalizedValues; this relies on both lists using the same order.
                    country = Country.sortedValues().get(position);
                    EditText countryField = (EditText) getView().findViewById(R.id.editTextCountry);
                    countryField.setText(country.toLocalizedString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        ViewUtils.hideKeyboard(getView());

        // Open the dropdown the user can pick the country from
        countrySpinner.performClick();
    }

    private void showGeoLocationPicker(final List<GeoLocation> geoLocations) {
        AlertDialog.Builder locationPickerDialogBuilder = new AlertDialog.Builder(getSupportActivity());
        locationPickerDialogBuilder.setTitle(R.string.Location);

        // Create a list of the localized descriptions out of the GeoLocations
        final String[] localizedGeoLocations = new String[geoLocations.size()];
        for (int i = 0; i < geoLocations.size(); i++) {
            GeoLocation geoLocation = geoLocations.get(i);
            localizedGeoLocations[i] = geoLocation.getLocalizedDescription();
        }

        locationPickerDialogBuilder.setItems(localizedGeoLocations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GeoLocation geoLocation = geoLocations.get(which);
                saveInterestedGenderAndLocation(geoLocation);
            }
        });

        ZDialogFragment locationPickerFragment = new ZDialogFragment.Builder(DialogType.CUSTOM).setDialog(locationPickerDialogBuilder.create())
                .create();

        showPopoverDialogFragment(locationPickerFragment);

    }

    /**
     * GPS path. The first fix arrives in update as LOCATION_UPDATED and is then resolved by the
     * server into candidate locations.
     */
    private void locateAutomatically() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // Show the locating spinner
            ((ProgressButton) getView().findViewById(R.id.buttonLocateAutomatically)).setShowProgressIndicator(true);
            ViewUtils.setViewEnabledRecursive(getView(), false);
            ViewUtils.hideKeyboard(getView());

            session.getLocationManager().addListener(this);
            session.getLocationManager().startReceivingUpdates();
        }
    }

    private void fetchLocations() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            ViewUtils.hideKeyboard(getView());

            // Make sure that the button is enabled (i.e. a gender is chosen and the city/zip field is populated)
            if (getView().findViewById(R.id.progressButtonContinue).isEnabled()) {

                EditText cityZipEditText = (EditText) getView().findViewById(R.id.editTextCityZip);
                String cityZipString = cityZipEditText.getText().toString();

                // The listener is added before the request so the CITY_ZIP success or failure
                // reaches update.
                session.getLocationManager().addListener(this);
                session.getLocationManager().fetchLocationsForCityOrZip(cityZipString, country);

                // Show the loading spinner
                ((ProgressButton) getView().findViewById(R.id.progressButtonContinue)).setShowProgressIndicator(true);
                ViewUtils.setViewEnabledRecursive(getView(), false);
            }
        }
    }

    private void saveInterestedGenderAndLocation(GeoLocation geoLocation) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // Get the interested-in gender
            RadioGroup interestedInRadioGroup = (RadioGroup) getView().findViewById(R.id.radioGroupInterestedIn);
            // A checked button is required, since an id of -1 would index outside the array. Both
            // request paths start only after a gender is chosen, and disabling the view leaves the
            // checked state unchanged.
            Gender interestedGender = Gender.values()[interestedInRadioGroup.getCheckedRadioButtonId()];

            session.getUserManager().addListener(this);
            // The gender and location are sent as two calls; only the location's RPC outcome is
            // handled in update.
            session.getUserManager().saveInterestedGender(interestedGender);
            session.getUserManager().setLocation(geoLocation.getId(), country);

            // Show the loading spinner
            ProgressButton continueProgressButton = ((ProgressButton) getView().findViewById(R.id.progressButtonContinue));
            // On the GPS path the continue button can be disabled here because the city field may
            // be empty, so it is enabled before its indicator is shown.
            continueProgressButton.setEnabled(true);
            continueProgressButton.setShowProgressIndicator(true);

            ViewUtils.setViewEnabledRecursive(getView(), false);
            ViewUtils.hideKeyboard(getView());
        }
    }

    private void resetUI() {
        // Hide the locating spinner
        ProgressButton locateProgressButton = (ProgressButton) getView().findViewById(R.id.buttonLocateAutomatically);
        locateProgressButton.setShowProgressIndicator(false);

        // Hide the loading spinner
        ProgressButton continueProgressButton = ((ProgressButton) getView().findViewById(R.id.progressButtonContinue));
        continueProgressButton.setShowProgressIndicator(false);

        ViewUtils.setViewEnabledRecursive(getView(), true);

        // Update the states of the buttons, since the 'set enabled recursively' just replaced it to 'true'
        updateButtonsEnabled();
    }

    private void promptUserToEnableGPS() {
        ZDialogFragment enableLBSFragment = new ZDialogFragment.Builder(DialogType.ALERT).setMessage(
                getString(R.string.location_services_disabled)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button opens location settings; the neutral button just closes
                // the dialog. NEW_TASK is required because the activity is started from the
                // application context, not an Activity.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        CyderixApplication.getApplication().startActivity(myIntent);
                    }
                    catch (ActivityNotFoundException e) {
                        // Nothing we can do about it
                    }
                }
            }
        }).setPositiveButtonTitle(getString(R.string.Settings)).setNeutralButtonTitle(getString(R.string.Cancel)).create();

        showPopoverDialogFragment(enableLBSFragment);
    }

    private void confirmLogout() {
        ZDialogFragment confirmLogoutFragment = SettingsListFragment.getLogOutConfirmationDialogFragment();
        showPopoverDialogFragment(confirmLogoutFragment);
    }

    @Override
    public void update(Update anUpdate) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // After this fix the server lookup reports back as LOCATION_GET_LAT_LONG_SUCCEEDED or
            // LOCATION_GET_LAT_LONG_FAILED, which the branches below handle.
            if (anUpdate.getEvent() == UpdateEvent.LOCATION_UPDATED) {
                // Stop listening for location updates
                session.getLocationManager().stopReceivingUpdates();

                // Now ask for the location from the server
                Location location = (Location) anUpdate.getData();
                session.getLocationManager().fetchLocationsForLatLong(location);
            }
            else if (anUpdate.getEvent() == UpdateEvent.LOCATION_FAILED_USER_DISABLED) {
                // When the user has switched location off, the UI is reset and a dialog offers to
                // open the settings, instead of a plain alert.
                resetUI();

                promptUserToEnableGPS();
            }
            else if (anUpdate.getEvent() == UpdateEvent.LOCATION_FAILED_NO_GPS_HARDWARE) {
                resetUI();

                showAlertDialog(getString(R.string.gps_error_description_no_gps_hardware));
            }
            else if (anUpdate.getEvent() == UpdateEvent.LOCATION_FAILED_NO_SERVICE) {
                resetUI();

                showAlertDialog(getString(R.string.gps_error_description_no_service));
            }
            else if (anUpdate.getEvent() == UpdateEvent.LOCATION_FAILED_GPS_TIMEOUT) {
                resetUI();

                showAlertDialog(getString(R.string.gps_error_description_timeout));
            }
            else if (anUpdate.getEvent() == UpdateEvent.LOCATION_GET_CITY_ZIP_SUCCEEDED
                    || anUpdate.getEvent() == UpdateEvent.LOCATION_GET_LAT_LONG_SUCCEEDED) {

                // The UI is reset before the result is used; saving a location disables it again.
                resetUI();

                @SuppressWarnings("unchecked")
                List<GeoLocation> geoLocations = (List<GeoLocation>) anUpdate.getData();

                // A single location is saved right away, otherwise the user picks one
                if (geoLocations.size() == 1) {
                    saveInterestedGenderAndLocation(geoLocations.get(0));
                }
                else {
                    showGeoLocationPicker(geoLocations);
                }
            }
            else if (anUpdate.getEvent() == UpdateEvent.LOCATION_GET_CITY_ZIP_FAILED
                    || anUpdate.getEvent() == UpdateEvent.LOCATION_GET_LAT_LONG_FAILED) {

                resetUI();
                RPCResponse response = (RPCResponse) anUpdate.getData();
                showAlertDialog(response.getMessage());

            }
            else if (anUpdate.getEvent() == UpdateEvent.USER_LOCATION_SET_RPC_SUCCEEDED) {
                // Success completes the step without resetUI, so the view stays disabled while the
                // funnel advances.
                CyderixApplication.getApplication().getFunnelManager().completeCurrentStep(FunnelAction.COMPLETED);
            }
            else if (anUpdate.getEvent() == UpdateEvent.USER_LOCATION_SET_RPC_FAILED) {

                // A failed save re-enables the form and shows the server's message, so the user
                // can retry with another location.
                resetUI();
                RPCResponse response = (RPCResponse) anUpdate.getData();
                showAlertDialog(response.getMessage());
            }
        }
    }
}
