/*
 * Client for the proximity server, built on HTTPS connections that carry Basic credentials from
 * ProximityConfig and accept only the configured server host. Configuration fetches
 * (getApplications, getGeofences, getWifiNetworks, getNewAction) return freshly built objects, and
 * return null or an error count on failure. Discovery calls post form data and copy the server
 * reply into the Beacon, Fence, MonitorHandler or WifiNetwork they were given, parsing event lists
 * through loadEvents. Tracking methods queue JSON records through sendTracking, and
 * postTrackingRecords posts batches of them. Each 2xx reply sets the persisted sackEnabled flag,
 * and failures go out as local broadcasts.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
    /**
     * Shared configuration singleton, held here so getGeofences can read the batch size; static
     * settings such as URLs, keys and log level are read directly from ProximityConfig instead.
     */
    protected ProximityConfig config;

    private static String defaultText = "";
    private Context context;
    private String deviceId;
    /**
     * In-memory copy of the "swsack" value in KeyValueStore. It starts false, is loaded in the
     * constructor, and is switched on by any 2xx reply; postTrackingRecords reads it when deciding
     * how to treat a 401.
     */
    private boolean sackEnabled = false;

    /**
     * Captures the context for later broadcasts and store lookups, resolves the install id once so
     * every request sends the same device_id, and restores the persisted sackEnabled flag.
     */
    public ApiRequest(Context context) {
        super();
        this.context = context;
        this.deviceId = InstallId.getInstallId(context);
        this.config = ProximityConfig.getInstance();
        try {
            // A missing key gives a null string, which Boolean.parseBoolean turns into false, so a
            // fresh install starts disabled; any store failure also falls back to false.
            this.sackEnabled = Boolean.parseBoolean((String) new KeyValueStore(context).get("swsack"));
        }
        catch(Exception ex) {
            this.sackEnabled = false;
        }
    }

    /**
     * Reports whether the "gps" provider is enabled as "1" or "0". It does not check permissions
     * or whether a fix is available.
     */
    private String gpsStatus(LocationManager locationManager) {
        if(locationManager.isProviderEnabled("gps")) {
            return "1";
        }
        return "0";
    }

    /**
     * Encodes the mobile-data state for the app-start record: "2" when connected or connecting,
     * "1" when disconnected or disconnecting, and "0" otherwise. Below API 18 it always reports
     * "0". API 18 to 20 use the legacy getNetworkInfo(0) lookup, and API 21 and later search all
     * networks for one of the mobile type.
     */
    private String wideAreaStatus(ConnectivityManager connectivityManager) {
        NetworkInfo networkInfo;
        // Type 0 is ConnectivityManager.TYPE_MOBILE, so this branch asks the legacy API directly
        // for the mobile network on the versions that still support it.
        if(Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 21) {
            networkInfo = connectivityManager.getNetworkInfo(0);
        }
        else {
            if(Build.VERSION.SDK_INT < 21) {
                return "0";
            }
            networkInfo = this.findMobileNetwork(connectivityManager);
        }

        // A null result or a network whose type is not mobile falls through to "0", as do the
        // SUSPENDED and UNKNOWN states.
        if(networkInfo != null && networkInfo.getType() == 0) {
            switch(networkInfo.getState()) {
                case CONNECTED:
                case CONNECTING: {
                    return "2";
                }
                case DISCONNECTED:
                case DISCONNECTING: {
                    return "1";
                }
                case SUSPENDED:
                case UNKNOWN: {
                    return "0";
                }
                default: {
                    break;
                }
            }
        }

        return "0";
    }

    /**
     * Three-level Wi-Fi state: "0" when the radio is off, "2" when the active network is Wi-Fi,
     * and "1" when Wi-Fi is on but not the active connection. The radio check runs first, so a
     * disabled radio never reports "2".
     */
    private String wifiStatus(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        if(!wifiManager.isWifiEnabled()) {
            return "0";
        }
        if(this.isWifiConnected(connectivityManager)) {
            return "2";
        }
        return "1";
    }

    /**
     * Prepares an authenticated GET with 10-second connect and read timeouts. It does not connect:
     * the request goes out when the caller first asks for the response code.
     */
    private HttpsURLConnection openGetConnection(RemoteResource remoteResource) throws IOException,
            KeyManagementException, NoSuchAlgorithmException {
        HttpsURLConnection conn = (HttpsURLConnection) remoteResource.openConnection();
        if(ProximityConfig.loggingEnabled) {
            if(ProximityConfig.logLevel >= 2) {
                Log.d("ProximitySDK", "HttpGet: " + remoteResource.getUrlString());
            }
        }

        conn.setRequestMethod("GET");
        conn.setRequestProperty("User-Agent", "Mozilla/5.0");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // Initialising with three nulls uses the platform's default key managers, trust managers
        // and random source; only the protocol family is chosen here.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
        conn.setHostnameVerifier(this.createHostnameVerifier());
        // Basic authentication token built from apiKey and apiSecret. NO_WRAP keeps the Base64
        // text on one line, because a line break inside a header value would corrupt the header.
        String auth = ProximityConfig.apiKey + ":" + ProximityConfig.apiSecret;
        String encoded = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
        conn.setRequestProperty("Authorization", "Basic " + encoded);
        return conn;
    }

    /**
     * Sends the params as a UTF-8 url-encoded body on a POST connection, so the connection must
     * have doOutput set, as openPostConnection does. buildQuery empties the map while encoding it,
     * so callers cannot reuse params afterwards.
     */
    private void writeForm(HttpsURLConnection connection, HashMap<String, String> params) throws
            IOException {
        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(this.buildQuery(params));
        writer.flush();
        writer.close();
        os.close();
    }

    /**
     * Rebuilds one event list of a region from a JSON array. Each entry becomes an OfferEvent with
     * defaults for missing fields: description "", interval 0, priority 1, title "". Sub-objects
     * are handed to the parse helpers. An event is attached to the region only inside parseAction,
     * and only when its action has both a type and a values array.
     */
    private void loadEvents(JSONArray eventsArray, Region parent, EventType eventType) throws
            JSONException {
        // Clearing first makes a repeat discovery replace the events of this type instead of
        // appending duplicates.
        parent.resetEvents(eventType);
        int size = eventsArray.length();
        for(int item = 0; item < size; ++item) {
            JSONObject event = eventsArray.getJSONObject(item);
            int eventId = -1;
            if(event.has("id")) {
                eventId = event.getInt("id");
            }

            // Entries with no id, or a negative id, are skipped, so an id of -1 never reaches
            // OfferEvent.
            if(eventId < 0) {
                continue;
            }

            OfferEvent offerEvent = new OfferEvent(eventId);
            String eventDescription = "";
            if(event.has("description")) {
                eventDescription = event.getString("description");
            }

            offerEvent.setDescription(eventDescription);
            int dateCheckerForOffer = 0;
            if(event.has("offer_interval")) {
                dateCheckerForOffer = event.getInt("offer_interval");
            }

            offerEvent.setIntervalMinutes(dateCheckerForOffer);
            int weight = 1;
            if(event.has("weighting")) {
                weight = event.getInt("weighting");
            }

            offerEvent.setPriority(weight);
            String title = "";
            if(event.has("title")) {
                title = event.getString("title");
            }

            offerEvent.setTitle(title);
            // The helpers must run before putVariables, because putVariables deletes these same
            // keys from the JSON object and the helpers read them.
            if(event.has("conditions")) {
                this.parseConditions(event, offerEvent);
            }

            if(event.has("notification")) {
                this.parseNotification(event, offerEvent);
            }

            if(event.has("action")) {
                this.parseAction(event, offerEvent, parent, eventType);
            }

            if(event.has("schedule")) {
                this.parseSchedule(event, offerEvent);
            }

            if(event.has("delay")) {
                this.parseDelay(event, offerEvent);
            }

            // Whatever keys remain after the known ones are removed become free-form variables on
            // the event.
            this.putVariables(event, offerEvent);
        }
    }

    /**
     * Adds position fields to a tracking record as strings. A null location falls back to
     * getLocation(), and if none is available latitude, longitude and accuracy are written as "0".
     * Bearing, velocity and altitude appear only when the fix reports them, so the server must
     * accept records without them.
     */
    private void putLocation(JSONObject jsonPayload, Location location) throws JSONException {
        if(location == null) {
            location = this.getLocation();
        }

        if(location != null) {
            jsonPayload.put("latitude", Double.valueOf(location.getLatitude()).toString());
            jsonPayload.put("longitude", Double.valueOf(location.getLongitude()).toString());
            String lat = "0";
            // Accuracy is always written, as "0" when the fix has none. For example, a fix with
            // accuracy 12.5 is written as "12.5".
            if(location.hasAccuracy()) {
                lat = Float.valueOf(location.getAccuracy()).toString();
            }

            jsonPayload.put("accuracy", lat);
            if(location.hasBearing()) {
                jsonPayload.put("bearing", Float.valueOf(location.getBearing()).toString());
            }

            if(location.hasSpeed()) {
                jsonPayload.put("velocity", Float.valueOf(location.getSpeed()).toString());
            }

            if(location.hasAltitude()) {
                jsonPayload.put("altitude", Double.valueOf(location.getAltitude()).toString());
            }
        }
        else {
            // Reached only when neither the caller nor the LocationProvider supplied a fix.
            jsonPayload.put("latitude", "0");
            jsonPayload.put("longitude", "0");
            jsonPayload.put("accuracy", "0");
        }
    }

    /**
     * Changes the event JSON in place: the recognised keys are removed, and every remaining key is
     * copied into a string map that becomes the event's variables. For example,
     * {"id":4,"title":"T","promo":"SUMMER"} leaves only promo, giving variables {promo=SUMMER}.
     */
    private void putVariables(JSONObject source, OfferEvent event) {
        source.remove("id");
        source.remove("title");
        source.remove("description");
        source.remove("offer_interval");
        source.remove("weighting");
        source.remove("conditions");
        source.remove("notification");
        source.remove("action");
        source.remove("schedule");
        source.remove("delay");
        HashMap<String, String> variables = new HashMap<String, String>();
        Iterator<String> it = source.keys();
        while(it.hasNext()) {
            String key = it.next();
            try {
                // The cast accepts only string values. A number, boolean or nested object raises
                // ClassCastException, which is logged, and that key is left out of the variables.
                variables.put(key, (String) source.get(key));
            }
            catch(Exception ex) {
                Log.e("ProximitySDK", "addVariables: error adding property " + ex.getMessage());
            }
        }

        event.setVariables(variables);
    }

    /**
     * Builds an Action from the event's "action" object and, when a values array is present,
     * stores it on the event and adds the event to the region under the given event type. With no
     * type, nothing happens. With a type but no values, the Action is built and discarded, and the
     * event is not added.
     */
    private void parseAction(JSONObject source, OfferEvent event, Region region, EventType eventType)
            throws JSONException {
        JSONObject actionObject = source.getJSONObject("action");
        if(!actionObject.has("type")) {
            return;
        }

        Action action = new Action(actionObject.getInt("type"));
        // The values field is turned into text and parsed again, so it may arrive either as a JSON
        // array or as a string holding array text.
        if(actionObject.has("values")) {
            JSONArray actionsArray = new JSONArray(actionObject.get("values").toString());
            int itemCount = actionsArray.length();
            int cntr = 0;
            while(true) {
                if(cntr >= itemCount) {
                    break;
                }

                JSONObject att = actionsArray.getJSONObject(cntr);
                if(att.has("name") && att.has("value")) {
                    action.addNameValue(att.getString("name"), att.getString("value"));
                }

                ++cntr;
            }

            // This line attaches the parsed event to its region; without it, the event would exist
            // only locally.
            event.setAction(action);
            region.addEvent(eventType, event);
        }
    }

    /**
     * True only for the four leaving sources: BLE exit, geofence exit, Wi-Fi exit and Wi-Fi
     * disconnect. Transition and area-scan records attach a visit duration only in these cases.
     */
    private boolean isExitTrigger(EventSource eventSource) {
        return eventSource.equals(EventSource.swBleExit) || eventSource.equals(EventSource
                .swGeoFenceExit) || eventSource.equals(EventSource.swWifiExit) || eventSource
                .equals(EventSource.swWifiDisconnect);
    }

    /**
     * Returns the first network whose info reports type 0 (mobile), or null when there is none.
     * Only used on API 21 and later, where getAllNetworks exists.
     */
    private NetworkInfo findMobileNetwork(ConnectivityManager connectivityManager) {
        Network[] networks = connectivityManager.getAllNetworks();
        int count = networks.length;
        for(int index = 0; index < count; ++index) {
            NetworkInfo info = connectivityManager.getNetworkInfo(networks[index]);
            if(info != null && info.getType() == 0) {
                return info;
            }
        }

        return null;
    }

    /**
     * Readable label for a trigger, used as the prefix of the transition broadcast. Any enum value
     * not listed here gets "Unknown Trigger".
     */
    private String triggerName(EventSource eventSource) {
        switch(eventSource) {
            case swNfcTap: {
                return "NFC Tap";
            }
            case swQRScan: {
                return "QR Scan";
            }
            case swBleEnter: {
                return "BLE Enter";
            }
            case swBleHover: {
                return "BLE Hover";
            }
            case swBleDwell: {
                return "BLE Dwell";
            }
            case swBleExit: {
                return "BLE Exit";
            }
            case swGeoFenceEnter: {
                return "Geo Enter";
            }
            case swGeoFenceDwell: {
                return "Geo Dwell";
            }
            case swGeoFenceExit: {
                return "Geo Exit";
            }
            case swWifiEnter: {
                return "WiFi Enter";
            }
            case swWifiDwell: {
                return "WiFi Dwell";
            }
            case swWifiExit: {
                return "WiFi Exit";
            }
            case swWifiConnect: {
                return "WiFi Connect";
            }
            case swWifiDisconnect: {
                return "WiFi Disconnect";
            }
        }

        return "Unknown Trigger";
    }

    /**
     * Reads the whole stream as text using the platform default charset, with a newline after
     * every line, including the last. A read error is only printed, so the caller gets whatever
     * text was read before it; the stream is closed in every case.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while((line = reader.readLine()) != null) {
                // readLine removes line endings, so re-appending "\n" keeps multi-line JSON
                // parseable while normalising CRLF to LF.
                sb.append(line).append("\n");
            }
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                is.close();
            }
            catch(IOException ex) {
                ex.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Same setup as openGetConnection but for POST. Input and output are enabled so that writeForm
     * can send a body and the caller can read the reply.
     */
    private HttpsURLConnection openPostConnection(RemoteResource remoteResource) throws
            IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpsURLConnection conn = (HttpsURLConnection) remoteResource.openConnection();
        if(ProximityConfig.loggingEnabled) {
            if(ProximityConfig.logLevel >= 2) {
                Log.d("ProximitySDK", "HttpPost: " + remoteResource.getUrlString());
            }
        }

        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-Agent", "Mozilla/5.0");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
        conn.setHostnameVerifier(this.createHostnameVerifier());
        // setDoOutput must come before writeForm calls getOutputStream, otherwise the connection
        // refuses to provide an output stream.
        conn.setDoInput(true);
        conn.setDoOutput(true);
        String auth = ProximityConfig.apiKey + ":" + ProximityConfig.apiSecret;
        String encoded = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
        conn.setRequestProperty("Authorization", "Basic " + encoded);
        return conn;
    }

    /**
     * Builds the event's Notification2 from the "notification" object, using type 0, "Default
     * Title" and "Default Text" for any missing field, so an empty object still produces a
     * displayable notification.
     */
    private void parseNotification(JSONObject source, OfferEvent event) throws JSONException {
        JSONObject notificationObject = source.getJSONObject("notification");
        int notificationType = 0;
        if(notificationObject.has("type")) {
            notificationType = notificationObject.getInt("type");
        }

        String title = "Default Title";
        if(notificationObject.has("title")) {
            title = notificationObject.getString("title");
        }

        String text = "Default Text";
        if(notificationObject.has("text")) {
            text = notificationObject.getString("text");
        }

        event.setNotification(new Notification2(notificationType, title, text));
    }

    /**
     * GET without an Authorization header, used by getNewAction to follow URLs supplied by the
     * server. It still goes through the same host check, so only URLs on
     * ProximityConfig.serverHost can connect.
     */
    private HttpsURLConnection openPlainGet(RemoteResource remoteResource) throws IOException,
            KeyManagementException, NoSuchAlgorithmException {
        HttpsURLConnection conn = (HttpsURLConnection) remoteResource.openConnection();
        if(ProximityConfig.loggingEnabled) {
            if(ProximityConfig.logLevel >= 2) {
                Log.d("ProximitySDK", "HttpGet: " + remoteResource.getUrlString());
            }
        }

        conn.setRequestMethod("GET");
        conn.setRequestProperty("User-Agent", "Mozilla/5.0");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
        conn.setHostnameVerifier(this.createHostnameVerifier());
        return conn;
    }

    /**
     * Turns each entry of the "conditions" array into a Condition2 and adds it to the event in
     * array order. Missing fields default to name "", type -1, operator -1, target "", weight 1
     * and not required.
     */
    private void parseConditions(JSONObject source, OfferEvent event) throws JSONException {
        JSONArray conditionsArray = new JSONArray(source.get("conditions").toString());
        int itemCount = conditionsArray.length();
        for(int cntr = 0; cntr < itemCount; ++cntr) {
            JSONObject conditionObject = conditionsArray.getJSONObject(cntr);
            String conditionName = "";
            if(conditionObject.has("name")) {
                conditionName = conditionObject.getString("name");
            }

            int conditionType = -1;
            if(conditionObject.has("type")) {
                conditionType = conditionObject.getInt("type");
            }

            int operator = -1;
            if(conditionObject.has("operator")) {
                operator = conditionObject.getInt("operator");
            }

            String conditionTarget = "";
            if(conditionObject.has("target")) {
                conditionTarget = conditionObject.getString("target");
            }

            int required = -1;
            if(conditionObject.has("required")) {
                required = conditionObject.getInt("required");
            }

            int condWeight = 1;
            if(conditionObject.has("weighting")) {
                condWeight = conditionObject.getInt("weighting");
            }

            // Only a positive "required" value makes the condition mandatory, so 0, -1 and an
            // absent field all give false; for example {"required":2} gives true.
            Condition2 cond = new Condition2(conditionName, conditionType, operator,
                    conditionTarget, condWeight, required > 0);
            event.addCondition(cond);
        }
    }

    /**
     * True only when the active network is Wi-Fi (type 1) and connected or connecting. Another
     * Wi-Fi network that is not the active one does not count.
     */
    private boolean isWifiConnected(ConnectivityManager connectivityManager) {
        boolean retVal = false;
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if(netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.getType() == 1) {
            retVal = true;
        }

        return retVal;
    }

    /**
     * Adds a "current" object listing what the device is in right now: "g" for fence ids, "b" for
     * beacon ids and "w" for Wi-Fi ids. Each key is added only when its list is non-empty.
     */
    private void putCurrentState(JSONObject output) throws JSONException {
        JSONObject cluster = new JSONObject();
        // Each list is fetched twice, once for the emptiness check and once to store, so the
        // stored value comes from a second call to the singleton.
        if(FenceList.getInstance(this.context).getActiveFenceIdsJson().length() > 0) {
            cluster.put("g", FenceList.getInstance(this.context).getActiveFenceIdsJson());
        }

        if(BeaconList.getInstance(this.context).getActiveBeaconIdsJson().length() > 0) {
            cluster.put("b", BeaconList.getInstance(this.context).getActiveBeaconIdsJson());
        }

        if(WifiNetworkStore.getShared(this.context).getEligibleIdsJson().length() > 0) {
            cluster.put("w", WifiNetworkStore.getShared(this.context).getEligibleIdsJson());
        }

        // "current" is always added, as {} when nothing is active, so the record shape is the same
        // in every case.
        output.put("current", cluster);
    }

    /**
     * Passes the raw schedule array to a ScheduleChecker attached to the event. getJSONArray
     * throws if "schedule" is not an array, and the exception ends the whole loadEvents call.
     */
    private void parseSchedule(JSONObject source, OfferEvent event) throws JSONException {
        JSONArray scheduleArray = source.getJSONArray("schedule");
        ScheduleChecker checker = new ScheduleChecker();
        checker.setSchedule(scheduleArray);
        event.setSchedule(checker);
    }

    /**
     * Copies all attributes from the TrackingAttributes singleton into an "extra_data" object on
     * the record. A JSON failure is logged and the record is returned without that object, so
     * tracking still goes ahead.
     */
    private JSONObject addTrackingAttributes(JSONObject jsonPayload) {
        try {
            HashMap<String, String> attrs = TrackingAttributes.getInstance(this.context).getAttributes();
            JSONObject extras = new JSONObject();
            for(Map.Entry<String, String> entry : attrs.entrySet()) {
                extras.put(entry.getKey(), entry.getValue());
            }

            jsonPayload.put("extra_data", extras);
        }
        catch(JSONException ex) {
            Log.e("ProximitySDK", "addTrackingAttributes failed = " + ex.getMessage());
        }

        return jsonPayload;
    }

    /**
     * Sets delay data on the event only when "minutes" is present; without it, schedule and drop
     * flag are ignored as well, so the event has no delay.
     */
    private void parseDelay(JSONObject eventObject, OfferEvent event) throws JSONException {
        JSONObject delayObject = eventObject.getJSONObject("delay");
        if(!delayObject.has("minutes")) {
            return;
        }

        event.setDelayMinutes(delayObject.getLong("minutes"));
        if(delayObject.has("schedule")) {
            event.setDelaySchedule(delayObject.getString("schedule"));
        }

        if(delayObject.has("drop_if_not_in_schedule")) {
            event.setDropIfNotInScheduleFlag(delayObject.getBoolean("drop_if_not_in_schedule"));
        }
    }

    /**
     * Hostname check used by every connection opened in this class. It requires an exact,
     * case-sensitive match with ProximityConfig.serverHost and a valid session, so a URL on any
     * other host fails during the TLS handshake.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // When the host differs, the session is never checked and the result is false at
                // once.
                boolean valid = hostname.equals(ProximityConfig.serverHost) ? session.isValid() : false;
                // The certificate must also match the requested host.
                return valid && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * Fetches an Action from a server-supplied URL, with no credentials, reading the same
     * action/type/values layout that parseAction reads. It returns null when the reply has no
     * action or no type, when the status falls outside the accepted range, or when any exception
     * occurs. Exceptions are also broadcast.
     */
    public Action getNewAction(String url) {
        Action retVal = null;
        HttpsURLConnection connection = null;
        JSONObject actionObject;
        try {
            connection = this.openPlainGet(this.newServerRequest(url));
            int responseCode = connection.getResponseCode();
            // The accepted range is 200 to 499, wider than the 2xx used by every other request
            // here.
            if(responseCode >= 200 && responseCode < 500) {
                actionObject = this.readJsonObject(connection.getInputStream());
                if(!actionObject.has("action")) {
                    Log.e("ProximitySDK", "getNewAction response has no action element");
                    return retVal;
                }

                JSONObject actionData = actionObject.getJSONObject("action");
                if(!actionData.has("type")) {
                    Log.e("ProximitySDK", "getNewAction response has no type element");
                    return retVal;
                }

                retVal = new Action(actionData.getInt("type"));
                if(actionData.has("values")) {
                    JSONArray actionsArray = new JSONArray(actionData.get("values").toString());
                    int itemCount = actionsArray.length();
                    int cntr = 0;
                    while(true) {
                        if(cntr >= itemCount) {
                            break;
                        }

                        JSONObject att = actionsArray.getJSONObject(cntr);
                        if(att.has("name") && att.has("value")) {
                            retVal.addNameValue(att.getString("name"), att.getString("value"));
                        }

                        ++cntr;
                    }
                }
            }
            else {
                Log.e("ProximitySDK", "getNewAction responseCode = " + responseCode);
            }
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "getNewAction error = " + ex.getMessage());
            this.broadcastError(ex);
            retVal = null;
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        return retVal;
    }

    /**
     * Downloads the application configuration. The ScanData count holds the HTTP status, or 500
     * after an exception. Names hold the scan uuids and rows hold the client overrides. A server
     * event_map, if present, is stored in EventMapStore as a side effect.
     */
    public ScanData getApplications() {
        ScanData retval = new ScanData();
        HttpsURLConnection connection = null;
        try {
            String lat = "0.0";
            String lng = "0.0";
            Location location = this.getLocation();
            if(location != null) {
                lat = Double.valueOf(location.getLatitude()).toString();
                lng = Double.valueOf(location.getLongitude()).toString();
            }

            // The parameters are appended to the URL without URL encoding; latitude and longitude
            // default to "0.0" when there is no fix.
            RemoteResource request = this.newServerRequest(ProximityConfig.managerApiUrl +
                    "server/manager/index.php?route=api/v2/applications/" + ProximityConfig.appId +
                    "&device_id=" + this.deviceId + "&lat=" + lat + "&lng=" + lng + "&package_name=" +
                    ProximityConfig.deviceId);
            connection = this.openGetConnection(request);
            int responseCode = connection.getResponseCode();
            // Callers read the HTTP status through the count, so a 2xx with a bad body status
            // still looks like success at this level.
            retval.setCount(responseCode);
            if(responseCode >= 200 && responseCode < 300) {
                // The flag is set on any 2xx before the body is parsed, so a malformed body still
                // counts as server contact.
                this.setSackEnabled(true);
                JSONObject configuration = this.readJsonObject(connection.getInputStream());
                // getString converts a numeric status to text, so both "status":200 and
                // "status":"200" pass.
                if(configuration.has("status") && configuration.getString("status").equals("200")) {
                    if(configuration.has("uuids")) {
                        retval.setNames(this.parseUuids(configuration));
                    }

                    if(configuration.has("client_overrides")) {
                        retval.setRows(this.parseClientOverrides(configuration));
                    }

                    if(configuration.has("event_map")) {
                        EventMapStore.getInstance(this.context).setEventMap(this.context,
                                configuration.getJSONObject("event_map"));
                    }
                }
                else if(ProximityConfig.loggingEnabled) {
                    Log.e("ProximitySDK", "getApplications returned a bad status: " +
                            configuration.getString("status"));
                }
            }
            else {
                Log.e("ProximitySDK", "getApplications responseCode = " + responseCode);
            }
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "getApplications error = " + ex.getMessage());
            this.broadcastError(ex);
            retval.setCount(500);
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        return retval;
    }

    /**
     * Posts the beacon's identity and current location, then copies the server's description onto
     * the same Beacon. It returns that Beacon in every case, disabled, with lastAction 1 only if
     * the reply contained an id. Server values replace local ones; unrecognised keys are stored as
     * string properties.
     */
    public Beacon beaconDiscovery(Beacon b) {
        HttpsURLConnection connection = null;
        try {
            RemoteResource request = this.newServerRequest(ProximityConfig.managerApiUrl +
                    "server/manager/index.php?route=api/v2/beacon_discovery");
            Location location = this.getLocation();
            HashMap<String, String> params = new HashMap<String, String>();
            if(location != null) {
                params.put("longitude", Double.valueOf(location.getLongitude()).toString());
                params.put("latitude", Double.valueOf(location.getLatitude()).toString());
                params.put("accuracy", Float.valueOf(location.getAccuracy()).toString());
                if(location.hasBearing()) {
                    params.put("bearing", Float.valueOf(location.getBearing()).toString());
                }

                if(location.hasSpeed()) {
                    params.put("velocity", Float.valueOf(location.getSpeed()).toString());
                }

                if(location.hasAltitude()) {
                    params.put("altitude", Double.valueOf(location.getAltitude()).toString());
                }
            }

            String language = Locale.getDefault().toString();
            String beaconName = "";
            if(b.getName() != null) {
                beaconName = b.getName();
            }

            // The beacon identity sent to the server: uuid, major and minor, together with the
            // local name, first-seen time and calibrated 1-meter RSSI.
            params.put("uuid", b.getUuid());
            params.put("major", String.valueOf(b.getMajor()));
            params.put("minor", String.valueOf(b.getMinor()));
            params.put("name", beaconName);
            params.put("device_id", this.deviceId);
            params.put("discovered", String.valueOf(b.getCreationTime()));
            params.put("rssi_1m", String.valueOf(b.getRssi_1m()));
            params.put("locale", language);
            params.put("app_id", ProximityConfig.appId);
            params.put("package_name", ProximityConfig.deviceId);
            connection = this.openPostConnection(request);
            this.writeForm(connection, params);
            int responseCode = connection.getResponseCode();
            // A status outside 2xx is only logged; the beacon keeps its earlier lastAction but is
            // still disabled at the end.
            if(responseCode < 200 || responseCode >= 300) {
                Log.e("ProximitySDK", "beaconDiscovery reponseEntity is null");
            }
            else {
                this.setSackEnabled(true);
                JSONObject beaconData = this.readJsonObject(connection.getInputStream());
                // Resetting to 0 first means any 2xx reply without a beacon id leaves the beacon
                // marked as not found.
                b.setLastAction(0);
                if(beaconData.has("status")) {
                    switch(beaconData.getInt("status")) {
                        case 200: {
                            if(beaconData.has("beacon")) {
                                JSONObject beaconObject = beaconData.getJSONObject("beacon");
                                Iterator<String> it = beaconObject.keys();
                                while(it.hasNext()) {
                                    String key = it.next();
                                    // Each continue moves on to the next key; only keys that match
                                    // no case reach addProperty. beacon_name is skipped entirely,
                                    // and major, minor and uuid are compared for logging but never
                                    // overwrite the local values.
                                    switch(key) {
                                        case "major": {
                                            if(beaconObject.getInt("major") != b.getMajor() &&
                                                    ProximityConfig.loggingEnabled) {
                                                Log.i("ProximitySDK", " major numbers do not match " +
                                                        "for beacon " + b.getId());
                                            }

                                            continue;
                                        }
                                        case "id": {
                                            b.setId(beaconObject.getInt("id"));
                                            b.setLastAction(1);
                                            continue;
                                        }
                                        case "minor": {
                                            if(beaconObject.getInt("minor") != b.getMinor() &&
                                                    ProximityConfig.loggingEnabled) {
                                                Log.i("ProximitySDK", " minor numbers do not match " +
                                                        "for beacon " + b.getId());
                                            }

                                            continue;
                                        }
                                        case "name": {
                                            b.setServerName(beaconObject.getString("name"));
                                            continue;
                                        }
                                        case "uuid": {
                                            if(!beaconObject.getString("uuid").equals(b.getUuid()) &&
                                                    ProximityConfig.loggingEnabled) {
                                                Log.i("ProximitySDK", " uuids do not match " +
                                                        "for beacon " + b.getId());
                                            }

                                            continue;
                                        }
                                        case "ttl_minutes": {
                                            b.setTTLMinutes(beaconObject.getString("ttl_minutes"));
                                            continue;
                                        }
                                        // Only positive values are stored, after multiplying by
                                        // 1000, so 5 becomes 5000; 0 or a negative value leaves
                                        // the current hover time unchanged.
                                        case "hover": {
                                            int hoverTime = beaconObject.getInt("hover");
                                            if(hoverTime > 0) {
                                                b.setHoverTime(hoverTime * 1000);
                                            }

                                            continue;
                                        }
                                        case "dwell": {
                                            b.setDwellTime(beaconObject.getInt("dwell"));
                                            continue;
                                        }
                                        case "rssi_1m": {
                                            b.setRssiAt1m(beaconObject.getInt("rssi_1m"));
                                            continue;
                                        }
                                        case "timezone": {
                                            b.setTimezone(beaconObject.getString("timezone"));
                                            continue;
                                        }
                                        case "latitude": {
                                            b.setLatitude(beaconObject.getDouble("latitude"));
                                            continue;
                                        }
                                        case "longitude": {
                                            b.setLongitude(beaconObject.getDouble("longitude"));
                                            continue;
                                        }
                                        case "enter_events": {
                                            this.loadEvents(new JSONArray(beaconObject.get("enter_events")
                                                    .toString()), b, EventType.ENTER_EVENT);
                                            continue;
                                        }
                                        case "hover_events": {
                                            this.loadEvents(new JSONArray(beaconObject.get("hover_events")
                                                    .toString()), b, EventType.HOVER_EVENT);
                                            continue;
                                        }
                                        case "dwell_events": {
                                            this.loadEvents(new JSONArray(beaconObject.get("dwell_events")
                                                    .toString()), b, EventType.DWELL_EVENT);
                                            continue;
                                        }
                                        case "exit_events": {
                                            this.loadEvents(new JSONArray(beaconObject.get("exit_events")
                                                    .toString()), b, EventType.EXIT_EVENT);
                                            continue;
                                        }
                                        case "beacon_name": {
                                            continue;
                                        }
                                    }

                                    // getString converts numbers and booleans to text, but it
                                    // throws for null values; such an exception ends the whole
                                    // discovery.
                                    b.addProperty(key, beaconObject.getString(key));
                                }
                            }
                            else {
                                b.setLastAction(0);
                            }

                            break;
                        }
                        case 400:
                        case 401: {
                            b.setLastAction(0);
                            break;
                        }
                        case 204: {
                            b.setLastAction(0);
                            break;
                        }
                    }
                }
            }
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "beaconDiscovery error = " + ex.getMessage());
            this.broadcastError(ex);
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        // The beacon is disabled even after a successful lookup and after errors.
        b.setEnabled(false);
        return b;
    }

    /**
     * Posts the fence id and location, and on body status 200 loads event lists, TTL and extra
     * properties into the same Fence. It returns that Fence only in that case and null otherwise.
     * Geometry fields already set by getGeofences are not overwritten here.
     */
    public Fence geofenceDiscovery(Fence f) {
        Fence retVal = null;
        HttpsURLConnection connection = null;
        try {
            RemoteResource request = this.newServerRequest(ProximityConfig.managerApiUrl +
                    "server/manager/index.php?route=api/v2/geofence_discovery");
            Location location = this.getLocation();
            HashMap<String, String> params = new HashMap<String, String>();
            if(location != null) {
                params.put("longitude", Double.valueOf(location.getLongitude()).toString());
                params.put("latitude", Double.valueOf(location.getLatitude()).toString());
                params.put("accuracy", Float.valueOf(location.getAccuracy()).toString());
                if(location.hasBearing()) {
                    params.put("bearing", Float.valueOf(location.getBearing()).toString());
                }

                if(location.hasSpeed()) {
                    params.put("velocity", Float.valueOf(location.getSpeed()).toString());
                }

                if(location.hasAltitude()) {
                    params.put("altitude", Double.valueOf(location.getAltitude()).toString());
                }
            }

            String language = Locale.getDefault().toString();
            params.put("id", String.valueOf(f.getId()));
            params.put("device_id", this.deviceId);
            params.put("locale", language);
            params.put("app_id", ProximityConfig.appId);
            params.put("package_name", ProximityConfig.deviceId);
            connection = this.openPostConnection(request);
            this.writeForm(connection, params);
            int responseCode = connection.getResponseCode();
            if(responseCode >= 200 && responseCode < 300) {
                this.setSackEnabled(true);
                JSONObject fenceData = this.readJsonObject(connection.getInputStream());
                if(fenceData.has("status")) {
                    int status = fenceData.getInt("status");
                    if(status != 200) {
                        Logger.error(this.context, "ProximitySDK", "fenceDiscovery error: " +
                                "bad status " + status);
                    }
                    else {
                        if(fenceData.has("fence")) {
                            JSONObject fenceObject = fenceData.getJSONObject("fence");
                            Iterator<String> it = fenceObject.keys();
                            while(it.hasNext()) {
                                String key = it.next();
                                // These keys describe geometry and identity that the Fence already
                                // holds, so they are skipped rather than stored again as string
                                // properties.
                                switch(key) {
                                    case "id":
                                    case "longitude":
                                    case "latitude":
                                    case "radius":
                                    case "dwell":
                                    case "name": {
                                        continue;
                                    }
                                    case "exit_events": {
                                        this.loadEvents(new JSONArray(fenceObject.get("exit_events")
                                                .toString()), f, EventType.EXIT_EVENT);
                                        continue;
                                    }
                                    case "dwell_events": {
                                        this.loadEvents(new JSONArray(fenceObject.get("dwell_events")
                                                .toString()), f, EventType.DWELL_EVENT);
                                        continue;
                                    }
                                    case "enter_events": {
                                        this.loadEvents(new JSONArray(fenceObject.get("enter_events")
                                                .toString()), f, EventType.ENTER_EVENT);
                                        continue;
                                    }
                                    case "ttl_minutes": {
                                        f.setTTLMinutes(fenceObject.getString("ttl_minutes"));
                                        continue;
                                    }
                                }

                                // Any other key, such as a custom attribute, is kept as a string
                                // property on the fence.
                                f.addProperty(key, fenceObject.getString(key));
                            }
                        }

                        // A status of 200 returns the fence even when the reply has no "fence"
                        // object.
                        retVal = f;
                    }
                }
                else {
                    Logger.error(this.context, "ProximitySDK", "fenceDiscovery error: no status element");
                }
            }
            else {
                Logger.error(this.context, "ProximitySDK", "fenceDiscovery error: responseCode = " +
                        responseCode);
            }
        }
        catch(Exception ex) {
            Logger.error(this.context, "ProximitySDK", "fenceDiscovery error = " + ex.getMessage());
            this.broadcastError(ex);
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        return retVal;
    }

    /**
     * Looks up a scanned tag by its unique characters and fills the given MonitorHandler with id,
     * TTL, action type, action attributes, enter events and other properties. The same handle is
     * always returned; the caller cannot tell success from failure by the return value.
     */
    public MonitorHandler tagDiscovery(MonitorHandler handle) {
        MonitorHandler retVal = handle;
        String code = retVal.getUnique_chars();
        // Building the request and reading the location happen outside the try block, so
        // exceptions from these steps reach the caller instead of being broadcast.
        RemoteResource request = this.newServerRequest(ProximityConfig.managerApiUrl +
                "server/manager/index.php?route=api/v2/tag_discovery");
        Location location = this.getLocation();
        HashMap<String, String> params = new HashMap<String, String>();
        if(location != null) {
            params.put("longitude", Double.valueOf(location.getLongitude()).toString());
            params.put("latitude", Double.valueOf(location.getLatitude()).toString());
            params.put("accuracy", Float.valueOf(location.getAccuracy()).toString());
            if(location.hasBearing()) {
                params.put("bearing", Float.valueOf(location.getBearing()).toString());
            }

            if(location.hasSpeed()) {
                params.put("velocity", Float.valueOf(location.getSpeed()).toString());
            }

            if(location.hasAltitude()) {
                params.put("altitude", Double.valueOf(location.getAltitude()).toString());
            }
        }

        params.put("type", "1");
        params.put("code", code);
        params.put("locale", Locale.getDefault().toString());
        params.put("deviceid", this.deviceId);
        params.put("app_id", ProximityConfig.appId);
        params.put("package_name", ProximityConfig.deviceId);
        HttpsURLConnection connection = null;
        try {
            connection = this.openPostConnection(request);
            this.writeForm(connection, params);
            int responseCode = connection.getResponseCode();
            if(responseCode >= 200 && responseCode < 300) {
                this.setSackEnabled(true);
                JSONObject tagData = this.readJsonObject(connection.getInputStream());
                if(tagData.has("status")) {
                    // Statuses other than 200 and 204 leave the handle as it was.
                    switch(tagData.getInt("status")) {
                        case 200: {
                            if(tagData.has("tag")) {
                                JSONObject tagItem = tagData.getJSONObject("tag");
                                Iterator<String> it = tagItem.keys();
                                while(it.hasNext()) {
                                    String key = it.next();
                                    switch(key) {
                                        case "id": {
                                            retVal.setId(tagItem.getInt("id"));
                                            continue;
                                        }
                                        case "ttl_minutes": {
                                            retVal.setTTLMinutes(tagItem.getString("ttl_minutes"));
                                            continue;
                                        }
                                        case "code": {
                                            continue;
                                        }
                                        case "action": {
                                            retVal.setType(tagItem.getInt("action"));
                                            continue;
                                        }
                                        case "actions": {
                                            JSONArray actionsArray = new JSONArray(tagItem.get
                                                    ("actions").toString());
                                            int itemCount = actionsArray.length();
                                            int cntr = 0;
                                            while(true) {
                                                if(cntr >= itemCount) {
                                                    break;
                                                }

                                                JSONObject actionObject = actionsArray.getJSONObject
                                                        (cntr);
                                                if(actionObject.has("action") && (actionObject.has
                                                        ("name")) && actionObject.has("value")) {
                                                    retVal.addAttribute(new IdentifiedValue(actionObject.getInt
                                                            ("action"), actionObject.getString
                                                            ("name"), actionObject.getString
                                                            ("value")));
                                                }

                                                ++cntr;
                                            }

                                            continue;
                                        }
                                        case "enter_events": {
                                            this.loadEvents(new JSONArray(tagItem.get("enter_events")
                                                    .toString()), retVal, EventType.ENTER_EVENT);
                                            continue;
                                        }
                                    }

                                    retVal.addProperty(key, tagItem.getString(key));
                                }
                            }
                            break;
                        }
                        // A 204 sends a "no_content" broadcast carrying the tag code, so listeners
                        // can report an unknown tag.
                        case 204: {
                            this.broadcastNoContent(code);
                            break;
                        }
                    }
                }
            }
            else {
                Log.e("ProximitySDK", "tagDiscovery responseCode = " + responseCode);
            }
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "tagDiscovery error = " + ex.getMessage());
            this.broadcastError(ex);
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        return retVal;
    }

    /**
     * Posts the network id and location, then copies access, security, credentials, dwell,
     * priority, events and extra properties into the same WifiNetwork. The returned object is the
     * argument itself. The connection state ends as 1 only when the reply's wifi object contains
     * an id, and the network is always disabled before returning.
     */
    public WifiNetwork wifiNetworkDiscovery(WifiNetwork config) {
        WifiNetwork retVal = config;
        HttpsURLConnection connection = null;
        try {
            RemoteResource request = this.newServerRequest(ProximityConfig.managerApiUrl +
                    "server/manager/index.php?route=api/v2/wifinetwork_discovery");
            Location location = this.getLocation();
            HashMap<String, String> params = new HashMap<String, String>();
            if(location != null) {
                params.put("longitude", Double.valueOf(location.getLongitude()).toString());
                params.put("latitude", Double.valueOf(location.getLatitude()).toString());
                params.put("accuracy", Float.valueOf(location.getAccuracy()).toString());
                if(location.hasBearing()) {
                    params.put("bearing", Float.valueOf(location.getBearing()).toString());
                }

                if(location.hasSpeed()) {
                    params.put("velocity", Float.valueOf(location.getSpeed()).toString());
                }

                if(location.hasAltitude()) {
                    params.put("altitude", Double.valueOf(location.getAltitude()).toString());
                }
            }

            String language = Locale.getDefault().toString();
            params.put("id", String.valueOf(config.getId()));
            params.put("locale", language);
            params.put("app_id", ProximityConfig.appId);
            params.put("package_name", ProximityConfig.deviceId);
            connection = this.openPostConnection(request);
            this.writeForm(connection, params);
            int responseCode = connection.getResponseCode();
            if(responseCode >= 200 && responseCode < 300) {
                this.setSackEnabled(true);
                JSONObject configData = this.readJsonObject(connection.getInputStream());
                // Reset before parsing so that any 2xx reply without a wifi id leaves the state at
                // 0.
                config.setConnectionState(0);
                if(configData.has("status")) {
                    switch(configData.getInt("status")) {
                        case 200: {
                            if(configData.has("wifi")) {
                                JSONObject configObject = configData.getJSONObject("wifi");
                                Iterator<String> it = configObject.keys();
                                while(it.hasNext()) {
                                    String key = it.next();
                                    switch(key) {
                                        case "access": {
                                            config.setAccess(configObject.getInt("access"));
                                            continue;
                                        }
                                        case "id": {
                                            // Only the presence of the id matters; its value is
                                            // not stored.
                                            config.setConnectionState(1);
                                            continue;
                                        }
                                        case "dwell": {
                                            config.setDwellTime(configObject.getInt("dwell"));
                                            continue;
                                        }
                                        case "validate_bssid": {
                                            config.setValidateBssid(configObject.getInt("validate_bssid") > 0);
                                            continue;
                                        }
                                        case "ssid": {
                                            config.setSsid(configObject.getString("ssid"));
                                            continue;
                                        }
                                        case "passphrase": {
                                            config.setPassphrase(configObject.getString("passphrase"));
                                            continue;
                                        }
                                        case "security": {
                                            config.setSecurity(configObject.getInt("security"));
                                            continue;
                                        }
                                        case "priority": {
                                            config.setPriority(configObject.getInt("priority"));
                                            continue;
                                        }
                                        case "enter_events": {
                                            this.loadEvents(new JSONArray(configObject.get
                                                    ("enter_events").toString()), config,
                                                    EventType.ENTER_EVENT);
                                            continue;
                                        }
                                        case "dwell_events": {
                                            this.loadEvents(new JSONArray(configObject.get
                                                    ("dwell_events").toString()), config,
                                                    EventType.DWELL_EVENT);
                                            continue;
                                        }
                                        case "exit_events": {
                                            this.loadEvents(new JSONArray(configObject.get
                                                    ("exit_events").toString()), config,
                                                    EventType.EXIT_EVENT);
                                            continue;
                                        }
                                        case "connect_events": {
                                            this.loadEvents(new JSONArray(configObject.get
                                                    ("connect_events").toString()), config,
                                                    EventType.CONNECT_EVENT);
                                            continue;
                                        }
                                        case "disconnect_events": {
                                            this.loadEvents(new JSONArray(configObject.get
                                                    ("disconnect_events").toString()), config,
                                                    EventType.DISCONNECT_EVENT);
                                            continue;
                                        }
                                        case "ttl_minutes": {
                                            config.setTTLMinutes(configObject.getString("ttl_minutes"));
                                            continue;
                                        }
                                    }

                                    config.addProperty(key, configObject.getString(key));
                                }
                            }
                            else {
                                config.setConnectionState(0);
                            }

                            break;
                        }
                        case 400:
                        case 401: {
                            config.setConnectionState(0);
                            break;
                        }
                        case 204: {
                            config.setConnectionState(0);
                            break;
                        }
                    }
                }
            }
            else {
                Logger.error(this.context, "ProximitySDK", "wifiNetworkDiscovery responseCode = " +
                        responseCode);
            }
        }
        catch(Exception ex) {
            Logger.error(this.context, "ProximitySDK", "wifiNetworkDiscovery error = " + ex.getMessage
                    ());
            this.broadcastError(ex);
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        // Runs after success and failure alike, as in beaconDiscovery.
        config.setEnabled(false);
        return retVal;
    }

    // Entries are removed from the map as they are encoded.
    protected String buildQuery(HashMap<String, String> queryParams) throws
            UnsupportedEncodingException {
        // Joins the entries as key=value pairs separated by "&", URL-encoding both sides in UTF-8;
        // a space becomes "+" and "&" becomes %26, so {q:"a b"} gives "q=a+b". The order of pairs
        // follows HashMap iteration and is not fixed. An entry with a null or empty key still adds
        // its separator, and a null value leaves just "key=".
        StringBuilder query = new StringBuilder();
        boolean first = true;
        Iterator<Map.Entry<String, String>> it = queryParams.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if(first) {
                first = false;
            }
            else {
                query.append("&");
            }

            // Null and empty keys are left out of the text, but the separator was already added,
            // so the output can contain "&&".
            if(entry.getKey() != null) {
                if(entry.getKey().toString().length() > 0) {
                    query.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
                    query.append("=");
                    if(entry.getValue() != null) {
                        query.append(URLEncoder.encode(entry.getValue().toString(),
                                "UTF-8"));
                    }
                }
            }

            // Removing through the iterator is the only way to change the map during iteration
            // without a ConcurrentModificationException.
            it.remove();
        }

        return query.toString();
    }

    /**
     * Turns each object in "client_overrides" into a flat string map, keeping the array order.
     * getString converts numbers and nested values to text, and a null value throws, which fails
     * the whole getApplications call.
     */
    protected ArrayList<HashMap<String, String>> parseClientOverrides(JSONObject configuration)
            throws JSONException {
        JSONArray overrideArray = configuration.getJSONArray("client_overrides");
        ArrayList<HashMap<String, String>> retVal = new ArrayList<HashMap<String, String>>();
        int cntr = 0;
        while(cntr < overrideArray.length()) {
            JSONObject overrideObject = overrideArray.getJSONObject(cntr);
            Iterator<String> it = overrideObject.keys();
            HashMap<String, String> override = new HashMap<String, String>();
            while(it.hasNext()) {
                String key = it.next();
                override.put(key, overrideObject.getString(key));
            }

            retVal.add(override);
            ++cntr;
        }

        return retVal;
    }

    /**
     * Builds the fields shared by every tracking record: location, device and app identity,
     * platform details, a GMT timestamp, the current region state and tracking attributes. If a
     * JSONException occurs, the fields already added are kept and the rest are skipped, but the
     * record is still returned.
     */
    protected JSONObject getBaseTrackingRecord(Location location) {
        JSONObject baseTrack = new JSONObject();
        String appVersion = ProximityConfig.getInstance().getAppVersion(this.context);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Formatted in GMT with a fixed US locale, so the text does not depend on the device's
        // time zone or digit style, for example "2020-01-02 03:04:05".
        String currentDateAndTime = sdf.format(this.now());
        String adId = ProximityConfig.defaultTag;
        try {
            this.putLocation(baseTrack, location);
            baseTrack.put("device_id", this.deviceId);
            baseTrack.put("app_name", this.context.getPackageName());
            baseTrack.put("app_version", appVersion);
            baseTrack.put("platform", "Android");
            baseTrack.put("sdk_version", ProximityConfig.getInstance().getReleaseTag());
            baseTrack.put("platform_version", Build.VERSION.RELEASE);
            baseTrack.put("locale", Locale.getDefault().toString());
            baseTrack.put("mobile", 1);
            baseTrack.put("device", Build.MODEL);
            baseTrack.put("timestamp", currentDateAndTime);
            if(adId != null) {
                baseTrack.put("ad_id", adId);
            }

            baseTrack.put("app_id", ProximityConfig.appId);
            baseTrack.put("package_name", ProximityConfig.deviceId);
            // Added last among the fields in the try block, so a failure here does not remove the
            // fields already added.
            this.putCurrentState(baseTrack);
        }
        catch(JSONException ex) {
            Log.e("ProximitySDK", "getBaseTrackingRecord failed = " + ex.getMessage());
        }

        // Tracking attributes are added after the try block, so they are present even when a base
        // field failed.
        return this.addTrackingAttributes(baseTrack);
    }

    /**
     * Parses the whole stream as one JSON object; text that is empty or not an object raises a
     * JSONException for the caller to handle.
     */
    protected JSONObject readJsonObject(InputStream in) throws IOException, JSONException {
        String text = ApiRequest.readStream(in);
        JSONObject retVal = new JSONObject(text);
        in.close();
        return retVal;
    }

    /**
     * Queues an app-start record (track_type 6) with the on/off state of GPS, mobile data, Wi-Fi,
     * Bluetooth and NFC. Null managers leave out their fields, and the Wi-Fi state needs both the
     * Wi-Fi and the connectivity manager.
     */
    public void sendAppStart(LocationManager locationManager, WifiManager wifiManager,
                             ConnectivityManager connectionManager, boolean bluetoothEnabled,
                             boolean nfcEnabled) {
        try {
            JSONObject json = this.getBaseTrackingRecord(null);
            json.put("track_type", 6);
            if(locationManager != null) {
                json.put("gps", this.gpsStatus(locationManager));
            }

            if(connectionManager != null) {
                // Each state is a string code: "0", "1" or "2" for radios, "0" or "1" for the
                // flags.
                json.put("wide_area", this.wideAreaStatus(connectionManager));
                if(wifiManager != null) {
                    json.put("wifi", this.wifiStatus(wifiManager, connectionManager));
                }
            }

            String bt = bluetoothEnabled ? "1" : "0";
            json.put("bt", bt);
            String nfc = nfcEnabled ? "1" : "0";
            json.put("nfc", nfc);
            this.sendTracking(json);
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "AppStart tracking error = " + ex.getMessage());
            this.broadcastError(ex);
        }
    }

    /**
     * Chooses a display name for the region and broadcasts "<trigger>: <name>", for example "BLE
     * Exit: Lobby". Beacons prefer their server name and Wi-Fi networks their own name, each
     * falling back to the Region name when null.
     */
    protected void notifyTransition(EventSource eventSource, Region rgn) {
        String name = "";
        if(rgn instanceof Beacon) {
            name = ((Beacon) rgn).getServerName();
            if(name == null) {
                name = rgn.getName();
            }
        }
        else {
            if(rgn instanceof WifiNetwork) {
                name = ((WifiNetwork) rgn).getName();
                if(name == null) {
                    name = rgn.getName();
                }
            }
            else {
                name = rgn.getName();
            }
        }

        // The text goes to broadcastTransition as the "transition" extra.
        this.broadcastTransition(String.format("%s: %s", this.triggerName(eventSource), name));
    }

    /**
     * Sends the exception as the "error" extra of a local broadcast; broadcastNoContent uses the
     * same action with a different extra, so receivers must check which extra is present.
     */
    protected void broadcastError(Throwable ex) {
        Intent errorIntent = new Intent("communication-error-action");
        errorIntent.putExtra("error", ex);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(errorIntent);
    }

    /**
     * Persists the value only when it changes, so repeated 2xx replies do not write to the store
     * each time. If the write fails, the memory flag falls back to false and no longer matches the
     * new value.
     */
    public void setSackEnabled(boolean sack) {
        if(this.sackEnabled != sack) {
            this.sackEnabled = sack;
            try {
                new KeyValueStore(this.context).put("swsack", sack ? "true" : "false");
            }
            catch(Exception ex) {
                this.sackEnabled = false;
            }
        }
    }

    /**
     * Queues a click record (track_type 3). The result is true whenever the record was built,
     * because sendTracking only queues and returns true; false means an exception occurred, which
     * is also broadcast.
     */
    public boolean trackClick(int eventId, int trigger, int itemId, String uuids) {
        boolean retVal = false;
        try {
            JSONObject click = this.getBaseTrackingRecord(null);
            click.put("track_type", 3);
            click.put("event_id", eventId);
            click.put("trigger", trigger);
            click.put("item_id", itemId);
            click.put("uuid", uuids);
            retVal = this.sendTracking(click);
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "tracking click error = " + ex.getMessage());
            this.broadcastError(ex);
        }

        return retVal;
    }

    /**
     * Queues an impression record (track_type 2) for the given location, with the foreground flag
     * sent as the text "true" or "false". The return value follows the same rule as trackClick.
     */
    public boolean trackImpression(Location location, int eventId, boolean isForeground, int
            trigger, int itemId, String uuids) {
        boolean retVal = false;
        try {
            JSONObject impression = this.getBaseTrackingRecord(location);
            impression.put("track_type", 2);
            impression.put("event_id", eventId);
            String foreground = isForeground ? "true" : "false";
            impression.put("isForeground", foreground);
            impression.put("trigger", trigger);
            impression.put("item_id", itemId);
            impression.put("uuid", uuids);
            retVal = this.sendTracking(impression);
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "tracking impression error = " + ex.getMessage());
            this.broadcastError(ex);
        }

        return retVal;
    }

    /**
     * Queues a transition record (track_type 5) with the trigger code, region id and a visit
     * object. It then always broadcasts the transition text, even when building the record failed.
     */
    public boolean trackTransition(Location location, boolean isForeground, EventSource
            eventSource, Region rgn) {
        boolean retVal = false;
        try {
            JSONObject track = this.getBaseTrackingRecord(location);
            track.put("track_type", 5);
            String foreground = isForeground ? "true" : "false";
            track.put("isForeground", foreground);
            track.put("trigger", eventSource.getCode());
            track.put("item_id", rgn.getId());
            JSONObject visit = new JSONObject();
            String visitId = rgn.getVisitID();
            visit.put("id", visitId);
            if(this.isExitTrigger(eventSource)) {
                // Visit duration is the difference between now() and the region's last update
                // time, sent as text. For example, 1_000_060_000 minus 1_000_000_000 gives
                // "60000".
                long duration = this.now() - rgn.getLastUpdateTime();
                visit.put("duration", Long.valueOf(duration).toString());
            }

            track.put("visit", visit);
            retVal = this.sendTracking(track);
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "tracking transition error = " + ex.getMessage());
            this.broadcastError(ex);
        }

        // Outside the try block, so listeners hear about the transition even when tracking threw.
        this.notifyTransition(eventSource, rgn);
        return retVal;
    }

    /**
     * Posts a batch of queued tracking records as a single "payload" form field holding the JSON
     * array text. It returns true on any 2xx reply, or on a 401 while the sack flag is still off.
     * It returns false for other statuses and after exceptions, which leave responseCode at 0.
     */
    public boolean postTrackingRecords(JSONArray payloadArray) {
        boolean retVal = false;
        HttpsURLConnection connection = null;
        int responseCode = 0;
        try {
            RemoteResource request = this.newServerRequest(ProximityConfig.managerApiUrl +
                    "server/manager/index.php?route=api/v2/track");
            String payload = payloadArray.toString();
            // JSONArray.toString gives "[]" for an empty array, so this guard only trips when the
            // text cannot be produced; it logs each entry before throwing into the catch block
            // below.
            if(payload == null || payload.length() < 1) {
                if(ProximityConfig.loggingEnabled) {
                    Logger.error(this.context, "ProximitySDK", "postTrackingRecords.  " +
                            "Tracking to string is null");
                    Logger.error(this.context, "ProximitySDK", "postTrackingRecords.  " +
                            "payloadArray length: " + payloadArray.length());
                    for(int i = 0; i < payloadArray.length(); ++i) {
                        Logger.error(this.context, "ProximitySDK", "payload: " + payloadArray.get(i));
                    }
                }

                throw new IllegalArgumentException("Tracking payload is illegal " + payload);
            }

            // The whole batch is sent as one form field so that buildQuery URL-encodes the JSON
            // text.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("payload", payload);
            connection = this.openPostConnection(request);
            this.writeForm(connection, params);
            responseCode = connection.getResponseCode();
        }
        catch(Exception ex) {
            Logger.error(this.context, "ProximitySDK", "postTrackingRecords error = " + ex.getMessage());
            this.broadcastError(ex);
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        // Examples: 201 sets the flag and returns true; 401 returns true if the flag is off and
        // false if it is on; 0 after an exception returns false.
        if(responseCode >= 200 && responseCode < 300) {
            this.setSackEnabled(true);
            retVal = true;
        }
        else if(responseCode == 401) {
            // A 401 before any successful server contact counts as handled.
            retVal = !this.isSackEnabled() ? true : false;
        }

        return retVal;
    }

    /**
     * Downloads the nearby geofences for the current position, limited by the configured batch
     * size and a 10000-meter radius. A Fence is built for each entry, using defaults for missing
     * fields. It returns an empty list when the array is empty and null on any failure, so callers
     * can tell "none nearby" from "request failed".
     */
    public ArrayList<Fence> getGeofences() {
        ArrayList<Fence> retVal = new ArrayList<Fence>();
        HttpsURLConnection connection = null;
        try {
            String version = ProximityConfig.getInstance().getAppVersion(this.context);
            Location location = this.getLocation();
            String latitude = "0";
            String longitude = "0";
            if(location != null) {
                latitude = Double.valueOf(location.getLatitude()).toString();
                longitude = Double.valueOf(location.getLongitude()).toString();
            }

            HashMap<String, String> query = new HashMap<String, String>();
            query.put("lat", latitude);
            query.put("lng", longitude);
            // Formatted with Locale.US so the number is always written with ASCII digits.
            query.put("number", String.format(Locale.US, "%d", this.config.getBatchSize()));
            query.put("max_meters", "10000");
            query.put("deviceid", this.deviceId);
            query.put("version", version);
            query.put("platform", "android");
            query.put("appid", ProximityConfig.appId);
            query.put("package_name", ProximityConfig.deviceId);
            String encodedQuery = this.buildQuery(query);
            // The route already contains "?", so the encoded parameters are joined with "&".
            RemoteResource request = this.newServerRequest(ProximityConfig.managerApiUrl +
                    "server/manager/index.php?route=api/v2/geofences&" + encodedQuery);
            connection = this.openGetConnection(request);
            int responseCode = connection.getResponseCode();
            if(responseCode >= 200 && responseCode < 300) {
                this.setSackEnabled(true);
                JSONObject fencesJson = this.readJsonObject(connection.getInputStream());
                if(fencesJson.has("geofences")) {
                    JSONArray fencesArray = new JSONArray(fencesJson.get("geofences").toString());
                    int fenceCount = fencesArray.length();
                    int current = 0;
                    while(current < fenceCount) {
                        JSONObject fenceObject = fencesArray.getJSONObject(current);
                        int fenceId = -1;
                        if(fenceObject.has("id")) {
                            fenceId = fenceObject.getInt("id");
                        }

                        int fenceRadius = 50;
                        if(fenceObject.has("radius")) {
                            fenceRadius = fenceObject.getInt("radius");
                        }

                        String fenceName = "No Name";
                        if(fenceObject.has("name")) {
                            fenceName = fenceObject.getString("name");
                        }

                        double lat = 0;
                        if(fenceObject.has("latitude")) {
                            lat = fenceObject.getDouble("latitude");
                        }

                        double lng = 0;
                        if(fenceObject.has("longitude")) {
                            lng = fenceObject.getDouble("longitude");
                        }

                        int dwellTime = 0;
                        if(fenceObject.has("dwell")) {
                            dwellTime = fenceObject.getInt("dwell");
                        }

                        int hasBleScan = 0;
                        if(fenceObject.has("blescan")) {
                            hasBleScan = fenceObject.getInt("blescan");
                        }

                        int filterType = 0;
                        if(fenceObject.has("ble_filter_type")) {
                            filterType = fenceObject.getInt("ble_filter_type");
                        }

                        int refreshOnExit = 0;
                        if(fenceObject.has("refresh_on_exit")) {
                            refreshOnExit = fenceObject.getInt("refresh_on_exit");
                        }

                        int exitStrategy = 0;
                        if(fenceObject.has("exit_strategy")) {
                            exitStrategy = fenceObject.getInt("exit_strategy");
                        }

                        String geometry = null;
                        if(fenceObject.has("geometry")) {
                            geometry = fenceObject.getString("geometry");
                        }

                        // A dwell of 0 or an absent dwell becomes 180. The two flags are true only
                        // for positive values, so blescan 1 enables BLE scanning and 0 does not.
                        Fence newFence = new Fence(fenceId, fenceName, lat, lng, fenceRadius,
                                dwellTime == 0 ? 180 : dwellTime, 0, hasBleScan > 0,
                                refreshOnExit > 0);
                        newFence.setBleFilterType(filterType);
                        newFence.setGeometry(this.context, geometry);
                        newFence.setExitStrategy(exitStrategy);
                        retVal.add(newFence);
                        ++current;
                    }
                }
                else {
                    Log.e("ProximitySDK", "getFences response has no geofences element");
                    // Null, not an empty list, marks a reply without the geofences element as a
                    // failure.
                    retVal = null;
                }
            }
            else {
                Log.e("ProximitySDK", "getFences responseCode = " + responseCode);
                retVal = null;
            }
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "getFences error = " + ex.getMessage());
            this.broadcastError(ex);
            retVal = null;
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        return retVal;
    }

    /**
     * Collects the "uuid" string of each object in "uuids", skipping entries without one. A
     * malformed entry is logged and skipped without stopping the loop, but a missing or non-array
     * "uuids" still throws.
     */
    protected ArrayList<String> parseUuids(JSONObject configuration) throws JSONException {
        JSONArray uuidArray = configuration.getJSONArray("uuids");
        ArrayList<String> retVal = new ArrayList<String>();
        int cntr = 0;
        while(cntr < uuidArray.length()) {
            try {
                JSONObject uuidObject = uuidArray.getJSONObject(cntr);
                if(uuidObject.has("uuid")) {
                    retVal.add(uuidObject.getString("uuid"));
                }
            }
            catch(JSONException ex) {
                Log.e("ProximitySDK", "Error adding uuid to scan list " + ex.getMessage());
            }

            ++cntr;
        }

        return retVal;
    }

    /**
     * Queues an area-scan record (track_type 7), built like a transition record but with the
     * beacons and Wi-Fi access points cached for this visit. The cached scans are then cleared, so
     * each visit's scan data is sent once.
     */
    public boolean trackAreaScan(Location location, boolean isForeground, EventSource eventSource,
                                 Region rgn) {
        boolean retVal = false;
        try {
            JSONObject track = this.getBaseTrackingRecord(location);
            track.put("track_type", 7);
            String foreground = isForeground ? "true" : "false";
            track.put("isForeground", foreground);
            track.put("trigger", eventSource.getCode());
            track.put("item_id", rgn.getId());
            JSONObject visit = new JSONObject();
            String visitId = rgn.getVisitID();
            visit.put("id", visitId);
            if(this.isExitTrigger(eventSource)) {
                long duration = this.now() - rgn.getLastUpdateTime();
                visit.put("duration", Long.valueOf(duration).toString());
            }

            track.put("visit", visit);
            // Both scan arrays are built from the caches before they are cleared below.
            track.put("beacons", this.getBeaconScanData(visitId));
            track.put("wifis", this.getWifiScanData(visitId));
            retVal = this.sendTracking(track);
            // Clearing happens only after the record was queued; if an exception occurs first, the
            // cached scans stay for a later attempt.
            BeaconScanCache.getInstance().clearVisit(visitId);
            ApScanCache.getInstance().clearVisit(visitId);
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "tracking area scan error = " + ex.getMessage());
            this.broadcastError(ex);
        }

        return retVal;
    }

    /**
     * Queues an install record (track_type 1). The referrer is added only when it is non-null and
     * non-empty.
     */
    public boolean trackInstall(String referringUrl) {
        boolean retVal = false;
        try {
            JSONObject install = this.getBaseTrackingRecord(null);
            install.put("track_type", 1);
            if(referringUrl != null && referringUrl.length() > 0) {
                install.put("referrer", referringUrl);
            }

            retVal = this.sendTracking(install);
        }
        catch(Exception ex) {
            Log.e("ProximitySDK", "Install tracking error = " + ex.getMessage());
            this.broadcastError(ex);
        }

        return retVal;
    }

    /**
     * Downloads the Wi-Fi networks configured near the current position and builds a WifiNetwork
     * for each entry that has a non-empty ssid. It returns null on any failure, like getGeofences,
     * but sends no package_name or batch size.
     */
    public ArrayList<WifiNetwork> getWifiNetworks() {
        ArrayList<WifiNetwork> retVal = new ArrayList<WifiNetwork>();
        HttpsURLConnection connection = null;
        try {
            String version = ProximityConfig.getInstance().getAppVersion(this.context);
            Location location = this.getLocation();
            String latitude = "0";
            String longitude = "0";
            if(location != null) {
                latitude = Double.valueOf(location.getLatitude()).toString();
                longitude = Double.valueOf(location.getLongitude()).toString();
            }

            HashMap<String, String> query = new HashMap<String, String>();
            query.put("lat", latitude);
            query.put("lng", longitude);
            query.put("deviceid", this.deviceId);
            query.put("version", version);
            query.put("appid", ProximityConfig.appId);
            String encodedQuery = this.buildQuery(query);
            RemoteResource request = this.newServerRequest(ProximityConfig.managerApiUrl +
                    "server/manager/index.php?route=api/v2/wifinetworks&" + encodedQuery);
            connection = this.openGetConnection(request);
            int responseCode = connection.getResponseCode();
            if(responseCode >= 200 && responseCode < 300) {
                this.setSackEnabled(true);
                JSONObject configuration = this.readJsonObject(connection.getInputStream());
                if(configuration.has("wifinetworks")) {
                    JSONArray wifiNetworks = new JSONArray(configuration.get("wifinetworks")
                            .toString());
                    int networkCount = wifiNetworks.length();
                    int current = 0;
                    while(current < networkCount) {
                        JSONObject configObject = wifiNetworks.getJSONObject(current);
                        int id = -1;
                        if(configObject.has("id")) {
                            id = configObject.getInt("id");
                        }

                        int validateBssid = 0;
                        if(configObject.has("validate_bssid")) {
                            validateBssid = configObject.getInt("validate_bssid");
                        }

                        String name = "No Name";
                        if(configObject.has("name")) {
                            name = configObject.getString("name");
                        }

                        String description = "No Description";
                        if(configObject.has("description")) {
                            description = configObject.getString("description");
                        }

                        String networkName = "";
                        if(configObject.has("ssid")) {
                            networkName = configObject.getString("ssid");
                        }

                        String passphrase = "";
                        if(configObject.has("passphrase")) {
                            passphrase = configObject.getString("passphrase");
                        }

                        int security = 0;
                        if(configObject.has("security")) {
                            security = configObject.getInt("security");
                        }

                        int priority = 0;
                        if(configObject.has("priority")) {
                            priority = configObject.getInt("priority");
                        }

                        int access = 0;
                        if(configObject.has("access")) {
                            access = configObject.getInt("access");
                        }

                        int hasBleScan = 0;
                        if(configObject.has("blescan")) {
                            hasBleScan = configObject.getInt("blescan");
                        }

                        int filterType = 0;
                        if(configObject.has("ble_filter_type")) {
                            filterType = configObject.getInt("ble_filter_type");
                        }

                        // Entries without an ssid cannot be matched against scans, so they are
                        // dropped; the loop counter still advances.
                        if(networkName != null && networkName.length() > 0) {
                            WifiNetwork network = new WifiNetwork(id, networkName, name, description,
                                    access, security, priority, validateBssid > 0, passphrase,
                                    hasBleScan > 0);
                            network.setBleFilterType(filterType);
                            retVal.add(network);
                        }

                        ++current;
                    }
                }
                else {
                    Logger.error(this.context, "ProximitySDK", "getWifiNetworks error: " +
                            "response has no wifinetworks section.");
                    // A missing "wifinetworks" element counts as failure, not as an empty result.
                    retVal = null;
                }
            }
            else {
                Logger.error(this.context, "ProximitySDK", "getWifiNetworks error: " +
                        "responseEntity is null");
                retVal = null;
            }
        }
        catch(Exception ex) {
            Logger.error(this.context, "ProximitySDK", "getWifiNetworks error = " + ex.getMessage());
            this.broadcastError(ex);
            retVal = null;
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        return retVal;
    }

    /**
     * Converts the access points cached for a visit into JSON objects with position, GMT times,
     * signal data and source tag. Optional heading, speed and altitude are included only when
     * present.
     */
    protected JSONArray getWifiScanData(String visitId) throws JSONException {
        JSONArray wifiArray = new JSONArray();
        ArrayList<WifiScanResult> wifis = ApScanCache.getInstance().getWifiList(visitId);
        Log.i("ProximitySDK", "Area Scan: getWifiScanData found " + wifis.size() + " " +
                "wifis for visit " + visitId);
        for(WifiScanResult wifi : wifis) {
            // SimpleDateFormat is not thread-safe; creating one per item keeps it local to this
            // call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            JSONObject wifiObject = new JSONObject();
            wifiObject.put("bssid", wifi.getAddress());
            wifiObject.put("ssid", wifi.getName());
            wifiObject.put("latitude", wifi.getLatitude());
            wifiObject.put("longitude", wifi.getLongitude());
            wifiObject.put("accuracy", wifi.getAccuracy());
            if(wifi.hasHeading()) {
                wifiObject.put("bearing", wifi.getHeading());
            }

            if(wifi.hasSpeed()) {
                wifiObject.put("velocity", wifi.getSpeed());
            }

            if(wifi.hasAltitude()) {
                wifiObject.put("altitude", wifi.getAltitude());
            }

            wifiObject.put("location_time", sdf.format(wifi.getTimestamp()));
            wifiObject.put("scanned_time", sdf.format(wifi.getScannedTime()));
            wifiObject.put("rssi", wifi.getRssi());
            wifiObject.put("signal_level", wifi.getSignalLevel());
            wifiObject.put("scan_data", wifi.getSourceTag());
            wifiObject.put("frequency", wifi.getFrequency());
            wifiObject.put("distance", wifi.getDistance());
            Log.i("ProximitySDK", "Area Scan: getWifiScanData adding " + wifi.getAddress() + " " +
                    wifi.getAddress() + " wifi for visit " + visitId);
            wifiArray.put(wifiObject);
        }

        return wifiArray;
    }

    /**
     * Adds the record to the AppConfig queue instead of sending it, and returns true
     * unconditionally; sending happens in batches through postTrackingRecords.
     */
    protected boolean sendTracking(JSONObject record) {
        AppConfig.getInstance(this.context).addTrackingRecord(record);
        return true;
    }

    /**
     * Each call creates a new LocationProvider and may return null, which every caller handles by
     * sending zeros or leaving out position fields.
     */
    protected Location getLocation() {
        LocationProvider locationProvider = new LocationProvider(this.context);
        return locationProvider.getLocation();
    }

    /**
     * Converts the beacons cached for a visit into JSON objects with identity, RSSI values, GMT
     * times and the raw payload. Optional fields are included only when the beacon reports them.
     */
    protected JSONArray getBeaconScanData(String visitId) throws JSONException {
        JSONArray beaconArray = new JSONArray();
        ArrayList<Beacon> beacons = BeaconScanCache.getInstance().getBeaconList(visitId);
        Log.i("ProximitySDK", "Area Scan: getBeaconScanData found " + beacons.size() + " " +
                "beacons for visit " + visitId);
        for(Beacon beacon : beacons) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            JSONObject beaconObject = new JSONObject();
            beaconObject.put("mac", beacon.getRawData());
            beaconObject.put("latitude", beacon.getMaxRange());
            beaconObject.put("longitude", beacon.getMinRange());
            beaconObject.put("accuracy", beacon.getAccuracy());
            if(beacon.hasRawAccuracy()) {
                beaconObject.put("bearing", beacon.getRawAccuracy());
            }

            if(beacon.hasSmoothedAccuracy()) {
                beaconObject.put("velocity", beacon.getSmoothedAccuracy());
            }

            if(beacon.hasDistance()) {
                beaconObject.put("altitude", beacon.getDistance());
            }

            beaconObject.put("location_time", sdf.format(beacon.getEnterTime()));
            beaconObject.put("scanned_time", sdf.format(beacon.getRangeTime()));
            beaconObject.put("uuid", beacon.getUuid());
            beaconObject.put("major", beacon.getMajor());
            beaconObject.put("minor", beacon.getMinor());
            beaconObject.put("name", beacon.getName());
            beaconObject.put("rssi", beacon.getRssi());
            beaconObject.put("rssi_1m", beacon.getRssi_1m());
            // Flag 0 is Base64.DEFAULT, which can add line breaks to long payloads, unlike the
            // NO_WRAP used for the auth header; JSON escapes them inside the string.
            beaconObject.put("scan_data", Base64.encodeToString(beacon.getPayload(), 0));
            Log.i("ProximitySDK", "Area Scan: getBeaconScanData adding " + beacon.getUuid() + ":" +
                    beacon.getMajor() + ":" + beacon.getMinor() + " beacons for visit " + visitId);
            beaconArray.put(beaconObject);
        }

        return beaconArray;
    }

    /**
     * Clock used for visit durations and record timestamps; both read the time through this
     * method.
     */
    protected long now() {
        return System.currentTimeMillis();
    }

    /**
     * Sends the transition text to local listeners under "proximity-transition-action".
     */
    protected void broadcastTransition(String text) {
        Intent intent = new Intent("proximity-transition-action");
        intent.putExtra("transition", text);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Sends the tag code as "no_content" under the same action as errors, with no "error" extra.
     */
    protected void broadcastNoContent(String beaconId) {
        Intent noContentIntent = new Intent("communication-error-action");
        noContentIntent.putExtra("no_content", beaconId);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(noContentIntent);
    }

    /**
     * Single place where request URLs become RemoteResource objects; the full URL, including query
     * parameters, is logged at log level 2 and above.
     */
    protected RemoteResource newServerRequest(String address) {
        if((ProximityConfig.loggingEnabled) && (ProximityConfig.logLevel >= 2)) {
            Logger.debug(this.context, "ProximitySDK", "ServerAdapter.getUrl: " + address);
        }

        return new RemoteResource(address);
    }

    /**
     * Reflects the in-memory flag, which can differ from the stored value after a failed write.
     */
    public boolean isSackEnabled() {
        return this.sackEnabled;
    }
}
