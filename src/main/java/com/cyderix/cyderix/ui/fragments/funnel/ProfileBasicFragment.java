/*
 * Shows and submits the basic-profile step of a signup funnel: a display name, a height picked
 * from a spinner, and eight accordion selectors, all prefilled from the session's current user.
 * Every edit or selection runs updateContinueButtonEnabled, which enables Continue only when every
 * field has a value. Continue copies the fields into a UserBasicProfileBuilder, registers this
 * fragment with the user manager and asks it to save. update then either restores the form and
 * shows the server message on failure, or completes the funnel step on success. The height field
 * is the one form value kept outside the views, shared by the picker, the check and the submit.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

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
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.enums.user.BodyType;
import com.cyderix.cyderix.data.enums.user.DrinkingPreference;
import com.cyderix.cyderix.data.enums.user.Education;
import com.cyderix.cyderix.data.enums.user.Ethnicity;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.HasChildren;
import com.cyderix.cyderix.data.enums.user.Height;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.enums.user.SmokingPreference;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.UserBasicProfileBuilder;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsListFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.AccordionSelector2;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import android.widget.AdapterView;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;

/**
 * Implements Listener so that the user manager can report the outcome of saveBasicProfile back
 * through update.
 */
public class ProfileBasicFragment extends ZFragment implements Listener {

    @Override
    protected String getScreenName() {
        return "LoginProfileBasic";
    }

