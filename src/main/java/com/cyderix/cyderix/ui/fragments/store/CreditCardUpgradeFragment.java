/*
 * Lets a subscriber enter or change card details for an upgrade and confirm it. Once the activity
 * exists, it places a long or short card form fragment, chosen by
 * CreditCardUtils.canUseEmergentPayments, into the payment container, with a terms fragment below
 * it; without a user session neither is placed. Confirm checks the form, the bound
 * SubscriptionActivity, the terms agreement and the session in that order, and any of them can
 * stop the click; it then branches on isPromoApplied. Cancel finishes the activity, and the
 * progress hooks drive the confirm button's indicator.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.CreditCardUtils;
import com.cyderix.cyderix.util.ImprintHelper;

public class CreditCardUpgradeFragment extends ActivityBoundFragment<SubscriptionActivity> {

    private CreditCardFormFragment paymentFormFragment;

    @Override
    public String getTrackingName() {
        return "Credit Card Modify For Upgrade";
    }

    /**
     * Both progress hooks check getView(), as the failure screen's do.
     */
    @Override
    public void showProgress() {
        if (getView() == null) {
            return;
        }
        ((ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase)).setShowProgressIndicator(true);
    }

    @Override
    public void hideProgress() {
        if (getView() == null) {
            return;
        }
        ProgressButton buttonConfirmSubscription = (ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase);
        buttonConfirmSubscription.setShowProgressIndicator(false);
        buttonConfirmSubscription.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated with no parent, so layout_ attributes on the layout's root are not
        // applied; the failure screen passes its container instead.
        View view = inflater.inflate(R.layout.store_add_on_modify_credit_card_fragment, null);
        view.findViewById(R.id.textViewCancel).setOnClickListener(view1 -> onCancelClicked(view1));
        ((ProgressButton) view.findViewById(R.id.buttonConfirmPurchase)).setOnClickListener(view12 -> onConfirmClicked(view12));
        TextView textViewImprint = (TextView) view.findViewById(R.id.textViewImprint);
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        textViewImprint.setOnClickListener(view13 -> CreditCardUpgradeFragment.this.onImprintClicked(view13));

        return view;
    }

    private void onCancelClicked(View view) {
        getActivity().finish();
    }

    private void onConfirmClicked(View view) {
        // The form's handleBackPress result gates the purchase: false, or a form that was never
        // created, ends the click before anything is sent.
        if (paymentFormFragment == null || !paymentFormFragment.handleBackPress()) {
            return;
        }

        // onAllViewsCleared yields the bound activity, or null, which also ends the click.
        SubscriptionActivity activity = onAllViewsCleared();
        if (activity == null) {
            return;
        }
        StoreTermsOfServiceFragment storeTermsOfServiceFragment = (StoreTermsOfServiceFragment) getChildFragmentManager().findFragmentById(R.id.layoutTermsFragmentContainer);
        // A missing terms fragment skips the agreement check, while a present one must report
        // agreement.
        if (storeTermsOfServiceFragment != null && !storeTermsOfServiceFragment.validateAgreement()) {
            return;
        }
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        StorePurchaseData purchaseData = paymentFormFragment.getPurchaseData();

        // A new card goes through validation again (its success event leads to a new
        // confirmation); a saved card is bought with at once, as the failure screen retries.
        if (paymentFormFragment.isPromoApplied()) {
            // The indicator stays on until hideProgress, which also re-enables the button.
            showProgress();
            activity.updatePurchaseData(purchaseData);
            sessionManager.getStoreManager().validateCreditCard(purchaseData);
        } else {
            activity.submitCreditCardPurchase(purchaseData);
        }
    }

    private void onImprintClicked(View view) {
        startActivity(ImprintHelper.createImprintIntent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a user session no form is created, so paymentFormFragment stays null and a
        // confirm click does nothing.
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        if (CreditCardUtils.canUseEmergentPayments()) {
            paymentFormFragment = new CreditCardLongFormFragment();
        } else {
            paymentFormFragment = new CreditCardFormFragment();
        }
        // Both form types are held as CreditCardFormFragment, so confirm makes the same calls
        // whichever form is shown.
        replaceChildFragment(R.id.layoutPaymentContent, paymentFormFragment);

        loadTermsFragment();
    }

    private void loadTermsFragment() {
        // The terms fragment is set up for a subscription paid by credit card; confirm later finds
        // it by this container id.
        replaceChildFragment(R.id.layoutTermsFragmentContainer, StoreTermsOfServiceFragment.newInstance(ProductType.SUBSCRIPTION, PaymentType.CREDIT_CARD, true));
    }
}
