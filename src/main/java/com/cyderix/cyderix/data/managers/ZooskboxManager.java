/*
 * Owns the inbox, sent and trash pages of conversation previews and relays their fetch and change
 * events to its own listeners as folder-specific UpdateEvents. deleteConvo and restoreConvo change
 * the local stores, the convo map and the unread count before their server call runs, then report
 * the server's answer through onRPCResponse. A delete moves a preview from inbox or sent into
 * trash; a restore moves it from trash back into inbox, sent or both, depending on whether
 * messages were received or sent. The current CyderixSession is looked up on each call, and when
 * there is none the local changes are skipped.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.events.MailFolder;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.objects.json.ConvoPreview;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePing;
import com.cyderix.cyderix.data.paging.ConvoStore;
import com.cyderix.cyderix.data.stores.page.ZooskboxStore;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.HashMap;

/**
 * Listens to its own three stores as a Listener and to convo delete and restore responses as an
 * RPCListener.
 */
public class ZooskboxManager extends ListenerManager implements RPCListener, Listener {

    private ZooskboxStore inboxStore;
    private ZooskboxStore sentStore;
    private ZooskboxStore trashStore;

    /**
     * Each store gets this object as a listener, which update relies on to map a sender to its
     * folder.
     */
    public ZooskboxManager() {
        this.inboxStore = new ZooskboxStore(MailFolder.INBOX);
        this.inboxStore.addListener(this);

        this.sentStore = new ZooskboxStore(MailFolder.SENT);
        this.sentStore.addListener(this);

        this.trashStore = new ZooskboxStore(MailFolder.TRASH);
        this.trashStore.addListener(this);
    }

    /**
     * Unregisters from RPC responses before the stores are released, so no late response finds
     * them null.
     */
    public void cleanup() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.removeAllListeners();

        this.inboxStore.cleanup();
        this.inboxStore = null;

        this.sentStore.cleanup();
        this.sentStore = null;

