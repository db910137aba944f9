package com.cyderix.cyderix.ui.oneinbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.support.v7.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.lists.paging.PagedList;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 19, the inbox: the conversations are fetched and listed. */
@RunWith(RobolectricTestRunner.class)
public class OneInboxFragmentTest {

    /** convo/previews/get as ConversationPreviewList reads it, the users in the opt bag. */
    static final String PREVIEWS = "{\"timestamp\":1700000000,\"data\":{\"convo_preview_list\":{\"list_item\":[{\"sort_key\":\"k1\","
            + "\"convo_preview\":{\"personals_user_ref\":{\"guid\":\"guid2\"},\"unread_count\":1,\"last_updated\":1700000000,"
            + "\"message_preview\":{\"content\":\"Hi there\",\"type\":\"message\"}}}]}},"
            + "\"opt\":{\"personals_user_set\":{\"personals_user\":[{\"guid\":\"guid2\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},"
            + "\"photos\":{\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}}]}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theConversationsAreFetchedAndListed() {
        server.answer("convo/previews/get", PREVIEWS);
        Sessions.logIn(server);
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, OneInboxFragment.class);
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        server.awaitCall("convo/previews/get");

        RecyclerView list = activity.findViewById(R.id.recyclerViewOneInbox);
        RpcServer.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
    }

    /** Reaching the end fetches the next page after the last row's key; a page without more ends the paging. */
    @Test
    public void theNextPageIsFetchedAfterTheLastRowUntilTheServerHasNoMore() {
        server.answer("convo/previews/get", PREVIEWS.replace("]}},", "]},\"subset_info\":{\"has_more\":true}},"));
        Sessions.logIn(server);
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, OneInboxFragment.class);
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewOneInbox);
        // the one row laid out is near the end: the next page is asked for after its key
        RpcServer.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return server.calls("convo/previews/get").size() >= 2;
        });
        assertNull(server.calls("convo/previews/get").get(0).params.get("subset_pivot"));
        assertEquals("k1", server.calls("convo/previews/get").get(1).params.get("subset_pivot"));

        server.answer("convo/previews/get", PREVIEWS.replace("]}},", "]},\"subset_info\":{\"has_more\":false}},"));
        PagedList<?> store = ReflectionHelpers.getField(activity.getSupportFragmentManager().getFragments().get(0), "conversationStore");
        RpcServer.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return !store.hasNextPage() && !store.isFetching();
        });
        int asked = server.calls("convo/previews/get").size();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, server.calls("convo/previews/get").size());
    }
}
