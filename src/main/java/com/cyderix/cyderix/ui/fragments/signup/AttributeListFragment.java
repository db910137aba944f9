/*
 * Shows one single-choice profile question (education, children, religion, ethnicity, body type,
 * smoking, relationship status, occupation or income) as a list and saves the tapped answer. The
 * factory methods pack the profile field, an optional wizard step, a remaining-step count and an
 * optional income map into the arguments bundle. Every getter reads them back from that bundle
 * instead of from fields. createChildView reports the page as shown, then createOptionsView
 * registers with the user profile manager and builds the list. A tap in onItemClick turns the row
 * index back into a stored value and saves it, and onEvent alerts on a failed save or moves to the
 * finish page on success.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.events.ProfileWizardStep;
import com.cyderix.cyderix.data.email.ProfileField;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.ProfileWizardHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.SignupHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.user.BodyType;
import com.cyderix.cyderix.data.enums.user.Education;
import com.cyderix.cyderix.data.enums.user.Ethnicity;
import com.cyderix.cyderix.data.enums.user.HasChildren;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.enums.user.SmokingPreference;
import com.cyderix.cyderix.data.events.Occupation;

/**
 * The row index is the only link between a shown label and the saved value, so each list built in
 * createOptionsView must be in the same order as the array indexed for that field in onItemClick.
 */
