/*
 * Shows a confirmation screen after a PayPal subscription request. It picks male or female wording
 * for its three texts from the session user's gender, and the Done button finishes the hosting
 * activity. Any gender other than MALE, including none, gets the female strings. Without a
 * session, the texts keep their layout defaults and the Done button gets no click handler.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;

public class StorePaypalPendingFragment extends ZFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.store_paypal_subscription_pending_fragment);

        CyderixApplication app = CyderixApplication.getApplication();

        CyderixSession session = app.getSession();

        if (session != null) {

            TextView textViewPayPalProcessing = (TextView) view.findViewById(R.id.textViewPayPalProcessing);
            TextView textViewPayPalHelp = (TextView) view.findViewById(R.id.textViewPayPalHelp);
            TextView textViewSubmitted = (TextView) view.findViewById(R.id.textViewSubmitted);

            if (session.getUser().getGender() == Gender.MALE) {
                textViewPayPalProcessing.setText(R.string.paypal_processing_male);
                textViewPayPalHelp.setText(R.string.subscription_help_male);
                textViewSubmitted.setText(R.string.paypal_submitted_male);
            } else {
                textViewPayPalProcessing.setText(R.string.paypal_processing_female);
                textViewPayPalHelp.setText(R.string.subscription_help_female);
                textViewSubmitted.setText(R.string.paypal_submitted_female);
            }

            view.findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Finishes the hosting activity as a whole rather than removing only this
                    // fragment.
                    getSupportActivity().finish();
                }
            });

        }

        return view;
    }

    @Override
    protected String getScreenName() {
        return "Paypal subscription pending page";
    }

    /**
     * Nothing to remove: the only listener set here is on this fragment's own Done button.
     */
    @Override
    protected void removeAsListener() {

    }

}
