/*
 * Lets the user search for a city or postal code and save it as their location, in the signup
 * funnel or while editing the profile. Typing, touches and Enter send the field's text to the
 * search manager. Its fetch events fill or empty the suggestion list through showSuggestions, and
 * suggestionsPending decides whether an empty answer shows the no-result message. Tapping a
 * suggestion saves it through the user profile manager and locks the view until the save answers
 * in onEvent. Signup then moves to the finish page; profile edit closes only when the
 * location-finished event follows a successful save.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.LocationSuggestion;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.util.List;
import java.util.Locale;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;

public class LocationFragment
        extends FunnelBaseFragment
        implements AdapterView.OnItemClickListener, EventListener {

    /**
     * Argument keys are prefixed with the class's canonical name, the same pattern HeightFragment
     * uses.
     */
    private static final String ARG_EXAMPLE_LOCATION = LocationFragment.class.getCanonicalName() + ".ARG_EXAMPLE_LOCATION";
    private static final String ARG_HAS_POSTAL_CODE = LocationFragment.class.getCanonicalName() + ".ARG_HAS_POSTAL_CODE";

    /**
     * Each analytics flag lets its event fire at most once per created view; createChildView
     * resets both.
     */
    private boolean locationReturnedTracked;
    private boolean noResultTracked;
    private boolean suggestionsPending = true;
    // The profile fetch sent with a save ends it whatever the save's answer: only a saved location closes the edit.
    private boolean locationSaved;

    /**
     * exampleLocation becomes the field's hint, and null falls back to the search manager's city.
     * hasPostalCode false keeps the header to city wording outside the US.
     */
    public static LocationFragment newInstance(String exampleLocation, boolean hasPostalCode) {
        Bundle args = new Bundle();
        args.putString(ARG_EXAMPLE_LOCATION, exampleLocation);
        args.putBoolean(ARG_HAS_POSTAL_CODE, hasPostalCode);

        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Get the tracking name for this fragment.
     *
     * @return Name that represents this screen in tracking.
     */
    @Override
    public String getTrackingName() {
        if (this.isProfileEdit()) {
            return "EditLocation";
        } else {
            return "signup/location";
        }
    }

    @Override
    protected int getHeaderTextRes() {
        // Only profile edit has header text; signup returns -1.
        return isProfileEdit() ? R.string.Edit_Location : -1;
    }

    @Override
    protected View createChildView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.location_fragment, null);

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Without a session, the bare layout is returned with no listeners, no observers and no
        // funnel report.
        if (sessionManager == null) {
            return v;
        }

        if (this.isProfileEdit()) {
            v.findViewById(R.id.layoutCyderixLogo).setVisibility(View.GONE);
        }

        // Search manager events fill the suggestions; profile manager events report the save.
        this.registerObserver(CyderixApplication.getInstance().getSearchManager());
        this.registerObserver(sessionManager.getUserProfileManager());

        // Shared by the root view and the list. A finger going down on either re-sends the current
        // text and hides the keyboard. Returning false leaves the touch to normal handling, so
        // list taps still reach onItemClick.
        View.OnTouchListener consumeTouch = (view, event) -> LocationFragment.this.consumeProgressTouch(view, event);

        v.setOnTouchListener(consumeTouch);

        TextView textView = (TextView) v.findViewById(R.id.textViewCityZipHeader);

        // A US locale always gets the city-or-zip header. Elsewhere, postal wording needs both the
        // argument (default true) and the search manager to allow it.
        if (Locale.getDefault().getCountry().equalsIgnoreCase("us")) {
            textView.setText(R.string.City_Or_Zip_Code);
        } else if (getArguments().getBoolean(ARG_HAS_POSTAL_CODE, true) && CyderixApplication.getInstance().getSearchManager().hasPostalCode()) {
            textView.setText(R.string.City_Or_Postal_Code);
        } else {
            textView.setText(R.string.City);
        }

        String exampleLocation = getArguments().getString(ARG_EXAMPLE_LOCATION);
        if (exampleLocation == null) {
            exampleLocation = CyderixApplication.getInstance().getSearchManager().getCity();
        }

        final EditText editText = (EditText) v.findViewById(R.id.editTextCityZip);
        // The current city is filled in before the watcher is attached, so the prefill does not
        // start a search.
        editText.setText(sessionManager.getCurrentUser().getCity());
        editText.setHint(exampleLocation);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count < before means characters were removed. Deleting sends no query and only
                // clears the list once the field is empty; any typing or replacement queries with
                // the whole text.
                if (count < before) {
                    if (s.length() == 0) {
                        LocationFragment.this.showSuggestions(null);
                    }
                } else {
                    LocationFragment.this.requestSuggestions(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Enter triggers the same search as a touch.
        editText.setOnKeyListener((view, keyCode, event) -> LocationFragment.this.onKeyLocation(view, keyCode, event));

        ListView listView = (ListView) v.findViewById(R.id.listViewLocationSuggestions);
        // Starts empty; ArrayAdapter shows each suggestion by its toString.
        listView.setAdapter(new ArrayAdapter<LocationSuggestion>(
                this.getActivity(), R.layout.blue_list_item_2));
        listView.setOnTouchListener(consumeTouch);
        listView.setOnItemClickListener(this);

        if (!this.isProfileEdit()) {
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ViewedLocationScreen);
        }

        this.locationReturnedTracked = false;
        this.noResultTracked = false;

        // The location funnel step is reported as shown in both flows.
        CyderixApplication.getInstance().getProfileManager().setFunnelStep(FunnelStep.LOCATION, null, FunnelAction.SHOWN);

        return v;
    }

    private boolean consumeProgressTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onConsentSaved();
        }
        return false;
    }

    private boolean onKeyLocation(View v, int keyCode, KeyEvent event) {
        // Only the release of Enter is handled and consumed, so one press searches once; other
        // keys go to the field.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            onConsentSaved();
            return true;
        }
        return false;
    }

    @Override
    public void onFragmentActive() {
        super.onFragmentActive();

        ((EditText) getView().findViewById(R.id.editTextCityZip)).requestFocus();

        ViewUtils.showKeyboard();

    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }

    private void onConsentSaved() {
        // Searches with whatever the field holds, even when it is empty or unchanged.
        String query = ((EditText) getView().findViewById(R.id.editTextCityZip)).getText().toString();
        this.requestSuggestions(query);
        ViewUtils.hideKeyboard(getView());
    }

    /**
     * The spinner shown here is hidden only by the FAILED or FINISHED fetch events in onEvent.
     */
    private void requestSuggestions(String query) {
        CyderixApplication.getInstance().getSearchManager().suggestLocations(query);
        getView().findViewById(R.id.progressBarCityZip).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing for a null suggestion or when there is no session. Otherwise it saves the
     * suggestion's id and country, then covers the screen with the progress overlay and disables
     * input. USER_LOCATION_SET_RPC_FAILED removes both again.
     */
    private void selectLocation(LocationSuggestion location) {
        if (location == null) {
            return;
        }

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        sessionManager.getUserProfileManager().saveLocation(
                location.getId(), location.getCountry(),
                isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE)
                        : null);

        getView().findViewById(R.id.frameLayoutProgressOverlay).setVisibility(View.VISIBLE);
        ViewUtils.setViewEnabledRecursive(getView(), false);
        ViewUtils.hideKeyboard(getView());
    }

    private void showSuggestions(List<LocationSuggestion> suggestions) {
        // The returned event fires only for a non-empty list, and only once per view.
        if (suggestions != null && suggestions.size() > 0 && !this.locationReturnedTracked) {
            AnalyticsTracker.getInstance().trackEvent(this.isProfileEdit()
                    ? AnalyticsEvent.EditProfileLocationReturned
                    : AnalyticsEvent.FunnelLocationReturned);
            this.locationReturnedTracked = true;
        }

        ListView resultsView = (ListView) getView().findViewById(R.id.listViewLocationSuggestions);
        TextView textViewNoResultFound = (TextView) getView().findViewById(R.id.textViewNoResultFound);
        EditText editText = (EditText) getView().findViewById(R.id.editTextCityZip);

        // An empty field wins over any results: answers that arrive for earlier text are dropped
        // and the list is cleared.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            suggestions = null;
            ((ArrayAdapter<?>) resultsView.getAdapter()).clear();
        }

        if (suggestions == null) {
            // The no-result message appears only while a fetch is treated as pending and text is
            // present. suggestionsPending starts true and becomes false once a completed fetch
            // finds places, so later null results hide the message instead.
            if (this.suggestionsPending && !TextUtils.isEmpty(editText.getText().toString())) {
                if (!noResultTracked && textViewNoResultFound.getVisibility() != View.VISIBLE) {
                    AnalyticsTracker.getInstance().trackEvent(this.isProfileEdit()
                            ? AnalyticsEvent.EditProfileNoLocationReturned
                            : AnalyticsEvent.FunnelNoLocationReturned);
                    noResultTracked = true;
                }
                textViewNoResultFound.setVisibility(View.VISIBLE);
                resultsView.setVisibility(View.GONE);
            } else {
                textViewNoResultFound.setVisibility(View.GONE);
                resultsView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // A non-null list replaces every row. An empty one leaves the list visible with no rows
        // and the message hidden; the message comes from a later null call while
        // suggestionsPending is true.
        @SuppressWarnings("unchecked")
        ArrayAdapter<LocationSuggestion> adapter = (ArrayAdapter<LocationSuggestion>) resultsView.getAdapter();
        adapter.clear();

        textViewNoResultFound.setVisibility(View.GONE);
        resultsView.setVisibility(View.VISIBLE);

        for (LocationSuggestion suggestion : suggestions) {
            adapter.add(suggestion);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's suggestion is saved at once; there is no confirm step.
        this.selectLocation((LocationSuggestion) parent.getItemAtPosition(position));
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.LOCATION_SUGGEST_FETCH_COMPLETE) {
            @SuppressWarnings("unchecked")
            List<LocationSuggestion> result = (List<LocationSuggestion>) event.getData();
            // A fetch that found places ends the wait; one that found none keeps the no-result message due.
            this.suggestionsPending = result.isEmpty();
            this.showSuggestions(result);

        } else if (event.getType() == EventType.LOCATION_SUGGEST_FETCH_FAILED
                || event.getType() == EventType.LOCATION_SUGGEST_FETCH_FINISHED) {
            // Failed and finished fetches both pass null, so the list keeps its rows and only the
            // message and list visibility are recomputed.
            this.showSuggestions(null);
            getView().findViewById(R.id.progressBarCityZip).setVisibility(View.INVISIBLE);
        } else if (event.getType() == EventType.USER_LOCATION_SET_RPC_SUCCEEDED) {
            this.locationSaved = true;
            if (!this.isProfileEdit()) {
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.CompletedLocationScreen);

                goToPage(FunnelBaseFragment.FINISH_REQUEST);
            }
        } else if (event.getType() == EventType.USER_LOCATION_SET_RPC_FAILED) {
            // Unlike the height save, this failure carries the RPCResponse itself as its data.
            RPCResponse response = (RPCResponse) event.getData();
            showAlert(response.getMessage());
            getView().findViewById(R.id.frameLayoutProgressOverlay).setVisibility(View.GONE);
            ViewUtils.setViewEnabledRecursive(getView(), true);
        } else if (event.getType() == EventType.USER_SET_LOCATION_FINISHED && this.isProfileEdit() && this.locationSaved) {
            dismissFragment();
        }
    }
}
