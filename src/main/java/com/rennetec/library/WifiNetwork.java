/*
 * Describes one known wifi network as a Region: configuration (MAC address, RSSI bounds, channel,
 * security, passphrase), visit tracking (state, last-seen, exit and state times, stay duration,
 * visit id) and five offer lists for enter, exit, dwell, connect and disconnect. Each Region hook
 * maps the EventType to its list and then adds, replaces, resets or picks the best candidate
 * through ProximityConfig. isDue combines last-seen time, a TTL in minutes or the configured retry
 * interval, and the current state to decide whether the network is due again.
 */
package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * WifiNetwork holds the data and events of a known wifi network.
 */
public class WifiNetwork extends Region implements Serializable {

    /**
     * Values held in stateCount; isDue treats ENTERED and DWELLED as the network still being
     * occupied.
     */
    public static final int DISCOVERED = 0;
    public static final int ENTERED = 1;
    public static final int DWELLED = 2;
    public static final int EXITED = 3;

    private List<Property> properties = new ArrayList<Property>();
    private String macAddress;
    private int id, minRssi, maxRssi, channel, retryCount;
    /**
     * connectionState is -1 until setConnectionState is called; stateCount starts at DISCOVERED
     * (0).
     */
    private int connectionState = -1, dwellTime, stateCount = 0;
    private String visitId, description, name, ttlLabel, ttlMinutes;
    private boolean enabled = false, connected = false, blescan;
    private long lastUpdateTime, lastSeenTime, stateTime;
    private List<Integer> inIds = new ArrayList<Integer>();
    private List<Integer> outIds = new ArrayList<Integer>();
    private List<Integer> unsureIds = new ArrayList<Integer>();
    private List<OfferEvent> enterEvents = new ArrayList<OfferEvent>();
    private List<OfferEvent> exitEvents = new ArrayList<OfferEvent>();
    private List<OfferEvent> dwellEvents = new ArrayList<OfferEvent>();
    private List<OfferEvent> connectEvents = new ArrayList<OfferEvent>();
    private List<OfferEvent> disconnectEvents = new ArrayList<OfferEvent>();
    private long exitTime;
    private int stayDuration, access, security, priority, bleFilterType;
    private String passphrase;
    private boolean validateBssid;

