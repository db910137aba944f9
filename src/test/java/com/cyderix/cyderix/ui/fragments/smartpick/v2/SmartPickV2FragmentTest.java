package com.cyderix.cyderix.ui.fragments.smartpick.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * SmartPick: the navigation's SmartPick screen (smartpick_v2_fragment, whose views need the
 * session) shows the day's pick with its user, and passing on it sends the choice. In Hide & Seek's
 * hide mode with no picks it shows the Hide & Seek impact card (ChangeVisibilityView), whose button
 * opens the Hide & Seek screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPickV2FragmentTest {

    public static String user(String guid, String name, int age) {
        return "{\"guid\":\"" + guid + "\",\"basic_info\":{\"name\":{\"cdata\":\"" + name + "\"},\"age\":" + age + ",\"sex\":\"f\","
                + "\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p" + guid + "\",\"original_id\":\"o1\",\"is_primary\":true,"
                + "\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}}}";
    }

    public static final String PICKS = "{\"timestamp\":1700000000,\"data\":{\"smartpick_list\":{\"list_item\":["
            + "{\"smartpick\":{\"guid\":\"u2\",\"match_status\":\"none\",\"match_generation_state\":\"new\",\"expire_time\":4000000000}}]}},"
            + "\"opt\":{\"personals_user_set\":{\"personals_user\":[" + user("u2", "Bea", 31) + "]}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", "{\"timestamp\":1700000000,\"data\":{\"user\":" + user(Sessions.USER_GUID, "Ann", 30)
                        + ",\"user_pending\":{}}}")
                .answer("smartpick/matches/get", PICKS)
                .answer("smartpick/choose", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passingOnTheShownPickSendsTheChoice() {
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, NavigationSection.SmartPick.getActionClass().asSubclass(BaseFragment.class));
        FragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        ListView cards = activity.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.imageButtonDislike) != null);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals("31", ((android.widget.TextView) cards.getChildAt(0).findViewById(R.id.textViewAge)).getText().toString());

        cards.getChildAt(0).findViewById(R.id.imageButtonDislike).performClick();
        server.awaitCall("smartpick/choose");

        Map<String, String> choice = server.calls("smartpick/choose").get(0).params;
        assertEquals("u2", choice.get("guid"));
        assertEquals("0", choice.get("choice"));
    }

    /**
     * With the SmartPick tutorial pending, the screen shows the New SmartPicks tip over the
     * picks; its OK tells the server the tutorial was shown and goes on to the next-pick tip. Our written layouts
     * lacked the cut-outs' image (imageViewCutOut in layoutCutOutPopOverTutorialOne/Two) and held the card's
     * button row (linearLayoutButtons) outside the card, so the screen crashed as the tip opened.
     */
    @Test
    public void theFirstRunTipIsMarkedShownAndLeadsToTheNextPickTip() throws Exception {
        server.answer("userexperience/markshown", "{\"timestamp\":1700000000,\"data\":{}}");
        // as the server's smartpick_v2_tutorial module sets it (UserExperienceManagerTest)
        CyderixApplication.getInstance().getUserSession().getUserExperienceManager().setSmartPickV2Tutorial(true);
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, NavigationSection.SmartPick.getActionClass().asSubclass(BaseFragment.class));
        FragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        ListView cards = activity.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 0 && shadowOf(CyderixApplication.getInstance()).getLatestPopupWindow() != null);

        PopupWindow tip = shadowOf(CyderixApplication.getInstance()).getLatestPopupWindow();
        // laid out, its title, words and OK stand one under the other (a line view above them took all the height, and OK had no word)
        View content = com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(tip.getContentView());
        assertEquals(activity.getString(R.string.OK), ((TextView) content.findViewById(R.id.textViewOK)).getText().toString());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(content.findViewById(R.id.textViewHeader),
                content.findViewById(R.id.textView), content.findViewById(R.id.textViewOK));
        assertEquals(activity.getString(R.string.New_SmartPicks),
                ((TextView) tip.getContentView().findViewById(R.id.textViewHeader)).getText().toString());
        // the tip's window draws nothing, so its words lay over the picks (nothing opaque behind)
        assertTrue(com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(content.findViewById(R.id.textViewHeader)) >= 4.5);
        // the written tip held its name, "Number of new SmartPick"
        assertEquals("Here you see how many new SmartPicks you have.", ((TextView) tip.getContentView().findViewById(R.id.textView)).getText().toString());
        tip.getContentView().findViewById(R.id.textViewOK).performClick();
        server.awaitCall("userexperience/markshown");
        assertEquals("smartpick_v2_tutorial", server.calls("userexperience/markshown").get(0).params.get("experience_name"));
        PopupWindow next = shadowOf(CyderixApplication.getInstance()).getLatestPopupWindow();
        TextView words = next.getContentView().findViewById(R.id.textView);
        assertEquals(activity.getString(R.string.respond_to_see_your_next_smartpick), words.getText().toString());
        // as shown, the tip was as wide as its 2dp line, its words one letter a line and cut
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        org.junit.Assert.assertTrue("the tip is " + words.getWidth() + " px wide", words.getWidth() >= words.getPaint().measureText(words.getText().toString()));
    }

    /**
     * The pick's question mark shows the tip that tells what SmartPick is; its OK closes it and the mark opens it again.
     * The written tip held its arrow in a plain column while the code places it by RelativeLayout rules, so the app
     * crashed as the tip was laid out; its words read their name, "SmartPick description", and its OK had no word.
     */
    @Test
    public void thePicksQuestionMarkTellsWhatSmartPickIs() {
        FragmentActivity activity = openSmartPick();
        ListView cards = activity.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.imageButtonDislike) != null);
        View mark = cards.getChildAt(0).findViewById(R.id.imageViewToolTip);
        mark.performClick();
        // the tip is laid out over the screen
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        PopupWindow tip = shadowOf(CyderixApplication.getInstance()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(activity.getString(R.string.smartpick_description), ((TextView) tip.getContentView().findViewById(R.id.textView)).getText().toString());
        assertFalse(activity.getString(R.string.smartpick_description).equals("SmartPick description"));
        TextView ok = tip.getContentView().findViewById(R.id.textViewOK);
        assertEquals(activity.getString(R.string.OK), ok.getText().toString());
        assertTrue(com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(ok) >= 4.5);
        ok.performClick();
        assertFalse(tip.isShowing());
        mark.performClick();
        assertTrue(shadowOf(CyderixApplication.getInstance()).getLatestPopupWindow().isShowing());
    }

    private static FragmentActivity openSmartPick() {
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, NavigationSection.SmartPick.getActionClass().asSubclass(BaseFragment.class));
        return Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
    }

    /**
     * The pick's card shows its pass and like side by side with their art, and its View profile; the empty state
     * (the "Go to search" of smart_pick_empty_view) stays hidden. The written layouts gave the like no width, left
     * the buttons without art and View profile without a word, and held the empty state beside the view the
     * screen hides and shows, so it always lay over the picks.
     */
    @Test
    public void theCardShowsItsAnswersAndNoEmptyState() {
        FragmentActivity activity = openSmartPick();
        ListView cards = activity.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.imageButtonLike) != null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        android.widget.ImageButton pass = cards.getChildAt(0).findViewById(R.id.imageButtonDislike);
        android.widget.ImageButton like = cards.getChildAt(0).findViewById(R.id.imageButtonLike);
        assertNotNull(pass.getDrawable());
        assertNotNull(like.getDrawable());
        // the first pick's position dot stands apart from them (the dots had no size)
        View dot = ((ListView) activity.findViewById(R.id.listViewLocationIndicator)).getChildAt(0);
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(pass, like, dot);
        assertEquals(activity.getString(R.string.View_Profile),
                ((TextView) cards.getChildAt(0).findViewById(R.id.textViewViewProfile)).getText().toString());
        assertFalse(activity.findViewById(R.id.buttonEmptyView).isShown());
    }

    /**
     * A shown pick's card is bound once: laying the screen out again keeps its countdown. The written layout gave the
     * card list wrap_content, so each layout pass measured every card through the adapter, which inflates and binds a
     * new card (its countdown replacing the shown card's, its images loaded again) on each call; each image loaded laid
     * the screen out again, without end.
     */
    @Test
    public void layingTheScreenOutAgainKeepsTheShownPicksCountdown() {
        FragmentActivity activity = openSmartPick();
        ListView cards = activity.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.imageButtonLike) != null);
        SmartPickV2Fragment screen = SmartPickAcceptTest.find(activity.getSupportFragmentManager(), SmartPickV2Fragment.class);
        android.os.CountDownTimer countdown = screen.expirationTimers.get(0);
        cards.requestLayout();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertSame(countdown, screen.expirationTimers.get(0));
    }

    /**
     * The second pick's card, blurred under the first, comes to rest with its photos. The written card gave the photos
     * no height of their own: each took the height of the image it showed, and each new height had it load the photo
     * again (the loading image, then the blurred default in its place), so the photos changed and the screen was laid
     * out again without end.
     */
    @Test
    public void theSecondPicksBlurredPhotosComeToRest() {
        server.answer("smartpick/matches/get", PICKS.replace("{\"smartpick\":{\"guid\":\"u2\"",
                        "{\"smartpick\":{\"guid\":\"u3\",\"match_status\":\"none\",\"match_generation_state\":\"new\",\"expire_time\":4000000000}},"
                                + "{\"smartpick\":{\"guid\":\"u2\"")
                .replace("\"personals_user\":[", "\"personals_user\":[" + user("u3", "Cat", 40) + ","));
        FragmentActivity activity = openSmartPick();
        ListView cards = activity.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 1 && cards.getChildAt(1).findViewById(R.id.userImageViewUser) != null);
        android.widget.ImageView photo = cards.getChildAt(1).findViewById(R.id.userImageViewUser);
        idleAWhile();

        android.graphics.drawable.Drawable shown = photo.getDrawable();
        idleAWhile();
        assertSame(shown, photo.getDrawable());
    }

    /**
     * Of three picks, a member passes on the first: the deck scrolls on and the second pick comes to rest at the top, and
     * passing on it sends its guid and shows the third. The answer mark (imageViewAnswer) was a row of its own, so the
     * passed card grew by it (411 to 434 px) after the scroll's distance was taken: the second pick rested 22 px low
     * under the first card's edge, and here the second pass's scroll to the third never came to rest.
     */
    @Test
    public void passingOnTheFirstThenTheSecondPickSendsTheSecondsGuid() throws Exception {
        server.answer("smartpick/matches/get", PICKS.replace("{\"smartpick\":{\"guid\":\"u2\"",
                        "{\"smartpick\":{\"guid\":\"u3\",\"match_status\":\"none\",\"match_generation_state\":\"new\",\"expire_time\":4000000000}},"
                                + "{\"smartpick\":{\"guid\":\"u4\",\"match_status\":\"none\",\"match_generation_state\":\"new\",\"expire_time\":4000000000}},"
                                + "{\"smartpick\":{\"guid\":\"u2\"")
                .replace("\"personals_user\":[", "\"personals_user\":[" + user("u3", "Cat", 40) + "," + user("u4", "Dee", 35) + ","));
        ListView cards = passOnTheFirstPick();
        assertEquals(1, cards.getFirstVisiblePosition());
        assertEquals(0, cards.getChildAt(0).getTop());
        Sessions.tap(cards.getChildAt(0).findViewById(R.id.imageButtonDislike));
        RpcServer.await(() -> server.calls("smartpick/choose").size() > 1);
        assertEquals("u4", server.calls("smartpick/choose").get(1).params.get("guid"));
        idleAWhile();
        assertEquals(2, cards.getFirstVisiblePosition() + (cards.getChildAt(0).getBottom() < cards.getHeight() / 2 ? 1 : 0));
        assertEquals("31", ((TextView) cards.getChildAt(2 - cards.getFirstVisiblePosition()).findViewById(R.id.textViewAge)).getText().toString());
    }

    /** Opens SmartPick on the picks answered, passes on the first with a finger and lets the deck come to rest; the deck. */
    private ListView passOnTheFirstPick() throws Exception {
        FragmentActivity activity = openSmartPick();
        ListView cards = activity.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 1 && cards.getChildAt(0).findViewById(R.id.imageButtonDislike) != null);
        Sessions.touchMode(cards);
        Sessions.tap(cards.getChildAt(0).findViewById(R.id.imageButtonDislike));
        server.awaitCall("smartpick/choose");
        idleAWhile();
        return cards;
    }

    /** A second of the screen's time, with real time for the image loads to end. */
    private static void idleAWhile() {
        for (int step = 0; step < 10; step++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A pass the server refuses shows the server's message, and the pick is shown again to be answered (the deck moved
     * on as if the pass went through: the only pick left, the screen said there were no more SmartPicks).
     */
    @Test
    public void aRefusedPassShowsTheServersMessage() {
        server.answer("smartpick/choose", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        FragmentActivity activity = openSmartPick();
        ListView cards = activity.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.imageButtonDislike) != null);

        cards.getChildAt(0).findViewById(R.id.imageButtonDislike).performClick();
        server.awaitCall("smartpick/choose");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Try again", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        RpcServer.await(() -> server.calls("smartpick/matches/get").size() > 1 && cards.isShown()
                && cards.getChildAt(0).findViewById(R.id.imageButtonDislike) != null && cards.getChildAt(0).findViewById(R.id.imageButtonDislike).isEnabled());
    }

    /**
     * Picks asked for on coming back but answered only after a refused pass's fetch leave out the pick passed meanwhile
     * (the earlier answer, come last, put her back at the head of the deck, so the next pass went to her again). The refused
     * pass's scroll to the third card, gone from the picks fetched again, ran on every frame: the test never ended.
     */
    @Test
    public void anEarlierPicksAnswerComingLastBringsNoPassedPickBack() throws Exception {
        String u4 = "{\"smartpick\":{\"guid\":\"u4\",\"match_status\":\"none\",\"match_generation_state\":\"new\",\"expire_time\":4000000000}},";
        String withU4 = PICKS.replace("{\"smartpick\":{\"guid\":\"u2\"", u4 + "{\"smartpick\":{\"guid\":\"u2\"")
                .replace("\"personals_user\":[", "\"personals_user\":[" + user("u3", "Cat", 40) + "," + user("u4", "Dee", 35) + ",");
        server.answer("smartpick/matches/get", withU4.replace(u4, u4.replace("u4", "u3") + u4));
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, NavigationSection.SmartPick.getActionClass().asSubclass(BaseFragment.class));
        org.robolectric.android.controller.ActivityController<SimpleFullscreenFragmentActivity> first = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup();
        ListView firstCards = first.get().findViewById(R.id.listView);
        RpcServer.await(() -> firstCards.getChildCount() > 1 && firstCards.getChildAt(0).findViewById(R.id.imageButtonDislike) != null);
        first.pause().stop().destroy();
        server.hold("smartpick/matches/get");
        ListView cards = openSmartPick().findViewById(R.id.listView);
        RpcServer.await(() -> server.calls("smartpick/matches/get").size() == 2 && cards.getChildCount() > 1
                && cards.getChildAt(0).findViewById(R.id.imageButtonDislike) != null);
        cards.getChildAt(0).findViewById(R.id.imageButtonDislike).performClick();
        server.awaitCall("smartpick/choose");

        // u3 passed, the server's picks leave her out; u4's pass is refused and the picks are asked again
        server.answer("smartpick/matches/get", withU4).answer("smartpick/choose",
                "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        server.stopHolding();
        cards.getChildAt(1 - cards.getFirstVisiblePosition()).findViewById(R.id.imageButtonDislike).performClick();
        RpcServer.await(() -> server.calls("smartpick/matches/get").size() == 3
                && CyderixApplication.getInstance().getSession().getSmartPickV2Manager().getPicksStore().size() == 2);
        server.answer("smartpick/choose", "{\"timestamp\":1700000000,\"data\":{}}");
        server.release();
        idleAWhile();

        cards.getChildAt(0).findViewById(R.id.imageButtonDislike).performClick();
        RpcServer.await(() -> server.calls("smartpick/choose").size() == 3);
        assertEquals("u4", server.calls("smartpick/choose").get(2).params.get("guid"));
    }

    /**
     * Past the first of three picks, a pass the server refuses fetches the picks again, and the deck starts again at its
     * first card, the refused pick, shown unblurred (the index went back to 0 but the deck rested where it was: the
     * next pick stood at its place, the refused one out of reach above it, and answering the next emptied the deck).
     */
    @Test
    public void picksFetchedAgainMidDeckShowTheirFirstCard() throws Exception {
        String u = "{\"smartpick\":{\"guid\":\"u4\",\"match_status\":\"none\",\"match_generation_state\":\"new\",\"expire_time\":4000000000}},";
        String withU4 = PICKS.replace("{\"smartpick\":{\"guid\":\"u2\"", u + "{\"smartpick\":{\"guid\":\"u2\"")
                .replace("\"personals_user\":[", "\"personals_user\":[" + user("u3", "Cat", 40) + "," + user("u4", "Dee", 35) + ",");
        server.answer("smartpick/matches/get", withU4.replace(u, u.replace("u4", "u3") + u));
        ListView cards = passOnTheFirstPick();

        server.answer("smartpick/matches/get", withU4).answer("smartpick/choose",
                "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        Sessions.tap(cards.getChildAt(0).findViewById(R.id.imageButtonDislike));
        RpcServer.await(() -> server.calls("smartpick/matches/get").size() == 2);
        idleAWhile();

        assertEquals(0, cards.getFirstVisiblePosition());
        assertEquals(0, cards.getChildAt(0).getTop());
        assertEquals("35", ((TextView) cards.getChildAt(0).findViewById(R.id.textViewAge)).getText().toString());
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.viewTranslucentOverlay).getVisibility());
    }

    /**
     * Passed on to the last of three picks, the deck rests with her card at the top, and back from the background her card
     * is still shown unblurred (the trailing blank card had no height, so her card rested 3 px short, the card above counted
     * as the one shown: bound anew on start, hers was blurred under the overlay and the passed one revealed).
     */
    @Test
    public void theLastPickStaysRevealedAfterATripToTheBackground() throws Exception {
        server.answer("smartpick/matches/get", PICKS.replace("{\"smartpick\":{\"guid\":\"u2\"",
                        "{\"smartpick\":{\"guid\":\"u3\",\"expire_time\":4000000000}},{\"smartpick\":{\"guid\":\"u4\",\"expire_time\":4000000000}},{\"smartpick\":{\"guid\":\"u2\"")
                .replace("\"personals_user\":[", "\"personals_user\":[" + user("u3", "Cat", 40) + "," + user("u4", "Dee", 35) + ","));
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, NavigationSection.SmartPick.getActionClass().asSubclass(BaseFragment.class));
        org.robolectric.android.controller.ActivityController<SimpleFullscreenFragmentActivity> controller =
                Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup();
        ListView cards = controller.get().findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 1 && cards.getChildAt(0).findViewById(R.id.imageButtonDislike) != null);
        Sessions.touchMode(cards);
        Sessions.tap(cards.getChildAt(0).findViewById(R.id.imageButtonDislike));
        idleAWhile();
        Sessions.tap(cards.getChildAt(0).findViewById(R.id.imageButtonDislike));
        RpcServer.await(() -> server.calls("smartpick/choose").size() == 2);
        idleAWhile();

        controller.pause().stop().start().resume();
        idleAWhile();
        assertEquals(2, cards.getFirstVisiblePosition());
        assertEquals("31", ((TextView) cards.getChildAt(0).findViewById(R.id.textViewAge)).getText().toString());
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.viewTranslucentOverlay).getVisibility());
        controller.pause().stop().destroy();
    }

    /** A picks fetch the server refuses shows an alert and ends the spinner; with no picks the empty state's button opens search. */
    @Test
    public void aRefusedFetchShowsAnAlertAndTheEmptyStateOffersSearch() {
        server.answer("smartpick/matches/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        FragmentActivity activity = openSmartPick();
        server.awaitCall("smartpick/matches/get");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(activity.findViewById(R.id.buttonEmptyView).isShown());
        // the refusal ends the spinner (only a fetched list hid it, so it spun on beside the empty state)
        assertFalse(activity.findViewById(R.id.progressView).isShown());
        // the Hide & Seek card is for hide mode only (it lay over the button)
        assertFalse(activity.findViewById(R.id.smartPickHideModeView).isShown());
        activity.findViewById(R.id.buttonEmptyView).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.cyderix.cyderix.ui.activities.MainActivityV2.class.getName(), search.getComponent().getClassName());
    }

    /** A pick whose time has run out is not shown: the screen says the picks have expired. */
    @Test
    public void aPickPastItsTimeShowsThatThePicksHaveExpired() {
        server.answer("smartpick/matches/get", PICKS.replace("4000000000", "1000"));
        FragmentActivity activity = openSmartPick();
        server.awaitCall("smartpick/matches/get");

        RpcServer.await(() -> activity.findViewById(R.id.listView).getVisibility() == View.GONE
                && activity.findViewById(R.id.textViewEmptyView) != null);
        assertEquals(activity.getString(R.string.SmartPicks_Have_Expired),
                ((TextView) activity.findViewById(R.id.textViewEmptyView)).getText().toString());
        // the words stand above the button (they lay on it)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(
                activity.findViewById(R.id.textViewEmptyView), activity.findViewById(R.id.buttonEmptyView));
    }

    /** Picks already answered (accepted, here) are dropped from the fetched list; the open one is shown. */
    @Test
    public void aPickAlreadyAnsweredIsNotShown() {
        server.answer("smartpick/matches/get", PICKS.replace("{\"smartpick\":{\"guid\":\"u2\"",
                        "{\"smartpick\":{\"guid\":\"u3\",\"match_status\":\"accepted\",\"match_generation_state\":\"new\",\"expire_time\":4000000000}},"
                                + "{\"smartpick\":{\"guid\":\"u2\"")
                .replace("\"personals_user\":[", "\"personals_user\":[" + user("u3", "Cat", 40) + ","));
        FragmentActivity activity = openSmartPick();
        ListView cards = activity.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.textViewAge) != null);

        assertEquals(1, CyderixApplication.getInstance().getSession().getSmartPickV2Manager().getPicksStore().size());
        assertEquals("31", ((TextView) cards.getChildAt(0).findViewById(R.id.textViewAge)).getText().toString());
    }

    @Test
    public void inHideModeTheImpactCardOffersToChangeVisibility() {
        server.answer("smartpick/matches/get", "{\"timestamp\":1700000000,\"data\":{\"smartpick_list\":{\"list_item\":[]}}}");
        CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().applyMode(AddOnMode.HIDE);
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, NavigationSection.SmartPick.getActionClass().asSubclass(BaseFragment.class));
        FragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        server.awaitCall("smartpick/matches/get");

        View card = activity.findViewById(R.id.smartPickHideModeView);
        // the empty answer hides the list (the card may show before it comes)
        RpcServer.await(() -> card.getVisibility() == View.VISIBLE && activity.findViewById(R.id.listView).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
        // the views list's card (HideAndSeekImpactCardFragment, opened by nothing) inflates under the session too
        assertNotNull(LayoutInflater.from(activity).inflate(R.layout.hide_and_seek_impact_card, null).findViewById(R.id.changeVisibilityView));

        card.findViewById(R.id.changeVisibilityButton).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(HideAndSeekFragment.class, main.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
    }

    /**
     * Past the first of three picks, a trip to the background still ends the picks on time: the countdowns stopped with the
     * screen were never started again, and then the cards bound anew on start from the second stored their countdowns from
     * index 0, so none started (the card showed no time left).
     */
    @Test
    public void pastTheFirstPickATripToTheBackgroundStillEndsThePicksOnTime() throws Exception {
        org.robolectric.android.controller.ActivityController<SimpleFullscreenFragmentActivity> controller = openPicksDueInTwoHours(PICKS.replace("{\"smartpick\":{\"guid\":\"u2\"",
                        "{\"smartpick\":{\"guid\":\"u3\",\"expire_time\":4000000000}},{\"smartpick\":{\"guid\":\"u4\",\"expire_time\":4000000000}},{\"smartpick\":{\"guid\":\"u2\"")
                .replace("\"personals_user\":[", "\"personals_user\":[" + user("u3", "Cat", 40) + "," + user("u4", "Dee", 35) + ","));
        ListView cards = controller.get().findViewById(R.id.listView);
        Sessions.touchMode(cards);
        Sessions.tap(cards.getChildAt(0).findViewById(R.id.imageButtonDislike));
        server.awaitCall("smartpick/choose");
        idleAWhile();

        controller.pause().stop().start().resume();
        assertPicksExpiredAfterTwoHours(controller);
        controller.pause().stop().destroy();
    }

    /** With the server's clock an hour ahead of the device's (adjust_timestamps), the picks end when their countdown reaches 0:00:00 (the timer ran on the device's clock, an hour longer). */
    @Test
    public void picksExpireAtTheEndOfTheirCountdownOnTheServersClock() throws Exception {
        java.lang.reflect.Field offset = com.cyderix.cyderix.util.TimeUtils.class.getDeclaredField("clockOffsetSeconds");
        offset.setAccessible(true);
        offset.set(null, 3600L);
        try {
            org.robolectric.android.controller.ActivityController<SimpleFullscreenFragmentActivity> controller = openPicksDueInTwoHours(PICKS);

            assertPicksExpiredAfterTwoHours(controller);
            controller.pause().stop().destroy();
        } finally {
            offset.set(null, 0L);
        }
    }

    /**
     * With the server's clock an hour ahead of the device's, a pick's profile page opened from its card closes when its
     * countdown reaches 0:00:00 (its timer ran on the device's clock, so it stood an hour at 0:00:00 offering the answers).
     */
    @Test
    public void aPicksProfileClosesAtTheEndOfItsCountdownOnTheServersClock() throws Exception {
        java.lang.reflect.Field offset = com.cyderix.cyderix.util.TimeUtils.class.getDeclaredField("clockOffsetSeconds");
        offset.setAccessible(true);
        offset.set(null, 3600L);
        try {
            org.robolectric.android.controller.ActivityController<SimpleFullscreenFragmentActivity> controller = openPicksDueInTwoHours(PICKS);
            ((ListView) controller.get().findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.textViewViewProfile).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNotNull(SmartPickAcceptTest.find(controller.get().getSupportFragmentManager(),
                    com.cyderix.cyderix.ui.fragments.smartpick2.SmartPickProfileFragment.class));

            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(2).plusMinutes(1));
            assertEquals(null, SmartPickAcceptTest.find(controller.get().getSupportFragmentManager(),
                    com.cyderix.cyderix.ui.fragments.smartpick2.SmartPickProfileFragment.class));
            controller.pause().stop().destroy();
        } finally {
            offset.set(null, 0L);
        }
    }

    /** A pick's profile page: its close (back to the picks) was the same red square as its decline, neither with a word. */
    @Test
    public void aPicksProfileClosesWithArtUnlikeItsDecline() throws Exception {
        org.robolectric.android.controller.ActivityController<SimpleFullscreenFragmentActivity> controller = openPicksDueInTwoHours(PICKS);
        ((ListView) controller.get().findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.textViewViewProfile).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = SmartPickAcceptTest.find(controller.get().getSupportFragmentManager(),
                com.cyderix.cyderix.ui.fragments.smartpick2.SmartPickProfileFragment.class).getView();
        int close = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) page.findViewById(R.id.imageViewCloseButton)).getDrawable()).getBitmap().getPixel(0, 0);
        int decline = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) page.findViewById(R.id.buttonDecline)).getDrawable()).getBitmap().getPixel(0, 0);
        assertTrue("close looks like decline", close != decline);
        controller.pause().stop().destroy();
    }

    /** The SmartPick screen with its picks due two hours from the app's now, once their cards are laid out. */
    private org.robolectric.android.controller.ActivityController<SimpleFullscreenFragmentActivity> openPicksDueInTwoHours(String picks) {
        server.answer("smartpick/matches/get", picks.replace("4000000000", String.valueOf(com.cyderix.cyderix.util.TimeUtils.nowSeconds() + 7200)));
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, NavigationSection.SmartPick.getActionClass().asSubclass(BaseFragment.class));
        org.robolectric.android.controller.ActivityController<SimpleFullscreenFragmentActivity> controller =
                Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup();
        ListView cards = controller.get().findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.textViewTimeLeft) != null);
        return controller;
    }

    /** Two hours and a minute later the picks have ended: the screen says so. */
    private static void assertPicksExpiredAfterTwoHours(org.robolectric.android.controller.ActivityController<SimpleFullscreenFragmentActivity> controller) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(2).plusMinutes(1));
        assertEquals(controller.get().getString(R.string.SmartPicks_Have_Expired),
                ((TextView) controller.get().findViewById(R.id.textViewEmptyView)).getText().toString());
    }
}
