/*
 * Store screen fragment that has no listeners to remove and reports the fixed screen name
 * SubscriptionRenewal.
 */
package com.cyderix.cyderix.ui.fragments.store;

import com.cyderix.cyderix.ui.fragments.ZFragment;

public class SubscriptionRenewalFragment extends ZFragment {

	@Override
	protected void removeAsListener() {
		// NOP
	}

	@Override
	protected String getScreenName() {
		return "SubscriptionRenewal";
	}
}
