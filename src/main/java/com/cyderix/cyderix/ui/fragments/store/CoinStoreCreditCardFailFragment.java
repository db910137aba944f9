/*
 * Shows the coin store screen for a failed credit card payment: failure messages that depend on
 * the user's gender, a link back to the store, a close link, and a confirm button that retries the
 * purchase with new card details. onCreateView wires the links and the button. onActivityCreated
 * embeds a StoreCreditCardSelectionFragment with saved cards hidden, which the confirm handler
 * later validates and reads. The same step tracks a CoinStoreInsufficientFunds event.
 * disableButtons and enableButtons switch the confirm button's progress indicator on and off while
 * a purchase request is outstanding.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.store.PaymentType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.Analytics;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class CoinStoreCreditCardFailFragment extends AbstractStoreFragment<CoinStoreActivity> {

    /**
     * Assigned in onActivityCreated, which runs before the user can tap the confirm button, so the
     * handler finds it set.
     */
    private StoreCreditCardSelectionFragment paymentFragment;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_card_failure);


        CyderixSession session = CyderixApplication.getApplication().getSession();
        // Without a session neither the texts nor any of the click listeners are set, so the links
        // and the confirm button do nothing.
        if (session != null) {

            if (session.getUser().getGender() == Gender.MALE) {
                ((TextView) view.findViewById(R.id.textViewChange)).setText(this.getString(R.string.change_payment_method_male));
                ((TextView) view.findViewById(R.id.textViewUpdate)).setText(this.getString(R.string.update_payment_info_male));
                ((TextView) view.findViewById(R.id.textViewFailed)).setText(this.getString(R.string.payment_failed_male));
            } else {
                ((TextView) view.findViewById(R.id.textViewChange)).setText(this.getString(R.string.change_payment_method_female));
                ((TextView) view.findViewById(R.id.textViewUpdate)).setText(this.getString(R.string.update_payment_info_female));
                ((TextView) view.findViewById(R.id.textViewFailed)).setText(this.getString(R.string.payment_failed_female));
            }


            view.findViewById(R.id.textViewChange).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    CoinStoreActivity activity = getStoreActivity();
                    if (activity != null) {
                        // Sends the user back to the store to choose a different payment method.
                        activity.showStore(null);
                    }
                }
            });


            view.findViewById(R.id.textViewClose).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // Finishes the whole host activity, not only this fragment.
                    CoinStoreCreditCardFailFragment.this.getSupportActivity().finish();
                }
            });

            ProgressButton confirmButton = ((ProgressButton) view.findViewById(R.id.buttonConfirmPurchase));
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // A form with errors shows them in the child fragment, and no purchase is
                    // attempted.
                    if (paymentFragment.doesFormHaveErrors()) {
                        paymentFragment.showFormErrors();
                    } else {

                        // The child form fills an empty StorePurchaseData, which the activity then
                        // submits as the retried credit card subscription purchase.
                        StorePurchaseData storePurchaseData = new StorePurchaseData();
                        paymentFragment.addPurchaseData(storePurchaseData);
                        CoinStoreActivity activity = getStoreActivity();
                        if (activity != null) {
                            activity.purchaseCreditCardSubscriptionFromFail(storePurchaseData);
                        }
                    }
                }
            });

        }

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = new Bundle();
        // Copies this fragment's own arguments so the child form receives them, plus the flag that
        // hides saved cards.
        bundle.putAll(getArguments());
        bundle.putBoolean(StoreCreditCardSelectionFragment.EXTRA_HIDE_SAVED_CARDS, true);

        paymentFragment = new StoreCreditCardSelectionFragment();
        paymentFragment.setArguments(bundle);
        setMainChildFragment(R.id.layoutPaymentContent, paymentFragment);

        // Track Store Event.
        if (getStoreActivity() != null) {

            // Records the failure together with the activity's entry point and the credit card
            // payment type.
            StoreHiveEventBuilder hiveEventBuilder = new StoreHiveEventBuilder().setHiveEventId(AnalyticsEventId.CoinStoreInsufficientFunds)
                    .setEntryPoint(getStoreActivity().getEntryPoint())
                    .setPaymentType(PaymentType.CREDIT_CARD);

            Analytics.getSharedInstance().trackHiveEvent(hiveEventBuilder);

        }

    }
    @Override
    protected String getScreenName() {
        return "Credit Card Failure";
    }

    @Override
    protected void removeAsListener() {
    }

    @Override
    public void disableButtons() {
        ProgressButton buttonConfirm = (ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase);
        // Only shows the spinner; enableButtons hides it and also re-enables the button.
        buttonConfirm.setShowProgressIndicator(true);
    }

    @Override
    public void enableButtons() {
        ProgressButton buttonConfirm = (ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase);
        buttonConfirm.setShowProgressIndicator(false);
        buttonConfirm.setEnabled(true);
    }
}
