/*
 * Shows a pending-subscription page: a loading view until the latest subscription is fetched, then
 * a message chosen by payment type. onActivityCreated registers this fragment as an event listener
 * on the session's subscription store manager and then asks that manager to fetch the
 * subscription. onEvent either renders the result through showPaymentStatus or shows the default
 * alert on failure. Close and back both finish the activity, and the progress hooks are empty.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LocalizedStrings;

public class PendingTransactionFragment extends ActivityBoundFragment<SubscriptionActivity> implements EventListener {

    // region Android lifecycle

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_pending_transaction, container, false);
    }

    /**
     * The observer is registered before fetchSubscription is called, so a result event cannot be
     * emitted before this fragment is listening.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a session the page stays as inflated, with no listeners, no observer and no
        // fetch.
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        // start with loading...
        this.getView().findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
        this.getView().findViewById(R.id.textViewPending).setVisibility(View.GONE);

        // close button
        this.getView().findViewById(R.id.buttonClose).setOnClickListener(this::onCloseClicked);

        // imprint
        final TextView textViewImprint = (TextView) this.getView().findViewById(R.id.textViewImprint);
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        textViewImprint.setOnClickListener(this::onImprintClicked);

        // listen for subscription updates
        this.registerObserver(session.getSubscriptionStoreManager());

        // request updated status
        session.getSubscriptionStoreManager().fetchSubscription();
    }

    // endregion

    // region View events

    private void onCloseClicked(final View view) {
        this.getActivity().finish();
    }

    private void onImprintClicked(final View view) {
        this.startActivity(ImprintHelper.createImprintIntent());
    }

    /**
     * Back closes the store as Close does: the purchase is made, so there is no page to go back to.
     */
    @Override
    public boolean popChildFragment() {
        this.getActivity().finish();
        return true;
    }

    // endregion

    // region Display helpers

    private void showPaymentStatus(final UserSubscription subscription) {
        // Returns without touching the view when there is no session.
        final CyderixApplication app = CyderixApplication.getInstance();
        final SessionManager session = app.getUserSession();
        if (session == null) {
            return;
        }

        // update the copy to account for payment type, gender, etc
        final PaymentType paymentType = subscription.getPaymentType();
        final TextView textViewPending = (TextView) this.getView().findViewById(R.id.textViewPending);

        // Both direct-debit kinds share one message. LocalizedStrings chooses between each male
        // and female resource pair. Other payment types keep the layout's default text, which is
        // still revealed below.
        switch (paymentType) {
            case DIRECT_DEBIT:
            case SEPA_DIRECT_DEBIT:
                textViewPending.setText(LocalizedStrings.getGenderResId(
                        R.string.pending_subscription_direct_debit_male,
                        R.string.pending_subscription_direct_debit_female));
                break;
            case BANK_TRANSFER:
                textViewPending.setText(LocalizedStrings.getGenderResId(
                        R.string.pending_subscription_bank_transfer_male,
                        R.string.pending_subscription_bank_transfer_female));
                break;
            default:
                break;
        }

        // show the updated message and hide the loading layout
        this.getView().findViewById(R.id.textViewPending).setVisibility(View.VISIBLE);
        // Runs after the switch for every payment type, so any successful fetch ends the loading
        // state.
        this.getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
    }

    // endregion

    // region Events

    @Override
    public void onEvent(final Event event) {
        // Only the two subscription-get results are handled, and every other event type is
        // ignored. A completed event whose data is not a UserSubscription is also ignored, which
        // leaves the loading view on screen.
        if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_COMPLETED) {

            // the UserSubscription object has been populated with the latest value, lets update the UI
            if (event.getData() instanceof UserSubscription) {
                final UserSubscription subscription = (UserSubscription) event.getData();
                this.showPaymentStatus(subscription);
            }
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_FAILED) {
            // A failed fetch shows the base fragment's default alert and leaves the loading view
            // as it is.
            this.showDefaultAlert();
        }
    }

    // endregion

    // region Tracking

    @Override
    public String getTrackingName() {
        // A fixed name identifies this page in tracking.
        return "pending-transaction";
    }

    // endregion

    @Override
    public void showProgress() {

    }

    /**
     * This page has no progress indicator, so both hooks of the ActivityBoundFragment contract are
     * empty.
     */
    @Override
    public void hideProgress() {

    }
}
