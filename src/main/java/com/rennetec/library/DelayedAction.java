package com.rennetec.library;

import android.location.Location;

import java.io.Serializable;

/**
 * An offer event held back until its delayed date, together with what raised it: the time, the
 * transition state (1 enter, 2 dwell, 3 exit, 4 hover, 5 disconnect) and the region. The location
 * is kept in memory only, since Location does not serialize.
 */
public class DelayedAction implements Serializable {
    private long time;
    private OfferEvent offer;
    private transient Location location;
    private int state;
    private Region payload;

    public DelayedAction(long time, OfferEvent offer, Location location, int state, Region payload) {
        this.time = time;
        this.offer = offer;
        this.location = location;
        this.state = state;
        this.payload = payload;
        offer.calculateDelayedDate(time);
    }

    public OfferEvent getOffer() {
        return offer;
    }

    public Region getPayload() {
        return payload;
    }

    public int getState() {
        return state;
    }
}
