/*
 * Shows a confirmation screen whose sorry message is picked by the user's gender, with a fixed
 * deactivation tracking name.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Gender;

public class DeactivationConfirmFragment extends CancellationFlowFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deactivation_confirm_fragment, container, false);

        // Gender.MALE picks the male string; any other value, including null, picks the female
        // one.
        TextView sorryTextView = (TextView) view.findViewById(R.id.textViewSorry);
        sorryTextView.setText( 
                this.getString( (this.getUserGender() == Gender.MALE ? R.string.we_are_sorry_to_see_you_go_male : R.string.we_are_sorry_to_see_you_go_female))); 

        return view;
    }

    @Override
    public String getTrackingName() {
        // Always the _d name, with no branch on cancellationType.
        return "ConfirmationGeneric_d";
    }
}
