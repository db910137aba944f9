/*
 * Shows the screen seen after a smart pick match declines: a search button plus a message naming
 * the matched user, worded by that user's gender. The user comes from the session's user store,
 * keyed by the smart pick manager's matched GUID. Without a session nothing is wired, and without
 * a stored user the label keeps its layout text.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import java.util.Locale;

import org.holoeverywhere.LayoutInflater;
import android.widget.TextView;

public class SmartPickRejectedFragment extends ZFragment {

    @Override
    protected String getScreenName() {
        return "ZSMSVotedNo";
    }

    @Override
    protected void removeAsListener() {
        //nothing to remove

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.smartpick_rejected_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if(session != null){

            Button searchButton = (Button)view.findViewById(R.id.buttonSearch);
            searchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivityBase.launchSearch(getPage());
                }
            });


            // The label is filled only when the store yields a user for the matched GUID.
            User user = session.getUserManager().getUserStore().get(session.getSmartPickManager().getMatchedGuid());

            if(user != null){

                String rejectedFormat;

                // Any gender other than MALE, including null, takes the female string.
                if(user.getGender() == Gender.MALE){
                    rejectedFormat = getString(R.string.declined_smartpick_male);
                }else{
                    rejectedFormat = getString(R.string.declined_smartpick_female);
                }

                // The chosen string is a format pattern whose placeholder takes the display name;
                // Locale.US keeps locale-sensitive formatting independent of the device locale.
                String rejectString = String.format(Locale.US, rejectedFormat, user.getDisplayName());
                TextView rejectLabel = (TextView)view.findViewById(R.id.textViewReject);
                rejectLabel.setText(rejectString);

            }
        }


        return view;
    }
}
