package com.cyderix.cyderix.ui.fragments.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Quick Hello: the chat's quick hello button shows the suggested lines fetched for the other member; a tapped line is sent. */
@RunWith(RobolectricTestRunner.class)
public class QuickHelloTest {

    static final String OTHER_GUID = "guid2";

    /** The ping of Sessions with the quick hello mission on. */
    static final String PING = Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m8172\":true}}");

    static final String OPTIONS = "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"QuickHelloOption_set\":{\"QuickHelloOption\":["
            + "{\"id\":7,\"category\":1,\"subcategory\":2,\"object\":\"\",\"quick_hello_option\":\"Seen any good films lately?\",\"type\":\"text\"}]}}}}";

    static final String OTHER_USER = "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":{\"guid\":\"" + OTHER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"gender\":2,\"photos\":{\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}},"
            + "\"user_relationship\":{\"with_guid\":\"" + OTHER_GUID + "\",\"friend_status\":\"none\",\"convo_info\":{\"can_message_text\":true,"
            + "\"sent_count\":0,\"rcvd_count\":0,\"total_count\":0}}}]}}}";

    private final RpcServer server = new RpcServer();
    private org.robolectric.android.controller.ActivityController<ChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", PING)
                .answer("profile/basic/get_v42", OTHER_USER)
                .answer("convo/quickhello/options/get", OPTIONS)
                .start();
    }

    @After
    public void tearDown() {
        // the chat listens on the event bus: a tapped line of a later test would reach it too
        if (chat != null) chat.pause().stop().destroy();
        CyderixApplication.getInstance().logout();
        server.stop();
    }


    /** Opens the chat with the other member, its quick hello lines fetched. */
    private ChatActivity openTheChat() {
        Sessions.logIn(server);
        Intent intent = new Intent(CyderixApplication.getInstance(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_GUID_KEY, OTHER_GUID);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        server.awaitCall("profile/basic/get_v42");
        server.awaitTelling(() -> chat.get().findViewById(R.id.progress_user_loading).getVisibility() == View.GONE);

        server.awaitTelling(() -> !server.calls("convo/quickhello/options/get").isEmpty());
        return chat.get();
    }

    /** Opens the chat with the other member and its quick hello lines, laid out. */
    private ChatActivity openTheLines() {
        openTheChat().findViewById(R.id.button_quick_hello).performClick();
        RecyclerView list = chat.get().findViewById(R.id.recycler_view_questions);
        server.awaitTelling(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 200);
        return chat.get();
    }

    @Test
    public void theButtonShowsTheSuggestedLinesForTheOtherMemberAndATappedLineIsSent() {
        ChatActivity shown = openTheLines();
        assertEquals(OTHER_GUID, server.calls("convo/quickhello/options/get").get(0).params.get("target_guid"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.quick_hello_options_view).getVisibility());
        RecyclerView list = shown.findViewById(R.id.recycler_view_questions);
        assertEquals("Seen any good films lately?",
                ((android.widget.Button) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_quick_hello_option)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_quick_hello_option).performClick();
        server.awaitTelling(() -> !server.calls("convo/send/quickhello/flirt").isEmpty());
        assertEquals("Seen any good films lately?", server.calls("convo/send/quickhello/flirt").get(0).params.get("message"));
    }

    /**
     * The lines wait for the member to ask: hidden as the chat opens, a tap on the button shows them and a second hides
     * them (they showed from the start, so the button's first tap only hid the request bar). The button says what it
     * is in both states (it read the toggle's own "OFF" and "ON").
     */
    @Test
    public void theLinesShowOnlyOnceTheMemberTapsTheButton() {
        View button = openTheChat().findViewById(R.id.button_quick_hello);
        assertEquals("Quick hello", ((android.widget.TextView) button).getText().toString());
        View lines = chat.get().findViewById(R.id.quick_hello_options_view);
        button.getRootView().requestLayout();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(lines.isShown());

        Sessions.tap(button);
        assertTrue(lines.isShown());
        assertEquals("Quick hello", ((android.widget.TextView) button).getText().toString());
        // the button takes taps again 400 ms on
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Sessions.tap(button);
        assertFalse(lines.isShown());
    }

    /** A turn of the phone with the lines open over a typed message keeps the chat (the restored text closed the lines the new chat had not made). */
    @Test
    public void aTurnWithTheLinesOpenOverATypedMessageKeepsTheChat() {
        ((android.widget.EditText) openTheChat().findViewById(R.id.editTextMessage)).setText("Hello");
        Sessions.tap(chat.get().findViewById(R.id.button_quick_hello));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        chat.recreate();

        assertEquals("Hello", ((android.widget.EditText) chat.get().findViewById(R.id.editTextMessage)).getText().toString());
    }

    /** After a refused line, a message typed and sent goes out as typed (the refused line went out again in its place). */
    @Test
    public void afterARefusedLineATypedMessageGoesOutAsTyped() {
        server.answer("convo/send/quickhello/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}")
                .answer("convo/send/flirt", "{\"timestamp\":1700000000,\"data\":{}}");
        ChatActivity shown = openTheLines();
        RecyclerView list = shown.findViewById(R.id.recycler_view_questions);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_quick_hello_option).performClick();
        server.awaitCall("convo/send/quickhello/flirt");

        ((android.widget.EditText) shown.findViewById(R.id.editTextMessage)).setText("Hello there");
        shown.findViewById(R.id.buttonSendMessage).performClick();

        server.awaitTelling(() -> !server.calls("convo/send/flirt").isEmpty());
        assertEquals("Hello there", server.calls("convo/send/flirt").get(0).params.get("message"));
    }

    /**
     * The first time (the quick_hello_icon module of userexperience/get), once the keyboard is up, a tip over the button
     * names the other member; taking it opens the suggested lines and records the tip as shown.
     */
    @Test
    public void theFirstTimeATipOverTheButtonNamesTheMemberAndOpensTheLines() throws Exception {
        server.answer("userexperience/get", "{\"timestamp\":1700000000,\"data\":{\"module_set\":{\"module\":["
                + "{\"name\":\"quick_hello_icon\",\"priority\":1}]}}}")
                .answer("userexperience/markshown", "{\"timestamp\":1700000000,\"data\":{}}");
        Sessions.logIn(server);
        server.awaitCall("userexperience/get");
        Intent intent = new Intent(CyderixApplication.getInstance(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_GUID_KEY, OTHER_GUID);
        // kept to be closed after the test, as openTheChat's is
        ChatActivity chat = (this.chat = Robolectric.buildActivity(ChatActivity.class, intent).setup()).get();
        server.awaitTelling(() -> chat.findViewById(R.id.progress_user_loading).getVisibility() == View.GONE);

        // the keyboard comes up: the window's visible frame is 300 px shorter than the screen
        View button = chat.findViewById(R.id.button_quick_hello);
        org.robolectric.shadows.ShadowDisplay display = shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay());
        display.setHeight(button.getRootView().getHeight() - 300);
        button.getViewTreeObserver().dispatchOnGlobalLayout();
        android.view.ViewGroup decor = (android.view.ViewGroup) chat.getWindow().getDecorView();
        server.awaitTelling(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof com.getkeepsafe.taptargetview.TapTargetView);
        // the button's tap opens the lines, it sends nothing (the tip read "Tap to send Bea a quick hello.")
        assertEquals("Tap to pick a quick hello to send Bea.",
                String.valueOf((Object) ReflectionHelpers.getField(decor.getChildAt(decor.getChildCount() - 1), "description")));
        // the written title read its name, "Quick hello icon tutorial title"
        assertEquals("Say hello in one tap", String.valueOf((Object) ReflectionHelpers.getField(decor.getChildAt(decor.getChildCount() - 1), "title")));

        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.tapTarget(chat);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.quick_hello_options_view).getVisibility());
        server.awaitCall("userexperience/markshown");
        assertEquals("quick_hello_icon", server.calls("userexperience/markshown").get(0).params.get("experience_name"));
    }

    /**
     * With only the lines' tip due (the quick_hello_message module: the button's tip was shown before), the keyboard brings
     * no tip over the button and the lines, once opened, show theirs; quick_hello_icon is not recorded again (the button's
     * tip showed again whenever either tip was due).
     */
    @Test
    public void withOnlyTheLinesTipDueTheButtonsTipIsNotShownAgain() {
        server.answer("userexperience/get", "{\"timestamp\":1700000000,\"data\":{\"module_set\":{\"module\":["
                + "{\"name\":\"quick_hello_message\",\"priority\":1}]}}}")
                .answer("userexperience/markshown", "{\"timestamp\":1700000000,\"data\":{}}");
        com.cyderix.cyderix.data.managers.UserExperienceManager experience = Sessions.logIn(server).getUserExperienceManager();
        RpcServer.await(experience::isQuickHelloMessageTutorial);
        Intent intent = new Intent(CyderixApplication.getInstance(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_GUID_KEY, OTHER_GUID);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity shown = chat.get();
        server.awaitTelling(() -> shown.findViewById(R.id.progress_user_loading).getVisibility() == View.GONE);

        View button = shown.findViewById(R.id.button_quick_hello);
        shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setHeight(button.getRootView().getHeight() - 300);
        button.getViewTreeObserver().dispatchOnGlobalLayout();
        server.awaitTelling(() -> !server.calls("convo/quickhello/options/get").isEmpty());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.view.ViewGroup decor = (android.view.ViewGroup) shown.getWindow().getDecorView();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof com.getkeepsafe.taptargetview.TapTargetView);

        button.performClick();
        RecyclerView list = shown.findViewById(R.id.recycler_view_questions);
        server.awaitTelling(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 200);
        server.awaitTelling(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof com.getkeepsafe.taptargetview.TapTargetView);
        // the written tip read its names ("Quick hello option tutorial title" over "Quick hello option tutorial description")
        assertEquals("Pick a quick hello",
                String.valueOf((Object) ReflectionHelpers.getField(decor.getChildAt(decor.getChildCount() - 1), "title")));
        assertEquals("Tap a line to send it and start the conversation.",
                String.valueOf((Object) ReflectionHelpers.getField(decor.getChildAt(decor.getChildCount() - 1), "description")));
        assertTrue(server.calls("userexperience/markshown").isEmpty());
    }
}
