package com.cyderix.cyderix.ui.oneinbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

/** The inbox: the conversations are fetched and listed. */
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

    /**
     * A row whose member's photo is still loading, used again for a member without photos, shows no late photo of the
     * earlier member (it showed it: the image view's tag, meant to drop a late photo, kept the earlier member's address).
     */
    @Test
    public void aRowUsedAgainForAMemberWithoutPhotosShowsNoLatePhotoOfTheEarlierMember() throws Exception {
        assertFalse(aRowUsedAgainShowsTheLatePhotoOfTheEarlierMember(false));
    }

    /**
     * A row whose member's photo is still loading, used again for a member whose photo the inbox holds drawn, shows no
     * late photo of the earlier member (it showed it: the drawn photo was set, the earlier address kept in the tag).
     */
    @Test
    public void aRowUsedAgainForAMemberWhosePhotoIsHeldDrawnShowsNoLatePhotoOfTheEarlierMember() throws Exception {
        assertFalse(aRowUsedAgainShowsTheLatePhotoOfTheEarlierMember(true));
    }

    /**
     * 30 rows, the first member's photo held on a slow image server; the others have none or, with drawn, one photo
     * the session fetched with a member's basic profile (as the chat does), which the inbox draws once and then holds.
     * Scrolls the first row out until it is bound again, releases the photo and tells whether the row shows it.
     */
    private boolean aRowUsedAgainShowsTheLatePhotoOfTheEarlierMember(boolean drawn) throws Exception {
        java.util.concurrent.CountDownLatch photoSent = new java.util.concurrent.CountDownLatch(1);
        com.sun.net.httpserver.HttpServer images = RpcServer.pngServer(android.graphics.Color.RED, photoSent);
        RpcServer.servePng(images, "/drawn/", android.graphics.Color.BLUE, null);
        try {
            // the first member has a photo (on the slow image server); the 29 others have none
            String photo = "{\"public_id\":\"p2\",\"url_base\":\"http://localhost:" + images.getAddress().getPort() + "/photo/\",\"width\":100,\"height\":100}";
            String other = "{\"public_id\":\"p3\",\"url_base\":\"http://localhost:" + images.getAddress().getPort() + "/drawn/\",\"width\":100,\"height\":100}";
            StringBuilder items = new StringBuilder();
            StringBuilder users = new StringBuilder();
            for (int i = 2; i < 32; i++) {
                items.append(i > 2 ? "," : "").append("{\"sort_key\":\"k").append(i).append("\",\"convo_preview\":{\"personals_user_ref\":{\"guid\":\"guid")
                        .append(i).append("\"},\"unread_count\":1,\"last_updated\":1700000000,\"message_preview\":{\"content\":\"Hi\",\"type\":\"message\"}}}");
                users.append(i > 2 ? "," : "").append("{\"guid\":\"guid").append(i).append("\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"}")
                        .append(i == 2 ? ",\"photos\":{\"count\":1,\"photo_set\":" + photo + "}" : drawn ? ",\"photos\":{\"count\":1,\"photo_set\":" + other + "}" : "").append("}}");
            }
            server.answer("convo/previews/get", "{\"timestamp\":1700000000,\"data\":{\"convo_preview_list\":{\"list_item\":[" + items + "]}},"
                    + "\"opt\":{\"photo_set\":{\"photo\":[" + photo + "," + other + "]},\"personals_user_set\":{\"personals_user\":[" + users + "]}}}");
            Sessions.logIn(server);
            if (drawn) {
                server.answer("profile/basic/get_v42", "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":{\"guid\":\"guid3\","
                        + "\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"photos\":{\"count\":1,\"photo_set\":[" + other + "]}}},\"user_relationship\":{\"with_guid\":\"guid3\"}}]}}}");
                com.cyderix.cyderix.CyderixApplication.getInstance().getSession().getUserManager().fetchBasicUser("guid3");
                RpcServer.await(() -> com.cyderix.cyderix.CyderixApplication.getInstance().getSession().getPhotoSetStore().get("p3") != null);
            }
            Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, OneInboxFragment.class);
            SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerViewOneInbox);
            int exactly480 = android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY);
            int exactly800 = android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY);
            RpcServer.await(() -> {
                list.measure(exactly480, exactly800);
                list.layout(0, 0, 480, 800);
                return list.findViewHolderForAdapterPosition(0) != null;
            });
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            com.cyderix.cyderix.ui.widgets.UserImageView image = first.itemView.findViewById(R.id.userImageView);
            RpcServer.await(() -> String.valueOf(image.getTag()).contains("/photo/"));
            // the drawn photo is drawn (and held) before the row is used again
            for (int i = 0; i < 10; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }

            for (int position = 1; position < 30 && first.getAdapterPosition() <= 0; position++) {
                list.scrollToPosition(position);
                list.measure(exactly480, exactly800);
                list.layout(0, 0, 480, 800);
            }
            assertTrue("the row was not used again", first.getAdapterPosition() > 0);
            photoSent.countDown();
            for (int i = 0; i < 20; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            android.graphics.drawable.Drawable shown = image.getDrawable();
            android.graphics.Bitmap bitmap = shown instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) shown).getBitmap() : null;
            return bitmap != null && bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == android.graphics.Color.RED;
        } finally {
            photoSent.countDown();
            images.stop(0);
        }
    }

    /** convo/previews/get with two conversations, each member with his own photo on the image server at base. */
    private static String twoMembers(String base, String first, String second) {
        StringBuilder items = new StringBuilder();
        StringBuilder users = new StringBuilder();
        StringBuilder photos = new StringBuilder();
        for (String guid : new String[] {first, second}) {
            String photo = "{\"public_id\":\"p" + guid + "\",\"url_base\":\"" + base + guid + "/\",\"width\":100,\"height\":100}";
            String comma = items.length() > 0 ? "," : "";
            items.append(comma).append("{\"sort_key\":\"k").append(guid).append("\",\"convo_preview\":{\"personals_user_ref\":{\"guid\":\"").append(guid)
                    .append("\"},\"unread_count\":1,\"last_updated\":1700000000,\"message_preview\":{\"content\":\"Hi\",\"type\":\"message\"}}}");
            users.append(comma).append("{\"guid\":\"").append(guid).append("\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"photos\":{\"count\":1,\"photo_set\":")
                    .append(photo).append("}}}");
            photos.append(comma).append(photo);
        }
        return "{\"timestamp\":1700000000,\"data\":{\"convo_preview_list\":{\"list_item\":[" + items + "]}},"
                + "\"opt\":{\"photo_set\":{\"photo\":[" + photos + "]},\"personals_user_set\":{\"personals_user\":[" + users + "]}}}";
    }

    /**
     * A row that showed a member's photo the inbox holds drawn, used again by a refresh for the member it showed before,
     * shows that member's photo again (it kept the other member's: the view took the photo for its own, unchanged, and
     * loaded nothing).
     */
    @Test
    public void aRowUsedAgainAfterAHeldDrawnPhotoShowsItsOwnMembersPhoto() throws Exception {
        com.sun.net.httpserver.HttpServer images = RpcServer.pngServer(android.graphics.Color.RED, null);
        RpcServer.servePng(images, "/guid3/", android.graphics.Color.BLUE, null);
        try {
            String base = "http://localhost:" + images.getAddress().getPort() + "/";
            // guid3's photo set is known to the session (as after the chat fetched his basic profile): the inbox holds it drawn
            server.answer("profile/basic/get_v42", "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":{\"guid\":\"guid3\","
                    + "\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"photos\":{\"count\":1,\"photo_set\":[{\"public_id\":\"pguid3\",\"url_base\":\"" + base
                    + "guid3/\",\"width\":100,\"height\":100}]}}},\"user_relationship\":{\"with_guid\":\"guid3\"}}]}}}");
            server.answer("convo/previews/get", twoMembers(base, "guid3", "guid4"));
            Sessions.logIn(server);
            com.cyderix.cyderix.CyderixApplication.getInstance().getSession().getUserManager().fetchBasicUser("guid3");
            RpcServer.await(() -> com.cyderix.cyderix.CyderixApplication.getInstance().getSession().getPhotoSetStore().get("pguid3") != null);
            Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, OneInboxFragment.class);
            SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
            OneInboxFragment inbox = (OneInboxFragment) activity.getSupportFragmentManager().getFragments().get(0);
            RecyclerView list = activity.findViewById(R.id.recyclerViewOneInbox);
            RpcServer.await(() -> list.getAdapter().getItemCount() > 0);

            // refreshed with the rows swapped, then swapped back: the second row shows guid4 again
            for (String[] order : new String[][] {{"guid4", "guid3"}, {"guid3", "guid4"}}) {
                for (int i = 0; i < 10; i++) {
                    list.measure(0, 0);
                    list.layout(0, 0, 480, 800);
                    org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(50);
                }
                server.answer("convo/previews/get", twoMembers(base, order[0], order[1]));
                int asked = server.calls("convo/previews/get").size();
                inbox.onRefresh();
                RpcServer.await(() -> server.calls("convo/previews/get").size() > asked);
            }
            for (int i = 0; i < 10; i++) {
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            com.cyderix.cyderix.ui.widgets.UserImageView image = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.userImageView);
            android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
            assertEquals(android.graphics.Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        } finally {
            images.stop(0);
        }
    }
}
