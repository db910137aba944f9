/*
 * Holds the cached conversation preview stores for one session, as six paged lists and one
 * priority store, and re-fires their paged-list events as conversation-preview events on this
 * manager. deleteConversation sends a delete RPC, drops the guid from the session sync queue and
 * from ConvoManager, then moves matching previews out of the live stores into the deleted lists.
 * markConversations changes unread counts in the cached previews before sending a mark RPC. clear
 * resets every store before the base clear runs.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.MessageAction;
import com.cyderix.cyderix.data.inbox.CacheType;
import com.cyderix.cyderix.data.inbox.InboxFilter;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.lists.ConversationPreviewList;
import com.cyderix.cyderix.data.lists.PriorityConversationPreviewStore;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.ConversationPreview;
import com.cyderix.cyderix.data.objects.json.mutable.MutableConversationPreview;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConversationManager extends BaseManager implements EventListener {
    private ConversationPreviewList firstMessages = new ConversationPreviewList(true, InboxFilter.INCOMING);
    private ConversationPreviewList deletedFirstMessages = new ConversationPreviewList(true, InboxFilter.DELETED);
    private ConversationPreviewList deletedConversations = new ConversationPreviewList(false, InboxFilter.DELETED);
    private ConversationPreviewList conversations = new ConversationPreviewList(false, InboxFilter.ALL);
    private ConversationPreviewList outgoingConversations = new ConversationPreviewList(false, InboxFilter.OUTGOING);
    /**
     * Only used here to reach its sync queue, so a deleted conversation is no longer queued for
     * sync.
     */
    private final SessionManager conversationCache;
    private final ConvoManager userConversations;
    private final RPCHandler rpcHandler;
    /**
     * Unlike the lists above, this store is created in the constructor because it needs the
     * rpcHandler.
     */
    private PriorityConversationPreviewStore priorityFirstMessages;

    public ConversationManager(final SessionManager conversationCache, final ConvoManager userConversations,
            final RPCHandler rpcHandler) {
        this.conversationCache = conversationCache;
        this.userConversations = userConversations;
        this.rpcHandler = rpcHandler;

        // Every list and the priority store register this manager as listener so onEvent can
        // translate their events; a list added later needs the same registration or its events are
        // dropped.
        conversations.addListener(this);
        firstMessages.addListener(this);
        deletedFirstMessages.addListener(this);
        deletedConversations.addListener(this);
        // The store must exist before addListener is called on it; creating it any later would
        // throw on the next line.
        priorityFirstMessages = new PriorityConversationPreviewStore(rpcHandler);
        priorityFirstMessages.addListener(this);
        outgoingConversations.addListener(this);
    }

    public ConversationPreviewList getOutgoingConversations() {
        return outgoingConversations;
    }

    public ConversationPreviewList getConversations() {
        return conversations;
    }

    public ConversationPreviewList getDeletedConversations() {
        return deletedConversations;
    }

    public ConversationPreviewList getDeletedFirstMessages() {
        return deletedFirstMessages;
    }

    public PriorityConversationPreviewStore getPriorityFirstMessages() {
        return priorityFirstMessages;
    }

    public ConversationPreviewList getFirstMessages() {
        return firstMessages;
    }

    /**
     * All seven stores are reset, and each reset raises its own reset event through onEvent,
     * before the base state is cleared.
     */
    public void clear() {
        firstMessages.reset();
        deletedFirstMessages.reset();
        deletedConversations.reset();
        conversations.reset();
        outgoingConversations.reset();
        priorityFirstMessages.reset();
        super.clear();
    }

    public void deleteConversation(final String withGuid, final UserInteractionDataBuilder interactionData) {
        // The interaction data is copied into a new map, so adding "with" leaves the builder's map
        // unchanged; a "with" key already in that data is overwritten by withGuid.
        final Map<String, Object> parameters = new HashMap<String, Object>(interactionData.asMap());
        parameters.put("with", withGuid);
        final RPC rpc = new RPC(RpcApi.ConvoDelete).setPostParameters(parameters);

        rpcHandler.runRPCs(rpc);

        // Local state is only changed after runRPCs returns, and nothing here checks the RPC
        // result, so the caches drop the conversation either way.
        conversationCache.getSyncQueue().remove(withGuid);
        userConversations.removeConversationWith(withGuid);
        removeConversation(withGuid);
    }

    /**
     * Sends the restore request for a deleted conversation, with the same "with" parameter as
     * deleteConversation.
     */
    public void restoreConversation(final String withGuid) {
        final Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("with", withGuid);
        rpcHandler.runRPCs(new RPC(RpcApi.ConvoRestore).setPostParameters(parameters));
    }

    /**
     * Remove conversation with user specified by guid and adds that same conversation to deletion stores
     *
     * @param otherUserGuid guid of user to remove
     */
    private void removeConversation(String otherUserGuid) {
        ConversationPreview conversation;

        // Remove conversations from first messages
        int i = 0;
        while (i < firstMessages.size()) {
            conversation = firstMessages.get(i);
            if (conversation.getOtherUserGuid().equals(otherUserGuid)) {

                // remove from list first
                firstMessages.remove(i);

                // add deleted conversation to deleted first messages list
                MutableConversationPreview mcp = conversation.getMutableObject();
                // The copy from firstMessages is marked deleted and handed to insertByLastUpdated
                // without the loaded check the other two loops make; an empty target list still
                // gets nothing, because insertByLastUpdated then stops at index 0.
                mcp.setIsDeleted(true);
                insertByLastUpdated(mcp, deletedFirstMessages);
                continue;
            }
            i++;
        }

        // Remove first messages from priorityFirstMessages.
        i = 0;
        while (i < priorityFirstMessages.size()) {
            conversation = priorityFirstMessages.get(i);
            if (conversation.getOtherUserGuid().equals(otherUserGuid)) {
                // remove from list first
                priorityFirstMessages.remove(i);

                // add to deleted first messages list, only when that list is loaded
                if (deletedFirstMessages == null || deletedFirstMessages.size() <= 0 || !deletedFirstMessages.isLoaded()) {
                    // deleted list not loaded; nothing to add to
                } else if (!deletedFirstMessages.contains(conversation)) { // make sure we don't put in duplicates
                    // add deleted conversation to deleted first messages list
                    MutableConversationPreview mcp = conversation.getMutableObject();
                    mcp.setIsDeleted(true);

                    insertByLastUpdated(mcp, deletedFirstMessages);

                }
                continue;
            }
            i++;
        }

        // Remove conversations from Conversations
        i = 0;
        while (i < conversations.size()) {
            conversation = conversations.get(i);
            if (conversation.getOtherUserGuid().equals(otherUserGuid)) {
                // remove from list first
                conversations.remove(i);

                // add to deleted conversations list, only when that list is loaded
                if (deletedConversations == null || deletedConversations.size() <= 0 || !deletedConversations.isLoaded()) {
                    // deleted list not loaded; nothing to add to
                } else {
                    // add deleted conversation to deleted conversations list
                    MutableConversationPreview mcp = conversation.getMutableObject();
                    mcp.setIsDeleted(true);
                    insertByLastUpdated(mcp, deletedConversations);
                }
                continue;
            }
            i++;
        }
    }

    /**
     * Assumes insertInto is ordered newest first by lastUpdated. The scan stops at the first item
     * strictly older than toInsert, so ties go after the equal items. For example, with [50, 40,
     * 30], a ts of 35 gives i = 2 and the list becomes [50, 40, 35, 30]; a ts of 60 gives i = 0
     * and nothing is added; a ts of 20 gives i = 3 and is appended only if no further page
     * remains.
     */
    private void insertByLastUpdated(ConversationPreview toInsert, ConversationPreviewList insertInto) {
        long ts = toInsert.getLastUpdated();

        int i = 0;
        while (i < insertInto.size() && ts <= insertInto.get(i).getLastUpdated()) {
            i++;
        }

        // An empty list always yields i == 0, so nothing is ever inserted into a list with no
        // loaded items.
        if (i == 0 || (i == insertInto.size() && insertInto.hasNextPage())) {
            // outside the loaded range of the list
        } else {
            insertInto.add(i, toInsert);
        }
    }

    /**
     * Any action other than Read sets the unread count to 1, not an increment. The RPC at the end
     * is sent for the whole guidList whether or not any cached preview matched; CacheType values
     * other than the two handled change nothing locally.
     */
    public void markConversations(MessageAction action, Set<String> guidList, CacheType type) {
        ConversationPreview bloop;
        for (String guid : guidList) {
            switch (type) {

                case FirstMessages:
                    // Inside the switch, continue moves on to the next guid, so an empty
                    // firstMessages also skips the priority store update for that guid.
                    if (getFirstMessages().size() <= 0) {
                        continue;
                    }

                    // Only the first preview matching the guid is updated in firstMessages, and
                    // only the first in the priority store.
                    int i = 0;
                    while (i < firstMessages.size()) {
                        bloop = getFirstMessages().get(i);
                        if (bloop.getOtherUserGuid().equals(guid)) {
                            MutableConversationPreview mcp = bloop.getMutableObject();

                            if (action == MessageAction.Read) {
                                mcp.setUnreadCount(0);
                            } else {
                                mcp.setUnreadCount(1);
                            }

                            // The list is given the mutable copy by set, rather than relying on
                            // the copy sharing state with the stored preview.
                            firstMessages.set(i, mcp);
                            break;
                        } else {
                            i++;
                        }
                    }

                    i = 0;
                    while (i < priorityFirstMessages.size()) {
                        bloop = getPriorityFirstMessages().get(i);
                        if (bloop.getOtherUserGuid().equals(guid)) {
                            MutableConversationPreview mcp = bloop.getMutableObject();

                            if (action == MessageAction.Read) {
                                mcp.setUnreadCount(0);
                            } else {
                                mcp.setUnreadCount(1);
                            }

                            priorityFirstMessages.set(i, mcp);
                            break;
                        } else {
                            i++;
                        }
                    }
                    break;
                case Conversations:
                    if (getConversations().size() <= 0) {
                        continue;
                    }

                    // Unlike the first-message branch, this loop does not stop at the first match,
                    // so every preview with this guid gets the new unread count.
                    for (i = 0; i < conversations.size(); i++) {
                        bloop = conversations.get(i);
                        if (bloop.getOtherUserGuid().equals(guid)) {
                            MutableConversationPreview mcp = bloop.getMutableObject();

                            if (action == MessageAction.Read) {
                                mcp.setUnreadCount(0);
                            } else {
                                mcp.setUnreadCount(1);
                            }

                            conversations.set(i, mcp);
                        }
                    }
                    break;
            }
        }

        final Map<String, Object> parameters = new HashMap<String, Object>();
        // Guids go out comma-joined in the Set's iteration order, with the action itself as
        // status; these are GET parameters, while delete and restore use POST.
        parameters.put("guid_list", CollectionUtils.join(",", guidList));
        parameters.put("status", action);

        final RPC rpc = new RPC(RpcApi.ConvoMark);
        rpc.setGetParameters(parameters);

        rpcHandler.runRPCs(rpc);
    }

    /**
     * Removes a first message from the cache without any networking
     *
     * @param guid guid of user for who to delete first message
     */
    public void removeFirstMessage(String guid) {
        ConversationPreview convo;
        for (int i = 0; i < firstMessages.size(); i++) {
            convo = firstMessages.get(i);
            if (convo.getOtherUserGuid().equals(guid)) {
                firstMessages.remove(i);
                break;
            }
        }
    }

    @Override
    public void onEvent(final Event event) {
        if (event.getSource() instanceof ConversationPreviewList) {
            // The initial, next-page and previous-page fetches all map to the same success event
            // for each list.
            if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_COMPLETED
                    || event.getType() == EventType.PAGED_LIST_STORE_FETCH_NEXT_COMPLETED
                    || event.getType() == EventType.PAGED_LIST_STORE_FETCH_PREVIOUS_COMPLETED) {
                if (event.getSource() == conversations) {
                    // Each re-fired event passes on the list's event data unchanged, with this
                    // manager as the source.
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_INCOMING_CONVERSATIONS_FETCH_SUCCEEDED, event.getData());
                } else if (event.getSource() == outgoingConversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_OUTGOING_CONVERSATIONS_FETCH_SUCCEEDED, event.getData());
                } else if (event.getSource() == deletedConversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_DELETED_CONVERSATIONS_FETCH_SUCCEEDED, event.getData());
                } else if (event.getSource() == firstMessages) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_FIRST_MESSAGES_FETCH_SUCCEEDED, event.getData());
                } else if (event.getSource() == deletedFirstMessages) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_DELETED_FIRST_MESSAGES_FETCH_SUCCEEDED, event.getData());
                }
            } else if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
                if (event.getSource() == conversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_INCOMING_CONVERSATIONS_FETCH_FAILED, event.getData());
                } else if (event.getSource() == outgoingConversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_OUTGOING_CONVERSATIONS_FETCH_FAILED, event.getData());
                } else if (event.getSource() == deletedConversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_DELETED_CONVERSATIONS_FETCH_FAILED, event.getData());
                } else if (event.getSource() == firstMessages) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_FIRST_MESSAGES_FETCH_FAILED, event.getData());
                } else if (event.getSource() == deletedFirstMessages) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_DELETED_FIRST_MESSAGES_FETCH_FAILED, event.getData());
                }
            } else if (event.getType() == EventType.PAGED_LIST_STORE_RESET_COMPLETED) {
                if (event.getSource() == conversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_INCOMING_CONVERSATIONS_RESET_COMPLETE, event.getData());
                } else if (event.getSource() == outgoingConversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_OUTGOING_CONVERSATIONS_RESET_COMPLETE, event.getData());
                } else if (event.getSource() == deletedConversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_DELETED_CONVERSATIONS_RESET_COMPLETE, event.getData());
                } else if (event.getSource() == firstMessages) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_FIRST_MESSAGES_RESET_COMPLETE, event.getData());
                } else if (event.getSource() == deletedFirstMessages) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_DELETED_FIRST_MESSAGES_RESET_COMPLETE, event.getData());
                }
            } else if (event.getType() == AccountList.LIST_MODIFIED_EVENT) {
                if (event.getSource() == conversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_INCOMING_CONVERSATIONS_MODIFIED, event.getData());
                } else if (event.getSource() == outgoingConversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_OUTGOING_CONVERSATIONS_MODIFIED, event.getData());
                } else if (event.getSource() == deletedConversations) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_DELETED_CONVERSATIONS_MODIFIED, event.getData());
                } else if (event.getSource() == firstMessages) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_FIRST_MESSAGES_MODIFIED, event.getData());
                } else if (event.getSource() == deletedFirstMessages) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_DELETED_FIRST_MESSAGES_MODIFIED, event.getData());
                }
            }

        } else if (event.getSource() instanceof PriorityConversationPreviewStore) {
            if (event.getSource() == priorityFirstMessages) {
                if (event.getType() == EventType.CONVERSATION_PREVIEW_PRIORITY_FIRST_MESSAGES_FETCH_SUCCEEDED) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_PRIORITY_FIRST_MESSAGES_FETCH_SUCCEEDED);
                } else if (event.getType() == EventType.CONVERSATION_PREVIEW_PRIORITY_FIRST_MESSAGES_FETCH_FAILED) {
                    fireEvent(this, EventType.CONVERSATION_PREVIEW_PRIORITY_FIRST_MESSAGES_FETCH_FAILED, event.getData());
                }
            }
        }

    }

    /**
     * Builds a new HashSet on each call from all six lists and the priority store, so a guid found
     * in several stores appears once and the caller's changes to the set do not touch the stores.
     */
    public Set<String> getOtherUserGuids() {
        Set<String> guidSet = new HashSet<String>();

        guidSet.addAll(getConversations().getOtherUserGuids());
        guidSet.addAll(getFirstMessages().getOtherUserGuids());
        guidSet.addAll(getDeletedConversations().getOtherUserGuids());
        guidSet.addAll(getDeletedFirstMessages().getOtherUserGuids());
        guidSet.addAll(getPriorityFirstMessages().getOtherUserGuids());
        guidSet.addAll(getOutgoingConversations().getOtherUserGuids());

        return guidSet;
    }
}
