/*
 * Holds one beacon's identity (uuid, major, minor), its server-supplied settings, its latest
 * ranging readings and four per-type lists of offer events that the Region overrides work on.
 * addEvent adds or replaces by offer id, tryReplaceEvent only replaces an id already present,
 * resetEvents swaps in an empty list, and selectEvents hands the chosen list to
 * ProximityConfig.selectBestCandidate. The expiry checks read shared state. isExpired consumes
 * remainingCount on each call. isTimedOut compares the age since creationTime against the TTL in
 * minutes or the configured heartbeat interval, but never while the state is ENTERED or DWELLED.
 */
package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Beacon extends Region implements Serializable, Cloneable {
    /**
     * Values stored in state; a new beacon starts at DISCOVERED, and setState accepts any int
     * without checking it against these.
     */
    public static final int DISCOVERED = 0;
    public static final int ENTERED = 1;
    public static final int DWELLED = 2;
    public static final int EXITED = 3;
    public static final int HOVERED = 4;

    private String uuid;
    private int major;
    private int minor;
    private String name;
    private String timezone;
    private int rssiAt1m;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private int rssi;
    private long lastSeenTime;
    private int id;
    private String serverName;
    private String ttl;
    private long creationTime;
    private long fetchTime;
    private String visitId;
    /**
     * Stays at -1 until setLastAction stores a value, so -1 reads as no action recorded yet.
     */
    private int lastAction = -1;
    private long enterTime;
    private long rangeTime;
    private byte[] payload;
    private String rawData;
    private boolean enabled = false;
    private double distance;
    /**
     * The has* flags start false and the shown setters only ever set them to true, so they tell
     * whether the matching reading was set at least once, not whether it is current.
     */
    private boolean hasDistance;
    private float smoothedAccuracy;
    private boolean hasSmoothedAccuracy;
    private float rawAccuracy;
    private boolean hasRawAccuracy;
    private int state = DISCOVERED;
    private List<Property> properties = new ArrayList<Property>();
    /**
     * Consumed by isExpired, which decrements it on every call.
     */
    private long remainingCount;
    /**
     * The dwell default is in seconds, as the server sends it (60 is one minute), and the hover
     * default in milliseconds (10000 is ten seconds).
     */
    private int dwellTime = 60;
    private int hoverTime = 10000;
    private int eventCount = 0;
    private long lastEventTime = 0;
    /**
     * One list per event type; while filled through addEvent, each holds at most one event per
     * offer id.
     */
    private List<OfferEvent> enterEvents = new ArrayList<OfferEvent>();
    private List<OfferEvent> dwellEvents = new ArrayList<OfferEvent>();
    private List<OfferEvent> hoverEvents = new ArrayList<OfferEvent>();
    private List<OfferEvent> exitEvents = new ArrayList<OfferEvent>();
    private float accuracy;
    private double minRange = 0;
    private double maxRange = 0;

    /**
     * Overwrites the first entry whose id equals the new event's and reports whether one was
     * found. For example, ids [3, 7] with event 7 become [3, new 7] and return true, while event 9
     * returns false and leaves the list unchanged.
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
     * Keeps offer ids unique per list: a matching id is overwritten in place and keeps its
     * position, otherwise the event is appended at the end.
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

    /**
     * Creation, fetch and last-event times all start at the construction moment, so isTimedOut
     * counts a fresh beacon's age from here until setCreationTime changes it.
     */
    public Beacon(String uuid, int major, int minor, String name, int rssiAt1m) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.name = name;
        this.rssiAt1m = rssiAt1m;
        creationTime = System.currentTimeMillis();
        state = DISCOVERED;
        this.fetchTime = System.currentTimeMillis();
        lastEventTime = System.currentTimeMillis();
    }

    protected int getEventCount() {
        return eventCount;
    }

    /**
     * Picks the list for the event type and lets ProximityConfig.selectBestCandidate choose from
     * it; any other type returns null without consulting the config.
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
            case HOVER_EVENT:
                list = hoverEvents;
                break;
            default:
                return null;
        }
        return settings.selectBestCandidate(context, list);
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    void setHoverTime(int hoverTime) {
        this.hoverTime = hoverTime;
    }

    protected void setLastEventTime(long time) {
        lastEventTime = time;
    }

    /**
     * Assigns a new empty list instead of clearing the old one, so any reference still held to the
     * previous list keeps its contents; other types change nothing.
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
                break;
            case HOVER_EVENT:
                hoverEvents = new ArrayList<OfferEvent>();
                break;
        }
    }

    /**
     * Routes to addOrReplaceEvent, so adding the same offer id twice leaves one entry holding the
     * later event; other types are ignored.
     */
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
            case HOVER_EVENT:
                addOrReplaceEvent(offerEvent, hoverEvents);
                break;
        }
    }

    void setServerName(String serverName) {
        this.serverName = serverName;
    }

    void addProperty(String name, String value) {
        properties.add(new Property(name, value));
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setPayload(byte[] bytes) {
        payload = bytes;
    }

    protected long getLastEventTime() {
        return lastEventTime;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setSmoothedAccuracy(float accuracy) {
        smoothedAccuracy = accuracy;
        hasSmoothedAccuracy = true;
    }

    protected void setEventCount(int count) {
        eventCount = count;
    }

    void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Unlike addEvent, never grows a list: it returns false and changes nothing when the id is
     * absent or the type has no list.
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
            case HOVER_EVENT:
                result = replaceEvent(event, hoverEvents);
                break;
        }
        return result;
    }

    public float getAccuracy() {
        return accuracy;
    }

    long getCreationTime() {
        return creationTime;
    }

    void setMinRange(double minRange) {
        this.minRange = minRange;
    }

    void setRawAccuracy(float accuracy) {
        rawAccuracy = accuracy;
        hasRawAccuracy = true;
    }

    void setId(int id) {
        this.id = id;
    }

    void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    void setRawData(String rawData) {
        this.rawData = rawData;
    }

    void setMaxRange(double maxRange) {
        this.maxRange = maxRange;
    }

    void setRssiAt1m(int value) {
        rssiAt1m = value;
    }

    /**
     * The last update time and lastSeenTime are the same field.
     */
    @Override
    protected void setLastUpdateTime(long time) {
        lastSeenTime = time;
    }

    /**
     * Builds a new list on each call: twelve fixed entries in a fixed order, then the custom
     * properties in insertion order. state_time carries fetchTime, not creationTime, and values
     * such as timezone or server_name are passed through even when null.
     */
    public List<Property> getBeaconProperties() {
        List<Property> list = new ArrayList<Property>();
        list.add(new Property("id", String.valueOf(getId())));
        list.add(new Property("uuid", getUuid()));
        list.add(new Property("major", String.valueOf(getMajor())));
        list.add(new Property("minor", String.valueOf(getMinor())));
        list.add(new Property("name", getName()));
        list.add(new Property("timezone", getTimezone()));
        list.add(new Property("server_name", getServerName()));
        list.add(new Property("latitude", String.valueOf(getLatitude())));
        list.add(new Property("longitude", String.valueOf(getLongitude())));
        list.add(new Property("dwell_time", String.valueOf(getDwellTime())));
        list.add(new Property("state", String.valueOf(getState())));
        list.add(new Property("state_time", String.valueOf(getFetchTime())));
        for (Property property : properties) {
            list.add(property);
        }
        return list;
    }

    boolean isEnabled() {
        return enabled;
    }

    int getLastAction() {
        return lastAction;
    }

    void setDistance(double distance) {
        this.distance = distance;
        hasDistance = true;
    }

    void setState(int state) {
        this.state = state;
    }

    void setRemainingCount(long remainingCount) {
        this.remainingCount = remainingCount;
    }

    long getFetchTime() {
        return fetchTime;
    }

    void setLastAction(int lastAction) {
        this.lastAction = lastAction;
    }

    void setEnterTime(long timestamp) {
        enterTime = timestamp;
    }

    String getTimezone() {
        return timezone;
    }

    void setDwellTime(int dwellTime) {
        this.dwellTime = dwellTime;
    }

    void setRangeTime(long timestamp) {
        rangeTime = timestamp;
    }

    public int getDwellTime() {
        return dwellTime;
    }

    public int getHoverTime() {
        return hoverTime;
    }

    @Override
    void generateVisitId() {
        // Makes a new random UUID on each call, so every call starts a new visit id; getVisitID
        // returns null until the first call.
        visitId = UUID.randomUUID().toString();
    }

    @Override
    public int getId() {
        return id;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getServerName() {
        return serverName;
    }

    public int getState() {
        return state;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Return custom value
     *
     * @param name The name of the property key
     */
    public String getValue(String name) {
        // Scans every property without stopping, so with duplicate names the last added value
        // wins; returns null when no property matches.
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

    public int getRssi() {
        return rssi;
    }

    /**
     * Returns rssiAt1m, the value given to the constructor or to setRssiAt1m.
     */
    public int getRssi_1m() {
        return rssiAt1m;
    }

    @Override
    String getTtl() {
        return ttl;
    }

    // Compares the count before decrementing it
    boolean isExpired() {
        // With remainingCount 2, the first two calls return false (2 and 1 are not below 1) and
        // the third returns true, leaving -1; each call consumes one unit even when it returns
        // true.
        return remainingCount-- < 1;
    }

    boolean isTimedOut() {
        // The TTL string is parsed as whole minutes, so "5" gives 300000 ms; with no TTL the
        // heartbeat interval is used. A beacon in ENTERED or DWELLED never times out, whatever its
        // age.
        return System.currentTimeMillis() - getCreationTime() >= (getTtl() != null ? Long.valueOf(getTtl()) * 60000L : ProximityConfig.getInstance().getHeartbeatIntervalMillis())
                && getState() != ENTERED && getState() != DWELLED;
    }

    byte[] getPayload() {
        return payload;
    }

    String getRawData() {
        return rawData;
    }

    double getMinRange() {
        return minRange;
    }

    double getMaxRange() {
        return maxRange;
    }

    long getEnterTime() {
        return enterTime;
    }

    long getRangeTime() {
        return rangeTime;
    }

    double getDistance() {
        return distance;
    }

    float getSmoothedAccuracy() {
        return smoothedAccuracy;
    }

    float getRawAccuracy() {
        return rawAccuracy;
    }

    boolean hasDistance() {
        return hasDistance;
    }

    boolean hasSmoothedAccuracy() {
        return hasSmoothedAccuracy;
    }

    boolean hasRawAccuracy() {
        return hasRawAccuracy;
    }

    /**
     * Adds no copying of its own beyond the superclass clone.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    double getLatitude() {
        return latitude;
    }

    void setRssi(int rssi) {
        this.rssi = rssi;
    }

    double getLongitude() {
        return longitude;
    }

    @Override
    protected long getLastUpdateTime() {
        return lastSeenTime;
    }

    /**
     * Stored as the raw string; isTimedOut parses it with Long.valueOf, so it must be null or hold
     * a whole number of minutes.
     */
    public void setTTLMinutes(String minutes) {
        ttl = minutes;
    }
}
