/*
 * Shows a pending-payment message for a subscription passed in the fragment arguments, and lets
 * the user close the host activity. The view is inflated first; once the activity exists, the
 * serialized UserSubscription is read, and its payment type together with the session user's
 * gender selects the message text.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class SubscriptionReviewPendingFragment extends ZFragment {

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        return layoutInflater.inflate(R.layout.store_pending_transaction);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, or without a subscription under that key, the method returns early,
        // leaving the layout's default text and a close button with no listener.
        if (this.getArguments() == null
                || this.getArguments().getSerializable(UserSubscription.class.getCanonicalName()) == null) {
            return;
        }
        // The key is the canonical class name, so whoever creates this fragment must store the
        // subscription under that exact string.
        UserSubscription subscription = (UserSubscription) this.getArguments().getSerializable(
                UserSubscription.class.getCanonicalName());

        PaymentType paymentType = subscription.getPaymentType();

        CyderixSession session = CyderixApplication.getApplication().getSession();
        // With no session, neither the message nor the close button is set up.
        if (session != null) {
            TextView textview = (TextView) this.getView().findViewById(R.id.textViewPending);

            // Only direct debit and bank transfer change the text; any other payment type keeps
            // the layout's default.
            switch (paymentType) {
                case DIRECT_DEBIT:
                    // Any gender other than MALE, including a null gender, gets the female
                    // wording.
                    if (session.getUser().getGender() == Gender.MALE) {
                        textview.setText(this.getString(R.string.pending_subscription_direct_debit_male));
                    } else {
                        textview.setText(this.getString(R.string.pending_subscription_direct_debit_female));
                    }

                    break;
                case BANK_TRANSFER:
                    if (session.getUser().getGender() == Gender.MALE) {
                        textview.setText(this.getString(R.string.pending_subscription_bank_transfer_male));
                    } else {
                        textview.setText(this.getString(R.string.pending_subscription_bank_transfer_female));
                    }

                    break;
                default:
                    break;
            }

            this.getView().findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // Closing finishes the whole hosting activity, not just this fragment.
                    SubscriptionReviewPendingFragment.this.getSupportActivity().finish();
                }
            });

        }
    }

    @Override
    protected String getScreenName() {
        return "pending-transaction";
    }

    /**
     * No listeners are registered here, so there is nothing to remove.
     */
    @Override
    protected void removeAsListener() {
        // NOP
    }

}
