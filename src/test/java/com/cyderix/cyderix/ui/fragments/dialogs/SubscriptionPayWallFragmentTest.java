/*
 * Tests that a message the server refuses as locked opens the subscription pay wall inside a chat,
 * then check the wall's picture, layout, wording, store launch, top margin and logo. Every test
 * answers convo/send/flirt with a "locked" notification error from the local RpcServer. Each test
 * opens a chat whose profile answer it has scripted, types and sends a message, and waits until
 * find reaches a pay wall that has a view. The server is started before each test and stopped
 * after the tests' chats are closed, so each test registers its answers on a running server.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.databinding.AbstractUserDetailsBinding;
import com.cyderix.cyderix.databinding.PopoverLayoutBinding;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.chat.ChatFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A message the server refuses as locked opens the subscription pay wall, whose subscribe button opens the store. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPayWallFragmentTest {

    /**
     * One stub server per test instance; answers must be registered before the calls they answer
     * are made.
     */
    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        ChatFragmentTest.closeChats();
        server.stop();
    }

    /** The chat with one user, as ChatFragmentTest opens it (profile/basic/get_v42 with its relationship). */
    private ChatActivity openChat() {
        // The profile answer gives guid2 a sized photo and can_message_text true. It is registered
        // before logging in and starting the chat, so the chat's profile fetch finds it.
        server.answer("profile/basic/get_v42", "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":{\"guid\":\"guid2\","
                + "\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"gender\":2,\"photos\":{\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}},"
                + "\"user_relationship\":{\"with_guid\":\"guid2\",\"friend_status\":\"none\",\"convo_info\":{\"can_message_text\":true,\"sent_count\":0,\"rcvd_count\":0,\"total_count\":0}}}]}}}");
        Sessions.logIn(server);
        ChatActivity chat = ChatFragmentTest.startChat("guid2").get();
        // Waits for the profile fetch so the chat has its user before a test sends.
        server.awaitCall("profile/basic/get_v42");
        return chat;
    }

    /**
     * Searches the fragment tree depth-first and returns the first pay wall found. It checks the
     * manager's own fragments first and then descends into the child managers of added fragments
     * only. It returns null when there is none, which the waits below treat as "not yet".
     */
    static SubscriptionPayWallFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SubscriptionPayWallFragment) {
                return (SubscriptionPayWallFragment) fragment;
            }
            if (fragment.isAdded()) {
                SubscriptionPayWallFragment inner = find(fragment.getChildFragmentManager());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    public void aLockedMessageShowsThePayWallAndSubscribeOpensTheStore() {
        // The locked error is the answer to every send, so each send in this test is refused and
        // brings up the pay wall.
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"notification\",\"code\":\"locked\",\"cdata\":\"Locked\"}}");
        ChatActivity chat = openChat();

        EditText input = chat.findViewById(R.id.editTextMessage);
        input.setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        // Waits for both the fragment and its view: the fragment can be found before its view
        // exists, and every later step reads getView().
        RpcServer.await(() -> find(chat.getSupportFragmentManager()) != null && find(chat.getSupportFragmentManager()).getView() != null);

        SubscriptionPayWallFragment payWall = find(chat.getSupportFragmentManager());
        // the pay wall's picture follows the user's gender preference
        AbstractUserDetailsBinding binding = DataBindingUtil.getBinding(payWall.getView());
        assertNotNull(binding.photoFour.getDrawable());
        // laid out, the picture, the user's photo, the words and Subscribe stand apart (they lay on one spot)
        OneInboxActionsTest.layOut(payWall.getView());
        // The checks run only after OneInboxActionsTest.layOut has measured the views, because
        // positions are compared.
        MaterialCarouselPlayFragmentTest.assertApart(binding.photoFour, binding.userImage, binding.nameText, binding.primaryButton);
        // the benefit lines name their benefit (they were blank)
        FunnelLoginTest.assertWorded(payWall.getView(), R.id.text_smartpick, R.id.text_views, R.id.text_viewUnlimitedMessages);
        // The click's started intent is captured. The placement extra is keyed by
        // UpsellPlacement's canonical class name.
        Intent next = StoreActivitiesTest.launched(() -> payWall.getView().findViewById(R.id.button_subscribe).performClick());
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UpsellPlacement.PAY_WALL_CHAT_LOCKED, next.getSerializableExtra(UpsellPlacement.class.getCanonicalName()));
    }

    /** On a screen of twice the density the pay wall stands its 24 dp from the top (its pixels were taken for dp and doubled again). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void aPayWallStandsItsMarginFromTheTopOnADenseScreen() {
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"notification\",\"code\":\"locked\",\"cdata\":\"Locked\"}}");
        ChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        RpcServer.await(() -> find(chat.getSupportFragmentManager()) != null && find(chat.getSupportFragmentManager()).getView() != null);

        // The margin sits on the popover that hosts the pay wall, reached through the wall's
        // parent fragment.
        View popover = find(chat.getSupportFragmentManager()).getParentFragment().getView().findViewById(R.id.layoutPopover);
        // getDimensionPixelSize already converts dp to pixels. At xhdpi's factor of 2, 24 dp is
        // expected as 48 px, not 96.
        assertEquals(chat.getResources().getDimensionPixelSize(R.dimen.material_dialog_margin),
                ((android.view.ViewGroup.MarginLayoutParams) popover.getLayoutParams()).topMargin);
    }

    /** A pay wall for a member with a photo shows its Z+ logo after one for a member without a photo hid it (it stayed hidden in every later pay wall). */
    @Test
    public void aPayWallShowsItsLogoAfterOneForAMemberWithoutAPhoto() {
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"notification\",\"code\":\"locked\",\"cdata\":\"Locked\"}}");
        // Logs in once for both chats; chatWith does not log in itself.
        Sessions.logIn(server);
        // The photoless chat must come first, since the test checks that a later pay wall shows
        // the logo again after one that hid it.
        ActivityController<ChatActivity> photoless = chatWith("guid3", ",\"photos\":{\"photo_set\":{\"public_id\":\"d3\",\"is_default\":true}}");
        assertFalse(lockedPayWallsLogoShown(photoless.get()));
        ActivityController<ChatActivity> withPhoto = chatWith("guid2", ",\"photos\":{\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}");
        assertTrue(lockedPayWallsLogoShown(withPhoto.get()));
    }

    /** The chat with the given member (and the given photos), as {@link #openChat} opens it. */
    private ActivityController<ChatActivity> chatWith(String guid, String photos) {
        // Builds the same profile answer as openChat, with the guid and photo fragment spliced in.
        // The photos string must begin with a comma to follow gender inside basic_info.
        server.answer("profile/basic/get_v42", "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":{\"guid\":\"" + guid + "\","
                + "\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"gender\":2" + photos + "}},"
                + "\"user_relationship\":{\"with_guid\":\"" + guid + "\",\"friend_status\":\"none\",\"convo_info\":{\"can_message_text\":true,\"sent_count\":0,\"rcvd_count\":0,\"total_count\":0}}}]}}}");
        ActivityController<ChatActivity> chat = ChatFragmentTest.startChat(guid);
        // Waits on the session's cached user for this guid, so the profile is loaded before a
        // message is sent.
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(guid) != null);
        return chat;
    }

    /** Sends a message the server answers locked and tells whether the pay wall's popover shows its logo. */
    private boolean lockedPayWallsLogoShown(ChatActivity chat) {
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        RpcServer.await(() -> find(chat.getSupportFragmentManager()) != null && find(chat.getSupportFragmentManager()).getView() != null);
        // The logo belongs to the popover layout bound to the parent fragment's view, not to the
        // pay wall's own binding.
        PopoverLayoutBinding popover = DataBindingUtil.getBinding(find(chat.getSupportFragmentManager()).getParentFragment().getView());
        // Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
        return popover.logoImage.getVisibility() == View.VISIBLE;
    }
}
