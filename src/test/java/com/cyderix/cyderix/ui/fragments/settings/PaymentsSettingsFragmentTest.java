/*
 * Drives the payments settings screen under Robolectric against a local RpcServer. Saved payments
 * are fetched at login, and each test waits for that call, while the purchase history is fetched
 * when the screen opens through SettingsHub. Tests find rows by their formatted card numbers and
 * dates, lay the window out, and check spacing, widths, the Preferred label and the visibility of
 * the list, the notice and the Add button. They also tap More, which asks for the next history
 * page keyed by the last sort_key shown, tap Cancel and Add new card, and check that a reopened
 * screen lists the latest purchase while an older page is held.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.CardType;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.util.CreditCardUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Payments: the saved card the server holds is listed, and the purchase history is fetched and
 * shown; without saved payments a notice shows instead of the list, and a failed history shows an alert.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsSettingsFragmentTest {

    /**
     * PURCHASED is the later of the two purchase timestamps; rows are found by each one's
     * formatted long date.
     */
    private static final long PURCHASED = 1695000000L;
    private static final long EARLIER = 1690000000L;

    private final RpcServer server = new RpcServer();

    /**
     * All three saved-payment lists are empty.
     */
    private static final String NO_SAVED_PAYMENTS = "{\"timestamp\":1700000000,\"data\":{"
            + "\"credit_card_set\":{\"credit_card\":[]},"
            + "\"direct_debit_account_set\":{\"direct_debit_account\":[]},"
            + "\"sepa_direct_debit_account_set\":{\"sepa_direct_debit_account\":[]}}}";

    /**
     * Fills the empty card list with two Visa cards, 4242 and 5555, both status 1; the
     * preferred-card test changes only the last status, the one followed by "}]".
     */
    private static final String TWO_CARDS = NO_SAVED_PAYMENTS.replace("\"credit_card\":[]", "\"credit_card\":[{\"card_type\":\"visa\",\"card_number\":\"4242\","
            + "\"account_hash\":\"h1\",\"card_year\":2040,\"card_month\":1,\"status\":1},{\"card_type\":\"visa\",\"card_number\":\"5555\","
            + "\"account_hash\":\"h2\",\"card_year\":2041,\"card_month\":2,\"status\":1}]");

    /**
     * Two purchases, k1 at PURCHASED and k2 at EARLIER; has_more true lets More ask for another
     * page.
     */
    private static final String HISTORY = "{\"timestamp\":1700000000,\"data\":{"
            + "\"purchase_history_event_list\":{\"list_item\":[{\"sort_key\":\"k1\",\"purchase_history_event\":"
            + "{\"timestamp\":" + PURCHASED + ",\"id\":9,\"event_type\":\"subscription\"}},{\"sort_key\":\"k2\",\"purchase_history_event\":"
            + "{\"timestamp\":" + EARLIER + ",\"id\":8,\"event_type\":\"subscription\"}}]},"
            + "\"coin_package_set\":{\"coin_package\":[]},\"plan_set\":{\"plan\":[]},\"subset_info\":{\"has_more\":true}}}";

    @Before
    public void setUp() throws Exception {
        // Only the history answer is shared; each test gives its saved payments through logIn.
        server.answer("store/payments/history/get", HISTORY)
                .start();
    }

    /**
     * Registers the saved-payments answer, logs in, and returns once the saved-payments call has
     * been made.
     */
    private void logIn(String savedPayments) {
        server.answer("store/payments/saved", savedPayments);
        Sessions.logIn(server);
        RpcServer.await(() -> !server.calls("store/payments/saved").isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSavedCardAndThePurchaseHistoryAreShown() {
        logIn(TWO_CARDS);
        // The card list is built from the session's payment method manager, so the screen opens
        // only after the cards have arrived there.
        RpcServer.await(() -> !CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getCreditCards().isEmpty());
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Payments), PaymentsSettingsFragment.class);
        server.awaitCall("store/payments/history/get");
        // The hidden loading layout marks the history as shown.
        RpcServer.await(() -> activity.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);

        View payments = activity.findViewById(R.id.layoutPaymentsList);
        assertEquals(View.VISIBLE, payments.getVisibility());
        assertEquals("Add new card", ((TextView) activity.findViewById(R.id.buttonAddPayment)).getText().toString());
        // laid out, the two saved cards and the two purchases stand one under the other across the screen (the
        // lists laid them in a row, each a sliver wide)
        View history = activity.findViewById(R.id.listPaymentHistory);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        // First the two card rows, then the two purchase rows; each pair must stand apart and span
        // the full width of the payments list.
        for (View[] rows : new View[][] {
                {SettingsFragmentTest.rowWithText(payments, CreditCardUtils.formatCardNumber("4242", 'X', CardType.VISA)),
                        SettingsFragmentTest.rowWithText(payments, CreditCardUtils.formatCardNumber("5555", 'X', CardType.VISA))},
                {SettingsFragmentTest.rowWithText(history, TimeUtils.formatLongDate(PURCHASED)),
                        SettingsFragmentTest.rowWithText(history, TimeUtils.formatLongDate(EARLIER))}}) {
            MaterialCarouselPlayFragmentTest.assertApart(rows);
            assertEquals(payments.getWidth(), rows[0].getWidth());
            assertEquals(payments.getWidth(), rows[1].getWidth());
        }
        // More asks for the page after the last purchase shown (it fetched only while nothing had loaded)
        activity.findViewById(R.id.textViewMore).performClick();
        // More sends a second history call whose subset_pivot is k2, the sort_key of the last
        // purchase shown.
        RpcServer.await(() -> server.calls("store/payments/history/get").size() == 2);
        assertEquals("k2", server.calls("store/payments/history/get").get(1).params.get("subset_pivot"));
    }

    /** Add new card opens the add-payment page. */
    @Test
    public void addNewCardOpensTheAddPaymentPage() {
        logIn(TWO_CARDS);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Payments), PaymentsSettingsFragment.class);
        server.awaitCall("store/payments/history/get");
        Sessions.tapScrolledTo(activity.findViewById(R.id.buttonAddPayment));
        // Add new card starts a WebViewActivity whose EXTRA_URL is the fragment's add-payment URL.
        android.content.Intent page = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.cyderix.cyderix.ui.activities.WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PaymentsSettingsFragment.getAddPaymentUrl(), page.getStringExtra(com.cyderix.cyderix.ui.activities.WebViewActivity.EXTRA_URL));
    }

    /**
     * Of two saved cards, the member sees which one is preferred: the second, preferred, says so and the first does not
     * (the written row's Preferred, which the list shows only when it holds more than one card, was a bare view, with no
     * words and no height).
     */
    @Test
    public void ofTwoSavedCardsThePreferredOneSaysSo() {
        // Only the second card's status becomes 99, and only that card must show Preferred.
        logIn(TWO_CARDS.replace("\"status\":1}]", "\"status\":99}]"));
        RpcServer.await(() -> !CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getCreditCards().isEmpty());
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Payments), PaymentsSettingsFragment.class);
        server.awaitCall("store/payments/history/get");

        View payments = activity.findViewById(R.id.layoutPaymentsList);
        // rowWithText returns the matching text view; its parent is the card row searched for the
        // Preferred label.
        View first = (View) SettingsFragmentTest.rowWithText(payments, CreditCardUtils.formatCardNumber("4242", 'X', CardType.VISA)).getParent();
        View second = (View) SettingsFragmentTest.rowWithText(payments, CreditCardUtils.formatCardNumber("5555", 'X', CardType.VISA)).getParent();
        assertFalse(first.findViewById(R.id.textViewPreferred).isShown());
        View preferred = second.findViewById(R.id.textViewPreferred);
        assertTrue(preferred.isShown() && preferred.getHeight() > 0);
        FunnelLoginTest.assertWorded(second, R.id.textViewPreferred);
    }

    /**
     * With two saved cards and eight purchases, a member reaches the page's More and Cancel with real taps, scrolling to
     * them: the written page did not scroll, its bare history view took the height left under the list, and Cancel was a
     * bare view, with no words and no height.
     */
    @Test
    public void moreAndCancelAreTappedUnderTheSavedCards() {
        // Eight purchases, k1 to k8, each 86400 earlier than the last: k1 at PURCHASED-86400, k8
        // at PURCHASED-691200.
        StringBuilder purchases = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            purchases.append(i > 1 ? "," : "").append("{\"sort_key\":\"k").append(i).append("\",\"purchase_history_event\":{\"timestamp\":")
                    .append(PURCHASED - i * 86400L).append(",\"id\":").append(i).append(",\"event_type\":\"subscription\"}}");
        }
        server.answer("store/payments/history/get", "{\"timestamp\":1700000000,\"data\":{\"purchase_history_event_list\":{\"list_item\":["
                + purchases + "]},\"coin_package_set\":{\"coin_package\":[]},\"plan_set\":{\"plan\":[]},\"subset_info\":{\"has_more\":true}}}");
        logIn(TWO_CARDS);
        RpcServer.await(() -> !CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getCreditCards().isEmpty());
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Payments), PaymentsSettingsFragment.class);
        server.awaitCall("store/payments/history/get");
        RpcServer.await(() -> activity.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);

        // More lies below the saved cards and the eight purchases, so it is scrolled to before the
        // tap; the second history call shows it was reached.
        Sessions.tapScrolledTo(activity.findViewById(R.id.textViewMore));
        RpcServer.await(() -> server.calls("store/payments/history/get").size() == 2);
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.textViewCancel);
        Sessions.tapScrolledTo(activity.findViewById(R.id.textViewCancel));
        // Cancel finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * Payments opened again while More's page is out starts over from the latest purchase: the new screen's fetch was
     * dropped for the one out, whose later page then filled the emptied history alone.
     */
    @Test
    public void paymentsOpenedAgainWhileMoreIsOutListTheLatestPurchase() {
        // No saved cards here, so only the history stands on the screen.
        logIn(NO_SAVED_PAYMENTS);
        FragmentActivity first = SettingsHub.open(Sessions.launcher.getString(R.string.Payments), PaymentsSettingsFragment.class);
        RpcServer.await(() -> first.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
        // The next page, k3 alone with has_more false, is held, so More's call stays out.
        server.answer("store/payments/history/get", "{\"timestamp\":1700000000,\"data\":{\"purchase_history_event_list\":{\"list_item\":["
                + "{\"sort_key\":\"k3\",\"purchase_history_event\":{\"timestamp\":1680000000,\"id\":7,\"event_type\":\"subscription\"}}]},"
                + "\"coin_package_set\":{\"coin_package\":[]},\"plan_set\":{\"plan\":[]},\"subset_info\":{\"has_more\":false}}}")
                .hold("store/payments/history/get");
        Sessions.tapScrolledTo(first.findViewById(R.id.textViewMore));
        RpcServer.await(() -> server.calls("store/payments/history/get").size() == 2);
        // The reopened screen's fetch must get HISTORY, so it replaces the k3 page before hosting.
        server.answer("store/payments/history/get", HISTORY);
        FragmentActivity again = SettingsFragmentTest.host(PaymentsSettingsFragment.class);
        // Released only after the second screen is hosted, so the held page answers while the new
        // screen is loading.
        server.release();
        RpcServer.await(() -> again.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);

        // The new screen must list the latest purchase from HISTORY.
        assertNotNull(SettingsFragmentTest.rowWithText(again.findViewById(R.id.listPaymentHistory), TimeUtils.formatLongDate(PURCHASED)));
    }

    @Test
    public void withoutSavedPaymentsTheNoticeShowsAndAFailedHistoryAnAlert() {
        // The history fails with a store error carrying cdata.
        server.answer("store/payments/history/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\",\"code\":\"failed\",\"cdata\":\"no\"}}");
        logIn(NO_SAVED_PAYMENTS);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Payments), PaymentsSettingsFragment.class);
        server.awaitCall("store/payments/history/get");
        // Any dialog counts as the failure alert.
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals(View.GONE, activity.findViewById(R.id.layoutPaymentsList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonAddPayment).getVisibility());
        // The title shows the no_saved_payments text picked for the member's gender through
        // LocalizedStrings.getGenderResId.
        assertEquals(activity.getString(LocalizedStrings.getGenderResId(R.string.no_saved_payments_male, R.string.no_saved_payments_female)),
                ((TextView) activity.findViewById(R.id.textViewPaymentMethodTitle)).getText().toString());
    }
}
