package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.data.payments.CardType;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.util.CreditCardUtils;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Coins: the coin settings show the auto-refill package the server reports; turning auto-refill
 * off is sent and shown; a package picked in its place is sent as the auto-refill plan; a refused change
 * shows an alert and keeps the package picker open.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinSettingsFragmentTest {

    static String autoRenew(boolean on) {
        String coinPackage = "{\"id\":3,\"coin_count\":100,\"gross_amt\":{\"cdata\":\"$9.99\",\"value\":9.99}}";
        return "{\"timestamp\":1700000000,\"data\":{\"autorenew_status\":{\"num_coins\":100,\"has_purchased_coins\":true,"
                + "\"is_renew_enabled\":" + on + "},\"available_coin_package_list\":{\"list_item\":[{\"available_coin_package\":"
                + coinPackage + "}]},\"coin_package\":" + coinPackage + "}}";
    }

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":40"))
                .answer("store/coins/autorenew/get", autoRenew(true))
                .answer("store/coins/autorenew/set", autoRenew(false))
                .answer("store/payments/saved", "{\"timestamp\":1700000000,\"data\":{"
                        + "\"credit_card_set\":{\"credit_card\":[{\"card_type\":\"visa\",\"card_number\":\"4242\",\"card_year\":2040,\"card_month\":1,\"status\":99},"
                        + "{\"card_type\":\"visa\",\"card_number\":\"5555\",\"status\":1}]},"
                        + "\"direct_debit_account_set\":{\"direct_debit_account\":[]},"
                        + "\"sepa_direct_debit_account_set\":{\"sepa_direct_debit_account\":[]}}}")
                .start();
        Sessions.logIn(server);
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getCoinStoreManager().getAutoRenewStatus() != null
                && !CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getCreditCards().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the coin settings, shows the package picker, picks "turn off" (or else the package) and saves. */
    private FragmentActivity pickAndSave(boolean turnOff) {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Coins), CoinSettingsFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRefillOn).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.textViewCurrentPackage)).getText().toString()
                .startsWith(activity.getString(R.string.Auto_Refill_Package)));
        // the label and the package stand apart ("Auto refill package100 coins for ...")
        assertTrue(((TextView) activity.findViewById(R.id.textViewCurrentPackage)).getText().toString().matches("Auto refill package\\W+100 coins for \\$9\\.99"));

        activity.findViewById(R.id.textViewAutoRefillUpdate).performClick();
        RadioGroup packages = activity.findViewById(R.id.radioGroupPackages);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRefillPackages).getVisibility());
        ((RadioButton) packages.getChildAt(turnOff ? packages.getChildCount() - 1 : 0)).performClick();
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.buttonSave, R.id.buttonRefillOn, R.id.buttonBuy,
                R.id.buttonBuyGray, R.id.buttonBuyGreen, R.id.buttonAddPayment);
        assertNotNull(((ImageView) activity.findViewById(R.id.imageToolTip)).getDrawable());
        activity.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("store/coins/autorenew/set");
        return activity;
    }

    /** Turned sideways, a refill package and Save can be reached and turning auto-refill off is saved (the page did not scroll: Save was 0 px high). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w731dp-h411dp-land")
    public void turnedSidewaysTheRefillsSaveIsReached() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Coins), CoinSettingsFragment.class);
        Sessions.tapScrolledTo(activity.findViewById(R.id.textViewAutoRefillUpdate));
        RadioGroup packages = activity.findViewById(R.id.radioGroupPackages);
        Sessions.tapScrolledTo(packages.getChildAt(packages.getChildCount() - 1));
        Sessions.tapScrolledTo(activity.findViewById(R.id.buttonSave));
        server.awaitCall("store/coins/autorenew/set");
        assertEquals("0", server.calls("store/coins/autorenew/set").get(0).params.get("auto_renew"));
    }

    /** The coins tooltip lists its lines one under another (they stood in a row, the first taking all the width). */
    @Test
    public void theCoinsTooltipShowsEachLine() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Coins), CoinSettingsFragment.class);
        activity.findViewById(R.id.imageToolTip).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = OneInboxActionsTest.layOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ViewGroup lines = dialog.findViewById(R.id.layoutMessageContainer);
        assertEquals(4, lines.getChildCount());
        // each line names what the coins buy (they read "Bullet coins carousel" and the like)
        assertEquals(Arrays.asList("Carousel", "Boost", "Delivery confirmation", "And more"), StoreActivitiesTest.texts(lines));
        MaterialCarouselPlayFragmentTest.assertApart(lines.getChildAt(0), lines.getChildAt(1), lines.getChildAt(2), lines.getChildAt(3));
        // Close sits under the words, not at the screen's foot (two bare views stretched the dialog to the screen's height)
        assertTrue(MaterialCarouselPlayFragmentTest.onScreen(dialog.findViewById(android.R.id.button3)).top < 400);
    }

    /**
     * Turn off is sent as turning auto-refill off when the id a view is given next is the package's (3): the button took
     * that generated id, so Save found the package under it and sent it as the refill plan, auto-refill left on.
     */
    @Test
    public void turnOffIsSentAsOffWhenTheNextGeneratedIdIsAPackages() {
        AtomicInteger nextId = ReflectionHelpers.getStaticField(View.class, "sNextGeneratedId");
        int later = nextId.getAndSet(3);
        try {
            FragmentActivity activity = pickAndSave(true);
            RpcServer.await(() -> activity.findViewById(R.id.layoutRefillOff).getVisibility() == View.VISIBLE);
            assertEquals("0", server.calls("store/coins/autorenew/set").get(0).params.get("auto_renew"));
            assertEquals(View.GONE, activity.findViewById(R.id.layoutRefillOn).getVisibility());
        } finally {
            // the later tests' views are given ids past any given before
            nextId.set(Math.max(later, nextId.get()));
        }
    }

    @Test
    public void aRefusedChangeShowsAnAlertAndKeepsThePicker() {
        server.answer("store/coins/autorenew/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\",\"code\":\"failed\",\"cdata\":\"no\"}}");
        FragmentActivity activity = pickAndSave(true);
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRefillOn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRefillPackages).getVisibility());
        assertFalse(((ProgressButton) activity.findViewById(R.id.buttonSave)).getShowProgressIndicator());
    }

    @Test
    public void aPickedPackageIsSetAsTheAutoRefill() {
        server.answer("store/coins/autorenew/set", autoRenew(true));
        FragmentActivity activity = pickAndSave(false);
        RpcServer.await(() -> activity.findViewById(R.id.layoutRefillPackages).getVisibility() != View.VISIBLE);

        assertEquals("1", server.calls("store/coins/autorenew/set").get(0).params.get("auto_renew"));
        assertEquals("3", server.calls("store/coins/autorenew/set").get(0).params.get("plan_id"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRefillOn).getVisibility());
    }

    /** A pick left by Cancel is not what Update shows next: the picker opens on the package in force (it kept Turn off ticked). */
    @Test
    public void updateAfterCancelShowsThePackageInForce() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Coins), CoinSettingsFragment.class);
        RadioGroup packages = activity.findViewById(R.id.radioGroupPackages);
        activity.findViewById(R.id.textViewAutoRefillUpdate).performClick();
        ((RadioButton) packages.getChildAt(packages.getChildCount() - 1)).performClick();
        activity.findViewById(R.id.textViewAutoRefillUpdate).performClick();

        activity.findViewById(R.id.textViewAutoRefillUpdate).performClick();
        assertEquals(3, packages.getCheckedRadioButtonId());
    }

    /** Auto-refill turned off is turned on again with Turn on, and the refill package shows. */
    @Test
    public void autoRefillTurnedOffIsTurnedOnAgain() {
        FragmentActivity activity = pickAndSave(true);
        RpcServer.await(() -> activity.findViewById(R.id.layoutRefillOff).getVisibility() == View.VISIBLE);

        // Its buttons show their words (the written layout's were empty views).
        List<String> texts = StoreActivitiesTest.texts(activity.findViewById(R.id.layoutCoins));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Turn on", "Buy coins", "Add new card")));
        // Of the two saved cards the preferred one is listed, across the screen (the list laid it in a row, a sliver wide).
        ViewGroup cards = OneInboxActionsTest.layOut(activity.getWindow().getDecorView()).findViewById(R.id.layoutPaymentsList);
        assertEquals(1, cards.getChildCount());
        View card = SettingsFragmentTest.rowWithText(cards, CreditCardUtils.formatCardNumber("4242", 'X', CardType.VISA));
        assertEquals(cards.getWidth(), card.getWidth());

        server.answer("store/coins/autorenew/set", autoRenew(true));
        activity.findViewById(R.id.buttonRefillOn).performClick();
        RpcServer.await(() -> server.calls("store/coins/autorenew/set").size() == 2
                && activity.findViewById(R.id.layoutRefillOn).getVisibility() == View.VISIBLE);
        assertEquals("1", server.calls("store/coins/autorenew/set").get(1).params.get("auto_renew"));
    }

    /** A member with coins and no saved card is offered Buy coins, with room, and nothing to save (the bare benefits view took the page's height; Save stood with no picker). */
    @Test
    public void withCoinsAndNoSavedCardOnlyBuyCoinsIsOffered() {
        server.answer("store/payments/saved", "{\"timestamp\":1700000000,\"data\":{}}");
        CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().fetchSavedPayments();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getCreditCards().isEmpty());
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Coins), CoinSettingsFragment.class);
        assertEquals("[Buy coins]", offered(activity));
    }

    /** With auto-refill on, Buy coins is offered once (the written layout showed the no-card Buy coins under it), and not beside the picker's Save. */
    @Test
    public void withAutoRefillOnBuyCoinsIsOfferedOnce() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Coins), CoinSettingsFragment.class);
        assertEquals("[Buy coins]", offered(activity));
        activity.findViewById(R.id.textViewAutoRefillUpdate).performClick();
        assertEquals("[Save]", offered(activity));
    }

    /** Buy coins opens the coin store, from the settings. */
    @Test
    public void buyCoinsOpensTheCoinStore() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Coins), CoinSettingsFragment.class);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        View buy = java.util.stream.Stream.of(R.id.buttonBuyGray, R.id.buttonBuyGreen).map(id -> activity.<View>findViewById(id))
                .filter(View::isShown).findFirst().get();
        android.content.Intent store = StoreActivitiesTest.launched(() -> Sessions.tapScrolledTo(buy));
        assertEquals(com.cyderix.cyderix.ui.activities.CoinStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(com.cyderix.cyderix.data.payments.UpsellPlacement.SETTINGS,
                store.getSerializableExtra(com.cyderix.cyderix.data.payments.UpsellPlacement.class.getCanonicalName()));
    }

    /** The words of Save and the Buy coins buttons the laid-out screen shows. */
    private static String offered(FragmentActivity activity) {
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        List<String> offered = new java.util.ArrayList<>();
        for (int id : new int[] {R.id.buttonSave, R.id.buttonBuyGray, R.id.buttonBuyGreen}) {
            TextView button = activity.findViewById(id);
            if (button.isShown() && button.getHeight() > 0) {
                offered.add(button.getText().toString());
            }
        }
        return offered.toString();
    }
}
