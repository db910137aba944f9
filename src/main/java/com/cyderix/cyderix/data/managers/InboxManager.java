/*
 * Keeps the inbox as seven paged conversation-preview lists, one per filter, and relays their
 * fetch, failure, reset and change events as inbox-specific events through fireEvent. Local edits
 * such as marking read, deleting or removing a user are applied to the lists first and then sent
 * to the backend as RPCs through the shared RPCHandler. The paywall counts come from a separate
 * RPC whose reply arrives in onRPCResponse, so fetchPaywall must run before the count getters
 * return server values. The current user comes from the first guid in the boost store via
 * loadCurrentUser, and getAllConversationUserGuids merges every list's other-user guids with that
 * user's guid.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.data.inbox.InboxFilter;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.MessageAction;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.lists.ConversationPreviewList;
import com.cyderix.cyderix.data.objects.json.ConversationPreview;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.mutable.MutableConversationPreview;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.ui.oneinbox.OneInboxFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InboxManager extends BaseManager implements EventListener, RPCListener {

    /**
     * The filter whose list is selected; clearUnreadState leaves that list's order alone, and
     * reset sets it to null, which matches no filter, so every list gets reordered.
     */
    private OneInboxFragment.FilterType selectedFilter;
    /**
     * messageCount, greetingCount and premiumMessageCount hold the paywall counts set by
     * updateCounts, zero until a successful paywall reply; greetingCount is what
     * getPaywallWinkCount returns.
     */
    private int messageCount;
    private int greetingCount;
    private int premiumMessageCount;
    private User currentUser;
    /**
     * Only stored and returned; no logic in this class reads it.
     */
    private boolean paywallVisible;
    /**
     * Source of boost user guids: loadCurrentUser takes element 0 as the current user and
     * removeCurrentUserFromRecents removes from it.
     */
    private final BoostManager repository;
    private final RPCHandler rpcHandler;
    /**
     * Used by loadCurrentUser to turn the boost guid into a User.
     */
    private final UserProfileManager userCache;

    /**
     * Each list also needs a matching branch in onEvent, or its events are not
     * relayed.
     */
    private ConversationPreviewList allConversations = new ConversationPreviewList(false, InboxFilter.ALL);
    private ConversationPreviewList unreadConversations = new ConversationPreviewList(false, InboxFilter.UNREAD);
    private ConversationPreviewList sentConversations = new ConversationPreviewList(false, InboxFilter.SENT);

    private ConversationPreviewList conversationsStore = new ConversationPreviewList(false, InboxFilter.CONVERSATIONS);
    private ConversationPreviewList winksStore = new ConversationPreviewList(false, InboxFilter.WINKS);
    private ConversationPreviewList nonWinksStore = new ConversationPreviewList(false, InboxFilter.NONWINKS);

    private ConversationPreviewList premiumStore = new ConversationPreviewList(false, InboxFilter.PREMIUM);

    public User getUser() {
        return currentUser;
    }

    public void setUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public boolean isPaywallVisible() {
        return paywallVisible;
    }

    public void setPaywallVisible(boolean paywallVisible) {
        this.paywallVisible = paywallVisible;
    }

    public int getPaywallMessageCount() {
        return messageCount;
    }

    public int getPaywallWinkCount() {
        return greetingCount;
    }

    public int getPremiumMessageCount() {
        return premiumMessageCount;
    }

    /**
     * Registers as a listener on every list so onEvent gets all their fetch, reset
     * and change events.
     */
    public InboxManager(final BoostManager repository, final RPCHandler rpcHandler, final UserProfileManager userCache ) {
        this.repository = repository;
        this.rpcHandler = rpcHandler;
        this.userCache = userCache;

        allConversations.addListener(this);
        unreadConversations.addListener(this);
        sentConversations.addListener(this);
        conversationsStore.addListener(this);
        winksStore.addListener(this);
        nonWinksStore.addListener(this);
        premiumStore.addListener(this);
    }

    public OneInboxFragment.FilterType getFilter() {
        return selectedFilter;
    }

    public void setFilter(OneInboxFragment.FilterType filter) {
        selectedFilter = filter;
    }

    public ConversationPreviewList getNonWinksStore() {
        return this.nonWinksStore;
    }

    public ConversationPreviewList getWinksStore() {
        return this.winksStore;
    }

    public ConversationPreviewList getConversationsStore() {
        return this.conversationsStore;
    }

    public ConversationPreviewList getSentStore() {
        return this.sentConversations;
    }

    public ConversationPreviewList getUnreadStore() {
        return this.unreadConversations;
    }

    public ConversationPreviewList getPremiumStore() {
        return this.premiumStore;
    }

    public ConversationPreviewList getAllStore() {
        return this.allConversations;
    }

    /**
     * Empties six of the lists and clears the selected filter and the message and wink counts;
     * premiumStore and premiumMessageCount keep their contents.
     */
    public void reset() {
        allConversations.reset();
        unreadConversations.reset();
        sentConversations.reset();
        conversationsStore.reset();
        winksStore.reset();
        nonWinksStore.reset();

        selectedFilter = null;
        messageCount = 0;
        greetingCount = 0;

        clear();
    }

    /**
     * Drops every preview with the given other-user guid from all seven lists, locally only;
     * deleteConversations calls it for each conversation before sending its backend delete.
     */
    public void removeConversationsWithUser(final String otherUserGuid) {
        removeFromStore(otherUserGuid, allConversations);
        removeFromStore(otherUserGuid, conversationsStore);
        removeFromStore(otherUserGuid, nonWinksStore);
        removeFromStore(otherUserGuid, sentConversations);
        removeFromStore(otherUserGuid, unreadConversations);
        removeFromStore(otherUserGuid, winksStore);
        removeFromStore(otherUserGuid, premiumStore);
    }

    private void removeFromStore(final String otherUserGuid, final ConversationPreviewList searchedList) {
        for (int i = 0; i < searchedList.size(); i++) {
            if (searchedList.get(i).getOtherUserGuid().equals(otherUserGuid)) {
                // Decrementing after the removal makes the loop check index i again, which now
                // holds the next element; e.g. guids [A, A, B] removing A: the first A goes, i
                // drops to -1 then back to 0, and the second A is removed too.
                searchedList.remove(i--);
            }
        }
    }

    // Inserts the preview by last update time, only when it falls inside the range already loaded.
    public void insertPreviewSorted(final ConversationPreview preview, final ConversationPreviewList store) {
        // With nothing loaded there is no range to place it in, so the preview is left out.
        if (store.size() == 0) {
            return;
        }
        long convLastUpdated = preview.getLastUpdated();
        // The list is newest first, the first entry having the highest lastUpdated and the last
        // the lowest, so this tests that the preview's time lies between them, ends included.
        if (store.get(0).getLastUpdated() >= convLastUpdated && store.get(store.size() - 1).getLastUpdated() <= convLastUpdated) {
            // index ends one past the last entry whose time is at or above the preview's, so ties
            // go after existing entries; e.g. times [50, 40, 30] and preview 40 give index 2 and
            // the list becomes [50, 40, 40, 30].
            int index = 0;
            for (int i = 0; i < store.size(); i++) {
                if (convLastUpdated <= store.get(i).getLastUpdated()) {
                    index = i + 1;
                } else {
                    break;
                }
            }
            // Appending at the very end is skipped while more pages exist, since the unloaded page
            // may hold entries that belong before the preview; e.g. preview 30 with [50, 40, 30]
            // gives index 3, equal to size, and is only added when no next page remains.
            if ((index != 0) && !(index == store.size() && store.hasNextPage())) {
                store.add(index, preview);
            }
        }
    }

    /**
     * Zeroes the unread count through the mutable form and, in each list other than premiumStore
     * that holds the preview, moves it to its sorted place by removing and reinserting it; the
     * list matching selectedFilter keeps it where it is so the selected list's order does not
     * change. A null preview does nothing.
     */
    public void clearUnreadState(final ConversationPreview preview) {
        if (preview == null) {
            return;
        }
        final MutableConversationPreview mutableConversationPreview = preview.getMutableObject();
        mutableConversationPreview.setUnreadCount(0);
        // Reinsertion goes through insertPreviewSorted, so if the preview was the only entry, or
        // the newest with a time later than every other entry, the range check fails after the
        // removal and it is not put back.
        if (unreadConversations.contains(preview) && selectedFilter != OneInboxFragment.FilterType.Unread) {
            unreadConversations.remove(preview);
            insertPreviewSorted(mutableConversationPreview, unreadConversations);
        }
        if (conversationsStore.contains(preview) && selectedFilter != OneInboxFragment.FilterType.Conversations) {
            conversationsStore.remove(preview);
            insertPreviewSorted(mutableConversationPreview, conversationsStore);
        }
        if (nonWinksStore.contains(preview) && selectedFilter != OneInboxFragment.FilterType.NonWinks) {
            nonWinksStore.remove(preview);
            insertPreviewSorted(mutableConversationPreview, nonWinksStore);
        }
        if (sentConversations.contains(preview) && selectedFilter != OneInboxFragment.FilterType.Sent) {
            sentConversations.remove(preview);
            insertPreviewSorted(mutableConversationPreview, sentConversations);
        }
        if (allConversations.contains(preview) && selectedFilter != OneInboxFragment.FilterType.All) {
            allConversations.remove(preview);
            insertPreviewSorted(mutableConversationPreview, allConversations);
        }
        if (winksStore.contains(preview) && selectedFilter != OneInboxFragment.FilterType.Winks) {
            winksStore.remove(preview);
            insertPreviewSorted(mutableConversationPreview, winksStore);
        }
    }

    /**
     * Needs a non-null conversation: clearUnreadState accepts null but the guid read below does
     * not. Updates the lists locally first, then sends one ConvoMark RPC carrying the other user's
     * guid and the Read status as GET parameters; its reply is not handled by onRPCResponse.
     */
    public void markConversationRead(final ConversationPreview conversation) {
        clearUnreadState(conversation);

        final Map<String, Object> getParameters = new HashMap<String, Object>();
        getParameters.put("guid_list", conversation.getOtherUserGuid());
        getParameters.put("status", MessageAction.Read);

        final RPC markAsReadRPC = new RPC(RpcApi.ConvoMark);
        markAsReadRPC.setGetParameters(getParameters);
        rpcHandler.runRPCs(markAsReadRPC);
    }

    /**
     * Removes each conversation's user from all local lists, then sends a single ConvoDelete RPC
     * whose guid_list joins the guids with commas, e.g. g1,g2 for two conversations; a guid passed
     * twice appears twice in that string.
     */
    public void deleteConversations(ArrayList<ConversationPreview> objects) {
        //delete the conversation on the backend
        ArrayList<String> guidList = new ArrayList<String>(objects.size());
        for (ConversationPreview conversation : objects) {
            guidList.add(conversation.getOtherUserGuid());
            removeConversationsWithUser(conversation.getOtherUserGuid());
        }

        Map<String, Object> getParameters = new HashMap<String, Object>();
        getParameters.put("guid_list", CollectionUtils.join(",", guidList));

        final RPC deleteConversationRPC = new RPC(RpcApi.ConvoDelete);
        deleteConversationRPC.setGetParameters(getParameters);
        rpcHandler.runRPCs(deleteConversationRPC);
    }

    /**
     * Registers this manager with the shared listener center for this RPC before running it, so
     * the reply reaches onRPCResponse, which stores the counts and fires the paywall success or
     * failure event.
     */
    public void fetchPaywall() {
        final RPC paywallGetRPC = new RPC(RpcApi.ConvoPaywallGet);
        RPCListenerCenter.getSharedCenter().addListener(this, paywallGetRPC);
        rpcHandler.runRPCs(paywallGetRPC);
    }

    @Override
    public void onEvent(Event data) {
        // Picks the inbox event first by event type and then by which list sent it, compared by
        // identity, and passes the event data through unchanged; events of other types or from
        // other sources are dropped. First, next and previous page completions all map to the same
        // SUCCEEDED event.
        if (data.getType() == EventType.PAGED_LIST_STORE_FETCH_COMPLETED
                || data.getType() == EventType.PAGED_LIST_STORE_FETCH_NEXT_COMPLETED
                || data.getType() == EventType.PAGED_LIST_STORE_FETCH_PREVIOUS_COMPLETED) {
            // allConversations is reported under the REVEIVED_CONVERSATIONS event names.
            if (data.getSource() == allConversations) {
                fireEvent(this, EventType.ONE_INBOX_REVEIVED_CONVERSATIONS_STORE_FETCH_SUCCEEDED, data.getData());
            } else if (data.getSource() == unreadConversations) {
                fireEvent(this, EventType.ONE_INBOX_UNREAD_CONVERSATIONS_STORE_FETCH_SUCCEEDED, data.getData());
            } else if (data.getSource() == sentConversations) {
                fireEvent(this, EventType.ONE_INBOX_SENT_CONVERSATIONS_STORE_FETCH_SUCCEEDED, data.getData());
            } else if (data.getSource() == nonWinksStore) {
                fireEvent(this, EventType.ONE_INBOX_NONWINK_CONVERSATIONS_STORE_FETCH_SUCCEEDED, data.getData());
            } else if (data.getSource() == winksStore) {
                fireEvent(this, EventType.ONE_INBOX_WINK_CONVERSATIONS_STORE_FETCH_SUCCEEDED, data.getData());
            } else if (data.getSource() == conversationsStore) {
                fireEvent(this, EventType.ONE_INBOX_CONVERSATIONS_STORE_FETCH_SUCCEEDED, data.getData());
            } else if (data.getSource() == premiumStore) {
                fireEvent(this, EventType.ONE_INBOX_PREMIUM_CONVERSATIONS_STORE_FETCH_SUCCEEDED, data.getData());
            }
        } else if (data.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
            if (data.getSource() == allConversations) {
                fireEvent(this, EventType.ONE_INBOX_REVEIVED_CONVERSATIONS_STORE_FETCH_FAILED, data.getData());
            } else if (data.getSource() == unreadConversations) {
                fireEvent(this, EventType.ONE_INBOX_UNREAD_CONVERSATIONS_STORE_FETCH_FAILED, data.getData());
            } else if (data.getSource() == sentConversations) {
                fireEvent(this, EventType.ONE_INBOX_SENT_CONVERSATIONS_STORE_FETCH_FAILED, data.getData());
            } else if (data.getSource() == nonWinksStore) {
                fireEvent(this, EventType.ONE_INBOX_NONWINK_CONVERSATIONS_STORE_FETCH_FAILED, data.getData());
            } else if (data.getSource() == winksStore) {
                fireEvent(this, EventType.ONE_INBOX_WINK_CONVERSATIONS_STORE_FETCH_FAILED, data.getData());
            } else if (data.getSource() == conversationsStore) {
                fireEvent(this, EventType.ONE_INBOX_CONVERSATIONS_STORE_FETCH_FAILED, data.getData());
            } else if (data.getSource() == premiumStore) {
                fireEvent(this, EventType.ONE_INBOX_PREMIUM_CONVERSATIONS_STORE_FETCH_FAILED, data.getData());
            }
        } else if (data.getType() == (EventType.PAGED_LIST_STORE_RESET_COMPLETED)) {
            if (data.getSource() == allConversations) {
                fireEvent(this, EventType.ONE_INBOX_REVEIVED_CONVERSATIONS_STORE_FETCH_COMPLETED, data.getData());
            } else if (data.getSource() == unreadConversations) {
                fireEvent(this, EventType.ONE_INBOX_UNREAD_CONVERSATIONS_STORE_FETCH_COMPLETED, data.getData());
            } else if (data.getSource() == sentConversations) {
                fireEvent(this, EventType.ONE_INBOX_SENT_CONVERSATIONS_STORE_FETCH_COMPLETED, data.getData());
            } else if (data.getSource() == nonWinksStore) {
                fireEvent(this, EventType.ONE_INBOX_NONWINK_CONVERSATIONS_STORE_FETCH_COMPLETED, data.getData());
            } else if (data.getSource() == winksStore) {
                fireEvent(this, EventType.ONE_INBOX_WINK_CONVERSATIONS_STORE_FETCH_COMPLETED, data.getData());
            } else if (data.getSource() == conversationsStore) {
                fireEvent(this, EventType.ONE_INBOX_CONVERSATIONS_STORE_FETCH_COMPLETED, data.getData());
            } else if (data.getSource() == premiumStore) {
                fireEvent(this, EventType.ONE_INBOX_PREMIUM_CONVERSATIONS_STORE_FETCH_COMPLETED, data.getData());
            }
        } else if (data.getType() == AccountList.LIST_MODIFIED_EVENT) {
            if (data.getSource() == allConversations) {
                fireEvent(this, EventType.ONE_INBOX_REVEIVED_CONVERSATIONS_STORE_FETCH_MODIFIED, data.getData());
            } else if (data.getSource() == unreadConversations) {
                fireEvent(this, EventType.ONE_INBOX_UNREAD_CONVERSATIONS_STORE_FETCH_MODIFIED, data.getData());
            } else if (data.getSource() == sentConversations) {
                fireEvent(this, EventType.ONE_INBOX_SENT_CONVERSATIONS_STORE_FETCH_MODIFIED, data.getData());
            } else if (data.getSource() == nonWinksStore) {
                fireEvent(this, EventType.ONE_INBOX_NONWINK_CONVERSATIONS_STORE_FETCH_MODIFIED, data.getData());
            } else if (data.getSource() == winksStore) {
                fireEvent(this, EventType.ONE_INBOX_WINK_CONVERSATIONS_STORE_FETCH_MODIFIED, data.getData());
            } else if (data.getSource() == conversationsStore) {
                fireEvent(this, EventType.ONE_INBOX_CONVERSATIONS_STORE_FETCH_MODIFIED, data.getData());
            } else if (data.getSource() == premiumStore) {
                fireEvent(this, EventType.ONE_INBOX_PREMIUM_CONVERSATIONS_STORE_FETCH_MODIFIED, data.getData());
            }
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Only the paywall RPC is handled here. On success the counts are stored before the event
        // fires, so listeners can read them through the getters; on failure the earlier counts
        // stay.
        if (rpc.getAPI() == RpcApi.ConvoPaywallGet) {
            if (rpc.getResponse().isSuccess()) {
                updateCounts(rpc);
                fireEvent(this, EventType.ONE_INBOX_PAYWALL_FETCH_SUCCEEDED, rpc.getData());
            } else {
                fireEvent(this, EventType.ONE_INBOX_PAYWALL_FETCH_FAILED, rpc.getData());
            }
        }
    }

    /**
     * Each count falls back to zero when the reply's data object lacks it, so no value from an
     * earlier reply survives. The data object itself is dereferenced directly and must be present
     * in a successful reply.
     */
    private void updateCounts(final RPC rpc) {
        if (rpc.getResponse().getJSONObject("data").getInteger("message_count") != null) {
            messageCount = rpc.getResponse().getJSONObject("data").getInteger("message_count");
        } else {
            messageCount = 0;
        }

        if (rpc.getResponse().getJSONObject("data").getInteger("greeting_count") != null) {
            greetingCount = rpc.getResponse().getJSONObject("data").getInteger("greeting_count");
        } else {
            greetingCount = 0;
        }

        if (rpc.getResponse().getJSONObject("data").getInteger("premium_message_count") != null) {
            premiumMessageCount = rpc.getResponse().getJSONObject("data").getInteger("premium_message_count");
        } else {
            premiumMessageCount = 0;
        }
    }

    /**
     * Asks six of the lists to refresh; premiumStore is not refreshed here.
     */
    public void reloadStores() {
        allConversations.refresh();
        unreadConversations.refresh();
        sentConversations.refresh();
        conversationsStore.refresh();
        winksStore.refresh();
        nonWinksStore.refresh();
    }

    /**
     * The first boosted user is the current one. With none the user becomes null, which later
     * callers must allow for.
     */
    public void loadCurrentUser() {
        // Guards both a missing store and an empty one before taking element 0.
        if (repository.getBoostUserStore() != null && repository.getBoostUserStore().size() > 0) {
            final String currentUserGuid = repository.getBoostUserStore().get(0);
            // The guid is resolved through the user cache, so the current user is whatever that
            // cache holds for it.
            setUser(userCache.getUsers().get(currentUserGuid));
        } else {
            setUser(null);
        }
    }

    /**
     * Requires a current user, since getUser() is dereferenced: call loadCurrentUser with a
     * non-empty boost store first.
     */
    public void removeCurrentUserFromRecents() {
        repository.getBoostUserStore().remove(getUser().getGuid());
    }

    /**
     * Unions the other-user guids of all seven lists plus the current user's guid; the set drops
     * duplicates, so a user found in several lists appears once.
     */
    public Set<String> getAllConversationUserGuids() {
        final HashSet<String> guids = new HashSet<>();
        guids.addAll(getAllStore().getOtherUserGuids());
        guids.addAll(getConversationsStore().getOtherUserGuids());
        guids.addAll(getNonWinksStore().getOtherUserGuids());
        guids.addAll(getSentStore().getOtherUserGuids());
        guids.addAll(getUnreadStore().getOtherUserGuids());
        guids.addAll(getWinksStore().getOtherUserGuids());
        guids.addAll(getPremiumStore().getOtherUserGuids());
        if (getUser() != null) {
            guids.add(getUser().getGuid());
        }
        return guids;
    }
}
