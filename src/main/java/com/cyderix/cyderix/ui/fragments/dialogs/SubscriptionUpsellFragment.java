/*
 * Shows a subscription upsell whose message comes from the fragment arguments. Its subscribe
 * button opens the subscription store and then closes this fragment. The message is read once in
 * onCreateView, and callers supply it under the SubscriptionUpsellFragment.ARGUMENT_MESSAGE key.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.data.payments.UpsellPlacement;

public final class SubscriptionUpsellFragment extends BaseFragment {
    public static final Companion Companion = new Companion();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscription_upsell_fragment, container, false);
        Bundle arguments = getArguments();
        // With no arguments, or no entry under the key, the message is null and the TextView is
        // given null.
        String message = arguments != null ? arguments.getString("SubscriptionUpsellFragment.ARGUMENT_MESSAGE") : null;
        View findViewById = view.findViewById(R.id.textViewMessage);
        ((TextView) findViewById).setText((CharSequence) message);
        view.findViewById(R.id.buttonSubscribe).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // On every tap the store is launched with the pay-wall restriction placement
                // first, and the fragment is dismissed afterwards.
                MainActivityBase.launchSubscriptionStore(UpsellPlacement.PAY_WALL_RESTRICTION_UPSELL, true);
                dismissFragment();
            }
        });
        return view;
    }

    @Override
    public String getTrackingName() {
        return "SubscriptionUpsell";
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
