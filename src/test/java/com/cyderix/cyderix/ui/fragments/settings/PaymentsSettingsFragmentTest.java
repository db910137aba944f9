package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.CardType;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.util.CreditCardUtils;
import com.cyderix.cyderix.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 39e, payments: the saved card the server holds is listed, and the purchase history is fetched and shown. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsSettingsFragmentTest {

    private static final long PURCHASED = 1695000000L;

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("store/payments/saved", "{\"timestamp\":1700000000,\"data\":{"
                        + "\"credit_card_set\":{\"credit_card\":[{\"card_type\":\"visa\",\"card_number\":\"4242\",\"account_hash\":\"h1\","
                        + "\"card_year\":2040,\"card_month\":1,\"status\":1}]},"
                        + "\"direct_debit_account_set\":{\"direct_debit_account\":[]},"
                        + "\"sepa_direct_debit_account_set\":{\"sepa_direct_debit_account\":[]}}}")
                .answer("store/payments/history/get", "{\"timestamp\":1700000000,\"data\":{"
                        + "\"purchase_history_event_list\":{\"list_item\":[{\"sort_key\":\"k1\",\"purchase_history_event\":"
                        + "{\"timestamp\":" + PURCHASED + ",\"id\":9,\"event_type\":\"subscription\"}}]},"
                        + "\"coin_package_set\":{\"coin_package\":[]},\"plan_set\":{\"plan\":[]}}}")
                .start();
        Sessions.logIn(server);
        RpcServer.await(() -> !server.calls("store/payments/saved").isEmpty()
                && !com.cyderix.cyderix.CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getCreditCards().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSavedCardAndThePurchaseHistoryAreShown() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Payments), PaymentsSettingsFragment.class);
        server.awaitCall("store/payments/history/get");
        RpcServer.await(() -> activity.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);

        View payments = activity.findViewById(R.id.layoutPaymentsList);
        assertEquals(View.VISIBLE, payments.getVisibility());
        assertNotNull(SettingsFragmentTest.rowWithText(payments, CreditCardUtils.formatCardNumber("4242", 'X', CardType.VISA)));
        assertNotNull(SettingsFragmentTest.rowWithText(activity.findViewById(R.id.listPaymentHistory), TimeUtils.formatLongDate(PURCHASED)));
    }
}
