/*
 * Shows the roadblock that asks the user to add their Facebook likes, and sends that request
 * through the app-wide FacebookManager. A tap on the button puts the button into a busy state,
 * registers this fragment as a listener and starts interest sync. The outcome arrives later
 * through onEvent, which either restores the button and shows an alert or dismisses the fragment.
 * The listener is removed again through the removeAsListener hook.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.holoeverywhere.LayoutInflater;

public class InterestsRoadblockFragment extends ZFragment implements EventListener {

    @Override
    protected String getScreenName() {
        return "Roadblock_AddYourLikes";
    }

    @Override
    protected void removeAsListener() {
        CyderixApplication.getApplication().getFacebookManager().removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interests_roadblock_fragment);

        ProgressButton progressButtonAddFacebookLikes = (ProgressButton) view.findViewById(R.id.progressButtonAddFacebookLikes);
        progressButtonAddFacebookLikes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled before the request starts, so further taps cannot start a
                // second request while this one is pending.
                setViewDisabledForRequest();

                FacebookManager facebookManager = CyderixApplication.getApplication().getFacebookManager();
                // The fragment registers before enableInterestSync, so an event raised during that
                // call still reaches onEvent.
                facebookManager.addListener(InterestsRoadblockFragment.this);
                facebookManager.enableInterestSync(getSupportActivity());
            }
        });

        return view;
    }

    /** Called when an Update event occurs. */
    @Override
    public void onEvent(Event anUpdate) {
        // A missing access token and a failed enable are handled the same way: the button becomes
        // usable again so the user can retry, then an alert is shown. Any other event type is
        // ignored.
        if (anUpdate.getType() == EventType.FACEBOOK_ACCESS_TOKEN_UNAVAILABLE) {
            setViewFormStateReadyForInteraction();
            showAlertDialog();
        }
        else if (anUpdate.getType() == EventType.FACEBOOK_INTEREST_SYNC_ENABLE_FAILED) {
            setViewFormStateReadyForInteraction();
            showAlertDialog();
        }
        else if (anUpdate.getType() == EventType.FACEBOOK_INTEREST_SYNC_ENABLE_SUCCEEDED) {
            dismiss();
        }
    }

    /**
     * The fragment's view must still exist, because the button is looked up through getView().
     */
    private void setViewFormStateReadyForInteraction() {
        ProgressButton progressButtonAddFacebookLikes = (ProgressButton) getView().findViewById(R.id.progressButtonAddFacebookLikes);
        progressButtonAddFacebookLikes.setShowProgressIndicator(false);
        progressButtonAddFacebookLikes.setEnabled(true);
    }

    /**
     * This is the reverse of setViewFormStateReadyForInteraction: the progress indicator is shown
     * and the button cannot be tapped until an outcome event arrives.
     */
    private void setViewDisabledForRequest() {
        ProgressButton progressButtonAddFacebookLikes = (ProgressButton) getView().findViewById(R.id.progressButtonAddFacebookLikes);
        progressButtonAddFacebookLikes.setShowProgressIndicator(true);
        progressButtonAddFacebookLikes.setEnabled(false);
    }
}
