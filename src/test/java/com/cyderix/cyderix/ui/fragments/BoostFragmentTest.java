package com.cyderix.cyderix.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.databinding.BoostPanelBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.popover.HideModeWarningFragment;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The boost panel shows the server's boost price and spends coins on a boost, or opens the coin store when they are too few. */
@RunWith(RobolectricTestRunner.class)
public class BoostFragmentTest {

    static final String BOOST_INFO = "{\"timestamp\":1700000000,\"data\":{\"purchase_boost\":{\"count\":1,\"cost_coins\":50},"
            + "\"boost_campaign\":{\"has_boost\":false,\"views_remaining\":0,\"views_total\":0}}}";

    private static final String REFUSED = "{\"timestamp\":1700000000,\"error\":{\"type\":\"invalid\",\"code\":1,\"cdata\":\"Boost is not available\"}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("boost/info/get", BOOST_INFO).start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
            CyderixApplication.getInstance().logout();
        }
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    private void logIn(int coins) {
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":" + coins))
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"public_id\":\"p1\"",
                        "\"public_id\":\"p1\",\"width\":400,\"height\":400,\"url_base\":\"http://127.0.0.1/p1\""));
        Sessions.logIn(server);
    }

    private BoostPanelBinding openPanel(int coins) {
        logIn(coins);
        BoostPanelBinding binding = showPanel();
        RpcServer.await(() -> binding.boostButton.isEnabled() && binding.textViewCoinCount.getText().toString().contains("50"));
        return binding;
    }

    private BoostPanelBinding showPanel() {
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, BoostFragment.class);
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        server.awaitCall("boost/info/get");
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        return DataBindingUtil.getBinding(fragment.getView());
    }

    /** Logged in with 120 coins, Boost up is tapped on the panel the intent opens once it is priced; the purchase is held out. */
    private ActivityController<SimpleFullscreenFragmentActivity> tapBoostUpOnAPanel(Intent intent) {
        server.answer("boost/purchase/coins", "{\"timestamp\":1700000000,\"data\":{}}").hold("boost/purchase/coins")
                .answer("boost/stats/get", "{\"timestamp\":1700000000,\"data\":{\"boost_stats_list\":{\"list_item\":[]}}}");
        logIn(120);
        ActivityController<SimpleFullscreenFragmentActivity> panel = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup();
        BoostPanelBinding binding = DataBindingUtil.getBinding(panel.get().getSupportFragmentManager().getFragments().get(0).getView());
        RpcServer.await(() -> binding.boostButton.isEnabled() && binding.textViewCoinCount.getText().toString().contains("50"));
        binding.boostButton.performClick();
        server.awaitCall("boost/purchase/coins");
        return panel;
    }

    /**
     * The login's boost/info/get refused: the panel asks again, and its answer ends the panel's spinner. The panel
     * waited for the boosted members' fetch events in place of the boost info's, so the spinner stayed.
     */
    @Test
    public void thePanelsOwnBoostInfoEndsItsSpinner() {
        server.answer("boost/info/get", REFUSED);
        logIn(120);
        server.awaitCall("boost/info/get");
        server.answer("boost/info/get", BOOST_INFO);
        BoostPanelBinding binding = showPanel();

        RpcServer.await(() -> server.calls("boost/info/get").size() == 2 && binding.textViewCoinCount.getText().toString().contains("50"));
        RpcServer.await(() -> binding.progressView.getVisibility() == View.GONE);
    }

    /** The same in the settings' history form, whose answer crashed the app (it read the manager's info before the answer became it). */
    @Test
    public void theHistorysOwnBoostInfoEndsItsSpinner() {
        server.answer("boost/info/get", REFUSED);
        logIn(120);
        server.awaitCall("boost/info/get");
        server.answer("boost/info/get", BOOST_INFO);
        android.os.Bundle history = new android.os.Bundle();
        history.putBoolean(BoostFragment.ARG_IS_FROM_SETTINGS, true);
        Intent intent = SimpleFullscreenFragmentActivity.createIntentWithArguments(Sessions.launcher, BoostFragment.class, history);
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();

        RpcServer.await(() -> server.calls("boost/info/get").size() == 2 && activity.findViewById(R.id.progressView).getVisibility() == View.GONE);
    }

    /**
     * A refused boost/info/get shows the server's message over the panel (it showed nothing, as above), and under it no
     * spinner is left turning (the history's, shown till the info comes, went on for good).
     */
    @Test
    public void aRefusedBoostInfoLeavesNoSpinner() {
        server.answer("boost/info/get", REFUSED);
        logIn(120);
        server.awaitCall("boost/info/get");
        BoostPanelBinding binding = showPanel();

        RpcServer.await(() -> server.calls("boost/info/get").size() == 2 && ShadowDialog.getLatestDialog() != null);
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Boost is not available"));
        assertFalse(binding.progressBarBoostHistory.isShown());
    }

    @Test
    public void boostUpSpendsCoinsThroughTheServer() {
        server.answer("boost/purchase/coins", "{\"timestamp\":1700000000,\"data\":{}}");
        BoostPanelBinding binding = openPanel(120);
        // the button shows its title (it was an empty row at no height, overlapped by the rest of the panel)
        assertEquals(binding.boostButton, binding.textViewBoostButtonTitle.getParent());
        assertEquals(Sessions.launcher.getString(R.string.Boost_Up), binding.textViewBoostButtonTitle.getText().toString());
        assertTrue(binding.boostButton.getHeight() > 0 && binding.boostButton.getBottom() <= binding.textViewReceiveMoreViews.getTop());
        // the line under it says what a boost gives (it was an empty row)
        assertEquals(Sessions.launcher.getString(R.string.boosted_users_receive_more_views), binding.textViewReceiveMoreViews.getText().toString());

        binding.boostButton.performClick();
        server.awaitCall("boost/purchase/coins");
        assertEquals("1", server.calls("boost/purchase/coins").get(0).params.get("num_packages"));
        RpcServer.await(() -> server.calls("boost/info/get").size() >= 2);
    }

    /** A refused purchase shows the server's message, and Boost up can be tapped again. */
    @Test
    public void aRefusedPurchaseShowsTheServersMessage() {
        server.answer("boost/purchase/coins", REFUSED);
        BoostPanelBinding binding = openPanel(120);

        binding.boostButton.performClick();
        server.awaitCall("boost/purchase/coins");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Boost is not available"));
        RpcServer.await(binding.boostButton::isEnabled);
    }

    /**
     * Boost up stays disabled while its purchase is out, though the panel binds its boost info again meanwhile (as on a
     * return to the app, whose history fetch answers too); a second tap bought a second boost.
     */
    @Test
    public void boostUpStaysDisabledWhileItsPurchaseIsOut() {
        ActivityController<SimpleFullscreenFragmentActivity> panel =
                tapBoostUpOnAPanel(SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, BoostFragment.class));
        BoostPanelBinding binding = DataBindingUtil.getBinding(panel.get().getSupportFragmentManager().getFragments().get(0).getView());
        int stats = server.calls("boost/stats/get").size();
        panel.pause().resume();
        RpcServer.await(() -> server.calls("boost/stats/get").size() > stats && binding.progressView.getVisibility() == View.GONE);
        assertFalse(binding.boostButton.isEnabled());
        server.release();
        RpcServer.await(binding.boostButton::isEnabled);
        assertEquals(1, server.calls("boost/purchase/coins").size());
        panel.pause().stop().destroy();
    }

    /**
     * The panel closed while its boost's purchase is out and opened again: Boost up there buys no second boost before the
     * first purchase's answer, which gives the button back (a second tap bought a second boost).
     */
    @Test
    public void aPanelOpenedAgainBuysNoSecondBoostWhileThePurchaseIsOut() {
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, BoostFragment.class);
        ActivityController<SimpleFullscreenFragmentActivity> first = tapBoostUpOnAPanel(intent);
        first.pause().stop().destroy();

        ActivityController<SimpleFullscreenFragmentActivity> again = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup();
        BoostPanelBinding binding = DataBindingUtil.getBinding(again.get().getSupportFragmentManager().getFragments().get(0).getView());
        RpcServer.await(() -> binding.boostButton.isEnabled() && binding.textViewCoinCount.getText().toString().contains("50"));
        binding.boostButton.performClick();
        server.release();
        RpcServer.await(binding.boostButton::isEnabled);
        server.awaitCall("boost/purchase/coins");
        assertEquals(1, server.calls("boost/purchase/coins").size());
        again.pause().stop().destroy();
    }

    /**
     * A boost's purchase still out at a logout keeps the next session's Boost up back no more: after the member logs in
     * again, her tap buys (nothing went out, and the button stayed disabled for good, since the first purchase's answer
     * goes to no one now).
     */
    @Test
    public void aPurchaseOutAtALogoutKeepsNoLaterOneBack() {
        server.answer("boost/purchase/coins", "{\"timestamp\":1700000000,\"data\":{}}").hold("boost/purchase/coins")
                .answer("boost/stats/get", "{\"timestamp\":1700000000,\"data\":{\"boost_stats_list\":{\"list_item\":[]}}}");
        BoostPanelBinding first = openPanel(120);
        first.boostButton.performClick();
        server.awaitCall("boost/purchase/coins");
        CyderixApplication.getInstance().logout();

        SessionManager again = CyderixApplication.getInstance().login(new UserCredentials("token1", Sessions.USER_GUID));
        CyderixApplication.getInstance().onAppResumed();
        RpcServer.await(() -> again.getCurrentUser() != null && !again.getPing().hasExpired());
        BoostPanelBinding binding = showPanel();
        RpcServer.await(() -> binding.boostButton.isEnabled() && binding.textViewCoinCount.getText().toString().contains("50"));
        binding.boostButton.performClick();
        server.release();
        RpcServer.await(() -> server.calls("boost/purchase/coins").size() == 2);
        RpcServer.await(binding.boostButton::isEnabled);
    }

    @Test
    public void tooFewCoinsOpenTheCoinStoreInsteadOfBuying() {
        BoostPanelBinding binding = openPanel(10);

        Intent next = StoreActivitiesTest.launched(binding.boostButton::performClick);
        assertEquals(CoinStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UpsellPlacement.COINS_BOOST, next.getSerializableExtra(UpsellPlacement.class.getCanonicalName()));
        assertTrue(server.calls("boost/purchase/coins").isEmpty());
    }

    /** boost/info/get: a running boost, 5 of 20 views left, with its stats; the next package of 10 costs 25 coins. */
    private static final String RUNNING_BOOST = "{\"timestamp\":1700000000,\"data\":{\"purchase_boost\":{\"count\":10,\"cost_coins\":25},"
            + "\"boost_campaign\":{\"has_boost\":true,\"views_remaining\":5,\"views_total\":20},"
            + "\"boost_campaign_stats\":{\"num_views\":12,\"num_messages\":3,\"num_interests\":4,\"num_chat_requests\":1}}}";

    /** An active boost (boost/info/get's campaign): its stats and the views left show, and the next package is priced by the views left (two of 25 coins). */
    @Test
    public void aRunningBoostShowsItsStatsAndTheViewsLeft() {
        server.answer("boost/info/get", RUNNING_BOOST)
                .answer("boost/stats/get", "{\"timestamp\":1700000000,\"data\":{\"boost_stats_list\":{\"list_item\":[]}}}");
        BoostPanelBinding binding = openPanel(120);

        // the campaign is drawn when the panel's history fetch ends
        server.awaitCall("boost/stats/get");
        RpcServer.await(() -> binding.boostActiveCampaignPhone.activeBoostView.length() > 0);
        assertEquals(View.VISIBLE, binding.boostActiveCampaignPhone.getRoot().getVisibility());
        assertEquals("Boost in progress: 5 of 20 views left", binding.boostActiveCampaignPhone.activeBoostView.getText().toString());
        // the main panel shows no boost history: its See more and spinner stood outside the history layout the panel hides
        assertFalse(binding.progressButtonSeeMoreBoostHistory.isShown() || binding.progressBarBoostHistory.isShown());
        assertTrue(binding.boostActiveCampaignPhone.viewsView.getText().toString().startsWith("12 "));
        // the stats stand one under the other, under the panel's last words (they lay on one spot, pushed below the
        // screen by the panel's unused views)
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(binding.getRoot());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(binding.textViewGetNoticed,
                binding.boostActiveCampaignPhone.activeBoostView, binding.boostActiveCampaignPhone.viewsView,
                binding.boostActiveCampaignPhone.chatsView, binding.boostActiveCampaignPhone.messagesView,
                binding.boostActiveCampaignPhone.interestsView);
        assertEquals("Add more boost", binding.textViewBoostButtonTitle.getText().toString());
        assertEquals("5 views left", binding.textViewBoostsLeft.getText().toString());
        // 5 views left of packages of 10 is the first of the eight boost levels: its light turns to its colour
        assertEquals(8, binding.layoutSquareLights.getChildCount());
        assertTrue(binding.layoutSquareLights.getChildAt(0).getBackground() instanceof TransitionDrawable);
        assertFalse(binding.lastLight.getBackground() instanceof TransitionDrawable);
    }

    /** Sideways with the largest text a running boost's stats read whole (its card lay under the panel's column, past the screen's foot: the last stats were cut or 0 px high). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w731dp-h411dp-land-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sidewaysWithTheLargestTextARunningBoostsStatsReadWhole() {
        RuntimeEnvironment.setFontScale(2f);
        server.answer("boost/info/get", RUNNING_BOOST)
                .answer("boost/stats/get", "{\"timestamp\":1700000000,\"data\":{\"boost_stats_list\":{\"list_item\":[]}}}");
        BoostPanelBinding binding = openPanel(120);
        server.awaitCall("boost/stats/get");
        RpcServer.await(() -> binding.boostActiveCampaignPhone.interestsView.length() > 0 && !binding.getRoot().isLayoutRequested());
        for (android.widget.TextView stat : new android.widget.TextView[]{binding.boostActiveCampaignPhone.activeBoostView,
                binding.boostActiveCampaignPhone.viewsView, binding.boostActiveCampaignPhone.chatsView,
                binding.boostActiveCampaignPhone.messagesView, binding.boostActiveCampaignPhone.interestsView}) {
            android.graphics.Rect shown = new android.graphics.Rect();
            boolean onScreen = stat.getGlobalVisibleRect(shown);
            assertTrue(stat.getText() + " shows " + shown.height() + " px of " + stat.getLayout().getHeight(),
                    onScreen && shown.height() >= stat.getLayout().getHeight());
        }
    }

    /** The panel opened again mid-run, its history loaded: the running boost's card shows its views left and stats (it was blank). */
    @Test
    public void aRunningBoostShowsWhenThePanelIsOpenedAgain() {
        server.answer("boost/info/get", RUNNING_BOOST)
                .answer("boost/stats/get", "{\"timestamp\":1700000000,\"data\":{\"boost_stats_list\":{\"list_item\":[{\"sort_key\":\"s1\","
                        + "\"boost_stats\":{\"created\":1696000000,\"views_total\":120,\"boost_campaign_stats\":{\"num_views\":120,"
                        + "\"num_messages\":3,\"num_interests\":4,\"num_chat_requests\":1}}}]}}}");
        BoostPanelBinding first = openPanel(120);
        server.awaitCall("boost/stats/get");
        RpcServer.await(() -> first.boostActiveCampaignPhone.activeBoostView.length() > 0);

        BoostPanelBinding again = DataBindingUtil.getBinding(Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, BoostFragment.class)).setup().get()
                .getSupportFragmentManager().getFragments().get(0).getView());
        server.awaitCall("boost/stats/get");
        assertEquals("Boost in progress: 5 of 20 views left", again.boostActiveCampaignPhone.activeBoostView.getText().toString());
        assertTrue(again.boostActiveCampaignPhone.viewsView.getText().toString().startsWith("12 "));
    }

    /**
     * In Hide & Seek's hide mode Boost up buys nothing: the hide-mode warning shows, and its button opens the
     * Hide & Seek setting. The panel only recorded the tap, so the button did nothing (the warning was never shown).
     */
    @Test
    public void inHideModeBoostUpWarnsAndOpensTheHideAndSeekSetting() {
        logIn(120);
        CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().applyMode(AddOnMode.HIDE);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchBoostFragment(false);
        server.awaitTelling(() -> overlay(main) instanceof BoostFragment && overlay(main).getView() != null);
        BoostPanelBinding binding = DataBindingUtil.getBinding(overlay(main).getView());
        RpcServer.await(() -> binding.textViewCoinCount.getText().toString().contains("50"));

        binding.boostButton.performClick();
        RpcServer.await(() -> warning(main) != null);
        warning(main).getView().findViewById(R.id.buttonVisibilityChange).performClick();
        server.awaitTelling(() -> overlay(main) instanceof HideAndSeekSettingFragment);
        assertTrue(server.calls("boost/purchase/coins").isEmpty());
    }

    private static Fragment overlay(MainActivityV2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
    }

    private static Fragment warning(MainActivityV2 main) {
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            for (Fragment content : shown.getChildFragmentManager().getFragments()) {
                if (content instanceof HideModeWarningFragment && content.getView() != null) return content;
            }
        }
        return null;
    }
}
