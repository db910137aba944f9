package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.interfaces.Event;
import com.cyderix.cyderix.data.objects.interfaces.MutableEvent;
import com.cyderix.cyderix.data.objects.java.XMPPEvent;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.PersistentEvent;
import com.cyderix.cyderix.data.stores.list.EventStore;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EventStoreManager extends ListenerManager implements Listener {

    private EventStore eventStore;
    private long lastResetTimestamp;

    public EventStoreManager() {
        this.lastResetTimestamp = DateTimeUtils.currentSystemTimeInSeconds();
        this.eventStore = new EventStore();
        this.eventStore.addListener(this);
    }

    public void cleanup() {
        this.removeAllListeners();
        this.eventStore.cleanup();
        this.eventStore = null;
    }

    public EventStore getEventStore() {
        return this.eventStore;
    }

    public int getUnreadCountSinceLastReset() {
        int localUnreadCount = 0;

        for (Event event : this.eventStore) {
            if ((event.isUnread() == Boolean.TRUE) && (event.getTimestamp() > this.lastResetTimestamp)) {
                localUnreadCount++;
            }
        }

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            CounterManager counterManager = session.getCounterManager();
            localUnreadCount = Math.max(localUnreadCount, counterManager.getCount(BadgeType.EVENTS));
        }

        return localUnreadCount;
    }

    public void resetUnreadCount() {
        this.lastResetTimestamp = DateTimeUtils.currentSystemTimeInSeconds();
    }

    @SuppressWarnings("boxing")
    public void markEventAsRead(Event event) {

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
            RPC eventStatusChange = new RPC(RpcApi.EventStatusChange).setPostParameters(params);
            RPCHandler.getSharedHandler().runRPCs(eventStatusChange);
        }

        int index = this.eventStore.indexOf(event);

        if (index != -1) {
            mutableEvent.markAsRead();
            this.eventStore.set(index, mutableEvent);
        }
    }

    @SuppressWarnings("boxing")
    public void purgeExpiredEvents() {
        ArrayList<Event> eventsToRemove = new ArrayList<Event>();

        for (Event event : this.eventStore) {
            if (event instanceof PersistentEvent) {
                Long expiration = ((PersistentEvent) event).getExpirationTime();
                if (expiration != null && expiration < DateTimeUtils.currentSystemTimeInSeconds()) {
                    eventsToRemove.add(event);
                }
            }
        }

        this.eventStore.removeAll(eventsToRemove);
    }

    // Listener Methods

    @Override
    public void update(Update anUpdate) {

        if (anUpdate.getSender() instanceof EventStore) {
            if (anUpdate.getEvent() == UpdateEvent.EVENT_FETCH_COMPLETED) {
                this.updateListeners(this, UpdateEvent.EVENT_FETCH_COMPLETED);
            } else if (anUpdate.getEvent() == UpdateEvent.EVENT_FETCH_FAILED) {
                this.updateListeners(this, UpdateEvent.EVENT_FETCH_FAILED);
            } else if (anUpdate.getEvent() == ListStore.UPDATE_EVENT_LIST_MODIFIED) {
                this.updateListeners(this, UpdateEvent.EVENT_LIST_MODIFIED);
            }
        } else if (anUpdate.getEvent() == UpdateEvent.XMPP_MESSAGE) {
            Message message = (Message) anUpdate.getData();
            XMPPEvent event = new XMPPEvent(EventType2.CHAT_MESSAGE, message.getSenderGuid());
            this.eventStore.addXMPPEvent(event);
        } else if (anUpdate.getEvent() != null && anUpdate.getEvent() instanceof UpdateEvent) {
            EventType2 eventType;

            switch ((UpdateEvent) anUpdate.getEvent()) {
                case XMPP_EVENT_CHAT_INTENT:
                    eventType = EventType2.CHAT_INTENT;
                    break;
                case XMPP_EVENT_CHAT_MESSAGE:
                    eventType = EventType2.CHAT_MESSAGE;
                    break;
                case XMPP_EVENT_SMARTPICK:
                    eventType = EventType2.SMARTPICK;
                    break;
                case XMPP_EVENT_VIEW:
                    eventType = EventType2.VIEW;
                    break;
                case XMPP_EVENT_WINK_FLIRT:
                    eventType = EventType2.WINK;
                    break;
                case XMPP_EVENT_FLIRT:
                    eventType = EventType2.FLIRT;
                    break;
                case XMPP_EVENT_DELIVERY_CONFIRMATION:
                    eventType = EventType2.DELIVERY_CONFIRMATION;
                    break;
                case XMPP_EVENT_CONNECTION_ACCEPTED:
                    eventType = EventType2.CONNECTION_ACCEPTED;
                    break;
                case XMPP_EVENT_CONNECTION_REQUEST:
                    eventType = EventType2.CONNECTION_REQUEST;
                    break;
                case XMPP_EVENT_CAROUSEL_MUTUAL:
                    eventType = EventType2.CAROUSEL_MUTUAL;
                    break;
                case XMPP_EVENT_CAROUSEL_INTERESTED:
                    eventType = EventType2.CAROUSEL_INTERESTED;
                    break;
                default:
                    eventType = null;
                    break;
            }
            if (eventType != null) {
                String guid = (String) anUpdate.getData();
                XMPPEvent event = new XMPPEvent(eventType, guid);
                this.eventStore.addXMPPEvent(event);
            }
        }
    }
}
