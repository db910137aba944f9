/*
 * Shown after a card subscription purchase is declined, it lets the user enter different card
 * details and retry. On activity creation it builds a long or short card form fragment from a copy
 * of its own arguments, plus flags that hide saved cards and the promo code and mark the error
 * state. It places that form and logs an insufficient-funds analytics event. Confirm checks the
 * form, session and bound activity, then either revalidates the card or asks SubscriptionActivity
 * to retry with the new data. A prompt link explains declines in an alert, and both Cancel and
 * back finish the activity.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.CreditCardUtils;
import com.cyderix.cyderix.util.ImprintHelper;

public class SubscriptionCreditCardFailureFragment extends ActivityBoundFragment<SubscriptionActivity> {

    private CreditCardFormFragment paymentFormFragment;

    @Override
    public String getTrackingName() {
        return "Credit Card Failure";
    }

    @Override
    public void showProgress() {
        if (getView() != null) {
            ((ProgressButton)getView().findViewById(R.id.buttonConfirmPurchase)).setShowProgressIndicator(true);
        }
    }

    @Override
    public void hideProgress() {
        if (getView() != null) {
            ProgressButton buttonConfirmSubscription = (ProgressButton)getView().findViewById(R.id.buttonConfirmPurchase);
            buttonConfirmSubscription.setShowProgressIndicator(false);
            buttonConfirmSubscription.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.store_card_failure, container, false);

        view.findViewById(R.id.textViewCardDeclinedPrompt).setOnClickListener(this::onDeclinedPromptClicked);

        view.findViewById(R.id.textViewCancel).setOnClickListener(this::onCancelClicked);

        ((ProgressButton) view.findViewById(R.id.buttonConfirmPurchase)).setOnClickListener(this::onConfirmClicked);
        
        TextView textViewImprint = (TextView) view.findViewById(R.id.textViewImprint);
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        textViewImprint.setOnClickListener(this::onImprintClicked);

        return view;
    }

    /**
     * The explanation is a one-button alert. It is shown only while getActivity returns a host,
     * and that host must be a ZActivity for the cast.
     */
    private void onDeclinedPromptClicked(View view) {
        MessageDialogFragment errorDialog = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                .setMessage(getString(R.string.why_declined_body))
                .setNeutralButton(getString(R.string.Close))
                .build();

        ZActivity activity = (ZActivity) getActivity();
        if (activity != null) {
            activity.showDialog(errorDialog);
        }
    }

    private void onCancelClicked(View view) {
        getActivity().finish();
    }

    /**
     * Back closes the store as Cancel does: the confirmation under this page belongs to the declined purchase.
     */
    @Override
    public boolean popChildFragment() {
        getActivity().finish();
        return true;
    }

    private void onConfirmClicked(View view) {
        // This is the same gate as the upgrade screen: the form's handleBackPress must return
        // true, and a form never created (no session at setup) ends the click.
        if (paymentFormFragment == null || !paymentFormFragment.handleBackPress()) {
            return;
        }

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        // Unlike the upgrade screen, there is no terms check here, and the session is checked
        // before the activity.
        SubscriptionActivity activity = onAllViewsCleared();
        if (activity == null) {
            return;
        }

        StorePurchaseData purchaseData = paymentFormFragment.getPurchaseData();

        // With a promo applied the card goes through validation again (its success event leads to a
        // new confirmation); otherwise the activity retries using the new card data.
        if (paymentFormFragment.isPromoApplied()) {
            showProgress();
            activity.updatePurchaseData(purchaseData);
            sessionManager.getStoreManager().validateCreditCard(purchaseData);
        } else {
            // This calls retryCreditCardPurchase where the upgrade screen calls
            // submitCreditCardPurchase.
            activity.retryCreditCardPurchase(purchaseData);
        }
    }

    private void onImprintClicked(View view) {
        startActivity(ImprintHelper.createImprintIntent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Returning here also skips the analytics event, so the event is logged only when a form
        // is placed.
        if (sessionManager == null) {
            return;
        }

        if (CreditCardUtils.canUseEmergentPayments()) {
            paymentFormFragment = new CreditCardLongFormFragment();
        } else {
            paymentFormFragment = new CreditCardFormFragment();
        }

        // A new Bundle holds a copy of this fragment's argument mappings, so the added flags leave
        // the arguments this fragment keeps unchanged. The flags also override any same keys
        // copied in.
        Bundle extras = new Bundle();
        extras.putAll(getArguments());
        extras.putBoolean(CreditCardFormFragment.ARG_HIDE_SAVED_CARDS, true);
        extras.putBoolean(CreditCardFormFragment.ARG_HIDE_PROMO_CODE, true);
        extras.putBoolean(CreditCardFormFragment.ARG_IS_ERROR, true);
        paymentFormFragment.setArguments(extras);

        replaceChildFragment(R.id.layoutPaymentContent, paymentFormFragment);

        // onAllViewsCleared is called twice, once to check for null and once to build the event;
        // the event records credit card as the payment type.
        if (onAllViewsCleared() != null) {
            StoreHiveEventDataBuilder storeHiveEventDataBuilder = onAllViewsCleared().createHiveEventBuilder().setPaymentType(PaymentType.CREDIT_CARD);
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionInsufficientFunds, storeHiveEventDataBuilder);
        }
    }
}
