package com.cyderix.cyderix.ui.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.PrerequisiteType;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.EmailFlirtRestrictionFragment;
import com.cyderix.cyderix.ui.fragments.gift.GiftSendFragment;
import com.cyderix.cyderix.ui.views.profile.ProfileView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Gifts from another user's profile: the gift module's send button opens the gift picker over the
 * server's catalogue, and a picked gift goes out to the user (convo/send/flirt with its gift_id); a gift dearer
 * than the coins held opens the coin store without a send, and a refused send shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileGiftSendTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", ProfileFragmentTest.PROFILE_ME).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Opens Bea's profile screen, taps its send-a-gift button and picks the catalogue's one gift, of the given cost. */
    private void pickAGift(int cost) {
        pickAGift(cost, () -> { });
    }

    /** The same, running beforeTap once the picker shows its gift. */
    private void pickAGift(int cost, Runnable beforeTap) {
        server.answer("profile/detailed/get_v42", OtherProfileTest.detailedV4(1)).answer("gift/user/get", OtherProfileTest.GIFTS)
                .answer("affinity/get", OtherProfileTest.INTERESTS).answer("search/get_v42", "{\"response\":{\"data\":{}}}")
                .answer("gift/available/get", "{\"timestamp\":1700000000,\"available_gifts\":{\"gift\":[{\"id\":\"7\",\"cost\":" + cost
                        + ",\"count\":1,\"img\":[{\"size\":\"256x256\",\"src\":\"http://127.0.0.1/g7.png\"}]}]}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        OtherProfileTest.openProfileView(OtherProfileTest.OTHER_GUID);
        ProfileView[] profile = new ProfileView[1];
        server.awaitTelling(() -> (profile[0] = OtherProfileTest.find(main.getWindow().getDecorView(), ProfileView.class)) != null
                && "Bea".equals(((TextView) profile[0].findViewById(R.id.textViewDisplayNameValue)).getText().toString())
                && profile[0].findViewById(R.id.giftProfileModuleView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, profile[0].findViewById(R.id.button_sendGift).getVisibility());
        // the button names what it does (it was a button without a word)
        com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest.assertWorded(profile[0], R.id.button_sendGift);

        profile[0].findViewById(R.id.button_sendGift).performClick();
        GiftSendFragment[] picker = new GiftSendFragment[1];
        server.awaitTelling(() -> (picker[0] = find(main.getSupportFragmentManager(), GiftSendFragment.class)) != null && picker[0].getView() != null);
        server.awaitCall("gift/available/get");
        RecyclerView grid = OtherProfileTest.find(picker[0].getView(), RecyclerView.class);
        server.awaitTelling(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 1);
        // lay the grid out so that its cell is there to tap
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);
        beforeTap.run();
        grid.getChildAt(0).performClick();
    }

    /** While gifts are free (the server's mission m6816) the picker's title says so (it read its name, "Free gift limited time"). */
    @Test
    public void whileGiftsAreFreeThePickersTitleSaysSo() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m6816\":\"1\"}}"));
        CyderixApplication.getInstance().getUserSession().restartPing();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getUserConfig().getIsFreeGiftsEnabled());

        pickAGift(0, () -> assertEquals("Send a free gift, for a limited time", ((TextView) find(controller.get().getSupportFragmentManager(),
                GiftSendFragment.class).getParentFragment().getView().findViewById(R.id.textViewTitle)).getText().toString()));
    }

    /** The send answered, the picker goes and a toast confirms the gift. */
    @Test
    public void aGiftPickedOnTheProfileIsSentToTheUser() {
        server.answer("convo/send/flirt", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        // the picker's title and the confirmation read their names ("Gift popover title", "Gift confirmation")
        pickAGift(0, () -> assertEquals("Send a gift", ((TextView) find(controller.get().getSupportFragmentManager(), GiftSendFragment.class)
                .getParentFragment().getView().findViewById(R.id.textViewTitle)).getText().toString()));

        server.awaitCall("convo/send/flirt");
        RpcServer.Call call = server.calls("convo/send/flirt").get(0);
        assertEquals(OtherProfileTest.OTHER_GUID, call.params.get("with"));
        assertEquals("7", call.params.get("gift_id"));
        server.awaitTelling(() -> find(controller.get().getSupportFragmentManager(), GiftSendFragment.class) == null);
        assertEquals("Your gift was sent.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textViewToast)).getText().toString());
    }

    /** The session's ping holds no coins: a gift that costs some opens the coin store and is not sent. */
    @Test
    public void aGiftDearerThanTheCoinsHeldOpensTheCoinStore() {
        pickAGift(10);

        server.awaitTelling(() -> {
            Intent started = shadowOf(CyderixApplication.getInstance()).getNextStartedActivity();
            return started != null && CoinStoreActivity.class.getName().equals(started.getComponent().getClassName());
        });
        assertTrue(server.calls("convo/send/flirt").isEmpty());
    }

    @Test
    public void aRefusedSendShowsTheServersMessage() {
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"invalid\",\"cdata\":\"Bea takes no gifts\"}}");
        pickAGift(0);

        server.awaitCall("convo/send/flirt");
        server.awaitTelling(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("Bea takes no gifts", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** A send the server fails with HTTP 500 (no RPC answer at all) shows the default alert, not the gift's toast. */
    @Test
    public void aSendFailedWithAnHttpErrorShowsTheDefaultAlert() {
        server.answerWhole("convo/send/flirt", 500, "Internal Server Error");
        pickAGift(0);

        server.awaitCall("convo/send/flirt");
        server.awaitTelling(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals(CyderixApplication.getInstance().getString(R.string.something_went_wrong_try_again),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(ShadowToast.getLatestToast() == null);
    }

    /**
     * The ping asks for the email's validation while the picker is open: the tapped gift shows the email gate and is
     * not sent (the picker dismissed itself and sent it all the same).
     */
    @Test
    public void aGiftTappedOnceTheEmailMustBeValidatedIsNotSent() {
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"data\":{}}");
        pickAGift(0, () -> {
            server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0",
                    "\"coin_count\":0,\"prerequisites\":{\"task\":[{\"type\":\"validated_email\"}],\"eligible_flirt_restriction\":[]}"));
            server.awaitTelling(() -> CyderixApplication.getInstance().getUserSession().getPing().getPrerequisites()
                    .contains(PrerequisiteType.ValidatedEmail));
        });

        server.awaitTelling(() -> find(controller.get().getSupportFragmentManager(), EmailFlirtRestrictionFragment.class) != null);
        // by the next ping a send would have reached the server
        int pings = server.calls("ping/get_v41").size();
        RpcServer.await(() -> server.calls("ping/get_v41").size() > pings);
        assertTrue(server.calls("convo/send/flirt").isEmpty());
    }

    /** A sent gift brings at once the coins the server says are left (the count from before the gift stayed until the next ping). */
    @Test
    public void aSentGiftBringsTheCoinsLeft() {
        server.answer("convo/send/flirt", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}")
                .answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":40"));
        CyderixApplication.getInstance().getUserSession().restartPing();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getPing().getCoinCount() == 40);
        pickAGift(30, () -> server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":10")));

        server.awaitTelling(() -> find(controller.get().getSupportFragmentManager(), GiftSendFragment.class) == null);
        server.awaitCall("ping/get_v41"); // a second of looper time, well within the 60 s between pings
        assertEquals(10, (int) CyderixApplication.getInstance().getUserSession().getPing().getCoinCount());
    }

    /** After a gift, her profile's gift button opens the picker again (the sent gift dropped her from the cache: it opened nothing). */
    @Test
    public void aSecondGiftFromTheSameProfileOpensThePicker() {
        server.answer("convo/send/flirt", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        pickAGift(0);
        MainActivityV2 main = controller.get();
        server.awaitTelling(() -> find(main.getSupportFragmentManager(), GiftSendFragment.class) == null);

        OtherProfileTest.find(main.getWindow().getDecorView(), ProfileView.class).findViewById(R.id.button_sendGift).performClick();
        server.awaitTelling(() -> find(main.getSupportFragmentManager(), GiftSendFragment.class) != null);
    }

    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T found = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
    /** More gifts than a row holds (four): the module shows one row with More, which shows them all (two rows) and reads Less. */
    @Test
    public void moreGiftsThanARowShowOneRowUntilMore() {
        StringBuilder gifts = new StringBuilder();
        for (int i = 1; i <= 5; i++) gifts.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"cost\":10,\"count\":1,\"img\":[]}");
        server.answer("profile/detailed/get_v42", OtherProfileTest.detailedV4(1))
                .answer("gift/user/get", "{\"timestamp\":1700000000,\"user_gifts\":{\"count\":5,\"gift\":[" + gifts + "]}}")
                .answer("affinity/get", OtherProfileTest.INTERESTS).answer("search/get_v42", "{\"response\":{\"data\":{}}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        OtherProfileTest.openProfileView(OtherProfileTest.OTHER_GUID);
        ProfileView[] profile = new ProfileView[1];
        server.awaitTelling(() -> (profile[0] = OtherProfileTest.find(main.getWindow().getDecorView(), ProfileView.class)) != null
                && ((com.cyderix.cyderix.ui.widgets.AdapterLinearLayout) profile[0].findViewById(R.id.adapterLinearLayoutGifts)).getAdapter() != null);
        TextView more = profile[0].findViewById(R.id.textViewExpandCollapseGifts);
        android.widget.Adapter rows = ((com.cyderix.cyderix.ui.widgets.AdapterLinearLayout) profile[0].findViewById(R.id.adapterLinearLayoutGifts)).getAdapter();
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(1, rows.getCount());

        more.performClick();
        assertEquals(2, rows.getCount());
        assertEquals(main.getString(R.string.Less), more.getText().toString());
        // the second row stands under the first, its gift with room (the rows lay side by side, the second 0 wide)
        android.view.ViewGroup list = profile[0].findViewById(R.id.adapterLinearLayoutGifts);
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(main.getWindow().getDecorView());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(
                list.getChildAt(0), list.getChildAt(list.getChildCount() - 1).findViewById(R.id.textViewGiftCount));
    }

    /** Her profile showed no gifts; her gifts fetched again hold one, and the module shows it in place of the no-gifts text. */
    @Test
    public void giftsFetchedAfterTheProfileShowedNoneShowInPlaceOfItsText() {
        server.answer("profile/detailed/get_v42", OtherProfileTest.detailedV4(1))
                .answer("gift/user/get", "{\"timestamp\":1700000000,\"user_gifts\":{\"count\":0,\"gift\":[]}}")
                .answer("affinity/get", OtherProfileTest.INTERESTS).answer("search/get_v42", "{\"response\":{\"data\":{}}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        OtherProfileTest.openProfileView(OtherProfileTest.OTHER_GUID);
        ProfileView[] profile = new ProfileView[1];
        server.awaitTelling(() -> (profile[0] = OtherProfileTest.find(main.getWindow().getDecorView(), ProfileView.class)) != null
                && profile[0].findViewById(R.id.giftProfileModuleView).getVisibility() == View.VISIBLE
                && profile[0].findViewById(R.id.textViewGiftCTA).getVisibility() == View.VISIBLE);

        server.answer("gift/user/get", OtherProfileTest.GIFTS);
        CyderixApplication.getInstance().getUserSession().getGiftCollectionManager().requestUserGifts(OtherProfileTest.OTHER_GUID);
        com.cyderix.cyderix.ui.widgets.AdapterLinearLayout gifts = profile[0].findViewById(R.id.adapterLinearLayoutGifts);
        // the new gifts went to an adapter never set on the list, and the no-gifts text stayed
        server.awaitTelling(() -> gifts.getAdapter() != null);
        assertEquals(View.GONE, profile[0].findViewById(R.id.textViewGiftCTA).getVisibility());
        assertEquals(View.VISIBLE, gifts.getVisibility());
        assertEquals(1, gifts.getAdapter().getCount());
    }
}
