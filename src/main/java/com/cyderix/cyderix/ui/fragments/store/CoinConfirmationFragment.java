/*
 * Shows the final coin-purchase summary and hands the confirmed order to the hosting
 * CoinStoreActivity. All of its inputs come from the fragment arguments, each read by its class's
 * canonical name: the payment type, the purchase data, the coin package and one of two
 * confirmation shapes, with PurchaseConfirmationV1 preferred when both are present.
 * onActivityCreated builds the price rows, attaches a terms-of-service child fragment and wires
 * the buttons. onConfirmClicked later checks the terms agreement and calls purchaseCoinPackage,
 * and showProgress and hideProgress switch the spinner on both confirm buttons. When neither
 * confirmation is present, onResume shows a blocking error dialog that finishes the activity.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.CoinPackage;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmation;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmationItemInfo;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmationV1;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.data.enums.store.StorePage;

/**
 * Bound to CoinStoreActivity, so onAllViewsCleared returns that type while the fragment is
 * attached and null once it is detached.
 */
public class CoinConfirmationFragment extends ActivityBoundFragment<CoinStoreActivity> {

    // terms of service agreement shown with the purchase
    private StoreTermsOfServiceFragment termsFragment;

    // region Android lifecycle

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.confirmation_fragment, container, false);
    }

    /**
     * Runs once the view exists, so the getView() lookups below are non-null. With no user
     * session, or with no confirmation of either shape, it returns before any listener is
     * attached, which leaves the page inert until onResume reports the error.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final CyderixApplication app = CyderixApplication.getInstance();
        final SessionManager session = app.getUserSession();
        if (session == null) {
            return;
        }

        this.getView().findViewById(R.id.viewTermsSeparator).setVisibility(View.VISIBLE);

        // We need a payment type.
        final PaymentType paymentType = (PaymentType) this.getArguments().get(PaymentType.class.getCanonicalName());

        // Both shapes are read here; the V1 form takes precedence when the rows are bound below.
        final PurchaseConfirmation purchaseConfirmation = this.getPurchaseConfirmation();
        final PurchaseConfirmationV1 purchaseConfirmationV1 = this.getPurchaseConfirmationV1();

        // no purchase confirmation to work with
        if (purchaseConfirmation == null && purchaseConfirmationV1 == null) {
            return;
        }

        // The instance is kept in a field so onConfirmClicked can check its agreement and pass the
        // result of its onAllViewsCleared into the purchase.
        this.termsFragment = StoreTermsOfServiceFragment.newInstance(ProductType.COINS, paymentType, true);
        this.replaceChildFragment(R.id.layoutTermsFragmentContainer, this.termsFragment);

        // display payment type
        final TextView textViewPaymentType = (TextView) this.getView().findViewById(R.id.textViewPaymentType);
        // Only a credit card gets a payment label; every other type leaves the layout's own text
        // in place.
        switch (paymentType) {
            case CREDIT_CARD: {
                final StorePurchaseData data = (StorePurchaseData) this.getArguments().get(StorePurchaseData.class.getCanonicalName());
                // Keeps at most the last four characters. For example, a 16-digit number gives
                // substring(12), its final four digits, while a 3-character value gives
                // substring(0), the whole string.
                final String lastFour = data.getCreditCardNumber().substring(data.getCreditCardNumber().length() - Math.min(data.getCreditCardNumber().length(), 4));
                textViewPaymentType.setText(String.format(this.getString(R.string.card_ending_in_digits), lastFour));
                break;
            }
            default:
                break;
        }

        // display the itemization information

        if (purchaseConfirmationV1 != null) {
            // only itemize when there is item info to display
            if (!purchaseConfirmationV1.getItemInfoList().isEmpty()) {
                // the first item info holds the base amount
                final PurchaseConfirmationItemInfo itemInfo = purchaseConfirmationV1.getItemInfoList().get(0);

                final View viewContent = this.getView();

                // The base amount comes from the first item only, while fee, tax, discount and
                // total are purchase-wide values. An empty item list leaves all five rows as the
                // layout defines them.
                this.bindAmountRow(viewContent.findViewById(R.id.layoutBase), itemInfo.getBaseAmount(), itemInfo.getBaseAmountTitle());
                this.bindAmountRow(viewContent.findViewById(R.id.layoutFee), purchaseConfirmationV1.getPurchaseTotalFee(), purchaseConfirmationV1.getPurchaseTotalFeeTitle());
                this.bindAmountRow(viewContent.findViewById(R.id.layoutTax), purchaseConfirmationV1.getPurchaseTotalTax(), purchaseConfirmationV1.getPurchaseTotalTaxTitle());
                this.bindAmountRow(viewContent.findViewById(R.id.layoutDiscount), purchaseConfirmationV1.getPurchaseTotalDiscountAmount(), purchaseConfirmationV1.getPurchaseTotalDiscountAmountTitle());
                this.bindAmountRow(viewContent.findViewById(R.id.layoutTotal), purchaseConfirmationV1.getPurchaseTotalGross(), purchaseConfirmationV1.getPurchaseTotalGrossTitle());
            }
        } else {
            // bind the amount info to its respective views
            this.bindAmountRow(this.getView().findViewById(R.id.layoutBase), purchaseConfirmation.getBaseAmount(), purchaseConfirmation.getBaseAmountTitle());
            // The older confirmation shape carries the same five amounts as flat fields, so the
            // same row layouts are reused.
            this.bindAmountRow(this.getView().findViewById(R.id.layoutFee), purchaseConfirmation.getFee(), purchaseConfirmation.getFeeTitle());
            this.bindAmountRow(this.getView().findViewById(R.id.layoutTax), purchaseConfirmation.getTax(), purchaseConfirmation.getTaxTitle());
            this.bindAmountRow(this.getView().findViewById(R.id.layoutDiscount), purchaseConfirmation.getDiscountAmount(), purchaseConfirmation.getDiscountAmountTitle());
            this.bindAmountRow(this.getView().findViewById(R.id.layoutTotal), purchaseConfirmation.getGross(), purchaseConfirmation.getGrossTitle());
        }

        // listen for UI input
        this.getView().findViewById(R.id.imageViewLock).setOnClickListener(this::onSecurePaymentClicked);
        // Modify order and Change both lead back to the store page.
        this.getView().findViewById(R.id.textViewModifyOrder).setOnClickListener(this::onModifyOrderClicked);
        this.getView().findViewById(R.id.textViewChange).setOnClickListener(this::onChangeClicked);
        ((ProgressButton) this.getView().findViewById(R.id.buttonConfirmPurchase)).setOnClickListener(this.createConfirmClickListener());
        ((ProgressButton) this.getView().findViewById(R.id.buttonConfirmPurchase2)).setOnClickListener(this.createConfirmClickListener());

        //analytics
        final StoreHiveEventDataBuilder dataBuilder = new StoreHiveEventDataBuilder()
                .setEntryPoint(this.onAllViewsCleared().getEntryPoint())
                .setReferrer(StorePage.CONFIRMATION)
                .setPaymentType(PaymentType.CREDIT_CARD);
        // Sent each time onActivityCreated completes with a confirmation present, so a visit logs
        // again whenever the fragment is recreated.
        AnalyticsTracker.getInstance()
                .trackHiveEvent(AnalyticsEventId.CoinStoreConfirmationView, dataBuilder);
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CoinConfirmationView);

        // imprint
        final TextView textViewImprint = (TextView) this.getView().findViewById(R.id.textViewImprint);
        // The imprint link is shown only when ImprintHelper reports it is required; a tap opens
        // the imprint intent.
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        textViewImprint.setOnClickListener(this::onImprintClicked);
    }

    // endregion

    // region View events

    private void onSecurePaymentClicked(final View v) {
        this.showMessageDialog(this.getString(R.string.Cyderix_Secure_Payment), this.getString(R.string.to_safeguard));
    }

    private void onModifyOrderClicked(final View v) {
        final CoinStoreActivity activity = this.onAllViewsCleared();
        if (activity == null) {
            return;
        }

        // Passing a null bundle gives a plain store page. onChangeClicked and popChildFragment
        // make the same call, so all three actions end on the same page.
        activity.showStore((Bundle) null);
    }

    private void onChangeClicked(final View v) {
        final CoinStoreActivity activity = this.onAllViewsCleared();
        if (activity == null) {
            return;
        }

        activity.showStore((Bundle) null);
    }

    private void onImprintClicked(final View view) {
        this.startActivity(ImprintHelper.createImprintIntent());
    }

    // endregion

    // region Display helpers

    @Override
    public void onResume() {
        // The check runs on every resume, not only on creation, so the error dialog appears again
        // each time the fragment returns while the arguments still lack both confirmations.
        super.onResume();

        // do we have a purchase confirmation to display?
        final PurchaseConfirmation purchaseConfirmation = this.getPurchaseConfirmation();
        final PurchaseConfirmationV1 purchaseConfirmationV1 = this.getPurchaseConfirmationV1();

        if (purchaseConfirmation == null && purchaseConfirmationV1 == null) {
            Logger.log(LogLevel.ERROR, this, "purchase confirmation not available");
            this.showPurchaseError();
        }
    }

    /**
     * Null when the arguments hold no entry under PurchaseConfirmation's canonical name.
     */
    @Nullable
    private PurchaseConfirmation getPurchaseConfirmation() {
        return (PurchaseConfirmation) this.getArguments().get(PurchaseConfirmation.class.getCanonicalName());
    }

    @Nullable
    private PurchaseConfirmationV1 getPurchaseConfirmationV1() {
        return (PurchaseConfirmationV1) this.getArguments().get(PurchaseConfirmationV1.class.getCanonicalName());
    }

    /**
     * A row is shown only when both amount and label are non-null and non-empty; otherwise it is
     * GONE and takes no space. For example, a null discount hides the discount row while the other
     * rows stay visible.
     */
    private void bindAmountRow(final View layoutRow, @Nullable final String amount, @Nullable final String label) {
        if (amount == null || label == null || amount.length() == 0 || label.length() == 0) {
            layoutRow.setVisibility(View.INVISIBLE);
            layoutRow.setVisibility(View.GONE);
            return;
        }

        layoutRow.setVisibility(View.VISIBLE);
        ((TextView) layoutRow.findViewById(R.id.textViewLabel)).setText(label);
        ((TextView) layoutRow.findViewById(R.id.textViewValue)).setText(amount);
    }

    /**
     * Both confirm buttons route to onConfirmClicked, and each gets its own listener instance.
     */
    private View.OnClickListener createConfirmClickListener() {
        return this::onConfirmClicked;
    }

    /**
     * Does nothing without a session or a bound activity. The terms are checked only if the terms
     * fragment was created, and a failed agreement returns before any progress is shown.
     */
    private void onConfirmClicked(final View view) {
        final CyderixApplication app = CyderixApplication.getInstance();
        final SessionManager session = app.getUserSession();
        final CoinStoreActivity activity = this.onAllViewsCleared();
        if (session == null || activity == null) {
            return;
        }

        // validate terms
        if (this.termsFragment != null && !this.termsFragment.validateAgreement()) {
            return;
        }

        // finalize transaction
        showProgress();
        // The coin package and purchase data are taken directly from the arguments that opened
        // this page.
        activity.purchaseCoinPackage((CoinPackage) this.getArguments().get(CoinPackage.class.getCanonicalName()),
                (StorePurchaseData) this.getArguments().get(StorePurchaseData.class.getCanonicalName()),
                this.termsFragment.onAllViewsCleared());
    }

    /**
     * Requires the view to exist, since getView() is used without a check.
     */
    @Override
    public void showProgress() {

        ProgressButton buttonConfirm = (ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase);
        ProgressButton buttonConfirm2 = (ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase2);
        buttonConfirm.setShowProgressIndicator(true);
        buttonConfirm2.setShowProgressIndicator(true);
    }

    /**
     * Reverses showProgress and also sets both buttons enabled so they can be pressed again.
     */
    @Override
    public void hideProgress() {

        ProgressButton buttonConfirm = (ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase);
        ProgressButton buttonConfirm2 = (ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase2);
        buttonConfirm.setShowProgressIndicator(false);
        buttonConfirm.setEnabled(true);
        buttonConfirm2.setShowProgressIndicator(false);
        buttonConfirm2.setEnabled(true);
    }


    /**
     * Back returns to the store page and reports the event as handled. It returns false when no
     * activity is attached, leaving the back press to the caller.
     */
    @Override
    public boolean popChildFragment() {
        final CoinStoreActivity activity = this.onAllViewsCleared();
        if (activity == null) {
            return false;
        }

        activity.showStore((Bundle) null);
        return true;
    }

    // endregion

    // region Dialogs

    private void dismissDialog(final DialogInterface dialog, final int which) {
        // Any button in the error dialog closes the whole store activity, not only this page.
        this.getActivity().finish();
    }

    private void showPurchaseError() {
        final MessageDialogFragment errorDialog = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                .setClickListener(this::dismissDialog)
                .build();
        // Because the dialog is not cancelable, back presses and outside taps cannot dismiss it;
        // its button is the only way out.
        errorDialog.setCancelable(false);
        this.showDialogFragment(errorDialog);
    }

    // endregion

    // region Tracking

    @Override
    public String getTrackingName() {
        // A fixed name identifies this page in tracking.
        return "confirmation-coins";
    }

    // endregion
}
