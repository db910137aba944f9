package com.cyderix.cyderix.ui.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.ActionCardBinding;
import com.cyderix.cyderix.databinding.ProfileInteractionsViewBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.gift.GiftSendFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfileAboutFragment;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starting a conversation from another user's profile. The older ui.views.profile.ProfileInteractionsView
 * (ButterKnife) is inflated by no layout; in the main version the message box is the header of the material
 * ProfileInteractionsView, the interactions bar of a user's full-screen pages (about, gallery, interests: the search
 * card's own bar stays hidden, its show() being called by nothing). It shows once a pending request is liked back,
 * and its tap opens the chat with the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileMessageTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        // the user's request is among ours
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":0,\"friend_request_count\":1"))
                .answer("profile/me/get_v42", ProfileFragmentTest.PROFILE_ME).start();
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

    /** The user's request is pending for us. */
    private static final String REQUESTED = "\"friend_status\":\"pending_in\",\"convo_info\":{\"can_message_text\":true,\"can_message_canned\":true,"
            + "\"has_convo\":true,\"unread_msg_count\":1,\"sent_count\":0,\"rcvd_count\":1,\"total_count\":1}";

    /**
     * The search result card of a user whose request is pending for us (as OtherProfileTest's card); the user's
     * about screen opens over it as its about page's read-story button opens it, with its interactions bar.
     */
    private ProfileInteractionsView openAbout() {
        server.answer("search/get_v42", OtherProfileTest.SEARCH.replace("\"user_relationship\":{\"with_guid\":\"guid2\"", "\"user_relationship\":{\"with_guid\":\"guid2\"," + REQUESTED))
                .answer("profile/detailed/get_v42", OtherProfileTest.DETAILED.replace("\"friend_status\":\"none\",\"convo_info\":{\"can_message_text\":true}", REQUESTED))
                .answer("gallery/get", OtherProfileTest.GALLERY);
        main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = OtherProfileTest.find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null);
        server.awaitTelling(() -> card[0].getProfileViewModel().progressVisibility.get() == View.GONE);

        MainActivityBase.launchOverlayWithArgs(ProfileAboutFragment.class, ProfileAboutFragment.createArguments(card[0].getProfileViewModel().getUser(), 0));
        ProfileInteractionsView[] bar = new ProfileInteractionsView[1];
        server.awaitTelling(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProfileAboutFragment && f.getView() != null
                && (bar[0] = OtherProfileTest.find(f.getView(), ProfileInteractionsView.class)).getViewModel().getUser() != null));
        return bar[0];
    }

    private MainActivityV2 main;

    private static ActionCardBinding messageBox(View bar) {
        ActionCardBinding[] found = new ActionCardBinding[1];
        OtherProfileTest.walk(bar, view -> {
            if (DataBindingUtil.getBinding(view) instanceof ActionCardBinding) {
                found[0] = DataBindingUtil.getBinding(view);
            }
        });
        return found[0];
    }

    /** Liking the user back makes the like mutual: the message box shows, and its tap opens the chat with them. */
    @Test
    public void afterLikingTheUserBackTheMessageBoxOpensTheChatWithThem() {
        server.answer("convo/send/greeting", "{\"response\":{\"data\":{}}}");
        ProfileInteractionsView bar = openAbout();
        ActionCardBinding messageBox = messageBox(bar);
        assertFalse(messageBox.getRoot().isShown());

        // the bar's second button likes the user back
        OtherProfileTest.find(bar, FloatingActionButton.class, 1).performClick();
        server.awaitCall("convo/send/greeting");
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("convo/send/greeting").get(0).params.get("with"));
        server.awaitTelling(() -> messageBox.getRoot().isShown());
        // the bar says the like is mutual and the box what its tap does (their words read their names, "Profile interactions
        // mutual like", "Incoming interest send message", "Profile interactions send message")
        assertEquals("Send a message", messageBox.locationText.getText().toString());
        assertTrue(com.cyderix.cyderix.ui.activities.StoreActivitiesTest.texts(bar).containsAll(
                java.util.Arrays.asList("You like each other.", "Send a message to say hello.")));
        // its count and its words have room beside the gift button (the empty actions layout took the box's width)
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(main.getWindow().getDecorView());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(messageBox.nameText, messageBox.locationText, messageBox.backButton);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before
        }
        messageBox.nameText.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(OtherProfileTest.OTHER_GUID, intent.getStringExtra(ChatActivity.EXTRA_USER_GUID_KEY));

        // the chat opens on that user (in the cache since the card): it is set up at once
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        server.awaitTelling(() -> chat.get().findViewById(R.id.progress_user_loading).getVisibility() == View.GONE);
        // closed, as the member leaves it: a chat left open stays on the EventBus and acts on later tests' fetches of her
        chat.get().finish();
        chat.close();
    }

    /**
     * With quick hello on (mission m8172), a gift sent from the user's page offers the quick hello lines for them, as a smile or like does;
     * a tapped line is sent to them.
     */
    @Test
    public void aGiftSentFromTheUsersPageOffersTheQuickHelloLinesForThem() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m8172\":true}}"))
                .answer("gift/available/get", "{\"timestamp\":1700000000,\"available_gifts\":{\"gift\":[{\"id\":\"7\",\"cost\":0,\"count\":1}]}}")
                .answer("convo/send/flirt", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}")
                .answer("convo/send/quickhello/flirt", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("convo/quickhello/options/get", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"QuickHelloOption_set\":{\"QuickHelloOption\":["
                        + "{\"id\":7,\"quick_hello_option\":\"Seen any good films lately?\",\"type\":\"text\"}]}}}}");
        CyderixApplication.getInstance().getUserSession().restartPing();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getUserConfig().isQuickHelloEnabled());
        ProfileInteractionsView bar = openAbout();

        // the bar's gift button opens the picker; its one gift is sent to the user
        ProfileInteractionsViewBinding binding = DataBindingUtil.getBinding(bar.getChildAt(0));
        binding.iconImage.performClick();
        RecyclerView[] grid = new RecyclerView[1];
        server.awaitTelling(() -> {
            GiftSendFragment picker = ProfileGiftSendTest.find(main.getSupportFragmentManager(), GiftSendFragment.class);
            return picker != null && picker.getView() != null
                    && (grid[0] = OtherProfileTest.find(picker.getView(), RecyclerView.class)).getAdapter().getItemCount() == 1;
        });
        grid[0].measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid[0].layout(0, 0, 320, 480);
        grid[0].getChildAt(0).performClick();
        server.awaitCall("convo/send/flirt");
        server.awaitCall("convo/quickhello/options/get");
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("convo/quickhello/options/get").get(0).params.get("target_guid"));
        // the line follows the bar's gift and message box rows
        server.awaitTelling(() -> binding.recyclerView.getAdapter().getItemCount() == 3);

        // tapped, the line is sent to the user as a quick hello from this page, and leaves the bar
        RecyclerView lines = binding.recyclerView;
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        lines.scrollToPosition(2);
        lines.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 480, 800);
        View line = lines.findViewHolderForAdapterPosition(2).itemView;
        server.awaitTelling(line::hasOnClickListeners);
        line.performClick();
        server.awaitCall("convo/send/quickhello/flirt");
        RpcServer.Call sent = server.calls("convo/send/quickhello/flirt").get(0);
        assertEquals(OtherProfileTest.OTHER_GUID, sent.params.get("with"));
        assertEquals("Seen any good films lately?", sent.params.get("message"));
        assertEquals("7", sent.params.get("quick_hello_id"));
        server.awaitTelling(() -> lines.getAdapter().getItemCount() == 2);
    }

    /** Declining the request instead (the bar's first button) denies it and leaves the user's page. */
    @Test
    public void decliningTheRequestDeniesItAndLeavesThePage() {
        server.answer("friends/requests/deny", "{\"timestamp\":1700000000,\"data\":{}}");
        ProfileInteractionsView bar = openAbout();
        // laid out, the photo, name and place stand one under another and the bar's decline and like apart (each lay
        // at the top, the bar's stale views over all)
        com.cyderix.cyderix.databinding.ViewProfileStoriesBinding about = DataBindingUtil.findBinding(bar);
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(about.getRoot());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(about.profileImage, about.aboutTextView, about.subtitleView,
                OtherProfileTest.find(bar, FloatingActionButton.class, 0), OtherProfileTest.find(bar, FloatingActionButton.class, 1));

        OtherProfileTest.find(bar, FloatingActionButton.class, 0).performClick();
        server.awaitCall("friends/requests/deny");
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("friends/requests/deny").get(0).params.get("guid"));
        server.awaitTelling(() -> main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProfileAboutFragment));
    }
}
