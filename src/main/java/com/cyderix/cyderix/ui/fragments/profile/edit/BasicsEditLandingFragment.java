/*
 * Builds a screen for editing the signed-in user's basic profile answers (height, education,
 * ethnicity, religion, body type, smoking, relationship history, children, industry, income and,
 * when the feature is on, own gender and gender preference), each shown as a row whose value text
 * opens a hidden spinner. createChildView fills each spinner with localized labels, writes the
 * user's current values into the rows, registers with the profile manager and then asks it for
 * income ranges. Tapping a row's text first installs that row's item listener and then opens the
 * spinner; picking an item updates the text, switches the row to its loading state and asks the
 * profile manager to save the field. Results come back through onEvent: fetched ranges make the
 * income row usable, and a save success or failure makes the row editable again. The picked list
 * position is the only link between a shown label and the saved value, so each label list must
 * share its order with the value list the listener indexes.
 */
package com.cyderix.cyderix.ui.fragments.profile.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.email.ProfileField;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.user.BodyType;
import com.cyderix.cyderix.data.enums.user.HasChildren;
import com.cyderix.cyderix.data.enums.user.Education;
import com.cyderix.cyderix.data.enums.user.Ethnicity;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.events.Occupation;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.enums.user.SmokingPreference;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.java.HeightHelper;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;

import java.util.List;
import java.util.Map;

/**
 * Implements EventListener so that profile manager events arrive in onEvent. The bound fields
 * below are the two gender rows; the handlers reach them through these fields, while every other
 * row is looked up by id from getView() each time it is needed.
 */
public class BasicsEditLandingFragment extends FunnelBaseFragment implements EventListener {

    /**
     * Title above the gender preference row; its wording is chosen from the user's own gender,
     * here and again in updateGenderPreferenceTitle.
     */
    @BindView(R.id.text_genderPreference) TextView genderPreferenceTitleTextView;
    /**
     * Shares one adapter with selfGenderValuesSpinner, so in both spinners a position is read as
     * an index into Gender.values().
     */
    @BindView(R.id.spinner_genderPreference) NoSelectionSpinner genderPreferenceValuesSpinner;
    /**
     * Row container passed to setRowLoading and searched for its textViewValue child when a
     * preference is picked.
     */
    @BindView(R.id.view_genderPreference) View genderPreferenceView;
    /**
     * Hidden spinner opened by tapping the own-gender row; toggleSpinnerGender flips its selection
     * after a failed save.
     */
    @BindView(R.id.spinner_selfGender) NoSelectionSpinner selfGenderValuesSpinner;
    /**
     * Own-gender row container; made visible only when the gender change feature is enabled.
     */
    @BindView(R.id.view_selfGender) View selfGenderView;

    @Override
    protected View createChildView(LayoutInflater inflater) {
        // Binding right after inflating fills the @BindView fields; the gender block further down
        // uses them, so this call must stay ahead of it.
        View parent = inflater.inflate(R.layout.basics_edit_landing_fragment, null);
        ButterKnife.bind(this, parent);

        // A missing session ends setup early: the view is returned with empty spinners, no
        // observer registration and no income fetch, and the rows keep their layout defaults.
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return parent;
        }

        // The user's gender selects the label lists and the wording of current values; each
        // listener later rebuilds the same list from the session user to turn a picked position
        // back into text.
        User me = appSession.getUser();

        // listen for events from the profile manager
        registerObserver(appSession.getProfileManager());

        {
            // The empty array only fixes the element type for toArray, which then returns a new
            // String[] sized to the list of height labels.
            String[] values = new String[0];
            // Each spinner stays unseen behind its row; it is opened programmatically through
            // performClick when the row text is tapped.
            NoSelectionSpinner spinnerHeight = (NoSelectionSpinner) parent.findViewById(R.id.spinnerHeightValues);

            // Height labels are indexed in step with HeightHelper.getCentimeterValues(), which
            // bindHeightListener uses to turn the picked label into the centimetre value it saves.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, HeightHelper.localizedValues().toArray(values));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerHeight.setAdapter(adapter);
        }

