/*
 * A report-user form shown inside a scrollable PopoverFragment that newInstance builds. The form
 * holds a reason spinner, a free-text field and a report button. The reported user's gender, found
 * through the GUID argument, picks the prompt wording and the localized list of reasons; if the
 * user is unknown, female is used. Submitting registers this fragment as an observer of the
 * session's user manager and calls addIgnore. onEvent then clears the button's progress and either
 * shows the server's message on failure or dismisses on success.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.ReportReason;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.databinding.AbstractReportUserBinding;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.adapters.StringSpinnerAdapter;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.user.Gender;

public class ReportUserFragment extends BaseFragment implements EventListener {

    public static final String ARGUMENT_USER_GUID = ReportUserFragment.class.getCanonicalName() + ".ARGUMENT_USER_GUID";

    private AbstractReportUserBinding binding;

    /**
     * Returns the wrapping popover, not the report fragment, so callers show the popover, which
     * hosts this fragment as its content. The GUID sits in the inner fragment's arguments.
     */
    public static PopoverFragment newInstance(String userGuid) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT_USER_GUID, userGuid);
        ReportUserFragment fragment = new ReportUserFragment();
        fragment.setArguments(args);

        PopoverFragment parentPopover = new PopoverFragment();
        parentPopover.setScrollable(true);
        parentPopover.setContentFragment(fragment);

        return parentPopover;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_report_user, container, false);

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return binding.getRoot();
        }

        String userGuid = getArguments().getString(ARGUMENT_USER_GUID);
        // This default applies both when there is no matching user and, through the else below,
        // decides between the two prompts.
        Gender targetGender = Gender.FEMALE;
        User user = userSession.getUserManager().getUsers().get(userGuid);
        if (user != null) {
            targetGender = user.getGender();
        }

        if (targetGender == Gender.FEMALE) {
            binding.promptText.setText(R.string.report_user_prompt_female);
        } else {
            binding.promptText.setText(R.string.report_user_prompt_male);
        }

        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(), ReportReason.localizedValues(targetGender));
        // The "Select Issue" placeholder is added after the localized reasons, so it comes last in
        // the adapter.
        adapter.addItem(getString(R.string.Select_Issue));
        binding.reasonSpinner.setAdapter(adapter);
        // Start on the trailing "Select Issue" placeholder entry
        binding.reasonSpinner.setSelection(adapter.getCount());
        binding.getRoot().setOnTouchListener(ViewUtils.createHideKeyboardOnTouchListener());

        // The button's enabled state is compared against the same adapter count that the spinner
        // starts at, so the initial placeholder selection leaves the button disabled.
        binding.reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reporting is only possible once a real reason is picked
                binding.reportButton.setEnabled(position != parent.getAdapter().getCount());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        binding.reportButton.setOnClickListener((view) -> {
            onSubmitClicked(view);
        });

        // Focusing the free-text field asks the parent popover to scroll to the bottom.
        binding.additionalInfoEdit.setOnFocusChangeListener((view, hasFocus) -> {
            onFocusChanged(view, hasFocus);
        });

        return binding.getRoot();
    }

    private void onSubmitClicked(View view) {
        submitReport();
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        Fragment parentFragment = getParentFragment();

        // Acts only when the field gains focus and the fragment is hosted by a PopoverFragment, as
        // newInstance arranges. The scroll is posted 500 ms later rather than run at once.
        if (hasFocus && parentFragment != null && parentFragment instanceof PopoverFragment) {
            final PopoverFragment parent = (PopoverFragment) parentFragment;
            postRunnableDelayed(() -> parent.scrollToBottom(), 500);
        }
    }

    private void submitReport() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        String userGuid = getArguments().getString(ARGUMENT_USER_GUID);
        // The spinner position is used directly as an index into ReportReason.values(). For that
        // to work, the order of localizedValues must match the constant order; for example,
        // position 0 maps to the first constant.
        ReportReason reason = ReportReason.values()[binding.reasonSpinner.getSelectedItemPosition()];
        String additionalInfo = binding.additionalInfoEdit.getText().toString();

        // The progress indicator stays on until onEvent receives a success or a failure event.
        binding.reportButton.setShowProgressIndicator(true);

        // The observer is registered before the request is sent, so the result event can reach
        // onEvent.
        registerObserver(userSession.getUserManager());

        userSession.getUserManager().addIgnore(userGuid, reason, additionalInfo, createUserInteractionBuilder());
    }

    private void hideProgress() {
        binding.reportButton.setShowProgressIndicator(false);
    }

    @Override
    public void onEvent(Event event) {
        // On failure, the event's data is read as an RPCResponse and its message is shown. Event
        // types other than the two report events are ignored.
        EventType eventType = (EventType) event.getType();

        if (eventType == EventType.USER_REPORT_FAILED) {
            hideProgress();
            showAlert(((RPCResponse) event.getData()).getMessage());
        }
        else if (eventType == EventType.USER_REPORT_SUCCEEDED) {
            hideProgress();
            dismissFragment();
        }
    }

    @Override
    public String getTrackingName() {
        return "DialogReportUser";
    }

	@Override
    public AnalyticsPage getPage() {
	    return null;
    }
}
