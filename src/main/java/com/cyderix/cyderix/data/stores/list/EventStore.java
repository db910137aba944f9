package com.cyderix.cyderix.data.stores.list;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.interfaces.Event;
import com.cyderix.cyderix.data.objects.java.XMPPEvent;
import com.cyderix.cyderix.data.objects.json.PersistentEvent;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Mixes server-side PersistentEvents with locally created XMPPEvents, newest first, and keeps the
 * session counters in step with local arrivals.
 */
public class EventStore extends ListStore<Event> implements RPCListener, Listener {

    /**
     * Starts true so the first check asks for a server fetch.
     */
    private boolean persistentEventsAreOutOfDate = true;
    private ArrayList<XMPPEvent> eventsNeedingUser = new ArrayList<XMPPEvent>();
    /**
     * Guids whose basic user fetch is pending; only the first event per guid waits, later ones for
     * the same guid are dropped.
     */
    private HashSet<String> userFetchGuidsInFlight = new HashSet<String>();

    /**
     * Used to determine if the server should be polled for a new list of persistent events
     * @return boolean
     */
    public boolean shouldUpdate() {
        return persistentEventsAreOutOfDate;
    }

    /**
     * This will iterate through all events and produce a Set of all actorGuids represented in
     * the list
     * @return a set of guids
     */
    public Set<String> getActiveGuids() {
        HashSet<String> activeGuids = new HashSet<String>(size());
        for (Event event : this) {
            activeGuids.add(event.getActorGuid());
        }
        return activeGuids;
    }

    /**
     * Perform the RPC for fetching events from the server
     */
    public void fetchEvents() {
        RPC eventGetRPC = new RPC(RpcApi.EventGet);
        RPCListenerCenter.getSharedCenter().addListener(this, eventGetRPC);
        RPCHandler.getSharedHandler().runRPCs(eventGetRPC);
    }

    /**
     * Add an application-created XMPPEvent to the event store and update the session's counters
     * @param xmppEvent to add
     */
    public void addXMPPEvent(XMPPEvent xmppEvent) {

        if (xmppEvent == null) {
            return;
        }

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session == null) {
            return;
        }

        // Events with no type, no actor, or from the signed-in user are ignored.
        if (xmppEvent.getEventType() == null || xmppEvent.getActorGuid() == null ||
            xmppEvent.getActorGuid().equals(session.getUserGuid())) {
            return;
        }

        User user = session.getUserManager().getUserStore().get(xmppEvent.getActorGuid());

