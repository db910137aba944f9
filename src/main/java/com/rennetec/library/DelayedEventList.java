/*
 * Keeps one process-wide list of delayed actions and saves it under the key "sw_del" in
 * KeyValueStore. getInstance builds the single instance on first use and reloads the saved list
 * that one time. addEvent replaces any entry with the same offer id. popReadyEvents removes and
 * returns entries whose offer delay date has passed, and cancelEvent and cancelAllEvents drop
 * entries. Each method that changes the list holds the instance's monitor and then rewrites the
 * whole list to the store.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DelayedEventList {
	/**
	 * Owned by the single instance and replaced as a whole, by setEvents at load time and by
	 * cancelAllEvents.
	 */
	private ArrayList<DelayedAction> events = new ArrayList<>();
	private static DelayedEventList instance = null;

	private DelayedEventList() {
	}

	public static DelayedEventList getInstance(Context context) {
	    // The class lock makes creating and loading happen once, even when several threads call
	    // this first at the same moment.
	    synchronized (DelayedEventList.class) {
            if (instance == null) {
                instance = new DelayedEventList();

                try {
                    KeyValueStore store = new KeyValueStore(context);
                    Object loadObj = store.get("sw_del");
                    String message = "Delayed Event List is the wrong type... ";
                    // Only an ArrayList is accepted, and its element type is not checked. Any
                    // other value, including null when nothing was saved, fails the instanceof
                    // test, logs the wrong-type message and leaves the list empty.
                    if (loadObj instanceof ArrayList<?>) {
                        DelayedEventList.instance.setEvents((ArrayList<DelayedAction>) loadObj);
                        message = "Delayed Event List has " + DelayedEventList.instance.getSize() + " events...";
                    }
                    Log.i("ProximitySDK", message);
                } catch (Exception e) {
                    Log.i("ProximitySDK", "Delayed Event List is new.");
                }
            }
            return instance;
        }
	}

    private void setEvents(ArrayList<DelayedAction> events) {
        this.events = events;
    }

	/**
	 * Writes the full list. A failure is only logged, so the memory and stored copies can differ
	 * until the next successful persist. Every caller here holds the monitor.
	 */
	private void persist(Context context) {
		try {
			KeyValueStore store = new KeyValueStore(context);
			store.put("sw_del", events);
		} catch (Exception e) {
			Log.i("ProximitySDK", "Delayed Event List. Failed to persist. " + e.getMessage());
		}
	}

	public int getSize() {
		return events.size();
	}

    /**
     * Splits entries on getDelayedDate() <= ts. For example, with delay dates 100 and 300 and ts
     * 200, the first is returned and the second stays. The list is persisted even when nothing was
     * ready.
     */
    public ArrayList<DelayedAction> popReadyEvents(Context context, long ts) {
        ArrayList<DelayedAction> ready = new ArrayList<>();
        synchronized(this) {
            // Iterator.remove is what allows deleting during the loop without a
            // ConcurrentModificationException.
            for (Iterator<DelayedAction> it = events.iterator(); it.hasNext();) {
                DelayedAction evt  = it.next();
                if (evt.getOffer().getDelayedDate() <= ts) {
                    ready.add(evt);
                    it.remove();
                }
            }
            if (ProximityConfig.loggingEnabled && ProximityConfig.logLevel >= 2)
                Log.i("ProximitySDK", "DelayedEventList.popReadyEventList: " + ready.size());
            persist(context);
        }
        return ready;
    }

    public void addEvent(Context context, DelayedAction action) {
        synchronized(this) {
            // A delay date of -1 marks the action as unschedulable, so it is never stored. An
            // action with a null offer passes this check.
            if (action.getOffer() != null && action.getOffer().getDelayedDate() == -1) {
                if (ProximityConfig.loggingEnabled && ProximityConfig.logLevel >= 2)
                    Log.i("ProximitySDK", "DelayedEventList.addEvent: " + "event is unscheduleable. " + action.getOffer().getId());
                return;
            }
            for (Iterator<DelayedAction> it = events.iterator(); it.hasNext();) {
                DelayedAction evt  = it.next();
                // Ids are compared with ==, and only the first match is removed. When every insert
                // goes through this method, the list holds at most one entry per offer id.
                if (evt.getOffer().getId() == action.getOffer().getId()) {
                    it.remove();
                    break;
                }
            }
            if (ProximityConfig.loggingEnabled && ProximityConfig.logLevel >= 2) {
                // The delay date is formatted as epoch milliseconds, in US locale with a 12-hour
                // clock.
                String dateString = new SimpleDateFormat("hh:mm:ss MM/dd/yyyy", Locale.US).format(action.getOffer().getDelayedDate());
                Log.i("ProximitySDK", "DelayedEventList.addEvent: " + action.getOffer().getId() + " at " + dateString);
            }
            events.add(action);
            persist(context);
        }
    }

    public void cancelEvent(Context context, String uniq_id) {
        synchronized(this) {
            for (Iterator<DelayedAction> it = events.iterator(); it.hasNext();) {
                DelayedAction evt  = it.next();
                Object p = evt.getPayload();
                // Only entries whose payload is a MonitorHandler can match the id; all other
                // entries stay. The loop does not stop at a match, so every matching entry is
                // removed.
                if (p instanceof MonitorHandler) {
                    if (((MonitorHandler) p).getUnique_chars().equals(uniq_id)) {
                        it.remove();
                        if (ProximityConfig.loggingEnabled && ProximityConfig.logLevel >= 2) {
                            Log.i("ProximitySDK", "DelayedEventList.cancelEvent: " + uniq_id);
                        }
                    }
                }
            }
            persist(context);
        }
    }

    /**
     * Read-only: it removes nothing and does not persist. It uses the same <= test as
     * popReadyEvents, so true means a pop with the same ts returns at least one entry.
     */
    public synchronized boolean hasReadyEvents(final long ts) {
        for (Iterator<DelayedAction> it = events.iterator(); it.hasNext() ;) {
            DelayedAction evt = it.next();
            if (evt.getOffer().getDelayedDate() <= ts) {
                if (ProximityConfig.loggingEnabled && ProximityConfig.logLevel >= 2)
                    Log.i("ProximitySDK", "DelayedEventList.hasReadyEvents: true");
                return true;
            }
        }
        return false;
    }

    public synchronized void cancelAllEvents(Context context) {
        // Swaps in a new empty list rather than clearing the old one, then saves the empty list.
        events = new ArrayList<>();
        if (ProximityConfig.loggingEnabled && ProximityConfig.logLevel >= 2)
            Log.i("ProximitySDK", "DelayedEventList.cancelAllEvents.");
        persist(context);
    }
}
