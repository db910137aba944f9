/*
 * Fetches application data from the server on a self-rescheduling cycle and uses the reply to
 * drive proximity monitoring. Each run reads the shared UpdateScheduler state to choose between
 * fetching now and only rescheduling. A fetch whose count is 2xx saves names and rows, reloads the
 * saved config into ChangeDetector, and then starts or stops ProximityService monitoring and sets
 * the dormant flag. Every branch ends in scheduleNextUpdate, which posts threadStarter on the
 * Handler; threadStarter then starts a new Thread on this runner, so run and update execute off
 * the Handler's thread.
 */
package com.rennetec.library;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class ApplicationDataRunner implements Runnable{

    Context context;
    Handler handler;
    /**
     * Holds this instance so the anonymous threadStarter can hand the outer runner to a new
     * Thread.
     */
    ApplicationDataRunner self;
    /**
     * This single instance is what gets posted and what cancelUpdate removes, so every posting
     * must use it for cancellation to reach it.
     */
    protected Runnable threadStarter = new Runnable() {
        public void run() {
            new Thread(self).start();
        }
    };


    public ApplicationDataRunner(Context context){

        this.context = context;
        // The no-argument Handler binds to the Looper of the constructing thread and throws if
        // that thread has none, so construct this runner on a Looper thread.
        handler   = new Handler();
        this.self = this;

    }


    @Override
    public void run() {

        update();
    }


    protected void update(){

        UpdateScheduler scheduler = UpdateScheduler.getInstance(context);
        long now = currentTime();

        // A dormant device waits until its dormant period is over before fetching again.
        if(!scheduler.isDormant() || scheduler.isDue(now)) {

            // A dormant device reaching here has already passed isDue, so it fetches at once; an
            // active device fetches only when isRefreshDue says so.
            if (scheduler.isDormant() || scheduler.isRefreshDue(now)) {

                long retry;

                ApiRequest req = createRequest();
                ScanData data = req.getApplications();

                // The count is read as an HTTP-style status: 200 to 299 counts as success, so 204
                // takes this branch and 300 falls to the failure branch.
                if(data.getCount() >= 200 && data.getCount() < 300) {

                    getStorage().setNames(data.getNames());
                    ConfigFetcher.save(context, data.getRows());
                    // The rows are saved first and then reloaded, so the detector compares against
                    // the persisted config and not the raw reply.
                    ChangeDetector.getInstance().setConfig(ConfigFetcher.load(context));

                    // A service change rebuilds both location requests and reschedules location
                    // updates before the dormant decision below.
                    if (ChangeDetector.getInstance().hasServiceChange(data.getRows())) {

                        ProximityService.getInstance().initLowPriorityRequest();
                        ProximityService.getInstance().initHighPriorityRequest();
                        ProximityService.getInstance().scheduleLocationUpdate();
                    }

                    // A dormant change stops monitoring and turns dormant on, but only if the
                    // device is not already dormant, so repeated replies do not stop twice.
                    boolean stateChanged = ChangeDetector.getInstance().hasDormantChange(data.getRows());
                    if(stateChanged){

                        if(scheduler.isDormant() == false) {
                            ProximityService.getInstance().stopMonitoring();
                            scheduler.setDormant(true);
                        }
                    }else{

                        // With no dormant change, monitoring resumes if the device was dormant or
                        // monitoring had stopped for another reason.
                        if(scheduler.isDormant() || ProximityService.getInstance().isMonitoring() == false) {

                            if(ProximityConfig.loggingEnabled){
                                Logger.log(context, "ProximitySDK", "getApplications: starting proximity monitoring...");
                            }

                            scheduler.setDormant(false);
                            ProximityService.getInstance().startMonitoring();
                        }
                    }

                    // Dormant: wait the retention period and record an absolute next-update time,
                    // e.g. the default 10080 minutes becomes 604,800,000 ms.
                    if (scheduler.isDormant()) {

                        retry = ProximityConfig.getInstance().getDataRetentionMinutes();

                        if (ProximityConfig.loggingEnabled) {
                            Log.d("ProximitySDK", "getApplication succeeded. Dormant." +
                                    " Schedule next update in " + retry * 1000 * 60);
                        }

                        scheduleNextUpdate(retry * 1000 * 60);
                        scheduler.markDormant();
                        scheduler.setNextUpdate(now + retry * 1000 * 60);

                    }else {

                        // Active: wait minutesPerDay, by default 1440 minutes or 86,400,000 ms,
                        // and set the next update to -1 so no absolute deadline is kept.
                        retry = ProximityConfig.getInstance().getMinutesPerDay();

                        if (ProximityConfig.loggingEnabled) {
                            Log.d("ProximitySDK", "getApplication succeeded." +
                                    " Schedule next update in " + retry * 1000 * 60);
                        }

                        scheduleNextUpdate(retry * 1000 * 60);
                        scheduler.markUpdated();
                        scheduler.setNextUpdate(-1L);
                    }

                }else{

                    // A 401 with isSackEnabled false turns dormant for the retention period, so
                    // the device stops fetching until that period ends.
                    if (data.getCount() == 401 && req.isSackEnabled() == false) {

                        retry = ProximityConfig.getInstance().getDataRetentionMinutes();

                        if (ProximityConfig.loggingEnabled) {
                            Log.d("ProximitySDK", "getApplication failed. Authentication Error." +
                                    " Schedule next update in " + retry * 1000 * 60);
                        }

                        scheduleNextUpdate(retry * 1000 * 60);
                        scheduler.setNextUpdate(now + retry * 1000 * 60);
                        scheduler.setDormant(true);

                    } else if (scheduler.isDormant()) {

                        // Other failures while dormant retry after the scheduler's retry interval
                        // and keep an absolute deadline.
                        retry = scheduler.getRetryMinutes();

                        if (ProximityConfig.loggingEnabled) {
                            Log.d("ProximitySDK", "getApplication failed. Retrying in " + retry * 1000 * 60);
                        }

                        scheduleNextUpdate(retry * 1000 * 60);
                        scheduler.setNextUpdate(now + retry * 1000 * 60);

                    }else{

                        // Failures while active retry after the scheduler's failure interval with
                        // no absolute deadline.
                        retry = scheduler.getFailureMinutes();

                        if (ProximityConfig.loggingEnabled) {
                            Log.d("ProximitySDK", "getApplication failed. Retrying in " + retry * 1000 * 60);
                        }

                        scheduleNextUpdate(retry * 1000 * 60);
                        scheduler.setNextUpdate(-1L);

                    }
                }


            } else {

                // Not yet due: sleep only for the interval the scheduler computes from now,
                // without fetching.
                long retry = scheduler.nextIntervalMinutes(now);

                if(ProximityConfig.loggingEnabled){
                    Log.d("ProximitySDK", "getApplication. Schedule next update in " + retry * 1000 * 60);
                }

                scheduleNextUpdate(retry * 1000 * 60);
                scheduler.setNextUpdate(now + retry * 1000 * 60);

            }



        }else{

            // A negative dormant interval falls back to the retention period, so the delay passed
            // on is never negative.
            long retry = scheduler.dormantIntervalMinutes(now);
            if (retry < 0L) {
                retry = ProximityConfig.getInstance().getDataRetentionMinutes();
            }

            if (ProximityConfig.loggingEnabled) {
                Log.d("ProximitySDK", "getApplication. Schedule next update in " + retry * 1000 * 60);
            }

            scheduleNextUpdate(retry * 1000 * 60);
            scheduler.setNextUpdate(now + retry * 1000 * 60);
        }
    }


    /**
     * Converts the delay into an absolute wake time before posting, and does not remove earlier
     * postings; cancelUpdate removes every pending posting of threadStarter.
     */
    protected void scheduleNextUpdate(long delayMillis){

        if(ProximityConfig.loggingEnabled && ProximityConfig.logLevel >= 2){
            Logger.log(context, "ProximitySDK", "GetApplicationDataRunner: scheduleNextUpdate: " + delayMillis);
        }

        UpdateScheduler.getInstance(context).setWakeTime(System.currentTimeMillis() + delayMillis);
        handler.postDelayed(threadStarter, delayMillis);
    }


    void cancelCallback(Runnable threadRunner){

        handler.removeCallbacks(threadRunner);
    }


    protected void cancelUpdate(){

        cancelCallback(threadStarter);
    }


    /**
     * The clock, the request and the storage are reached through these methods, so a subclass can
     * replace each one.
     */
    protected long currentTime(){

        return System.currentTimeMillis();
    }

    ApiRequest createRequest(){

        return new ApiRequest(context);
    }

    BleScanControl getStorage(){

        return BleScanControl.getInstance();
    }

}
