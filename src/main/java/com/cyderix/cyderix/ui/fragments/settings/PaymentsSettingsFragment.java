/*
 * Shows the user's saved payment methods and a paged purchase history on a settings screen, with
 * buttons that open the payments and add-payment pages in WebViewActivity. onCreateView builds the
 * method list from the session's payment method manager, registers on that manager and starts a
 * history fetch. The result arrives later in onEvent, which fills the history list or hides it.
 * PaymentHistoryAdapter turns each history entry into a row with its date and the localized terms
 * of the plan or coin package bought.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.CoinPackage;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.DirectDebitAccount;
import com.cyderix.cyderix.data.objects.json.PurchaseHistoryEvent;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.PaymentsListView;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentsSettingsFragment extends BaseEditFragment implements EventListener {

    /**
     * Builds the payments page address by appending "/settings/payments" to the touch URL from
     * NetworkSettings; the list's update click opens it in WebViewActivity.
     */
    public static String getPaymentsUrl() {
        return NetworkSettings.getInstance().getTouchUrl() + "/settings/payments";
    }

    /**
     * Same base as getPaymentsUrl with "/settings/payments/add"; the add-payment button opens it.
     */
    public static String getAddPaymentUrl() {
        return NetworkSettings.getInstance().getTouchUrl() + "/settings/payments/add";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payments_settings_fragment , container, false);

        // Without a user session the inflated layout is returned as is: no observer is registered,
        // no history fetch starts and no click listeners or accounts are set.
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return rootView;
        }

        // Receive purchase history events from the store manager
        registerObserver(session.getPaymentMethodManager());

        // Clearing before fetchNext drops entries kept from an earlier fetch, so the history shown
        // is built from what is fetched after this point.
        session.getPaymentMethodManager().getPaymentHistory().clear();
        session.getPaymentMethodManager().getPaymentHistory().fetchNext();

        PaymentsListView paymentsList = (PaymentsListView) rootView.findViewById(R.id.layoutPaymentsList);
        paymentsList.setDividerHeight(ViewUtils.dpToPx(1));
        paymentsList.setDividerResId(R.color.gray);
        // Each payment row's update action opens the payments page, not the add page.
        paymentsList.setUpdateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPaymentsPage(v);
            }
        });

        AccountList<CreditCard> creditCards = session.getPaymentMethodManager().getCreditCards();
        AccountList<DirectDebitAccount> directDebitAccounts = session.getPaymentMethodManager().getDirectDebitAccounts();

        // Credit cards come first, then direct debit accounts, in one untyped list. For example,
        // two cards and one debit account give a list of three with the account last.
        ArrayList<Object> accounts = new ArrayList<Object>();
        accounts.addAll(creditCards);
        accounts.addAll(directDebitAccounts);
        
        rootView.findViewById(R.id.buttonAddPayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddPaymentPage(v);
            }
        });

        TextView paymentMethodTitle = (TextView)rootView.findViewById(R.id.textViewPaymentMethodTitle);
        // With no saved method, the list and add button are hidden. The title then shows a
        // no-saved-payments text, which LocalizedStrings.getGenderResId picks from the male and
        // female variants.
        if (accounts.size() == 0) {
            rootView.findViewById(R.id.layoutPaymentsList).setVisibility(View.GONE);
            rootView.findViewById(R.id.buttonAddPayment).setVisibility(View.GONE);

            paymentMethodTitle.setText(LocalizedStrings.getGenderResId(
                    R.string.no_saved_payments_male,
                    R.string.no_saved_payments_female
            ));
        } else {
            // Both views are set visible explicitly rather than relying on the layout, and only
            // this branch passes the accounts to the list.
            rootView.findViewById(R.id.layoutPaymentsList).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.buttonAddPayment).setVisibility(View.VISIBLE);

            paymentMethodTitle.setText(R.string.payment_methods);
            paymentsList.setPayments(accounts);
        }

        // Set "More" button on-click listener.
        TextView moreButton = (TextView) rootView.findViewById(R.id.textViewMore);
        // The "More" button fetches the next page of the history (or the first again after a
        // failed fetch).
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClicked(view);
            }
        });

        return rootView;
    }

    private void openPaymentsPage(View v) {
        startActivity(WebViewActivity.createIntent( getActivity() , PaymentsSettingsFragment.getPaymentsUrl() , true ));
    }

    private void openAddPaymentPage(View v) {
        startActivity(WebViewActivity.createIntent( getActivity() , PaymentsSettingsFragment.getAddPaymentUrl() , true ));
    }

    /**
     * Static because it reaches the session only through CyderixApplication; a null session makes
     * the click do nothing. Each call asks for one more page, and its result comes back through
     * onEvent.
     */
    private static void onCancelClicked(View view) {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session != null) {
            session.getPaymentMethodManager().getPaymentHistory().fetchNext();
        }
    }

    @Override
    public String getResult() {
        // Returns the same localized title as getSectionTitle.
        return getSectionTitle();
    }

    @Override
    protected String getSectionTitle() {
        return getString(R.string.Payments);
    }

    @Override
    public void onEvent(Event event) {
        // Completion hides the loading layout before deciding what to show; the session is read
        // again because this runs after onCreateView returned.
        if (event.getType() == EventType.STORE_PAYMENTS_HISTORY_GET_COMPLETED) {
            final SessionManager session = CyderixApplication.getInstance().getUserSession();
            if (session == null) {
                return;
            }

            View rootView = getView();
            rootView.findViewById(R.id.layoutLoading).setVisibility(View.GONE);

            // A non-empty history is bound through a new adapter over the manager's live history
            // list, so the rows reflect every page fetched so far.
            if (session.getPaymentMethodManager().getPaymentHistory().size() > 0) {
                AdapterLinearLayout adapterLinearLayout = (AdapterLinearLayout) getView().findViewById(R.id.listPaymentHistory);
                adapterLinearLayout.setDividerHeight(ViewUtils.dpToPx(1));
                adapterLinearLayout.setDividerResId(R.color.gray);

                PaymentHistoryAdapter adapter = new PaymentHistoryAdapter(session.getPaymentMethodManager().getPaymentHistory());
                adapterLinearLayout.setAdapter(adapter);

                // More stays visible only while canLoadMore reports further pages; otherwise it
                // becomes INVISIBLE, keeping its space in the layout.
                if (session.getPaymentMethodManager().getPaymentHistory().canLoadMore()) {
                    getView().findViewById(R.id.textViewMore).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.textViewMore).setVisibility(View.INVISIBLE);
                }
            } else {
                // An empty history hides the whole history section, not just the list.
                getView().findViewById(R.id.layoutPaymentHistory).setVisibility(View.GONE);
            }
        } else if (event.getType() == EventType.STORE_PAYMENTS_HISTORY_GET_FAILED) {
            // On failure only the default alert is shown; the loading layout keeps its current
            // visibility.
            showDefaultAlert();
        }
    }

    @Override
    public String getTrackingName() {
        return "settings - payments";
    }

    /**
     * Reads the list passed in directly, with no copy, so the count and rows follow its contents
     * each time the layout asks.
     */
    private class PaymentHistoryAdapter extends BaseAdapter {

        private List<PurchaseHistoryEvent> events;

        @Override
        public Object getItem(int position) {
            return getEvent(position);
        }

        public PaymentHistoryAdapter(List<PurchaseHistoryEvent> events) {
            this.events = events;
        }

        @Override
        public int getCount() {
            return events.size();
        }

        public PurchaseHistoryEvent getEvent(int i) {
            return events.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated from payment_history_line_item for each position; with no
            // session the row keeps its layout defaults.
            LayoutInflater layoutInflater = PaymentsSettingsFragment.this.getActivity().getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.payment_history_line_item, null);
            SessionManager session = CyderixApplication.getInstance().getUserSession();
            if (session == null) {
                return view;
            }

            PurchaseHistoryEvent event = getEvent(position);
            TextView textViewDate = (TextView) view.findViewById(R.id.textViewDate);
            // The event timestamp is read as a long and formatted by TimeUtils.formatLongDate.
            textViewDate.setText(TimeUtils.formatLongDate(event.getTimeStamp().longValue()));

            TextView textViewMain = (TextView) view.findViewById(R.id.textViewMain);

            // Subscriptions are looked up in the history's subscription plans and coin purchases
            // in its coin packages, both by the event id as an int. When the lookup gives null, or
            // for any other service type, the main text stays as in the layout.
            switch (event.getServiceType()) {
                case SUBSCRIPTION:
                    SubscriptionPlan subscriptionPlan = (SubscriptionPlan) session.getPaymentMethodManager().getPaymentHistory().getSubscriptionPlans().get(event.getId().intValue());

                    if (subscriptionPlan != null) {
                        textViewMain.setText(subscriptionPlan.getLocalizedTerms());
                    }
                    break;

                case COINS:
                    CoinPackage coinPackage = (CoinPackage) session.getPaymentMethodManager().getPaymentHistory().getCoinPackages().get(event.getId().intValue());

                    if (coinPackage != null) {
                        textViewMain.setText(coinPackage.getLocalizedTerms());
                    }
                    break;

                default:
                    break;
            }

            return view;
        }
    }
}
