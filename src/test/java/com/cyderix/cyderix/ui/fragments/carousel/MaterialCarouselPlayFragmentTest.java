package com.cyderix.cyderix.ui.fragments.carousel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import com.cyderix.cyderix.databinding.MatchCardBindingBase;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.search.filter.SearchResultsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Job 11, carousel play: the Carousel entry loads candidates, and a "yes" or a superlike on the card is sent to the server. */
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
                        "{\"response\":{\"data\":{\"user\":{\"guid\":\"c1\",\"basic_info\":{\"displayname\":\"Bea\",\"sex\":\"f\"}}}}}")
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
        Field field = MatchCardBindingBase.class.getDeclaredField("cardViewModel");
        field.setAccessible(true);
        return (CarouselCardViewModel) field.get(DataBindingUtil.getBinding(holder(main).getRootView()));
    }

    /** Waits until the card shows that candidate (its profile answer handled): only then does an answer name it. */
    private void awaitCard(MainActivityV2 main, String guid) throws Exception {
        CarouselCardViewModel card = card(main);
        server.awaitTelling(() -> guid.equals(card.getAnswerState().getGuid()));
    }


    @Test
    public void yesOnTheCardSendsTheAnswerForThatCandidate() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1", "c2"));
        MainActivityV2 main = openCarousel();
        server.awaitTelling(() -> !server.calls("profile/detailed/get_v42").isEmpty());
        awaitCard(main, "c1");

        holder(main).getLikeButton().performClick();
        server.awaitTelling(() -> !server.calls("carousel/respond").isEmpty());

        RpcServer.Call respond = server.calls("carousel/respond").get(0);
        assertEquals("yes", respond.params.get("answer"));
        assertEquals("c1", respond.params.get("id"));
    }

    @Test
    public void anEmptyCarouselOffersOnlineNow() throws Exception {
        server.answer("carousel/candidates/get", candidates());
        MainActivityV2 main = openCarousel();
        server.awaitTelling(() -> !server.calls("carousel/candidates/get").isEmpty());
        server.awaitCall("carousel/candidates/get");

        View button = holder(main).getOverlayBinding().mButton;
        button.performClick();
        server.awaitTelling(() -> shown(main) instanceof SearchResultsFragment);
        assertEquals(NavigationSection.OnlineNow, main.getCurrentSection());
        assertTrue(server.calls("carousel/respond").isEmpty());
    }

    @Test
    public void theSuperlikeButtonSendsASuperlikeForThatCandidate() throws Exception {
        server.answer("carousel/candidates/get", candidates("c1", "c2"));
        MainActivityV2 main = openCarousel();
        server.awaitTelling(() -> !server.calls("profile/detailed/get_v42").isEmpty());
        awaitCard(main, "c1");

        // the card stack's superlike button (one super like left, as the summary says)
        holder(main).getBinding().likeButton.performClick();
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
                + "\",\"basic_info\":{\"displayname\":\"" + name + "\",\"sex\":\"f\"}}}}}";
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

    @Test
    public void undoAfterANoRewindsThatCandidateAndPutsItBack() throws Exception {
        MainActivityV2 main = openOnFirstOfTwo();
        MatchCardBindingBase screen = DataBindingUtil.getBinding(holder(main).getRootView());

        // the layout's no button, then, once c2 shows, the card content's undo button
        answer(screen.passButton, "no");
        awaitCard(main, "c2");
        server.answer("profile/detailed/get_v42", user("c1", "Bea"));
        holder(main).getPassButton().performClick();
        server.awaitTelling(() -> !server.calls("carousel/rewind").isEmpty());
        assertEquals("c1", server.calls("carousel/rewind").get(0).params.get("id"));

        // c1 is the card again once its profile has loaded: a yes goes to c1
        awaitCard(main, "c1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        answer(holder(main).getLikeButton(), "yes");
        assertEquals("c1", server.calls("carousel/respond").get(1).params.get("id"));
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

    private static int tips(MainActivityV2 main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int tips = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) tips++;
        }
        return tips;
    }
}
