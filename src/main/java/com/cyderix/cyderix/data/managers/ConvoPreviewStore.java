/*
 * Holds the inbox, sent and trash conversation preview lists and turns their generic fetch and
 * modification events into folder-specific events for listeners of this store. Restoring a
 * conversation sends a restore RPC and at once moves its preview out of trash locally. It also
 * marks the matching conversation undeleted in the ConvoManager's map and raises the session
 * ping's unread flirt count. Responses to restore and delete RPCs are reported only as success or
 * failure events. release unregisters from RPC responses and resets all three lists.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.cyderix.data.events.MailFolder;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.ConvoPreview;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePing;
import com.cyderix.cyderix.data.lists.RecentUserList;
import com.cyderix.cyderix.data.paging.ConvoStore;
import com.cyderix.cyderix.data.paging.ConvoZooskboxList;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Provider;

public class ConvoPreviewStore extends BaseManager implements EventListener, RPCListener {

    private ConvoZooskboxList inbox;
    private ConvoZooskboxList sent;
    private ConvoZooskboxList trash;

    private final Provider<ConvoManager> storeProvider;
    private final SessionManager.PingHolder session;
    private final RPCHandler rpcHandler;
    private final RecentUserList previewCache;

    public ConvoPreviewStore(Provider<ConvoManager> storeProvider, SessionManager.PingHolder session, RPCHandler rpcHandler,
                             RecentUserList previewCache) {
        inbox = new ConvoZooskboxList(MailFolder.INBOX);
        sent = new ConvoZooskboxList(MailFolder.SENT);
        trash = new ConvoZooskboxList(MailFolder.TRASH);
        this.storeProvider = storeProvider;
        this.session = session;
        this.rpcHandler = rpcHandler;
        this.previewCache = previewCache;

        // Listening to each list is what lets onEvent relay that list's fetch and modification
        // events.
        inbox.addListener(this);
        sent.addListener(this);
        trash.addListener(this);
    }

    public void release() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        inbox.reset();
        sent.reset();
        trash.reset();
        clear();
    }

    public ConvoZooskboxList getInbox() {
        return inbox;
    }

    public ConvoZooskboxList getSent() {
        return sent;
    }

    public ConvoZooskboxList getTrash() {
        return trash;
    }

    /**
     * The local lists change right after the RPC is queued, without waiting for the server; a
     * failed restore only fires a failed event and does not move the preview back.
     */
    public void restoreConversation(String withUserGuid) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("with", withUserGuid);

        RPC rpc = new RPC(GetApi.ConvoRestore).setPostParameters(parameters);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);

        updateConvoLists(withUserGuid, false);
    }

    /**
     * Moves one conversation's preview between folders: into trash when toTrash is true, otherwise
     * out of trash. The conversation map entry is updated even when no preview is found.
     */
    private void updateConvoLists(String withUserGuid, boolean toTrash) {
        ConvoPreview preview;

        if (toTrash) {
            // A conversation can sit in both inbox and sent, so it is removed from both; the inbox
            // copy is kept when both exist.
            ConvoPreview inboxPreview = inbox.findByOtherUserGuid(withUserGuid);
            ConvoPreview sentPreview = sent.findByOtherUserGuid(withUserGuid);
            inbox.remove(inboxPreview);
            sent.remove(sentPreview);
            preview = (inboxPreview != null) ? inboxPreview : sentPreview;
        }
        else {
            preview = trash.findByOtherUserGuid(withUserGuid);
            trash.remove(preview);
        }

        // storeProvider.get() is called at each use, so the ConvoManager is looked up when needed
        // rather than held in a field.
        ConvoStore e = storeProvider.get().getConvoMap().get(withUserGuid);
        if (e != null) {
            if (toTrash) {
                e.markDeleted();
            } else {
                e.markUndeleted();
            }
            storeProvider.get().getConvoMap().putElement(e);
        }

        // When no preview is found, the lists and the ping stay as they are.
        if (preview == null) {
            return;
        }

        MutablePing mutablePing = null;
        // The unread flirt count moves by this conversation's own unread messages: trashing one
        // with 2 unread takes 5 to 3, restoring it adds 2 to the current value.
        int convoUnreadCount = preview.getUnreadCount();

        if (toTrash) {
            if (convoUnreadCount > 0) {
                mutablePing = session.getPing().getMutableObject();
                mutablePing.setUnreadFlirtCount(mutablePing.getUnreadFlirtCount() - convoUnreadCount);
            }
            trash.insertSorted(preview);
        }
        else {
            if (convoUnreadCount > 0) {
                mutablePing = session.getPing().getMutableObject();
                mutablePing.setUnreadFlirtCount(mutablePing.getUnreadFlirtCount() + convoUnreadCount);
            }
            // A preview goes back into inbox if it has received messages and into sent if it has
            // sent ones, possibly both; a null flag leaves it out of that folder.
            if (preview.getHasReceived() == Boolean.TRUE) {
                inbox.insertSorted(preview);
            }
            if (preview.getHasSent() == Boolean.TRUE) {
                sent.insertSorted(preview);
            }
        }

        // The ping is written back only when an unread count changed it.
        if (mutablePing != null) {
            session.setPing(mutablePing);
        }
    }

    /**
     * Handles delete and restore responses the same way; on failure the response is passed as the
     * event's payload.
     */
    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == GetApi.ConvoDelete) {
            if (rpc.getResponse().isSuccess()) {
                fireEvent(this, EventType.ZOOSKBOX_CONVO_DELETE_SUCCEEDED);
            }
            else {
                fireEvent(this, EventType.ZOOSKBOX_CONVO_DELETE_FAILED, rpc.getResponse());
            }
        }
        else if (rpc.getAPI() == GetApi.ConvoRestore) {
            if (rpc.getResponse().isSuccess()) {
                fireEvent(this, EventType.ZOOSKBOX_CONVO_RESTORE_SUCCEEDED);
            }
            else {
                fireEvent(this, EventType.ZOOSKBOX_CONVO_RESTORE_FAILED, rpc.getResponse());
            }
        }
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_COMPLETED) {
            if (event.getSource() == inbox) {
                fireEvent(this, EventType.ZOOSKBOX_INBOX_FETCH_COMPLETED);
            }
            else if (event.getSource() == sent) {
                fireEvent(this, EventType.ZOOSKBOX_SENT_FETCH_COMPLETED);
            }
            else if (event.getSource() == trash) {
                fireEvent(this, EventType.ZOOSKBOX_TRASH_FETCH_COMPLETED);
            }
        }
        else if (event.getType() == AccountList.LIST_MODIFIED_EVENT) {
            if (event.getSource() == inbox) {
                fireEvent(this, EventType.ZOOSKBOX_INBOX_LIST_MODIFIED);
            }
            else if (event.getSource() == sent) {
                fireEvent(this, EventType.ZOOSKBOX_SENT_LIST_MODIFIED);
            }
            else if (event.getSource() == trash) {
                fireEvent(this, EventType.ZOOSKBOX_TRASH_LIST_MODIFIED);
            }
        }
        else if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
            if (event.getSource() == inbox) {
                fireEvent(this, EventType.ZOOSKBOX_INBOX_FETCH_FAILED);
            }
            else if (event.getSource() == sent) {
                fireEvent(this, EventType.ZOOSKBOX_SENT_FETCH_FAILED);
            }
            else if (event.getSource() == trash) {
                fireEvent(this, EventType.ZOOSKBOX_TRASH_FETCH_FAILED);
            }
        }
    }

    /**
     * A set merges the three folders, so a conversation found in both inbox and sent appears only
     * once.
     */
    public Set<String> getAllConvoIds() {
        Set<String> allConvoIds = new HashSet<>();
        allConvoIds.addAll(getInbox().getOtherUserGuids());
        allConvoIds.addAll(getSent().getOtherUserGuids());
        allConvoIds.addAll(getTrash().getOtherUserGuids());
        return allConvoIds;
    }
}
