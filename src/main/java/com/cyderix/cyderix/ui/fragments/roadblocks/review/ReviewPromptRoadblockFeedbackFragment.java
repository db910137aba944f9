/*
 * Shows the feedback step of the review prompt, where the user can submit a star rating or ask to
 * email support. The vote button logs an analytics event that carries the current rating. It then
 * locks both the rating bar and the button, so the same screen cannot submit a second vote. The
 * support button logs its own event and builds a send-email intent with the signed-in user's
 * display name and guid in the subject. If no app can take that intent, an alert dialog is shown
 * instead. The helper methods find their views through getView(), so they only work once
 * onCreateView has returned the view.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks.review;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.util.Analytics;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;

public class ReviewPromptRoadblockFeedbackFragment extends ZFragment {

    @Override
    protected String getScreenName() {
        return "Roadblock_ReviewPromptFeedback";
    }
    
    /**
     * Empty because this screen registers with no session manager, so there is no listener to
     * detach.
     */
    @Override
    protected void removeAsListener() {

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.review_prompt_roadblock_feedback_fragment);
        
        Button buttonVote = (Button) view.findViewById(R.id.buttonVote);
        buttonVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // track the vote
                String action = String.format("Voted in Client - %s", getVoteRating());
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.ReviewPromptVoteSubmitted, action);
                // Locking both widgets right after tracking stops a second tap from logging
                // another vote, and nothing in this fragment enables them again.
                disableRatingBar();
                disableVoteButtonDisplaySubmitted();
            }
        });
        Button buttonEmailSupport = (Button) view.findViewById(R.id.buttonEmailSupport);
        buttonEmailSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // track the user's request for email support
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.ReviewPromptEmailSupport);
                launchEmailClientToContactSupport();
            }
        });
        return view;
    }
    
    private float getVoteRating() {
        RatingBar ratingBar = (RatingBar)getView().findViewById(R.id.ratingBar);
        return ratingBar.getRating();
    }
    
    private void disableRatingBar() {
        RatingBar ratingBar = (RatingBar)getView().findViewById(R.id.ratingBar);
        ratingBar.setEnabled(false);
    }
    
    private void disableVoteButtonDisplaySubmitted() {
        Button buttonVote = (Button) getView().findViewById(R.id.buttonVote);
        buttonVote.setEnabled(false);
        buttonVote.setText(getText(R.string.Vote_Submitted));
    }
    
    /**
     * Does nothing when there is no session, because the subject needs the user's name and guid.
     * The message/rfc822 type limits the chooser to email-capable apps, and EXTRA_EMAIL must be a
     * String array even for a single address. If startActivity throws ActivityNotFoundException,
     * the user sees an alert instead of a crash.
     */
    private void launchEmailClientToContactSupport() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if(session!=null) { 
            String cyderixSupportEmail = "support+android@helpdesk.example";
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{ cyderixSupportEmail });
            // With title T, display name N and guid G, the subject reads "T (N G)".
            i.putExtra(Intent.EXTRA_SUBJECT, String.format("%s (%s %s)", getResources().getString(R.string.review_email_title), session.getUser().getDisplayName(), session.getUser().getGuid()));
            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.review_email_body));
            try {
                startActivity(Intent.createChooser(i, getResources().getString(R.string.Send_Email_Using)));
            } catch (ActivityNotFoundException ex) {
                showNoEmailClientFoundAlertDialog();
            }
        }
    }
    
    /**
     * Builds an alert that holds a single message and hands it to the base fragment's popover
     * display.
     */
    private void showNoEmailClientFoundAlertDialog() {
        ZDialogFragment zDialogFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT).setMessage(getString(R.string.No_Email_Client_Found)).create();
        showPopoverDialogFragment(zDialogFragment);
    }
}
