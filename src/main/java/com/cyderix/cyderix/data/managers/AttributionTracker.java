/*
 * Reports installs, registrations and purchase-funnel events to several attribution libraries:
 * Tune, Kochava, Facebook app events and AdWords conversion tracking. initialize must run first.
 * It sets up the libraries once per instance, starts a background fetch of the Google advertising
 * id and reports the install once, recorded by a preference flag. onLogin then reports a fresh
 * registration once, and the purchase, checkout and add-to-cart methods each send a one-item event
 * to three libraries. Tune results come back through the listener callbacks, which log them and
 * forward them to the analytics tracker. addTrackingParams copies the stored advertising id into
 * request parameters.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.enums.user.Gender;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.kochava.base.Tracker;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;
import com.tune.TuneListener;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.objects.builders.TuneResponseHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class AttributionTracker implements TuneListener {

    /**
     * Set on the first initialize call; it blocks repeat initialization, and onLogin does nothing
     * until it is set.
     */
    private boolean initialized = false;

    /**
     * Created in initializeTune; the event methods and the advertising id fetch all report through
     * it.
     */
    private Tune tune;


    public void initialize(ZActivity zActivity) {

        if(initialized) {
            return;
        } else {
            // The flag is set before any setup runs, so later calls return at once even if setup
            // throws.
            initialized = true;
        }

        initializeTune(zActivity);
        Tracker.configure(new Tracker.Configuration(zActivity.getApplicationContext())
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                .setLogLevel(3));
        initializeFacebook(zActivity);

        boolean hasInstalled = CyderixPreferences.getInstance().hasOffersRegisteredInstall();
        // The fetch runs on the first initialize whether or not the install was reported; the flag
        // only decides whether it also measures a session.
        startAdvertisingIdFetch(hasInstalled);

        // Devices whose install is already recorded stop here, so the install reports below go out
        // only while the preference flag is unset.
        if (hasInstalled) {
            return;
        }

        AdWordsConversionReporter.reportWithConversionId(zActivity.getApplicationContext(),
                "YOUR_ADWORDS_CONVERSION_ID", "YOUR_ADWORDS_CONVERSION_LABEL", "0.00", true);

        Tracker.sendEvent("cleaninstall", null);

        // Written only after both install reports are issued.
        CyderixPreferences.getInstance().setOffersRegisteredInstall();
    }


    public void onLogin() {
        if (!initialized) {
            return;
        }

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        // All three conditions must hold: signup not yet reported, the user config marks a recent
        // registration, and the install already reported. As a result, a registration is never
        // reported before its install.
        if (!CyderixPreferences.getInstance().hasOffersRegisteredSignup()
                && session.getUserConfig().hasRecentlyRegistered()
                && CyderixPreferences.getInstance().hasOffersRegisteredInstall()) {
            // Tune gets the user id before trackRegistration so that its registration events carry
            // it.
            tune.setUserId(session.getUserGuid());
            trackRegistration(session);

            Bundle parameters = new Bundle();
            parameters.putString("fb_description", session.getUserGuid());
            AppEventsLogger.newLogger(CyderixApplication.getInstance(),
                    NetworkSettings.getInstance().getPlatformTarget().getFacebookAppId())
                    .logEvent("fb_mobile_complete_registration", parameters);
            // Set right away rather than after the user fetch in trackRegistration completes, so a
            // second login does not report again.
            CyderixPreferences.getInstance().setOffersRegisteredSignup();
        }
    }


    private void initializeTune(ZActivity zActivity) {
        tune = Tune.init(CyderixApplication.getInstance(), "YOUR_TUNE_ADVERTISER_ID", "YOUR_TUNE_CONVERSION_KEY");
        // Registers this class for the Tune request and result callbacks below.
        tune.setListener(this);
    }

    private void initializeFacebook(ZActivity zActivity) {
        AppEventsLogger.activateApp(zActivity, NetworkSettings.getInstance().getPlatformTarget().getFacebookAppId());
    }

    private void trackRegistration(final SessionManager session) {

        // The user is fetched first because the age and gender that pick the bracket event come
        // from the loaded user.
        session.getUserCache().fetchUser(session.getUserGuid())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        onUserLoaded((User) o);
                    }

                    public void onUserLoaded(User user) {

                        // Both libraries get the registered event before any bracket event; a user
                        // whose gender is neither MALE nor FEMALE gets no bracket event.
                        tune.measureEvent("registered");

                        Tracker.sendEvent("registered", session.getUserGuid());

                        // All branches read the fetched user's age; the four branches split by
                        // gender and by age below or at least 30.
                        if (user.getAge() < 30 && user.getGender() == Gender.MALE) {
                            tune.measureEvent("OffTargetRegM");
                        } else if (user.getAge() >= 30 && user.getGender() == Gender.MALE) {
                            tune.measureEvent("OnTargetRegM");
                        } else if (user.getAge() < 30 && user.getGender() == Gender.FEMALE) {
                            tune.measureEvent("OffTargetRegF");
                        } else if (user.getAge() >= 30 && user.getGender() == Gender.FEMALE) {
                            tune.measureEvent("OnTargetRegF");
                        }
                    }
                });
    }

    private void startAdvertisingIdFetch(final boolean isInstalled) {
        // A separate thread is used because AdvertisingIdClient.getAdvertisingIdInfo blocks and
        // must not be called on the main thread.
        new Thread(() -> fetchAdvertisingId(isInstalled)).start();
    }

    private void fetchAdvertisingId(final boolean isInstalled) {
        AdvertisingIdClient.Info advertisingIdInfo = null;
        // Any exception leaves the info null, which falls through to the Android id branch.
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(CyderixApplication.getInstance());
        } catch (Exception ignored) {
        }

        if ((advertisingIdInfo != null) && (advertisingIdInfo.getId() != null)) {
            tune.setGoogleAdvertisingId(advertisingIdInfo.getId(), advertisingIdInfo.isLimitAdTrackingEnabled());

            // Stored so that addTrackingParams and the Tune callbacks can read the id later.
            CyderixPreferences.getInstance().setGoogleAdId(advertisingIdInfo.getId());
            CyderixPreferences.getInstance().setGoogleLimitAdTracking(advertisingIdInfo.isLimitAdTrackingEnabled());
        } else {
            // Without an advertising id, Tune gets the device's Android id instead, and the stored
            // ad id is left as it was.
            String androidId = Settings.Secure
                    .getString(CyderixApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            tune.setAndroidId(androidId);
        }

        // only measure the session here when the install was not registered yet
        if (!isInstalled) {
            tune.measureSessionInternal();
        }
    }

    /**
     * Sends one purchase of quantity 1 at 1.0 USD to Facebook, Tune and Kochava, tagged with the
     * user's guid; nothing is sent without a user session.
     */
    public void trackPurchase() {

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", "TS1Q2");
        parameters.putString("fb_currency", "USD");
        parameters.putString("fb_description", session.getUserGuid());
        AppEventsLogger.newLogger(CyderixApplication.getInstance(),
                NetworkSettings.getInstance().getPlatformTarget().getFacebookAppId())
                .logEvent("fb_mobile_purchase", 1.0, parameters);

        // A fresh reference id on each call keeps repeated purchases distinct in Tune.
        String refId = buildAdvertiserRefId(session);
        List<TuneEventItem> items = new ArrayList<TuneEventItem>();
        items.add(new TuneEventItem("TS1Q2")
                .withQuantity(1)
                .withUnitPrice(1.0)
                .withRevenue(1.0));
        TuneEvent purchase = new TuneEvent("purchase")
                .withEventItems(items)
                .withRevenue(1.0)
                .withCurrencyCode("USD")
                .withAdvertiserRefId(refId);
        tune.measureEvent(purchase);

        Tracker.sendEvent(new Tracker.Event("purchase")
                .setQuantity(1.0)
                .setPrice(1.0)
                .setCurrency("USD")
                .setUserId(session.getUserGuid()));
    }

    /**
     * Follows the same three-library pattern as trackPurchase, under the checkout event names.
     */
    public void trackCheckout() {

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", " TC1R4");
        parameters.putString("fb_currency", "USD");
        parameters.putString("fb_description", session.getUserGuid());
        AppEventsLogger.newLogger(CyderixApplication.getInstance(),
                NetworkSettings.getInstance().getPlatformTarget().getFacebookAppId())
                .logEvent("fb_mobile_initiated_checkout", 1.0, parameters);

        String refId = buildAdvertiserRefId(session);
        List<TuneEventItem> items = new ArrayList<TuneEventItem>();
        items.add(new TuneEventItem("TC1R4")
                .withQuantity(1)
                .withUnitPrice(1.0)
                .withRevenue(1.0));
        TuneEvent purchase = new TuneEvent("checkout")
                .withEventItems(items)
                .withRevenue(1.0)
                .withCurrencyCode("USD")
                .withAdvertiserRefId(refId);
        tune.measureEvent(purchase);

        Tracker.sendEvent(new Tracker.Event("checkout")
                .setQuantity(1.0)
                .setPrice(1.0)
                .setCurrency("USD")
                .setUserId(session.getUserGuid()));
    }

    /**
     * Follows the same pattern for add-to-cart, except that the Facebook event carries no currency
     * parameter.
     */
    public void trackAddToCart() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", "TSV14R");
        parameters.putString("fb_description", session.getUserGuid());
        AppEventsLogger.newLogger(CyderixApplication.getInstance(),
                NetworkSettings.getInstance().getPlatformTarget().getFacebookAppId())
                .logEvent("fb_mobile_add_to_cart", 1.0, parameters);

        String refId = buildAdvertiserRefId(session);
        List<TuneEventItem> items = new ArrayList<TuneEventItem>();
        items.add(new TuneEventItem("TSV14R")
                .withQuantity(1)
                .withUnitPrice(1.0)
                .withRevenue(1.0));
        TuneEvent purchase = new TuneEvent("AddedToCart")
                .withEventItems(items)
                .withRevenue(1.0)
                .withCurrencyCode("USD")
                .withAdvertiserRefId(refId);
        tune.measureEvent(purchase);

        Tracker.sendEvent(new Tracker.Event("AddedToCart")
                .setQuantity(1.0)
                .setPrice(1.0)
                .setCurrency("USD")
                .setUserId(session.getUserGuid()));
    }

    /**
     * Joins the guid, the current epoch milliseconds and a random UUID with underscores; for
     * example, guid abc at 1234 ms gives abc_1234_ followed by the UUID.
     */
    private String buildAdvertiserRefId(SessionManager session) {
        return String.format("%s_%s_%s", session.getUserGuid(), Long.toString(System.currentTimeMillis()),
                UUID.randomUUID().toString());
    }

    @Override
    public void enqueuedActionWithRefId(String arg0) {

    }

    /**
     * Logs each request Tune queues, with its URL and post data.
     */
    @Override
    public void enqueuedRequest(String urlString, JSONObject postData) {

        Logger.log(LogLevel.INFO, "TUNE.enqueueRequest -> URL: " + urlString +
                " /n Data: " + postData.toString());
    }

    /**
     * On success, logs the response and records a Tune success analytics event tagged with the
     * stored Google advertising id.
     */
    @Override
    public void didSucceedWithData(JSONObject response) {

        Logger.log(LogLevel.INFO, "TUNE.success -> ResponseData: " + response.toString());

        TuneResponseHiveEventDataBuilder hiveEventDataBuilder = new TuneResponseHiveEventDataBuilder();
        hiveEventDataBuilder.setUniqueId(CyderixPreferences.getInstance().getGoogleAdId());
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.TuneRequestSuccessful, hiveEventDataBuilder);
    }

    /**
     * Works like didSucceedWithData, but also attaches the error JSON text to the analytics event.
     */
    @Override
    public void didFailWithError(JSONObject error) {

        Logger.log(LogLevel.ERROR, "TUNE.failure -> ErrorData: " + error.toString());

        TuneResponseHiveEventDataBuilder hiveEventDataBuilder = new TuneResponseHiveEventDataBuilder();
        hiveEventDataBuilder.setUniqueId(CyderixPreferences.getInstance().getGoogleAdId());
        hiveEventDataBuilder.setTuneErrorResponse(error.toString());
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.TuneRequestFail, hiveEventDataBuilder);
    }

    /**
     * Adds parameters only when a Google advertising id is stored; otherwise params is left
     * unchanged.
     */
    public void addTrackingParams(HashMap<String, Object> params) {
        String googleAdId = CyderixPreferences.getInstance().getGoogleAdId();
        int isLat = CyderixPreferences.getInstance().isGoogleLimitAdTracking() ? 1 : 0;
        if (!TextUtils.isEmpty(googleAdId)) {
            params.put("trk", 2);
            params.put("oid", googleAdId);
            // atd is the inverse of the limit flag: limited tracking gives 0 and unlimited
            // tracking gives 1.
            params.put("atd", 1 - isLat);
        }
    }
}
