/*
 * Shows the result screen after a match was accepted. The matched user's GUID comes from the
 * smart-pick manager, and the user itself from the session's user store. That user fills the
 * acceptance text with its display name, picks the gendered notification string, and is shown in a
 * flip view in non-profile mode. The search button opens search for this fragment's page. With no
 * session the button is left unwired, and with no stored user the texts and flip view keep their
 * layout defaults.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.views.UserFlipView;

import org.holoeverywhere.LayoutInflater;

public class SmartPickAcceptedFragment extends ZFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.smartpick_accepted_fragment, container, false);

		CyderixSession session = CyderixApplication.getApplication().getSession();

		if (session != null) {

			Button searchButton = (Button) view.findViewById(R.id.buttonSearch);
			searchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MainActivityBase.launchSearch(getPage());
				}
			});

			// The lookup can return null when the matched user is not in the store, so every use
			// below is guarded.
			User user = session.getUserManager().getUserStore().get(session.getSmartPickManager().getMatchedGuid());

			if (user != null) {
				String acceptedStr;
				acceptedStr = String.format(getString(R.string.accepted_smartpick), user.getDisplayName());
				TextView acceptedText = (TextView) view.findViewById(R.id.acceptedText);
				acceptedText.setText(acceptedStr);

				String s;
				// Only MALE selects the male string; FEMALE or any other value selects the female
				// string.
				if (user.getGender() == Gender.MALE) {
					s = getString(R.string.smartpick_notify_by_email_male);
				} else {
					s = getString(R.string.smartpick_notify_by_email_female);
				}
				TextView textViewAcceptNotify = (TextView) view.findViewById(R.id.textViewAcceptNotify);
				textViewAcceptNotify.setText(s);

				UserFlipView flipView = (UserFlipView) view.findViewById(R.id.flipView);
				flipView.setUser(user);
				flipView.setNonProfileView(true);
			}
		}

		return view;
	}

	@Override
	protected String getScreenName() {
		// The screen name is fixed, so this view reports the same name whichever user was matched.
		return "ZSMSVotedYes";
	}

	@Override
	protected void removeAsListener() {
		// No listeners are registered
	}
}
