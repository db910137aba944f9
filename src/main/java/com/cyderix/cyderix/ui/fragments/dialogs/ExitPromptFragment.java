/*
 * Builds the prompt shown when the user tries to leave, which offers one in-app experience
 * instead. onCreateView logs a view event and asks the user experience manager to pick an
 * ExitExperience. It then sets the title and button text, plus either a single image or a row of
 * three avatars. The chosen experience is kept in a field so onPrimaryAction can open the matching
 * section and trackDismiss can report it. The stay, leave and primary buttons log their answer
 * through trackDismiss, which sets dismissed so that onDestroyView logs a plain dismiss only when
 * no answer was recorded.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsSource;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.ExitExperience;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserExperienceManager;
import com.cyderix.cyderix.data.objects.builders.ExitPromptHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.Locale;

public class ExitPromptFragment extends BaseFragment {

    /**
     * Set by trackDismiss. It stops onDestroyView from logging a second, generic dismiss after a
     * button has already reported a response.
     */
    private boolean dismissed = false;
    /**
     * Chosen once in onCreateView and read by onPrimaryAction and trackDismiss. It stays null if
     * onCreateView found no session.
     */
    private ExitExperience exitExperience;
    /**
     * Set only in the BOOSTED_USERS case, and used by onPrimaryAction to open that user's profile.
     */
    private String boostedUserGuid;

    /**
     * Wraps a new ExitPromptFragment as the content of a gray popover. Callers show the returned
     * popover, not the fragment itself.
     */
    public static PopoverFragment newPopover() {
        final PopoverFragment popover = new PopoverFragment();
        popover.setPopoverStyle(PopoverFragment.PopoverStyle.GRAY);

        final ExitPromptFragment fragment = new ExitPromptFragment();
        popover.setContentFragment(fragment);

        return popover;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.exit_prompt_fragment, container, false);

        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Without a session the bare layout is returned, so no analytics, texts or click listeners
        // are set up.
        if (sessionManager == null) {
            return view;
        }

        final ExitPromptHiveEventDataBuilder builder = new ExitPromptHiveEventDataBuilder();
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ExitPromptView, builder);

        final UserExperienceManager userExperienceManager = sessionManager.getUserExperienceManager();
        exitExperience = userExperienceManager.chooseExitExperience(null);

        final TextView titleText = (TextView) view.findViewById(R.id.textViewExitPromptTitle);
        final Button actionButton = (Button) view.findViewById(R.id.buttonEnterExperience);

        final Gender genderPreference = sessionManager.getCurrentUser().getGenderPreference();
        // Uses the current user's preferred gender, not their own gender, to pick male or female
        // artwork for images and avatar sets.
        final boolean genderMale = genderPreference == Gender.MALE;
        // -1 and null mean "no single image" and "no avatar row", and after the switch only
        // whichever one was set gets shown. For example, CONNECTIONS sets imageResId and leaves
        // avatars null, while CAROUSEL and the default case do the reverse.
        int imageResId = -1;
        int[] avatars = null;

        switch (exitExperience) {
            case BOOSTED_USERS:
                // Shows the first GUID in the boost store, and further down marks that same user
                // as viewed in the store.
                boostedUserGuid = sessionManager.getBoostManager().getBoostUserStore().getFirst();
                final User boostedUser = sessionManager.getUserManager().getUsers().get(boostedUserGuid);

                // The title wording follows the boosted user's own gender and is then formatted
                // with their display name under Locale.US.
                final String boostedTitle = LocalizedStrings.stringForGender(R.string.is_boosted_member_male,
                        R.string.is_boosted_member_female, boostedUser.getGender());
                titleText.setText(String.format(Locale.US, boostedTitle, boostedUser.getDisplayName()));

                imageResId = genderMale ? R.drawable.boost_male : R.drawable.boost_female;

                final UserImageView imageView = (UserImageView) view.findViewById(R.id.userImageView);
                imageView.setBorderColor(getResources().getColor(R.color.darkGold));
                imageView.setBorderWidth(2);
                imageView.setCornerRadius(4);
                imageView.setUserGuid(boostedUserGuid);

                view.findViewById(R.id.layoutBoostUserImageView).setVisibility(View.VISIBLE);
                // The button wording follows the current user's preference, choosing between the
                // "his" and "her" profile strings.
                actionButton.setText(LocalizedStrings.getPreferenceString(R.string.View_His_Profile, R.string.View_Her_Profile));
                sessionManager.getBoostManager().getBoostUserStore().markViewed(boostedUserGuid);

                break;
            case CONNECTIONS:
                titleText.setText(R.string.new_connection_requests_title);
                imageResId = sessionManager.getCurrentUser().getGenderPreference() == Gender.MALE ? R.drawable.connection_male : R.drawable.connection_female;
                actionButton.setText(R.string.see_connections_now);
                break;
            case VIEWS:
                titleText.setText(R.string.new_views_title);
                imageResId = sessionManager.getCurrentUser().getGenderPreference() == Gender.MALE ? R.drawable.view_male : R.drawable.view_female;
                actionButton.setText(R.string.see_views_now);
                break;
            case MESSAGES:
                titleText.setText(R.string.new_messages_title);
                imageResId = R.drawable.message;
                actionButton.setText(R.string.see_messages_now);
                break;
            case SMARTPICK:
                titleText.setText(R.string.new_smartpick_title);
                imageResId = R.drawable.smartpick_alert_icon;
                actionButton.setText(LocalizedStrings.getPreferenceString(R.string.See_Him_Now, R.string.See_Her_Now));
                break;
            case CAROUSEL:
                avatars = genderMale ? new int[] { 2131230848, 2131230847, 2131230849 }
                                    : new int[] { 2131230845, 2131230844, 2131230846 };

                // A null count from the ping is treated like zero. For example, null or 0 shows
                // the "meet more people" title, while 3 shows the "new people" title.
                final Integer interestedCount = sessionManager.getPing().getCarouselInterestedCount();
                final boolean interested = ((interestedCount != null) && (interestedCount > 0));

                titleText.setText(interested ? R.string.new_people_in_carousel : R.string.meet_more_people_carousel);
                actionButton.setText(R.string.Play_Carousel_Now);
                break;
            // Any experience without its own case, SEARCH included, gets the search wording and
            // its own avatar set.
            default:
                avatars = genderMale ? new int[] { 2131230854, 2131230853, 2131230855 }
                                     : new int[] { 2131230851, 2131230850, 2131230852 };

                titleText.setText(R.string.new_people_in_search);
                actionButton.setText(LocalizedStrings.getPreferenceString(R.string.see_people_now_male, R.string.see_people_now_female));
                break;
        }

        if (imageResId != -1) {
            final ImageView imageView = (ImageView) view.findViewById(R.id.imageViewExitPrompt);
            imageView.setImageResource(imageResId);
            imageView.setVisibility(View.VISIBLE);
        }

        if (avatars != null) {
            final LinearLayout avatarContainer = (LinearLayout) view.findViewById(R.id.layoutAvatars);
            // Each child of the avatar row is a container whose first child is the ImageView. The
            // i-th array entry goes to the i-th container, so the row must not have more children
            // than the three entries.
            for (int i = 0; i < avatarContainer.getChildCount(); i++) {
                final ViewGroup imageContainer = (ViewGroup) avatarContainer.getChildAt(i);
                final ImageView imageView = (ImageView) imageContainer.getChildAt(0);
                imageView.setImageResource(avatars[i]);
            }
            avatarContainer.setVisibility(View.VISIBLE);
        }

        actionButton.setOnClickListener(button -> onEnterExperienceClicked(button));

        view.findViewById(R.id.buttonStay).setOnClickListener(button -> onStayClicked(button));
        view.findViewById(R.id.buttonLeave).setOnClickListener(button -> onLeaveClicked(button));

        return view;
    }

    private void onEnterExperienceClicked(final View view) {
        onPrimaryAction();
    }

    private void onStayClicked(final View view) {
        dismissPrompt();
    }

    private void onLeaveClicked(final View view) {
        onLeaveConfirmed();
    }

    @Override
    public void onDestroyView() {
        // Logs a plain "dismiss" only when no button has already logged a response, that is, when
        // the view is torn down some other way.
        if (!dismissed) {
            //Hive event
            trackDismiss("dismiss");
        }
        super.onDestroyView();
    }

    private void onPrimaryAction() {
        // Every launch below is tagged with EXIT_PROMPT as its analytics source.
        AnalyticsSource destination = AnalyticsSource.EXIT_PROMPT;
        switch (exitExperience) {
            case CAROUSEL:
                final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

                // Without a session the method returns before logging or dismissing, which leaves
                // the prompt open.
                if (sessionManager == null) {
                    return;
                }

                final Integer interestedCount = sessionManager.getPing().getCarouselInterestedCount();
                final boolean interested = ((interestedCount != null) && (interestedCount > 0));

                if (interested && (sessionManager.getCounterManager().getCount(BadgeType.CAROUSEL) > 0)) {
                    MainActivityBase.launchCarouselDefault(destination);
                } else {
                    MainActivityBase.launchCarouselDefault(destination);
                }
                break;
            case CONNECTIONS:
                MainActivityBase.launchConnections(destination);
                break;
            case SMARTPICK:
                MainActivityBase.launchSmartPick(destination);
                break;
            case VIEWS:
                MainActivityBase.launchSection(NavigationSection.Views, destination);
                break;
            case MESSAGES:
                MainActivityBase.launchConversations(destination);
                break;
            case SEARCH:
                MainActivityBase.launchSearch(destination);
                break;
            case BOOSTED_USERS:
                MainActivityBase.launchUserProfileDefault(boostedUserGuid, destination);
                break;
        }

        //HIVE EVENT
        trackDismiss("suggested");

        // After navigating, the method logs "suggested" and closes the prompt. An experience value
        // with no case above still logs and closes without navigating anywhere.
        dismissFragment();
    }

    /**
     * Stay button: logs "no" and closes only the prompt.
     */
    private void dismissPrompt() {
        //Hive event
        trackDismiss("no");

        dismissFragment();
    }

    /**
     * Leave button: logs "yes" and finishes the hosting activity instead of dismissing the
     * fragment.
     */
    private void onLeaveConfirmed() {
        //Hive event
        trackDismiss("yes");

        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Logs ExitPromptDismiss with the given response and the chosen experience, then sets
     * dismissed so onDestroyView will not log again. The responses used in this class are
     * "dismiss", "suggested", "no" and "yes".
     */
    private void trackDismiss(final String response) {
        //Hive event
        final ExitPromptHiveEventDataBuilder builder = new ExitPromptHiveEventDataBuilder()
                .setResponse(response)
                .setExitExperience(exitExperience);

        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ExitPromptDismiss, builder);
        dismissed = true;
    }

    @Override
    public String getTrackingName() {
        // Name under which this screen is tracked.
        return "ExitPrompt";
    }
}