        this.trashStore.cleanup();
        this.trashStore = null;
    }

    public ZooskboxStore getInboxStore() {
        return this.inboxStore;
    }

    public ZooskboxStore getSentStore() {
        return this.sentStore;
    }

    public ZooskboxStore getTrashStore() {
        return this.trashStore;
    }

    /**
     * Executes {@link com.cyderix.cyderix.data.enums.rpc.V4API#ConvoDelete} with the 'with' argument and updates
     * the necessary stores immediately.
     *
     * @param userGuid GUID of the user with who the conversation should be deleted
     */
    public void deleteConvo(String userGuid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("with", userGuid);

        RPC convoDeleteRPC = new RPC(GetApi.ConvoDelete).setPostParameters(params);
        RPCListenerCenter.getSharedCenter().addListener(this, convoDeleteRPC);

        // Local stores change before the RPC is sent, so the delete shows at once; a failed delete
        // is only reported as ZOOSKBOX_CONVO_DELETE_FAILED and is not undone here.
        this.handleDeleteRestore(userGuid, true);

        RPCHandler.getSharedHandler().runRPCs(convoDeleteRPC);

        // A delete also removes the partner from the recent users and invalidates the cached
        // convo; restoreConvo has no matching step.
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getRecentUserStore().remove(userGuid);
            session.getConvoManager().invalidateConvo(userGuid);
        }
    }

    /**
     * Executes {@link com.cyderix.cyderix.data.enums.rpc.V4API#ConvoRestore} with the 'with' argument.
     *
     * @param withGuid GUID of the user with who the conversation should be restored
     */
    public void restoreConvo(String withGuid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("with", withGuid);

        RPC convoRestoreRPC = new RPC(GetApi.ConvoRestore).setPostParameters(params);
        RPCListenerCenter.getSharedCenter().addListener(this, convoRestoreRPC);

        this.handleDeleteRestore(withGuid, false);

        RPCHandler.getSharedHandler().runRPCs(convoRestoreRPC);
    }

    /**
     * Moves one partner's preview between folders, flags the cached paged convo, and shifts the
     * ping's unread count by that preview's unread messages. The delete flag chooses the
     * direction.
     */
    private void handleDeleteRestore(String otherUserGuid, boolean delete) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            ConvoPreview convoPreviewToMove = null;

            if (delete) {
                ConvoPreview removedInboxConvo = this.inboxStore.get(otherUserGuid);
                this.inboxStore.remove(removedInboxConvo);

                ConvoPreview removedSentConvo = this.sentStore.get(otherUserGuid);
                this.sentStore.remove(removedSentConvo);

                // The inbox copy is moved in preference to the sent copy when both exist, though
                // both stores lose their entry.
                convoPreviewToMove = (removedInboxConvo != null) ? removedInboxConvo : removedSentConvo;
            } else {
                convoPreviewToMove = this.trashStore.get(otherUserGuid);
                this.trashStore.remove(convoPreviewToMove);
            }

            // If the paged convo is cached, it is flagged and put back into the map so the map
            // holds the updated store.
            ConvoStore convoPagedStore = session.getConvoManager().getConvoMap().get(otherUserGuid);
            if (convoPagedStore != null) {
                if (delete) {
                    convoPagedStore.markDeleted();
                } else {
                    convoPagedStore.markUndeleted();
                }
                session.getConvoManager().getConvoMap().putElement(convoPagedStore);
            }

            if (convoPreviewToMove != null) {
                MutablePing mutablePing = null;
                // The count moves by this convo's own unread messages.
                int convoUnreadCount = convoPreviewToMove.getUnreadCount();

                if (delete) {
                    if (convoUnreadCount > 0) {
                        mutablePing = session.getPing().getMutableObject();
                        // Example: with an unread total of 7 and a convo holding 3 unread
                        // messages, a delete leaves 4, and restoring the same convo adds 3 back to
                        // make 7.
                        mutablePing.setUnreadFlirtCount(mutablePing.getUnreadFlirtCount() - convoUnreadCount);
                    }

                    // Added to trash only if it falls within the store's loaded page range.
                    this.trashStore.injectConvoPreviewIfWithinPageBounds(convoPreviewToMove);
                } else {
                    if (convoUnreadCount > 0) {
                        mutablePing = session.getPing().getMutableObject();
                        mutablePing.setUnreadFlirtCount(mutablePing.getUnreadFlirtCount() + convoUnreadCount);
                    }

                    // A convo that was both received and sent is injected into both inbox and
                    // sent.
                    if (convoPreviewToMove.getHasReceived() == Boolean.TRUE) {
                        this.inboxStore.injectConvoPreviewIfWithinPageBounds(convoPreviewToMove);
                    }
                    if (convoPreviewToMove.getHasSent() == Boolean.TRUE) {
                        this.sentStore.injectConvoPreviewIfWithinPageBounds(convoPreviewToMove);
                    }
                }

                // The ping changes only when the convo had unread messages. setPing then notifies
                // listeners and rebroadcasts the counters.
                if (mutablePing != null) {
                    session.setPing(mutablePing);
                }
            }
        }
    }

    /**
     * Only forwards the outcome to listeners; the local changes made earlier are left as they are.
     */
    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == GetApi.ConvoDelete) {
            if (rpc.getResponse().isSuccess()) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_CONVO_DELETE_SUCCEEDED);
            } else {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_CONVO_DELETE_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.ConvoRestore) {
            if (rpc.getResponse().isSuccess()) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_CONVO_RESTORE_SUCCEEDED);
            } else {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_CONVO_RESTORE_FAILED, rpc.getResponse());
            }
        }
    }

    @Override
    public void update(Update anUpdate) {
        // Each store event is translated by comparing its sender with the three stores by
        // identity; events from other senders or of other kinds are ignored.
        if (anUpdate.getEvent() == UpdateEvent.PAGED_LIST_STORE_FETCH_COMPLETED) {
            if (anUpdate.getSender() == this.inboxStore) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_INBOX_FETCH_COMPLETED);
            } else if (anUpdate.getSender() == this.sentStore) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_SENT_FETCH_COMPLETED);
            } else if (anUpdate.getSender() == this.trashStore) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_TRASH_FETCH_COMPLETED);
            }
        } else if (anUpdate.getEvent() == ListStore.UPDATE_EVENT_LIST_MODIFIED) {
            if (anUpdate.getSender() == this.inboxStore) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_INBOX_LIST_MODIFIED);
            } else if (anUpdate.getSender() == this.sentStore) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_SENT_LIST_MODIFIED);
            } else if (anUpdate.getSender() == this.trashStore) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_TRASH_LIST_MODIFIED);
            }
        } else if (anUpdate.getEvent() == UpdateEvent.PAGED_LIST_STORE_FETCH_FAILED) {
            if (anUpdate.getSender() == this.inboxStore) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_INBOX_FETCH_FAILED);
            } else if (anUpdate.getSender() == this.sentStore) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_SENT_FETCH_FAILED);
            } else if (anUpdate.getSender() == this.trashStore) {
                this.updateListeners(this, UpdateEvent.ZOOSKBOX_TRASH_FETCH_FAILED);
            }
        }
    }
}
