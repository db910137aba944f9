package com.cyderix.cyderix.util;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.cyderix.cyderix.Globals;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.log.GACustomDimensions;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventBuilder;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class used to log custom analytic events for Google Analytics and Hive Media.
 */
public class Analytics {

    /**
     * Seconds between automatic dispatches of queued Google Analytics hits; passed to the service
     * manager in the constructor.
     */
    private static final int THROTTLE_PERIOD = 15;

    private final Tracker tracker;

    private static Analytics sharedInstance;


    /**
     * Lazily creates the instance without locking, so it assumes callers on a single thread; two
     * threads racing here could each build a tracker.
     */
    public static Analytics getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new Analytics();
        }
        return sharedInstance;
    }

    private Analytics() {
        // Get the Google tracker
        tracker = GoogleAnalytics.getInstance(CyderixApplication.getApplication()).getTracker("UA-XXXXXXXX-X");

        // The dispatch period is global to the service manager, so this affects every tracker in
        // the process, not just this one.
        GAServiceManager.getInstance().setLocalDispatchPeriod(THROTTLE_PERIOD);
    }

    /**
     * Notifies the tracker that a new Google Analytics session has started.
     */
    public void startSession() {
        tracker.set(Fields.SESSION_CONTROL, "start"); // Start a new session.
    }

    /**
     * Notifies the tracker that the Google Analytics session has ended.
     */
    public void endSession() {
        tracker.set(Fields.SESSION_CONTROL, "end"); // End the session.
        // Session end is only a field on the tracker until a hit carries it, so queued hits are
        // flushed right away rather than waiting up to the dispatch period.
        dispatchImmediately();
    }

    /**
     * Sends all locally queued hits right away instead of waiting for the next dispatch period.
     */
    public void dispatchImmediately() {
        GAServiceManager.getInstance().dispatchLocalHits();
    }

    /**
     * Logs a custom Hive Media event with the given key.
     * 
     * @param hiveEvent The AnalyticsEventId key to send to Hive Media.
     */
    public void trackHiveEvent(final AnalyticsEventId hiveEvent) {
        this.trackHiveEvent(hiveEvent, null);
    }

    /**
     * Logs a custom Hive Media event with the given key and value.
     * 
     * @param hiveEvent The AnalyticsEventId key to send to Hive Media.
     * @param data A mapping of data to log with the Hive Media event.
     */
    public void trackHiveEvent(final AnalyticsEventId hiveEvent, final HashMap<String, Object> data) {
        // The event id always goes out; json_data is added only when extra data is given, so a
        // null map sends just the id.
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("event_id", hiveEvent.intValue());

        // Extra data is sent as a JSON object.
        if (data != null) {
            final JSONObject jsonData = new JSONObject(data);
            params.put("json_data", jsonData);
        }

        final RPC clientEventRPC = new RPC(GetApi.ReportingClientEvent).setPostParameters(params);
        RPCHandler.getSharedHandler().runRPCs(clientEventRPC);
    }

    /**
     * Posts whatever the builder's map holds as the parameters, with no event_id added here, so
     * the builder must supply it.
     */
    public void trackHiveEvent(final StoreHiveEventBuilder builder) {
        final Map<String, Object> params = builder.asMap();
        final RPC clientEventRPC = new RPC(GetApi.ReportingClientEvent).setPostParameters(params);
        RPCHandler.getSharedHandler().runRPCs(clientEventRPC);
    }

    /**
     * Logs a custom Google Analytics event.
     * 
     * @param gaEvent GA Event to log.
     */
    public void trackGAEvent(final AnalyticsEvent gaEvent) {
        this.trackGAEvent(gaEvent.getCategory(), gaEvent.getAction(), gaEvent.getLabel(), null);
    }

    /**
     * Logs a GAEvent with different action string.
     * 
     * @param gaEvent GA Event to log.
     * @param action The action string overriding the default attribute.
     */
    public void trackGAEvent(final AnalyticsEvent gaEvent, final String action) {
        this.trackGAEvent(gaEvent.getCategory(), action, gaEvent.getLabel(), null);
    }

    /**
     * Logs a GAEvent with different action and label strings.
     * 
     * @param gaEvent GA Event to log.
     * @param action The action string overriding the default attribute.
     * @param label The label overriding the default attribute.
     */
    public void trackGAEvent(final AnalyticsEvent gaEvent, final String action, final String label) {
        this.trackGAEvent(gaEvent.getCategory(), action, label, null);
    }

    /**
     * Logs a GAEvent with a value.
     * 
     * @param gaEvent GA Event to log.
     * @param value The value sent with the event.
     */
    public void trackGAEvent(final AnalyticsEvent gaEvent, final Long value) {
        this.trackGAEvent(gaEvent.getCategory(), gaEvent.getAction(), gaEvent.getLabel(), value);
    }

    /**
     * Custom dimensions are refreshed before every hit so each event carries the current widget,
     * gender, age and subscription values.
     */
    private void trackGAEvent(final String category, final String action, final String label, final Long value) {
        this.updateCustomDimensions();
        tracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }

    /**
     * Logs the given screen name as an Android app view.
     */
    public void trackScreenView(final String screenName) {
        this.updateCustomDimensions();
        // A leading slash is always prepended, so a name passed as "Home" is reported as "/Home";
        // passing "/Home" would give "//Home".
        tracker.send(MapBuilder.createAppView().set(Fields.SCREEN_NAME, "/" + screenName).build());
    }

    private void updateCustomDimensions() {
        String widgetInstallString;
        if (Globals.getSharedInstance().widgetIsInstalled()) {
            widgetInstallString = "Installed";
        }
        else {
            widgetInstallString = "NotInstalled";
        }

        // The widget dimension is set on every hit, even when there is no session or user.
        tracker.set(Fields.customDimension(GACustomDimensions.AndroidWidget.intValue()), widgetInstallString);

        // Without a session no user or subscription dimension is set, and values from an earlier
        // session stay on the tracker.
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            final User user = session.getUser();
            if (user != null) {
                String sexString;
                if (user.getGender() == null) {
                    sexString = "unknown";
                }
                else {
                    sexString = user.getGender().stringValue();
                }
                tracker.set(Fields.customDimension(GACustomDimensions.Gender.intValue()), sexString);

                // To bucket on the age group
                int age;
                if (user.getAge() != null) {
                    age = user.getAge();
                }
                else {
                    age = -1;
                }
                String ageString;

                // Buckets are upper-exclusive: 17 gives "0-17", 24 gives "18-24", 44 gives "35-44"
                // and 45 or more gives "44+".
                if (age == -1) {
                    ageString = "unknown";
                }
                else if (age < 18) {
                    ageString = "0-17";
                }
                else if (age < 25) {
                    ageString = "18-24";
                }
                else if (age < 35) {
                    ageString = "25-34";
                }
                else if (age < 45) {
                    ageString = "35-44";
                }
                else {
                    ageString = "44+";
                }
                tracker.set(Fields.customDimension(GACustomDimensions.AgeGroup.intValue()), ageString);
            }

            // To bucket on the subscription status
            final String subscriptionString = session.getPing().getIsSubscriber() == Boolean.TRUE ? "Sub" : "NoSub";
            tracker.set(Fields.customDimension(GACustomDimensions.SubscriptionStatus.intValue()), subscriptionString);
        }
    }
}
