package com.cyderix.cyderix.ui.fragments.gift;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.fragments.chat.ChatFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a chat the gift button opens the server's gift catalogue; a gift tapped is staged and goes out with the send. */
@RunWith(RobolectricTestRunner.class)
public class GiftSendTest {

    /** v4 gift/available/get: the catalogue at the answer's top level, where GiftListStore (and its older twin AvailableGiftStore) read it. */
    public static final String GIFTS = "{\"timestamp\":1700000000,\"available_gifts\":{\"gift\":[{\"id\":\"7\",\"cost\":0,\"count\":1,"
            + "\"img\":[{\"size\":\"256x256\",\"src\":\"http://127.0.0.1/g7.png\"}]}]}}";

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

    private ChatActivity openChat() {
        server.answer("profile/basic/get_v42", "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":{\"guid\":\"guid2\","
                + "\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"gender\":2,\"photos\":{\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}},"
                + "\"user_relationship\":{\"with_guid\":\"guid2\",\"friend_status\":\"none\",\"convo_info\":{\"can_message_text\":true,\"sent_count\":0,\"rcvd_count\":0,\"total_count\":0}}}]}}}");
        Sessions.logIn(server);
        ChatActivity chat = ChatFragmentTest.startChat("guid2").get();
        server.awaitCall("profile/basic/get_v42");
        return chat;
    }

    /** The coins the server says are left come at once (the count from before the gift stayed until the next ping). */
    @Test
    public void aTappedGiftIsSentWithTheMessage() {
        server.answer("gift/available/get", GIFTS.replace("\"cost\":0", "\"cost\":30")).answer("convo/send/flirt", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}")
                .answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":40"));
        ChatActivity chat = openChat();
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":10"));

        chat.findViewById(R.id.buttonUpsellToggle).performClick();
        server.awaitCall("gift/available/get");
        RecyclerView grid = chat.findViewById(R.id.gifts_container);
        RpcServer.await(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 1);
        // the panel's placeholder layout gives the grid no height of its own: lay it out to show its cells
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);
        grid.getChildAt(0).performClick();
        RpcServer.await(() -> chat.findViewById(R.id.layoutUpsellGift).getVisibility() == View.VISIBLE);

        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        assertEquals("7", server.calls("convo/send/flirt").get(0).params.get("gift_id"));
        server.awaitCall("ping/get_v41"); // a second of looper time, well within the 60 s between pings
        assertEquals(10, (int) CyderixApplication.getInstance().getUserSession().getPing().getCoinCount());
    }
}
