/*
 * Holds one discovered tag as a Region: its name (also reported as its unique code), a numeric
 * type that picks which attributes form its action and title, free-form properties, and a list of
 * offer events. Only ENTER_EVENT is handled; for any other event type the Region hooks do nothing,
 * report no replacement or select no event. Expiry is measured from construction time against a
 * TTL in minutes, or against the configured expiry when no TTL was set.
 */
package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class MonitorHandler extends Region implements Serializable {

    /**
     * Stays 0 until setId is called; the "id" tag property and getId report this value.
     */
    private int id;
    private String name;
    private int type;
    private long creationTime;
    private long lastUpdateTime;
    private String ttl;
    private String visitId;
    /**
     * Each IdentifiedValue's id is compared with an action type, so one handler can hold values
     * for several types side by side.
     */
    private List<IdentifiedValue> attributes = new ArrayList();
    private List<OfferEvent> events = new ArrayList();
    private List<Property> properties = new ArrayList();

    public MonitorHandler(String name, int type) {
        this.name = name;
        this.type = type;
        this.creationTime = System.currentTimeMillis();
    }

    void addAttribute(IdentifiedValue iv) {
        this.attributes.add(iv);
    }

    void addProperty(String key, String value) {
        Property p = new Property(key, value);
        properties.add(p);
    }

    @Override
    protected boolean tryReplaceEvent(EventType eventType, OfferEvent offerEvent) {
        if (eventType == EventType.ENTER_EVENT) {
            return replaceEvent(offerEvent, events);
        }
        return false;
    }

    /**
     * Matches on event id and swaps in the new object at the first matching position; with no
     * match the list is left unchanged and false is returned.
     */
    boolean replaceEvent(OfferEvent offerEvent, List<OfferEvent> list) {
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

    @Override
    protected void addEvent(EventType eventType, OfferEvent offerEvent) {
        if (eventType == EventType.ENTER_EVENT) {
            addOrReplaceEvent(offerEvent, events);
        }
    }

    /**
     * An id already on file replaces the first entry with that id and keeps its position;
     * otherwise the event is appended. For example, adding id 7 to [3, 7] gives [3, new 7], while
     * adding id 9 gives [3, 7, 9].
     */
    void addOrReplaceEvent(OfferEvent offerEvent, List<OfferEvent> list) {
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
        if (eventType == EventType.ENTER_EVENT) {
            // A new list is assigned rather than the old one cleared, so any list reference taken
            // earlier keeps its previous contents.
            this.events = new ArrayList();
        }
    }

    @Override
    protected OfferEvent selectEvents(Context context, EventType eventType) {
        if (eventType == EventType.ENTER_EVENT) {
            return ProximityConfig.getInstance().selectBestCandidate(context, events);
        }
        return null;
    }

    void setType(int type) {
        this.type = type;
    }

    @Override
    void generateVisitId() {
        visitId = UUID.randomUUID().toString();
    }

    /**
     * Returns the first attribute whose id and name both match, or an empty string, not null, when
     * there is none.
     */
    public String getValue(int type, String name) {

        Iterator it = attributes.iterator();
        while (it.hasNext()) {
            IdentifiedValue vv = (IdentifiedValue) it.next();
            if ((vv.getId() == type) && (name.equals(vv.getName()))) {
                return vv.getValue();
            }
        }

        return "";
    };

    @Override
    String getTtl() {
        return ttl;
    }

    /**
     * Every attribute whose id equals the current type becomes a name/value pair of the action, in
     * attribute order.
     */
    public Action getActionObject() {
        Action action = new Action(getType());

        Iterator it = attributes.iterator();
        while (it.hasNext()) {
            IdentifiedValue vv = (IdentifiedValue) it.next();
            if (vv.getId() == getType()) {
                action.addNameValue(vv.getName(), vv.getValue());
            }
        }

        return action;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<Property> getTagProperties() {
        List<Property> tagProps = new ArrayList<Property>();
        // The "code" entry (the name) and the "id" entry always come first, followed by the added
        // properties in the order they were added.
        tagProps.add(new Property("code", String.valueOf(getUnique_chars())));
        tagProps.add(new Property("id", String.valueOf(id)));

        for (Property prop : properties) {
            tagProps.add(prop);
        }

        return tagProps;
    }

    int getType() {
        return type;
    }

    public String getTitle() {
        switch (type) {
            case 0: return getValue(0, "url");
            case 1: return getValue(1, "uri");
            case 2: return getValue(2, "number");
            case 3: return getValue(3, "number");
            case 4: return getValue(4, "text");
            case 5: return getValue(5, "to");
            case 6: return getValue(6, "displayname");
            // Type 7 joins two lookups with a space, so with neither attribute present the title
            // is a single space rather than empty.
            case 7: return getValue(7, "name") + " " + getValue(7, "mac_address");
            case 8: return getValue(8, "ssid");
            case 9: return getValue(9, "ios");
            case 10: return getValue(10, "fbid");
            case 11: return getValue(11, "venue");
            case 12: return getValue(12, "url");
            case 13: return getValue(13, "name");
            case 14: return getValue(14, "id");
        }

        // Any type outside 0 to 14 has no title attribute and gets an empty string.
        return "";
    }

    public String getUnique_chars() {
        return name;
    }

    @Override
    public String getVisitID() {
        return visitId;
    }

    @Override
    long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    boolean isExpired(long now) {
        long ttlMillis;

        // Expired based on TTL from content call or from configuration file
        if (getTtl() != null) {
            // The TTL string is read as minutes, e.g. "15" gives 15 * 60 * 1000 = 900000 ms; a
            // string that is not a number makes Long.valueOf throw NumberFormatException.
            ttlMillis = Long.valueOf(getTtl()).longValue() * 60 * 1000;
        }
        else {
            ttlMillis = ProximityConfig.getInstance().getExpiryMillis();
        }

        // Age is counted from creationTime, not lastUpdateTime, and the test is strict: with a
        // 900000 ms TTL the handler expires only once more than 900000 ms have passed.
        return (now - creationTime) > ttlMillis;
    }

    public void setTTLMinutes(String ttl) {
        this.ttl = ttl;
    }

    void setId(int id) {
        this.id = id;
    }

}
