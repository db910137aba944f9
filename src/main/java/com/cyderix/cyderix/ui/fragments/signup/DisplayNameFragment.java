/*
 * Funnel screen for choosing or editing the user's display name, used both in the profile wizard
 * and in profile edit. createChildView fills the form with the current name, guideline bullets and
 * any suggested names, and subscribes to the user profile manager; each edit re-checks whether
 * Save is enabled. Save, by button or Enter key, disables the form, shows progress and hands the
 * text to saveNiceName. onEvent completes the round trip: a basics failure with no field tag shows
 * a length or invalid error and re-enables the form, a success in the wizard logs whether a
 * suggestion was used and goes to the finish page, and the finished event closes profile edit.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.email.ProfileField;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.rpc.ErrorKind;
import com.cyderix.cyderix.data.rpc.ErrorType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.ProfileWizardHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.databinding.FunnelGuidelinesDialogBinding;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.viewmodel.FunnelGuidelinesBinder;
import com.cyderix.cyderix.ui.viewmodel.FunnelGuidelinesViewModel;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DisplayNameFragment extends FunnelBaseFragment {

    /**
     * Bundle key for the suggestions passed to newInstance, prefixed with the class name.
     */
    private static final String ARG_DISPLAY_NAME_LIST = DisplayNameFragment.class.getCanonicalName() + ".ARG_DISPLAY_NAME_LIST";

    /**
     * Taken from the arguments, or from the profile manager when none were passed; onEvent checks
     * the saved name against it.
     */
    private List<String> suggestedNames;

    public static DisplayNameFragment newInstance(ArrayList<String> suggestedNamesList) {
        Bundle args = new Bundle();
        // An ArrayList is Serializable, which putSerializable needs; a null list is accepted and
        // makes setupHeader fall back to the profile manager's suggestions.
        args.putSerializable(ARG_DISPLAY_NAME_LIST, suggestedNamesList);
        DisplayNameFragment ret = new DisplayNameFragment();
        ret.setArguments(args);
        return ret;
    }

    @Override
    public String getTrackingName() {
        // Wizard wins when both modes hold, and neither mode gives null.
        if (this.isWizard()) {
            return "wizard/displayName";
        } else if (this.isProfileEdit()) {
            return "EditDisplayName";
        } else {
            return null;
        }
    }

    @Override
    protected int getHeaderTextRes() {
        return this.isProfileEdit() ? R.string.Edit_Display_Name : R.string.Add_A_Display_Name;
    }

    @Override
    protected View createChildView(LayoutInflater inflater) {

        View ret = inflater.inflate(R.layout.display_name_fragment, null);

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        // Without a session the bare layout comes back with no observer, header, listeners or
        // prefilled name, so Save is never wired.
        if (userSession == null) {
            return ret;
        }
        this.registerObserver(userSession.getUserProfileManager());

        // The wizard case logs the page view and reports a SHOWN step to the wizard manager when
        // the activity and manager exist; the activity is cast to ProfileWizardActivity here.
        if (this.isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardDisplayNameShown);
            ProfileWizardActivity pwa = (ProfileWizardActivity) getActivity();
            if (pwa != null && pwa.getProfileWizardManager() != null) {
                pwa.getProfileWizardManager().submitStep(FunnelAction.SHOWN, null);
            }
        }

        ((TextView) ret.findViewById(R.id.textViewBeCreative)).setText(String.format("\u2022 %s",
                LocalizedStrings.getGenderString(R.string.be_creative_on_display_name_male,
                        R.string.be_creative_on_display_name_female)));
        ((TextView) ret.findViewById(R.id.textViewNoFullName)).setText(String.format("\u2022 %s", this.getString(R.string.Do_Not_Include_Your_Full_Name)));
        ((TextView) ret.findViewById(R.id.textViewNoContactInfo)).setText(String.format("\u2022 %s", this.getString(R.string.Do_Not_Include_Contact_Info)));

        // Tapping the guidelines text opens the pop-over built by showPrivacyPolicy, through
        // onCloseClicked.
        ret.findViewById(R.id.textViewDisplayNameGuidelines).setOnClickListener(view -> onCloseClicked(view));

        // The Save button reaches onConsentSaved through onLogoutClicked, the same method the
        // Enter key uses.
        ret.findViewById(R.id.buttonSave).setOnClickListener(view -> onLogoutClicked(view));

        // Suggestion views start hidden, and setupHeader shows them only when at least one
        // suggestion exists.
        ret.findViewById(R.id.frameLayoutAPISuggested).setVisibility(View.GONE);
        ret.findViewById(R.id.adapterLinearLayoutDisplayNames).setVisibility(View.GONE);

        this.setupHeader(ret);

        EditText editTextDisplayName = (EditText) ret.findViewById(R.id.editTextDisplayName);
        // Prefilled before the watcher is attached, so this setText does not run the Save check;
        // the check first runs on the user's first edit.
        editTextDisplayName.setText(userSession.getCurrentUser() != null ? userSession.getCurrentUser().getDisplayName() : "");
        editTextDisplayName.addTextChangedListener(new TextWatcher() {

            // Runs both during and after each change; the check only reads the current text, so
            // the second run gives the same result.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DisplayNameFragment.this.showTermsOfService();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do here.
            }

            @Override
            public void afterTextChanged(Editable s) {
                DisplayNameFragment.this.showTermsOfService();
            }
        });
        editTextDisplayName.setOnKeyListener((v, keyCode, event) -> onEditorKey(v, keyCode, event));

        return ret;
    }

    private void onCloseClicked(View view) {

        if (this.isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardDisplayGuidelines);
        }

        this.showPopOver(showPrivacyPolicy());
    }

    private void onLogoutClicked(View view) {
        this.onConsentSaved();
    }

    private boolean onEditorKey(View view, int keyCode, KeyEvent event) {
        boolean ret = false;
        ProgressButton saveButton = (ProgressButton) this.getView().findViewById(R.id.buttonSave);
        // Only the key-up of Enter saves, and only while Save is enabled, so Enter obeys the same
        // blank and unchanged rules; true consumes that key-up, any other key passes through.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && saveButton.isEnabled()) {
                ret = true;
                this.onConsentSaved();
            }
        }

        return ret;
    }

    private void onConsentSaved() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        ((ProgressButton) this.getView().findViewById(R.id.buttonSave)).setShowProgressIndicator(true);
        // The whole form stays disabled until an event answers: showNameError re-enables it, and
        // success moves the wizard on or closes profile edit.
        ViewUtils.setViewEnabledRecursive(this.getView(), false);

        String formattedDisplayName = ((EditText) this.getView().findViewById(R.id.editTextDisplayName)).getText().toString();

        // The text is sent untrimmed; in profile edit an interaction builder tagged SELF_PROFILE
        // goes along, otherwise null.
        userSession.getUserProfileManager().saveNiceName(formattedDisplayName, this.isWizard(),
                this.isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null);
    }

    private void setupHeader(View view) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        // Unchecked cast from the Serializable stored by newInstance.
        this.suggestedNames = (List<String>) this.getArguments().getSerializable(ARG_DISPLAY_NAME_LIST);

        if (this.suggestedNames == null) {
            this.suggestedNames = sessionManager.getUserProfileManager().getSuggestedDisplayNames();
        }

        // An empty list is treated like a missing one, leaving both suggestion views hidden.
        if (this.suggestedNames != null && this.suggestedNames.size() > 0) {
            AdapterLinearLayout names = (AdapterLinearLayout) view.findViewById(R.id.adapterLinearLayoutDisplayNames);

            names.setVisibility(View.VISIBLE);
            names.setDividerHeight(ViewUtils.dpToPx(1));
            names.setDividerResId(R.color.lightGray);

            // The adapter holds the same list instance that onEvent later searches.
            SuggestedNamesAdapter adapter = new SuggestedNamesAdapter(this.suggestedNames);
            names.setAdapter(adapter);

            view.findViewById(R.id.frameLayoutAPISuggested).setVisibility(View.VISIBLE);
        }
    }

    private class SuggestedNamesAdapter extends BaseAdapter {

        List<String> names;

        public SuggestedNamesAdapter(List<String> suggestedNames) {
            this.names = suggestedNames;
        }

        @Override
        public int getCount() {
            return this.names.size();
        }

        @Override
        public Object getItem(int position) {
            return this.names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = convertView;

            // A recycled row is reused; otherwise the simple list item is inflated without a
            // parent.
            if (ret == null) {
                ret = DisplayNameFragment.this.getActivity().getLayoutInflater().inflate(R.layout.simple_list_item, null);
            }

            TextView textView = (TextView) ret.findViewById(android.R.id.text1);

            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(DisplayNameFragment.this.getResources().getColor(R.color.textBlue));
            textView.setText(getItem(position).toString());

            // The listener is set on each bind, and the click handler reads the row's text rather
            // than its position.
            ret.setOnClickListener(view -> onSuggestionClicked(view));

            return ret;
        }

        private void onSuggestionClicked(View view) {
            TextView textView = (TextView) view.findViewById(android.R.id.text1);

            ((EditText) DisplayNameFragment.this.getView().findViewById(R.id.editTextDisplayName)).setText(textView.getText());
        }
    }

    /**
     * Save is enabled only for a non-blank name that differs from the current one; "  " stays
     * disabled. A missing current user counts as having no current name.
     */
    private void showTermsOfService() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        ProgressButton saveButton = (ProgressButton) this.getView().findViewById(R.id.buttonSave);
        // Clears any progress indicator left from a save, such as after an error.
        saveButton.setShowProgressIndicator(false);

        String name = ((EditText) this.getView().findViewById(R.id.editTextDisplayName)).getText().toString();

        // With current name "Sam", "Sam" disables Save while "Sam " enables it, because only the
        // blank test trims.
        saveButton.setEnabled(!TextUtils.isEmpty(name.trim()) && (userSession.getCurrentUser() == null
                || !name.equals(userSession.getCurrentUser().getDisplayName())));
    }

    private View showPrivacyPolicy() {
        // Builds the guidelines pop-over from fixed strings with its header hidden; its button
        // only hides the pop-over.
        FunnelGuidelinesDialogBinding binding = FunnelGuidelinesBinder.inflate(this.getActivity().getLayoutInflater(), null, false);
        FunnelGuidelinesViewModel viewModel = binding.getModel();
        viewModel.getTitle().set(this.getString(R.string.Display_Name_Guidelines));
        viewModel.getSubtitle().set(this.getString(R.string.cyderix_review_all_display_names));
        viewModel.getButtonText().set(this.getString(R.string.ensure_your_name_is_approved));
        viewModel.setFirstGuideline(this.getString(R.string.Do_Not_Include_Your_Full_Name));
        viewModel.setSecondGuideline(this.getString(R.string.do_not_include_any_info));
        viewModel.setThirdGuideline(this.getString(R.string.do_not_include_profanity_sexuality));
        viewModel.getDismissText().set(this.getString(R.string.display_name_approvement_info));
        viewModel.getHeaderVisibility().set(View.GONE);
        viewModel.getButtonClickListener().set((View.OnClickListener) view -> onSkipClicked(view));
        return binding.getRoot();
    }

    private void onSkipClicked(View view) {
        this.hidePopOver();
    }

    private void showNameError(ErrorKind errorCode) {
        TextView title = (TextView) this.getView().findViewById(R.id.textViewTitleDisplayName);
        EditText descriptionText = (EditText) this.getView().findViewById(R.id.editTextDisplayName);
        TextView errorText = (TextView) this.getView().findViewById(R.id.textViewErrorMessage);

        // Only Length and Invalid set a message; any other error kind shows the error view with
        // whatever text it held before.
        if (errorCode == ErrorType.Length) {
            errorText.setText(R.string.display_name_length_error);
        } else if (errorCode == ErrorType.Invalid) {
            errorText.setText(this.getString(R.string.display_name_invalid));
        }

        title.setBackgroundColor(this.getResources().getColor(R.color.pink));
        descriptionText.setBackgroundResource(2131231730);
        errorText.setVisibility(View.VISIBLE);

        // Re-enables the form, then re-runs the Save check, which also clears the progress
        // indicator.
        ViewUtils.setViewEnabledRecursive(this.getView(), true);
        this.showTermsOfService();
    }

    @Override
    public void onEvent(Event event) {

        // A refusal naming a basics field is another screen's (the display name's names none).
        if (event.getType() == EventType.USER_PROFILE_BASIC_SET_FAILED
                && ((Map) event.getData()).get(ProfileField.class.getCanonicalName()) == null) {
            // The failure data is a map keyed by canonical class names; the RPCResponse under its
            // key supplies the error kind.
            RPCResponse response = (RPCResponse) ((Map) event.getData()).get(RPCResponse.class.getCanonicalName());
            this.showNameError(response.getErrorType());

        } else if (event.getType() == EventType.USER_PROFILE_BASIC_SET_SUCCEEDED) {

            boolean isSuggestedName = false;
            // The name is read back from the field, not from the response, and matched exactly
            // against each suggestion.
            String name = ((EditText) this.getView().findViewById(R.id.editTextDisplayName)).getText().toString();

            if (this.suggestedNames != null) {
                for (String suggestedName : this.suggestedNames) {
                    if (suggestedName.equals(name)) {
                        isSuggestedName = true;
                        break;
                    }
                }
            }

            // Only the wizard reacts to success here; profile edit waits for
            // USER_SET_DISPLAY_NAME_FINISHED.
            if (this.isWizard()) {

                AnalyticsTracker.getInstance().trackHiveEvent(
                        AnalyticsEventId.ProfileWizardPageCompleted,
                        new ProfileWizardHiveEventDataBuilder().setWizardPage(this.getTrackingName()).setIsSuggestedNiceName(isSuggestedName));

                this.goToPage(FINISH_REQUEST);
            }

        } else if (event.getType() == EventType.USER_SET_DISPLAY_NAME_FINISHED) {
            // In wizard mode this event does nothing, because the success branch has already moved
            // to the finish page.
            if (this.isProfileEdit()) {
                this.dismissFragment();
            }
        }
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }
}
