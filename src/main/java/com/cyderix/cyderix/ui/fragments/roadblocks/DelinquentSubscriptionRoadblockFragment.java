/*
 * Tells the user a subscription payment was declined and offers to update billing. The button
 * opens the subscription store at the ROADBLOCK placement with the benefits step skipped, then
 * dismisses. The message is chosen in onResume from the payment type of the RoadblockListItem in
 * the arguments.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

public class DelinquentSubscriptionRoadblockFragment extends ZFragment {
    @Override
    protected String getScreenName() {
        return "Roadblock_Renewal";
    }

    @Override
    protected void removeAsListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.delinquent_subscription_roadblock_fragment);

        Button buttonUpdateBilling = (Button) view.findViewById(R.id.buttonUpdateBilling);
        buttonUpdateBilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean skipBenefitsDisplayed = true;
                MainActivityBase.launchSubscriptionStore(UpsellPlacement.ROADBLOCK, skipBenefitsDisplayed);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, after onCreateView, so getView() is non-null inside
        // updateViewFromBundle.
        updateViewFromBundle();
    }

    private void updateViewFromBundle() {

        Bundle bundle = getArguments();

        if (bundle != null) {

            // The item is read with the canonical-class-name key that the other roadblocks also
            // use.
            RoadblockListItem item = (RoadblockListItem) bundle.getSerializable(RoadblockListItem.class.getCanonicalName());

            if (item != null) {

                PaymentType paymentType = item.getDelinquentRoadblockPaymentType();

                if (paymentType != null) {
                    TextView textViewMessage = (TextView) getView().findViewById(R.id.textViewPaymentDeclined);

                    // Only CREDIT_CARD and DIRECT_DEBIT change the text. A null or any other
                    // payment type keeps the layout's own text.
                    if (paymentType == PaymentType.CREDIT_CARD) {
                        textViewMessage.setText(R.string.credit_card_declined);
                    } else if (paymentType == PaymentType.DIRECT_DEBIT) {
                        textViewMessage.setText(R.string.direct_debit_declined);
                    }
                }
            }
        }
    }

}
