/*
 * Shows the premium messaging add-on upsell inside the shared upsell popover. The static launcher
 * opens it as an uncancelable popover with the add-on type in its arguments. onCreateView replaces
 * the base layout's stub with the premium messaging top section and records that section as
 * upsellContainer through setupContent.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.ui.activities.MainActivityBase;

public class PremiumMessagingUpsellFragment extends UpsellPopoverBase {

    public static void showPremiumMessagingUpsell() {
        final Bundle args = new Bundle();
        // The add-on type goes under the EXTRA_UPSELL_TYPE key in its string form.
        args.putString("EXTRA_UPSELL_TYPE", AddOnType.PREMIUM_MESSAGING.toString());
        MainActivityBase.launchUncancelablePopover(PremiumMessagingUpsellFragment.class, args);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        final ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewStubTopUpsell);
        viewStub.setLayoutResource(R.layout.inbox_premium_upsell_popover);
        final View inflated = viewStub.inflate();
        setupContent(inflated);
        return view;
    }

    @Override
    protected void setupContent(final View view) {
        upsellContainer = view;
    }

}
