/*
 * Shows the rate-us step of the review prompt with three choices: rate now, remind me later, or no
 * thanks. Each button logs its own analytics event and then dismisses this fragment. Rating opens
 * the store URL and, like declining, asks the session's roadblock manager to dismiss the
 * review-prompt roadblock. Remind-me-later only closes the screen and leaves the roadblock manager
 * untouched.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks.review;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.RoadblockType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.util.Analytics;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;

public class ReviewPromptRoadblockRateUsFragment extends ZFragment {

    @Override
    protected String getScreenName() {
        return "Roadblock_ReviewPromptRateUs";
    }
    
    @Override
    protected void removeAsListener() {

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.review_prompt_roadblock_rate_us_fragment);
        
        Button buttonRateCyderixFiveStars = (Button) view.findViewById(R.id.buttonRateCyderixFiveStars);
        buttonRateCyderixFiveStars .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
                // Rating is the only choice that is logged to both analytics trackers.
                Analytics.getSharedInstance().trackHiveEvent(AnalyticsEventId.RoadblockReviewClicked);
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.ReviewPromptUserChoseToReview);
                launchAppMarket();
                // Runs after launchAppMarket returns, so the roadblock is dismissed even when the
                // store could not be opened.
                disableRoadblockExperience();
                dismiss();
            }
        });
        
        Button buttonRemindMeLater = (Button) view.findViewById(R.id.buttonRemindMeLater);
        buttonRemindMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.ReviewPromptUserToBeReminded);
                // Unlike the other two buttons, this one does not call disableRoadblockExperience,
                // so the roadblock state stays as it was.
                dismiss();
            }
        });
        
        Button buttonNoThanks = (Button) view.findViewById(R.id.buttonNoThanks);
        buttonNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.ReviewPromptUserDeclinedToReview);
                disableRoadblockExperience();
                dismiss();
            }
        });
        
        return view;
    }
    
    /**
     * The store URL comes from the application. FLAG_ACTIVITY_NEW_TASK starts the store activity
     * in its own task. A missing handler is swallowed, so the rate click still goes on to dismiss
     * the roadblock.
     */
    private void launchAppMarket() {
        String launchUriString = CyderixApplication.getStoreUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUriString));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // tried to open the preferred market for the user, but device couldn't handle it
        }
    }
    
    /**
     * Skipped when there is no session, in which case nothing marks the review-prompt roadblock as
     * dismissed.
     */
    private void disableRoadblockExperience() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if(session!=null) {
            session.getRoadblockManager().dismissRoadblock(RoadblockType.ReviewPrompt);
        }
    }
    
}