public class AttributeListFragment extends FunnelBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Both argument keys are prefixed with the class's canonical name so they stay distinct from
     * the other keys stored in the same arguments bundle.
     */
    private static final String ARG_PAGES_LEFT = AttributeListFragment.class.getCanonicalName() + ".ARG_PAGES_LEFT";
    private static final String ARG_INCOME_MAP = AttributeListFragment.class.getCanonicalName() + ".ARG_INCOME_MAP";

    /**
     * Income id-to-label map, copied from the arguments when the income list is built; onItemClick
     * reads its keys, so it is only set once createOptionsView has run for the Income field.
     */
    private HashMap<Integer, String> incomeOptions;

    /**
     * Only the six personal-attribute fields get a splash screen; relationship status, occupation,
     * income and any other field fall out of the switch and return false.
     */
    @Override
    protected boolean isSplashEnabled() {
        switch (this.getProfileBasic()) {
        case Education:
        case Children:
        case Religion:
        case Ethnicity:
        case Body_Type:
        case Smoking:
            return true;
        }
        return false;
    }

    /**
     * Each field that enables the splash has its own image here; every other field uses the base
     * class default.
     */
    @Override
    protected int getSplashImageRes() {
        switch (this.getProfileBasic()) {
        case Education:
            return R.drawable.splash_education;
        case Children:
            return R.drawable.splash_children;
        case Religion:
            return R.drawable.splash_religion;
        case Ethnicity:
            return R.drawable.splash_ethnicity;
        case Body_Type:
            return R.drawable.splash_body_type;
        case Smoking:
            return R.drawable.splash_smoking;
        default:
            return super.getSplashImageRes();
        }
    }

    @Override
    protected int getSplashTextRes() {
        switch (this.getProfileBasic()) {
        case Education:
            return R.string.Education;
        case Children:
            return R.string.Children;
        case Religion:
            return R.string.Religion;
        case Ethnicity:
            return R.string.Ethnicity;
        case Body_Type:
            return R.string.Body_Type;
        case Smoking:
            return R.string.Smoking;
        default:
            return super.getSplashTextRes();
        }
    }

    /**
     * Body_Type uses the plain body_type label rather than a question string; fields without a
     * case, such as Height, get the base header.
     */
    @Override
    protected int getHeaderTextRes() {
        switch (this.getProfileBasic()) {
        case Education:
            return R.string.education_question;
        case Children:
            return R.string.have_children_question;
        case Religion:
            return R.string.religion_Question;
        case Ethnicity:
            return R.string.ethnicity_question;
        case Body_Type:
            return R.string.body_type;
        case Smoking:
            return R.string.smoking_question;
        case RelationshipStatus:
            return R.string.relationship_history_question;
        case Occupation:
            return R.string.occupation_question;
        case Income:
            return R.string.income_question;
        default:
            return super.getHeaderTextRes();
        }
    }

    /**
     * Wizard pages log the per-field shown event and tell the wizard manager that this step was
     * shown, if the host activity has one. Signup pages instead log a viewed-required-basic event
     * and record the BASICS funnel step.
     */
    @Override
    protected View createChildView(LayoutInflater inflater) {

        if (this.isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(this.getShownEvent());

            // In wizard mode the host activity is assumed to be a ProfileWizardActivity; the cast
            // has no check.
            ProfileWizardActivity activity = (ProfileWizardActivity) this.getActivity();
            if (activity != null && activity.getProfileWizardManager() != null) {
                activity.getProfileWizardManager().submitStep(FunnelAction.SHOWN, this.getProfileBasic().stringValue());
            }
        } else {
            AnalyticsTracker.getInstance().trackHiveEvent(
                    AnalyticsEventId.ViewedRequiredBasic,
                    new SignupHiveEventDataBuilder()
                            .setPage(this.getProfileBasic().stringValue()));
            // Body type and relationship status report their enum value as the funnel sub-page;
            // every other field reports its string value.
            String funnelSubPage = (getProfileBasic() == ProfileField.Body_Type
                    || getProfileBasic() == ProfileField.RelationshipStatus ? getProfileBasic().getEnumValue()
                    : getProfileBasic().stringValue());
            CyderixApplication.getInstance().getProfileManager().setFunnelStep(FunnelStep.BASICS, funnelSubPage, FunnelAction.SHOWN);
        }

        return this.createOptionsView();
    }

    /**
     * Read from the arguments on each call rather than cached, so it still holds after the
     * fragment is recreated from its saved arguments.
     */
    private ProfileField getProfileBasic() {
        return (ProfileField) this.getArguments().getSerializable(ProfileField.class.getCanonicalName());
    }

    @Override
    protected int getStepsRemaining() {
        // Defaults to 0 when the key is missing; the wizard factory methods always store 0.
        return this.getArguments().getInt(ARG_PAGES_LEFT, 0);
    }

    /**
     * Returns null outside wizard mode or for a field with no case; createChildView only calls it
     * in wizard mode.
     */
    private AnalyticsEvent getShownEvent() {
        if (this.isWizard()) {
            switch (this.getProfileBasic()) {
            case Education:
                return AnalyticsEvent.ProfileWizardEducationShown;
            case Children:
                return AnalyticsEvent.ProfileWizardChildrenShown;
            case Religion:
                return AnalyticsEvent.ProfileWizardReligionShown;
            case Ethnicity:
                return AnalyticsEvent.ProfileWizardEthnicityShown;
            case Body_Type:
                return AnalyticsEvent.ProfileWizardBodyTypeShown;
            case Smoking:
                return AnalyticsEvent.ProfileWizardSmokingShown;
            case RelationshipStatus:
                return AnalyticsEvent.ProfileWizardRelationshipHistoryShown;
            case Occupation:
                return AnalyticsEvent.ProfileWizardOccupationShown;
            case Income:
                return AnalyticsEvent.ProfileWizardIncomeShown;
            }
        }
        return null;
    }

    /**
     * Without a user session an empty placeholder view is returned and no observer is registered,
     * so no save results reach onEvent.
     */
    private View createOptionsView() {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return new View(this.getActivity());
        }
        // Registering with the profile manager is what lets onEvent receive the results of saves
        // started in onItemClick.
        this.registerObserver(sessionManager.getUserProfileManager());
        ProfileField basic = this.getProfileBasic();

        ListView listView = null;
        // Height is left without a list view.
        if (basic != ProfileField.Height) {
            listView = new ListView(this.getActivity());
            // On skippable pages or pages with steps left, 50dp of bottom padding with clipping
            // turned off lets the last rows scroll up past the bottom edge while rows still draw
            // into the padded area.
            if (this.isSkippable() || this.getStepsRemaining() > 0) {
                listView.setPadding(0, 0, 0, ViewUtils.dpToPx(50));
                listView.setClipToPadding(false);
            }
            listView.setOnItemClickListener(this);
        }
        // Every enum-backed list uses the labels for the current user's gender; religion and
        // ethnicity use the sorted variants, which onItemClick must mirror.
        switch (basic) {
        case Education:
            listView.setAdapter(new ArrayAdapter<>(this.getActivity(), R.layout.blue_list_item,
                    Education.localizedValues(sessionManager.getCurrentUser().getGender())));
            break;
        case Children:
            listView.setAdapter(new ArrayAdapter<>(this.getActivity(), R.layout.blue_list_item,
                    HasChildren.localizedValues(sessionManager.getCurrentUser().getGender())));
            break;
        case Religion:
            listView.setAdapter(new ArrayAdapter<>(this.getActivity(), R.layout.blue_list_item,
                    Religion.sortedLocalizedValues(sessionManager.getCurrentUser().getGender())));
            break;
        case Ethnicity:
            listView.setAdapter(new ArrayAdapter<>(this.getActivity(), R.layout.blue_list_item,
                    Ethnicity.sortedLocalizedValues(sessionManager.getCurrentUser().getGender())));
            break;
        case Body_Type:
            listView.setAdapter(new ArrayAdapter<>(this.getActivity(), R.layout.blue_list_item,
                    BodyType.localizedValues(sessionManager.getCurrentUser().getGender())));
            break;
        case Smoking:
            listView.setAdapter(new ArrayAdapter<>(this.getActivity(), R.layout.blue_list_item,
                    SmokingPreference.localizedValues(sessionManager.getCurrentUser().getGender())));
            break;
        case RelationshipStatus:
            listView.setAdapter(new ArrayAdapter<>(this.getActivity(), R.layout.blue_list_item,
                    MaritalStatus.localizedValues(sessionManager.getCurrentUser().getGender())));
            break;
        case Occupation:
            listView.setAdapter(new ArrayAdapter<>(this.getActivity(), R.layout.blue_list_item,
                    Occupation.localizedValues(sessionManager.getCurrentUser().getGender())));
            break;
        case Income:
            // Income choices come from the map passed to the three-argument wizard factory; the
            // other factories store null here, so only that factory suits the Income field.
            this.incomeOptions = ((HashMap<Integer, String>) this.getArguments().getSerializable(ARG_INCOME_MAP));

            // Labels appear in the map's iteration order, for example a map {1: A, 2: B} lists A
            // then B, and tapping row 1 later saves key 2.
            ArrayList<String> list = new ArrayList<>(this.incomeOptions.values());
            listView.setAdapter(new ArrayAdapter<>(this.getActivity(), R.layout.blue_list_item, list));

            break;
        }
        return listView;
    }

    /**
     * Builds wizard/<field> or signup/<field>, for example an Income wizard page gives
     * wizard/income; a field without a case yields just the prefix. onEvent also uses this name as
     * the completed wizard page.
     */
    @Override
    public String getTrackingName() {
        StringBuilder trackingName = new StringBuilder(this.isWizard() ? "wizard" : "signup");

        switch (this.getProfileBasic()) {
        case Education:
            return trackingName.append("/education").toString();
        case Children:
            return trackingName.append("/children").toString();
        case Religion:
            return trackingName.append("/religion").toString();
        case Ethnicity:
            return trackingName.append("/ethnicity").toString();
        case Body_Type:
            return trackingName.append("/bodyType").toString();
        case Smoking:
            return trackingName.append("/smoking").toString();
        case RelationshipStatus:
            return trackingName.append("/relationshipHistory").toString();
        case Occupation:
            return trackingName.append("/occupation").toString();
        case Income:
            return trackingName.append("/income").toString();
        }
        return trackingName.toString();
    }

    /**
     * Signup entry point: no wizard step and no income map.
     */
    public static AttributeListFragment newInstance(ProfileField basic, int stepsRemaining) {
        return AttributeListFragment.newInstance(basic, null, stepsRemaining, null);
    }

    /**
     * Wizard entry point for list fields other than income; the remaining-step count is 0.
     */
    public static AttributeListFragment newInstance(ProfileField basic, ProfileWizardStep step) {
        return AttributeListFragment.newInstance(basic, step, 0, null);
    }

    /**
     * Wizard entry point that also supplies the income id-to-label map read by the Income case.
     */
    public static AttributeListFragment newInstance(ProfileField basic, ProfileWizardStep step,
            HashMap<Integer, String> incomeWithValues) {
        return AttributeListFragment.newInstance(basic, step, 0, incomeWithValues);
    }

    /**
     * All state goes into the arguments bundle so it is restored with the fragment. A null step or
     * income map is stored as a null serializable.
     */
    private static AttributeListFragment newInstance(ProfileField basic, ProfileWizardStep step, int stepsRemaining,
            HashMap<Integer, String> incomeWithValues) {
        Bundle args = new Bundle();
        args.putSerializable(ProfileField.class.getCanonicalName(), basic);
        args.putSerializable(ProfileWizardStep.class.getCanonicalName(), step);
        args.putInt(ARG_PAGES_LEFT, stepsRemaining);
        args.putSerializable(ARG_INCOME_MAP, incomeWithValues);

        AttributeListFragment fragment = new AttributeListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * On failure the server message is shown, the whole view is re-enabled and the progress bar
     * hidden. On success a completion event is logged, wizard or signup as in createChildView, and
     * the funnel moves to its finish page.
     */
    @Override
    public void onEvent(final Event event) {
        if (event.getType().equals(EventType.USER_PROFILE_BASIC_SET_FAILED)) {
            // The failure payload is a map holding the RPCResponse under RPCResponse's canonical
            // class name.
            Map<String, Object> eventArgs = (Map<String, Object>) event.getData();
            final RPCResponse response = (RPCResponse) eventArgs.get(RPCResponse.class.getCanonicalName());
            this.showAlert(response.getMessage());

            ViewUtils.setViewEnabledRecursive(this.getView(), true);
            this.hideProgressBar();
        } else if (event.getType().equals(EventType.USER_PROFILE_BASIC_SET_SUCCEEDED)) {
            if (this.isWizard()) {
                AnalyticsTracker.getInstance().trackHiveEvent(
                        AnalyticsEventId.ProfileWizardPageCompleted,
                        new ProfileWizardHiveEventDataBuilder()
                                .setWizardPage(this.getTrackingName()));
            } else {
                AnalyticsTracker.getInstance().trackHiveEvent(
                        AnalyticsEventId.CompletedRequiredBasic,
                        new SignupHiveEventDataBuilder()
                                .setPage(this.getProfileBasic().stringValue()));
            }
            this.goToPage(FunnelBaseFragment.FINISH_REQUEST);
        }
    }

    /**
     * Saves the value at the tapped row and shows progress; the result is handled in onEvent.
     * Nothing happens without a user session.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }
        this.showProgressBar();

        ProfileField basic = this.getProfileBasic();
        // The step is null on signup pages and is passed to the save as it stands.
        ProfileWizardStep step = (ProfileWizardStep) this.getArguments().getSerializable(
                ProfileWizardStep.class.getCanonicalName());

        // Interaction data is attached only when editing one's own profile; otherwise null is
        // passed.
        UserInteractionDataBuilder interactionDataBuilder = null;
        if (isProfileEdit()) {
            interactionDataBuilder = new UserInteractionDataBuilder()
                .setPage(AnalyticsPage.SELF_PROFILE);
        }

        switch (basic) {
        // Unsorted fields index straight into values(), e.g. tapping row 2 for Education saves
        // Education.values()[2].intValue().
        case Education:
            sessionManager.getUserProfileManager().saveProfileField(basic, Education.values()[index].intValue(), step,
                    interactionDataBuilder);
            break;
        case Children:
            sessionManager.getUserProfileManager().saveProfileField(basic, HasChildren.values()[index].intValue(), step,
                    interactionDataBuilder);
            break;
        case Religion:
            // Religion is saved through sortedValues for the user's gender, so the list order must
            // match it; createOptionsView fills this list from sortedLocalizedValues.
            sessionManager.getUserProfileManager().saveProfileField(
                    basic,
                    Religion.sortedValues(sessionManager.getCurrentUser().getGender())[index]
                            .intValue(), step, interactionDataBuilder);
            break;
        // Ethnicity, like Religion, goes through sortedValues for the user's gender to match the
        // sortedLocalizedValues list.
        case Ethnicity:
            sessionManager.getUserProfileManager().saveProfileField(
                    basic,
                    Ethnicity.sortedValues(sessionManager.getCurrentUser().getGender())[index]
                            .intValue(), step, interactionDataBuilder);
            break;
        case Body_Type:
            sessionManager.getUserProfileManager().saveProfileField(basic, BodyType.values()[index].intValue(), step,
                    interactionDataBuilder);
            break;
        case Smoking:
            sessionManager.getUserProfileManager().saveProfileField(basic, SmokingPreference.values()[index].intValue(), step,
                    interactionDataBuilder);
            break;
        case RelationshipStatus:
            sessionManager.getUserProfileManager().saveProfileField(basic, MaritalStatus.values()[index].intValue(), step,
                    interactionDataBuilder);
            break;
        case Occupation:
            sessionManager.getUserProfileManager().saveProfileField(basic, Occupation.values()[index].intValue(), step,
                    interactionDataBuilder);
            break;
        case Income:
            // Keys of the same map iterate in the order its values were listed
            ArrayList<Integer> incomeKeys = new ArrayList<>(this.incomeOptions.keySet());
            sessionManager.getUserProfileManager().saveProfileField(basic, incomeKeys.get(index), step, interactionDataBuilder);
            break;
        }
    }

}
