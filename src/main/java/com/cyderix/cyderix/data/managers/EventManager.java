package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.lists.EventStore;
import com.cyderix.cyderix.data.objects.interfaces.Event;
import com.cyderix.cyderix.data.objects.interfaces.MutableEvent;
import com.cyderix.cyderix.data.objects.java.XMPPEvent;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.PersistentEvent;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * The session's notification events: the fetched event list, the live chat events the chat store
 * reports, and how many of them arrived since the user last saw the list.
 */
public class EventManager extends ActivityAwareListener implements EventListener {

    private final CounterManager counterManager;
    private final RPCHandler rpcHandler;
    private final EventStore events;
    private long lastSeenTimestamp;

    public EventManager(CounterManager counterManager, RPCHandler rpcHandler) {
        this.counterManager = counterManager;
        this.rpcHandler = rpcHandler;
        this.lastSeenTimestamp = TimeUtils.nowSeconds();
        this.events = new EventStore(rpcHandler);
        this.events.addListener(this);
    }

    public EventStore getEvents() {
        return this.events;
    }

    /** The guids of every actor in the list, kept when the session prunes its caches. */
    public Set<String> getEventSnapshot() {
        return this.events.getActorGuids();
    }

    public void fetchNewEvents() {
        this.events.fetch();
    }

    /**
     * Unread events newer than the last time the list was seen; the server's event counter wins
     * when it is higher.
     */
    public int getNewEventCount() {
        int newEventCount = 0;
        for (Event event : this.events) {
            if (event.isUnread() == Boolean.TRUE && event.getTimestamp() > this.lastSeenTimestamp) {
                newEventCount++;
            }
        }
        return Math.max(newEventCount, this.counterManager.getCount(BadgeType.EVENTS));
    }

    public void markAllSeen() {
        this.lastSeenTimestamp = TimeUtils.nowSeconds();
    }

    /**
     * Tells the server a stored event was viewed and marks the list's copy read; live chat events
     * are only marked locally.
     */
    public void markRead(Event event) {
        if (event.isUnread() == Boolean.FALSE) {
            return;
        }

        MutableEvent mutableEvent;
        if (event instanceof XMPPEvent) {
            mutableEvent = (XMPPEvent) event;
        } else {
            mutableEvent = ((PersistentEvent) event).getMutableObject();
        }

        if (event instanceof PersistentEvent) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("event_id_list", ((PersistentEvent) event).getEventId());
            params.put("status", "viewed");
            this.rpcHandler.runRPCs(new RPC(RpcApi.EventStatusChange).setPostParameters(params));
        }

        int index = this.events.indexOf(event);
        if (index != -1) {
            mutableEvent.markAsRead();
            this.events.set(index, mutableEvent);
        }
    }

    public void cleanup() {
        this.clear();
        this.events.reset();
    }

    @Override
    public void onEvent(com.cyderix.zaframework.core.events.Event event) {
        if (event.getSource() == this.events) {
            if (event.getType() == EventType.EVENT_FETCH_COMPLETED) {
                this.fireEvent(this, EventType.EVENT_FETCH_COMPLETED);
            } else if (event.getType() == EventType.EVENT_FETCH_FAILED) {
                this.fireEvent(this, EventType.EVENT_FETCH_FAILED);
            } else if (AccountList.LIST_MODIFIED_EVENT.equals(event.getType())) {
                this.fireEvent(this, EventType.EVENT_LIST_MODIFIED);
            }
            return;
        }
        if (event.getType() == EventType.XMPP_MESSAGE) {
            Message message = (Message) event.getData();
            // A read receipt comes as a chat message too; it tells of no new message.
            if (!message.getIsReadReceipt()) {
                XMPPEvent xmppEvent = new XMPPEvent(EventType2.CHAT_MESSAGE, message.getSenderGuid());
                xmppEvent.setIsGreeting(message.isGreeting());
                this.events.addXmppEvent(xmppEvent);
            }
            return;
        }
        EventType2 eventType = toEventType(event.getType());
        if (eventType != null) {
            this.events.addXmppEvent(new XMPPEvent(eventType, (String) event.getData()));
        }
    }

    /** The list entry a live chat event stands for; null for events the list does not show. */
    private static EventType2 toEventType(Object type) {
        if (type == EventType.XMPP_EVENT_CHAT_INTENT) {
            return EventType2.CHAT_INTENT;
        } else if (type == EventType.XMPP_EVENT_CHAT_MESSAGE) {
            return EventType2.CHAT_MESSAGE;
        } else if (type == EventType.XMPP_EVENT_SMARTPICK) {
            return EventType2.SMARTPICK;
        } else if (type == EventType.XMPP_EVENT_SMARTPICK_MUTUAL_MATCHES) {
            return EventType2.SMARTPICK_MUTUAL_MATCHES;
        } else if (type == EventType.XMPP_EVENT_VIEW) {
            return EventType2.VIEW;
        } else if (type == EventType.XMPP_EVENT_WINK_FLIRT) {
            return EventType2.WINK;
        } else if (type == EventType.XMPP_EVENT_FLIRT) {
            return EventType2.FLIRT;
        } else if (type == EventType.XMPP_EVENT_DELIVERY_CONFIRMATION) {
            return EventType2.DELIVERY_CONFIRMATION;
        } else if (type == EventType.XMPP_EVENT_CONNECTION_ACCEPTED) {
            return EventType2.CONNECTION_ACCEPTED;
        } else if (type == EventType.XMPP_EVENT_CONNECTION_REQUEST) {
            return EventType2.CONNECTION_REQUEST;
        } else if (type == EventType.XMPP_EVENT_CAROUSEL_MUTUAL) {
            return EventType2.CAROUSEL_MUTUAL;
        } else if (type == EventType.XMPP_EVENT_CAROUSEL_INTERESTED) {
            return EventType2.CAROUSEL_INTERESTED;
        } else if (type == EventType.XMPP_EVENT_CAROUSEL_SUPER_LIKE) {
            return EventType2.CAROUSEL_SUPERLIKE;
        } else if (type == EventType.XMPP_EVENT_FB_PHOTO_IMPORT_SUCCEEDED) {
            return EventType2.FB_PHOTO_IMPORT_SUCCEDED;
        } else if (type == EventType.XMPP_EVENT_FB_PHOTO_IMPORT_FAILED) {
            return EventType2.FB_PHOTO_IMPORT_FAILED;
        } else if (type == EventType.XMPP_EVENT_FB_PHOTO_NOT_MEET_GUIDELINES) {
            return EventType2.FB_PHOTO_NOT_MEET_GUIDELINES;
        }
        return null;
    }
}