        {
            // Education labels follow the order of Education.values(); bindEducationListener saves
            // values()[position], so position 2 saves the third constant.
            NoSelectionSpinner spinnerEducation = (NoSelectionSpinner) parent.findViewById(R.id.spinnerEducationValues);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, Education.localizedValues(me.getGender()));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerEducation.setAdapter(adapter);
        }

        {
            // Ethnicity uses the sorted label list; bindEthnicityListener pairs it with
            // Ethnicity.sortedValues for the same gender, so both lists must sort the same way.
            NoSelectionSpinner spinnerEthnicity = (NoSelectionSpinner) parent.findViewById(R.id.spinnerEthnicityValues);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, Ethnicity.sortedLocalizedValues(me.getGender()));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerEthnicity.setAdapter(adapter);
        }

        {
            NoSelectionSpinner spinnerReligion = (NoSelectionSpinner) parent.findViewById(R.id.spinnerReligionValues);

            // Religion labels are paired with Religion.values() when a pick is saved.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, Religion.localizedValues(me.getGender()));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerReligion.setAdapter(adapter);
        }

        {
            NoSelectionSpinner spinnerBodyType = (NoSelectionSpinner) parent.findViewById(R.id.spinnerBodyTypeValues);

            // BodyType labels are indexed by ordinal both here and when the current value is shown
            // below, and a pick saves BodyType.values()[position].
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, BodyType.localizedValues(me.getGender()));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBodyType.setAdapter(adapter);
        }

        {
            NoSelectionSpinner spinnerSmoking = (NoSelectionSpinner) parent.findViewById(R.id.spinnerSmokingValues);

            // Smoking labels are likewise indexed by ordinal when showing the current value and by
            // values()[position] when saving.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, SmokingPreference.localizedValues(me.getGender()));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSmoking.setAdapter(adapter);
        }

        {
            NoSelectionSpinner spinnerRelationshipHistory = (NoSelectionSpinner) parent.findViewById(R.id.spinnerRelationshipHistoryValues);

            // Marital status labels are paired with MaritalStatus.values() in
            // bindRelationshipListener.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, MaritalStatus.localizedValues(me.getGender()));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerRelationshipHistory.setAdapter(adapter);
        }

        {
            NoSelectionSpinner spinnerChildren = (NoSelectionSpinner) parent.findViewById(R.id.spinnerChildrenValues);

            // HasChildren labels are indexed by ordinal for the current value and by
            // values()[position] when saving.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, HasChildren.localizedValues(me.getGender()));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerChildren.setAdapter(adapter);
        }

        {
            NoSelectionSpinner spinnerIndustry = (NoSelectionSpinner) parent.findViewById(R.id.spinnerIndustryValues);

            // Sorted occupation labels, paired with Occupation.sortedValues in
            // bindIndustryListener; position 0 here saves the first sorted occupation's integer.
            List<String> list = Occupation.sortedLocalizedValues(me.getGender());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerIndustry.setAdapter(adapter);
        }

        // load the ranges
        appSession.getProfileManager().fetchIncomeRanges();

        {
            // Every row layout reuses the id textViewValue for its text, so the lookup is scoped
            // to the row view to pick the right one.
            View layoutHeight = parent.findViewById(R.id.layoutHeight);
            TextView heightValue = (TextView) layoutHeight.findViewById(R.id.textViewValue);

            // The item listener is installed at tap time, not during setup, so picks only reach
            // the save path after the user has tapped the row text.
            heightValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindHeightListener();

                    // getView() here returns the view built by this method, which contains the
                    // hidden height spinner.
                    View view = getView();

                    // force the spinner to click
                    view.findViewById(R.id.spinnerHeightValues).performClick();
                }
            });

            // With no stored height the text stays empty and the layout's default shows.
            if (me.getHeight() != null) {
                heightValue.setText(HeightHelper.localizedValue(me.getHeight()));
            }

            // true puts the row in its editable state: enabled, pencil icon shown, progress bar
            // hidden.
            setRowLoading(parent.findViewById(R.id.layoutHeight), true);
        }

        {
            // Education, ethnicity, religion, relationship history and industry rows show their
            // current value through the enum's own toLocalizedString for the user's gender.
            View layoutEducation = parent.findViewById(R.id.layoutEducation);
            TextView educationValue = (TextView) layoutEducation.findViewById(R.id.textViewValue);

            if (me.getEducation() != null) {
                educationValue.setText(me.getEducation().toLocalizedString(me.getGender()));
            }

            educationValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindEducationListener();

                    View view = getView();

                    // force the spinner to click
                    view.findViewById(R.id.spinnerEducationValues).performClick();
                }
            });

            // The row starts editable; it only turns to its loading state after a pick in
            // bindEducationListener.
            setRowLoading(parent.findViewById(R.id.layoutEducation), true);
        }

        {
            // Ethnicity row: same tap-to-open pattern, with the current value worded for the
            // user's gender.
            View layoutEthnicity = parent.findViewById(R.id.layoutEthnicity);
            TextView ethnicityValue = (TextView) layoutEthnicity.findViewById(R.id.textViewValue);

            if (me.getEthnicity() != null) {
                ethnicityValue.setText(me.getEthnicity().toLocalizedString(me.getGender()));
            }

            ethnicityValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindEthnicityListener();

                    View view = getView();

                    // force the spinner to click
                    view.findViewById(R.id.spinnerEthnicityValues).performClick();
                }
            });

            setRowLoading(parent.findViewById(R.id.layoutEthnicity), true);
        }

        {
            // Religion row; an unset religion leaves the text empty.
            View layoutReligion = parent.findViewById(R.id.layoutReligion);
            TextView religionValue = (TextView) layoutReligion.findViewById(R.id.textViewValue);

            if (me.getReligion() != null) {
                religionValue.setText(me.getReligion().toLocalizedString(me.getGender()));
            }

            religionValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindReligionListener();

                    View view = getView();

                    // force the spinner to click
                    view.findViewById(R.id.spinnerReligionValues).performClick();
                }
            });

            setRowLoading(parent.findViewById(R.id.layoutReligion), true);
        }

        {
            // Body type row; unlike education, the current label is looked up in the localized
            // list by ordinal.
            View layoutBodyType = parent.findViewById(R.id.layoutBodyType);
            TextView bodyTypeValue = (TextView) layoutBodyType.findViewById(R.id.textViewValue);

            if (me.getBodyType() != null) {
                // For example a body type with ordinal 2 shows the third entry of the label list,
                // the same entry the spinner offers at position 2.
                bodyTypeValue.setText(BodyType.localizedValues(me.getGender()).get(me.getBodyType().ordinal()));
            }

            bodyTypeValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindBodyTypeListener();

                    View view = getView();

                    // force the spinner to click
                    view.findViewById(R.id.spinnerBodyTypeValues).performClick();
                }
            });

            setRowLoading(parent.findViewById(R.id.layoutBodyType), true);
        }

        {
            // Smoking row, shown by ordinal lookup in the same way as body type.
            View layoutSmoking = parent.findViewById(R.id.layoutSmoking);
            TextView smokingValue = (TextView) layoutSmoking.findViewById(R.id.textViewValue);

            if (me.getSmokingPreference() != null) {
                // The smoking preference's ordinal indexes the localized list, so that list must
                // hold one label per constant in declaration order.
                smokingValue.setText(SmokingPreference.localizedValues(me.getGender()).get(me.getSmokingPreference().ordinal()));
            }

            smokingValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindSmokingListener();

                    View view = getView();

                    // force the spinner to click
                    view.findViewById(R.id.spinnerSmokingValues).performClick();
                }
            });

            setRowLoading(parent.findViewById(R.id.layoutSmoking), true);
        }

        {
            // Relationship history row, backed by MaritalStatus values.
            View layoutRelationshipHistory = parent.findViewById(R.id.layoutRelationShipHistory);
            TextView relationshipHistoryValue = (TextView) layoutRelationshipHistory.findViewById(R.id.textViewValue);

            if (me.getMaritalStatus() != null) {
                relationshipHistoryValue.setText(me.getMaritalStatus().toLocalizedString(me.getGender()));
            }

            relationshipHistoryValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindRelationshipListener();

                    View view = getView();

                    // force the spinner to click
                    view.findViewById(R.id.spinnerRelationshipHistoryValues).performClick();
                }
            });

            setRowLoading(parent.findViewById(R.id.layoutRelationShipHistory), true);
        }

        {
            // Children row, shown by ordinal lookup in the HasChildren label list.
            View layoutChildren = parent.findViewById(R.id.layoutChildren);
            TextView childrenValue = (TextView) layoutChildren.findViewById(R.id.textViewValue);

            if (me.getHasChildren() != null) {
                childrenValue.setText(HasChildren.localizedValues(me.getGender()).get(me.getHasChildren().ordinal()));
            }

            childrenValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindChildrenListener();

                    View view = getView();

                    // force the spinner to click
                    view.findViewById(R.id.spinnerChildrenValues).performClick();
                }
            });

            setRowLoading(parent.findViewById(R.id.layoutChildren), true);
        }

        {
            // Industry row; unlike the others it sets a hint, visible while no occupation is
            // stored.
            View layoutIndustry = parent.findViewById(R.id.layoutIndustry);
            TextView industryValue = (TextView) layoutIndustry.findViewById(R.id.textViewValue);

            industryValue.setHint(R.string.Add_Your_Industry);

            // The current occupation is worded by the enum itself, not by the sorted list the
            // spinner shows.
            if (me.getOccupation() != null) {
                industryValue.setText(me.getOccupation().toLocalizedString(me.getGender()));
            }

            industryValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindIndustryListener();

                    View view = getView();

                    // force the spinner to click
                    view.findViewById(R.id.spinnerIndustryValues).performClick();
                }
            });

            setRowLoading(parent.findViewById(R.id.layoutIndustry), true);
        }

        // With self profile upgrades enabled the income row, title, spinner and separator are all
        // hidden; otherwise the row is shown but held in its loading state until ranges arrive.
        if(appSession.getFeatureConfig().isSelfProfileUpgradesEnabled()) {
            parent.findViewById(R.id.layoutIncome).setVisibility(View.GONE);
            parent.findViewById(R.id.text_incomeTitle).setVisibility(View.GONE);
            parent.findViewById(R.id.spinnerIncomeValues).setVisibility(View.GONE);
            parent.findViewById(R.id.view_incomeSeparator).setVisibility(View.GONE);
        } else {
            // The income spinner has no adapter yet, so the row gets no click listener here;
            // loadIncomeRanges adds both once the ranges are fetched.
            TextView incomeValue = (TextView) parent.findViewById(R.id.layoutIncome).findViewById(R.id.textViewValue);
            incomeValue.setHint(R.string.Add_Your_Income);

            // Income is stored as display text and set as it is, with no lookup in a label list.
            if (me.getIncome() != null) {
                incomeValue.setText(me.getIncome());
            }

            // The pencil icon is cleared and the text disabled so the row cannot be edited before
            // loadIncomeRanges enables it again.
            incomeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            incomeValue.setEnabled(false);
            // false means loading: the row is disabled and its progress bar shown while the fetch
            // started above runs.
            setRowLoading(parent.findViewById(R.id.layoutIncome), false);
        }

        // The gender rows, titles, separators and spinners are made visible only in this branch;
        // with the feature off this code leaves them as the layout declares them.
        if (appSession.getFeatureConfig().isUserGenderChangeEnabled()) {
            List<String> genders = Gender.localizedValues();

            // One adapter serves both gender spinners, so position N means Gender.values()[N] for
            // own gender and for preference alike.
            ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, genders);
            genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            selfGenderValuesSpinner.setAdapter(genderAdapter);
            genderPreferenceValuesSpinner.setAdapter(genderAdapter);

            TextView selfGenderValue = (TextView) selfGenderView.findViewById(R.id.textViewValue);

            selfGenderView.setVisibility(View.VISIBLE);
            parent.findViewById(R.id.text_selfGender).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.view_selfGenderSeparator).setVisibility(View.VISIBLE);
            selfGenderValuesSpinner.setVisibility(View.VISIBLE);

            selfGenderValue.setText(me.getGender().toLocalizedString());
            // One generic listener serves both gender rows; the spinner, row and profile field
            // passed here decide which one is saved.
            selfGenderValue.setOnClickListener(clickedView -> {
                bindGenderListener(selfGenderValuesSpinner, selfGenderView, ProfileField.SelfGender);
                selfGenderValuesSpinner.performClick();
            });

            setRowLoading(selfGenderView, true);

            TextView genderPreferenceValue = (TextView) genderPreferenceView.findViewById(R.id.textViewValue);
            // Picks the male or female wording of the title from the user's own gender.
            genderPreferenceTitleTextView.setText(LocalizedStrings.stringForGender(R.string.Interested_In_male, R.string.Interested_In_female, me.getGender()));

            genderPreferenceTitleTextView.setVisibility(View.VISIBLE);
            genderPreferenceView.setVisibility(View.VISIBLE);
            genderPreferenceValuesSpinner.setVisibility(View.VISIBLE);
            parent.findViewById(R.id.view_genderPreferenceSeparator).setVisibility(View.VISIBLE);

            // An unset gender preference leaves the text empty.
            if (me.getGenderPreference() != null) {
                genderPreferenceValue.setText(me.getGenderPreference().toLocalizedString());
            }

            // Tapping installs the listener and opens the preference spinner, as with the other
            // rows.
            genderPreferenceValue.setOnClickListener(clickedView -> {
                bindGenderListener(genderPreferenceValuesSpinner, genderPreferenceView, ProfileField.GenderPreference);
                genderPreferenceValuesSpinner.performClick();
            });

            setRowLoading(genderPreferenceView, true);
        }

        // The same view is returned whether or not the gender rows were set up.
        return parent;
    }

    @Override
    protected boolean isHeaderHidden() {
        return true;
    }

    @Override
    protected int getHeaderTextRes() {
        return R.string.Edit_Basic_Information;
    }

    /**
     * On a pick: returns early without a session, writes the picked label into the industry row,
     * switches the row to loading, then saves the matching occupation integer. The row stays in
     * its loading state until handleSetSucceeded or handleSetFailed sees the Occupation field.
     */
    private void bindIndustryListener() {
        ((NoSelectionSpinner) this.getView().findViewById(R.id.spinnerIndustryValues)).setOnItemTouchedListener(new NoSelectionSpinner.OnItemTouchedListener() {
            @Override
            public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                View layoutIndustry = getView().findViewById(R.id.layoutIndustry);

                TextView industryValue = (TextView) layoutIndustry.findViewById(R.id.textViewValue);
                industryValue.setText(Occupation.sortedLocalizedValues(appSession.getUser().getGender()).get(position));
                setRowLoading(layoutIndustry, false);

                // A tracker marked with the self profile page is built only when isProfileEdit()
                // holds; otherwise null is passed to the save.
                UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
                // sortedValues must be built for the same gender and in the same order as
                // sortedLocalizedValues, so that the integer saved belongs to the label just
                // shown.
                appSession.getProfileManager().saveProfileField(ProfileField.Occupation, Occupation.sortedValues(appSession.getUser().getGender())[position].intValue(), null, interactionTracker);
            }
        });
    }

    /**
     * Same flow as the industry listener, saving HasChildren.values()[position] under the Children
     * field.
     */
    private void bindChildrenListener() {
        ((NoSelectionSpinner) this.getView().findViewById(R.id.spinnerChildrenValues)).setOnItemTouchedListener(new NoSelectionSpinner.OnItemTouchedListener() {
            @Override
            public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                View layoutChildren = getView().findViewById(R.id.layoutChildren);

                TextView childrenValue = (TextView) layoutChildren.findViewById(R.id.textViewValue);
                childrenValue.setText(HasChildren.localizedValues(appSession.getUser().getGender()).get(position));
                setRowLoading(layoutChildren, false);

                UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
                appSession.getProfileManager().saveProfileField(ProfileField.Children, HasChildren.values()[position].intValue(), null, interactionTracker);
            }
        });
    }

    /**
     * Same flow, saving Education.values()[position].intValue() under the Education field; the
     * label is re-read from the gender-specific list.
     */
    private void bindEducationListener() {
        ((NoSelectionSpinner) this.getView().findViewById(R.id.spinnerEducationValues)).setOnItemTouchedListener(new NoSelectionSpinner.OnItemTouchedListener() {
            @Override
            public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                View layoutEducation = getView().findViewById(R.id.layoutEducation);

                TextView educationValue = (TextView) layoutEducation.findViewById(R.id.textViewValue);
                educationValue.setText(Education.localizedValues(appSession.getUser().getGender()).get(position));
                setRowLoading(layoutEducation, false);

                UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
                appSession.getProfileManager().saveProfileField(ProfileField.Education, Education.values()[position].intValue(), null, interactionTracker);
            }
        });
    }

    /**
     * Same flow for relationship history, saved under RelationshipStatus; the success and failure
     * handlers map that field back to the relationship history row.
     */
    private void bindRelationshipListener() {
        ((NoSelectionSpinner) this.getView().findViewById(R.id.spinnerRelationshipHistoryValues)).setOnItemTouchedListener(new NoSelectionSpinner.OnItemTouchedListener() {
            @Override
            public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                View layoutRelationshipHistory = getView().findViewById(R.id.layoutRelationShipHistory);

                TextView relationshipValue = (TextView) layoutRelationshipHistory.findViewById(R.id.textViewValue);
                relationshipValue.setText(MaritalStatus.localizedValues(appSession.getUser().getGender()).get(position));
                setRowLoading(layoutRelationshipHistory, false);

                UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
                appSession.getProfileManager().saveProfileField(ProfileField.RelationshipStatus, MaritalStatus.values()[position].intValue(), null, interactionTracker);
            }
        });
    }

    /**
     * Same flow, saving SmokingPreference.values()[position] under the Smoking field.
     */
    private void bindSmokingListener() {
        ((NoSelectionSpinner) this.getView().findViewById(R.id.spinnerSmokingValues)).setOnItemTouchedListener(new NoSelectionSpinner.OnItemTouchedListener() {
            @Override
            public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                View layoutSmoking = getView().findViewById(R.id.layoutSmoking);

                TextView smokingValue = (TextView) layoutSmoking.findViewById(R.id.textViewValue);
                smokingValue.setText(SmokingPreference.localizedValues(appSession.getUser().getGender()).get(position));
                setRowLoading(layoutSmoking, false);

                UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
                appSession.getProfileManager().saveProfileField(ProfileField.Smoking, SmokingPreference.values()[position].intValue(), null, interactionTracker);
            }
        });
    }

    /**
     * Same flow, saving BodyType.values()[position] under the Body_Type field.
     */
    private void bindBodyTypeListener() {
        ((NoSelectionSpinner) this.getView().findViewById(R.id.spinnerBodyTypeValues)).setOnItemTouchedListener(new NoSelectionSpinner.OnItemTouchedListener() {
            @Override
            public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                View layoutBodyType = getView().findViewById(R.id.layoutBodyType);

                TextView bodyTypeValue = (TextView) layoutBodyType.findViewById(R.id.textViewValue);
                bodyTypeValue.setText(BodyType.localizedValues(appSession.getUser().getGender()).get(position));
                setRowLoading(layoutBodyType, false);

                UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
                appSession.getProfileManager().saveProfileField(ProfileField.Body_Type, BodyType.values()[position].intValue(), null, interactionTracker);
            }
        });
    }

    /**
     * The labels shown come from Religion.localizedValues, and the value saved comes from
     * Religion.values(). Position N picks the right religion only if the two lists share one
     * order.
     */
    private void bindReligionListener() {
        ((NoSelectionSpinner) this.getView().findViewById(R.id.spinnerReligionValues)).setOnItemTouchedListener(new NoSelectionSpinner.OnItemTouchedListener() {
            @Override
            public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                View layoutReligion = getView().findViewById(R.id.layoutReligion);

                TextView religionValue = (TextView) layoutReligion.findViewById(R.id.textViewValue);
                religionValue.setText(Religion.localizedValues(appSession.getUser().getGender()).get(position));
                setRowLoading(layoutReligion, false);

                UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
                appSession.getProfileManager().saveProfileField(ProfileField.Religion, Religion.values()[position].intValue(), null, interactionTracker);
            }
        });
    }

    /**
     * Same flow as industry: sorted labels and sorted values are indexed by the same position
     * before the Ethnicity field is saved.
     */
    private void bindEthnicityListener() {
        ((NoSelectionSpinner) this.getView().findViewById(R.id.spinnerEthnicityValues)).setOnItemTouchedListener(new NoSelectionSpinner.OnItemTouchedListener() {
            @Override
            public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                View layoutEthnicity = getView().findViewById(R.id.layoutEthnicity);

                TextView ethnicityValue = (TextView) layoutEthnicity.findViewById(R.id.textViewValue);
                ethnicityValue.setText(Ethnicity.sortedLocalizedValues(appSession.getUser().getGender()).get(position));
                setRowLoading(layoutEthnicity, false);

                UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
                appSession.getProfileManager().saveProfileField(ProfileField.Ethnicity, Ethnicity.sortedValues(appSession.getUser().getGender())[position].intValue(), null, interactionTracker);
            }
        });
    }

    /**
     * Same flow, but the saved value is a centimetre number taken from getCentimeterValues() at
     * the picked position rather than an enum integer.
     */
    private void bindHeightListener() {
        ((NoSelectionSpinner) this.getView().findViewById(R.id.spinnerHeightValues)).setOnItemTouchedListener(new NoSelectionSpinner.OnItemTouchedListener() {
            @Override
            public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                View layoutHeight = getView().findViewById(R.id.layoutHeight);

                TextView heightValue = (TextView) layoutHeight.findViewById(R.id.textViewValue);
                // Height labels do not depend on gender, so the same list that filled the spinner
                // is rebuilt without a user lookup.
                heightValue.setText(HeightHelper.localizedValues().get(position));
                setRowLoading(layoutHeight, false);

                UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
                appSession.getProfileManager().saveProfileField(ProfileField.Height, HeightHelper.getCentimeterValues().get(position), null, interactionTracker);
            }
        });
    }

    /**
     * Installed only by the click listener that loadIncomeRanges adds, so it cannot run before
     * income ranges exist.
     */
    private void bindIncomeListener() {
        ((NoSelectionSpinner) this.getView().findViewById(R.id.spinnerIncomeValues)).setOnItemTouchedListener(new NoSelectionSpinner.OnItemTouchedListener() {
            @Override
            public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
                NoSelectionSpinner spinner = (NoSelectionSpinner) getView().findViewById(R.id.spinnerIncomeValues);
                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                // The fetched ranges turn the picked position into the number to save; a null
                // result ends the pick with no text change, no loading state and no save.
                Integer incomeValue = appSession.getProfileManager().getIncomeRanges().getIntValueForAPI(position);
                if (incomeValue == null) {
                    return;
                }

                View layoutIncome = getView().findViewById(R.id.layoutIncome);

                TextView incomeTextView = (TextView) layoutIncome.findViewById(R.id.textViewValue);
                // The text is taken from the spinner's selected item rather than rebuilt from a
                // list.
                incomeTextView.setText(spinner.getSelectedItem().toString());
                setRowLoading(layoutIncome, false);

                UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
                appSession.getProfileManager().saveProfileField(ProfileField.Income, incomeValue, null, interactionTracker);
            }
        });
    }

    /**
     * Shared by both gender rows; unlike the enum listeners it saves
     * Gender.values()[position].stringValue(), a string, under whichever field was passed in.
     */
    private void bindGenderListener(NoSelectionSpinner spinner, View rowView, ProfileField profileField) {
        spinner.setOnItemTouchedListener((adapterView, view, position, id) -> {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) {
                return;
            }

            TextView genderTextView = (TextView) rowView.findViewById(R.id.textViewValue);
            // Gender labels have no gender-specific variant, so Gender.localizedValues() gives the
            // same list both spinners were filled with.
            genderTextView.setText(Gender.localizedValues().get(position));
            setRowLoading(rowView, false);

            UserInteractionDataBuilder interactionTracker = isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null;
            appSession.getProfileManager().saveProfileField(profileField, Gender.values()[position].stringValue(), null, interactionTracker);
        });
    }

    /**
     * true gives the editable state (row enabled, pencil icon at the end of the text, progress bar
     * gone); false gives the loading state (row disabled, icon removed, progress bar visible).
     * Every row layout must hold textViewValue and progressBar children.
     */
    private void setRowLoading(View rowView, boolean isEnabled) {
        TextView textView = (TextView) rowView.findViewById(R.id.textViewValue);
        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);

        rowView.setEnabled(isEnabled);

        if(isEnabled) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pencil_blue, 0);
            progressBar.setVisibility(View.GONE);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
    * Fills the income spinner with the fetched ranges and makes the income row editable.
    */
    private void loadIncomeRanges() {
        // Runs from onEvent once the income ranges fetch succeeds; position N in the list built
        // here matches getIntValueForAPI(N) in bindIncomeListener.
        View parent = getView();

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        NoSelectionSpinner spinnerIncome = (NoSelectionSpinner) parent.findViewById(R.id.spinnerIncomeValues);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, appSession.getProfileManager().getIncomeRanges().getIncomeRangesList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIncome.setAdapter(adapter);

        // The income text was disabled in createChildView; it gets its click listener and is
        // enabled only here.
        TextView incomeValue = (TextView) parent.findViewById(R.id.layoutIncome).findViewById(R.id.textViewValue);

        incomeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the other rows, the listener is installed on tap and the hidden spinner
                // then opened.
                bindIncomeListener();

                View view = getView();

                // force the spinner to click
                view.findViewById(R.id.spinnerIncomeValues).performClick();
            }
        });

        incomeValue.setEnabled(true);
        // Ends the loading state that createChildView set for the income row.
        setRowLoading(parent.findViewById(R.id.layoutIncome), true);
    }

    /**
     * The event's data is the ProfileField that was saved; the matching row leaves its loading
     * state, and fields with no case here change nothing.
     */
    private void handleSetSucceeded(Event event) {
        ProfileField profileField = (ProfileField) event.getData();
        View parent = getView();

        switch (profileField) {
            case Education: {
                setRowLoading(parent.findViewById(R.id.layoutEducation), true);
                break;
            }
            case Height: {
                setRowLoading(parent.findViewById(R.id.layoutHeight), true);
                break;
            }
            case Children: {
                setRowLoading(parent.findViewById(R.id.layoutChildren), true);
                break;
            }
            case Religion: {
                setRowLoading(parent.findViewById(R.id.layoutReligion), true);
                break;
            }
            case Ethnicity: {
                setRowLoading(parent.findViewById(R.id.layoutEthnicity), true);
                break;
            }
            case Body_Type: {
                setRowLoading(parent.findViewById(R.id.layoutBodyType), true);
                break;
            }
            case RelationshipStatus: {
                setRowLoading(parent.findViewById(R.id.layoutRelationShipHistory), true);
                break;
            }
            case Smoking: {
                setRowLoading(parent.findViewById(R.id.layoutSmoking), true);
                break;
            }
            case Occupation: {
                setRowLoading(parent.findViewById(R.id.layoutIndustry), true);
                break;
            }
            case Income: {
                setRowLoading(parent.findViewById(R.id.layoutIncome), true);
                break;
            }
            case SelfGender: {
                setRowLoading(selfGenderView, true);
                break;
            }
            case GenderPreference: {
                // Refreshed from the session user before the row is re-enabled.
                updateGenderPreferenceTitle();

                setRowLoading(genderPreferenceView, true);
                break;
            }
        }
    }

    /**
     * A failed save makes most rows editable again, with setRowLoading true. Gender rows are
     * also reverted to the other gender and made
     * editable again. The data map is keyed by the canonical class names of RPCResponse and
     * ProfileField. The response message is always shown afterwards.
     */
    private void handleSetFailed(Event event) {
        // The payload is a map, unlike the success event, whose data is the field itself.
        Map<String, Object> data = (Map<String, Object>) event.getData();

        RPCResponse response = (RPCResponse) data.get(RPCResponse.class.getCanonicalName());
        ProfileField field = (ProfileField) data.get(ProfileField.class.getCanonicalName());

        View parent = getView();

        // Each case mirrors handleSetSucceeded, except that gender rows also flip their spinner's
        // selection.
        switch (field) {
            case Education: {
                setRowLoading(parent.findViewById(R.id.layoutEducation), true);
                break;
            }
            case Height: {
                setRowLoading(parent.findViewById(R.id.layoutHeight), true);
                break;
            }
            case Children: {
                setRowLoading(parent.findViewById(R.id.layoutChildren), true);
                break;
            }
            case Religion: {
                setRowLoading(parent.findViewById(R.id.layoutReligion), true);
                break;
            }
            case Ethnicity: {
                setRowLoading(parent.findViewById(R.id.layoutEthnicity), true);
                break;
            }
            case Body_Type: {
                setRowLoading(parent.findViewById(R.id.layoutBodyType), true);
                break;
            }
            case RelationshipStatus: {
                setRowLoading(parent.findViewById(R.id.layoutRelationShipHistory), true);
                break;
            }
            case Smoking: {
                setRowLoading(parent.findViewById(R.id.layoutSmoking), true);
                break;
            }
            case Occupation: {
                setRowLoading(parent.findViewById(R.id.layoutIndustry), true);
                break;
            }
            case Income: {
                setRowLoading(parent.findViewById(R.id.layoutIncome), true);
                break;
            }
            case SelfGender: {
                // Only the spinner's selection changes here; the row text written at pick time is
                // left as it is.
                toggleSpinnerGender(selfGenderValuesSpinner);

                setRowLoading(selfGenderView, true);
                break;
            }
            case GenderPreference: {
                toggleSpinnerGender(genderPreferenceValuesSpinner);

                setRowLoading(genderPreferenceView, true);
                break;
            }
        }

        // Runs after the switch for every failed field, not only the gender ones.
        showAlert(response.getMessage());
    }

    @Override
    public void onEvent(Event event) {
        // Dispatches on event type; types not listed here are ignored.
        if (event.getType() == EventType.PROFILE_INCOME_RANGES_FETCH_SUCCEEDED) {
            this.loadIncomeRanges();
        } else if (event.getType() == EventType.USER_PROFILE_BASIC_SET_SUCCEEDED) {
            handleSetSucceeded(event);
        } else if (event.getType() == EventType.USER_PROFILE_BASIC_SET_FAILED) {
            handleSetFailed(event);
        } else if (event.getType() == EventType.USER_SAVE_BASIC_PROFILE_FINISHED) {
            // The user is fetched again after each save, so a saved own gender reaches the title here.
            updateGenderPreferenceTitle();
        }
    }

    /**
     * Returns without a session; otherwise rewords the title from the session user's current
     * gender, as createChildView did at setup.
     */
    private void updateGenderPreferenceTitle() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        genderPreferenceTitleTextView.setText(LocalizedStrings.stringForGender(R.string.Interested_In_male, R.string.Interested_In_female, appSession.getUser().getGender()));
    }

    private void toggleSpinnerGender(NoSelectionSpinner spinner) {
        // The selected position is read as an index into Gender.values(), the same mapping
        // bindGenderListener uses. For example, a spinner on MALE is set to FEMALE.ordinal(), and
        // any gender other than MALE or FEMALE is set back to its own position.
        Gender gender = Gender.values()[spinner.getSelectedItemPosition()];

        if (Gender.MALE.equals(gender)) {
            gender = Gender.FEMALE;
        } else if (Gender.FEMALE.equals(gender)) {
            gender = Gender.MALE;
        }

        spinner.setSelection(gender.ordinal());
    }

    @Override
    public String getTrackingName() {
        // Fixed name reported for this screen by the tracking hooks of the base fragment.
        return "EditInformation";
    }

    @Override
    protected boolean isSplashEnabled() {
        // Returns false for this screen, so the base fragment's splash option stays off here.
        return false;
    }
}
