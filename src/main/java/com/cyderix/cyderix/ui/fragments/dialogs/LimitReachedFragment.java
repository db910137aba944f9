/*
 * Builds the body of a dialog telling the user they have hit a daily limit, with the text chosen
 * by a LimitType and a user GUID that newInstance stores in the fragment's argument Bundle.
 * onCreateView reads both arguments back and looks the user up in the current session's profile
 * manager. It then fills two text views: the header starts with a gender-specific "busy" line and
 * appends a sentence for the limit, and the body ends with a "come back tomorrow" sentence that
 * names the other user. The Okay button dismisses the fragment; if the user or the type cannot be
 * resolved, the bare layout is returned with no button handler.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.util.LocalizedStrings;

public class LimitReachedFragment extends BaseFragment {

    /**
     * Both keys are prefixed with the canonical class name, so they cannot clash with other keys
     * placed in the same Bundle.
     */
    private static final String ARGUMENT_USER_GUID = LimitReachedFragment.class.getCanonicalName() + ".ARGUMENT_USER_GUID";
    private static final String ARGUMENT_TYPE = LimitReachedFragment.class.getCanonicalName() + ".ARGUMENT_TYPE";

    /**
     * Each constant selects one branch in onCreateView; message also branches on whether the other
     * user has already written.
     */
    public enum LimitType { message, winks, greeting, requestSend, requestApprove };

    /**
     * The type is stored as a Serializable and read back with a cast in getLimitType. Because the
     * values are kept in the arguments rather than in fields, they are still there when the
     * framework recreates the fragment.
     */
    public static LimitReachedFragment newInstance(LimitType type, String userGuid) {
        LimitReachedFragment limitReachedFragment = new LimitReachedFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_TYPE, type);
        args.putString(ARGUMENT_USER_GUID, userGuid);
        limitReachedFragment.setArguments(args);
        return limitReachedFragment;
    }

    /**
     * Returns null when the fragment has no arguments, for example when it was not created through
     * newInstance.
     */
    private String getUserGuid() {
        return getArguments() != null ? getArguments().getString(ARGUMENT_USER_GUID) : null;
    }

    private LimitType getLimitType() {
        return getArguments() != null ? (LimitType) getArguments().getSerializable(ARGUMENT_TYPE) : null;
    }

    /**
     * Resolves the GUID through the session's user profile map. A missing GUID, a missing session
     * or an unknown user each give null, which onCreateView treats as a reason to show the empty
     * layout.
     */
    private User getUser() {
        String userGuid = getUserGuid();
        if (userGuid == null) {
            return null;
        }

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return null;
        }

        User user = userSession.getUserProfileManager().getUsers().get(userGuid);
        if (user == null) {
            return null;
        }

        return user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before the checks, so the early returns still hand back a valid
        // view.
        View v = inflater.inflate(R.layout.limit_reached_fragment, container, false);

        // Every branch below needs both values: the user's display name fills the format string,
        // and the type picks the text.
        if (getUser() == null || getLimitType() == null) {
            return v;
        }
        TextView tvMessageHeader = (TextView) v.findViewById(R.id.textViewMessageHeader);
        TextView tvMessageBody = (TextView) v.findViewById(R.id.textViewMessageBody);

        // This is the base of the header. Each branch appends its own sentence after a space,
        // giving text such as "<busy line> <daily accept chat limit line>".
        tvMessageHeader.setText(LocalizedStrings.getGenderString(R.string.you_have_been_busy_male, R.string.you_have_been_busy_female));
        if (getLimitType() == LimitType.requestApprove) {
            tvMessageHeader.setText(tvMessageHeader.getText() + " " + getString(R.string.you_hit_the_daily_accept_chat_limit));

            // The template is chosen by preference between the male and female variants, and
            // String.format puts the user's display name into its format specifier.
            String comeBackTomorrowAtResolvedString = LocalizedStrings.getPreferenceString(R.string.come_back_tomorrow_to_accept_chat_request_male,
                                                                                           R.string.come_back_tomorrow_to_accept_chat_request_female);
            String comeBackTomorrowStringResolvedForAndroid = String.format(comeBackTomorrowAtResolvedString, getUser().getDisplayName());

            tvMessageBody.setText(getString(R.string.we_are_sorry_you_hit_daily_accept_chat_limit) + " " + comeBackTomorrowStringResolvedForAndroid);
        }
        else if (getLimitType() == LimitType.requestSend) {
            tvMessageHeader.setText(tvMessageHeader.getText() + " " + getString(R.string.you_hit_the_daily_connection_limit));

            String comeBackTomorrowAtResolvedString = LocalizedStrings.getPreferenceString(R.string.come_back_tomorrow_to_add_male,
                    R.string.come_back_tomorrow_to_add_female);
            String comeBackTomorrowStringResolvedForAndroid = String.format(comeBackTomorrowAtResolvedString, getUser().getDisplayName());

            tvMessageBody.setText(getString(R.string.we_are_sorry_you_hit_daily_connection_limit) + " " + comeBackTomorrowStringResolvedForAndroid);
        }
        else if(getLimitType() == LimitType.winks) {
            tvMessageHeader.setText(tvMessageHeader.getText() + " " + getString(R.string.you_hit_the_daily_winks_limit));

            String comeBackTomorrowAtResolvedString = LocalizedStrings.getPreferenceString(R.string.come_back_tomorrow_to_wink_male,
                    R.string.come_back_tomorrow_to_wink_female);

            String comeBackTomorrowStringResolvedForAndroid = String.format(comeBackTomorrowAtResolvedString, getUser().getDisplayName());

            tvMessageBody.setText(getString(R.string.we_are_sorry_you_hit_daily_winks_limit) + " " + comeBackTomorrowStringResolvedForAndroid);
        }
        else if (getLimitType() == LimitType.greeting) {
            tvMessageHeader.setText(tvMessageHeader.getText() + " " + getString(R.string.you_hit_the_daily_greetings_limit));

            String comeBackTomorrowAtResolvedString = LocalizedStrings.getPreferenceString(R.string.come_back_tomorrow_to_greet_male,
                    R.string.come_back_tomorrow_to_greet_female);

            String comeBackTomorrowStringResolvedForAndroid = String.format(comeBackTomorrowAtResolvedString, getUser().getDisplayName());

            tvMessageBody.setText(getString(R.string.we_are_sorry_you_hit_greeting_limit) + " " + comeBackTomorrowStringResolvedForAndroid);
        }
        else if (getLimitType() == LimitType.message) {
            String comeBackTomorrowAtResolvedString = LocalizedStrings.getPreferenceString(R.string.come_back_tomorrow_to_send_message_male,
                    R.string.come_back_tomorrow_to_send_message_female);

            // The display name is formatted once, before the branch, because both the replies text
            // and the message text end with the same sentence.
            String comeBackTomorrowStringResolvedForAndroid = String.format(comeBackTomorrowAtResolvedString, getUser().getDisplayName());

            // Replying to someone who already wrote counts against the replies limit
            if (getUser().getUserRelationship().getReceivedMessageCount() > 0) {
                tvMessageHeader.setText(tvMessageHeader.getText() + " " + getString(R.string.you_hit_the_daily_replies_limit));
                tvMessageBody.setText(getString(R.string.we_are_sorry_you_hit_daily_replies_limit) + " " + comeBackTomorrowStringResolvedForAndroid);
            }
            else {
                tvMessageHeader.setText(tvMessageHeader.getText() + " " + getString(R.string.you_hit_the_daily_message_limit));
                tvMessageBody.setText(getString(R.string.we_are_sorry_you_hit_message_limit) + " " + comeBackTomorrowStringResolvedForAndroid);
            }
        }
        else {
            // Reached only for a non-null type that has no branch above: the header keeps only the
            // busy line, and no Okay handler is attached.
            return v;
        }

        // The Okay listener is attached only after one of the branches has filled in the text.
        View okayButton = v.findViewById(R.id.buttonOkay);
        okayButton.setOnClickListener((o) -> {
            onOkayClicked(o);
        });
        return v;

     }

    private void onOkayClicked(View view) {
        dismissFragment();
    }

    @Override
    public String getTrackingName() {
        return "LimitReached";
    }
}
