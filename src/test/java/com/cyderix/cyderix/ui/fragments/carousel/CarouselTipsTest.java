package com.cyderix.cyderix.ui.fragments.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.databinding.MatchCardBindingBase;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.util.upsell.UpsellDialogFragment;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Tips in the carousel: the first carousel shows the answer tip once (TutorialStateTracker,
 * TapTargetHelper); with the server's instant-crush module a yes first shows the crush prompt,
 * reported shown, and "don't show me this again" completes it with userexperience/complete and
 * sends the yes; with its rewind module a no first shows the "go back" prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselTipsTest {

    /** Instant crush (m6636) on. */
    static final String PING = "{\"timestamp\":1700000000,\"data\":{\"user_config\":{\"missions\":{\"m6636\":true}},"
            + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0}}}}";

    private static final String SETTINGS = "\"carousel_settings\":{\"super_likes_available\":0,\"can_super_like\":false,\"can_rewind\":false}";

    private static String v5(String data) {
        return "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":" + data + "}}";
    }

    private static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", PING)
                .answer("userexperience/get", "{\"timestamp\":1700000000,\"data\":{\"module_set\":{\"module\":["
                        + "{\"name\":\"instant_crush_upsell_prompt_yes\",\"priority\":1},{\"name\":\"instant_crush_upsell_prompt_no\",\"priority\":2}]}}}")
                .answer("userexperience/markshown", OK).answer("userexperience/complete", OK)
                .answer("carousel/summary/get", v5("{" + SETTINGS + "}"))
                .answer("carousel/vip/progress", v5("{\"interest_count\":0,\"interest_threshold\":10}"))
                .answer("carousel/respond", v5("{" + SETTINGS + "}"))
                .answer("carousel/candidates/get", v5("{\"carousel_candidate_list\":{\"list_item\":[{\"sort_key\":\"1\","
                        + "\"carousel_candidate\":{\"is_interest\":false,\"personals_user_ref\":{\"guid\":\"c1\"}}}]}," + SETTINGS + "}"))
                .answer("profile/detailed/get_v42",
                        "{\"response\":{\"data\":{\"user\":{\"guid\":\"c1\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"sex\":\"f\"}}}}}")
                .start();
        session = Sessions.logIn(server);
        server.awaitCall("userexperience/get");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }


    @Test
    public void theFirstCarouselShowsTheAnswerTipOnce() {
        assertTrue(session.getTutorialStateTracker().shouldShowCarouselAnswer());
        MainActivityV2 main = openCarousel();
        server.awaitTelling(() -> tips(main) == 1);
        assertFalse(session.getTutorialStateTracker().shouldShowCarouselAnswer());
        // the written tip read its names ("Tutorial Carousel answer title" over "Tutorial Carousel answer description")
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View tip = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("Like what you see?", String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(tip, "title")));
        assertEquals("Tap here if you want to meet her.", String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(tip, "description")));
    }

    @Test
    public void theCrushPromptIsShownOnceAndCompletedOnRequest() throws Exception {
        MainActivityV2 main = openCarousel();
        java.lang.reflect.Field field = MaterialCarouselPlayFragment.class.getDeclaredField("bindingHolder");
        field.setAccessible(true);
        Fragment carousel = main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        CardStackContent holder = (CardStackContent) field.get(carousel);
        java.lang.reflect.Field card = MatchCardBindingBase.class.getDeclaredField("cardViewModel");
        card.setAccessible(true);
        CarouselCardViewModel viewModel = (CarouselCardViewModel) card.get(DataBindingUtil.getBinding(holder.getRootView()));
        // the yes names the card's candidate once its profile answer is handled
        server.awaitTelling(() -> "c1".equals(viewModel.getAnswerState().getGuid()) && !viewModel.getAnswerState().isBusy());
        holder.getLikeButton().performClick();

        server.awaitTelling(() -> prompt(main) != null && prompt(main).getView() != null);
        server.awaitCall("userexperience/markshown");
        assertEquals("instant_crush_upsell_prompt_yes", lastExperience("userexperience/markshown"));
        assertTrue(server.calls("carousel/respond").isEmpty());
        // its close shows (the written layout's close was an empty image)
        assertNotNull(((android.widget.ImageView) prompt(main).getView().findViewById(R.id.image_close)).getDrawable());
        // laid out, its title, message, button and close stand apart (all lay on the prompt's top-left corner)
        View shown = OneInboxActionsTest.layOut(prompt(main).getView());
        MaterialCarouselPlayFragmentTest.assertApart(shown.findViewById(R.id.text_title), shown.findViewById(R.id.text_message),
                shown.findViewById(R.id.button_bottom_action), shown.findViewById(R.id.image_close));

        prompt(main).getView().findViewById(R.id.button_bottom_action).performClick();
        server.awaitCall("userexperience/complete");
        assertEquals("instant_crush_upsell_prompt_yes", lastExperience("userexperience/complete"));
        server.awaitCall("carousel/respond");
        assertEquals("yes", server.calls("carousel/respond").get(0).params.get("answer"));
    }

    /**
     * The crush prompt open as the phone turned came back with its texts but without the card's listener, so its
     * target (the crush) and its "don't show me again" did nothing; it now goes (the turn closed the first one, whose
     * close sends the plain yes).
     */
    @Test
    public void theCrushPromptTurnedLeavesNoDeadButtons() throws Exception {
        MainActivityV2 main = openCarousel();
        CarouselCardViewModel viewModel = MaterialCarouselPlayFragmentTest.card(main);
        server.awaitTelling(() -> "c1".equals(viewModel.getAnswerState().getGuid()) && !viewModel.getAnswerState().isBusy());
        MaterialCarouselPlayFragmentTest.holder(main).getLikeButton().performClick();
        server.awaitTelling(() -> prompt(main) != null && prompt(main).getView() != null);

        controller.recreate();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        server.awaitTelling(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof MaterialCarouselPlayFragment);
        assertEquals(null, prompt(controller.get()));
    }

    /**
     * With the server's rewind module, a no shows the "you can always go back" prompt, reported shown, which says the
     * undo can bring her back; its target is the undo, which without the rewind add-on opens the store on instant
     * crush, placed as that prompt's.
     */
    @Test
    public void theRewindPromptAfterANoOpensTheStoreForTheUndo() throws Exception {
        MainActivityV2 main = openCarousel();
        CarouselCardViewModel viewModel = MaterialCarouselPlayFragmentTest.card(main);
        server.awaitTelling(() -> "c1".equals(viewModel.getAnswerState().getGuid()) && !viewModel.getAnswerState().isBusy());

        DataBindingUtil.<MatchCardBindingBase>getBinding(MaterialCarouselPlayFragmentTest.holder(main).getRootView()).passButton.performClick();
        server.awaitCall("carousel/respond");
        assertEquals("no", server.calls("carousel/respond").get(0).params.get("answer"));
        server.awaitTelling(() -> prompt(main) != null && prompt(main).getView() != null);
        server.awaitTelling(() -> "instant_crush_upsell_prompt_no".equals(lastExperience("userexperience/markshown")));
        // it read "Accidental no? No problem, Bea is back." while her card was gone
        assertEquals("Accidental no? No problem: tap here to bring Bea back.", DataBindingUtil.<com.cyderix.cyderix.databinding.UpsellBindingBase>getBinding(
                prompt(main).getView()).textMessage.getText().toString());

        DataBindingUtil.<com.cyderix.cyderix.databinding.UpsellBindingBase>getBinding(prompt(main).getView()).viewTarget.performClick();
        android.content.Intent store = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.cyderix.cyderix.ui.activities.SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(com.cyderix.cyderix.data.payments.UpsellPlacement.VOTE_FIRST_NO,
                store.getSerializableExtra(com.cyderix.cyderix.data.payments.UpsellPlacement.class.getCanonicalName()));
        assertTrue(server.calls("carousel/rewind").isEmpty());
    }

    /**
     * A tap on the card's rewards progress bar shows what the rewards are, pointing at the bar (it read its names,
     * "Carousel rewards tooltip short" over "Carousel rewards tooltip").
     */
    @Test
    public void theRewardsProgressBarExplainsTheRewards() throws Exception {
        MainActivityV2 main = openCarousel();
        server.awaitTelling(() -> tips(main) == 1);
        DataBindingUtil.<MatchCardBindingBase>getBinding(MaterialCarouselPlayFragmentTest.holder(main).getRootView()).progressBar.performClick();
        assertEquals(2, tips(main));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View tip = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("Play Carousel to reveal a match", String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(tip, "title")));
        assertEquals("Each answer fills the bar. When it is full, we reveal your match.",
                String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(tip, "description")));
    }

    private String lastExperience(String path) {
        java.util.List<RpcServer.Call> calls = server.calls(path);
        return calls.get(calls.size() - 1).params.get("experience_name");
    }

    private MainActivityV2 openCarousel() {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchSection(NavigationSection.Carousel, null);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof MaterialCarouselPlayFragment);
        server.awaitCall("profile/detailed/get_v42");
        return main;
    }

    /** The crush prompt, shown over the carousel by its fragment. */
    private static UpsellDialogFragment prompt(MainActivityV2 main) {
        Fragment carousel = main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        for (Fragment fragment : carousel.getChildFragmentManager().getFragments()) {
            if (fragment instanceof UpsellDialogFragment) return (UpsellDialogFragment) fragment;
        }
        return null;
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
