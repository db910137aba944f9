/*
 * Shows a message popover with a subscribe button. The text comes from the ARGUMENT_MESSAGE
 * argument. The button opens the subscription store at the generic upsell placement, then
 * dismisses the popover.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class SubscriptionUpsellFragment extends ZFragment {

    /**
     * The canonical-name prefix keeps this key distinct from LimitReachedFragment's key, which has
     * the same suffix.
     */
    public static final String ARGUMENT_MESSAGE = SubscriptionUpsellFragment.class.getCanonicalName() + ".ARGUMENT_MESSAGE";

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.subscription_upsell_fragment);

        // A missing entry gives null, which the label shows as empty text.
        final String message = getArguments().getString(ARGUMENT_MESSAGE);

        final TextView messageLabel = (TextView) view.findViewById(R.id.textViewMessage);
        messageLabel.setText(message);

        view.findViewById(R.id.buttonSubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The placement is always UPSELL, whoever opened the popover, unlike the coin
                // popover, which reads it from its arguments. The second flag is passed as true.
                MainActivityBase.launchSubscriptionStore(UpsellPlacement.UPSELL, true);
                dismiss();
            }
        });

        return view;
    }

}
