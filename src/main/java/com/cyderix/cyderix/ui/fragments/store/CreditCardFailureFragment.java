/*
 * Shows the coin store's card-declined page and embeds a fresh card form so the user can retry
 * with other details. onActivityCreated picks the form type, gives it a copy of this fragment's
 * arguments plus flags for the error state, and places it in the payment container. Retry takes
 * the form's purchase data, stores it on the CoinStoreActivity and asks the injected
 * CoinStoreManager to validate the card. showProgress and hideProgress toggle the retry button's
 * spinner, and Cancel and back both finish the activity.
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
import com.cyderix.cyderix.data.managers.CoinStoreManager;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.CreditCardUtils;
import com.cyderix.cyderix.util.ImprintHelper;

public class CreditCardFailureFragment extends ActivityBoundFragment<CoinStoreActivity> {
    /**
     * Package-private and non-final so the members injector can assign it. It is set by the inject
     * call in onCreateView, before any listener can fire.
     */
    CoinStoreManager paymentManager;

    /**
     * Created in onActivityCreated; onRetryClicked reads it without a null check.
     */
    private CreditCardFormFragment paymentForm;

    @Override
    public void showProgress() {
        // Null-guarded, so calls that arrive after the view is destroyed do nothing.
        if (null != getView()) {
            final ProgressButton buttonConfirm = (ProgressButton) this.getView().findViewById(R.id.buttonConfirmPurchase);
            buttonConfirm.setShowProgressIndicator(true);
        }

    }

    @Override
    public void hideProgress() {
        if (null != getView()) {
            final ProgressButton buttonConfirm = (ProgressButton) this.getView().findViewById(R.id.buttonConfirmPurchase);
            buttonConfirm.setShowProgressIndicator(false);
            buttonConfirm.setEnabled(true);
        }
    }

    // region Android lifecycle

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Injection runs before inflation and before the listeners are attached, so paymentManager
        // is already set when Retry can be pressed.
        final CyderixApplication app = (CyderixApplication) getActivity().getApplication();
        app.getLoginComponent().inject(this);

        final View view = inflater.inflate(R.layout.store_card_failure, container, false);

        // hook up listeners
        view.findViewById(R.id.textViewCardDeclinedPrompt).setOnClickListener(this::showDeclinedInfo);
        view.findViewById(R.id.textViewCancel).setOnClickListener(this::onCancelClicked);
        ((ProgressButton)view.findViewById(R.id.buttonConfirmPurchase)).setOnClickListener(this::onRetryClicked);

        final TextView textViewImprint = (TextView) view.findViewById(R.id.textViewImprint);
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        textViewImprint.setOnClickListener(this::onImprintClicked);

        return view;
    }

    // endregion

    // region View events

    private void showDeclinedInfo(View view) {
        MessageDialogFragment messageDialog = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                .setMessage(getString(R.string.why_declined_body))
                .setNeutralButton(getString(R.string.Close))
                .build();

        // The dialog is shown only while an activity is attached; otherwise the tap has no effect.
        ZActivity mainActivity = (ZActivity) getActivity();

        if (mainActivity != null) {
            mainActivity.showDialog(messageDialog);
        }
    }

    private void onCancelClicked(final View view) {
        this.getActivity().finish();
    }

    /**
     * Proceeds only when the form's handleBackPress returns true; otherwise it returns before
     * showing progress. The purchase data is stored on the activity before validateCreditCard is
     * called.
     */
    private void onRetryClicked(final View view) {
        // validate payment form
        if (!this.paymentForm.handleBackPress()) {
            return;
        }

        final CoinStoreActivity activity = this.onAllViewsCleared();
        if (activity == null) {
            return;
        }

        final StorePurchaseData purchaseData = this.paymentForm.getPurchaseData();
        showProgress();
        activity.setStorePurchaseData(purchaseData);
        paymentManager.validateCreditCard(purchaseData);
    }

    private void onImprintClicked(final View view) {
        this.startActivity(ImprintHelper.createImprintIntent());
    }

    // endregion

    // region Fragment lifecycle

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the long form when CreditCardUtils allows emergent payments, otherwise the standard
        // form.
        paymentForm = CreditCardUtils.canUseEmergentPayments() ? new CreditCardLongFormFragment() : new CreditCardFormFragment();

        // set arguments
        final Bundle arguments = new Bundle();
        // Copies all of this fragment's arguments so the form sees the same purchase inputs. The
        // three flags are then forced to true, overwriting any values with the same keys.
        arguments.putAll(this.getArguments());
        arguments.putBoolean(CreditCardFormFragment.ARG_HIDE_SAVED_CARDS, true);
        arguments.putBoolean(CreditCardFormFragment.ARG_HIDE_PROMO_CODE, true);
        arguments.putBoolean(CreditCardFormFragment.ARG_IS_ERROR, true);
        paymentForm.setArguments(arguments);

        // add to fragment
        this.replaceChildFragment(R.id.layoutPaymentContent, paymentForm);

        // Analytics is skipped when no activity is bound, since the entry point comes from the
        // activity.
        if (this.onAllViewsCleared() != null) {
            //analytics
            final StoreHiveEventDataBuilder dataBuilder = new StoreHiveEventDataBuilder()
                    .setEntryPoint(this.onAllViewsCleared().getEntryPoint())
                    .setPaymentType(PaymentType.CREDIT_CARD);
            AnalyticsTracker.getInstance()
                    .trackHiveEvent(AnalyticsEventId.CoinStoreInsufficientFunds, dataBuilder);
        }
    }

    /**
     * Back closes the store as Cancel does: the confirmation under this page belongs to the declined purchase.
     */
    @Override
    public boolean popChildFragment() {
        getActivity().finish();
        return true;
    }

    // endregion

    // region Tracking

    @Override
    public String getTrackingName() {
        // A fixed name identifies this page in tracking.
        return "Credit Card Failure";
    }

    // endregion
}
