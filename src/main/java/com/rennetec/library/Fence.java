/*
 * Models a circular or polygon geofence and decides from location readings whether the device is
 * inside or outside it, using hysteresis and confirmation counts. isInside and isOutside pick a
 * path for each reading: no location, a stale or inaccurate reading, a polygon test, or distance
 * against the enter and exit thresholds. They feed the result into registerInside, registerOutside
 * or registerBetween, which update outsideCount and rangeCount according to stateCode, and
 * lastKnownInside answers from those counters when no reading can be used. The polygon is built
 * from the geometry string, left out of the serialized form and rebuilt on read. toGeofence and
 * setStateFromTransition connect the fence to the Play services Geofence API.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.Geofence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Fence extends Region implements Serializable {
    /**
     * Values for stateCode; the counter logic treats ENTERED and DWELLED alike, and RANGE_IN and
     * RANGE_OUT alike.
     */
    public static final int DISCOVERED = 0;
    public static final int ENTERED = 1;
    public static final int DWELLED = 2;
    public static final int EXITED = 3;
    public static final int RANGE_IN = 4;
    public static final int RANGE_OUT = 5;

    private int id;
    private String name;
    private double latitude;
    private double longitude;
    private int radius;

    /**
     * Computed once in the constructor from the radius passed in; setRadius recomputes neither
     * these nor minRadius.
     */
    private double enterThreshold;
    private double exitThreshold;
    private double minRadius;
    private String ttl;
    private long creationTime;
    private String visitId;
    private boolean refreshOnExit;
    private int transitionState;
    private int trackedState;
    private int dwellTime;
    private long lastEnterTime;
    private long lastUpdateTime;
    /**
     * Consecutive outside readings while ENTERED or DWELLED; an inside or between reading resets
     * it.
     */
    private int outsideCount;
    /**
     * Consecutive inside readings while RANGE_IN or RANGE_OUT; an outside or between reading
     * resets it, as do markRangeIn and markRangeOut.
     */
    private int rangeCount;
    private String geometry;
    /**
     * Derived from geometry and kept out of the serialized form by writeObject.
     */
    private Polygon polygon;
    private int stateCode = DISCOVERED;  // DISCOVERED, ENTERED, DWELLED, EXITED, RANGE_IN, RANGE_OUT
    private List<OfferEvent> enterEvents = new ArrayList<OfferEvent>();
    private List<OfferEvent> dwellEvents = new ArrayList<OfferEvent>();
    private List<OfferEvent> exitEvents = new ArrayList<OfferEvent>();
    private boolean blescan;
    private List<Property> properties = new ArrayList<Property>();
    private int exitStrategy = 0; // If fence polygon exists 0 = radius 1 = polygon
    private int bleFilterType;

    /**
     * The Boolean flags are unboxed, so both must be non-null. With radius 100 and a smoothing
     * factor of 0.1, enterThreshold is 90 and exitThreshold is 110. A range limit below 10 is a
     * multiplier of the radius (2 gives minRadius 200), while 10 or more is used as is (25 gives
     * 25).
     */
    public Fence(int id, String name, double latitude, double longitude, int radius, int dwellTime,
            int state, Boolean blescan, Boolean refreshOnExit) {
        setId(id);
        setName(name);
        setLatitude(latitude);
        setLongitude(longitude);
        setRadius(radius);
        setDwellTime(dwellTime);
        setState(state);
        setBlescan(blescan);
        creationTime = System.currentTimeMillis();
        this.refreshOnExit = refreshOnExit;
        enterThreshold = ((double) radius) - ProximityConfig.getInstance().getSmoothingFactor() * ((double) radius);
        exitThreshold = ((double) radius) + ProximityConfig.getInstance().getSmoothingFactor() * ((double) radius);
        double minRadius = ProximityConfig.getInstance().getRangeLimit();
        if (minRadius < 10) {
            this.minRadius = minRadius * ((double) radius);
        } else {
            this.minRadius = minRadius;
        }
    }

    /**
     * A null geometry or a failed parse leaves polygon as it was, so clearing the geometry does
     * not clear an earlier polygon; the failure is logged only when a context is given.
     */
    private void parsePolygon(Context context, String geometry) {
        if (geometry != null) {
            try {
                polygon = new Polygon(context, geometry);
            } catch (Exception e) {
                if (context != null) {
                    Logger.log(context, "ProximitySDK", "setGeometry: can't create polygon " + e.getMessage());
                }
            }
        }
    }

    /**
     * Overwrites the first entry with the same offer id and reports whether one existed; it never
     * adds.
     */
    private boolean replaceEvent(OfferEvent currentEvent, List<OfferEvent> events) {
        boolean found = false;
        int size = events.size();
        for (int i = 0; i < size; i++) {
            OfferEvent pastEvent = events.get(i);
            if (currentEvent.getId() == pastEvent.getId()) {
                events.set(i, currentEvent);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Keeps one event per offer id: a match is replaced in place, otherwise the event is appended.
     */
    private void addOrReplaceEvent(OfferEvent offerEvent, List<OfferEvent> events) {
        boolean found = false;
        int size = events.size();
        for (int i = 0; i < size; i++) {
            OfferEvent pastEvent = events.get(i);
            if (offerEvent.getId() == pastEvent.getId()) {
                events.set(i, offerEvent);
                found = true;
                break;
            }
        }
        if (!found) {
            events.add(offerEvent);
        }
    }

    // Inside/outside answer when no usable location reading is available
    private boolean lastKnownInside() {
        // In ENTERED or DWELLED the fence counts as inside until outsideCount reaches the exit
        // confirmations. In a range state it counts as inside only once rangeCount has reached the
        // range-in confirmations. DISCOVERED, EXITED and unknown codes give false.
        switch (stateCode) {
            case ENTERED:
            case DWELLED:
                if (outsideCount < ProximityConfig.getInstance().getExitConfirmations()) {
                    return true;
                }
                break;
            case RANGE_IN:
            case RANGE_OUT:
                if (rangeCount >= ProximityConfig.getInstance().getRangeInConfirmations()) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * The polygon was written as null, so it is rebuilt from the restored geometry; with a null
     * context a parse failure is silent and polygon stays null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        parsePolygon(null, getGeometry());
    }

    /**
     * Records an inside reading. In ENTERED or DWELLED it clears the exit streak. In a range state
     * it counts toward confirmation; with 3 confirmations, the third consecutive inside reading is
     * the first to return true. Other states accept the reading at once.
     */
    private boolean registerInside() {
        switch (stateCode) {
            case ENTERED:
            case DWELLED:
                outsideCount = 0;
                return true;
            case RANGE_IN:
            case RANGE_OUT:
                return ++rangeCount >= ProximityConfig.getInstance().getRangeInConfirmations();
            default:
                return true;
        }
    }

    /**
     * Records an outside reading and returns whether the fence still counts as inside. In ENTERED
     * or DWELLED with 3 exit confirmations, the first two consecutive outside readings return true
     * and the third returns false. Range states lose their streak and report outside at once.
     */
    private boolean registerOutside() {
        switch (stateCode) {
            case ENTERED:
            case DWELLED:
                return ++outsideCount < ProximityConfig.getInstance().getExitConfirmations();
            case RANGE_IN:
            case RANGE_OUT:
                rangeCount = 0;
                return false;
            default:
                return false;
        }
    }

    // Reading between the enter and exit thresholds
    private boolean registerBetween() {
        // Keeps the current side: entered states stay inside with the exit streak cleared, range
        // states stay outside with the range streak cleared, and DISCOVERED or EXITED stay
        // outside.
        switch (stateCode) {
            case DISCOVERED:
            case EXITED:
                return false;
            case ENTERED:
            case DWELLED:
                outsideCount = 0;
                return true;
            case RANGE_IN:
            case RANGE_OUT:
                rangeCount = 0;
                return false;
            default:
                return false;
        }
    }

    /**
     * Nulls polygon only for the duration of defaultWriteObject so it is not serialized, and
     * restores it on both success and failure before rethrowing.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Polygon p = polygon;
        try {
            polygon = null;
            out.defaultWriteObject();
            polygon = p;
        } catch (Exception e) {
            polygon = p;
            throw e;
        }
    }

    protected int getState() {
        return stateCode;
    }

    /**
     * Fences keep no hover list, so HOVER_EVENT and any other type return null without consulting
     * ProximityConfig.
     */
    @Override
    protected OfferEvent selectEvents(Context context, EventType type) {
        List<OfferEvent> list = null;
        ProximityConfig settings = ProximityConfig.getInstance();
        switch (type) {
            case ENTER_EVENT:
                list = enterEvents;
                break;
            case EXIT_EVENT:
                list = exitEvents;
                break;
            case DWELL_EVENT:
                list = dwellEvents;
                break;
            default:
                return null;
        }
        return settings.selectBestCandidate(context, list);
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    void setRadius(int radius) {
        this.radius = radius;
    }

    void setLastEnterTime(long lastEnterTime) {
        this.lastEnterTime = lastEnterTime;
    }

    /**
     * Assigns a fresh empty list rather than clearing the old one; types without a list are
     * ignored.
     */
    @Override
    protected void resetEvents(EventType type) {
        switch (type) {
            case ENTER_EVENT:
                enterEvents = new ArrayList<OfferEvent>();
                break;
            case EXIT_EVENT:
                exitEvents = new ArrayList<OfferEvent>();
                break;
            case DWELL_EVENT:
                dwellEvents = new ArrayList<OfferEvent>();
        }
    }

    @Override
    protected void addEvent(EventType type, OfferEvent offerEvent) {
        switch (type) {
            case ENTER_EVENT:
                addOrReplaceEvent(offerEvent, enterEvents);
                break;
            case EXIT_EVENT:
                addOrReplaceEvent(offerEvent, exitEvents);
                break;
            case DWELL_EVENT:
                addOrReplaceEvent(offerEvent, dwellEvents);
                break;
        }
    }

    void setName(String name) {
        this.name = name;
    }

    void addProperty(String name, String value) {
        properties.add(new Property(name, value));
    }

    void setBlescan(boolean blescan) {
        this.blescan = blescan;
    }

    /**
     * Each branch that reaches a register method updates the counters, so the answer depends on
     * earlier calls. A reading counts only if it reports an accuracy no larger than minRadius and
     * is no older than the maximum age. Age is in whole seconds by integer division, so 59999 ms
     * counts as 59 s. A fence whose range is not valid reports inside for any non-null location.
     */
    protected boolean isInside(Context context, Location location) {
        if (location == null) {
            return lastKnownInside();
        }
        if (!isRangeValid()) {
            return true;
        }
        if (location.hasAccuracy() && !(location.getAccuracy() > getMinRadius())) {
            if ((System.currentTimeMillis() - location.getTime()) / 1000L > ProximityConfig.getInstance().getMaxLocationAgeSeconds()) {
                return lastKnownInside();
            }
            if (getPolygon() != null) {
                if (getPolygon().isPointInPolygon(context, location.getLongitude(), location.getLatitude())) {
                    return registerInside();
                }
                return registerOutside();
            }
            float[] results = new float[1];
            Location.distanceBetween(getLatitude(), getLongitude(), location.getLatitude(), location.getLongitude(), results);
            double distance = results[0];
            // Location.distanceBetween gives meters; with thresholds 90 and 110, a reading at 80
            // is inside, one at 120 is outside, and one at 100 goes to registerBetween.
            if (distance <= getEnterThreshold()) {
                return registerInside();
            }
            if (distance >= getExitThreshold()) {
                return registerOutside();
            }
            return registerBetween();
        }
        return lastKnownInside();
    }

    /**
     * The loitering delay converts dwellTime from seconds to milliseconds, so 60 gives 60000.
     * Notification responsiveness is 5000 ms, the radius comes from getGeofenceRadius, and an
     * expiration of -1 means the geofence never expires.
     */
    Geofence toGeofence() {
        // Transition types 7: enter, exit and dwell
        return new Geofence.Builder().setRequestId(String.valueOf(getId())).setLoiteringDelay(getDwellTime() * 1000)
                .setTransitionTypes(7).setNotificationResponsiveness(5000)
                .setCircularRegion(getLatitude(), getLongitude(), getGeofenceRadius()).setExpirationDuration(-1L).build();
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setState(int state) {
        stateCode = state;
    }

    /**
     * Measured from lastEnterTime, not creationTime. A TTL of "30" gives 1800000 ms, and with no
     * TTL the configured fence TTL applies. While lastEnterTime is still 0, the elapsed time is
     * the whole clock value, so the check returns true for any shorter TTL.
     */
    boolean isTtlExpired(long now) {
        long ttlMillis = getTtl() != null ? Long.valueOf(getTtl()) * 60000L : ProximityConfig.getInstance().getFenceTtlMillis();
        return now - lastEnterTime >= ttlMillis;
    }

    /**
     * Returns the negation of the register results, so it changes the same counters as isInside,
     * and calling both for one reading counts it twice. Unlike isInside, it checks neither
     * isRangeValid nor minRadius; it only requires that accuracy exists and the reading is not
     * stale.
     */
    protected boolean isOutside(Context context, Location location) {
        if (location == null) {
            return !lastKnownInside();
        }
        if (!location.hasAccuracy()) {
            return !lastKnownInside();
        }
        if ((System.currentTimeMillis() - location.getTime()) / 1000L > ProximityConfig.getInstance().getMaxLocationAgeSeconds()) {
            return !lastKnownInside();
        }
        float[] results = new float[1];
        Location.distanceBetween(getLatitude(), getLongitude(), location.getLatitude(), location.getLongitude(), results);
        float distance = results[0];
        // With a polygon and exit strategy 1, a reading farther than radius plus accuracy from the
        // center counts as outside without a polygon test; nearer readings use the polygon.
        if (getPolygon() != null && getExitStrategy() == 1) {
            if (distance >= getRadius() + location.getAccuracy()) {
                return !registerOutside();
            }
            if (getPolygon().isPointInPolygon(context, location.getLongitude(), location.getLatitude())) {
                return !registerInside();
            }
            return !registerOutside();
        }
        double exactDistance = distance;
        if (exactDistance <= getEnterThreshold()) {
            return !registerInside();
        }
        double accuracy = location.getAccuracy();
        // The exit threshold is padded by the reading's accuracy: threshold 110 with accuracy 20
        // requires at least 130 m, so a vague reading lands in the between band instead of
        // counting as an exit.
        if (exactDistance >= getExitThreshold() + accuracy) {
            return !registerOutside();
        }
        return !registerBetween();
    }

    /**
     * Returns false for types without a list; otherwise returns true only if an event with the
     * same id was replaced.
     */
    @Override
    protected boolean tryReplaceEvent(EventType type, OfferEvent event) {
        boolean result = false;
        switch (type) {
            case ENTER_EVENT:
                result = replaceEvent(event, enterEvents);
                break;
            case EXIT_EVENT:
                result = replaceEvent(event, exitEvents);
                break;
            case DWELL_EVENT:
                result = replaceEvent(event, dwellEvents);
                break;
            default:
                return false;
        }
        return result;
    }

    /**
     * With the minimum enabled and set to 100, a radius of 50 gives 100 and a radius of 150 gives
     * 150; when the minimum is disabled, the radius is used as is. The configured minimum is
     * truncated to an int first.
     */
    protected float getGeofenceRadius() {
        int minGeofenceRadius = (int) ProximityConfig.getInstance().getMinGeofenceRadius();
        return !ProximityConfig.getInstance().isMinGeofenceRadiusEnabled() || radius >= minGeofenceRadius ? radius : minGeofenceRadius;
    }

    /**
     * Maps Play services transition codes to state codes, and any other code resets the state to
     * DISCOVERED; the counters are left untouched.
     */
    protected void setStateFromTransition(int transition) {
        int newState;
        switch (transition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                newState = ENTERED;
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                newState = EXITED;
                break;
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                newState = DWELLED;
                break;
            default:
                newState = DISCOVERED;
                break;
        }
        setState(newState);
    }

    void setDwellTime(int dwellTime) {
        this.dwellTime = dwellTime;
    }

    @Override
    void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    protected boolean getBlescan() {
        return blescan;
    }

    long getCreationTime() {
        return creationTime;
    }

    void setId(int id) {
        this.id = id;
    }

    void setTransitionState(int transitionState) {
        this.transitionState = transitionState;
    }

    boolean isRefreshOnExit() {
        return refreshOnExit;
    }

    protected int getTransitionState() {
        return transitionState;
    }

    void setRangeCount(int rangeCount) {
        this.rangeCount = rangeCount;
    }

    public int getDwellTime() {
        return dwellTime;
    }

    public int getExitStrategy() {
        return exitStrategy;
    }

    /**
     * Nine fixed entries come first, then the custom properties in insertion order; state_time
     * carries creationTime here.
     */
    public List<Property> getFenceProperties() {
        List<Property> list = new ArrayList<Property>();
        list.add(new Property("id", String.valueOf(getId())));
        list.add(new Property("name", getName()));
        list.add(new Property("latitude", String.valueOf(getLatitude())));
        list.add(new Property("longitude", String.valueOf(getLongitude())));
        list.add(new Property("dwell_time", String.valueOf(getDwellTime())));
        list.add(new Property("state", String.valueOf(getState())));
        list.add(new Property("state_time", String.valueOf(getCreationTime())));
        list.add(new Property("blescan", String.valueOf(getBlescan())));
        list.add(new Property("refresh_on_exit", String.valueOf(isRefreshOnExit())));
        for (Property property : properties) {
            list.add(property);
        }
        return list;
    }

    public String getGeometry() {
        return geometry;
    }

    @Override
    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String getName() {
        return name;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * The last matching property wins; returns null when none matches.
     */
    public String getValue(String name) {
        String result = null;
        for (Property property : properties) {
            if (property.getName().equals(name)) {
                result = property.getValue();
            }
        }
        return result;
    }

    @Override
    public String getVisitID() {
        return visitId;
    }

    /**
     * Resets rangeCount so that range-in confirmation starts over from zero.
     */
    protected void markRangeIn() {
        setState(Fence.RANGE_IN);
        setRangeCount(0);
    }

    void setTrackedState(int trackedState) {
        this.trackedState = trackedState;
    }

    protected void markRangeOut() {
        setState(Fence.RANGE_OUT);
        setRangeCount(0);
    }

    @Override
    protected long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Makes a new random visit id on each call; getVisitID returns null until the first call.
     */
    @Override
    void generateVisitId() {
        visitId = UUID.randomUUID().toString();
    }

    @Override
    String getTtl() {
        return ttl;
    }

    /**
     * Valid when the radius is below the configured accuracy threshold or a polygon is set; when
     * this is false, isInside reports inside for any non-null location.
     */
    protected boolean isRangeValid() {
        return radius < ProximityConfig.getInstance().getAccuracyThreshold() || polygon != null;
    }

    double getEnterThreshold() {
        return enterThreshold;
    }

    double getExitThreshold() {
        return exitThreshold;
    }

    double getMinRadius() {
        return minRadius;
    }

    int getTrackedState() {
        return trackedState;
    }

    public void setExitStrategy(int exitStrategy) {
        this.exitStrategy = exitStrategy;
    }

    /**
     * Stores the string before parsing, so geometry is kept even when the polygon cannot be built.
     */
    public void setGeometry(Context context, String geometry) {
        this.geometry = geometry;
        parsePolygon(context, geometry);
    }

    public void setTTLMinutes(String minutes) {
        ttl = minutes;
    }


    void setBleFilterType(int bleFilterType) {
        this.bleFilterType = bleFilterType;
    }
}
