/*
 * Holds the SDK's settings and a few helpers around them. Most values are static fields with
 * defaults behind instance getters and setters, so every instance, including the ProximityConfig
 * singleton, reads and writes the same values. Location request parameters, retention, retries,
 * callbacks and exit timers are per-instance fields instead. The helpers persist strings through
 * KeyValueStore and longs through a lazily created LongStore, keep one exit Timer per id under
 * timerLock, choose the best offer from a list, and map priority names to LocationRequest
 * constants.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ProximitySettings {

  /* ############################## PRIVATE SETTINGS ################################ */

  private static long   dayMillis      = 1L * 60 * 60 * 24 * 1000; // one day
  /**
   * Private statics shared by all instances; for example 10L * 60 * 1000 gives 600,000 ms.
   */
  private static long   syncIntervalMillis = 10L * 60 * 1000;
  private static long   retryIntervalMillis = 2L * 60 * 60 * 1000;
  private static long   reportIntervalMillis = 2L * 60 * 60 * 1000;
  private static long   heartbeatIntervalMillis = 2L * 60 * 60 * 1000;
  private static long   refreshIntervalMillis = 2L * 60 * 60 * 1000;
  private static long   scanTimeoutMillis = 15L * 1000;
  private static long   connectTimeoutMillis = 3L * 1000;
  private static long   maxAttempts    = 4;
  private static long   sentinelValue  = -1L;
  private static long   pollSeconds    = 60;
  private static long   minSamples     = 1;
  private static boolean autoStartEnabled = true;
  private static long   batchSize      = 50;

  private static long   flushIntervalMillis = 60L * 1000;
  /**
   * 24 * 60 gives 1440 minutes; ApplicationDataRunner waits this long after an active successful
   * fetch.
   */
  private static long   minutesPerDay  = 24L * 60;
  private static long   retryLimit     = 10;

  private static long   baseTime       = 0;
  private static long   scanBurst       = 4;
  private static long   scanCycles      = 4;
  private static long   sampleLimit     = 50;
  private static long   nearRssi        = -70;
  private static long   farRssi         = -90;
  private static long   lastEventTime   = 0;
  private static double smoothingFactor = 0.1;
  private static double rangeLimit      = 100;
  /**
   * 24 * 60 * 60 * 1000 gives 86,400,000 ms.
   */
  private static long   expiryMillis       = 24L * 60 * 60 * 1000;

  private static long   minSeconds    = 1L;
  private static long   maxSeconds    = 1L;
  private static double accuracyThreshold = 100;
  private static double signalThreshold   = 70;
  private static boolean gpsEnabled       = true;
  private static long   cycleSeconds      = 60L;


  private static long   defaultDelay   = 10L * 60 * 1000;
  private static long   maxBeaconSightings = 10;
  private static long   exitConfirmations = 2;
  private static long   rangeInConfirmations = 2;
  private static long   maxLocationAgeSeconds = 2L * 60;
  private static long   fenceTtlMillis = 24L * 60 * 60 * 1000;
  private static long   minGeofenceRadius = 100;
  private static boolean minGeofenceRadiusEnabled = true;

  /**
   * Created on the first putStoredLong or getStoredLong call and then reused by that instance.
   */
  private LongStore store;
  private long   locationIntervalMillis      = 30L * 1000;
  private long   locationFastestIntervalMillis = 1L * 1000;
  private String locationPriority            = "PRIORITY_BALANCED_POWER_ACCURACY";
  private long   powerSaveIntervalMillis     = 60L * 1000;
  private long   powerSaveFastestIntervalMillis = 1L * 1000;
  private String powerSavePriority           = "PRIORITY_NO_POWER";

  private boolean persistentMode             = false;
  /**
   * 7 * 24 * 60 gives 10080 minutes; ApplicationDataRunner uses it as the dormant and
   * authentication-failure delay.
   */
  private long    dataRetentionMinutes       = 7L * 24 * 60; // one week
  private long    maxRetries                 = 10L;
  /**
   * Keyed by event name; a second putCallback for the same event replaces the first. Access is not
   * synchronized.
   */
  private HashMap<String,MonitorHandler> callbacks = new HashMap<String, MonitorHandler>();
  /**
   * Guarded by timerLock; a key can map to null after cancelExitTimer.
   */
  private HashMap<Integer,Timer> exitTimers = new HashMap<Integer, Timer>();
  private boolean stopRequested = false;

  /**
   * Static, so one lock serializes timer access across all instances even though each instance has
   * its own map.
   */
  private static final Object timerLock = new Object();


  public static String getAccessToken() {
    return accessToken;
  }

  public static boolean getServiceEnabled() {
    return serviceEnabled;
  }

  public static void setUpdatesEnabled(Boolean updates) {
    updatesEnabled = updates;
  }

  /**
   * This setter and the other boxed-parameter setters unbox their argument, so passing null throws
   * NullPointerException.
   */
  public static void setBaseTime(Long timeInSeconds) {
    baseTime = timeInSeconds;
  }

  public static long getBaseTime() {
    return baseTime;
  }

  /* ############################### PUBLIC SETTINGS ################################# */

  public String getReleaseTag(){
    return "REL_17194";
  }

  /**
   * Defaults to false and gates the SDK's log output.
   */
  public static boolean   loggingEnabled;
  /**
   * scheduleNextUpdate logs only when this is 2 or higher.
   */
  public static long      logLevel              = 1L;
  public static boolean   testMode;
  public static boolean   updatesEnabled        = true;
  public static boolean   serviceEnabled;
  public static boolean   scanEnabled;
  public static String    apiKey                = "";
  public static String    apiSecret             = "";
  public static boolean   encryptPayload;
  public static String    payloadKey            = "";
  public static String    notificationActivityClass = ""; // class started as a service for notifications; "" shows a local notification
  public static String    customActivityClass   = "";     // activity started for custom actions; "" for none

  public static boolean   registered;

  public static String    appId = "";
  public static String    clientId = "";
  public static String    userId = "";
  public static String    deviceId = "";
  public static String defaultTag;
  public static String    pushKey = "";
  public static String    packageTag = "";
  public static String    accessToken     = "";


  public static String    managerHost   = ""; // the domain name of the product portal where this company's organization is defined
  public static String    brandName     = ""; // brand name of the company
  public static String    tagDomain     = ""; // domain name to be used as a reference in auto generated NFC tags
  public static String    managerUrl      = ""; // public url of portal. Starts with http or https
  public static String    managerApiUrl   = ""; // public base url of API. Starts with http or https
  public static String    managerOrigin   = ""; // public origin (protocol, domain, and port) of portal.
  public static String    serverHost      = ""; // host name of managerApiUrl; the only host API connections accept
  public static String    appScheme       = ""; // URL scheme of the host app; "<appScheme>://close" closes web content
  public static String    notificationIcon   = "ic_notification";

  /**
   * ProximityConfig.getInstance synchronizes on this lock for its double-checked creation of the
   * singleton.
   */
  protected static final Object configLock = new Object();

  /**
   * Any exception from the read, including a ClassCastException when the stored value is not a
   * String, yields "0"; a null read is returned as null, not "0".
   */
  public String readString(Context context, String key){

    try {
      return (String)new KeyValueStore(context).read(key);
    } catch (Exception e) {

      if(loggingEnabled){
        Log.i("ProximitySDK", "readString failed. " + key + " " + e.getMessage());
      }
    }

    return "0";
  }


  /**
   * Returns the host app's versionName, or "" when the package lookup fails.
   */
  public String getAppVersion(Context context) {

    PackageManager manager = context.getPackageManager();
    PackageInfo info;
    try {
      info = manager.getPackageInfo(context.getPackageName(), 0);
      return info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return "";
    }

  }

  /**
   * The int id is boxed to an Integer key, so putStoredLong and getStoredLong address the same
   * entry for the same id.
   */
  public void putStoredLong(Context context, int id, long value){

    if(store == null){
      store = new LongStore(context);
    }

    store.setValue((Integer)id, value);
  }

  public long getStoredLong(Context context, int id){

    if(store == null){
      store = new LongStore(context);
    }

    return store.getValue((Integer)id);
  }

  /**
   * Failures are swallowed and logged only when loggingEnabled is set, so callers cannot tell
   * whether the write happened.
   */
  public void writeString(Context context, String key, String value){

    try {
      new KeyValueStore(context).write(key, value);
    } catch (Exception e) {
      if(loggingEnabled){
        Log.i("ProximitySDK", "writeString failed. " + key + " " + e.getMessage());
      }
    }
  }

  /**
   * Returns null both for an id never set and for one cleared by cancelExitTimer.
   */
  public Timer getExitTimer(int id){

    synchronized (timerLock) {
      return exitTimers.get((Integer) id);
    }
  }

  /**
   * Cancels any timer already held for this id before replacing it, so each id keeps at most one
   * live timer in the map.
   */
  public void setExitTimer(Integer id, Timer timer){

    synchronized (timerLock) {
      Timer existing = exitTimers.get(id);
      if (existing != null) {
        existing.cancel();
      }
      exitTimers.put(id, timer);
    }
  }

  /**
   * Leaves the key mapped to null rather than removing it; cancelAllExitTimers skips such null
   * values.
   */
  public void cancelExitTimer(int id) {

    synchronized (timerLock) {

      Timer timer = exitTimers.get(id);

      if (timer != null) {
        timer.cancel();
        exitTimers.put(id, null);
      }
    }
  }

  /**
   * Cancels each non-null timer and removes every entry through the iterator while holding
   * timerLock.
   */
  public void cancelAllExitTimers(){

    synchronized (timerLock) {

      Iterator<Map.Entry<Integer, Timer>> iter = exitTimers.entrySet().iterator();
      while(iter.hasNext()) {

        Map.Entry<Integer, Timer> entry = iter.next();

        Integer key = entry.getKey();
        Timer timer = entry.getValue();

        if (timer != null) {
          if (loggingEnabled) {
            Log.i("ProximitySDK", "Cancelling exit timer for " + key);
          }

          timer.cancel();
        }

        iter.remove();
      }

      exitTimers.clear();
    }

  }

  /**
   * Select the offer with the highest satisfied value
   */
  public OfferEvent selectBestCandidate(Context context, List<OfferEvent> offers) {

    // Starting at -1 means any offer valued 0 or more beats the empty start, offers valued below 0
    // are never chosen, and an empty list returns null.
    int maxValue = -1;
    long minTimeStamp = -1;
    OfferEvent best   = null;

    for (OfferEvent offer : offers) {
      int value = offer.getSatisfiedValue(context);
      if (value > maxValue){
        maxValue = value;
        minTimeStamp = offer.getLastShownTime(context);
        best  = offer;
      }
      else if (value == maxValue && maxValue >= 0) {
        // if the value of this offer is equal with the best candidate,
        // select it based on which one has earlier time stamp
        //  i.e., which one was seen earlier
        long timeStamp = offer.getLastShownTime(context);
        // When both stamps are positive the earlier one wins: a best shown at 500 is replaced by a
        // tying offer shown at 300.
        if (timeStamp > 0 && minTimeStamp > 0) {
          if (timeStamp < minTimeStamp) {

            maxValue = value;
            minTimeStamp = timeStamp;
            best  = offer;
          }
        }
        else if (minTimeStamp > 0) {

          maxValue = value;
          minTimeStamp = timeStamp;
          best  = offer;
        }
      }
    }

    return best;
  }

  public double getSmoothingFactor() {
    return smoothingFactor;
  }

  /**
   * this.smoothingFactor names the static field, so this setter, like the others written through
   * this, changes the value for every instance.
   */
  public void setSmoothingFactor(Double smoothingFactor) {
    this.smoothingFactor = smoothingFactor;
  }

  public double getRangeLimit() {
    return this.rangeLimit;
  }

  public void setRangeLimit(Double value){
    rangeLimit = value;
  }

  public void setDayMillis(Long dayMillis){

    this.dayMillis = dayMillis;
  }

  public long getDayMillis(){

    return dayMillis;
  }

  public long getSyncIntervalMillis(){

    return syncIntervalMillis;
  }

  public void setReportIntervalMillis(Long reportIntervalMillis){

    this.reportIntervalMillis = reportIntervalMillis;
  }

  public long getReportIntervalMillis(){

    return reportIntervalMillis;
  }

  public void setLogLevel(Long logLevel){

    this.logLevel = logLevel;
  }

  public void setMinutesPerDay(Long minutesPerDay){

    this.minutesPerDay = minutesPerDay;
  }

  public long getMinutesPerDay(){

    return minutesPerDay;
  }

  public static void setServiceEnabled(Boolean serviceEnabled){

    ProximitySettings.serviceEnabled = serviceEnabled;
  }


  public static boolean getUpdatesEnabled(){

    return updatesEnabled;
  }


  public void setLoggingEnabled(Boolean loggingEnabled){

    this.loggingEnabled = loggingEnabled;
  }

  public void setTestMode(Boolean enabled){

    this.testMode = enabled;
  }

  public void setPackageTag(String packageTag){

    this.packageTag = packageTag;
  }

  public void setApiSecret(String apiSecret){

    this.apiSecret = apiSecret;
  }

  public void setApiKey(String apiKey){

    this.apiKey = apiKey;
  }


  public static void setAccessToken(String accessToken){

    ProximitySettings.accessToken = accessToken;
  }


  public void setRegistered(Boolean value){

    this.registered = value;
  }

  public void setDeviceId(String deviceId){

    this.deviceId = deviceId;
  }

  public void setClientId(String clientId){

    this.clientId = clientId;
  }

  public void setUserId(String userId){

    this.userId = userId;
  }

  public void setScanEnabled(Boolean enabled){

    this.scanEnabled = enabled;
  }


  public void setAppId(String appId) {

    this.appId = appId;
  }

  public void setPushKey(String pushKey){

    this.pushKey = pushKey;
  }

  public void setLocationIntervalMillis(Long millis){

    this.locationIntervalMillis = millis;
  }

  public long getLocationIntervalMillis(){

    return this.locationIntervalMillis;
  }

  public void setLocationFastestIntervalMillis(Long millis){

    this.locationFastestIntervalMillis = millis;
  }

  public long getLocationFastestIntervalMillis(){

    return this.locationFastestIntervalMillis;
  }

  public void setCycleSeconds(Long seconds){

    cycleSeconds = seconds;
  }

  public long getCycleSeconds(){

    return cycleSeconds;
  }

  public void setMinSeconds(Long minSeconds){

    this.minSeconds = minSeconds;
  }

  public long getMinSeconds(){

    return minSeconds;
  }

  public void setMaxSeconds(Long maxSeconds){

    this.maxSeconds = maxSeconds;
  }

  public long getMaxSeconds(){

    return maxSeconds;
  }

  public void setAccuracyThreshold(Double value){

    this.accuracyThreshold = value;
  }

  public double getAccuracyThreshold(){

    return accuracyThreshold;
  }

  public void setGpsEnabled(Boolean enabled){

    this.gpsEnabled = enabled;
  }

  public boolean getGpsEnabled(){

    return gpsEnabled;
  }

  public void setSignalThreshold(Double value){

    this.signalThreshold = value;
  }

  /**
   * The stored double is narrowed to float.
   */
  public float getSignalThreshold(){

    return (float)signalThreshold;
  }


  /**
   * Unknown names fall back to balanced power accuracy; a null locationPriority makes the String
   * switch throw NullPointerException.
   */
  public int getLocationPriority(){

    switch (locationPriority){
      case  "PRIORITY_HIGH_ACCURACY" :
        return LocationRequest.PRIORITY_HIGH_ACCURACY;
      case "PRIORITY_LOW_POWER" :
        return LocationRequest.PRIORITY_LOW_POWER;
      case "PRIORITY_NO_POWER" :
        return LocationRequest.PRIORITY_NO_POWER;
      default:
        return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    }
  }

  public void setLocationPriority(String priority){

    this.locationPriority = priority;
  }

  public long getPowerSaveIntervalMillis(){

    return this.powerSaveIntervalMillis;
  }

  public void setPowerSaveIntervalMillis(Long millis){

    this.powerSaveIntervalMillis = millis;
  }

  public long getPowerSaveFastestIntervalMillis(){

    return this.powerSaveFastestIntervalMillis;
  }

  public void setPowerSaveFastestIntervalMillis(Long millis){

    this.powerSaveFastestIntervalMillis = millis;
  }

  /**
   * Unknown names here fall back to no-power priority, unlike getLocationPriority, which falls
   * back to balanced.
   */
  public int getPowerSavePriority(){

    switch (powerSavePriority){
      case  "PRIORITY_HIGH_ACCURACY" :
        return LocationRequest.PRIORITY_HIGH_ACCURACY;
      case "PRIORITY_LOW_POWER" :
        return LocationRequest.PRIORITY_LOW_POWER;
      case "PRIORITY_BALANCED_POWER_ACCURACY" :
        return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
      default:
        return LocationRequest.PRIORITY_NO_POWER;
    }
  }

  public void setPowerSavePriority(String priority){

    this.powerSavePriority = priority;
  }

  public void setPersistentMode(Boolean mode){

    this.persistentMode = mode;
  }

  public boolean getScanEnabled(){

    return this.scanEnabled;
  }


  public boolean getAutoStartEnabled(){

    return this.autoStartEnabled;
  }


  public void setAutoStartEnabled(Boolean value){

    this.autoStartEnabled = value;
  }

  public void setDataRetentionMinutes(Long value){

    this.dataRetentionMinutes = value;
  }

  public long getScanBurst(){

    return this.scanBurst;
  }

  public void setScanBurst(Long value){

    this.scanBurst = value;
  }

  public long getScanCycles(){

    return this.scanCycles;
  }

  public void setScanCycles(Long value){

    this.scanCycles = value;
  }

  public long getSampleLimit(){

    return this.sampleLimit;
  }

  public void setSampleLimit(Long value){

    this.sampleLimit = value;
  }

  public long getDataRetentionMinutes(){

    return this.dataRetentionMinutes;
  }

  public void setMaxRetries(Long value){

    this.maxRetries = value;
  }

  public long getMaxRetries(){

    return this.maxRetries;
  }

  public void setRetryLimit(Long value){

    this.retryLimit = value;
  }

  public long getRetryLimit(){

    return this.retryLimit;
  }


  public void putCallback(String event, MonitorHandler callback) {
    this.callbacks.put(event, callback);
  }


  /**
   * Returns null when no callback is registered for the event.
   */
  public MonitorHandler getCallback(String event) {

    return this.callbacks.get(event);
  }

  public void setStopRequested(Boolean value) {

    this.stopRequested = value;
  }


  public boolean getStopRequested() {

    return this.stopRequested;
  }

  public void setLastEventTime(Long value) {

    this.lastEventTime = value;
  }


  public long getLastEventTime() {

    return this.lastEventTime;
  }

  public void setNearRssi(Long value) {

    this.nearRssi = value;
  }


  public long getNearRssi() {

    return this.nearRssi;
  }

  public void setFarRssi(Long value) {

    this.farRssi = value;
  }


  public long getFarRssi() {

    return this.farRssi;
  }

  public void setExpiryMillis(Long value) {

    this.expiryMillis = value;
  }


  public long getExpiryMillis() {

    return this.expiryMillis;
  }


  public void setMinSamples(Long value){

    minSamples = value;
  }

  public long getMinSamples(){

    return minSamples;
  }

  public void setRefreshIntervalMillis(Long value){

    refreshIntervalMillis = value;
  }

  public long getRefreshIntervalMillis(){

    return refreshIntervalMillis;
  }


  public void setRetryIntervalMillis(Long value){

    retryIntervalMillis = value;
  }

  public long getRetryIntervalMillis(){

    return retryIntervalMillis;
  }

  public void setHeartbeatIntervalMillis(Long value){

    heartbeatIntervalMillis = value;
  }

  public long getHeartbeatIntervalMillis(){

    return heartbeatIntervalMillis;
  }


  public void setScanTimeoutMillis(Long value){

    scanTimeoutMillis = value;
  }

  public long getScanTimeoutMillis(){

    return scanTimeoutMillis;
  }

  public void setConnectTimeoutMillis(Long value){

    connectTimeoutMillis = value;
  }

  public long getConnectTimeoutMillis(){

    return connectTimeoutMillis;
  }



  public void setMaxAttempts(Long value){

    maxAttempts = value;
  }

  public long getMaxAttempts(){

    return maxAttempts;
  }

  public void setSentinelValue(Long value){

    sentinelValue = value;
  }

  public long getSentinelValue(){

    return sentinelValue;
  }


  public void setPollSeconds(Long value){

    pollSeconds = value;
  }

  public long getPollSeconds(){

    return pollSeconds;
  }



  public void setDefaultDelay(Long value){

    defaultDelay = value;
  }

  public long getDefaultDelay(){

    return defaultDelay;
  }

  public void setBatchSize(Long value){

    batchSize = value;
  }

  public long getBatchSize(){

    return batchSize;
  }

  public void setFlushIntervalMillis(Long value){

    flushIntervalMillis = value;
  }

  public long getFlushIntervalMillis(){

    return flushIntervalMillis;
  }

  /**
   * ProximityConfig.getInstance overwrites the portal host, brand, tag domain, URLs and origin
   * when it first creates the singleton, so values set through these setters before that first
   * call are lost.
   */
  public void setTagDomain(String newValue){

    tagDomain = newValue;
  }

  public void setManagerHost(String newValue) {

    managerHost = newValue;
  }

  public void setBrandName(String newValue){

    brandName = newValue;
  }


  public void setManagerUrl(String newValue){

    managerUrl = newValue;
  }

  public void setManagerApiUrl(String newValue){

    managerApiUrl = newValue;
  }

  public void setManagerOrigin(String newValue){

    managerOrigin = newValue;
  }

  public void setNotificationIcon(String icon){

    notificationIcon = icon;
  }


  /**
   * These values are assigned only at declaration and have no setter in this class, so they stay
   * at their defaults.
   */
  public long getMaxBeaconSightings(){
    return maxBeaconSightings;
  }

  public long getExitConfirmations(){
    return exitConfirmations;
  }

  public long getRangeInConfirmations(){
    return rangeInConfirmations;
  }

  public long getMaxLocationAgeSeconds(){
    return maxLocationAgeSeconds;
  }

  public long getFenceTtlMillis(){
    return fenceTtlMillis;
  }

  public long getMinGeofenceRadius(){
    return minGeofenceRadius;
  }

  public boolean isMinGeofenceRadiusEnabled(){
    return minGeofenceRadiusEnabled;
  }
}
