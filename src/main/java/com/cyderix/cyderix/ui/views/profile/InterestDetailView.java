/*
 * Shows one interest from the session's interest cache, with its image, title and description, a
 * "both like this" label and an add/remove button. setIds must come before attach, because
 * onAttachedToWindow reads both IDs. On attach the view wires the button and asks the interest
 * manager to fetch the interest when the cache lacks it, its image URL or its description; it then
 * renders what is cached. A click adds or removes the interest through the manager and shows
 * progress. onEvent re-renders when an INTEREST_MODIFIED event names this interest, and that
 * render clears the progress again.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.Interest;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.ZRemoteImageView;

import java.util.Locale;

public class InterestDetailView extends RelativeLayout implements EventListener {

    private String interestId;
    private String userGuid;

    public InterestDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * userGuid is the profile being viewed and is compared with the session user to choose the
     * remove button or the label; interestId is the cache key.
     */
    public void setIds(String userGuid, String interestId){
        this.userGuid = userGuid;
        this.interestId = interestId;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        findViewById(R.id.progressButtonInterestAction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked(v);
            }
        });

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        Interest interest = session.getInterestManager().getInterestCache().get(interestId);

        // Rendering still runs after a fetch is started, so a partly cached interest shows at
        // once; a missing interest renders nothing until its event arrives.
        if(interest == null || TextUtils.isEmpty(interest.getImageUrl()) || TextUtils.isEmpty(interest.getDescription())){
            fetchInterest();
        }

        updateViews();
    }

    private void onActionClicked(View v){
        toggleInterest();
    }

    private void updateViews(){
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        Interest interest = session.getInterestManager().getInterestCache().get(interestId);

        if(interest == null){
            return;
        }

        ZRemoteImageView interestImage = (ZRemoteImageView) findViewById(R.id.remoteImageViewInterest);
        if(interest.getImageUrl() != null){
            interestImage.setImageUrl(interest.getImageUrl());
        }

        TextView interestTitle = (TextView) findViewById(R.id.textViewInterestTitle);
        interestTitle.setText(interest.getDisplayName());

        User user = session.getUserManager().getUsers().get(userGuid);
        int stringId = R.string.both_like_this;
        // The female wording is used only when both the profile user and the current user are
        // female; an unknown profile user gets the default string.
        if(user != null && user.getGender() == Gender.FEMALE && session.getCurrentUser().getGender() == Gender.FEMALE){
            stringId = R.string.both_like_this_females;
        }

        TextView bothLikeTextView = (TextView) findViewById(R.id.textViewBothLike);
        // The text is prefixed with a check mark.
        bothLikeTextView.setText(String.format(Locale.US, "\u2714 %s", getResources().getString(stringId)));

        ProgressButton actionButton = (ProgressButton) findViewById(R.id.progressButtonInterestAction);
        // Progress is turned off on every render, so the spinner started by toggleInterest stops
        // when the modification event brings a re-render.
        actionButton.setShowProgressIndicator(false);

        // A shared interest, or one the viewer has, shows a remove button on the viewer's own
        // profile and the "both like this" label elsewhere; a null or false value for both shows
        // the add button.
        if(interest.getIsShared() == Boolean.TRUE || interest.getHasInterest() == Boolean.TRUE){
            if(session.getUserGuid().equals(userGuid)) {
                bothLikeTextView.setVisibility(View.INVISIBLE);
                actionButton.setText(R.string.remove_affinity);
                actionButton.setVisibility(View.VISIBLE);
            }else{
                bothLikeTextView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.INVISIBLE);
            }
        }else{
            bothLikeTextView.setVisibility(View.INVISIBLE);
            actionButton.setText(R.string.add_affinity);
            actionButton.setVisibility(View.VISIBLE);
        }

        TextView interestDescription = (TextView) findViewById(R.id.textViewInterestDescription);

        // A null description means the fetch is still pending, so a spinner and "Loading" show and
        // the button stays disabled until the event re-renders.
        if(interest.getDescription() == null){
            findViewById(R.id.progressBarLoadingInterest).setVisibility(View.VISIBLE);
            interestImage.setVisibility(View.INVISIBLE);
            interestDescription.setText(R.string.Loading);
            actionButton.setEnabled(false);
        }else{
            findViewById(R.id.progressBarLoadingInterest).setVisibility(View.INVISIBLE);
            interestImage.setVisibility(View.VISIBLE);
            interestDescription.setText(interest.getDescription());
            actionButton.setEnabled(true);
        }
    }

    private void fetchInterest(){
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        // Registers before fetching so the INTEREST_MODIFIED event from the fetch reaches onEvent.
        ViewListenerTracker.registerViewListener(this, session.getInterestManager());
        session.getInterestManager().fetchInterestObject(interestId);
    }

    private void toggleInterest(){
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        Interest interest = session.getInterestManager().getInterestCache().get(interestId);
        if(interest == null){
            return;
        }

        ViewListenerTracker.registerViewListener(this, session.getInterestManager());

        // Uses the same shared-or-has-interest test as updateViews, so the action matches the
        // button's current label; adding also passes the profile user's GUID.
        if(interest.getIsShared() == Boolean.TRUE || interest.getHasInterest() == Boolean.TRUE){
            session.getInterestManager().removeInterest(interestId, null);
        }else{
            session.getInterestManager().addInterest(interestId, userGuid, false, null);
        }

        ((ProgressButton) findViewById(R.id.progressButtonInterestAction)).setShowProgressIndicator(true);
    }

    @Override
    public void onEvent(Event event) {
        // Only modifications of this view's interestId trigger a re-render; other interests are
        // ignored.
        if (event.getType() == EventType.INTEREST_MODIFIED) {
            if (event.getData().equals(interestId)) {
                updateViews();
            }
        }
    }
}
