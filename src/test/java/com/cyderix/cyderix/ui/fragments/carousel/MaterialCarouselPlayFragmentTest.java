package com.cyderix.cyderix.ui.fragments.carousel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.databinding.AbstractCarouselBinding;
import com.cyderix.cyderix.databinding.MatchCardBindingBase;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.search.filter.SearchResultsFragment;
import com.cyderix.cyderix.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Carousel play: the Carousel entry loads candidates, and a "yes" or a superlike on the card is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class MaterialCarouselPlayFragmentTest {

    private static final String SETTINGS = "\"carousel_settings\":{\"super_likes_available\":1,\"can_super_like\":true,\"can_rewind\":true}";
    static final String SUMMARY = v5("{" + SETTINGS + "}");
    static final String PROGRESS = v5("{\"interest_count\":0,\"interest_threshold\":10}");

    private final RpcServer server = new RpcServer();

    private static String v5(String data) {
        return "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":" + data + "}}";
    }

    static String candidates(String... guids) {
        StringBuilder items = new StringBuilder();
        for (String guid : guids) {
            if (items.length() > 0) items.append(',');
            items.append("{\"sort_key\":\"1\",\"carousel_candidate\":{\"is_interest\":false,\"personals_user_ref\":{\"guid\":\"")
                    .append(guid).append("\"}}}");
        }
        return v5("{\"carousel_candidate_list\":{\"list_item\":[" + items + "]}," + SETTINGS + "}");
    }

    @Before
    public void setUp() throws Exception {
        server.answer("carousel/summary/get", SUMMARY)
                .answer("carousel/vip/progress", PROGRESS)
                .answer("carousel/respond", SUMMARY)
                .answer("profile/detailed/get_v42",
                        "{\"response\":{\"data\":{\"user\":{\"guid\":\"c1\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"sex\":\"f\"}}}}}")
                .start();
        try {
            Sessions.logIn(server);
        } catch (AssertionError e) {
            throw new AssertionError("login sent " + server.allPaths(), e);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The session ends (its pings stop), so the next test starts logged out.
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    private ActivityController<MainActivityV2> controller;

    private MainActivityV2 openCarousel() {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchSection(NavigationSection.Carousel, null);
        RpcServer.await(() -> shown(main) instanceof MaterialCarouselPlayFragment);
        return main;
    }

    private static Fragment shown(MainActivityV2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    static CardStackContent holder(MainActivityV2 main) throws Exception {
        Field field = MaterialCarouselPlayFragment.class.getDeclaredField("bindingHolder");
        field.setAccessible(true);
        return (CardStackContent) field.get(shown(main));
    }

    /** The card's view model: its answer state names the candidate once that candidate's profile has loaded. */
    static CarouselCardViewModel card(MainActivityV2 main) throws Exception {
        Object screen = DataBindingUtil.getBinding(holder(main).getRootView());
        Field field = screen instanceof AbstractCarouselBinding ? AbstractCarouselBinding.class.getDeclaredField("viewModel")
                : MatchCardBindingBase.class.getDeclaredField("cardViewModel");
        field.setAccessible(true);
        return (CarouselCardViewModel) field.get(screen);
    }

    /** Waits until the card shows that candidate (its profile answer handled): only then does an answer name it. */
    private void awaitCard(MainActivityV2 main, String guid) throws Exception {
        CarouselCardViewModel card = card(main);
        server.awaitTelling(() -> guid.equals(card.getAnswerState().getGuid()) && !card.getAnswerState().isBusy());
    }


    @Test
    public void yesOnTheCardSendsTheAnswerForThatCandidate() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1", "c2"));
        MainActivityV2 main = openCarousel();
        server.awaitTelling(() -> !server.calls("profile/detailed/get_v42").isEmpty());
        awaitCard(main, "c1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View card = holder(main).getCardStack().getVisibleChild();

        holder(main).getLikeButton().performClick();
        // the swiping card shows the yes mark in its middle (the written layout held it, 4 px wide, in a corner)
        View mark = ((com.cyderix.cyderix.databinding.CarouselSwipeItemBinding) card.getTag()).imageSwipe;
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue(onScreen(mark).contains(onScreen(card).centerX(), onScreen(card).centerY()));
        assertTrue(mark.getWidth() > card.getWidth() / 4);
        server.awaitTelling(() -> !server.calls("carousel/respond").isEmpty());

        RpcServer.Call respond = server.calls("carousel/respond").get(0);
        assertEquals("yes", respond.params.get("answer"));
        assertEquals("c1", respond.params.get("id"));
    }

    /**
     * A second yes tapped while the next candidate's profile is still out is not taken: the answers were open again 50 ms
     * after the first, before the next card was bound, so the second yes went out for the first candidate once more and
     * the next one was passed over unanswered.
     */
    @Test
    public void aSecondYesWhileTheNextCardLoadsIsNotSent() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1", "c2", "c3", "c4", "c5", "c6"));
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.hold("profile/detailed/get_v42").answer("profile/detailed/get_v42", user("c2", "Cal"));

        holder(main).getLikeButton().performClick();
        server.awaitCall("carousel/respond");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        holder(main).getLikeButton().performClick();
        server.release();
        awaitCard(main, "c2");
        assertEquals(1, server.calls("carousel/respond").size());
    }

    /**
     * A yes on the card of a candidate who is gone (her profile answers not_found) is her answer: the card kept naming
     * the candidate before, so the yes went out for that one once more.
     */
    @Test
    public void aGoneCandidatesAnswerNamesHerNotTheOneBefore() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1", "c2", "c3"));
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.answer("profile/detailed/get_v42", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"not_found\","
                + "\"cdata\":\"This member is no longer available\"}}");

        holder(main).getLikeButton().performClick();
        server.awaitCall("carousel/respond");
        awaitCard(main, "c2");
        holder(main).getLikeButton().performClick();
        server.awaitTelling(() -> server.calls("carousel/respond").size() == 2);
        assertEquals("c2", server.calls("carousel/respond").get(1).params.get("id"));
    }

    @Test
    public void anEmptyCarouselOffersOnlineNow() throws Exception {
        server.answer("carousel/candidates/get", candidates());
        MainActivityV2 main = openCarousel();
        server.awaitTelling(() -> !server.calls("carousel/candidates/get").isEmpty());
        server.awaitCall("carousel/candidates/get");

        View button = holder(main).getOverlayBinding().mButton;
        server.awaitTelling(() -> button.isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // below the progress bar, and the card's age text out of their way (all lay at the top)
        MatchCardBindingBase screen = DataBindingUtil.getBinding(holder(main).getRootView());
        assertApart(screen.progressBar, holder(main).getOverlayBinding().mTitle, holder(main).getOverlayBinding().mSubtitle, button,
                holder(main).getBinding().textFooter);
        button.performClick();
        server.awaitTelling(() -> shown(main) instanceof SearchResultsFragment);
        assertEquals(NavigationSection.OnlineNow, main.getCurrentSection());
        // and it lists who is online (it searched by the criteria unless the search filter had Online Now chosen)
        assertTrue(((SearchResultsFragment) shown(main)).isOnlineOnly());
        assertTrue(server.calls("carousel/respond").isEmpty());
    }

    /** A refused summary offers Online Now as refused candidates do (the carousel stood blank), and a tap on Undo does nothing (it crashed the app). */
    @Test
    public void aRefusedSummaryOffersOnlineNowAndUndoDoesNothing() throws Exception {
        server.answerWhole("carousel/summary/get", 500, "").answer("carousel/candidates/get", candidates("c1"));
        MainActivityV2 main = openCarousel();
        server.awaitCall("carousel/summary/get");
        View button = holder(main).getOverlayBinding().mButton;
        server.awaitTelling(button::isShown);

        Sessions.tap(holder(main).getPassButton());
        assertTrue(server.calls("carousel/rewind").isEmpty());
    }

    @Test
    public void theSuperlikeButtonSendsASuperlikeForThatCandidate() throws Exception {
        // the crushes come back in 5 hours 3 minutes (and some seconds)
        String reset = "\"can_rewind\":true,\"super_likes_reset_timestamp\":" + (TimeUtils.nowSeconds() + 5 * 3600 + 3 * 60 + 30);
        server.answer("carousel/summary/get", SUMMARY.replace("\"can_rewind\":true", reset))
                .answer("carousel/candidates/get", candidates("c1", "c2").replace("\"can_rewind\":true", reset));
        MainActivityV2 main = openCarousel();
        server.awaitTelling(() -> !server.calls("profile/detailed/get_v42").isEmpty());
        awaitCard(main, "c1");

        // the card stack's superlike button (one super like left, as the summary says)
        holder(main).getBinding().likeButton.performClick();
        // that was the last crush: the tip (it goes after 2 s) tells when more come, as hours:minutes (it read "5:3")
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.you_can_send_more_crushes_in, "5:03"),
                String.valueOf((Object) ReflectionHelpers.getField(decor.getChildAt(decor.getChildCount() - 1), "description")));
        server.awaitTelling(() -> !server.calls("carousel/respond").isEmpty());

        RpcServer.Call respond = server.calls("carousel/respond").get(0);
        assertEquals("super_like", respond.params.get("answer"));
        assertEquals("c1", respond.params.get("id"));
    }

    @Test
    public void withoutSuperlikesTheSuperlikeButtonOpensTheStoreForThem() throws Exception {
        String noSuperlikes = "\"can_super_like\":false";
        server.answer("carousel/summary/get", SUMMARY.replace("\"can_super_like\":true", noSuperlikes))
                .answer("carousel/candidates/get", candidates("c1", "c2").replace("\"can_super_like\":true", noSuperlikes));
        MainActivityV2 main = openCarousel();
        server.awaitTelling(() -> !server.calls("profile/detailed/get_v42").isEmpty());
        server.awaitCall("profile/detailed/get_v42");

        holder(main).getBinding().likeButton.performClick();

        // not a subscriber (the ping says so): the store opens on the superlike add-on, and no answer is sent
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        assertArrayEquals(new int[]{AddOnType.INSTANT_CRUSH.ordinal()},
                store.getIntArrayExtra(SubscriptionActivity.EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION));
        assertTrue(server.calls("carousel/respond").isEmpty());
    }

    private static String user(String guid, String name) {
        return "{\"response\":{\"data\":{\"user\":{\"guid\":\"" + guid
                + "\",\"basic_info\":{\"name\":{\"cdata\":\"" + name + "\"},\"sex\":\"f\"}}}}}";
    }

    /** Opens the carousel on c1 and c2; the next card's profile fetch answers c2. */
    private MainActivityV2 openOnFirstOfTwo() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1", "c2"))
                .answer("carousel/rewind", SUMMARY);
        MainActivityV2 main = openCarousel();
        server.awaitTelling(() -> !server.calls("profile/detailed/get_v42").isEmpty());
        awaitCard(main, "c1");
        server.answer("profile/detailed/get_v42", user("c2", "Cal"));
        return main;
    }

    /** Clicks an answer button of the layout and lets the card's swipe (333 ms) end. */
    private void answer(View button, String expected) {
        int before = server.calls("carousel/respond").size();
        button.performClick();
        server.awaitTelling(() -> server.calls("carousel/respond").size() > before);
        assertEquals(expected, server.calls("carousel/respond").get(before).params.get("answer"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** An undo after a no rewinds that candidate and puts it back; the progress bar shows the answers out of the threshold (its two values went in swapped), and the undo takes the no off it (it stayed counted until the next answer). */
    @Test
    public void undoAfterANoRewindsThatCandidateAndPutsItBack() throws Exception {
        MainActivityV2 main = openOnFirstOfTwo();
        MatchCardBindingBase screen = DataBindingUtil.getBinding(holder(main).getRootView());

        // the layout's no button, then, once c2 shows, the card content's undo button
        answer(screen.passButton, "no");
        awaitCard(main, "c2");
        assertEquals(1, screen.progressBar.getProgressValue());
        server.answer("profile/detailed/get_v42", user("c1", "Bea"));
        holder(main).getPassButton().performClick();
        server.awaitTelling(() -> !server.calls("carousel/rewind").isEmpty());
        assertEquals("c1", server.calls("carousel/rewind").get(0).params.get("id"));

        // c1 is the card again once its profile has loaded: a yes goes to c1
        awaitCard(main, "c1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, screen.progressBar.getProgressValue());
        answer(holder(main).getLikeButton(), "yes");
        assertEquals("c1", server.calls("carousel/respond").get(1).params.get("id"));
    }

    /**
     * A no, then an undo before the next candidate's profile came: that late profile stays off the card brought back. It
     * named the card as the next candidate (c2) while c1 showed, and a yes went out for c2.
     */
    @Test
    public void theNextCardsLateProfileStaysOffTheCardAnUndoBroughtBack() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1", "c2")).answer("carousel/rewind", SUMMARY);
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        MatchCardBindingBase screen = DataBindingUtil.getBinding(holder(main).getRootView());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long c2Fetches = server.calls("profile/detailed/get_v42").stream().filter(call -> "c2".equals(call.params.get("guid"))).count();
        server.hold("profile/detailed/get_v42").answer("profile/detailed/get_v42", user("c2", "Cal"));
        screen.passButton.performClick();
        server.awaitTelling(() -> server.calls("profile/detailed/get_v42").stream().filter(call -> "c2".equals(call.params.get("guid"))).count() > c2Fetches);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the undo's own profile answers at once; c2's comes after it
        server.stopHolding();
        server.answer("profile/detailed/get_v42", user("c1", "Bea"));
        holder(main).getPassButton().performClick();
        awaitCard(main, "c1");
        server.release();
        server.awaitTelling(() -> CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get("c2") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        answer(holder(main).getLikeButton(), "yes");
        assertEquals("c1", server.calls("carousel/respond").get(1).params.get("id"));
    }

    /**
     * A crush's popover goes after its time and the next card takes the answers. The popover pointed at the layout's
     * superlike frame, 0 px high, so it never opened nor went, and the carousel stayed on the crushed card, its answers shut.
     */
    @Test
    public void afterACrushThePopoverGoesAndTheNextCardTakesAYes() throws Exception {
        MainActivityV2 main = openOnFirstOfTwo();
        holder(main).getBinding().likeButton.performClick();
        server.awaitCall("carousel/respond");
        awaitCard(main, "c2");
        answer(holder(main).getLikeButton(), "yes");
        assertEquals("c2", server.calls("carousel/respond").get(1).params.get("id"));
    }

    @Test
    public void onlyTheLastNoCanBeUndone() throws Exception {
        MainActivityV2 main = openOnFirstOfTwo();

        answer(holder(main).getLikeButton(), "yes");
        int tips = tips(main);
        holder(main).getPassButton().performClick();

        // a tip over the undo button, and nothing rewound
        assertEquals(tips + 1, tips(main));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(server.calls("carousel/rewind").isEmpty());
    }

    @Test
    public void theMaybeButtonSendsAMaybeForThatCandidate() throws Exception {
        MainActivityV2 main = openOnFirstOfTwo();
        MatchCardBindingBase screen = DataBindingUtil.getBinding(holder(main).getRootView());

        // the first layout's middle button
        answer(screen.likeButton, "maybe");
        assertEquals("c1", server.calls("carousel/respond").get(0).params.get("id"));
    }

    /**
     * No crushes left for today (the server's count is 0): a tip tells it, with the time until they are reset
     * (TimeUtils.formatDuration), and no crush is sent.
     */
    @Test
    public void aCrushWithNoneLeftTodayShowsTheLimitAndSendsNothing() throws Exception {
        String noneLeft = "\"super_likes_available\":0,\"super_likes_reset_timestamp\":" + (TimeUtils.nowSeconds() + 2 * 3600 + 5 * 60 + 30);
        server.answer("carousel/summary/get", SUMMARY.replace("\"super_likes_available\":1", noneLeft))
                .answer("carousel/candidates/get", candidates("c1", "c2").replace("\"super_likes_available\":1", noneLeft));
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        int tips = tips(main);

        holder(main).getBinding().likeButton.performClick();
        assertEquals(tips + 1, tips(main));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.you_can_send_more_crushes_in, "2 hours 5 minutes"),
                String.valueOf((Object) ReflectionHelpers.getField(decor.getChildAt(decor.getChildCount() - 1), "description")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(server.calls("carousel/respond").isEmpty());
    }

    /** A tap on the card's photo offers "Say yes"; taking it sends a yes for that candidate. */
    @Test
    public void thePhotosSayYesTipSendsAYes() throws Exception {
        MainActivityV2 main = openOnFirstOfTwo();
        View card = holder(main).getCardStack().getVisibleChild();
        long now = android.os.SystemClock.uptimeMillis();
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 10, 0));

        tapTarget(main);
        server.awaitTelling(() -> !server.calls("carousel/respond").isEmpty());
        assertEquals("yes", server.calls("carousel/respond").get(0).params.get("answer"));
        assertEquals("c1", server.calls("carousel/respond").get(0).params.get("id"));
    }

    /** The card shows the candidate's profile photo once the candidate's gallery (gallery/get) is in. */
    @Test
    public void theCardShowsTheCandidatesPhotoOnceTheGalleryIsIn() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1"))
                .answer("profile/detailed/get_v42", "{\"response\":{\"data\":{\"user\":{\"guid\":\"c1\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},"
                        + "\"sex\":\"f\",\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p2\",\"width\":600,\"height\":800}}}}}}}")
                .answer("gallery/get", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"gallery_ref_set\":{\"gallery_ref\":[{\"guid\":\"c1\"}]}},"
                        + "\"opt\":{\"gallery_set\":{\"gallery\":[{\"guid\":\"c1\",\"photo_ref_set\":{\"photo_ref\":[{\"id\":\"p2\"}]}}]},"
                        + "\"photo_list\":{\"list_item\":[{\"sort_key\":1,\"photo\":{\"public_id\":\"p2\",\"original_id\":\"op2\",\"is_primary\":true,"
                        + "\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}]}}}}");
        MainActivityV2 main = openCarousel();
        server.awaitCall("gallery/get");
        assertEquals("c1", server.calls("gallery/get").get(0).params.get("guid_list"));

        View content = holder(main).getCardStack().getVisibleChild().findViewById(R.id.view_carousel_user_content);
        Field photos = content.getClass().getDeclaredField("photoBinder");
        photos.setAccessible(true);
        com.cyderix.cyderix.ui.carousel.UserContentViewModel photo = (com.cyderix.cyderix.ui.carousel.UserContentViewModel) photos.get(content);
        server.awaitTelling(() -> photo.getPhotoSet().get() != null);
        assertEquals("p2", photo.getPhotoSet().get().getPublicId());
    }

    /**
     * With several photos in the carousel (mission m8244, on from the next ping), the card pages through the
     * candidate's gallery (GalleryAdapter): one page per photo, in the gallery's order, and a page bar with a
     * segment per photo; a tapped segment turns to its photo.
     */
    @Test
    public void withSeveralPhotosTheCardPagesThroughTheGallery() throws Exception {
        server.answer("ping/get_v41", missions("m8244"))
                .answer("carousel/candidates/get", candidates("c1"))
                .answer("gallery/get", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"gallery_ref_set\":{\"gallery_ref\":[{\"guid\":\"c1\"}]}},"
                        + "\"opt\":{\"gallery_set\":{\"gallery\":[{\"guid\":\"c1\",\"photo_ref_set\":{\"photo_ref\":[{\"id\":\"p2\"},{\"id\":\"p3\"}]}}]},"
                        + "\"photo_list\":{\"list_item\":[{\"sort_key\":1,\"photo\":{\"public_id\":\"p2\",\"original_id\":\"op2\",\"is_primary\":true,"
                        + "\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}},{\"sort_key\":2,\"photo\":{\"public_id\":\"p3\","
                        + "\"original_id\":\"op3\",\"is_primary\":false,\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}]}}}}");
        awaitNextPing();
        // a member who has seen the first carousel's tip (it lies over the screen until tapped away)
        CyderixApplication.getInstance().getUserSession().getTutorialStateTracker().markCarouselAnswerSeen();
        MainActivityV2 main = openCarousel();
        server.awaitCall("gallery/get");

        View card = holder(main).getCardStack().getVisibleChild();
        androidx.recyclerview.widget.RecyclerView pages = card.findViewById(R.id.recycler_carousel_user_content);
        server.awaitTelling(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);
        com.cyderix.cyderix.ui.carousel.adapter.GalleryAdapter gallery = (com.cyderix.cyderix.ui.carousel.adapter.GalleryAdapter) pages.getAdapter();
        assertEquals("p2", gallery.getPhotoSet(0).getPublicId());
        assertEquals("p3", gallery.getPhotoSet(1).getPublicId());
        com.cyderix.cyderix.databinding.CarouselSwipeItemBinding item = (com.cyderix.cyderix.databinding.CarouselSwipeItemBinding) card.getTag();
        server.awaitTelling(() -> item.progressBar.getVisibility() == View.VISIBLE && item.progressBar.getChildCount() == 2);

        // the bar's second segment, tapped, turns to the second photo, and the bar fills to it (the VIP progress bar lay
        // over the card's top and took the tap)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Sessions.tap(item.progressBar.getChildAt(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ((androidx.recyclerview.widget.LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(90, item.getViewModel().getProgress().get());
    }

    /**
     * Instant crush bought in the store (the add-on checkout posts the bought add-ons): the carousel fetches its
     * settings anew, and the crush button, which opened the store, sends a crush.
     */
    @Test
    public void boughtInstantCrushFetchesTheSettingsAndTheCrushIsSent() throws Exception {
        String noSuperlikes = "\"can_super_like\":false";
        server.answer("carousel/summary/get", SUMMARY.replace("\"can_super_like\":true", noSuperlikes))
                .answer("carousel/candidates/get", candidates("c1", "c2").replace("\"can_super_like\":true", noSuperlikes));
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        int summaries = server.calls("carousel/summary/get").size();

        server.answer("carousel/summary/get", SUMMARY);
        com.cyderix.cyderix.events.ListenerRegistry bought = new com.cyderix.cyderix.events.ListenerRegistry();
        bought.addListener(AddOnType.INSTANT_CRUSH);
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(bought);
        try {
            server.awaitTelling(() -> server.calls("carousel/summary/get").size() > summaries);
            CarouselCardViewModel card = card(main);
            server.awaitTelling(card.canSuperLike::get);
            holder(main).getBinding().likeButton.performClick();
            server.awaitTelling(() -> !server.calls("carousel/respond").isEmpty());
            assertEquals("super_like", server.calls("carousel/respond").get(0).params.get("answer"));
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(bought);
        }
    }

    /** A bought Instant Crush is heard once: the carousel opened again later does not fetch its settings anew for it. */
    @Test
    public void aBoughtInstantCrushIsHeardOnceNotAtEachOpening() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1", "c2"));
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        int summaries = server.calls("carousel/summary/get").size();
        com.cyderix.cyderix.events.ListenerRegistry bought = new com.cyderix.cyderix.events.ListenerRegistry();
        bought.addListener(AddOnType.INSTANT_CRUSH);
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(bought);
        try {
            server.awaitTelling(() -> server.calls("carousel/summary/get").size() == summaries + 1);
            for (int i = 0; i < 2; i++) {
                MainActivityBase.launchSection(NavigationSection.Search, null);
                RpcServer.await(() -> !(shown(main) instanceof MaterialCarouselPlayFragment));
                MainActivityBase.launchSection(NavigationSection.Carousel, null);
                RpcServer.await(() -> shown(main) instanceof MaterialCarouselPlayFragment);
                awaitCard(main, "c1");
            }
            assertEquals(summaries + 1, server.calls("carousel/summary/get").size());
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(bought);
        }
    }

    /**
     * The carousel opened again knows the crush spent before: a crush's answer carries the day's allowance, and the
     * summary kept from the first opening offered the spent crush again.
     */
    @Test
    public void theCarouselOpenedAgainKnowsTheCrushesSpent() throws Exception {
        String noneLeft = "\"super_likes_available\":0,\"super_likes_reset_timestamp\":" + (TimeUtils.nowSeconds() + 3600);
        server.answer("carousel/candidates/get", candidates("c1", "c2"))
                .answer("carousel/respond", SUMMARY.replace("\"super_likes_available\":1", noneLeft));
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        holder(main).getBinding().likeButton.performClick();
        // the answer handled (the carousel left at once drops it)
        com.cyderix.cyderix.data.managers.reactive.CarouselManager carousel = CyderixApplication.getInstance().getUserSession().getCarouselManager();
        server.awaitTelling(() -> carousel.fetchSummary(false).blockingFirst().getCarouselSetting().getSuperLikesAvailable() == 0);

        MainActivityBase.launchSection(NavigationSection.Search, null);
        RpcServer.await(() -> !(shown(main) instanceof MaterialCarouselPlayFragment));
        MainActivityBase.launchSection(NavigationSection.Carousel, null);
        RpcServer.await(() -> shown(main) instanceof MaterialCarouselPlayFragment);
        CarouselCardViewModel card = card(main);
        server.awaitTelling(card.canSuperLike::get);
        // the card's crush count (the summary kept from the first opening said one)
        assertEquals(0, card.superLikesAvailable.get());
    }

    /** A crush whose answer comes after the carousel was left still counts: opened again, the carousel offers no crush. */
    @Test
    public void aCrushAnsweredAfterTheCarouselWasLeftCountsWhenItOpensAgain() throws Exception {
        String noneLeft = "\"super_likes_available\":0,\"super_likes_reset_timestamp\":" + (TimeUtils.nowSeconds() + 3600);
        server.answer("carousel/candidates/get", candidates("c1", "c2"))
                .answer("carousel/respond", SUMMARY.replace("\"super_likes_available\":1", noneLeft))
                .hold("carousel/respond");
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        holder(main).getBinding().likeButton.performClick();
        server.awaitTelling(() -> !server.calls("carousel/respond").isEmpty());
        MainActivityBase.launchSection(NavigationSection.Search, null);
        RpcServer.await(() -> !(shown(main) instanceof MaterialCarouselPlayFragment));
        server.release();
        com.cyderix.cyderix.data.managers.reactive.CarouselManager carousel = CyderixApplication.getInstance().getUserSession().getCarouselManager();
        server.awaitTelling(() -> carousel.fetchSummary(false).blockingFirst().getCarouselSetting().getSuperLikesAvailable() == 0);

        MainActivityBase.launchSection(NavigationSection.Carousel, null);
        RpcServer.await(() -> shown(main) instanceof MaterialCarouselPlayFragment);
        CarouselCardViewModel card = card(main);
        server.awaitTelling(card.canSuperLike::get);
        assertEquals(0, card.superLikesAvailable.get());
    }

    /** A candidate's verified-photo badge tells a member whose own photo is not verified how, and its tip opens the video verification. */
    @Test
    public void theVerifiedBadgeOffersTheMemberThePhotoVerification() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1", "c2"))
                .answer("profile/detailed/get_v42", "{\"response\":{\"data\":{\"user\":{\"guid\":\"c1\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},"
                        + "\"sex\":\"f\",\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p2\",\"is_verified\":true,\"width\":600,\"height\":800}}}}}}}");
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        View badge = holder(main).getBinding().imageBottom;
        server.awaitTelling(() -> badge.getVisibility() == View.VISIBLE);
        assertNotNull(((android.widget.ImageView) badge).getDrawable());

        badge.performClick();
        tapTarget(main);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer)
                instanceof com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment);
    }

    /** The login's ping with those missions on. */
    private static String missions(String missions) {
        return Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"" + missions + "\":true}}");
    }

    /** Lets the next ping (60 s on) go out, so its user config is the session's. */
    private void awaitNextPing() {
        int pings = server.calls("ping/get_v41").size();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        RpcServer.await(() -> server.calls("ping/get_v41").size() > pings);
    }

    /** Where the view is on the screen. */
    public static android.graphics.Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Each view shows (has a size) and none lies over another. */
    public static void assertApart(View... views) {
        for (int i = 0; i < views.length; i++) {
            assertFalse("view " + i + " has no size", onScreen(views[i]).isEmpty());
            for (int j = i + 1; j < views.length; j++) {
                assertFalse("view " + i + " " + onScreen(views[i]) + " lies over view " + j + " " + onScreen(views[j]), android.graphics.Rect.intersects(onScreen(views[i]), onScreen(views[j])));
            }
        }
    }

    /**
     * The card fills most of the screen under the five answer buttons (no, maybe and yes of the layout, the
     * card content's crush, shown with instant crush (mission m6636), and undo): each shows its art and none
     * lies over another. The written layouts left the card 1 px high and all five buttons, without art, on one spot.
     */
    @Test
    public void theCardAndItsFiveAnswerButtonsShowApart() throws Exception {
        server.answer("ping/get_v41", missions("m6636"));
        awaitNextPing();
        MainActivityV2 main = openOnFirstOfTwo();
        MatchCardBindingBase screen = DataBindingUtil.getBinding(holder(main).getRootView());
        com.google.android.material.floatingactionbutton.FloatingActionButton[] buttons = {screen.passButton, screen.likeButton,
                screen.superLikeButton, holder(main).getBinding().likeButton, holder(main).getBinding().passButton};
        server.awaitTelling(() -> buttons[3].getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(holder(main).getCardStack().getVisibleChild().getHeight() > holder(main).getRootView().getHeight() / 2);
        for (com.google.android.material.floatingactionbutton.FloatingActionButton button : buttons) {
            assertEquals(View.VISIBLE, button.getVisibility());
            assertNotNull(button.getDrawable());
        }
        assertApart(buttons);
    }

    /**
     * In the expanded carousel (mission m9180, the second layout, fragment_carousel_play_material_v2) a tap on yes
     * sends a yes for the candidate shown. The written layout held the five answer buttons at the screen's top, each
     * as wide as the screen, one over another, so the tap on yes sent a maybe.
     */
    @Test
    public void inTheExpandedCarouselATapOnYesSendsAYesForThatCandidate() throws Exception {
        server.answer("ping/get_v41", missions("m9180"));
        awaitNextPing();
        // a member who has seen the first carousel's tip (it lies over the screen until tapped away)
        CyderixApplication.getInstance().getUserSession().getTutorialStateTracker().markCarouselAnswerSeen();
        MainActivityV2 main = openOnFirstOfTwo();
        AbstractCarouselBinding screen = DataBindingUtil.getBinding(holder(main).getRootView());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Sessions.tap(screen.tertiaryButton);
        server.awaitTelling(() -> !server.calls("carousel/respond").isEmpty());
        assertEquals("yes", server.calls("carousel/respond").get(0).params.get("answer"));
        assertEquals("c1", server.calls("carousel/respond").get(0).params.get("id"));
    }

    /**
     * An interested candidate whose military service is verified (mission m8340) shows both badges, with their
     * art and apart; the military badge's tap tells what it means. The written badges had no art, on one spot.
     */
    @Test
    public void theInterestedAndMilitaryBadgesShowAndTheMilitaryOneExplainsItself() throws Exception {
        server.answer("ping/get_v41", missions("m8340"))
                .answer("carousel/candidates/get", candidates("c1", "c2").replace("\"is_interest\":false", "\"is_interest\":true"))
                .answer("profile/detailed/get_v42", "{\"response\":{\"data\":{\"user\":{\"guid\":\"c1\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},"
                        + "\"sex\":\"f\",\"military_verification_status\":\"verified\"}}}}}");
        awaitNextPing();
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        android.widget.ImageView interested = holder(main).getBinding().imageTop;
        android.widget.ImageView military = holder(main).getBinding().imageRight;
        server.awaitTelling(() -> interested.getVisibility() == View.VISIBLE && military.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(interested.getDrawable());
        assertNotNull(military.getDrawable());
        // with the "likes you" words and the age, apart and under the progress bar (both words lay over it)
        MatchCardBindingBase screen = DataBindingUtil.getBinding(holder(main).getRootView());
        assertApart(interested, military, holder(main).getBinding().textCount, holder(main).getBinding().textFooter, screen.progressBar);

        int tips = tips(main);
        military.performClick();
        assertEquals(tips + 1, tips(main));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.military_service_verified),
                String.valueOf((Object) ReflectionHelpers.getField(decor.getChildAt(decor.getChildCount() - 1), "title")));
    }

    /** The "likes you" badge's tap shows its tip, whose Say Yes answers yes to that candidate. */
    @Test
    public void theLikesYouBadgesTipSaysYes() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1", "c2").replace("\"is_interest\":false", "\"is_interest\":true"));
        MainActivityV2 main = tapTheFirstCandidatesLikesYouBadge();
        tapTarget(main);
        server.awaitCall("carousel/respond");
        assertEquals("c1", server.calls("carousel/respond").get(0).params.get("id"));
        assertEquals("yes", server.calls("carousel/respond").get(0).params.get("answer"));
    }

    /** A candidate who liked the member and is gone from the site (her profile not_found): her badge's tip shows all the same. */
    @Test
    public void aGoneCandidatesLikesYouBadgeShowsItsTip() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1").replace("\"is_interest\":false", "\"is_interest\":true"))
                .answer("profile/detailed/get_v42", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"not_found\","
                        + "\"cdata\":\"This member is no longer available\"}}");
        tapTheFirstCandidatesLikesYouBadge();
    }

    /** Opens the carousel on its first candidate, c1, who likes the member, and taps her badge, which shows its tip. */
    private MainActivityV2 tapTheFirstCandidatesLikesYouBadge() throws Exception {
        MainActivityV2 main = openCarousel();
        awaitCard(main, "c1");
        android.widget.ImageView interested = holder(main).getBinding().imageTop;
        server.awaitTelling(() -> interested.getVisibility() == View.VISIBLE);
        int tips = tips(main);
        interested.performClick();
        assertEquals(tips + 1, tips(main));
        return main;
    }

    /** Takes the tip shown last over the screen (its target), as a tap on it does. */
    public static void tapTarget(android.app.Activity main) throws Exception {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        TapTargetView tip = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) tip = (TapTargetView) decor.getChildAt(i);
        }
        Field listener = TapTargetView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TapTargetView.Listener) listener.get(tip)).onTargetClick(tip);
    }

    private static int tips(MainActivityV2 main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int tips = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) tips++;
        }
        return tips;
    }
}