    @Override
    protected void removeAsListener() {
        // Unregisters from the user manager, undoing the addListener call made in submitForm; with
        // no session there is nothing to remove it from.
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getUserManager().removeListener(this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.profile_basic_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        // With no session the inflated layout is returned unbound: no prefill, no listeners, and
        // the Continue button keeps whatever state the layout gives it.
        if (session != null) {

            User user = session.getUser();

            // Listener used to dismiss the keyboard, for example.
            final GestureDetector tapGestureDetector = new GestureDetector(getSupportActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(final MotionEvent e) {
                    ViewUtils.hideKeyboard(getView());
                    return true;
                }
            });

            // Returning true for ACTION_DOWN claims the gesture, so the rest of its events reach
            // this listener and the detector can confirm a single tap on empty space, which then
            // hides the keyboard.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent event) {
                    return tapGestureDetector.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
                }
            });

            EditText displayNameEditText = (EditText) view.findViewById(R.id.editTextDisplayName);
            // The name is prefilled before the watcher is added, so setting it here does not run
            // the form check.
            displayNameEditText.setText(user.getDisplayName());
            displayNameEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(final Editable s) {
                    // Reruns the full form check after every edit, so clearing the name disables
                    // Continue again.
                    updateContinueButtonEnabled();
                }

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                }

            });
            // Any editor action, such as the keyboard's done key, only hides the keyboard and is
            // consumed by returning true.
            displayNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                    ViewUtils.hideKeyboard(getView());
                    return true;
                }
            });

            EditText heightEditText = (EditText) view.findViewById(R.id.editTextHeight);
            // The height field is never typed into: this listener consumes every touch by
            // returning true, so the field does not take focus, and only ACTION_UP opens the
            // picker, so one tap opens it once.
            heightEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showHeightPicker();
                    }
                    return true;
                }
            });

            // Height.enumOf turns the stored value into an enum; a null result leaves the field
            // blank and height null, which keeps Continue disabled until a height is picked.
            height = Height.enumOf(user.getHeight());
            if (height != null) {
                heightEditText.setText(height.toLocalizedString(null));
            }
            // One listener is shared by all eight selectors: any selection rechecks the form and
            // hides a keyboard that the name field may have left open.
            AccordionSelector2.OnSelectionChangedListener onSelectionChangedListener = new AccordionSelector2.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(final int selectedIndex) {
                    updateContinueButtonEnabled();
                    ViewUtils.hideKeyboard(getView());
                }
            };

            // The user's gender picks the wording of every selector's labels through each enum's
            // localizedValues(gender).
            Gender gender = session.getUser().getGender();

            AccordionSelector2 maritalStatusAccordion = (AccordionSelector2) view.findViewById(R.id.accordionSelectorMaritalStatus);
            // The prefill uses the enum ordinal as the list index, and submitForm maps the index
            // back with values()[index]. Each localizedValues list must therefore hold one entry
            // per constant, in declaration order. For example, the constant with ordinal 2 must
            // label position 2. The same rule holds for all eight selectors below.
            maritalStatusAccordion.setAdapter(new ArrayAdapter<String>(getSupportActivity(), R.layout.accordion_item, MaritalStatus.localizedValues(gender)));
            if (user.getMaritalStatus() != null) {
                maritalStatusAccordion.setSelectedIndex(user.getMaritalStatus().ordinal());
            }
            maritalStatusAccordion.setOnSelectionChangedListener(onSelectionChangedListener);

            AccordionSelector2 hasChildrenAccordion = (AccordionSelector2) view.findViewById(R.id.accordionSelectorHasChildren);
            hasChildrenAccordion.setAdapter(new ArrayAdapter<String>(getSupportActivity(), R.layout.accordion_item, HasChildren.localizedValues(gender)));
            if (user.getHasChildren() != null) {
                hasChildrenAccordion.setSelectedIndex(user.getHasChildren().ordinal());
            }
            hasChildrenAccordion.setOnSelectionChangedListener(onSelectionChangedListener);

            AccordionSelector2 ethnicityAccordion = (AccordionSelector2) view.findViewById(R.id.accordionSelectorEthnicity);
            ethnicityAccordion.setAdapter(new ArrayAdapter<String>(getSupportActivity(), R.layout.accordion_item, Ethnicity.localizedValues(gender)));
            if (user.getEthnicity() != null) {
                ethnicityAccordion.setSelectedIndex(user.getEthnicity().ordinal());
            }
            ethnicityAccordion.setOnSelectionChangedListener(onSelectionChangedListener);

            AccordionSelector2 educationAccordion = (AccordionSelector2) view.findViewById(R.id.accordionSelectorEducation);
            educationAccordion.setAdapter(new ArrayAdapter<String>(getSupportActivity(), R.layout.accordion_item, Education.localizedValues(gender)));
            if (user.getEducation() != null) {
                educationAccordion.setSelectedIndex(user.getEducation().ordinal());
            }
            educationAccordion.setOnSelectionChangedListener(onSelectionChangedListener);

            AccordionSelector2 smokingPreferenceAccordion = (AccordionSelector2) view.findViewById(R.id.accordionSelectorSmokingPreference);
            smokingPreferenceAccordion.setAdapter(new ArrayAdapter<String>(getSupportActivity(), R.layout.accordion_item, SmokingPreference.localizedValues(gender)));
            if (user.getSmokingPreference() != null) {
                smokingPreferenceAccordion.setSelectedIndex(user.getSmokingPreference().ordinal());
            }
            smokingPreferenceAccordion.setOnSelectionChangedListener(onSelectionChangedListener);

            AccordionSelector2 drinkingPreferenceAccordion = (AccordionSelector2) view .findViewById(
            		R.id.accordionSelectorDrinkingPreference);
            drinkingPreferenceAccordion.setAdapter(new ArrayAdapter<String>(getSupportActivity(), R.layout.accordion_item, DrinkingPreference.localizedValues(gender)));
            if (user.getDrinkingPreference() != null) {
                drinkingPreferenceAccordion.setSelectedIndex(user.getDrinkingPreference().ordinal());
            }
            drinkingPreferenceAccordion.setOnSelectionChangedListener(onSelectionChangedListener);

            AccordionSelector2 religionAccordion = (AccordionSelector2) view.findViewById(R.id.accordionSelectorReligion);
            religionAccordion.setAdapter(new ArrayAdapter<String>(getSupportActivity(), R.layout.accordion_item, Religion.localizedValues(gender)));
            if (user.getReligion() != null) {
                religionAccordion.setSelectedIndex(user.getReligion().ordinal());
            }
            religionAccordion.setOnSelectionChangedListener(onSelectionChangedListener);

            AccordionSelector2 bodyTypeAccordion = (AccordionSelector2) view.findViewById(R.id.accordionSelectorBodyType);
            bodyTypeAccordion.setAdapter(new ArrayAdapter<String>(getSupportActivity(), R.layout.accordion_item, BodyType.localizedValues(gender)));
            if (user.getBodyType() != null) {
                bodyTypeAccordion.setSelectedIndex(user.getBodyType().ordinal());
            }
            bodyTypeAccordion.setOnSelectionChangedListener(onSelectionChangedListener);

            ProgressButton continueButton = (ProgressButton) view.findViewById(R.id.progressButtonContinue);
            // Hides the keyboard first, then hands off to submitForm, which disables the form
            // while the save runs.
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ViewUtils.hideKeyboard(getView());
                    submitForm();
                }
            });
            // Continue starts disabled even when every prefilled field has a value; it is enabled
            // only once a text change, a selection or a height pick runs
            // updateContinueButtonEnabled.
            continueButton.setEnabled(false);

            // Tapping logout only opens the confirmation dialog through confirmLogout; nothing is
            // logged out here.
            view.findViewById(R.id.textViewLogout).setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View view) {
            		confirmLogout();
            	}
            });

        }

        return view;
    }

    /**
     * Selected height, or null when neither the stored profile nor the picker has supplied one.
     * onCreateView and the spinner listener write it; the form check and submitForm read it.
     */
    private Height height = null;

    /**
     * Opens the height spinner's dialog. It builds the adapter and the selection listener only on
     * the first call, detected by a null adapter; later calls reuse them and only open the dialog.
     */
    private void showHeightPicker() {
        Spinner heightSpinner = (Spinner) getView().findViewById(R.id.spinnerHeight);
        if (heightSpinner.getAdapter() == null) {
            // Spinner positions follow the order of Height.localizedValues, and the listener below
            // reads a position back as Height.values()[position], so the two must match constant
            // for constant.
            List<String> stringValues = new ArrayList<String>(Height.localizedValues());
            ArrayAdapter<String> heightAdapter = new ArrayAdapter<String>(getSupportActivity(), android.R.layout.simple_spinner_item, stringValues);
            heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            heightSpinner.setAdapter(heightAdapter);

            CyderixSession session = CyderixApplication.getApplication().getSession();
            // Without a session the adapter is already set, but no default selection or listener
            // is added and the method returns before opening the dialog; a later call then finds
            // the adapter and skips this setup.
            if (session == null) {
                return;
            }

            // The spinner starts at the current height. With none, it starts at H160 for a female
            // user and H170 for anyone else, taken as ordinals, which equal spinner positions
            // under the ordering rule above.
            int defaultHeightPosition;
            if (height != null) {
                List<Height> heightValues = Arrays.asList(Height.values());
                defaultHeightPosition = heightValues.indexOf(height);
            } else if (session.getUser().getGender() == Gender.FEMALE) {
                defaultHeightPosition = Height.H160.ordinal();
            } else {
                defaultHeightPosition = Height.H170.ordinal();
            }
            heightSpinner.setSelection(defaultHeightPosition);

            heightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Maps the position back to its enum, stores it in the shared field, shows its
                    // text in the read-only height field and rechecks the form.
                    height = Height.values()[position];
                    EditText heightEditText = (EditText) getView().findViewById(R.id.editTextHeight);
                    heightEditText.setText(height.toLocalizedString(null));
                    updateContinueButtonEnabled();
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                }

            });
        }

        // Programmatically click the spinner so that the spinner dialog will come up.
        getView().findViewById(R.id.spinnerHeight).performClick();

        // Hides the keyboard after opening the picker, in case the name field still had focus.
        ViewUtils.hideKeyboard(getView());
    }

    /**
     * Recomputes Continue's state from the views each time instead of tracking flags. The name
     * must be non-empty, height must be set, and each of the eight selectors must report an index
     * other than -1, which is treated as no selection.
     */
    private void updateContinueButtonEnabled() {

        EditText displayNameEditText = (EditText) getView().findViewById(R.id.editTextDisplayName);

        AccordionSelector2 maritalStatusAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorMaritalStatus);
        AccordionSelector2 hasChildrenAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorHasChildren);
        AccordionSelector2 ethnicityAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorEthnicity);
        AccordionSelector2 educationAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorEducation);
        AccordionSelector2 smokingPreferenceAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorSmokingPreference);
        AccordionSelector2 drinkingPreferenceAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorDrinkingPreference);
        AccordionSelector2 religionAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorReligion);
        AccordionSelector2 bodyTypeAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorBodyType);

        boolean continueEnabled = (!TextUtils.isEmpty(displayNameEditText.getText().toString()))
                && (height != null)
                && (maritalStatusAccordion.getSelectedIndex() != -1)
                && (hasChildrenAccordion.getSelectedIndex() != -1)
                && (ethnicityAccordion.getSelectedIndex() != -1)
                && (educationAccordion.getSelectedIndex() != -1)
                && (smokingPreferenceAccordion.getSelectedIndex() != -1)
                && (drinkingPreferenceAccordion.getSelectedIndex() != -1)
                && (religionAccordion.getSelectedIndex() != -1)
                && (bodyTypeAccordion.getSelectedIndex() != -1);
        getView().findViewById(R.id.progressButtonContinue).setEnabled(continueEnabled);

    }

    /**
     * Starts the builder from the session user, then sets the name, height and eight choices from
     * the form. It relies on Continue having been enabled: a selector left at index -1 would make
     * values()[-1] throw ArrayIndexOutOfBoundsException.
     */
    private void submitForm() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            UserBasicProfileBuilder userBasicProfileBuilder = new UserBasicProfileBuilder(session.getUser());

            EditText displayNameEditText = (EditText) getView().findViewById(R.id.editTextDisplayName);
            userBasicProfileBuilder.setNiceName(displayNameEditText.getText().toString());

            // Passes the height as its int value, the same form that onCreateView turns back into
            // an enum with Height.enumOf; the null branch passes no height.
            userBasicProfileBuilder.setHeight(height == null ? null : height.intValue());

            AccordionSelector2 maritalStatusAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorMaritalStatus);
            userBasicProfileBuilder.setMaritalStatus(MaritalStatus.values()[maritalStatusAccordion.getSelectedIndex()]);

            AccordionSelector2 hasChildrenAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorHasChildren);
            userBasicProfileBuilder.setHasChildren(HasChildren.values()[hasChildrenAccordion.getSelectedIndex()]);

            AccordionSelector2 ethnicityAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorEthnicity);
            userBasicProfileBuilder.setEthnicity(Ethnicity.values()[ethnicityAccordion.getSelectedIndex()]);

            AccordionSelector2 educationAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorEducation);
            userBasicProfileBuilder.setEducation(Education.values()[educationAccordion.getSelectedIndex()]);

            AccordionSelector2 smokingPreferenceAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorSmokingPreference);
            userBasicProfileBuilder.setSmokingPreference(SmokingPreference.values()[smokingPreferenceAccordion.getSelectedIndex()]);

            AccordionSelector2 drinkingPreferenceAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorDrinkingPreference);
            userBasicProfileBuilder.setDrinkingPreference(DrinkingPreference.values()[drinkingPreferenceAccordion.getSelectedIndex()]);

            AccordionSelector2 religionAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorReligion);
            userBasicProfileBuilder.setReligion(Religion.values()[religionAccordion.getSelectedIndex()]);

            AccordionSelector2 bodyTypeAccordion = (AccordionSelector2) getView().findViewById(R.id.accordionSelectorBodyType);
            userBasicProfileBuilder.setBodyType(BodyType.values()[bodyTypeAccordion.getSelectedIndex()]);

            // Registers before calling save, so a result reported during or just after the call
            // still reaches update; removeAsListener undoes this.
            session.getUserManager().addListener(this);
            session.getUserManager().saveBasicProfile(userBasicProfileBuilder);

            ((ProgressButton) getView().findViewById(R.id.progressButtonContinue)).setShowProgressIndicator(true);
            // Shows progress on Continue and disables the whole form, so nothing can be edited or
            // resubmitted while the save is pending; update re-enables it only on failure.
            ViewUtils.setViewEnabledRecursive(getView(), false);
        }
    }

    /**
     * Reuses the logout confirmation dialog from the settings screen, shown here as a popover.
     */
    private void confirmLogout() {
    	ZDialogFragment confirmLogoutFragment = SettingsListFragment.getLogOutConfirmationDialogFragment();
    	showPopoverDialogFragment(confirmLogoutFragment);
    }

    /**
     * Reacts only to the two save results and ignores every other event. On failure it reverses
     * the pending state that submitForm set, then shows the message from the RPCResponse carried
     * as the update's data.
     */
    @Override
    public void update(final Update anUpdate) {
        if (anUpdate.getEvent() == UpdateEvent.USER_PROFILE_BASIC_SET_FAILED) {
            ((ProgressButton) getView().findViewById(R.id.progressButtonContinue)).setShowProgressIndicator(false);
            ViewUtils.setViewEnabledRecursive(getView(), true);
            RPCResponse response = (RPCResponse) anUpdate.getData();
            showAlertDialog(response.getMessage());
        } else if (anUpdate.getEvent() == UpdateEvent.USER_PROFILE_BASIC_SET_SUCCEEDED) {
            // On success the form stays disabled, and the funnel manager completes the current
            // step with COMPLETED.
            CyderixApplication.getApplication().getFunnelManager().completeCurrentStep(FunnelAction.COMPLETED);
        }
    }

}
