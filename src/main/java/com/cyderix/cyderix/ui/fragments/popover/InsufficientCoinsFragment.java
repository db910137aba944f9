/*
 * Shows a popover page that offers coins. The layout is inflated, and the buy button opens the
 * coin store with the placement taken from the arguments, then closes the popover.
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

/**
 * Popover content that sends the user to the coin store; the entry point comes from the arguments
 * under the UpsellPlacement canonical class name.
 */
public class InsufficientCoinsFragment extends ZFragment {

    @Override
    protected String getScreenName() {
        // Fixed screen name returned to the base class. The two message popovers in this package
        // return null here instead.
        return "CoinUpsell";
    }

    @Override
    protected void removeAsListener() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.insufficient_coins_fragment);

        view.findViewById(R.id.buttonBuyCoins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Callers must store the placement as a Serializable under UpsellPlacement's
                // canonical class name. A missing entry makes getSerializable return null, which
                // is then passed on as the placement. The second argument is always null.
                MainActivityBase.launchCoinStore((UpsellPlacement) getArguments().getSerializable(UpsellPlacement.class.getCanonicalName()), null);
                // Dismisses the popover once the store launch has been requested.
                dismiss();
            }
        });

        return view;
    }
}
