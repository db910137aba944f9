/*
 * Shows a three-by-two grid of candidate profiles while an account is being deactivated or
 * unsubscribed. On each attachment it is injected, starts a candidate fetch through a new manager
 * it listens to, resets all six slots to placeholder images, and sets a header that depends on the
 * cancellation type. When the candidate list changes, the first six candidates fill the slots and
 * their view-profile buttons are enabled. A click opens that profile, records an analytics event
 * and notifies the parent fragment. A failed fetch hides the whole view, and detaching releases
 * the manager.
 */
package com.cyderix.cyderix.ui.views.settings.cancellationdeactivation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsSource;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.ChurnManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.cancellation.AccountDeactivationFragment;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class AccountSearchResultsView extends LinearLayout implements EventListener {
    /**
     * Package-private so that AccountSearchResultsViewInjector can assign it.
     */
    RPCHandler rpcHandler;

    /**
     * A new manager is created on every attachment and released on detach.
     */
    private ChurnManager candidatesManager;

    private CancellationType cancellationType;

    /**
     * Needed for profile clicks and cleared on detach.
     */
    private AccountDeactivationFragment parentFragment;

    public AccountSearchResultsView(Context context) {
        super(context);
    }

    public AccountSearchResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeactivationCancellationType(CancellationType cancellationType) {
        this.cancellationType = cancellationType;
    }
    
    public void setParentFragment(AccountDeactivationFragment parent){
    	this.parentFragment = parent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((CyderixApplication) this.getContext().getApplicationContext()).getLoginComponent().inject(this);
        populateResults();
    }

    private void populateResults() {
        // The fetch starts before the session check, so it runs even when the method returns
        // early.
        loadCandidates();

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        LinearLayout currentRow = null;
        LinearLayout currentColumn = null;
        // The slot index maps to row index/2 and a column by parity. For example, index 3 lands in
        // row 1, right column.
        for (int index = 0; index < 6; index++) {
            currentRow = (LinearLayout) this.findViewById(getRowId(index / 2));
            currentColumn = (LinearLayout) currentRow.findViewById(getColumnId(index));

            UserImageView imageView = (UserImageView) currentColumn.findViewById(R.id.userImageAccountDeactivateSearchResult);
            imageView.setImageResource(R.drawable.default_loading_173);
            imageView.setElliptical(true);
            imageView.setBorderWidth(1);
            imageView.setBorderColor(getResources().getColor(R.color.background));

            imageView.setPadding(2, 2, 2, 2);
        }

        TextView mSearchResultsHeader = (TextView) this.findViewById(R.id.textViewAccountDeactivationSearchResultsHeader);
        // Every type other than DEACTIVATE, null included, gets the unsubscribe header.
        if (cancellationType == CancellationType.DEACTIVATE) {
            mSearchResultsHeader.setText(LocalizedStrings.getPreferenceString(R.string.account_deactivation_connect_with_other_singles_male, R.string.account_deactivation_connect_with_other_singles_female));
        } else {
            mSearchResultsHeader.setText(LocalizedStrings.getGenderString(R.string.account_unsubscribe_connect_with_other_singles_male, R.string.account_unsubscribe_connect_with_other_singles_female));
        }
    }

    private void loadCandidates() {
        candidatesManager = new ChurnManager(rpcHandler);
        // The listener is registered before the fetch starts, so no result event is sent before
        // the view can receive it.
        ViewListenerTracker.registerViewListener(this, candidatesManager);
        candidatesManager.getChurnCandidatesStore().fetch();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the manager made in this attachment and drops the fragment reference.
        candidatesManager.release();
        parentFragment = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(final Event event) {
        if (event.getType() == EventType.CHURN_CANDIDATES_LIST_MODIFIED) {
            if (CyderixApplication.getInstance().getUserSession() == null) {
                return;
            }
            LinearLayout currentRow = null;
            LinearLayout currentColumn = null;
            
            if(candidatesManager.getChurnCandidatesStore().size()>0)
            for (int index = 0; index < candidatesManager.getChurnCandidatesStore().size() && index < 6; index++) {
                currentRow = (LinearLayout) this.findViewById(getRowId(index / 2));
                currentColumn = (LinearLayout) currentRow.findViewById(getColumnId(index));

                final UserImageView imageView = (UserImageView) currentColumn.findViewById(R.id.userImageAccountDeactivateSearchResult);
                imageView.setUserGuid(candidatesManager.getChurnCandidatesStore().get(index));

                final Button viewProfile = (Button) currentColumn.findViewById(R.id.buttonAccountDeactivateSearchResultViewProfile);
                // The lambda needs an effectively final copy of the loop index.
                final int index_i = index;

                viewProfile.setOnClickListener(view-> onViewProfileClick(index_i, view));
                viewProfile.setEnabled(true);
            }
        } else if (event.getType() == EventType.CHURN_CANDIDATES_FETCH_COMPLETED) {
            // Nothing to do once the fetch completes.
        } else if (event.getType() == EventType.CHURN_CANDIDATES_FETCH_FAILED) {
            setVisibility(GONE);
        }

    }

    private void onViewProfileClick(int i,  View view){
    	// The candidate is looked up by slot index at click time, not when the button was wired.
    	MainActivityBase.launchUserProfileDefault(candidatesManager.getChurnCandidatesStore().get(i), AnalyticsSource.CANCELLATION_DEACTIVATION);
		//Track clicking on the view profile link
		if(cancellationType.equals(CancellationType.DEACTIVATE)){
			AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ChurnReductionSearchPageViewProfileDeactivation);
		}else{
			AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ChurnReductionSearchPageViewProfileCancellation);
		}
		parentFragment.onProfileViewed();
    }

    /**
     * Maps a row index from 0 to 2 to its layout id, and any other index to 0.
     */
    private int getRowId(int row) {
        switch (row) {
            case 0:
                return R.id.linearLayoutAccountDeactivateSearchResultsRow0;
            case 1:
                return R.id.linearLayoutAccountDeactivateSearchResultsRow1;
            case 2:
                return R.id.linearLayoutAccountDeactivateSearchResultsRow2;
        }
        return 0;
    }

    /**
     * Even slots map to the left column id and odd slots to the right one. The same ids repeat in
     * each row, which is why the lookup is done inside the row. Slots outside 0 to 5 map to 0.
     */
    private int getColumnId(int column) {
        switch (column) {
            case 0:
            case 2:
            case 4:
                return R.id.linearLayoutAccountDeactivateSearchResults0;
            case 1:
            case 3:
            case 5:
                return R.id.linearLayoutAccountDeactivateSearchResults1;
        }
        return 0;
    }
}
