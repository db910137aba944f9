/*
 * Shows a roadblock that counts down the hours left on an activation fee waiver and sends the user
 * to the subscription store. The expiration time comes from the RoadblockListItem in the
 * arguments; without it the roadblock dismisses itself at once. The subscribe button is the only
 * action and closes the roadblock after launching the store.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.SpannableUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TimeUtils;

public class ActivationFeeWaiverRoadblockFragment extends BaseFragment {

    /* BaseFragment overrides */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activation_fee_waiver_fragment, container, false);

        Long endTime = null;
        RoadblockListItem listItem = this.getArguments() != null
                ? (RoadblockListItem) this.getArguments().getSerializable(RoadblockListItem.class.getCanonicalName())
                : null;
        if (listItem != null) {
            endTime = listItem.getActivationFeeWaiverExpiration();
        }

        // A missing argument bundle, missing item or missing expiration all end here: the fragment
        // is dismissed and the unpopulated layout is still returned, as onCreateView must return a
        // view.
        if (endTime == null) {
            this.dismissFragment();
            return v;
        }

        TextView descriptionTextView = (TextView) v.findViewById(R.id.textViewActivationFeeWaiverDescription);

        // Exactly one hour uses the singular string; any other count, zero included, goes through
        // the plural array with the count. Example: 5 hours formats the plural description with 5,
        // and the result is passed through SpannableUtils.decorate.
        final int hoursUntil = TimeUtils.hoursUntil(endTime);
        descriptionTextView.setText(SpannableUtils.decorate(hoursUntil == 1
                        ? this.getString(R.string.activation_fee_waiver_description_singular)
                        : LocalizedStrings.formatPluralString(R.array.activation_fee_waiver_description, hoursUntil)));
        Button button = (Button) v.findViewById(R.id.buttonSubscribe);
        button.setOnClickListener(this::onSubscribeClick);

        return v;
    }
    /* click handlers */

    private void onSubscribeClick(final View v) {
        // Passes the fee-waiver placement with true as the second argument, then closes this
        // roadblock.
        MainActivityBase.launchSubscriptionStore(UpsellPlacement.ACTIVATION_FEE_WAIVER, true);
        this.dismissFragment();
    }

    /* BaseFragment overrides */

    @Override
    public String getTrackingName() {
        return "Roadblock_ActivationFeeWaiver";
    }
}