        // Without the user loaded the event is held and added again from update() once the fetch
        // ends.
        if (user == null) {
            //Don't have this user in memory. Need to fetch them before we can present the event.
            if (!userFetchGuidsInFlight.contains(xmppEvent.getActorGuid())) {
                session.getUserManager().addListener(this);
                session.getUserManager().fetchBasicUser(xmppEvent.getActorGuid());
                userFetchGuidsInFlight.add(xmppEvent.getActorGuid());
                eventsNeedingUser.add(xmppEvent);
            }

        } else {

            //if we have a persistent chat or flirt for this user already, handle it instead of adding a new one
            boolean shouldTestForPersistentEvents = true;

            // A chat or flirt from a user who already has a persistent chat or flirt replaces that
            // entry instead of adding a second one.
            if (xmppEvent.getEventType() == EventType2.FLIRT || xmppEvent.getEventType() == EventType2.CHAT_MESSAGE) {

                //Search for the event and set it
                for (Event anEvent : this) {
                    if (anEvent instanceof PersistentEvent && xmppEvent.getActorGuid().equals(anEvent.getActorGuid())) {
                        if (anEvent.getEventType() == EventType2.CHAT_MESSAGE || anEvent.getEventType() == EventType2.FLIRT) {

                            // These lookup events are built only to remove any local chat or flirt
                            // for the same actor, which relies on XMPPEvent equality by type and
                            // actor.
                            XMPPEvent fakeChatEventToRemove = new XMPPEvent(EventType2.CHAT_MESSAGE, xmppEvent.getActorGuid());
                            XMPPEvent fakeFlirtEventToRemove = new XMPPEvent(EventType2.FLIRT, xmppEvent.getActorGuid());

                            // A read persistent event means this is new activity, so the inbox
                            // counter goes up and the local event goes on top.
                            if (anEvent.isUnread() == Boolean.FALSE) {

                                //If a persistent chat/flirt event is already marked as read, then we
                                //want to add the given xmppEvent in place and increment a counter

                                //We'll need to remove any previously added xmppEvents from the list
                                CounterManager counterManager = session.getCounterManager();
                                counterManager.incrementCounter(BadgeType.INBOX);

                                remove(fakeChatEventToRemove);
                                remove(fakeFlirtEventToRemove);
                                //This position of 0 is assuming that the given event param in this function is the most recent for its ActorGuid
                                this.add(0, xmppEvent);

                            } else {
                                //If a persistent chat/flirt event for this guid exists but is unread, move it to the
                                //top and mark the persistent events as out of date
                                remove(fakeChatEventToRemove);
                                remove(fakeFlirtEventToRemove);
                                //This position of 0 is assuming that the given event param in this function is the most recent for its ActorGuid
                                this.add(0, anEvent);
                                // An unread persistent event already counts as unread, so it is
                                // moved to the top and the next fetch is flagged as needed instead
                                // of bumping the counter.
                                this.persistentEventsAreOutOfDate = true;
                            }

                            //The persistent chat/flirt event found is all we need to worry about
                            shouldTestForPersistentEvents = false;
                            // The loop must end here because the list was changed while iterating.
                            break;
                        }
                    }
                }
            }

            if (shouldTestForPersistentEvents) {
                //Remove any existing event of the same type from the same user
                int position = 0;
                for (Event anEvent : this) {
                    if (anEvent != null) {
                        if (xmppEvent.getActorGuid().equals(anEvent.getActorGuid()) && xmppEvent.getEventType() == anEvent.getEventType()) {
                            // Removing while iterating relies on the store's iterator tolerating
                            // changes; position is counted from the start and not adjusted after a
                            // removal.
                            remove(position);
                        }
                    }
                    ++position;
                }

                // The new event goes first, assuming it is the newest for its actor.
                this.add(0, xmppEvent);

                CounterManager counterManager = session.getCounterManager();

                // Each local event type bumps its matching counter; other types change no counter.
                switch (xmppEvent.getEventType()) {
                    case VIEW:
                        counterManager.incrementCounter(BadgeType.VIEWS);
                        break;

                    case FLIRT:
                    case CHAT_MESSAGE:
                        counterManager.incrementCounter(BadgeType.INBOX);
                        break;

                    case CONNECTION_REQUEST:
                        counterManager.incrementCounter(BadgeType.CHAT_REQUESTS);
                        break;

                    case CAROUSEL_INTERESTED:
                    case CAROUSEL_MUTUAL:
                        counterManager.incrementCounter(BadgeType.CAROUSEL);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Remove all events for the given user guid
     * @param userGuid guid of the user whose events are removed
     */
    public void removeWithGuid(String userGuid) {
        ArrayList<Event> eventsToRemove = new ArrayList<>();
        for (Event event : this) {
            // userGuid must not be null; events with a null actor are skipped.
            if (userGuid.equals(event.getActorGuid())) {
                eventsToRemove.add(event);
            }
        }

        this.removeAll(eventsToRemove);
    }

    @Override
    public void onRPCResponse(RPC rpc) {

        if (rpc.getAPI() == RpcApi.EventGet) {
            if (rpc.getResponse().isError()) {
                this.updateListeners(this, UpdateEvent.EVENT_FETCH_FAILED);
            }
            else {

                persistentEventsAreOutOfDate = false;
                // Insertion-ordered set so duplicates collapse by Event equality before sorting.
                LinkedHashSet<Event> events = new LinkedHashSet<Event>();

                JsonArray array = rpc.getResponse()
                        .getJSONObject("data")
                        .getJSONObject("event_list")
                        .getJSONArray("event");

                for (JsonObject obj : array) {

                    //We end up storing the server returned events into PersistentEvent objects
                    //so it's easy to tell that they're not any other type of Event
                    PersistentEvent event = new PersistentEvent(obj);
                    // Events whose type is not recognised are skipped.
                    if (event.getEventType() != null) {

                        // Events with no expiry are kept; expired ones, compared in seconds, are
                        // dropped.
                        if ((event.getExpirationTime() == null)
                                || (event.getExpirationTime() >= DateTimeUtils.currentSystemTimeInSeconds())) {
                            events.add(event);
                        }
                    }
                }

                // persistent event extraction is complete. now, merge in any locally held XMPPEvents
                for (Event anEvent : this) {
                    if (anEvent instanceof XMPPEvent) {

                        XMPPEvent xmppEvent = (XMPPEvent) anEvent;

                        if (xmppEvent.getEventType() == EventType2.CHAT_MESSAGE || xmppEvent.getEventType() == EventType2.FLIRT) {
                            //a local chat message or flirt overrules a persistent chat message or flirt
                            XMPPEvent fakeChatEvent = new XMPPEvent(EventType2.CHAT_MESSAGE, xmppEvent.getActorGuid());
                            XMPPEvent fakeFlirtEvent = new XMPPEvent(EventType2.FLIRT, xmppEvent.getActorGuid());
                            events.remove(fakeChatEvent);
                            events.remove(fakeFlirtEvent);

                        } else {
                            events.remove(xmppEvent);
                        }

                        events.add(xmppEvent);
                    }
                }

                ArrayList<Event> sortedEvents = new ArrayList<Event>(events);
                Collections.sort(sortedEvents, new Comparator<Event>() {
                    @Override
                    public int compare(final Event object1, final Event object2) {
                        // Sorted by timestamp, newest first; a null timestamp would throw here.
                        return object2.getTimestamp().compareTo(object1.getTimestamp());
                    }
                });

                replaceAll(sortedEvents);
                this.updateListeners(this, UpdateEvent.EVENT_FETCH_COMPLETED);
            }
        }
    }

    @Override
    public void update(Update anUpdate) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session == null) {
            return;
        }

        if (anUpdate.getEvent() == UpdateEvent.USER_BASIC_GET_SUCCEEDED ||
            anUpdate.getEvent() == UpdateEvent.USER_BASIC_GET_FAILED) {

            // The update data is taken to be the guid of the fetched user.
            String guid = (String) anUpdate.getData();

            XMPPEvent xmppEvent = null;
            for (XMPPEvent anEvent : eventsNeedingUser) {
                if (anEvent.getActorGuid().equals(guid)) {
                    xmppEvent = anEvent;
                    break;
                }
            }

            if (xmppEvent == null) {
                return;
            }

            this.eventsNeedingUser.remove(xmppEvent);
            this.userFetchGuidsInFlight.remove(guid);

            // On failure the held event is discarded, but the guid is freed so a later event can
            // retry the fetch.
            if (anUpdate.getEvent() == UpdateEvent.USER_BASIC_GET_SUCCEEDED) {
                this.addXMPPEvent(xmppEvent);
            }
        }
    }
}
