package com.cyderix.cyderix.ui.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.views.profile.LikeView;
import com.cyderix.cyderix.ui.views.profile.ProfileView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Connection requests: the like on another user's profile photo sends the connection request
 * (friends/requests/send) and stays pressed once the user is fetched back as requested; a refused
 * request gives the like back and shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileLikeRequestTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", ProfileFragmentTest.PROFILE_ME).start();
    }

    @After
    public void tearDown() {
        com.cyderix.cyderix.ui.fragments.chat.ChatFragmentTest.closeChats();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Logs in, opens Bea's profile screen and returns the like on her photo. */
    private LikeView openBea() {
        Sessions.logIn(server);
        server.answer("profile/detailed/get_v42", OtherProfileTest.detailedV4(1)).answer("gift/user/get", OtherProfileTest.GIFTS)
                .answer("affinity/get", OtherProfileTest.INTERESTS).answer("search/get_v42", "{\"response\":{\"data\":{}}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        OtherProfileTest.openProfileView(OtherProfileTest.OTHER_GUID);
        ProfileView[] profile = new ProfileView[1];
        server.awaitTelling(() -> (profile[0] = OtherProfileTest.find(main.getWindow().getDecorView(), ProfileView.class)) != null
                && "Bea".equals(((TextView) profile[0].findViewById(R.id.textViewDisplayNameValue)).getText().toString()));
        LikeView like = profile[0].findViewById(R.id.profileUserImageView).findViewById(R.id.layoutLikeButtonInGreetings);
        assertTrue(like.isEnabled());
        return like;
    }

    /** Opens Bea's profile and taps the like on her photo. */
    private LikeView likeBea() {
        LikeView like = openBea();
        like.performClick();
        server.awaitCall("friends/requests/send");
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("friends/requests/send").get(0).params.get("guid"));
        return like;
    }

    /** The like on her photo sends a connection request and shows on the heart (pressed and disabled, it looked as before). */
    @Test
    public void theLikeOnTheProfilePhotoSendsAConnectionRequest() {
        server.answer("friends/requests/send", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("profile/basic/get_v42", "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":"
                        + ProfileFragmentTest.user(OtherProfileTest.OTHER_GUID, "Bea") + ",\"user_relationship\":{\"with_guid\":\""
                        + OtherProfileTest.OTHER_GUID + "\",\"friend_status\":\"pending_out\"}}]}}}");
        LikeView like = openBea();
        ImageView heart = like.findViewById(R.id.imageViewBlueHeart);
        int unliked = ((BitmapDrawable) heart.getDrawable().getCurrent()).getBitmap().getPixel(12, 12);
        like.performClick();
        server.awaitCall("friends/requests/send");
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("friends/requests/send").get(0).params.get("guid"));

        server.awaitCall("profile/basic/get_v42");
        server.awaitTelling(() -> like.isSelected() && !like.isEnabled());
        assertNotEquals(unliked, ((BitmapDrawable) heart.getDrawable().getCurrent()).getBitmap().getPixel(12, 12));
    }

    /** Her chat opened after the request went out says it was sent moments ago. */
    @Test
    public void herChatAfterTheRequestSaysItWasSentMomentsAgo() {
        server.answer("friends/requests/send", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("profile/basic/get_v42", "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":"
                        + ProfileFragmentTest.user(OtherProfileTest.OTHER_GUID, "Bea") + ",\"user_relationship\":{\"with_guid\":\""
                        + OtherProfileTest.OTHER_GUID + "\",\"friend_status\":\"pending_out\",\"convo_info\":{\"can_message_text\":true,\"sent_count\":0,\"rcvd_count\":0,\"total_count\":0}}}]}}}");
        LikeView like = likeBea();
        server.awaitTelling(() -> like.isSelected() && !like.isEnabled());

        android.widget.ListView list = com.cyderix.cyderix.ui.fragments.chat.ChatFragmentTest.startChat(OtherProfileTest.OTHER_GUID).get()
                .findViewById(android.R.id.list);
        // the chat's first line (it read its name, "Sent her request moments ago")
        server.awaitTelling(() -> "You sent her a chat request moments ago".equals(
                ((TextView) list.getAdapter().getView(0, null, list)).getText().toString()));
    }

    /** A member's tap on the heart over her photo sends the request (the heart lay there with no height). */
    @Test
    public void aTapOnTheHeartOverHerPhotoSendsTheRequest() {
        server.answer("friends/requests/send", "{\"timestamp\":1700000000,\"data\":{}}");
        LikeView like = openBea();
        // the profile view pooled by an earlier test keeps that test's measures: the window is measured again
        OtherProfileTest.walk(like.getRootView(), android.view.View::forceLayout);
        like.getRootView().requestLayout();
        RpcServer.await(() -> !like.isLayoutRequested());
        Sessions.tap(like);
        server.awaitCall("friends/requests/send");
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("friends/requests/send").get(0).params.get("guid"));
    }

    @Test
    public void aRefusedRequestGivesTheLikeBackAndShowsTheMessage() {
        server.answer("friends/requests/send", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"invalid\","
                + "\"field\":\"guid\",\"cdata\":\"Bea cannot be liked\"}}");
        LikeView like = likeBea();

        server.awaitTelling(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("Bea cannot be liked",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(like.isSelected());
        assertTrue(like.isEnabled());
    }
    /** A request refused over the day's limit says the chat requests are used up. */
    @Test
    public void aRequestOverTheDailyLimitSaysTheChatRequestsAreUsedUp() {
        server.answer("friends/requests/send", "{\"timestamp\":1700000000,\"error\":{\"type\":\"notification\",\"code\":\"limit\",\"cdata\":\"Limit reached\"}}");
        likeBea();

        com.cyderix.cyderix.ui.fragments.dialogs.LimitReachedFragment[] limit = new com.cyderix.cyderix.ui.fragments.dialogs.LimitReachedFragment[1];
        server.awaitTelling(() -> (limit[0] = ProfileGiftSendTest.find(controller.get().getSupportFragmentManager(),
                com.cyderix.cyderix.ui.fragments.dialogs.LimitReachedFragment.class)) != null && limit[0].getView() != null);
        assertEquals("You've been busy! You reached today's limit for chat requests.",
                ((TextView) limit[0].getView().findViewById(R.id.textViewMessageHeader)).getText().toString());
        assertEquals("Sorry, you can't send any more chat requests today. Come back tomorrow to add Bea.",
                ((TextView) limit[0].getView().findViewById(R.id.textViewMessageBody)).getText().toString());
    }

    /** Sideways with the largest text, the limit pop-over's Okay shows its whole word (the column did not scroll: Okay was squeezed to half its line). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w731dp-h411dp-land-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sidewaysWithTheLargestTextTheLimitPopoversOkayReads() {
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        server.answer("friends/requests/send", "{\"timestamp\":1700000000,\"error\":{\"type\":\"notification\",\"code\":\"limit\",\"cdata\":\"Limit reached\"}}");
        likeBea();
        com.cyderix.cyderix.ui.fragments.dialogs.LimitReachedFragment[] limit = new com.cyderix.cyderix.ui.fragments.dialogs.LimitReachedFragment[1];
        server.awaitTelling(() -> (limit[0] = ProfileGiftSendTest.find(controller.get().getSupportFragmentManager(),
                com.cyderix.cyderix.ui.fragments.dialogs.LimitReachedFragment.class)) != null && limit[0].getView() != null);
        com.cyderix.cyderix.ui.fragments.roadblock.RoadblockTypesTest.assertReadsWhole(limit[0].getView().findViewById(R.id.buttonOkay));
    }

    /**
     * The first like is explained (the server's likes_description module) in a popover over the heart; its OK marks
     * the explanation shown with userexperience/markshown and sends the request. The written profile layout's
     * overlay (layoutCutOutPopOverTutorial) was a plain view without the cut-out image it holds, so the first like crashed;
     * the popover's OK and Cancel were bare views without a word, so a member's tap found no OK to confirm.
     */
    @Test
    public void theFirstLikeIsExplainedAndItsOkSendsTheRequest() {
        String ok = "{\"timestamp\":1700000000,\"data\":{}}";
        server.answer("userexperience/get", "{\"timestamp\":1700000000,\"data\":{\"module_set\":{\"module\":["
                        + "{\"name\":\"likes_description\",\"priority\":1}]}}}")
                .answer("userexperience/markshown", ok).answer("friends/requests/send", ok);
        LikeView like = openBea();
        server.awaitCall("userexperience/get");

        like.performClick();
        PopupWindow popover = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popover.isShowing());
        assertTrue(server.calls("friends/requests/send").isEmpty());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        Sessions.tap(popover.getContentView().findViewById(R.id.textViewPositiveButton));
        server.awaitCall("userexperience/markshown");
        assertEquals("likes_description", server.calls("userexperience/markshown").get(0).params.get("experience_name"));
        server.awaitCall("friends/requests/send");
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("friends/requests/send").get(0).params.get("guid"));
        assertFalse(popover.isShowing());
    }
}
