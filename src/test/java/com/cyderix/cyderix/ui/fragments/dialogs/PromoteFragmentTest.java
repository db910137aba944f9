package com.cyderix.cyderix.ui.fragments.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MegaFlirtReskinActivity;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtIntroFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtLandingFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtMessagePickerFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtResultFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.HorizontalProfileFragment;
import com.cyderix.cyderix.ui.fragments.profile.ProfileFragmentTest;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.Arrays;

/** "Promote yourself" offers the free MegaFlirt, which opens the MegaFlirt flow; the flow asks the server whether to show its intro (a shown intro is reported with massmessage/intro/shown; without it the picker opens at once), then sends the picked canned message to many (massmessage/send). */
@RunWith(RobolectricTestRunner.class)
public class PromoteFragmentTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<MegaFlirtReskinActivity> megaFlirtScreen;

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":0,\"promote_mf\":true"))
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"public_id\":\"p1\"", "\"public_id\":\"p1\",\"is_moderated\":true"))
                .answer("massmessage/intro/eligible", "{\"timestamp\":1700000000,\"error\":{\"type\":\"rpc\",\"code\":\"x\"}}")
                .start();
    }

    @After
    public void tearDown() {
        // the result page's countdown ticks on the main handler until its screen is paused
        if (megaFlirtScreen != null) {
            megaFlirtScreen.pause().stop().destroy();
        }
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    private static final String CANNED = "{\"timestamp\":1700000000,\"data\":{\"megaflirt_message_set\":{\"megaflirt_message\":["
            + "{\"id\":\"m1\",\"cdata\":\"Hi there\"},{\"id\":\"m2\",\"cdata\":\"Hello you\"}]}}}";

    /** From "Promote yourself" to the MegaFlirt flow's landing page; returns the flow's host fragment. */
    private MegaFlirtIntroFragment openMegaFlirt() {
        Sessions.logIn(server);
        Intent host = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, PromoteFragment.class);
        SimpleFullscreenFragmentActivity promote = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, host).setup().get();

        Intent next = StoreActivitiesTest.launched(promote.findViewById(R.id.layoutMegaFlirt)::performClick);
        assertEquals(MegaFlirtReskinActivity.class.getName(), next.getComponent().getClassName());

        megaFlirtScreen = Robolectric.buildActivity(MegaFlirtReskinActivity.class, next).setup().visible();
        MegaFlirtReskinActivity megaFlirt = megaFlirtScreen.get();
        server.awaitCall("massmessage/intro/eligible");
        MegaFlirtIntroFragment intro = (MegaFlirtIntroFragment) megaFlirt.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        RpcServer.await(() -> page(intro) instanceof MegaFlirtLandingFragment);
        return intro;
    }

    private static Fragment page(MegaFlirtIntroFragment intro) {
        return intro.getChildFragmentManager().findFragmentById(R.id.fragmentContainerWithinFragment);
    }

    /** Get started on the landing page, then the second canned message in the picker, then Send. */
    private View sendSecondMessage(MegaFlirtIntroFragment intro) {
        TextView start = page(intro).getView().findViewById(R.id.buttonMegaFlirtStart);
        assertEquals("Get started", start.getText().toString());
        start.performClick();
        RpcServer.await(() -> page(intro) instanceof MegaFlirtMessagePickerFragment && page(intro).getView() != null);
        server.awaitCall("massmessage/canned/get");
        View picker = page(intro).getView();
        ListView list = picker.findViewById(R.id.listViewMegaFlirtMessages);
        RpcServer.await(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("Hello you", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());

        // the picker's buttons say what they do, and Send waits for a picked message (a Send with none picked crashed)
        TextView send = picker.findViewById(R.id.progressButtonSendMegaFlirt);
        assertEquals("Send", send.getText().toString());
        assertEquals("Send chat request", ((TextView) picker.findViewById(R.id.progressButtonSendMegaChatRequest)).getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(list).performItemClick(1);
        assertTrue(send.isEnabled());
        // the picked message is marked (its row, a layout holding the check, never showed the pick)
        android.widget.CheckedTextView picked = list.getChildAt(1).findViewById(android.R.id.text1);
        assertTrue(picked.isChecked() && picked.getCheckMarkDrawable() != null);
        send.performClick();
        server.awaitCall("massmessage/send");
        assertEquals("m2", server.calls("massmessage/send").get(0).params.get("message_id"));
        return send;
    }

    /** A recipient as the opt bag brings it, with a photo of its own. */
    private static String recipient(String guid, String name) {
        return ProfileFragmentTest.user(guid, name).replace("\"public_id\":\"p1\"", "\"public_id\":\"p" + guid + "\"");
    }

    @Test
    public void theMegaFlirtSendsThePickedMessageToManyAndShowsTheResult() {
        String sentTo = "\"mass_message_time_remaining\":3600,"
                + "\"personals_user_ref_set\":{\"personals_user_ref\":[{\"guid\":\"u1\"},{\"guid\":\"u2\"}]}}}";
        server.answer("massmessage/canned/get", CANNED)
                .answer("massmessage/send", "{\"timestamp\":1700000000,\"data\":{\"pending_photo_moderation\":false," + sentTo)
                .answer("massmessage/recipients/get", "{\"timestamp\":1700000000,\"data\":{\"pending_megaflirt_job\":false," + sentTo
                        .replace("}}}", "}},\"opt\":{\"personals_user_set\":{\"personals_user\":["
                                + recipient("u1", "Bea") + "," + recipient("u2", "Cleo") + "]}}}"));
        MegaFlirtIntroFragment intro = openMegaFlirt();

        sendSecondMessage(intro);

        // the envelopes fly (about 6 s), then the result page lists the two it went to
        RpcServer.await(() -> page(intro) instanceof MegaFlirtResultFragment && page(intro).getView() != null);
        GridView sentToGrid = page(intro).getView().findViewById(R.id.gridViewResults);
        RpcServer.await(() -> sentToGrid.getVisibility() == View.VISIBLE && sentToGrid.getAdapter() != null);
        assertEquals(2, sentToGrid.getAdapter().getCount());
        // each cell names the user the answer brought along
        View first = sentToGrid.getAdapter().getView(0, null, sentToGrid);
        View second = sentToGrid.getAdapter().getView(1, null, sentToGrid);
        assertEquals("Bea", ((TextView) first.findViewById(R.id.textViewUserName)).getText().toString());
        assertEquals("Cleo", ((TextView) second.findViewById(R.id.textViewUserName)).getText().toString());
        assertEquals("30, Austin, TX", ((TextView) second.findViewById(R.id.textViewAgeLocation)).getText().toString());

        // a tapped cell opens that user's profile on the main screen and ends the flow
        Intent profile = StoreActivitiesTest.launched(first.findViewById(R.id.userImageView)::performClick);
        assertEquals(HorizontalProfileFragment.class, profile.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        assertEquals("u1", profile.getBundleExtra(MainActivityBase.EXTRA_OVERLAY_ARGS).getString("ARG_USER_GUID"));
        assertTrue(intro.getActivity().isFinishing());
    }

    /**
     * The picker's chat request goes out to many (massmessage/send with the chat request type and package 1); while the
     * member's photo awaits approval the send is paused, and the result page tells so.
     */
    @Test
    public void aChatRequestToManyWaitingOnThePhotoShowsTheApprovalPause() {
        server.answer("massmessage/canned/get", CANNED)
                .answer("massmessage/send", "{\"timestamp\":1700000000,\"data\":{\"pending_photo_moderation\":true}}")
                .answer("massmessage/recipients/get", "{\"timestamp\":1700000000,\"data\":{\"pending_megaflirt_job\":true}}");
        MegaFlirtIntroFragment intro = openMegaFlirt();
        page(intro).getView().findViewById(R.id.buttonMegaFlirtStart).performClick();
        RpcServer.await(() -> page(intro) instanceof MegaFlirtMessagePickerFragment && page(intro).getView() != null);

        page(intro).getView().findViewById(R.id.progressButtonSendMegaChatRequest).performClick();
        server.awaitCall("massmessage/send");
        RpcServer.Call sent = server.calls("massmessage/send").get(0);
        assertEquals("1", sent.params.get("package_id"));
        assertEquals("2", sent.params.get("type_id"));

        RpcServer.await(() -> page(intro) instanceof MegaFlirtResultFragment && page(intro).getView() != null);
        TextView message = page(intro).getView().findViewById(R.id.textViewMegaFlirtNoResultMessage);
        RpcServer.await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(intro.getString(R.string.super_send_photo_approval_pending), message.getText().toString());
    }

    /** A MegaFlirt that found no one, with no time given until the next, says MegaFlirts are unavailable. */
    @Test
    public void aMegaFlirtThatFoundNoOneWithNoTimeGivenIsUnavailable() {
        MegaFlirtIntroFragment intro = sendToNoOne("");
        TextView message = page(intro).getView().findViewById(R.id.textViewMegaFlirtNoResultMessage);
        server.awaitTelling(() -> message.getVisibility() == View.VISIBLE && message.length() > 0);
        assertEquals(intro.getString(R.string.super_send_unavailable), message.getText().toString());
        // the written line held its name, "Super send unavailable"
        assertEquals("Super send is not available right now.", message.getText().toString());
        assertEquals(View.GONE, page(intro).getView().findViewById(R.id.textViewMegaFlirtButtonTimer).getVisibility());
    }

    /** A MegaFlirt that found no one shows the time until the next one can be sent, counting down. */
    @Test
    public void aMegaFlirtThatFoundNoOneCountsDownToTheNext() {
        MegaFlirtIntroFragment intro = sendToNoOne("\"mass_message_time_remaining\":3600,");
        View result = page(intro).getView();
        TextView timer = result.findViewById(R.id.textViewMegaFlirtNoResultTimer);
        TextView message = result.findViewById(R.id.textViewMegaFlirtNoResultMessage);
        server.awaitTelling(() -> message.getVisibility() == View.VISIBLE && message.length() > 0 && timer.getVisibility() == View.VISIBLE);
        assertEquals(intro.getString(R.string.You_Can_Send_Another_Super_Send_In_colon), message.getText().toString());
        // it counts down from the hour the server gave
        CharSequence first = timer.getText().toString();
        RpcServer.await(() -> !first.equals(timer.getText().toString()));
        // from one result page, whose recipients went out once after the login's (the picker's pause showed a second page,
        // which heard both answers and ran two ticks)
        assertEquals(2, server.calls("massmessage/recipients/get").size());
        // and counts on once the screen is come back to (its pause stopped the tick for good)
        megaFlirtScreen.pause().resume();
        CharSequence resumed = timer.getText().toString();
        RpcServer.await(() -> !resumed.equals(timer.getText().toString()));
    }

    /** A result come while the app was in the background counts down a second a second once back (the return started it a second time). */
    @Test
    public void aResultComeInTheBackgroundCountsDownOnceAfterTheReturn() {
        String none = "\"mass_message_time_remaining\":3600,\"personals_user_ref_set\":{\"personals_user_ref\":[]}}}";
        server.answer("massmessage/canned/get", CANNED)
                .answer("massmessage/send", "{\"timestamp\":1700000000,\"data\":{\"pending_photo_moderation\":false," + none)
                .answer("massmessage/recipients/get", "{\"timestamp\":1700000000,\"data\":{\"pending_megaflirt_job\":false," + none);
        MegaFlirtIntroFragment intro = openMegaFlirt();
        server.hold("massmessage/recipients/get");
        sendSecondMessage(intro);
        RpcServer.await(() -> server.calls("massmessage/recipients/get").size() == 2 && page(intro).getView() != null);
        TextView timer = page(intro).getView().findViewById(R.id.textViewMegaFlirtNoResultTimer);

        megaFlirtScreen.pause().stop();
        server.release();
        RpcServer.await(() -> timer.length() > 0);
        megaFlirtScreen.restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));

        // 3599 when it came, a tick at the return and ten in ten seconds
        assertEquals(TimeUtils.formatDurationHms(3588), timer.getText().toString());
    }

    /**
     * Once the wait for the next MegaFlirt is over the picker is back, each canned message listed once (the fetch added them to the
     * first fetch's), under the picker's header (the flow stayed on the result page's, which has none, so the header went).
     */
    @Test
    public void afterTheWaitThePickerListsEachMessageOnce() {
        MegaFlirtIntroFragment intro = sendToNoOne("\"mass_message_time_remaining\":1,");
        RpcServer.await(() -> page(intro) instanceof MegaFlirtMessagePickerFragment && page(intro).getView() != null
                && server.calls("massmessage/canned/get").size() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(2, ((ListView) page(intro).getView().findViewById(R.id.listViewMegaFlirtMessages)).getAdapter().getCount());
        TextView header = intro.getView().findViewById(R.id.textViewHeader);
        assertTrue(header.isShown());
        assertEquals("Introduce yourself to new people", header.getText().toString());
    }

    /** The result page's OK ends the MegaFlirt flow. */
    @Test
    public void theResultPagesOkClosesTheMegaFlirt() {
        MegaFlirtIntroFragment intro = sendToNoOne("");
        TextView ok = page(intro).getView().findViewById(R.id.buttonOkay);
        assertEquals("OK", ok.getText().toString());

        ok.performClick();

        assertTrue(intro.getActivity().isFinishing());
    }

    /** The MegaFlirt's close control, tapped, ends the flow (title_bar_base_fragment gave it no image: it had no size to tap). */
    @Test
    public void aTapOnTheCloseControlEndsTheMegaFlirt() {
        MegaFlirtIntroFragment intro = openMegaFlirt();

        Sessions.tap(intro.getView().findViewById(R.id.imageViewClose));

        assertTrue(intro.getActivity().isFinishing());
    }

    /** Sends the second canned message to a MegaFlirt that finds no one (with the given extra answer fields) and waits for its result page. */
    private MegaFlirtIntroFragment sendToNoOne(String fields) {
        String none = fields + "\"personals_user_ref_set\":{\"personals_user_ref\":[]}}}";
        server.answer("massmessage/canned/get", CANNED)
                .answer("massmessage/send", "{\"timestamp\":1700000000,\"data\":{\"pending_photo_moderation\":false," + none)
                .answer("massmessage/recipients/get", "{\"timestamp\":1700000000,\"data\":{\"pending_megaflirt_job\":false," + none);
        MegaFlirtIntroFragment intro = openMegaFlirt();
        sendSecondMessage(intro);
        RpcServer.await(() -> page(intro) instanceof MegaFlirtResultFragment && page(intro).getView() != null);
        return intro;
    }

    @Test
    public void aRefusedMegaFlirtShowsTheServersMessageAndCanBeSentAgain() {
        server.answer("massmessage/canned/get", CANNED)
                .answer("massmessage/send", "{\"timestamp\":1700000000,\"error\":{\"type\":\"rpc\",\"code\":\"x\","
                        + "\"cdata\":\"You have already sent a MegaFlirt today\"}}");
        MegaFlirtIntroFragment intro = openMegaFlirt();

        View send = sendSecondMessage(intro);

        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("You have already sent a MegaFlirt today",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(page(intro) instanceof MegaFlirtMessagePickerFragment);
        assertTrue(send.isEnabled());
    }

    /** The picker left for a moment and come back to still hears its send: a refusal shows the server's message (its onPause stopped the listening for good, so Send spun on). */
    @Test
    public void aPickerComeBackToHearsTheRefusalOfItsSend() {
        server.answer("massmessage/canned/get", CANNED)
                .answer("massmessage/send", "{\"timestamp\":1700000000,\"error\":{\"type\":\"rpc\",\"code\":\"x\",\"cdata\":\"Try again later\"}}");
        MegaFlirtIntroFragment intro = openMegaFlirt();
        page(intro).getView().findViewById(R.id.buttonMegaFlirtStart).performClick();
        RpcServer.await(() -> page(intro) instanceof MegaFlirtMessagePickerFragment && page(intro).isResumed());
        megaFlirtScreen.pause().resume();

        ListView list = page(intro).getView().findViewById(R.id.listViewMegaFlirtMessages);
        RpcServer.await(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        shadowOf(list).performItemClick(1);
        page(intro).getView().findViewById(R.id.progressButtonSendMegaFlirt).performClick();
        server.awaitCall("massmessage/send");
        server.awaitTelling(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Try again later", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /** The MegaFlirt left for a moment before the server told whether to show its intro opens the landing page once told (the intro stopped listening at the pause for good and kept its spinner). */
    @Test
    public void aMegaFlirtLeftBeforeItsIntroAnswerOpensTheLandingPageOnceTold() {
        server.hold("massmessage/intro/eligible");
        Sessions.logIn(server);
        Intent host = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, PromoteFragment.class);
        SimpleFullscreenFragmentActivity promote = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, host).setup().get();
        megaFlirtScreen = Robolectric.buildActivity(MegaFlirtReskinActivity.class,
                StoreActivitiesTest.launched(promote.findViewById(R.id.layoutMegaFlirt)::performClick)).setup().visible();
        server.awaitCall("massmessage/intro/eligible");
        megaFlirtScreen.pause().resume();

        server.release();

        MegaFlirtIntroFragment intro = (MegaFlirtIntroFragment) megaFlirtScreen.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        RpcServer.await(() -> page(intro) instanceof MegaFlirtLandingFragment);
    }

    /** Free Mega Flirt opens the flow, whose first page shows with no spinner left turning above it (nothing hid the progress row). */
    @Test
    public void freeMegaFlirtOpensTheMegaFlirtFlow() {
        MegaFlirtIntroFragment intro = openMegaFlirt();
        assertFalse(intro.getView().findViewById(R.id.progressBarTemporary).isShown());
        server.awaitCall("massmessage/intro/shown");
    }

    /** "Promote yourself"'s boost row opens the boost page over the main screen (not from settings). */
    @Test
    public void theBoostRowOpensTheBoostPage() {
        Sessions.logIn(server);
        Intent host = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, PromoteFragment.class);
        SimpleFullscreenFragmentActivity promote = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, host).setup().get();
        // the rows the screen makes tappable show their words (they were empty rows), as does Upgrade
        // the boost row names the page its tap opens (it read "Boost now", yet boosts nothing)
        assertEquals(Arrays.asList("Boost"), StoreActivitiesTest.texts(promote.findViewById(R.id.layoutBoost)));
        assertEquals(Arrays.asList(promote.getString(R.string.MegaFlirt)), StoreActivitiesTest.texts(promote.findViewById(R.id.layoutMegaFlirt)));
        // the free Super Send's line reads as words (it read "Introduce yourself free")
        assertEquals("Introduce yourself for free", ((android.widget.TextView) promote.findViewById(R.id.textViewConnections)).getText().toString());
        FunnelLoginTest.assertWorded(promote.findViewById(R.id.layoutUpgrade), R.id.buttonLaunchUpgradeSubscription);
        // the pitch and the rows stand one under another (the older version's blank views took the height, the rows got none)
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(promote.getWindow().getDecorView());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(promote.findViewById(R.id.textViewBecomeMorePopular),
                promote.findViewById(R.id.layoutMegaFlirt), promote.findViewById(R.id.layoutBoost), promote.findViewById(R.id.textViewConnections));

        Intent next = StoreActivitiesTest.launched(promote.findViewById(R.id.layoutBoost)::performClick);

        assertEquals(com.cyderix.cyderix.ui.fragments.BoostFragment.class, next.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        assertEquals(false, next.getBundleExtra(MainActivityBase.EXTRA_OVERLAY_ARGS)
                .getBoolean(com.cyderix.cyderix.ui.fragments.BoostFragment.ARG_IS_FROM_SETTINGS, true));
    }

    /** Messages that fail to load leave a retry row in the picker; its tap fetches them again and lists them. */
    @Test
    public void theMessagesThatFailedToLoadAreFetchedAgainFromTheRetryRow() {
        server.answer("massmessage/canned/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\"}}");
        MegaFlirtIntroFragment intro = openMegaFlirt();
        page(intro).getView().findViewById(R.id.buttonMegaFlirtStart).performClick();
        RpcServer.await(() -> page(intro) instanceof MegaFlirtMessagePickerFragment && page(intro).getView() != null);
        server.awaitCall("massmessage/canned/get");
        ListView list = page(intro).getView().findViewById(R.id.listViewMegaFlirtMessages);
        RpcServer.await(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(android.R.id.text1) == null
                && list.getChildAt(0).hasOnClickListeners() && list.getAdapter().getCount() == 1 && !server.calls("massmessage/canned/get").isEmpty());

        server.answer("massmessage/canned/get", CANNED);
        list.getChildAt(0).performClick();

        RpcServer.await(() -> server.calls("massmessage/canned/get").size() == 2 && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("Hi there", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void aMemberPastTheIntroGoesStraightToTheMessagePicker() {
        server.answer("massmessage/intro/eligible", "{\"timestamp\":1700000000,\"data\":{\"show_mass_message_intro\":false}}")
                .answer("massmessage/canned/get", CANNED);
        Sessions.logIn(server);
        Intent host = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, PromoteFragment.class);
        SimpleFullscreenFragmentActivity promote = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, host).setup().get();
        Intent next = StoreActivitiesTest.launched(promote.findViewById(R.id.layoutMegaFlirt)::performClick);
        MegaFlirtReskinActivity megaFlirt = Robolectric.buildActivity(MegaFlirtReskinActivity.class, next).setup().visible().get();
        MegaFlirtIntroFragment intro = (MegaFlirtIntroFragment) megaFlirt.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        RpcServer.await(() -> page(intro) instanceof MegaFlirtMessagePickerFragment);
        server.awaitCall("massmessage/canned/get");
        assertTrue(server.calls("massmessage/intro/shown").isEmpty());
    }

    /**
     * Android ends the app's process on the message picker and rebuilds the flow: it waits for the new session's ping and
     * starts again as a turn does (it read the ping before it came and showed "Super send is not available right now").
     */
    @Test
    public void theFlowRestoredInANewProcessStartsAgainOnceThePingComes() {
        server.answer("massmessage/canned/get", CANNED);
        MegaFlirtIntroFragment intro = openMegaFlirt();
        page(intro).getView().findViewById(R.id.buttonMegaFlirtStart).performClick();
        RpcServer.await(() -> page(intro) instanceof MegaFlirtMessagePickerFragment);
        android.os.Bundle saved = new android.os.Bundle();
        megaFlirtScreen.pause().stop().saveInstanceState(saved).destroy();

        // the new process: the app starts from what it stored
        com.cyderix.cyderix.data.managers.SessionManager ended = Sessions.newProcess();
        megaFlirtScreen = Robolectric.buildActivity(MegaFlirtReskinActivity.class, megaFlirtScreen.getIntent()).setup(saved);
        MegaFlirtIntroFragment restored = (MegaFlirtIntroFragment) megaFlirtScreen.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        RpcServer.await(() -> page(restored) instanceof MegaFlirtLandingFragment);
        ended.shutdown();
    }
}
