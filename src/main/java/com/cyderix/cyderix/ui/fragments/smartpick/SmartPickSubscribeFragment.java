/*
 * Builds the upsell view. It looks up the user whose GUID the session's SmartPickManager reports
 * as matched, then fills the message with a gender-specific string formatted with that user's
 * display name. The subscribe button opens the store at the SmartPick pay wall placement and then
 * dismisses the fragment.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

/**
 * Popover shown when a member without a subscription answers yes to a SmartPick: it names the
 * matched user and opens the subscription store from the SmartPick pay wall.
 */
public class SmartPickSubscribeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.subscription_upsell_fragment, container, false);

		CyderixSession session = CyderixApplication.getApplication().getSession();

		// With no session, or with no stored user for the matched GUID, the message label keeps
		// the text from the layout.
		if (session != null) {
			User user = session.getUserManager().getUserStore().get(session.getSmartPickManager().getMatchedGuid());

			if (user != null) {
				// Any gender other than MALE, including null, selects the female string.
				int messageId = user.getGender() == Gender.MALE
						? R.string.subscribe_to_connect_smartpick_male : R.string.subscribe_to_connect_smartpick_female;
				TextView messageLabel = (TextView) view.findViewById(R.id.textViewMessage);
				messageLabel.setText(String.format(getString(messageId), user.getDisplayName()));
			}
		}

		view.findViewById(R.id.buttonSubscribe).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivityBase.launchSubscriptionStore(UpsellPlacement.PAY_WALL_SMARTPICK, true);
				// The store launch is requested before the popover dismisses itself.
				dismissFragment();
			}
		});

		return view;
	}

	@Override
	public String getTrackingName() {
		return null;
	}
}
