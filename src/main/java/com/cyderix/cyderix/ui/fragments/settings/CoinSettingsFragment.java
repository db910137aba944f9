/*
 * Shows the user's coin balance and auto-refill settings, and lets them pick a refill package,
 * turn auto-refill off or on, or open the coin store. onCreateView injects the managers, builds
 * one radio button per available package plus a turn-off button, and wires every click.
 * refreshCoinsView runs on resume and on session-ping events: it chooses between the coins and
 * no-coins layouts, then hands off to updateRefillViews, which picks one of three refill states.
 * Save and refill-on start a request on autoRenewManager and show progress, and onEvent clears
 * that progress when the request completes or fails. The autoRenewEnabled and editMode fields are
 * shared by these methods, and refreshCoinsView must set autoRenewEnabled before updateRefillViews
 * reads it.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.CoinStoreManager;
import com.cyderix.cyderix.data.managers.PaymentMethodManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.AutoRenewStatus;
import com.cyderix.cyderix.data.objects.json.CoinPackage;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.views.PaymentsListView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;

public class CoinSettingsFragment extends BaseFragment implements EventListener {

    /**
     * Both managers are filled by injection and passed to registerObserver in onCreateView;
     * onEvent reacts to ping and auto-renew events.
     */
    SessionManager coinManager;
    CoinStoreManager autoRenewManager;
    PaymentMethodManager paymentManager;
    /**
     * Source of the balance: refreshCoinsView reads getPing().getCoinCount() from it.
     */
    SessionManager.PingHolder coinAccount;

    /**
     * Set by refreshCoinsView from the current status and read by updateRefillViews; it holds true
     * only until the first refresh.
     */
    private boolean autoRenewEnabled = true;
    /**
     * Flipped by the Update/Cancel link; while true, updateRefillViews shows the package picker
     * and Save. onEvent clears it after a completed save.
     */
    private boolean editMode = false;

    @Override
    public String getResult() {
        return getResources().getString(R.string.Coins);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);
        View view = inflater.inflate(R.layout.coin_settings_fragment, null);
        registerObserver(autoRenewManager);
        registerObserver(coinManager);
        final View imageToolTip = view.findViewById(R.id.imageToolTip);
        // The tooltip view is captured so the dialog callback can clear its selected state later.
        imageToolTip.setOnClickListener(v -> CoinSettingsFragment.this.showCoinsTooltip(imageToolTip, v));
        final View layoutCoins = view.findViewById(R.id.layoutCoins);
        final View layoutNoCoins = view.findViewById(R.id.layoutNoCoins);
        // The root view is passed along so toggleEditMode can find the radio group and redraw the
        // whole screen.
        view.findViewById(R.id.textViewAutoRefillUpdate).setOnClickListener(v -> CoinSettingsFragment.this.toggleEditMode(view, v));
        layoutCoins.findViewById(R.id.buttonAddPayment).setOnClickListener(CoinSettingsFragment.this::openCoinsHelp);

        RadioGroup radioGroupPackages = (RadioGroup) layoutCoins.findViewById(R.id.radioGroupPackages);

        // Empties the group so that it holds only the buttons added here: the packages, then the
        // turn-off button.
        radioGroupPackages.removeAllViews();
        for (CoinPackage p : autoRenewManager.getAvailableCoinPackages()) {
            // The plural form is chosen by coin count; for a 100-coin package, the format for 100
            // is picked, and String.format then fills in the count and the gross amount.
            String format = LocalizedStrings.getPluralString(R.array.trial_coins_package, p.getCoinCount());
            RadioButton rb = new RadioButton(getActivity());
            // The tag carries the package for saveAutoRefillPackage, and the id equals the package
            // id, so check(id) can select the button later.
            rb.setTag(p);
            rb.setText(String.format(format, p.getCoinCount(), p.getGrossAmount()));
            rb.setId(p.getId());
            radioGroupPackages.addView(rb);
        }

        // This button gets no tag, and saveAutoRefillPackage reads a null tag as turning
        // auto-refill off.
        RadioButton rb = new RadioButton(getActivity());
        rb.setText(getString(R.string.Turn_Off_Auto_Refill));
        // An id of its own: the one the group would generate may be a package's, and Save would then find that package.
        rb.setId(R.id.radioButtonTurnOffAutoRefill);
        radioGroupPackages.addView(rb);

        CoinPackage coinPackage = autoRenewManager.getCoinPackage();

        // The package in force is preselected only when both it and its id exist; otherwise no
        // button starts checked.
        if (coinPackage != null && coinPackage.getId() != null) {
            radioGroupPackages.check(coinPackage.getId());
        }

        AutoRenewStatus autoRenewStatus = autoRenewManager.getAutoRenewStatus();

        // The male or female text array is chosen by getGenderResId, then pluralized by the
        // status's coin count.
        if (autoRenewStatus != null) {
            ((TextView) view.findViewById(R.id.textViewRefill)).setText(
                    LocalizedStrings.formatPluralString(
                            LocalizedStrings.getGenderResId(R.array.trial_coins_auto_refill_no_package_male, R.array.trial_coins_auto_refill_no_package_female),
                            autoRenewStatus.getNumCoins()
                    )
            );
        }

        // Each of the three buy buttons gets its own listener instance, and all of them open the
        // store with the same placement.
        layoutNoCoins.findViewById(R.id.buttonBuy).setOnClickListener(createBuyClickListener());
        layoutCoins.findViewById(R.id.buttonBuyGray).setOnClickListener(createBuyClickListener());
        layoutCoins.findViewById(R.id.buttonBuyGreen).setOnClickListener(createBuyClickListener());

        final ProgressButton saveButton = (ProgressButton) layoutCoins.findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(v -> CoinSettingsFragment.this.saveAutoRefillPackage(saveButton, view, v));

        final ProgressButton refillOnButton = (ProgressButton) layoutCoins.findViewById(R.id.buttonRefillOn);
        refillOnButton.setOnClickListener(v -> CoinSettingsFragment.this.enableAutoRefill(refillOnButton, v));
        return view;
    }

    private void showCoinsTooltip(View tooltipImage, View view) {
        // The icon stays selected while the dialog is up; the lambda passed next clears it through
        // hideTooltipSelection.
        tooltipImage.setSelected(true);
        this.showMessageDialog(
                getString(R.string.use_your_cyderix_coins),
                dialog -> CoinSettingsFragment.hideTooltipSelection(tooltipImage, dialog),
                new String[]{
                        getString(R.string.bullet_coins_carousel),
                        getString(R.string.bullet_coins_boost),
                        getString(R.string.bullet_coins_delivery_confirmation),
                        getString(R.string.and_more)});
    }

    private static void hideTooltipSelection(View tooltipImage, DialogInterface dialogInterface) {
        tooltipImage.setSelected(false);
    }

    /**
     * This flips the flag, puts the picker back on the package in force and redraws. updateRefillViews then uses editMode to show either
     * the package picker with Save or the Update link.
     */
    private void toggleEditMode(View view, View toggleEditModeButton) {
        editMode = !editMode;
        CoinPackage coinPackage = autoRenewManager.getCoinPackage();
        // The picker is reset only when entering edit mode, so a choice left unsaved earlier is
        // dropped; leaving edit mode keeps the current check.
        if (editMode && coinPackage != null && coinPackage.getId() != null) {
            ((RadioGroup) view.findViewById(R.id.radioGroupPackages)).check(coinPackage.getId());
        }
        this.refreshCoinsView(view);
    }

    private void openCoinsHelp(View v) {
        this.startActivity(WebViewActivity.createIntent(getActivity(), PaymentsSettingsFragment.getAddPaymentUrl(), true));
    }

    private void saveAutoRefillPackage(ProgressButton saveButton, View view, View button) {
        // Progress stays on until onEvent gets the completed or failed event for this request.
        saveButton.setShowProgressIndicator(true);
        RadioGroup radioGroupPackages = (RadioGroup) view.findViewById(R.id.radioGroupPackages);
        RadioButton checkedButton = (RadioButton) radioGroupPackages.findViewById(radioGroupPackages.getCheckedRadioButtonId());
        // A null tag marks the turn-off button; any other checked button carries its CoinPackage,
        // whose id becomes the new plan.
        if (checkedButton.getTag() == null) {
            autoRenewManager.setAutoRenew(false);
        } else {
            autoRenewManager.setAutoRenewPlan(((CoinPackage) checkedButton.getTag()).getId());
        }
    }

    private void enableAutoRefill(ProgressButton refillOnButton, View button) {
        refillOnButton.setShowProgressIndicator(true);
        // Progress on this button is also cleared in onEvent.
        autoRenewManager.setAutoRenew(true);
    }

    private View.OnClickListener createBuyClickListener() {
        return CoinSettingsFragment::openSettingsStore;
    }

    private static void openSettingsStore(View v) {
        // The clicked view is not used; every buy button goes to the same store with the SETTINGS
        // placement.
        MainActivityBase.launchActivationFeeStore(UpsellPlacement.SETTINGS);
    }

    private void refreshCoinsView(View view) {
        AutoRenewStatus autoRenewStatus = autoRenewManager.getAutoRenewStatus();
        // True only when a status exists and reports renewal enabled.
        autoRenewEnabled = autoRenewStatus != null && autoRenewStatus.getIsRenewEnabled();

        View noCoins = view.findViewById(R.id.layoutNoCoins);
        View coins = view.findViewById(R.id.layoutCoins);

        // Each flag is compared with Boolean.TRUE, so a null flag counts as false.
        boolean autoRenewSet = (this.autoRenewManager.getAutoRenewStatus() != null) &&
                (this.autoRenewManager.getAutoRenewStatus().getHasPurchasedCoins() == Boolean.TRUE ||
                        this.autoRenewManager.getAutoRenewStatus().getIsRenewEnabled() == Boolean.TRUE);

        // Since && binds tighter than ||, the coins layout shows when autoRenewSet holds, or when
        // no purchase is recorded and the balance is above zero. With no status and 5 coins it
        // shows; with no status and 0 coins, the no-coins layout shows.
        if (autoRenewSet || (this.autoRenewManager.getAutoRenewStatus() == null || this.autoRenewManager.getAutoRenewStatus().getHasPurchasedCoins() != Boolean.TRUE) && (this.coinAccount.getPing().getCoinCount() > 0)) {

            coins.setVisibility(View.VISIBLE);
            noCoins.setVisibility(View.GONE);
            TextView coinText = (TextView) coins.findViewById(R.id.textViewCoins);
            String formatStr = LocalizedStrings.getPluralString(R.array.cyderix_coins_remaining, coinAccount.getPing().getCoinCount());
            coinText.setText(String.format(formatStr, coinAccount.getPing().getCoinCount()));
            // Without saved cards, the refill controls, tooltip and payments list are hidden and
            // the benefits block is shown instead.
            if (this.paymentManager.getCreditCards().isEmpty()) {
                view.findViewById(R.id.layoutRefill).setVisibility(View.GONE);
                view.findViewById(R.id.imageToolTip).setVisibility(View.GONE);
                view.findViewById(R.id.layoutBenefits).setVisibility(View.VISIBLE);
                coins.findViewById(R.id.layoutPayments).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.layoutRefill).setVisibility(View.VISIBLE);
                view.findViewById(R.id.imageToolTip).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layoutBenefits).setVisibility(View.GONE);
                coins.findViewById(R.id.layoutPayments).setVisibility(View.VISIBLE);
                PaymentsListView layoutPaymentsList = (PaymentsListView) coins.findViewById(R.id.layoutPaymentsList);
                layoutPaymentsList.setUpdateClickListener(v -> CoinSettingsFragment.this.openAutoRefillHelp(v));
                // The list is given only the preferred card.
                ArrayList paymentMethods = new ArrayList<>();
                paymentMethods.add(this.paymentManager.getPreferredCreditCard());
                layoutPaymentsList.setPayments(paymentMethods);
            }

            // Runs after autoRenewEnabled has been set above.
            updateRefillViews(coins);
        } else {
            coins.setVisibility(View.GONE);
            noCoins.setVisibility(View.VISIBLE);
        }
    }

    private void openAutoRefillHelp(View v) {
        this.startActivity(WebViewActivity.createIntent(getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
    }

    private void updateRefillViews(View view) {

        // Chooses one of three states: renewal on with cards, renewal off with cards, or no cards,
        // whatever the renewal flag.
        boolean creditCardsEmpty = paymentManager.getCreditCards().isEmpty();

        if (autoRenewEnabled && !creditCardsEmpty) {
            // renewal on, has cards

            view.findViewById(R.id.layoutRefill).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutRefillOn).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutRefillOff).setVisibility(View.GONE);
            TextView currentPackage = (TextView) view.findViewById(R.id.textViewCurrentPackage);
            CoinPackage package1 = autoRenewManager.getCoinPackage();
            String format = LocalizedStrings.getPluralString(R.array.trial_coins_package, package1.getCoinCount());
            // The package line is the label text followed by the same plural format used for the
            // radio buttons.
            currentPackage.setText(getString(R.string.Auto_Refill_Package) + String.format(format, package1.getCoinCount(), package1.getGrossAmount()));
            TextView updateLink = (TextView) view.findViewById(R.id.textViewAutoRefillUpdate);
            View refillPackages = view.findViewById(R.id.layoutRefillPackages);
            // In edit mode, the picker and Save replace the gray buy button and the link reads
            // Cancel; otherwise the link reads Update.
            if (editMode) {
                refillPackages.setVisibility(View.VISIBLE);
                view.findViewById(R.id.buttonSave).setVisibility(View.VISIBLE);
                view.findViewById(R.id.buttonBuyGray).setVisibility(View.GONE);
                updateLink.setText(getString(R.string.Cancel));
            } else {
                refillPackages.setVisibility(View.GONE);
                view.findViewById(R.id.buttonSave).setVisibility(View.GONE);
                view.findViewById(R.id.buttonBuyGray).setVisibility(View.VISIBLE);
                updateLink.setText(getString(R.string.Update));
            }

        } else if (!autoRenewEnabled && !creditCardsEmpty) {
            // renewal off, has cards

            view.findViewById(R.id.layoutRefill).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutRefillOn).setVisibility(View.GONE);
            view.findViewById(R.id.layoutRefillOff).setVisibility(View.VISIBLE);
            // Save is hidden here whatever editMode holds, and the gray buy button replaces the
            // green one.
            view.findViewById(R.id.buttonSave).setVisibility(View.GONE);
            view.findViewById(R.id.buttonBuyGreen).setVisibility(View.GONE);
            view.findViewById(R.id.buttonBuyGray).setVisibility(View.VISIBLE);
        } else {
            // no cards

            view.findViewById(R.id.layoutRefill).setVisibility(View.GONE);
            // With no cards, the refill block is hidden and the green buy button is shown instead
            // of the gray one.
            view.findViewById(R.id.buttonBuyGreen).setVisibility(View.VISIBLE);
            view.findViewById(R.id.buttonBuyGray).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on each resume, so a balance or card changed elsewhere shows up.
        refreshCoinsView(getView());
        ActionGate.checkHumanVerification();
    }

    @Override
    public void onEvent(Event event) {
        // A changed ping may carry a new balance, so the screen is redrawn.
        if (event.getType() == EventType.SESSION_PING_MODIFIED) {
            refreshCoinsView(getView());
        } else if (event.getType() == EventType.STORE_COIN_AUTO_RENEW_SET_FAILED || event.getType() == EventType.STORE_COIN_AUTO_RENEW_SET_COMPLETED) {
            // Either button may have started the request, so both are reset and re-enabled.
            ProgressButton onButton = (ProgressButton) getView().findViewById(R.id.buttonRefillOn);
            onButton.setShowProgressIndicator(false);
            onButton.setEnabled(true);
            ProgressButton saveButton = (ProgressButton) getView().findViewById(R.id.buttonSave);
            saveButton.setShowProgressIndicator(false);
            saveButton.setEnabled(true);

            // Only a completed save leaves edit mode. After a failure, editMode keeps its value,
            // so a user editing a package still sees the picker after the alert.
            editMode = event.getType() != EventType.STORE_COIN_AUTO_RENEW_SET_COMPLETED && editMode;
            refreshCoinsView(getView());
            if (event.getType() == EventType.STORE_COIN_AUTO_RENEW_SET_FAILED) {
                showDefaultAlert();
            }

        }

    }

    @Override
    public String getTrackingName() {
        return "settings - coin";
    }

}
