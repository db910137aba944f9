/*
 * Shows the review-prompt roadblock: a star rating with a vote button, plus buttons to email
 * support, open a feedback panel, or go to the app store. onCreateView wires each button to a
 * private handler, logs a view event, and clears a sticky SimpleMarker from EventBus after
 * recording the tooltip experience as shown. The email and store paths hand the roadblock to the
 * session's roadblock manager and then close the fragment. The vote path only logs the rating and
 * locks the controls in place. Every handler reaches its views through getView(), so it relies on
 * the view built in onCreateView still existing.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.RoadblockType;
import com.cyderix.cyderix.data.events.TooltipType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.RatingHiveEventDataBuilder;
import com.cyderix.cyderix.events.SimpleMarker;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import org.greenrobot.eventbus.EventBus;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;

public class ReviewPromptFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false, so the fragment machinery attaches the returned view
        // itself.
        final View v = inflater.inflate(R.layout.new_review_prompt_fragment, container, false);

        ((TextView)v.findViewById(R.id.textViewLetUsKnow)).setText(LocalizedStrings.getGenderString(R.string.let_us_know_male, R.string.let_us_know_female));
        ((RatingBar)v.findViewById(R.id.ratingBarCyderix)).setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(ratingBar, rating, fromUser));
        // onRatingChanged enables this button once the rating is above zero, and onVoteClicked
        // disables it again after submitting.
        v.findViewById(R.id.buttonVote).setOnClickListener(v1 -> onVoteClicked(v1));
        v.findViewById(R.id.buttonEmailCustomerSupport).setOnClickListener(v1 -> onEmailSupportClicked(v1));
        v.findViewById(R.id.buttonSendFeedback).setOnClickListener(v1 -> onSendFeedbackClicked(v1));
        v.findViewById(R.id.buttonRateCyderixFiveStars).setOnClickListener(v1 -> onRateFiveStarsClicked(v1));

        // Logged on every view creation, so a recreated view, for example after a rotation, logs
        // the view event again.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.RoadblockRateCyderixView);
        // getStickyEvent returns the last posted SimpleMarker or null. The marker stays on the bus
        // until it is removed below.
        SimpleMarker tooltipMarker = EventBus.getDefault().getStickyEvent(SimpleMarker.class);
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if( tooltipMarker != null && session != null )
        {
            // This runs only when the marker and a session are present. The session is used only on this path.
            session.getUserExperienceManager().markExperienceShown(TooltipType.REVIEW_PROMPT);
            // Removing the sticky marker means the experience is recorded once for each posted
            // marker, not on every view creation.
            EventBus.getDefault().removeStickyEvent(SimpleMarker.class);
        }

        return v;
    }

    /**
     * Runs for both user and programmatic changes, because fromUser is ignored. A rating of 0
     * leaves the button as it is, so dropping back to zero does not disable it.
     */
    private void onRatingChanged(RatingBar ratingBar, float v, boolean fromUser)
    {
        if( v > 0 )
        {
            View voteButton = getView().findViewById(R.id.buttonVote);
            voteButton.setEnabled(true);
        }
    }

    private void onVoteClicked(View view)
    {
        RatingBar rating = (RatingBar)getView().findViewById(R.id.ratingBarCyderix); 

        // The float rating is sent as text through String.valueOf, so four stars is sent as "4.0".
        RatingHiveEventDataBuilder data = new RatingHiveEventDataBuilder().setRating(String.valueOf(rating.getRating()));
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.RoadblockNewReviewPromptSubmitClicked, data);

        // Disabling both the bar and the button blocks a second submission, while the fragment
        // itself stays open.
        rating.setEnabled(false);
        getView().findViewById(R.id.buttonVote).setEnabled(false);
    }

    private void onEmailSupportClicked(View view)
    {
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.RoadblockEmailCustomerSupportClick);

        // The chooser is launched first, then the roadblock is dismissed and the fragment closed.
        // The fragment still closes when no mail app was found or no session exists.
        sendSupportEmail();
        markReviewPromptShown();
        dismissFragment();
    }

    private void onSendFeedbackClicked(View view)
    {
        showFeedbackLayout();
    }

    private void onRateFiveStarsClicked(View view)
    {
        // The roadblock is dismissed and the fragment closed whether or not any app handled the
        // store link.
        openStore();
        markReviewPromptShown();
        dismissFragment();
    }

    private void openStore()
    {
        String url = CyderixApplication.getStoreUrl();
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK starts the store activity in its own task rather than on this
        // app's back stack.
        storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            // If no app can handle the URL, the exception is swallowed and the caller goes on to
            // dismiss the roadblock.
            startActivity(storeIntent);
        }
        catch(ActivityNotFoundException e)
        {
            //Nothing to do
        }
    }

    private void showFeedbackLayout()
    {
        // Swaps the rating layout for the feedback layout in place. Nothing is logged and the
        // roadblock is not dismissed here.
        View mainLayout = getView().findViewById(R.id.layoutRateUs);
        mainLayout.setVisibility(View.GONE);

        View feedbackLayout = getView().findViewById(R.id.layoutSendFeedback);
        feedbackLayout.setVisibility(View.VISIBLE);
    }
    
    private void sendSupportEmail()
    {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        // Without a session there is no user name or id for the subject, so no mail is started.
        if( session == null )
        {
            return;
        }

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        
        // The message/rfc822 type narrows the chooser to apps that handle mail messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ "support+android@helpdesk.example" });
        // For a title T, a display name N and a GUID G, the subject reads "T (N G)".
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format("%s (%s %s)", getResources().getString(R.string.review_email_title), session.getCurrentUser().getDisplayName(), session.getCurrentUser().getGuid()));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.review_email_body));
        
        try
        {
            // The chooser lets the user pick a mail app. If nothing can handle the intent, the
            // ActivityNotFoundException leads to an alert instead.
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.Send_Email_Using)));
        }
        catch(ActivityNotFoundException e)
        {
            showNoEmailClientAlert();
        }
    }
    
    private void showNoEmailClientAlert()
    {
    	final MessageDialogFragment dialog = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
        .setMessage(getString(R.string.No_Email_Client_Found))
        .build();
    	
    	showDialogFragment(dialog);
    }
    
    private void markReviewPromptShown()
    {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if( session == null )
        {
            return;
        }

        // Passes ReviewPrompt to the roadblock manager's dismissRoadblock. With no session this
        // step is skipped, and the caller still closes the fragment.
        session.getRoadblockManager().dismissRoadblock(RoadblockType.ReviewPrompt);
    }

    @Override
    public String getTrackingName()
    {
        // Constant screen name returned to BaseFragment through this override.
        return "Roadblock_ReviewPrompt_v2";
    }
}
