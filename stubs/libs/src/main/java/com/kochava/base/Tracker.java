// Stand-in for the Kochava tracker (com.kochava.base:tracker), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.kochava.base;

import android.content.Context;

/**
 * configure reads nothing from the Configuration it is given, and nothing here reads the fields
 * that Configuration and Event store, where the SDK starts tracking with them.
 */
public final class Tracker {

    private Tracker() {
    }

    public static void configure(Configuration configuration) {
    }

    public static void sendEvent(String eventName, String eventData) {
    }

    public static void sendEvent(Event event) {
    }

    public static final class Configuration {

        private final Context context;
        private String appGuid;
        private int logLevel;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static final class Event {

        private final String eventName;
        private double quantity;
        private double price;
        private String currency;
        private String userId;

        public Event(String eventName) {
            this.eventName = eventName;
        }

        public Event setQuantity(double quantity) {
            this.quantity = quantity;
            return this;
        }

        public Event setPrice(double price) {
            this.price = price;
            return this;
        }

        public Event setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Event setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
