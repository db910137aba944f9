/*
 * Shows how long an activation fee waiver has left, using the expiration from a RoadblockListItem
 * in the arguments, and offers a subscribe button. The button opens the subscription store at the
 * ROADBLOCK placement and dismisses the roadblock. If there is no item or no expiration, the
 * screen dismisses itself at once.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.util.DateTimeUtils;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

public class ActivationFeeWaiverFragment extends ZFragment {
    @Override
    protected String getScreenName() {
        return "Roadblock_ActivationFeeWaiver";
    }

    @Override
    protected void removeAsListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activation_fee_waiver_fragment);

        RoadblockListItem roadblockListItem = null;
        if (getArguments() != null) {
            // The item is read with the same canonical-class-name key that the other roadblocks
            // use.
            roadblockListItem = (RoadblockListItem) getArguments().getSerializable(RoadblockListItem.class.getCanonicalName());
        }

        Long activationFeeWaiverExpiration = null;

        if (roadblockListItem != null) {
            activationFeeWaiverExpiration = roadblockListItem.getActivationFeeWaiverExpiration();
        }

        if (activationFeeWaiverExpiration == null) {
            // The inflated view is still returned after dismiss, with its text and button left
            // unset.
            dismiss();
        }
        else {
            // DateTimeUtils.timeAway turns the Long expiration into the remaining-time text shown
            // in the view.
            String remainingTime = DateTimeUtils.timeAway(activationFeeWaiverExpiration);
            TextView textViewActivationFeeExpiration = (TextView) view.findViewById(R.id.textViewActivationExpiration);
            textViewActivationFeeExpiration.setText(remainingTime);

            Button buttonSubscribe = (Button) view.findViewById(R.id.buttonSubscribe);
            buttonSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This passes the same true flag that DelinquentSubscriptionRoadblockFragment
                    // names skipBenefitsDisplayed.
                    MainActivityBase.launchSubscriptionStore(UpsellPlacement.ROADBLOCK, true);
                    dismiss();
                }
            });
        }

        return view;
    }
}
