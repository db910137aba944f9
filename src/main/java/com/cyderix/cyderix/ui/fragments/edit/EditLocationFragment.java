/*
 * Sets the user's location, either by looking up a typed city or ZIP within a chosen country or,
 * on GPS-capable devices, by a position fix. Both paths disable the view and register this
 * fragment with the session's location manager. update() then routes each event: a GPS fix becomes
 * a lat/long lookup, a lookup with exactly one match is saved directly and any other count is
 * offered in a picker, and saving goes through the user manager, whose success dismisses the
 * fragment. The failure branches call resetUI and then show an alert or a prompt to open location
 * settings. The selected country is one field shared by the spinner, the lookup and the save.
 */
package com.cyderix.cyderix.ui.fragments.edit;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.managers.LocationManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.GeoLocation;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import android.widget.AdapterView;
import org.holoeverywhere.widget.ArrayAdapter;
import android.widget.EditText;
import org.holoeverywhere.widget.Spinner;

public class EditLocationFragment extends ZFragment implements Listener {

    /**
     * Starts as the user's stored country, or US when none is set. It is replaced by spinner
     * selections and sent with both the city/ZIP lookup and the save request.
     */
    private Country country;

    @Override
    protected String getScreenName() {
        return "EditLocation";
    }

    /**
     * Stops GPS updates and unregisters from both managers, which covers every addListener call
     * made in this class.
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
        View view = inflater.inflate(R.layout.edit_location_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {

            // dismiss keyboard on tap
            final GestureDetector tapGestureDetector = new GestureDetector(this.getSupportActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    ViewUtils.hideKeyboard(EditLocationFragment.this.getView());
                    return true;
                }
            });

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming ACTION_DOWN keeps the rest of the gesture coming to this view, so
                    // the detector can confirm a single tap and hide the keyboard.
                    return tapGestureDetector.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
                }
            });

            // configure country field
            this.country = session.getUser().getCountryIso();
            if (this.country == null) {
                this.country = Country.US;
            }
            final EditText countryField = (EditText) view.findViewById(R.id.editTextCountry);
            countryField.setText(this.country.toLocalizedString());
            countryField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Always returning true means touches never reach the EditText itself, so it
                    // does not take focus or raise the keyboard; the picker opens only when the
                    // finger lifts.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        EditLocationFragment.this.showCountryPicker();
                    }
                    return true;
                }
            });

            // enable save button whenever there's text
            TextWatcher inputTextWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    updateSaveButtonEnabled();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

            };

            // any keyboard editor action fetches locations
            final EditText cityZipEditText = (EditText) view.findViewById(R.id.editTextCityZip);
            cityZipEditText.addTextChangedListener(inputTextWatcher);
            // An editor action triggers a lookup only when there is text, and a hardware key
            // triggers it once, on key down.
            cityZipEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && !TextUtils.isEmpty(textView.getText())) {
                        EditLocationFragment.this.fetchLocations();
                    }
                    // Every editor action is consumed, including one on an empty field that
                    // fetches nothing.
                    return true;
                }

            });

            String userLocation = session.getUser().getLocation();
            // With no stored location, the label keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(userLocation)) {
                TextView textViewCurrentLocation = (TextView) view.findViewById(R.id.textViewCurrentLocation);
                String template = this.getString(R.string.currently_in);
                textViewCurrentLocation.setText(String.format(template, userLocation));
            }

            ProgressButton progressButtonSave = (ProgressButton) view.findViewById(R.id.progressButtonSave);
            // The city/ZIP field starts empty, so save starts disabled; the text watcher enables
            // it once there is text.
            progressButtonSave.setEnabled(false);
            progressButtonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Despite its id, this button starts a lookup; the actual save happens later
                    // from update().
                    EditLocationFragment.this.fetchLocations();
                }
            });

            ProgressButton buttonLocateAutomatically = (ProgressButton) view.findViewById(R.id.buttonLocateAutomatically);
            // Without GPS the whole automatic-location row is hidden, and its button never gets a
            // click listener.
            if (!LocationManager.isGPSCapable()) {
                view.findViewById(R.id.layoutLocateAutomatically).setVisibility(View.GONE);
            } else {
                buttonLocateAutomatically.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditLocationFragment.this.locateAutomatically();
                    }
                });
            }
        }

        return view;
    }

    private void updateSaveButtonEnabled() {
        EditText cityZipEditText = (EditText) this.getView().findViewById(R.id.editTextCityZip);
        this.getView().findViewById(R.id.progressButtonSave).setEnabled(!TextUtils.isEmpty(cityZipEditText.getText().toString()));
    }

    private void showCountryPicker() {
        // configure country spinner
        Spinner countrySpinner = (Spinner) this.getView().findViewById(R.id.spinnerCountry);

        // The adapter and listener are built on first open and then reused, so later opens keep
        // the previous selection.
        if (countrySpinner.getAdapter() == null) {
            List<Country> countryEnums = Country.sortedValues();
            List<String> countryStrings = Country.sortedLocalizedValues();
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this.getSupportActivity(), android.R.layout.simple_spinner_item, countryStrings);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(spinnerAdapter);
            // Positions in the adapter match Country.sortedValues(), which is why the index of the
            // current country selects it.
            countrySpinner.setSelection(countryEnums.indexOf(this.country));
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // This mapping is only correct while sortedValues and sortedLocalizedValues
                    // list the countries in the same order.
                    EditLocationFragment.this.country = Country.sortedValues().get(position);
                    EditText countryField = (EditText) EditLocationFragment.this.getView().findViewById(R.id.editTextCountry);
                    countryField.setText(EditLocationFragment.this.country.toLocalizedString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        ViewUtils.hideKeyboard(this.getView());

        // The spinner is opened from code; the user taps the country text field, not the spinner.
        countrySpinner.performClick();
    }

    private void fetchLocations() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            EditText cityZipEditText = (EditText) this.getView().findViewById(R.id.editTextCityZip);
            // The raw text is sent untrimmed, together with the currently selected country.
            String cityZipString = cityZipEditText.getText().toString();

            // The listener is added before the request so the lookup result reaches update(); the
            // view stays disabled until then.
            session.getLocationManager().addListener(this);
            session.getLocationManager().fetchLocationsForCityOrZip(cityZipString, this.country);

            ((ProgressButton) this.getView().findViewById(R.id.progressButtonSave)).setShowProgressIndicator(true);
            ViewUtils.setViewEnabledRecursive(this.getView(), false);
            ViewUtils.hideKeyboard(this.getView());
        }
    }

    /**
     * Only the locate button shows progress here. The first event expected is LOCATION_UPDATED or
     * one of the LOCATION_FAILED events.
     */
    private void locateAutomatically() {

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            ((ProgressButton) this.getView().findViewById(R.id.buttonLocateAutomatically)).setShowProgressIndicator(true);
            ViewUtils.setViewEnabledRecursive(this.getView(), false);
            ViewUtils.hideKeyboard(this.getView());

            session.getLocationManager().addListener(this);
            session.getLocationManager().startReceivingUpdates();
        }
    }

    private void promptUserToEnableGPS() {
        ZDialogFragment enableLBSFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT).setMessage(this.getString(R.string.location_services_disabled))
                .setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // This is the Android action string for the system location-source
                            // settings screen.
                            String action = "android.settings.LOCATION_SOURCE_SETTINGS";
                            Intent myIntent = new Intent(action);
                            // The activity is started from the application context rather than an
                            // Activity, which requires FLAG_ACTIVITY_NEW_TASK.
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                // If no activity handles the action, the exception is swallowed
                                // and the dialog simply closes.
                                CyderixApplication.getApplication().startActivity(myIntent);
                            } catch (ActivityNotFoundException anfe) {
                                // do nothing
                                return;
                            }
                        }
                    }
                }).setPositiveButtonTitle(this.getString(R.string.Settings)).setNeutralButtonTitle(this.getString(R.string.Cancel)).create();
        this.showPopoverDialogFragment(enableLBSFragment);
    }

    private void showGeoLocationPicker(final List<GeoLocation> _geoLocations) {
        AlertDialog.Builder locationPickerDialogBuilder = new AlertDialog.Builder(this.getSupportActivity());
        locationPickerDialogBuilder.setTitle(R.string.Location);

        // Names are built in list order, so the clicked index "which" maps straight back to the
        // same GeoLocation. An empty list gives a picker with no items.
        String[] localizedNames = new String[_geoLocations.size()];

        for (int cIndex = 0; cIndex < _geoLocations.size(); cIndex++) {
            GeoLocation location = _geoLocations.get(cIndex);
            localizedNames[cIndex] = location.getLocalizedDescription();
        }

        locationPickerDialogBuilder.setItems(localizedNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GeoLocation location = _geoLocations.get(which);
                EditLocationFragment.this.saveLocation(location);
            }
        });

        // The AlertDialog is wrapped in a CUSTOM ZDialogFragment so it is shown through the same
        // popover mechanism as the other dialogs.
        ZDialogFragment locationPickerFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CUSTOM).setDialog(locationPickerDialogBuilder.create()).create();
        this.showPopoverDialogFragment(locationPickerFragment);
    }

    private void saveLocation(GeoLocation _geoLocation) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getUserManager().addListener(this);
            // The save sends only the chosen location's id plus the country currently held in the
            // field.
            session.getUserManager().setLocation(_geoLocation.getId(), this.country);

            ProgressButton saveProgressButton = (ProgressButton) this.getView().findViewById(R.id.progressButtonSave);
            saveProgressButton.setEnabled(true);
            // Progress always shows on the save button, even when the lookup began from the GPS
            // button. The view is disabled again because update() called resetUI just before this.
            saveProgressButton.setShowProgressIndicator(true);
            ViewUtils.setViewEnabledRecursive(this.getView(), false);
            ViewUtils.hideKeyboard(this.getView());
        }
    }

    private void resetUI() {
        // Both indicators are cleared because either path may have turned one on.
        ProgressButton locateProgressButton = (ProgressButton) this.getView().findViewById(R.id.buttonLocateAutomatically);
        locateProgressButton.setShowProgressIndicator(false);

        ProgressButton saveProgressButton = (ProgressButton) this.getView().findViewById(R.id.progressButtonSave);
        saveProgressButton.setShowProgressIndicator(false);

        ViewUtils.setViewEnabledRecursive(this.getView(), true);

        // setViewEnabledRecursive re-enabled every view, including save. This recomputes save from
        // the city/ZIP text so it stays disabled when the field is empty.
        this.updateSaveButtonEnabled();
    }

    @Override
    public void update(final Update anUpdate) {

        // With no session, every event is ignored and the view stays as it is.
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {

            if (anUpdate.getEvent() == UpdateEvent.LOCATION_UPDATED) {
                // Updates stop after the first fix, so only one lat/long lookup is sent. The
                // fragment stays registered to receive that lookup's result.
                session.getLocationManager().stopReceivingUpdates();
                Location location = (Location) anUpdate.getData();
                session.getLocationManager().fetchLocationsForLatLong(location);
            }
            else if (anUpdate.getEvent() == UpdateEvent.LOCATION_FAILED_USER_DISABLED) {
                this.resetUI();
                this.promptUserToEnableGPS();
            } else if (anUpdate.getEvent() == UpdateEvent.LOCATION_FAILED_NO_GPS_HARDWARE) {
                this.resetUI();
                this.showAlertDialog(this.getString(R.string.gps_error_description_no_gps_hardware));
            } else if (anUpdate.getEvent() == UpdateEvent.LOCATION_FAILED_NO_SERVICE) {
                this.resetUI();
                this.showAlertDialog(this.getString(R.string.gps_error_description_no_service));
            } else if (anUpdate.getEvent() == UpdateEvent.LOCATION_FAILED_GPS_TIMEOUT) {
                this.resetUI();
                this.showAlertDialog(this.getString(R.string.gps_error_description_timeout));
            } else if (anUpdate.getEvent() == UpdateEvent.LOCATION_GET_CITY_ZIP_SUCCEEDED || anUpdate.getEvent() == UpdateEvent.LOCATION_GET_LAT_LONG_SUCCEEDED) {
                // The UI is reset before branching. With exactly one match, saveLocation disables
                // the view again; with zero or two or more, the picker opens over an enabled view.
                this.resetUI();

                @SuppressWarnings("unchecked")
                List<GeoLocation> geoLocations = (List<GeoLocation>) anUpdate.getData();
                if (geoLocations.size() == 1) {
                    this.saveLocation(geoLocations.get(0));
                } else {
                    this.showGeoLocationPicker(geoLocations);
                }
            } else if (anUpdate.getEvent() == UpdateEvent.LOCATION_GET_CITY_ZIP_FAILED || anUpdate.getEvent() == UpdateEvent.LOCATION_GET_LAT_LONG_FAILED) {
                this.resetUI();
                RPCResponse response = (RPCResponse) anUpdate.getData();
                // Failure data is cast to RPCResponse for its message; the same applies to the
                // save-failure branch below.
                this.showAlertDialog(response.getMessage());
            } else if (anUpdate.getEvent() == UpdateEvent.USER_LOCATION_SET_RPC_SUCCEEDED) {
                // A successful save is the only event that closes the screen.
                this.dismiss();
            } else if (anUpdate.getEvent() == UpdateEvent.USER_LOCATION_SET_RPC_FAILED) {
                this.resetUI();
                RPCResponse response = (RPCResponse) anUpdate.getData();
                this.showAlertDialog(response.getMessage());
            }
        }
    }
}
