/*
 * Shows the credit card failure screen of the subscription flow and lets the user retry with a new
 * card. onCreateView fills gendered texts and wires the change, close and confirm controls, but
 * only when a session exists. onActivityCreated then embeds a StoreCreditCardSelectionFragment
 * with the same arguments plus a flag that hides saved cards, and records an insufficient-funds
 * analytics event. Confirm checks the embedded form and passes its purchase data to the activity's
 * retryCreditCardPurchase. disableButtons and enableButtons switch the confirm button's progress
 * state.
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
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.Analytics;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class StoreCreditCardFailFragment extends AbstractStoreFragment<SubscriptionActivity> {


    /**
     * The embedded card form, assigned in onActivityCreated, which runs after onCreateView has set
     * up the confirm listener that uses it.
     */
    private StoreCreditCardSelectionFragment paymentFragment;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.store_card_failure);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {

            // Any gender other than MALE gets the female strings.
            if (session.getUser().getGender() == Gender.MALE) {
                ((TextView) root.findViewById(R.id.textViewChange)).setText(getString(R.string.change_payment_method_male));
                ((TextView) root.findViewById(R.id.textViewUpdate)).setText(getString(R.string.update_payment_info_male));
                ((TextView) root.findViewById(R.id.textViewFailed)).setText(getString(R.string.payment_failed_male));
            } else {
                ((TextView) root.findViewById(R.id.textViewChange)).setText(getString(R.string.change_payment_method_female));
                ((TextView) root.findViewById(R.id.textViewUpdate)).setText(getString(R.string.update_payment_info_female));
                ((TextView) root.findViewById(R.id.textViewFailed)).setText(getString(R.string.payment_failed_female));
            }

            root.findViewById(R.id.textViewChange).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    SubscriptionActivity activity = getStoreActivity();
                    if (activity != null) {
                        activity.showSubscriptionPlans();
                    }
                }
            });

            root.findViewById(R.id.textViewClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    getSupportActivity().finish();
                }
            });

            ProgressButton confirmButton = (ProgressButton) root.findViewById(R.id.buttonConfirmPurchase);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // When the form is invalid its errors are shown and nothing is sent. When it
                    // is valid, a new StorePurchaseData is filled by the form and handed to the
                    // activity, or dropped if no store activity is attached.
                    if (paymentFragment.doesFormHaveErrors()) {
                        paymentFragment.showFormErrors();
                    } else {
                        StorePurchaseData storePurchaseData = new StorePurchaseData();
                        paymentFragment.addPurchaseData(storePurchaseData);

                        SubscriptionActivity activity = getStoreActivity();
                        if (activity != null) {
                            activity.retryCreditCardPurchase(storePurchaseData);
                        }
                    }
                }
            });

        }
        return root;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments are copied into a new Bundle, so the flag is added without changing this
        // fragment's own arguments.
        Bundle args = new Bundle();
        args.putAll(getArguments());
        args.putBoolean(StoreCreditCardSelectionFragment.EXTRA_HIDE_SAVED_CARDS, true);

        paymentFragment = new StoreCreditCardSelectionFragment();
        paymentFragment.setArguments(args);

        // The child fragment goes into the layoutPaymentContent container of the view built in
        // onCreateView.
        setMainChildFragment(R.id.layoutPaymentContent, paymentFragment);

        // The analytics event needs the activity's entry point, so it is skipped when no store
        // activity is attached.
        if (getStoreActivity() != null) {
            StoreHiveEventBuilder hiveEventBuilder = new StoreHiveEventBuilder().setHiveEventId(AnalyticsEventId.SubscriptionInsufficientFunds)
                    .setEntryPoint(getStoreActivity().getEntryPoint()).setPaymentType(PaymentType.CREDIT_CARD);
            Analytics.getSharedInstance().trackHiveEvent(hiveEventBuilder);
        }
    }


    @Override
    public void disableButtons() {
        ProgressButton confirmButton = (ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase);
        confirmButton.setShowProgressIndicator(true);
    }

    @Override
    public void enableButtons() {
        // Besides hiding the progress indicator, the button is explicitly enabled again.
        ProgressButton confirmButton = (ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase);
        confirmButton.setShowProgressIndicator(false);
        confirmButton.setEnabled(true);
    }

    @Override
    protected String getScreenName() {
        return "Credit Card Failure";
    }

    @Override
    protected void removeAsListener() {
    }
}
