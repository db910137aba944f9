/*
 * Tests how the session's unread flirt count moves when a conversation is trashed or restored,
 * first through ZooskboxManager and then through ConvoPreviewStore. The ping starts the count at
 * 5, and preview builds a conversation with a chosen unread count. Trashing g2 (2 unread) gives 5
 * − 2 = 3, restoring g3 (1 unread) gives 3 + 1 = 4, and restoring g4 (2 unread) through the other
 * store gives 4 + 2 = 6.
 */
package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertEquals;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.objects.json.ConvoPreview;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.zaframework.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Trashing or restoring a conversation moves the session's unread flirt count by that
 * conversation's own unread messages, in both inbox stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvoTrashUnreadCountTest {

    /**
     * unread_count 5 is the starting value that the test's sums build on.
     */
    private static final String PING = "{\"timestamp\":1700000000,\"data\":{\"user_config\":{},"
            + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0,\"unread_count\":5}}}}";

    private final RpcServer server = new RpcServer();

    /**
     * Only guid, last_updated, unread_count and has_received are set; unread is the number the
     * count moves by.
     */
    private static ConvoPreview preview(String guid, int unread) {
        return new ConvoPreview(new JsonObject("{\"user\":{\"guid\":\"" + guid + "\"},\"last_updated\":1700000000,"
                + "\"unread_count\":" + unread + ",\"has_received\":true}"));
    }

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", PING).start();
    }

    @After
    public void tearDown() {
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void trashingAndRestoringMovesTheCountByTheConvosUnreadMessages() {
        SessionManager session = Sessions.logIn(server);
        ZooskboxManager zooskbox = CyderixApplication.getInstance().getSession().getZooskboxManager();
        zooskbox.getInboxStore().add(preview("g2", 2));
        // g3 is placed in the trash store directly, so it can be restored without first being
        // deleted.
        zooskbox.getTrashStore().add(preview("g3", 1));

        zooskbox.deleteConvo("g2");
        assertEquals(Integer.valueOf(3), session.getPing().getUnreadFlirtCount());
        zooskbox.restoreConvo("g3");
        assertEquals(Integer.valueOf(4), session.getPing().getUnreadFlirtCount());

        // The ConvoPreviewStore is reached through the session's private managers field, read by
        // reflection.
        ConvoPreviewStore store = ((ManagerRegistry) ReflectionHelpers.getField(session, "managers")).getConvoPreviewStore();
        // g4 is added to this store's trash, separately from ZooskboxManager's trash store.
        store.getTrash().add(preview("g4", 2));
        store.restoreConversation("g4");
        assertEquals(Integer.valueOf(6), session.getPing().getUnreadFlirtCount());
    }
}
