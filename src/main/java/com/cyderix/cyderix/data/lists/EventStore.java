/*
 * Holds the account's event feed, which mixes persistent events fetched from the server with
 * XMPPEvents that arrive live. addXmppEvent filters each live event and, when its actor's profile
 * is not cached, requests that profile and parks the event. onEvent replays the parked event once
 * the profile request succeeds. Live events take the place of equal events already in the list, go
 * to the front and raise badge counters by type. A successful EventGet response rebuilds the list
 * from server data, lets live XMPPEvents stand in for their fetched counterparts and sorts newest
 * first. The pending list and set are shared by addXmppEvent and onEvent.
 */
package com.cyderix.cyderix.data.lists;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.interfaces.Event;
import com.cyderix.cyderix.data.objects.java.XMPPEvent;
import com.cyderix.cyderix.data.objects.json.PersistentEvent;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class EventStore extends AccountList<Event> implements EventListener, RPCListener {

    private final RPCHandler rpcHandler;
    /**
     * True until a fetch succeeds, and set true again when a live chat or flirt matches an unread
     * persistent event; isStale reports it.
     */
    private boolean initialLoad = true;
    /**
     * Live events waiting for their actor's profile request; onEvent removes each one when its
     * result arrives.
     */
    private ArrayList<XMPPEvent> pendingXmppEvents = new ArrayList<XMPPEvent>();
    /**
     * Holds at most one pending fetch per actor; while one is pending, further events from that
     * actor are dropped, not queued.
     */
    private HashSet<String> pendingActorGuids = new HashSet<String>();

    public EventStore(RPCHandler rpcHandler) {
        this.rpcHandler = rpcHandler;
    }

    public boolean isStale() {
        return this.initialLoad;
    }

    public Set<String> getActorGuids() {
        Set<String> actorGuids = new HashSet<String>(this.size());
        for (Event event : this) {
            actorGuids.add(event.getActorGuid());
        }
        return actorGuids;
    }

    /**
     * There is no in-flight guard: each call sends a new request.
     */
    public void fetch() {
        RPC rpc =  new RPC(RpcApi.EventGet);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Returns quietly for a null event or when no user is signed in.
     */
    public void addXmppEvent(XMPPEvent xmppEvent) {
        if (xmppEvent == null) {
            return;
        }

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        // Events without a type or an actor are ignored.
        if (xmppEvent.getEventType() == null || xmppEvent.getActorGuid() == null) {
            return;
        }

        // Events whose actor is the signed-in user are ignored.
        if (xmppEvent.getActorGuid().equals(userSession.getUserGuid())) {
            return;
        }

        // The actor is looked up in the profile manager's cached users.
        User actor = userSession.getUserProfileManager().getUsers().get(xmppEvent.getActorGuid());

        EventType2 eventType = xmppEvent.getEventType();
        // These three photo import types are kept without an actor profile.
        boolean isAnonymousFb = (eventType == EventType2.FB_PHOTO_IMPORT_SUCCEDED || eventType == EventType2.FB_PHOTO_IMPORT_FAILED
                                    ||  eventType == EventType2.FB_PHOTO_NOT_MEET_GUIDELINES);

        // The event is parked and the actor's basic profile is requested; onEvent feeds the event
        // back in once that request succeeds.
        if (!isAnonymousFb && actor == null) {
            // A second event from the same actor while the first is pending is lost.
            if (pendingActorGuids.contains(xmppEvent.getActorGuid())) {
                return;
            }

            userSession.getUserProfileManager().addListener(this);
            userSession.getUserProfileManager().fetchBasicUser(xmppEvent.getActorGuid());
            pendingActorGuids.add(xmppEvent.getActorGuid());
            pendingXmppEvents.add(xmppEvent);

        } else {
            // Takes the first listed event equal to the incoming one, so that it can be removed
            // and the incoming one not listed twice.
            Event duplicatePersistentEvent = null;
            for (Event observed : this) {
                if (observed.equals(xmppEvent)) {
                    duplicatePersistentEvent = observed;
                    break;
                }
            }

            if (duplicatePersistentEvent != null) {
                this.remove(duplicatePersistentEvent);
            }

            // Special case: a live chat message or flirt matching a fetched persistent event.
            if (duplicatePersistentEvent instanceof PersistentEvent
                        && (xmppEvent.getEventType() == EventType2.FLIRT || xmppEvent.getEventType() == EventType2.CHAT_MESSAGE)) {
                // If the stored event was already read, the new message counts as new: the inbox
                // counter rises and the live event goes to the top.
                if (duplicatePersistentEvent.isUnread() == Boolean.FALSE) {
                    userSession.getCounterManager().incrementCounter(BadgeType.INBOX);
                    this.add(0, xmppEvent);
                } else {
                    // If the stored event is still unread, it is kept at the top, no counter
                    // changes, and the store is marked stale.
                    this.add(0, duplicatePersistentEvent);
                    initialLoad = true;
                }

            } else {
                // Every other accepted event goes to the front of the list.
                this.add(0, xmppEvent);

                CounterManager counterManager = userSession.getCounterManager();
                // CAROUSEL_SUPERLIKE, FLIRT and CHAT_MESSAGE raise INBOX. CAROUSEL_INTERESTED and
                // CAROUSEL_MUTUAL raise CAROUSEL, and CONNECTION_REQUEST raises CHAT_REQUESTS.
                // VIEW raises VIEWS, and both photo import results raise EVENTS.
                switch (xmppEvent.getEventType()) {
                    case CAROUSEL_SUPERLIKE:
                    case FLIRT:
                        counterManager.incrementCounter(BadgeType.INBOX);
                        break;

                    case CAROUSEL_INTERESTED:
                    case CAROUSEL_MUTUAL:
                        counterManager.incrementCounter(BadgeType.CAROUSEL);
                        break;

                    case CONNECTION_REQUEST:
                        counterManager.incrementCounter(BadgeType.CHAT_REQUESTS);
                        break;

                    case CHAT_MESSAGE:
                        counterManager.incrementCounter(BadgeType.INBOX);
                        break;

                    case VIEW:
                        counterManager.incrementCounter(BadgeType.VIEWS);
                        break;
                    case FB_PHOTO_IMPORT_SUCCEDED:
                        counterManager.incrementCounter(BadgeType.EVENTS);
                        break;

                    case FB_PHOTO_IMPORT_FAILED:
                        counterManager.incrementCounter(BadgeType.EVENTS);
                        break;

                    // This type, and any type not listed, changes no counter.
                    case FB_PHOTO_NOT_MEET_GUIDELINES:
                        break;
                }
            }
        }
    }

    /**
     * Removes the matches after the loop so the list is not changed while it is being iterated;
     * actorGuid must not be null.
     */
    public void removeByActorGuid(final String actorGuid) {
        ArrayList<Event> toRemove = new ArrayList<Event>();
        for (Event event : this) {
            if (actorGuid.equals(event.getActorGuid())) {
                toRemove.add(event);
            }
        }
        this.removeAll(toRemove);
    }

    /**
     * Removes events that match both the actor and the given type, whatever type is passed.
     */
    public void removeCarouselInterested(final String actorGuid, final EventType2 eventType2) {
        ArrayList<Event> toRemove = new ArrayList<Event>();
        for (Event event : this) {
            if (actorGuid.equals(event.getActorGuid()) && event.getEventType() == eventType2) {
                toRemove.add(event);
            }
        }
        this.removeAll(toRemove);
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == RpcApi.EventGet) {
            if (rpc.getResponse().isError()) {
                this.fireEvent(this, EventType.EVENT_FETCH_FAILED);
            } else {
                // Set before parsing, so isStale turns false once any successful response arrives.
                this.initialLoad = false;

                // The linked set drops fetched events that are equal to each other and keeps their
                // order until the sort.
                LinkedHashSet<Event> tempItems = new LinkedHashSet<Event>();

                JsonArray eventArray = rpc.getResponse().getJSONObject("data").getJSONObject("event_list").getJSONArray("event");
                for (JsonObject eventObject : eventArray) {
                    PersistentEvent event = new PersistentEvent(eventObject);

                    // Events of an unknown type are skipped.
                    if (event.getEventType() == null) {
                        continue;
                    }
                    // An event without an expiration time is kept; one that expired before now, in
                    // seconds, is dropped. For example, expiration 100 against a current time of
                    // 150 drops it.
                    if (event.getExpirationTime() == null || event.getExpirationTime() >= TimeUtils.nowSeconds()) {
                        tempItems.add(event);
                    }
                }

                // Locally generated XMPPEvents replace the fetched events equal to them; a chat
                // message or flirt replaces both the chat message and the flirt event of its actor.
                for (Event localEvent : this) {
                    if (!(localEvent instanceof XMPPEvent)) {
                        continue; // only worry about XMPPEvents.
                    }
                    if (localEvent.getEventType() == EventType2.CHAT_MESSAGE || localEvent.getEventType() == EventType2.FLIRT) {

                        // These probes are used only as keys to remove fetched chat and flirt
                        // events of the same actor; they match only as far as equals and hashCode
                        // treat the same type and actor as equal.
                        Event chatMessageDupe = new XMPPEvent(EventType2.CHAT_MESSAGE, localEvent.getActorGuid());
                        Event flirtDupe = new XMPPEvent(EventType2.FLIRT, localEvent.getActorGuid());

                        tempItems.remove(chatMessageDupe);
                        tempItems.remove(flirtDupe);
                    } else {
                        tempItems.remove(localEvent);
                    }

                    // Live XMPPEvents already in the list survive the refetch; other local events
                    // are replaced by the fetched data.
                    tempItems.add(localEvent);
                }


                ArrayList<Event> newItems = new ArrayList<Event>(tempItems);
                // Sorted newest first; insertion order from the set does not matter after this.
                Collections.sort(newItems, new Comparator<Event>() {

                    public int compare(Event thisEvent, Event otherEvent) {
                        return compareByTimestamp(thisEvent, otherEvent);
                    }
                });
                // Replaces the whole list.
                this.setAll(newItems);
                this.fireEvent(this, EventType.EVENT_FETCH_COMPLETED);
            }
        }
    }

    /**
     * Compares rhs to lhs, which gives descending order: timestamps 10 and 20 put the event at 20
     * first.
     */
    private static int compareByTimestamp(Event lhs, Event rhs) {
        return rhs.getTimestamp().compareTo(lhs.getTimestamp());
    }

    /**
     * The event data is the actor guid whose basic profile request finished.
     */
    @Override
    public void onEvent(com.cyderix.zaframework.core.events.Event event) {
        // With no session the result is ignored and the pending entry stays.
        if (CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        // Success and failure both clear the pending state, so a later event from the same actor
        // can trigger a new request.
        if (event.getType() == EventType.USER_BASIC_GET_SUCCEEDED || event.getType() == EventType.USER_BASIC_GET_FAILED) {
            String actorGuid = (String) event.getData();
            XMPPEvent completedXmppEvent = null;
            for (XMPPEvent xmppEvent : pendingXmppEvents) {
                if (xmppEvent.getActorGuid().equals(actorGuid)) {
                    completedXmppEvent = xmppEvent;
                    break;
                }
            }

            if (completedXmppEvent == null) {
                return;
            }

            // Only the first pending event for the actor is released.
            pendingXmppEvents.remove(completedXmppEvent);
            pendingActorGuids.remove(actorGuid);
            // On success the event goes through addXmppEvent again; if the actor is still not
            // cached, it is parked and fetched once more. On failure the event is discarded.
            if (event.getType() == EventType.USER_BASIC_GET_SUCCEEDED) {
                this.addXmppEvent(completedXmppEvent);
            }
        }
    }
}
