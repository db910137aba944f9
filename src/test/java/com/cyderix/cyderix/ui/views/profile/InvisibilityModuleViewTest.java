package com.cyderix.cyderix.ui.views.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.profile.OtherProfileTest;
import com.cyderix.cyderix.ui.fragments.invisibilitypromo.PurchaseDialogFactory;

import org.junit.After;
import org.junit.Test;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The own profile's invisibility button turns invisibility on, or offers it for sale to a user who cannot
 * pay; buying from the offer without the coins opens the coin store.
 */
@RunWith(RobolectricTestRunner.class)
public class InvisibilityModuleViewTest {

    static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":{\"guid\":\"" + Sessions.USER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"age\":30,\"sex\":\"f\",\"interested_in\":\"m\","
            + "\"location\":{\"city\":{\"cdata\":\"Austin\"},\"state\":{\"cdata\":\"Texas\",\"abbrev\":\"TX\"},"
            + "\"country\":{\"cdata\":\"United States\",\"iso\":\"US\"}},"
            + "\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p1\",\"original_id\":\"o1\",\"is_primary\":true,"
            + "\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}}},\"user_pending\":{}}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Logs in with the given invisibility/get cost (the session's coin count is 0) and opens the own profile. */
    private MainActivityV2 openOwnProfile(int cost) throws Exception {
        server.answer("profile/me/get_v42", PROFILE_ME)
                .answer("invisibility/get", "{\"timestamp\":1700000000,\"data\":{\"is_invisible\":false,"
                        + "\"invisibility_activation_cost\":" + cost + ",\"invisibility_period_validity_seconds\":3600}}")
                .start();
        Sessions.logIn(server);
        server.awaitCall("invisibility/get");
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchProfile(null);
        server.awaitCall("affinity/me/get");
        return main;
    }

    @Test
    public void anAffordableTapTurnsInvisibilityOnAndHidesTheButton() throws Exception {
        server.answer("invisibility/set", "{\"timestamp\":1700000000,\"data\":{\"time_to_invisibility_expiration\":3600}}");
        MainActivityV2 main = openOwnProfile(0);
        View module = main.findViewById(R.id.invisibilityProfileModuleView);
        View button = main.findViewById(R.id.linearLayoutButtonGoInvisible);
        RpcServer.await(() -> button.isShown());
        // the button says what it does (its written word read its name, "Invisibility title")
        assertEquals("Go invisible", ((TextView) button.findViewById(R.id.textViewGoInvisible)).getText().toString());
        button.performClick();
        // the button waits for the answer, then the module goes once invisible
        assertEquals(false, button.isEnabled());
        server.awaitCall("invisibility/set");
        RpcServer.await(() -> module.getVisibility() == View.GONE);
    }

    /**
     * Go invisible stays disabled while its purchase is out, though the own profile is fetched again meanwhile (as after a
     * photo upload); the rebound module enabled it, and a second tap bought invisibility a second time.
     */
    @Test
    public void goInvisibleStaysDisabledWhileItsPurchaseIsOut() throws Exception {
        MainActivityV2 main = openOwnProfile(0);
        View button = main.findViewById(R.id.linearLayoutButtonGoInvisible);
        RpcServer.await(() -> button.isShown());
        server.answer("invisibility/set", "{\"timestamp\":1700000000,\"data\":{\"time_to_invisibility_expiration\":3600}}")
                .hold("invisibility/set");
        button.performClick();
        server.awaitCall("invisibility/set");
        int fetches = server.calls("profile/me/get_v42").size();
        CyderixApplication.getInstance().getUserSession().getUserProfileManager().fetchOwnProfile();
        server.awaitTelling(() -> server.calls("profile/me/get_v42").size() > fetches);
        server.awaitCall("profile/me/get_v42");

        assertEquals(false, button.isEnabled());
        Sessions.tapScrolledTo(button);
        server.awaitCall("invisibility/set"); // half a second for a second purchase to go out
        assertEquals(1, server.calls("invisibility/set").size());
        server.release();
    }

