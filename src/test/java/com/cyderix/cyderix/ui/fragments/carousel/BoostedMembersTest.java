package com.cyderix.cyderix.ui.fragments.carousel;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Boosted members: the members that boost/users/get names at login carry the boost mark on their
 * carousel card, and an answer to one marks it viewed with boost/users/markviewed.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostedMembersTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("boost/users/get", "{\"timestamp\":1700000000,\"data\":{\"personals_user_ref_set\":{\"personals_user_ref\":[{\"guid\":\"c1\"}]}}}")
                .answer("boost/users/markviewed", "{\"timestamp\":1700000000,\"data\":{}}")
                // the boost screen draws the member's photo at its size
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"public_id\":\"p1\"", "\"public_id\":\"p1\",\"width\":100,\"height\":100"))
                .answer("carousel/summary/get", MaterialCarouselPlayFragmentTest.SUMMARY)
                .answer("carousel/vip/progress", MaterialCarouselPlayFragmentTest.PROGRESS)
                .answer("carousel/respond", MaterialCarouselPlayFragmentTest.SUMMARY)
                .answer("carousel/candidates/get", MaterialCarouselPlayFragmentTest.candidates("c1", "c2"))
                .answer("profile/detailed/get_v42",
                        "{\"response\":{\"data\":{\"user\":{\"guid\":\"c1\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"sex\":\"f\"}}}}}")
                .start();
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

    /** Opens the carousel and waits till its card shows the boosted c1, its answers open; returns the card's view model. */
    private CarouselCardViewModel openCarouselOnTheBoostedCard() throws Exception {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchSection(NavigationSection.Carousel, null);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof MaterialCarouselPlayFragment);
        CarouselCardViewModel card = MaterialCarouselPlayFragmentTest.card(main);
        server.awaitTelling(() -> "c1".equals(card.getAnswerState().getGuid()) && !card.getAnswerState().isBusy());
        return card;
    }

    @Test
    public void aBoostedMembersCardIsMarkedAndAnAnswerMarksItViewed() throws Exception {
        server.awaitCall("boost/users/get");
        openCarouselOnTheBoostedCard();
        CardStackContent holder = MaterialCarouselPlayFragmentTest.holder(controller.get());

        RpcServer.await(() -> holder.getBinding().imageLeft.getVisibility() == View.VISIBLE);
        holder.getLikeButton().performClick();
        server.awaitCall("boost/users/markviewed");
        assertEquals("c1", server.calls("boost/users/markviewed").get(0).params.get("guid_list"));
    }
    /**
     * A yes to a candidate who is gone (her profile answers not_found) after a boosted one marks only the boosted one
     * viewed: the card kept the boosted one's mark, and the gone candidate was marked viewed as boosted too.
     */
    @Test
    public void aGoneCandidateAfterABoostedOneIsNotMarkedViewed() throws Exception {
        server.awaitCall("boost/users/get");
        CyderixApplication.getInstance().getUserSession().getTutorialStateTracker().markCarouselAnswerSeen();
        CarouselCardViewModel card = openCarouselOnTheBoostedCard();
        CardStackContent holder = MaterialCarouselPlayFragmentTest.holder(controller.get());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        server.answer("profile/detailed/get_v42", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"not_found\","
                + "\"cdata\":\"This member is no longer available\"}}");

        holder.getLikeButton().performClick();
        server.awaitCall("boost/users/markviewed");
        server.awaitTelling(() -> "c2".equals(card.getAnswerState().getGuid()) && !card.getAnswerState().isBusy());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        holder.getLikeButton().performClick();
        server.awaitTelling(() -> server.calls("carousel/respond").size() == 2);
        server.awaitCall("carousel/respond");
        assertEquals("c2", server.calls("carousel/respond").get(1).params.get("id"));
        assertEquals(1, server.calls("boost/users/markviewed").size());
    }

    /** The boost mark's tip offers Boost, which opens the boost screen over the carousel. */
    @Test
    public void theBoostMarksTipOpensTheBoostScreen() throws Exception {
        server.awaitCall("boost/users/get");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchSection(NavigationSection.Carousel, null);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof MaterialCarouselPlayFragment);
        CardStackContent holder = MaterialCarouselPlayFragmentTest.holder(main);
        RpcServer.await(() -> holder.getBinding().imageLeft.getVisibility() == View.VISIBLE);
        // the mark shows its art (the written one had none)
        org.junit.Assert.assertNotNull(holder.getBinding().imageLeft.getDrawable());

        holder.getBinding().imageLeft.performClick();
        MaterialCarouselPlayFragmentTest.tapTarget(main);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer)
                instanceof com.cyderix.cyderix.ui.fragments.BoostFragment);
        assertEquals(0, server.calls("carousel/respond").size());
    }
}
