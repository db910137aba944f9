package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Hide & Seek: a subscriber picks a visibility mode, the mode goes to the server and is
 * applied; a refused mode shows the server's message and leaves the mode, and its button, as it was. The Hide & Seek setting that Views'
 * and Boost's hide-mode cards open does the same: its refusal showed the message and then, as the request's subscription
 * had no error handler, RxJava's undelivered error crashed the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HideAndSeekFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"))
                .answer("boost/info/get", "{\"timestamp\":1700000000,\"data\":{\"purchase_boost\":{\"count\":1,\"cost_coins\":50},"
                        + "\"boost_campaign\":{\"has_boost\":false,\"views_remaining\":0}}}")
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FragmentActivity chooseSneak() {
        Sessions.logIn(server);
        FragmentActivity activity = SettingsFragmentTest.host(HideAndSeekFragment.class);
        activity.findViewById(R.id.visibilitySneak).performClick();
        server.awaitCall("store/hideandseek/mode/set");
        return activity;
    }

    /** Each mode shows its icon beside its words (Seek's and Sneak's had no size, nor had a mode's not chosen: none showed). */
    @Test
    public void eachModeShowsItsIcon() {
        Sessions.logIn(server);
        FragmentActivity activity = SettingsFragmentTest.host(HideAndSeekFragment.class);
        for (int id : new int[]{R.id.visibilitySeek, R.id.visibilitySneak, R.id.visibilityHide}) {
            assertFalse(((TextView) activity.findViewById(id)).getCompoundDrawables()[2].getBounds().isEmpty());
        }
    }

    @Test
    public void choosingSneakSetsTheMode() {
        server.answer("store/hideandseek/mode/set", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        chooseSneak();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().getCurrentMode() == AddOnMode.SNEAK);

        assertEquals(String.valueOf(AddOnMode.SNEAK.getCode()), server.calls("store/hideandseek/mode/set").get(0).params.get("mode"));
        assertEquals(Sessions.USER_GUID, server.calls("store/hideandseek/mode/set").get(0).params.get("user_id"));
    }

    /** A success that carries no data still sets the mode (the V5 converter stands an empty object in for it). */
    @Test
    public void aSuccessWithoutDataSetsTheMode() {
        server.answer("store/hideandseek/mode/set", "{\"response\":{\"info\":{\"type\":\"success\"}}}");
        chooseSneak();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().getCurrentMode() == AddOnMode.SNEAK);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A mode the server accepts after the phone turned is in force (the turned screen's end dropped the answer: Seek stayed). */
    @Test
    public void aModeAcceptedAfterTheTurnIsInForce() {
        server.answer("store/hideandseek/mode/set", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}").hold("store/hideandseek/mode/set");
        Sessions.logIn(server);
        ActivityController<SimpleFullscreenFragmentActivity> host = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, HideAndSeekFragment.class)).setup();
        host.get().findViewById(R.id.visibilitySneak).performClick();
        server.awaitCall("store/hideandseek/mode/set");
        host.recreate();
        server.release();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().getCurrentMode() == AddOnMode.SNEAK);
        host.pause().stop().destroy();
    }

    /**
     * Android ends the app's process while Hide & Seek shows, then rebuilds the page from its saved state: it shows its modes
     * (it crashed, reading the boost info the new session had not fetched yet).
     */
    @Test
    public void thePageRestoredInANewProcessShowsItsModes() {
        Sessions.logIn(server);
        ActivityController<SimpleFullscreenFragmentActivity> host = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, HideAndSeekFragment.class)).setup();
        Bundle saved = new Bundle();
        host.pause().stop().saveInstanceState(saved).destroy();

        // the new process: the app starts from what it stored
        SessionManager ended = Sessions.newProcess();
        host = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, host.getIntent()).setup(saved);
        assertTrue(host.get().findViewById(R.id.visibilitySneak).isShown());
        host.pause().stop().destroy();
        ended.shutdown();
    }

    @Test
    public void aRefusedModeShowsTheServersMessage() {
        server.answer("store/hideandseek/mode/set", "{\"response\":{\"info\":{\"type\":\"error\",\"error\":{\"type\":\"store\"},"
                + "\"message\":{\"cdata\":\"not now\"}}}}");
        FragmentActivity activity = chooseSneak();
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("not now", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(AddOnMode.SEEK, CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().getCurrentMode());
        // the refused mode's button does not stay checked (the screen showed Sneak on)
        assertTrue(((CompoundButton) activity.findViewById(R.id.visibilitySeek)).isChecked());
    }

    /** An answer that is no JSON at all (a proxy's page) shows the default alert, and the mode stays. */
    @Test
    public void aBodyThatIsNoJsonShowsTheDefaultAlertAndKeepsTheMode() {
        server.answer("store/hideandseek/mode/set", "<html>Service busy</html>");
        FragmentActivity activity = chooseSneak();
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(activity.getString(R.string.something_went_wrong_try_again),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(AddOnMode.SEEK, CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().getCurrentMode());
    }

    @Test
    public void theSettingOpenedFromTheHideModeCardsShowsARefusal() {
        server.answer("store/hideandseek/mode/set", "{\"response\":{\"info\":{\"type\":\"error\",\"error\":{\"type\":\"store\"},"
                + "\"message\":{\"cdata\":\"not now\"}}}}");
        Sessions.logIn(server);
        FragmentActivity activity = SettingsFragmentTest.host(HideAndSeekSettingFragment.class);
        activity.findViewById(R.id.visibilityHide).performClick();
        server.awaitCall("store/hideandseek/mode/set");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(String.valueOf(AddOnMode.HIDE.getCode()), server.calls("store/hideandseek/mode/set").get(0).params.get("mode"));
        assertEquals("not now", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(AddOnMode.SEEK, CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().getCurrentMode());
        assertTrue(((CompoundButton) activity.findViewById(R.id.visibilitySeek)).isChecked());
    }

    /** Without a running boost, the setting the hide-mode cards open shows no blank row for the boost's limit on Hide. */
    @Test
    public void theCardsSettingWithoutABoostShowsNoBlankBoostRow() {
        Sessions.logIn(server);
        FragmentActivity activity = SettingsFragmentTest.host(HideAndSeekSettingFragment.class);
        assertTrue(activity.findViewById(R.id.visibilityHide).isEnabled());
        assertFalse(activity.findViewById(R.id.boostLimitation).isShown());
    }

    /**
     * Logs in a subscriber whose next ping says her subscription has ended, and waits for that ping. The login's own
     * pings land first: one landing after it (its I/O thread slow on a busy machine) made her a subscriber again.
     */
    private void logInAndEndTheSubscription() {
        Sessions.logIn(server);
        RpcServer.await(() -> !RpcServer.awaitingAnswer(GetApi.PingGet));
        server.answer("ping/get_v41", Sessions.PING);
        int pings = server.calls("ping/get_v41").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        RpcServer.await(() -> server.calls("ping/get_v41").size() > pings
                && CyderixApplication.getInstance().getUserSession().getPing().getIsSubscriber() == Boolean.FALSE);
    }

    /**
     * Her subscription ended while the settings still offer Hide & Seek (its add-on is fetched at login): a mode tapped
     * sends nothing and the mode in force stays checked (the app crashed, as the manager gives a non-subscriber no update).
     */
    @Test
    public void aModeTappedAfterTheSubscriptionEndedSendsNothing() {
        logInAndEndTheSubscription();
        FragmentActivity activity = SettingsFragmentTest.host(HideAndSeekFragment.class);
        activity.findViewById(R.id.visibilitySneak).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(server.calls("store/hideandseek/mode/set").isEmpty());
        assertTrue(((CompoundButton) activity.findViewById(R.id.visibilitySeek)).isChecked());
    }

    /** The same in the setting that Views' hide-mode card opens. */
    @Test
    public void aModeTappedInTheCardsSettingAfterTheSubscriptionEndedSendsNothing() {
        logInAndEndTheSubscription();
        FragmentActivity activity = SettingsFragmentTest.host(HideAndSeekSettingFragment.class);
        activity.findViewById(R.id.visibilityHide).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(server.calls("store/hideandseek/mode/set").isEmpty());
        assertTrue(((CompoundButton) activity.findViewById(R.id.visibilitySeek)).isChecked());
    }

    /** Sneak refused after Hide was picked, then Hide accepted: Hide stays checked (Sneak's refusal checked Seek again). */
    @Test
    public void anEarlierModeRefusedLeavesTheLaterModeChecked() {
        aModeRefusedWhileALaterIsOutLeavesTheLaterChecked(HideAndSeekFragment.class);
    }

    /** The same in the setting that Views' hide-mode card opens. */
    @Test
    public void anEarlierModeRefusedInTheCardsSettingLeavesTheLaterModeChecked() {
        aModeRefusedWhileALaterIsOutLeavesTheLaterChecked(HideAndSeekSettingFragment.class);
    }

    private void aModeRefusedWhileALaterIsOutLeavesTheLaterChecked(Class<? extends com.cyderix.cyderix.ui.fragments.BaseFragment> page) {
        server.answer("store/hideandseek/mode/set", "{\"response\":{\"info\":{\"type\":\"error\",\"error\":{\"type\":\"store\"},"
                + "\"message\":{\"cdata\":\"not now\"}}}}").hold("store/hideandseek/mode/set");
        Sessions.logIn(server);
        FragmentActivity activity = SettingsFragmentTest.host(page);
        activity.findViewById(R.id.visibilitySneak).performClick();
        server.awaitCall("store/hideandseek/mode/set");
        server.answer("store/hideandseek/mode/set", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        activity.findViewById(R.id.visibilityHide).performClick();
        RpcServer.await(() -> server.calls("store/hideandseek/mode/set").size() == 2);
        server.releaseFirst();
        server.awaitCall("store/hideandseek/mode/set");
        server.release();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().getCurrentMode() == AddOnMode.HIDE);
        server.awaitCall("store/hideandseek/mode/set");

        assertTrue(((CompoundButton) activity.findViewById(R.id.visibilityHide)).isChecked());
    }
}
