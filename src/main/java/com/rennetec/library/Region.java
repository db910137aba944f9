package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;

/**
 * A place the SDK monitors (a geofence, a beacon, a Wi-Fi network or a scanned code): it holds
 * offer events per event type and a visit id for each stay.
 */
public abstract class Region implements Serializable {

    protected abstract boolean tryReplaceEvent(EventType eventType, OfferEvent offerEvent);

    protected abstract void addEvent(EventType eventType, OfferEvent offerEvent);

    protected abstract void resetEvents(EventType eventType);

    protected abstract OfferEvent selectEvents(Context context, EventType eventType);

    abstract void generateVisitId();

    abstract String getTtl();

    public abstract int getId();

    public abstract String getName();

    public abstract String getVisitID();

    abstract long getLastUpdateTime();

    abstract void setLastUpdateTime(long time);
}
