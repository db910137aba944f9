/*
 * Builds a title-less dialog that lists four numbered steps describing the feature, with a close
 * button. Step 2 has gendered wording: FEMALE gets the female string, and any other gender, or a
 * missing user, gets the male string. Without a session the four text views keep their layout
 * defaults.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public class SmartPickAboutDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog aboutDialog = new Dialog(getSupportActivity());
		// The no-title feature has to be requested before setContentView, since Android rejects
		// window feature requests once content has been added.
		aboutDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		aboutDialog.setContentView(R.layout.smartpick_about_dialog_fragment);
		
		aboutDialog.findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dismissAllowingStateLoss lets the close button work even after the host's state
				// has been saved.
				dismissAllowingStateLoss();
			}
		});
		
		CyderixSession session = CyderixApplication.getApplication().getSession();
		
		if (session != null) {
			TextView about1 = (TextView) aboutDialog.findViewById(R.id.about1);
			TextView about2 = (TextView) aboutDialog.findViewById(R.id.about2);
			TextView about3 = (TextView) aboutDialog.findViewById(R.id.about3);
			TextView about4 = (TextView) aboutDialog.findViewById(R.id.about4);
					
			// Each line is the localized step text with its number prepended, for example "1. "
			// followed by the first step string.
			about1.setText(String.format("1. %s", getString(R.string.smartpick_how_1)));
			
			Gender sex = null;
			if (session.getUser() != null) {
				sex = session.getUser().getGender();
			}

			if (sex == Gender.FEMALE) {
				about2.setText(String.format("2. %s", getString(R.string.smartpick_how_2_female)));
			} else {
				about2.setText(String.format("2. %s", getString(R.string.smartpick_how_2_male)));
			}

			about3.setText(String.format("3. %s", getString(R.string.smartpick_how_3)));
			about4.setText(String.format("4. %s", getString(R.string.smartpick_how_4)));
		}
		
		
		return aboutDialog;
	}

	
}