    /** Invisibility bought brings at once the coins the server says are left (the count from before stayed until the next ping). */
    @Test
    public void boughtInvisibilityBringsTheCoinsLeft() throws Exception {
        server.answer("invisibility/set", "{\"timestamp\":1700000000,\"data\":{\"time_to_invisibility_expiration\":3600}}")
                .answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":40"));
        MainActivityV2 main = openOwnProfile(30);
        View button = main.findViewById(R.id.linearLayoutButtonGoInvisible);
        RpcServer.await(() -> button.isShown());
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":10"));
        button.performClick();
        server.awaitCall("invisibility/set");
        server.awaitCall("ping/get_v41"); // a second of looper time, well within the 60 s between pings
        assertEquals(10, (int) CyderixApplication.getInstance().getUserSession().getPing().getCoinCount());
    }

    @Test
    public void aServerRefusalForCoinsSendsTheUserToTheCoinStoreAndFreesTheButton() throws Exception {
        server.answer("invisibility/set", "{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                + "\"message\":{\"cdata\":\"Not enough coins\"},\"error\":{\"type\":\"insufficient_coins\",\"param\":\"\"}}}");
        MainActivityV2 main = openOwnProfile(0);
        View button = main.findViewById(R.id.linearLayoutButtonGoInvisible);
        RpcServer.await(() -> button.isShown());
        button.performClick();
        server.awaitCall("invisibility/set");
        // the refusal's answer opens the store: the latest started activity is the store once it is handled
        RpcServer.await(() -> button.isEnabled() && shadowOf(main).peekNextStartedActivity() != null
                && CoinStoreActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CoinStoreActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Any other refusal shows the server's message and gives the button back; the module stays. */
    @Test
    public void anOtherRefusalShowsTheServersMessageAndFreesTheButton() throws Exception {
        server.answer("invisibility/set", "{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                + "\"message\":{\"cdata\":\"Invisibility is not available now\"},\"error\":{\"type\":\"unavailable\",\"param\":\"\"}}}");
        MainActivityV2 main = openOwnProfile(0);
        View module = main.findViewById(R.id.invisibilityProfileModuleView);
        View button = main.findViewById(R.id.linearLayoutButtonGoInvisible);
        RpcServer.await(() -> button.isShown());
        button.performClick();
        server.awaitCall("invisibility/set");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Invisibility is not available now"));
        assertTrue(button.isEnabled());
        assertEquals(View.VISIBLE, module.getVisibility());
    }

    /** A user the server finds ineligible loses the module, and the invisibility state is asked for again. */
    @Test
    public void anIneligibleRefusalHidesTheModuleAndFetchesTheStateAgain() throws Exception {
        server.answer("invisibility/set", "{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                + "\"message\":{\"cdata\":\"Not eligible\"},\"error\":{\"type\":\"ineligible\",\"param\":\"\"}}}");
        MainActivityV2 main = openOwnProfile(0);
        View module = main.findViewById(R.id.invisibilityProfileModuleView);
        View button = main.findViewById(R.id.linearLayoutButtonGoInvisible);
        RpcServer.await(() -> button.isShown());
        int fetches = server.calls("invisibility/get").size();
        button.performClick();
        server.awaitCall("invisibility/set");
        // one fetch rides with the set; the refusal asks once more
        RpcServer.await(() -> module.getVisibility() == View.GONE && server.calls("invisibility/get").size() >= fetches + 2);
    }

    /** A subscriber whose config turns hide-and-seek on has that instead: the own profile shows no invisibility button. */
    @Test
    public void aSubscriberWithHideAndSeekIsNotOfferedInvisibility() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true")
                .replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m5268\":\"1\"}}"));
        MainActivityV2 main = openOwnProfile(0);
        View module = main.findViewById(R.id.invisibilityProfileModuleView);
        RpcServer.await(() -> module.getVisibility() == View.GONE);
    }

    @Test
    public void aUserWhoCannotPayIsOfferedInvisibilityWhoseRefusalOpensTheCoinStore() throws Exception {
        MainActivityV2 main = openOwnProfile(50);
        Fragment offer = openOffer(main);
        assertNotNull(offer);
        assertNotNull(offer.getView());
        assertTrue(server.calls("invisibility/set").isEmpty());

        // Buying from the offer asks the server, whose refusal for coins opens the coin store and closes the offer.
        server.answer("invisibility/set", "{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                + "\"message\":{\"cdata\":\"Not enough coins\"},\"error\":{\"type\":\"insufficient_coins\",\"param\":\"\"}}}");
        offer.getView().findViewById(R.id.goInvisibleButton).performClick();
        server.awaitCall("invisibility/set");
        RpcServer.await(() -> shadowOf(main).peekNextStartedActivity() != null
                && CoinStoreActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
        RpcServer.await(() -> find(main.getSupportFragmentManager(), PurchaseDialogFactory.class) == null);
        // one store (the offer and the module under it each opened one: closed, the second stood)
        int stores = 0;
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            stores += CoinStoreActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, stores);
    }

    /** On another member's profile the card tells how long one browses invisibly, right at one minute ("1 minutes"), and a tap on it offers invisibility. */
    @Test
    public void theCardOnAnotherProfileTellsItsMinutes() throws Exception {
        server.answer("profile/detailed/get_v42", OtherProfileTest.detailedV4(1)).answer("gift/user/get", OtherProfileTest.GIFTS)
                .answer("affinity/get", OtherProfileTest.INTERESTS).answer("search/get_v42", "{\"response\":{\"data\":{}}}")
                .answer("invisibility/get", "{\"timestamp\":1700000000,\"data\":{\"is_invisible\":false,"
                        + "\"invisibility_activation_cost\":10,\"invisibility_period_validity_seconds\":60}}")
                .start();
        Sessions.logIn(server);
        server.awaitCall("invisibility/get");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        OtherProfileTest.openProfileView(OtherProfileTest.OTHER_GUID);
        server.awaitTelling(() -> main.findViewById(R.id.card_invisibility) != null && main.findViewById(R.id.card_invisibility).isShown()
                && ((TextView) main.findViewById(R.id.text_cardSubTitle)).getText().length() > 0);
        assertEquals("Browse invisibly for 1 min.", ((TextView) main.findViewById(R.id.text_cardSubTitle)).getText().toString());
        // a tap on the card's words offers invisibility (the tappable card was an empty view 0 px high beside them)
        Sessions.tapScrolledTo(main.findViewById(R.id.text_cardAction));
        assertNotNull(find(main.getSupportFragmentManager(), PurchaseDialogFactory.class));
    }

    /** Taps Go invisible on the own profile's module: the offer to buy invisibility opens. */
    private static Fragment openOffer(MainActivityV2 main) {
        View button = main.findViewById(R.id.linearLayoutButtonGoInvisible);
        RpcServer.await(() -> button.isShown());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return find(main.getSupportFragmentManager(), PurchaseDialogFactory.class);
    }

    /** The offer refused as ineligible shows the server's message and gives its button back (it kept its spinner). */
    @Test
    public void anIneligibleRefusalOfTheOfferShowsTheMessageAndFreesItsButton() throws Exception {
        MainActivityV2 main = openOwnProfile(50);
        Fragment offer = openOffer(main);

        server.answer("invisibility/set", "{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                + "\"message\":{\"cdata\":\"Not eligible\"},\"error\":{\"type\":\"ineligible\",\"param\":\"\"}}}");
        View goInvisible = offer.getView().findViewById(R.id.goInvisibleButton);
        goInvisible.performClick();
        server.awaitCall("invisibility/set");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Not eligible"));
        assertTrue(goInvisible.isEnabled());
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
