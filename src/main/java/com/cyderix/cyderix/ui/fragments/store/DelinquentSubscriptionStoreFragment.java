/*
 * Lets a user whose subscription payment has lapsed re-enter billing details for the plan's
 * payment method and send them to the SubscriptionManager. onCreateView reads the SubscriptionPlan
 * from the arguments and embeds either a credit card form, with saved cards and the promo code
 * field hidden, or a direct debit form. onResume ends the screen with an alert if the plan is
 * missing or uses another payment type. Save validates the form, disables the whole view,
 * registers this fragment as a listener and sends the update. update() then handles the
 * resolve-delinquency events: a failure re-enables the view, and a success finishes the activity.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.managers.SubscriptionManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.util.ArrayUtils;
import org.holoeverywhere.widget.TextView;

public class DelinquentSubscriptionStoreFragment extends AbstractStoreFragment<SubscriptionActivity> implements Listener {

    private AbstractPaymentFormFragment paymentFragment;
    private SubscriptionPlan userSubscriptionPlan;
    /**
     * The payment types this screen can resolve; onResume checks the plan's type against this
     * list.
     */
    private final PaymentType[] SUPPORTED_PAYMENT_TYPES = {PaymentType.CREDIT_CARD, PaymentType.DIRECT_DEBIT};

    @Override
    protected String getScreenName() {
        return "DelinquentSubscription";
    }

    /**
     * Detaches from the SubscriptionManager; this fragment is added as a listener only when
     * billing details are submitted.
     */
    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            SubscriptionManager subscriptionManager = session.getSubscriptionManager();
            subscriptionManager.removeListener(this);
        }
    }

    @Override
    public void disableButtons() {
        ProgressButton buttonSave = (ProgressButton) getView().findViewById(R.id.progressButtonSave);
        buttonSave.setShowProgressIndicator(true);
    }

    @Override
    public void enableButtons() {
        ProgressButton buttonSave = (ProgressButton) getView().findViewById(R.id.progressButtonSave);
        buttonSave.setShowProgressIndicator(false);
        // Also re-enables the button, because disableViewForRequest turns off every view in the
        // hierarchy.
        buttonSave.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscription_delinquent_store_fragment);

        if (getArguments() != null) {
            // The plan is stored under SubscriptionPlan's canonical class name. With no arguments
            // it stays null, and onResume then shows the unsupported-type dialog.
            userSubscriptionPlan = (SubscriptionPlan)getArguments().getSerializable(SubscriptionPlan.class.getCanonicalName());
        }

        PaymentType paymentType = null;
        if (userSubscriptionPlan != null) {
                paymentType = userSubscriptionPlan.getPaymentType();
        }

        // Any other payment type, or a missing plan, leaves paymentFragment null, so no form is
        // attached.
        if (paymentType == PaymentType.CREDIT_CARD) {
            Bundle args = new Bundle();
            // Only new payment details can be entered here: saved cards and the promo code field
            // are hidden.
            args.putBoolean(StoreCreditCardSelectionFragment.EXTRA_HIDE_SAVED_CARDS, true);
            args.putBoolean(StoreCreditCardSelectionFragment.EXTRA_HIDE_PROMO_CODE_FIELD, true);

            StoreCreditCardSelectionFragment storeCreditCardSelectionFragment = new StoreCreditCardSelectionFragment();
            storeCreditCardSelectionFragment.setArguments(args);
            paymentFragment = storeCreditCardSelectionFragment;

        } else if (paymentType == PaymentType.DIRECT_DEBIT) {
            paymentFragment = new StoreDirectDebitFormFragment();
        }

        if (paymentFragment != null) {
            setChildFragment(R.id.layoutPaymentContent, paymentFragment);
        }


        TextView textViewCancel = (TextView) view.findViewById(R.id.textViewCancel);
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissStoreActivityFromCancel();
            }
        });

        ProgressButton progressButtonSave = (ProgressButton) view.findViewById(R.id.progressButtonSave);
        progressButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A form with errors shows them in the child fragment and nothing is sent.
                // Otherwise the whole view is locked while the request runs, and update() unlocks
                // it if the request fails.
                if (paymentFragment.doesFormHaveErrors()) {
                    paymentFragment.showFormErrors();
                } else {
                    disableViewForRequest();
                    submitBillingInformationForUpdate();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. A missing plan, or one whose type is not in
        // SUPPORTED_PAYMENT_TYPES, shows a non-cancelable dialog that finishes the activity.
        if (userSubscriptionPlan == null || !ArrayUtils.contains(SUPPORTED_PAYMENT_TYPES, userSubscriptionPlan.getPaymentType())) {
            showUnsupportedErrorTerminateView();
        }
    }

    @Override
    public void update(Update anUpdate) {
        // Failures for both payment types follow one path: show the error and unlock the view.
        // Successes for both lead to the activity finishing, possibly after a success dialog.
        if (anUpdate.getEvent() == UpdateEvent.SUBSCRIPTION_CREDIT_CARD_RESOLVE_DELINQUENCY_FAILED) {
            showErrorDialogFromRPCResponse((RPCResponse) anUpdate.getData());
            enableViewForInteraction();
        } else if (anUpdate.getEvent() == UpdateEvent.SUBSCRIPTION_CREDIT_CARD_RESOLVE_DELINQUENCY_SUCCEEDED) {
            dismissOrShowSuccessDialogFromRPCResponse((RPCResponse) anUpdate.getData());
        } else if (anUpdate.getEvent() == UpdateEvent.SUBSCRIPTION_DIRECTDEBIT_RESOLVE_DELINQUENCY_FAILED) {
            showErrorDialogFromRPCResponse((RPCResponse) anUpdate.getData());
            enableViewForInteraction();
        } else if (anUpdate.getEvent() == UpdateEvent.SUBSCRIPTION_DIRECTDEBIT_RESOLVE_DELINQUENCY_SUCCEEDED) {
            dismissOrShowSuccessDialogFromRPCResponse((RPCResponse) anUpdate.getData());
        }
    }

    // views

    private void enableViewForInteraction() {
        if (getView() != null) {
            // Re-enables every view recursively, then hides the save button's spinner; the getView
            // check skips all of this once the view is gone.
            ViewUtils.setViewEnabledRecursive(getView(), true);
            ProgressButton progressButtonSave = (ProgressButton)getView().findViewById(R.id.progressButtonSave);
            progressButtonSave.setShowProgressIndicator(false);
        }
    }

    private void disableViewForRequest() {
        if (getView() != null) {
            ViewUtils.setViewEnabledRecursive(getView(), false);
            ProgressButton progressButtonSave = (ProgressButton)getView().findViewById(R.id.progressButtonSave);
            progressButtonSave.setShowProgressIndicator(true);
        }
    }

    private void showErrorDialogFromRPCResponse(RPCResponse response) {
        // Falls back to a generic alert when there is no response or its message is empty.
        if (response == null || TextUtils.isEmpty(response.getMessage())) {
            showAlertDialog();
        } else {
            ZDialogFragment zDialogFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT)
                    .setMessage(response.getMessage())
                    .create();
            showPopoverDialogFragment(zDialogFragment);
        }
    }

    private void dismissOrShowSuccessDialogFromRPCResponse(RPCResponse response) {
        // With no message to show, the activity finishes at once. Otherwise a non-cancelable
        // success dialog finishes it when its button is clicked.
        if (response == null || TextUtils.isEmpty(response.getMessage())) {
            getSupportActivity().finish();
        } else {
            ZDialogFragment zDialogFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.SUCCESS)
                    .setMessage(response.getMessage())
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSupportActivity().finish();
                        }
                    })
                    .create();
            zDialogFragment.setCancelable(false);
            showPopoverDialogFragment(zDialogFragment);
        }
    }

    private void showUnsupportedErrorTerminateView() {
        // Non-cancelable, so the dialog's button, which finishes the activity, is the only way
        // out.
        ZDialogFragment zDialogFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT)
                .setMessage(getString(R.string.something_went_wrong_try_again))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSupportActivity().finish();
                    }
                })
                .create();

        zDialogFragment.setCancelable(false);
        showPopoverDialogFragment(zDialogFragment);
    }

    private void dismissStoreActivityFromCancel() {
        getSupportActivity().finish();
    }

    private void submitBillingInformationForUpdate() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            SubscriptionManager subscriptionManager = session.getSubscriptionManager();
            // Registers before the request is sent so the result events reach update();
            // removeAsListener later detaches it.
            subscriptionManager.addListener(this);

            StorePurchaseData storePurchaseData = new StorePurchaseData();
            // Copies the entered billing details into the purchase data sent with the request.
            if (paymentFragment != null) {
                paymentFragment.addPurchaseData(storePurchaseData);
            }

            PaymentType paymentType = null;
            if (userSubscriptionPlan != null) {

                paymentType = userSubscriptionPlan.getPaymentType();

            }

            // Calls the manager method that matches the plan's payment type; for any other type no
            // request is sent.
            if (paymentType == PaymentType.CREDIT_CARD) {
                subscriptionManager.updateCreditCardFromDelinquency(storePurchaseData);
            } else if (paymentType == PaymentType.DIRECT_DEBIT) {
                subscriptionManager.updateDirectDebitAccountFromDelinquency(storePurchaseData);
            }
        }
    }

}