    /**
     * enabled and blescan are unboxed on assignment, so passing null for either throws
     * NullPointerException. ttlMinutes is left null here, so getTtl falls back to the retry
     * interval until setTTLMinutes is called, and isNew is true because lastUpdateTime starts at
     * 0.
     */
    public WifiNetwork(int id, String macAddress, String name, String description, int minRssi, int maxRssi, int channel, Boolean enabled, String ttlLabel, Boolean blescan) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.minRssi = minRssi;
        this.maxRssi = maxRssi;
        this.channel = channel;
        this.ttlLabel = ttlLabel;
        this.macAddress = macAddress;
        this.enabled = enabled;
        this.blescan = blescan;
    }

    /**
     * Swaps in the new object at the first entry with the same id and returns true; with no match
     * the list is untouched and false is returned.
     */
    private boolean replaceEvent(OfferEvent offerEvent, List<OfferEvent> list) {
        boolean foundReplacement = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            OfferEvent onFileEvent = list.get(i);
            if (offerEvent.getId() == onFileEvent.getId()) {
                list.set(i, offerEvent);
                foundReplacement = true;
                break;
            }
        }

        return foundReplacement;
    }

    /**
     * A known id is replaced in place, keeping list order; a new id is appended at the end.
     */
    private void addOrReplaceEvent(OfferEvent offerEvent, List<OfferEvent> list) {
        boolean foundReplacement = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            OfferEvent onFileEvent = list.get(i);
            if (offerEvent.getId() == onFileEvent.getId()) {
                list.set(i, offerEvent);
                foundReplacement = true;
                break;
            }
        }

        if (!foundReplacement) {
            list.add(offerEvent);
        }
    }

    @Override
    protected void resetEvents(EventType eventType) {
        // Each reset assigns a fresh list, so references taken earlier keep the old events; an
        // event type not listed leaves every list alone.
        switch (eventType) {
            case ENTER_EVENT:
                this.enterEvents = new ArrayList();
                break;
            case EXIT_EVENT:
                this.exitEvents = new ArrayList();
                break;
            case DWELL_EVENT:
                this.dwellEvents = new ArrayList();
                break;
            case CONNECT_EVENT:
                this.connectEvents = new ArrayList();
                break;
            case DISCONNECT_EVENT:
                this.disconnectEvents = new ArrayList();
                break;
        }
    }

    @Override
    protected void addEvent(EventType eventType, OfferEvent offerEvent) {
        List<OfferEvent> list = null;
        switch (eventType) {
            case ENTER_EVENT:
                list = this.enterEvents;
                break;
            case EXIT_EVENT:
                list = this.exitEvents;
                break;
            case DWELL_EVENT:
                list = this.dwellEvents;
                break;
            case CONNECT_EVENT:
                list = this.connectEvents;
                break;
            case DISCONNECT_EVENT:
                list = this.disconnectEvents;
                break;
        }
        // An event type that matches no list leaves list null, and the event is silently dropped.
        if (list != null) {
            addOrReplaceEvent(offerEvent, list);
        }
    }

    @Override
    protected boolean tryReplaceEvent(EventType eventType, OfferEvent offerEvent) {
        List<OfferEvent> list = null;
        switch (eventType) {
            case ENTER_EVENT:
                list = this.enterEvents;
                break;
            case EXIT_EVENT:
                list = this.exitEvents;
                break;
            case DWELL_EVENT:
                list = this.dwellEvents;
                break;
            case CONNECT_EVENT:
                list = this.connectEvents;
                break;
            case DISCONNECT_EVENT:
                list = this.disconnectEvents;
                break;
        }
        // An event type with no list reports no replacement.
        if (list != null) {
            return replaceEvent(offerEvent, list);
        }
        return false;
    }

    @Override
    protected OfferEvent selectEvents(Context context, EventType eventType) {
        List<OfferEvent> list = null;
        switch (eventType) {
            case ENTER_EVENT:
                list = this.enterEvents;
                break;
            case EXIT_EVENT:
                list = this.exitEvents;
                break;
            case DWELL_EVENT:
                list = this.dwellEvents;
                break;
            case CONNECT_EVENT:
                list = this.connectEvents;
                break;
            case DISCONNECT_EVENT:
                list = this.disconnectEvents;
                break;
        }

        OfferEvent offerEvent = null;
        // An event type with no list yields null; otherwise ProximityConfig chooses from the
        // matching list, which may also give null.
        if (list != null) {
            offerEvent = ProximityConfig.getInstance().selectBestCandidate(context, list);
        }
        return offerEvent;
    }

    String getMacAddress() {
        return macAddress;
    }

    void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    void setLastSeenTime(long lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
    }

    void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    void addProperty(String key, String value) {
        Property p = new Property(key, value);
        properties.add(p);
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here; the
     * out and unsure setters work the same way.
     */
    void setInIds(List<Integer> ids) {
        inIds = ids;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    int getConnectionState() {
        return connectionState;
    }

    void setMinRssi(int rssi) {
        minRssi = rssi;
    }

    void setStateTime(long stateTime) {
        this.stateTime = stateTime;
    }

    void setVisitId(String id) {
        this.visitId = id;
    }

    void setOutIds(List<Integer> ids) {
        outIds = ids;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }

    int getMinRssi() {
        return minRssi;
    }

    void setMaxRssi(int rssi) {
        maxRssi = rssi;
    }

    void setTtlLabel(String ttl) {
        this.ttlLabel = ttl;
    }

    void setUnsureIds(List<Integer> ids) {
        unsureIds = ids;
    }

    int getMaxRssi() {
        return maxRssi;
    }

    void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    String getTtlLabel() {
        return ttlLabel;
    }

    void setStateCount(int count) {
        this.stateCount = count;
    }

    void setDwellTime(int dwellTime) {
        this.dwellTime = dwellTime;
    }

    protected boolean isBlescan() {
        return blescan;
    }

    long getLastSeenTime() {
        return lastSeenTime;
    }

    protected void setRetryCount(int retry) {
        retryCount = retry;
    }

    public String getDescription() {
        return description;
    }

    public int getDwellTime() {
        return dwellTime;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Scans every property without stopping, so with duplicate keys the last one wins; an absent
     * key gives null, not an empty string.
     */
    public String getValue(String key) {
        String value = null;
        for (Property prop : properties) {
            if (prop.getName().equals(key)) {
                value = prop.getValue();
            }
        }
        return value;
    }

    @Override
    public String getVisitID() {
        return visitId;
    }

    /**
     * Builds a fresh list each time: six computed entries first, then the added properties in
     * order. "state" is the numeric stateCount, e.g. "1" for ENTERED, and "blescan" is "true" or
     * "false".
     */
    public List<Property> getWifiProperties() {
        List<Property> props = new ArrayList();
        props.add(new Property("id", String.valueOf(getId())));
        props.add(new Property("name", getName()));
        props.add(new Property("dwell_time", String.valueOf(getDwellTime())));
        props.add(new Property("state", String.valueOf(getStateCount())));
        props.add(new Property("state_time", String.valueOf(getStateTime())));
        props.add(new Property("blescan", String.valueOf(isBlescan())));
        for (Property prop : properties) {
            props.add(prop);
        }

        return props;
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean isConnected() {
        return connected;
    }

    protected int getStateCount() {
        return stateCount;
    }

    @Override
    long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    void generateVisitId() {
        visitId = UUID.randomUUID().toString();
    }

    @Override
    String getTtl() {
        return ttlMinutes;
    }

    public void setTTLMinutes(String ttl) {
        this.ttlMinutes = ttl;
    }

    List<Integer> getInIds() {
        return inIds;
    }

    List<Integer> getOutIds() {
        return outIds;
    }

    List<Integer> getUnsureIds() {
        return unsureIds;
    }

    long getStateTime() {
        return stateTime;
    }

    protected int getRetryCount() {
        return retryCount;
    }

    boolean isDue() {
        long ttlMillis;

        // Expired based on TTL from API call or from configuration file
        if (getTtl() != null) {
            // ttlMinutes is read as minutes, e.g. "30" gives 30 * 60 * 1000 = 1800000 ms; a
            // non-numeric string makes Long.valueOf throw NumberFormatException.
            ttlMillis = Long.valueOf(getTtl()).longValue() * 60 * 1000;
        } else {
            ttlMillis = ProximityConfig.getInstance().getRetryIntervalMillis();
        }

        // All three must hold: the network was seen at least once, at least ttlMillis have passed
        // (inclusive), and it is not in ENTERED or DWELLED. E.g. last seen at 1000000 with a
        // 1800000 ms TTL is due from 2800000 on when its state is DISCOVERED or EXITED.
        return getLastSeenTime() > 0 && (System.currentTimeMillis() - getLastSeenTime()) >= ttlMillis && getStateCount() != ENTERED && getStateCount() != DWELLED;
    }

    long getExitTime() {
        return exitTime;
    }

    void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    int getStayDuration() {
        return stayDuration;
    }

    void setStayDuration(int stayDuration) {
        this.stayDuration = stayDuration;
    }

    /**
     * Starts a new visit on (re-)entry: a fresh visit id and no stay counted yet.
     */
    void clearDwell() {
        generateVisitId();
        stayDuration = 0;
    }

    /**
     * A network never updated since it was stored (after install or a cleared list).
     */
    boolean isNew() {
        return lastUpdateTime == 0;
    }

    /**
     * The connect offers this network holds.
     */
    int getOfferCount() {
        // Counts only the connect list; enter, exit, dwell and disconnect events are not included.
        return connectEvents.size();
    }

    void setSsid(String ssid) {
        // Overwrites name, so getName and the "name" entry of getWifiProperties report the new
        // SSID.
        this.name = ssid;
    }

    String getPassword() {
        // Returns the value stored by setPassphrase, null until it is set.
        return passphrase;
    }

    void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    int getSecurityType() {
        return security;
    }

    void setSecurity(int security) {
        this.security = security;
    }

    void setAccess(int access) {
        this.access = access;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    void setValidateBssid(boolean validateBssid) {
        this.validateBssid = validateBssid;
    }

    void setBleFilterType(int bleFilterType) {
        this.bleFilterType = bleFilterType;
    }
}
