/*
 * Routes analytics by argument type: AnalyticsEventId values are posted over RPC to
 * RpcApi.ReportingClient, and AnalyticsEvent values are logged to Firebase Analytics. Every
 * Firebase event is enriched with a user bundle of age band, gender, subscriber status and widget
 * state, read fresh on each call. The once-only variants check a CyderixPreferences flag before
 * tracking and set it afterwards. Instances come from the constructor or the lazily created shared
 * instance.
 */
package com.cyderix.cyderix.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.PerformanceMetric;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.HiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import java.util.HashMap;

/**
 * Analytics/Tracking utils
 *
 * Hive events are sent over RPC, other events are logged to Firebase Analytics.
 */
public class AnalyticsTracker {
    /**
     * Shared instance created on the first getInstance call.
     */
    private static AnalyticsTracker instance;
    private final RPCHandler rpcHandler;
    /**
     * Obtained once in the constructor with the application as the context.
     */
    private FirebaseAnalytics firebaseAnalytics;

    @Deprecated
    public static AnalyticsTracker getInstance() {
        // The first call builds the instance with the application's RPC handler; later calls
        // return that same object.
        if (instance == null) {
            instance = new AnalyticsTracker(
                    CyderixApplication.getInstance().getRpcHandler()
            );
        }
        return instance;
    }

    public AnalyticsTracker(RPCHandler rpcHandler) {
        this.rpcHandler = rpcHandler;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(CyderixApplication.getInstance());
    }

    public void trackHiveEvent(AnalyticsEventId hiveEvent) {
        this.trackHiveEvent(hiveEvent, null);
    }

    /**
     * Posts event_id always and json_data only when a builder is given, using the builder's JSON.
     * The RPC is run through the application's RPC handler.
     */
    public void trackHiveEvent(AnalyticsEventId hiveEvent, HiveEventDataBuilder eventBuilder) {

        Logger.log(LogLevel.DEBUG, this, "Tracking hive event '" + hiveEvent.toString() + "' with id " + hiveEvent.intValue());

        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("event_id", hiveEvent.intValue());

        if (eventBuilder != null) {
            postParams.put("json_data", eventBuilder.getJSONData());
        }

        RPC rpc = new RPC(RpcApi.ReportingClient).setPostParameters(postParams);
        CyderixApplication.getInstance().getRpcHandler().runRPCs(rpc);
    }

    /**
     * These track and logEvent overloads only delegate, so the routing depends on the argument
     * type: AnalyticsEventId goes over RPC and AnalyticsEvent goes to Firebase.
     */
    public void track(AnalyticsEventId hiveEvent) {
        trackHiveEvent(hiveEvent);
    }

    public void track(AnalyticsEventId hiveEvent, HiveEventDataBuilder eventBuilder) {
        trackHiveEvent(hiveEvent, eventBuilder);
    }

    public void track(AnalyticsEvent event) {
        trackEvent(event);
    }

    public void logEvent(AnalyticsEvent event) {
        trackEvent(event);
    }

    public void trackEvent(AnalyticsEvent event) {
        sendBundle(event.getCategory(), event.getAction(), event.getLabel(), 0);
    }

    /**
     * The action becomes the Firebase event name, so passing an action here renames the logged
     * event and keeps the category and label.
     */
    public void trackEventWithAction(AnalyticsEvent event, String action) {
        sendBundle(event.getCategory(), action, event.getLabel(), 0);

    }

    public void trackEventWithLabel(AnalyticsEvent event, String label) {
        sendBundle(event.getCategory(), event.getAction(), label, 0);
    }

    /**
     * The action is the event name, and the value is sent as a string. For example, trackEvent
     * always sends "0".
     */
    private void sendBundle(String category, String action, String label, long value) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("label", label);
        bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(value));
        // User fields are merged after the event fields; their keys differ, so nothing is
        // overwritten.
        bundle.putAll(buildUserBundle());
        this.firebaseAnalytics.logEvent(action, bundle);
    }

    /**
     * The flag is set only after trackEvent returns, so if tracking throws, the event stays
     * unmarked and a later call tries again.
     */
    public void trackEventOnce(AnalyticsEvent event) {
        if (CyderixPreferences.getInstance().isAnalyticsEventLogged(event)) {
            return;
        }

        trackEvent(event);
        CyderixPreferences.getInstance().setAnalyticsEventLogged(event);
    }

    /**
     * Same once-only pattern as trackEventOnce, keyed by the AnalyticsEventId instead.
     */
    public void trackHiveEventOnce(AnalyticsEventId event) {
        if (CyderixPreferences.getInstance().isAnalyticsEventLogged(event)) {
            return;
        }

        trackHiveEvent(event);
        CyderixPreferences.getInstance().setAnalyticsEventLogged(event);
    }

    /**
     * Screen views use the fixed event name z_screen_view, with the page name under
     * screen_view_page.
     */
    public void trackScreenView(String screenName) {
        Bundle screenView = new Bundle();
        screenView.putString("screen_view_page", screenName);
        screenView.putAll(this.buildUserBundle());
        this.firebaseAnalytics.logEvent("z_screen_view", screenView);
    }

    /**
     * The metric's variable becomes the event name and the value is sent as a string, for example
     * 1500 becomes "1500".
     */
    public void trackVariable(PerformanceMetric event, long value) {
        Bundle bundle = buildUserBundle();
        sendBundle(event.getCategory(), event.getVariable(), event.getLabel(), value);
    }

    /**
     * Build a small set of builder data about the current user.
     * The following parameters are included:
     * <ul>
     *     <li>age - A string categorization of the user's age</li>
     *     <li>gender - The user's self-reported gender, or "unknown"</li>
     *     <li>subscriber_status - The user's subscription status, "Sub", "NoSub", or "unknown"</li>
     *     <li>widget_installed - The user's widget installation status, "Installed" or "NotInstalled"</li>
     * </ul>
     */
    private Bundle buildUserBundle() {
        // These defaults remain when there is no session or no current user.
        String age = "unknown";
        String gender = "unknown";
        String subscriber = "unknown";
        String widgetInstalled = CyderixPreferences.getInstance().isWidgetInstalled() ? "Installed" : "NotInstalled";

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session != null) {
            // Only Boolean.TRUE gives "Sub"; false or null gives "NoSub".
            subscriber = session.getPing().getIsSubscriber() == Boolean.TRUE ? "Sub" : "NoSub";
            User user = session != null ? session.getCurrentUser() : null;
            if (user != null) {
                if (user.getGender() != null) {
                    gender = user.getGender().stringValue();
                }
                // A missing age maps to -1 so that it lands in "unknown". Otherwise 17 gives
                // "0-17", 30 gives "25-34" and 50 gives "44+".
                int age_int = user.getAge() != null ? user.getAge() : -1;
                if (age_int == -1) {
                    age = "unknown";
                } else if(age_int < 18) {
                    age = "0-17";
                } else if (age_int < 25) {
                    age = "18-24";
                } else if (age_int < 35) {
                    age = "25-34";
                } else if (age_int < 45) {
                    age = "35-44";
                } else {
                    age = "44+";
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("age", age);
        bundle.putString("gender", gender);
        bundle.putString("subscriber_status", subscriber);
        bundle.putString("widget_installed", widgetInstalled);
        return bundle;
    }
}
