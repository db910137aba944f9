/*
 * Fills the benefits-lost texts each time the view is attached, choosing them by the cancellation
 * type and by the flow the user config names for that type. In the success-story flow only the
 * main fragment text is shown. In the churn-search flow a header and footer are shown instead.
 * Each type then reveals its own block of lost benefits. If the cancellation type is not set
 * before attachment, or there is no user session, the layout is left as inflated.
 */
package com.cyderix.cyderix.ui.views.settings.cancellationdeactivation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.churn.CancellationFlow;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.util.LocalizedStrings;

public class AccountBenefitsLostView extends LinearLayout {

	/**
	 * Stays null until setDeactivationCancellationType runs, and a null value matches neither
	 * branch.
	 */
	CancellationType cancellationType;

	public AccountBenefitsLostView(Context context) {
		super(context);
	}

	public AccountBenefitsLostView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect at the next attachment, because the texts are only filled in
	 * onAttachedToWindow.
	 */
	public void setDeactivationCancellationType(CancellationType cancellationType){
		this.cancellationType = cancellationType;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on every attachment, so the texts follow the current session config and type. The
		// child views must already be inflated into this layout.
		showBenefitsLostMessages();
	}
	
	private void showBenefitsLostMessages(){
		SessionManager userSession = CyderixApplication.getInstance().getUserSession();
		// Without a session there is no user config to choose a flow from, so nothing is changed.
		if(userSession == null){ 
			return;
		}

		TextView mBenefitsLostFragmentText = (TextView) this.findViewById(R.id.textViewAccountBenefitsLostFragment);

		TextView mBenefitsLostHeader = (TextView) this.findViewById(R.id.textViewBenefitsLostHeader);
		TextView mBenefitsLostFooter = (TextView) this.findViewById(R.id.textViewBenefitsLostFooter);

		// Deactivation reads the deactivation flow. Unsubscribing reads the separate
		// subscription-cancel flow.
		if(cancellationType == CancellationType.DEACTIVATE){
			TextView mSuccessStoryBenefitsLostFragmentCoins = (TextView) this.findViewById(R.id.textViewAccountBenefitsLostFragmentCoins);
			if(userSession.getUserConfig().getNewDeactivationFlow() == CancellationFlow.SUCCESS_STORY){
				// Both texts choose between male and female variants, and the header and footer
				// are hidden in favour of the single fragment text.
				mBenefitsLostFragmentText.setText(LocalizedStrings.getGenderResId(R.string.be_sure_deactivate_male, R.string.be_sure_deactivate_female));
				mSuccessStoryBenefitsLostFragmentCoins.setText(LocalizedStrings.getGenderResId(R.string.Use_Or_Be_Refunded_For_Your_Subscriber_Benefits_male, R.string.Use_Or_Be_Refunded_For_Your_Subscriber_Benefits_female));
				mBenefitsLostFragmentText.setVisibility(View.VISIBLE);
				
				mBenefitsLostHeader.setVisibility(View.GONE);
				mBenefitsLostFooter.setVisibility(View.GONE);
				
			}else if(userSession.getUserConfig().getNewDeactivationFlow() == CancellationFlow.CHURN_SEARCH_FLOW){
				mBenefitsLostHeader.setText(LocalizedStrings.getGenderString(R.string.deactivation_header_male, R.string.deactivation_header_female));
				// The footer joins two localized texts with a space. The second is picked by
				// preference rather than by gender.
				String footerText = LocalizedStrings.getGenderString(R.string.Dont_Give_Up_So_Soon_male, R.string.Dont_Give_Up_So_Soon_female)+" "
						+LocalizedStrings.getPreferenceString(R.string.keep_using_cyderix_male, R.string.keep_using_cyderix_female);
				mSuccessStoryBenefitsLostFragmentCoins.setText(LocalizedStrings.getGenderString(R.string.Use_Or_Be_Refunded_For_Your_Subscriber_Benefits_male, R.string.Use_Or_Be_Refunded_For_Your_Subscriber_Benefits_female));
				mBenefitsLostFooter.setText(footerText);
				
				mBenefitsLostFragmentText.setVisibility(View.GONE);
				mBenefitsLostHeader.setVisibility(View.VISIBLE);
				mBenefitsLostFooter.setVisibility(View.VISIBLE);
			}
			// Shown after either flow branch, and also when the flow matches neither.
			findViewById(R.id.linearLayoutBenefitsLostMessagesContactsProfileCoins).setVisibility(View.VISIBLE);
		}else if(cancellationType == CancellationType.UNSUBSCRIBE){
			if(userSession.getUserConfig().getNewSubCancelFlow() == CancellationFlow.SUCCESS_STORY){
				// This branch leaves the coins text untouched, unlike the deactivation
				// success-story branch.
				mBenefitsLostFragmentText.setText(LocalizedStrings.getGenderString(R.string.be_sure_unsubscribe_male, R.string.be_sure_unsubscribe_female));
				mBenefitsLostFragmentText.setVisibility(View.VISIBLE);
				mBenefitsLostHeader.setVisibility(View.GONE);
				mBenefitsLostFooter.setVisibility(View.GONE);
			}else if(userSession.getUserConfig().getNewSubCancelFlow() == CancellationFlow.CHURN_SEARCH_FLOW){
				mBenefitsLostHeader.setText(LocalizedStrings.getGenderString(R.string.unsubscribe_header_male, R.string.unsubscribe_header_female));
				String footerText = LocalizedStrings.getGenderString(R.string.Dont_Give_Up_So_Soon_male, R.string.Dont_Give_Up_So_Soon_female)+" "+
						LocalizedStrings.getPreferenceString(R.string.keep_using_cyderix_male, R.string.keep_using_cyderix_female);
				mBenefitsLostFooter.setText(footerText);
				mBenefitsLostFragmentText.setVisibility(View.GONE);
				mBenefitsLostHeader.setVisibility(View.VISIBLE);
				mBenefitsLostFooter.setVisibility(View.VISIBLE);
			}
			// The unsubscribe type reveals this block in place of the contacts, profile and coins
			// block.
			findViewById(R.id.linearLayoutBenefitsLostWinkSmartPicksViewsChats).setVisibility(View.VISIBLE);
		}
	}

}
