package com.cyderix.cyderix.ui.fragments.carousel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.objects.json.store.AddOnV2;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.databinding.FeatureActionBinding;
import com.cyderix.cyderix.databinding.FeatureListBinding;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.databinding.UserCardBinding;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.carouselpaywall.CarouselPaywallFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.HorizontalProfileFragment;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The carousel's match: with the match popover (m8820) and its quick hellos (m9132) on, a
 * yes to a candidate who is interested in the member opens the match screen for the two of them;
 * a quick hello picked there is sent to that candidate and closes the screen. The answer that
 * reaches the VIP progress threshold shows the VIP match, whose button opens its profile; a
 * subscriber without crushes gets the carousel paywall rather than the store.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselMatchTest {

    private static final String PING = Sessions.PING.replace("\"user_config\":{}",
            "\"user_config\":{\"missions\":{\"m8820\":true,\"m9132\":true}}");
    private static final String SETTINGS = "\"carousel_settings\":{\"super_likes_available\":1,\"can_super_like\":true,\"can_rewind\":true}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;
    private ActivityController<SimpleTranslucentFullscreenFragmentActivity> match;

    private static String v5(String data) {
        return "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":" + data + "}}";
    }

    /** The candidate list: c1 alone, interested in the member or not. */
    private static String candidate(boolean interested, String settings) {
        return v5("{\"carousel_candidate_list\":{\"list_item\":[{\"sort_key\":\"1\",\"carousel_candidate\":{\"is_interest\":"
                + interested + ",\"personals_user_ref\":{\"guid\":\"c1\"}}}]}," + settings + "}");
    }

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", PING)
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"public_id\":\"p1\"", "\"public_id\":\"p1\",\"width\":100,\"height\":100"))
                .answer("carousel/summary/get", v5("{" + SETTINGS + "}"))
                .answer("carousel/vip/progress", v5("{\"interest_count\":0,\"interest_threshold\":10}"))
                .answer("carousel/respond", v5("{" + SETTINGS + "}"))
                .answer("carousel/candidates/get", candidate(true, SETTINGS))
                .answer("profile/detailed/get_v42",
                        "{\"response\":{\"data\":{\"user\":{\"guid\":\"c1\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"sex\":\"f\"}}}}}")
                .answer("convo/quickhello/options/get", v5("{\"QuickHelloOption_set\":{\"QuickHelloOption\":["
                        + "{\"id\":7,\"category\":1,\"subcategory\":2,\"object\":\"\",\"quick_hello_option\":\"Hi Bea!\",\"type\":\"text\"}]}}"))
                .answer("convo/send/quickhello/flirt", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
    }

    @After
    public void tearDown() {
        if (match != null) {
            match.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }


    /** Opens the carousel on the main screen once its first candidate's profile is in; returns its card stack. */
    private CardStackContent openCarousel(MainActivityV2 main) throws Exception {
        MainActivityBase.launchSection(NavigationSection.Carousel, null);
        server.awaitTelling(() -> !server.calls("profile/detailed/get_v42").isEmpty());
        server.awaitCall("profile/detailed/get_v42");
        // an answer counts once the candidate is bound and the card no longer busy
        CarouselCardViewModel card = MaterialCarouselPlayFragmentTest.card(main);
        server.awaitTelling(() -> card.getAnswerState().getGuid() != null && !card.getAnswerState().isBusy());
        Field field = MaterialCarouselPlayFragment.class.getDeclaredField("bindingHolder");
        field.setAccessible(true);
        return (CardStackContent) field.get(main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer));
    }

    /** Says yes to the carousel's candidate, who is interested; opens the match screen that starts (match) and returns its intent. */
    private Intent yesToTheMatch(MainActivityV2 main) throws Exception {
        openCarousel(main).getLikeButton().performClick();
        server.awaitTelling(() -> !server.calls("carousel/respond").isEmpty());
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        match = Robolectric.buildActivity(SimpleTranslucentFullscreenFragmentActivity.class, intent).setup();
        return intent;
    }

    @Test
    public void aYesToAnInterestedCandidateShowsTheMatchWhoseQuickHelloIsSentToThem() throws Exception {
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        // the match screen opens over the carousel for the member and c1
        Intent intent = yesToTheMatch(main);
        assertEquals("yes", server.calls("carousel/respond").get(0).params.get("answer"));
        assertEquals(SimpleTranslucentFullscreenFragmentActivity.class.getName(), intent.getComponent().getClassName());
        SimpleTranslucentFullscreenFragmentActivity screen = match.get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CarouselMatchFragment);
        // it says c1 is interested too (its words read their name, "Carousel match body")
        com.cyderix.cyderix.databinding.AbstractUserListBinding card = androidx.databinding.DataBindingUtil.getBinding(
                screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView());
        assertEquals("She is interested in you too!", card.titleText.getText().toString());

        // its quick hello for c1 is sent to c1, and the screen closes
        RecyclerView list = screen.findViewById(R.id.recycler_message_box);
        server.awaitTelling(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("c1", server.calls("convo/quickhello/options/get").get(0).params.get("target_guid"));
        // the line shows under the message box, which binds nothing, and leaves room for more lines (each row was as
        // high as the list, so the lines lay below it)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getBottom() < list.getHeight());
        // below the message box: scrolled to the line
        list.scrollToPosition(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View line = list.findViewHolderForAdapterPosition(1).itemView;
        server.awaitTelling(line::hasOnClickListeners);
        line.performClick();
        server.awaitTelling(() -> !server.calls("convo/send/quickhello/flirt").isEmpty());
        RpcServer.Call sent = server.calls("convo/send/quickhello/flirt").get(0);
        assertEquals("c1", sent.params.get("with"));
        assertEquals("Hi Bea!", sent.params.get("message"));
        assertTrue(screen.isFinishing());

        // its result back on the carousel: the quick hello's toast
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // (the written toast read its name, "Secret last page action button gift pressed")
        assertEquals("Sent", ((android.widget.TextView) toast.getView().findViewById(R.id.textViewToast)).getText().toString());
    }

    /**
     * A yes to a candidate who is gone (her profile answers not_found) after one who liked the member opens no match: the
     * card kept the one before's interest, and the match screen opened for the gone candidate.
     */
    @Test
    public void aYesToAGoneCandidateAfterAnInterestedOneOpensNoMatch() throws Exception {
        server.answer("carousel/candidates/get", v5("{\"carousel_candidate_list\":{\"list_item\":["
                + "{\"sort_key\":\"1\",\"carousel_candidate\":{\"is_interest\":true,\"personals_user_ref\":{\"guid\":\"c1\"}}},"
                + "{\"sort_key\":\"2\",\"carousel_candidate\":{\"is_interest\":false,\"personals_user_ref\":{\"guid\":\"c2\"}}}]}," + SETTINGS + "}"));
        Sessions.logIn(server);
        CyderixApplication.getInstance().getUserSession().getTutorialStateTracker().markCarouselAnswerSeen();
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        yesToTheMatch(main);
        server.answer("profile/detailed/get_v42", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"not_found\","
                + "\"cdata\":\"This member is no longer available\"}}");
        server.awaitTelling(() -> server.calls("profile/detailed/get_v42").stream().anyMatch(call -> "c2".equals(call.params.get("guid"))));
        CarouselCardViewModel card = MaterialCarouselPlayFragmentTest.card(main);
        server.awaitTelling(() -> "c2".equals(card.getAnswerState().getGuid()) && !card.getAnswerState().isBusy());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        MaterialCarouselPlayFragmentTest.holder(main).getLikeButton().performClick();
        server.awaitTelling(() -> server.calls("carousel/respond").size() == 2);
        assertEquals("c2", server.calls("carousel/respond").get(1).params.get("id"));
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertEquals(MainActivityV2.class.getName(), started.intent.getComponent().getClassName());
        }
    }

    /**
     * A yes to a candidate who is interested in the member but whose profile never came (its fetch answered HTTP 500)
     * goes out: the match screen, which takes her gender from that profile, was opened without one and crashed the app.
     */
    @Test
    public void aYesToAnInterestedCandidateWhoseProfileWasRefusedGoesOut() throws Exception {
        server.answerWhole("profile/detailed/get_v42", 500, "<html>Internal Server Error</html>");
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        openCarousel(main).getLikeButton().performClick();
        server.awaitTelling(() -> !server.calls("carousel/respond").isEmpty());
        assertEquals("yes", server.calls("carousel/respond").get(0).params.get("answer"));
    }

    /** With the match's profile link (m9144) on, a tap on the candidate's photo opens their profile and closes the match. */
    @Test
    public void theMatchedCandidatesPhotoOpensTheirProfile() throws Exception {
        server.answer("ping/get_v41", PING.replace("\"m9132\":true", "\"m9132\":true,\"m9144\":true"));
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        yesToTheMatch(main);
        SimpleTranslucentFullscreenFragmentActivity screen = match.get();

        com.cyderix.cyderix.databinding.AbstractUserListBinding card = androidx.databinding.DataBindingUtil.getBinding(
                screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView());
        // the two photos, the match's words under them, the quick hello list and Keep playing lie apart (the written
        // layout held them on one spot, the words later over the photos' top)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.keep_playing), card.actionButton.getText().toString());
        MaterialCarouselPlayFragmentTest.assertApart(card.primaryUserImage, card.secondaryUserImage, card.titleText, card.recyclerView, card.actionButton);
        card.secondaryUserImage.performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(HorizontalProfileFragment.class, profile.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        assertEquals("c1", profile.getBundleExtra(MainActivityBase.EXTRA_OVERLAY_ARGS)
                .getString("ARG_USER_GUID"));
        assertTrue(screen.isFinishing());
    }

    /** Keep playing closes the match, and back on the carousel the member is told the match was added to the connections. */
    @Test
    public void keepPlayingClosesTheMatchAndTheCarouselTellsOfTheNewConnection() throws Exception {
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        Intent intent = yesToTheMatch(main);
        SimpleTranslucentFullscreenFragmentActivity screen = match.get();
        com.cyderix.cyderix.databinding.AbstractUserListBinding card = androidx.databinding.DataBindingUtil.getBinding(
                screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        card.actionButton.performClick();
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertEquals(main.getString(R.string.added_to_connections),
                ((android.widget.TextView) toast.getView().findViewById(R.id.textViewToast)).getText().toString());
    }

    @Test
    public void theAnswerThatReachesTheVipThresholdShowsTheVipMatchWhoseProfileOpens() throws Exception {
        server.answer("carousel/vip/progress", v5("{\"interest_count\":9,\"interest_threshold\":10}"))
                .answer("carousel/candidates/get", candidate(false, SETTINGS))
                .answer("carousel/vip/get", v5("{\"is_interest\":true,\"personals_user_ref\":{\"guid\":\"v1\"}}"));
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        CardStackContent holder = openCarousel(main);
        server.answer("profile/detailed/get_v42",
                "{\"response\":{\"data\":{\"user\":{\"guid\":\"v1\",\"basic_info\":{\"name\":{\"cdata\":\"Vic\"},\"sex\":\"f\",\"age\":29,"
                        + "\"online_status\":\"offline\",\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"pv\",\"width\":600,\"height\":800}}}},"
                        + "\"user_relationship\":{\"with_guid\":\"v1\",\"friend_status\":\"none\",\"convo_info\":{\"can_message_text\":true}}}}}");

        Field presenter = MaterialCarouselPlayFragment.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        CarouselCardViewModel cards = (CarouselCardViewModel) presenter.get(main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer));
        AtomicReference<Thread> boundOn = new AtomicReference<>();
        cards.matchMessage.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                boundOn.set(Thread.currentThread());
            }
        });

        // the tenth answer of ten: the VIP match is fetched and shown (bound on the main thread)
        holder.getLikeButton().performClick();
        server.awaitTelling(() -> !server.calls("carousel/vip/get").isEmpty());
        UserCardBinding vip = holder.getFooterBinding();
        server.awaitTelling(() -> "Meet Vic".contentEquals(vip.subtitleLabel.getText()));
        assertEquals(Looper.getMainLooper().getThread(), boundOn.get());
        assertEquals(View.VISIBLE, vip.actionButton.getVisibility());

        vip.actionButton.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof HorizontalProfileFragment);
        assertEquals("v1", main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer).getArguments()
                .getString("ARG_USER_GUID"));
    }

    /** Opens the carousel one answer short of the VIP threshold and gives that answer; returns the match card. */
    private UserCardBinding answerToTheVipThreshold() throws Exception {
        server.answer("carousel/vip/progress", v5("{\"interest_count\":9,\"interest_threshold\":10}"))
                .answer("carousel/candidates/get", candidate(false, SETTINGS));
        Sessions.logIn(server);
        // a member who has played before: no answer tip over the screen
        CyderixApplication.getInstance().getUserSession().getTutorialStateTracker().markCarouselAnswerSeen();
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        CardStackContent holder = openCarousel(main);
        holder.getLikeButton().performClick();
        server.awaitTelling(() -> !server.calls("carousel/vip/get").isEmpty());
        return holder.getFooterBinding();
    }

    /**
     * A crush that reaches the VIP threshold, the app closed before its popover goes (2 s): nothing is loaded on the gone
     * carousel. The popover's end fetched the VIP match and bound it there, which crashed without the activity.
     */
    @Test
    public void aCrushReachingTheThresholdWithTheAppClosedBeforeItsPopoverGoesLoadsNothing() throws Exception {
        server.answer("carousel/vip/progress", v5("{\"interest_count\":9,\"interest_threshold\":10}"))
                .answer("carousel/candidates/get", candidate(false, SETTINGS))
                .answer("carousel/vip/get", v5("{\"is_interest\":true,\"personals_user_ref\":{\"guid\":\"c1\"}}"));
        Sessions.logIn(server);
        CyderixApplication.getInstance().getUserSession().getTutorialStateTracker().markCarouselAnswerSeen();
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        openCarousel(main).getBinding().likeButton.performClick();
        // the answer goes out off the main thread: waited for without running the main looper, so the app closes
        // before the popover's 2 s are up
        for (int i = 0; i < 1000 && server.calls("carousel/respond").isEmpty(); i++) Thread.sleep(10);
        assertEquals("super_like", server.calls("carousel/respond").get(0).params.get("answer"));
        controller.pause().stop().destroy();
        controller = null;

        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 20; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(server.calls("carousel/vip/get").isEmpty());
    }

    /** A VIP match that cannot be fetched says so and offers a retry, which fetches it again. */
    @Test
    public void aVipMatchThatFailsToLoadOffersARetry() throws Exception {
        server.answerWhole("carousel/vip/get", 500, "");
        UserCardBinding vip = answerToTheVipThreshold();

        String sorry = vip.getRoot().getContext().getString(R.string.sorry_something_went_wrong);
        server.awaitTelling(() -> sorry.contentEquals(vip.subtitleLabel.getText()) && vip.declineButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, vip.actionButton.getVisibility());
        assertEquals(vip.getRoot().getContext().getString(R.string.Try_Again), vip.declineButton.getText().toString());

        vip.declineButton.performClick();
        server.awaitTelling(() -> server.calls("carousel/vip/get").size() > 1);
    }

    /**
     * Keep playing on the VIP match, scrolled to and tapped, starts the carousel over with a fresh candidate list. The
     * written screen let the match run on under the carousel's answer buttons, so the maybe button took the tap.
     */
    @Test
    public void keepPlayingAfterTheVipMatchFetchesTheCandidatesAgain() throws Exception {
        server.answer("carousel/vip/get", v5("{\"is_interest\":true,\"personals_user_ref\":{\"guid\":\"c1\"}}"));
        UserCardBinding vip = answerToTheVipThreshold();
        server.awaitTelling(() -> vip.subtitleLabel.getText().toString().startsWith("Meet"));
        int fetched = server.calls("carousel/candidates/get").size();
        // the two photos, the match's words, Keep playing and View profile lie apart (the written layout held them on one spot)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(vip.getRoot().getContext().getString(R.string.keep_playing), vip.acceptButton.getText().toString());
        assertEquals(vip.getRoot().getContext().getString(R.string.View_Profile), vip.actionButton.getText().toString());
        MaterialCarouselPlayFragmentTest.assertApart(vip.badgeIcon, vip.iconAndPhoto, vip.subtitleLabel, vip.actionButton, vip.acceptButton);

        int answers = server.calls("carousel/respond").size();
        Sessions.tapScrolledTo(vip.acceptButton);
        server.awaitTelling(() -> server.calls("carousel/candidates/get").size() > fetched);
        assertEquals(answers, server.calls("carousel/respond").size());
    }

    @Test
    public void aSubscriberWithoutCrushesGetsTheCarouselPaywallInsteadOfTheStore() throws Exception {
        String noCrushes = SETTINGS.replace("\"can_super_like\":true", "\"can_super_like\":false");
        server.answer("ping/get_v41", PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"))
                .answer("carousel/summary/get", v5("{" + noCrushes + "}"))
                .answer("carousel/candidates/get", candidate(false, noCrushes))
                // the login's add-ons on offer, grouped by type (read receipts are left out): the paywall offers the crushes
                .answer("store/addons/available/get", v5("{\"add_on_set\":{\"add_on\":[{\"id\":41,\"subtype\":4,\"term_length\":1,\"terms\":{\"cdata\":\"5 Crushes\"}},"
                        + "{\"id\":42,\"subtype\":3,\"term_length\":1}]}}"));
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();

        // the card stack's superlike button: the paywall pops over the carousel with its two benefits (crush, undo)
        openCarousel(main).getBinding().likeButton.performClick();
        server.awaitTelling(() -> paywall(main) != null && paywall(main).getView() != null);
        RecyclerView benefits = paywall(main).getView().findViewById(R.id.recyclerView_featureList);
        assertEquals(2, benefits.getAdapter().getItemCount());
        // both benefits show (the written list had no layout manager, so no row showed)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, benefits.getChildCount());
        // a benefit's icon, name and words stand apart (they lay on one spot)
        FeatureActionBinding row = DataBindingUtil.getBinding(OneInboxActionsTest.layOut(benefits.getChildAt(0)));
        MaterialCarouselPlayFragmentTest.assertApart(row.floatingActionButton, row.actionText, row.titleText);
        // the crush benefit's words take the pay wall's count of crushes (a name's place: "Let 5 know you have a crush.")
        assertEquals("Let 5 members know you have a crush.", row.titleText.getText().toString());
        // the undo benefit's words (they read their string's name, "Undo feature")
        assertEquals("Bring back a member you said No to by mistake.",
                DataBindingUtil.<FeatureActionBinding>getBinding(benefits.getChildAt(1)).titleText.getText().toString());
        assertTrue(server.calls("carousel/respond").isEmpty());
        Spinner crushes = DataBindingUtil.<FeatureListBinding>getBinding(paywall(main).getView()).spinner;
        server.awaitTelling(() -> crushes.getAdapter() != null);
        assertEquals(1, crushes.getAdapter().getCount());
        assertEquals(41, ((AddOnV2) crushes.getAdapter().getItem(0)).getId().intValue());
        // the pay wall's crush heading reads as words (it read "Start sending crush")
        assertTrue(com.cyderix.cyderix.ui.activities.StoreActivitiesTest.texts(paywall(main).getView()).toString(),
                com.cyderix.cyderix.ui.activities.StoreActivitiesTest.texts(paywall(main).getView()).contains("Start sending crushes"));

        // its button, live once the add-ons are there, opens the store on the instant-crush add-on (a tap)
        View paywallView = paywall(main).getView();
        // laid out, the pop-over's close stands above the pay wall (it lay over it)
        View popover = OneInboxActionsTest.layOut(paywall(main).getParentFragment().getView());
        MaterialCarouselPlayFragmentTest.assertApart(popover.findViewById(R.id.imageViewClose), paywallView);
        assertEquals(main.getString(R.string.Continue), ((android.widget.Button) firstButton(paywallView)).getText().toString());
        Sessions.tap(firstButton(paywallView));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        assertArrayEquals(new int[]{AddOnType.INSTANT_CRUSH.ordinal()},
                store.getIntArrayExtra(SubscriptionActivity.EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION));
    }

    private static View firstButton(View view) {
        if (view instanceof android.widget.Button) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = firstButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static CarouselPaywallFragment paywall(MainActivityV2 main) {
        for (Fragment popover : main.getSupportFragmentManager().getFragments()) {
            if (popover instanceof PopoverFragment) {
                for (Fragment content : popover.getChildFragmentManager().getFragments()) {
                    if (content instanceof CarouselPaywallFragment) return (CarouselPaywallFragment) content;
                }
            }
        }
        return null;
    }
}
