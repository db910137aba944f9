/*
 * Builds a scrollable popover for reporting another user by GUID. The static factory puts the GUID
 * into the arguments and wraps this fragment in a PopoverFragment. onCreateView looks the user up
 * in the session's user store to choose the gendered prompt and reason texts, then fills the
 * reason spinner. The report button calls reportUser, which reads the chosen reason and the
 * free-text details from the view. It then hands them, with the GUID, to the session's user
 * manager.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.ReportUserReason;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

public class ReportUserFragment extends ZFragment {

    public static final String ARGUMENT_USER_GUID = ReportUserFragment.class.getCanonicalName() + ".ARGUMENT_USER_GUID";

    /**
     * Returns the wrapping popover with scrolling enabled and this fragment as its content. The
     * GUID travels in the content fragment's arguments.
     */
    public static PopoverFragment createReportUserPopoverFragment(final String userGuid) {

        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_USER_GUID, userGuid);

        ReportUserFragment contentFragment = new ReportUserFragment();
        contentFragment.setArguments(arguments);

        PopoverFragment popoverFragment = new PopoverFragment();
        popoverFragment.setScrollable(true);
        popoverFragment.setContentFragment(contentFragment);

        return popoverFragment;
    }

    @Override
    protected String getScreenName() {
        return "DialogReportUser";
    }

    @Override
    protected void removeAsListener() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.report_user_fragment);
        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            final String userGuid = getArguments().getString(ARGUMENT_USER_GUID);
            final User user = session.getUserManager().getUserStore().get(userGuid);
            // If the GUID is not found in the store, the lookup gives null and the gender falls
            // back to FEMALE. Both the prompt and the reason list then use the female wording.
            final Gender gender = (user != null ? user.getGender() : Gender.FEMALE);
            final TextView promptTextView = (TextView) view.findViewById(R.id.textViewReportUserPrompt);

            if (gender == Gender.FEMALE) {
                promptTextView.setText(R.string.report_user_prompt_female);
            }
            else {
                promptTextView.setText(R.string.report_user_prompt_male);
            }

            // The order of entries matters: the selected position is later used as an index into
            // ReportUserReason.values().
            final ArrayAdapter<String> ignoreAdapter = new ArrayAdapter<String>(getSupportActivity(), android.R.layout.simple_spinner_item, ReportUserReason.localizedValues(gender));
            final Spinner ignoreSpinner = (Spinner) view.findViewById(R.id.spinnerReportReason);
            ignoreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ignoreSpinner.setAdapter(ignoreAdapter);

            // Pressing anywhere on the root view hides the soft keyboard. Returning false leaves
            // the touch for the views' own handling.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewUtils.hideKeyboard(v);
                    }
                    return false;
                }
            });

            final Button ignoreButton = (Button) view.findViewById(R.id.buttonReportUser);
            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    reportUser();
                }
            });
        }

        return view;
    }

    private void reportUser() {
        dismiss();

        final CyderixApplication application = CyderixApplication.getApplication();
        final CyderixSession session = application.getSession();

        // Without a session the report is not sent, even though the popover has already been
        // dismissed.
        if (session != null) {

            final String userGuid = getArguments().getString(ARGUMENT_USER_GUID);
            final Spinner spinner = (Spinner) getView().findViewById(R.id.spinnerReportReason);
            // This maps the spinner position straight to the enum constant at that index. It is
            // correct only while localizedValues lists one entry per constant, in declaration
            // order.
            final ReportUserReason reason = ReportUserReason.values()[spinner.getSelectedItemPosition()];

            final EditText additionalInfoInput = (EditText) getView().findViewById(R.id.editTextAdditionalInfo);
            // Details may be empty; the text is sent exactly as typed.
            final String details = additionalInfoInput.getText().toString();

            session.getUserManager().reportUser(userGuid, reason, details);
        }
    }
}
