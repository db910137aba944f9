/*
 * Holds one impression's fields from construction until run(), which hands them to
 * ApiRequest.trackImpression in a single call. Whoever runs this object picks the thread.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;

/**
 * Reports the impression of a dispatched offer event to the server, on its own thread.
 */
public class ServerRequest implements Runnable {
    private Context context;
    private Location location;
    private int eventId;
    private boolean isForeground;
    private int trigger;
    private int itemId;
    private String uuid;

    public ServerRequest(Context context, int eventId, boolean isForeground, int trigger, int itemId, String uuid) {
        // Without a location, the impression is reported with a null location.
        this(context, null, eventId, isForeground, trigger, itemId, uuid);
    }

    public ServerRequest(Context context, Location location, int eventId, boolean isForeground, int trigger, int itemId, String uuid) {
        this.context = context;
        this.location = location;
        this.eventId = eventId;
        this.isForeground = isForeground;
        this.trigger = trigger;
        this.itemId = itemId;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        // Nothing is returned or retried here, so a failed report is not queued again by this
        // class.
        new ApiRequest(context).trackImpression(location, eventId, isForeground, trigger, itemId, uuid);
    }
}
