/*
 * Refreshes the home-screen widget's data in a background job. It requests boost info and counters
 * together, keeps whichever answer arrives first in a field, and once both are in, broadcasts them
 * to the widget provider in one intent. A static flag lets only one refresh run at a time; finish
 * clears it, drops the listener and reports the job done. An error answer ends the run with no
 * broadcast. Each start also logs an analytics event naming the widget as the caller.
 */
package com.cyderix.cyderix.services.widget;

import com.cyderix.cyderix.data.rpc.GetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.objects.builders.ConfigBoostCounterEndPointsTrackingDataBuilder;
import com.cyderix.cyderix.data.objects.json.BoostInfo;
import com.cyderix.cyderix.data.objects.json.Counters;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.data.stores.listeners.CleanableRPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.zs.WidgetProvider;

public class WidgetUpdateService extends JobService implements CleanableRPCListener {

    public static final String dataUpdatedAction = WidgetUpdateService.class.getCanonicalName() + ".BROADCAST_ACTION_WIDGET_DATA_UPDATED";
    /**
     * Static, so it holds across service instances. It is set at the end of onStartJob and cleared
     * only by finish, which runs from an answer or from cleanup.
     */
    private static boolean isUpdating = false;

    private BoostInfo boostInfo;
    private Counters counters;
    private JobParameters job;

    @Override
    public boolean onStartJob(JobParameters params) {
        // A refresh is already in flight, so this start returns false and reports the job done
        // without doing any work.
        if (isUpdating) {
            return false;
        }
        job = params;
        // Reset so that values from an earlier run cannot pair with this run's answers.
        boostInfo = null;
        counters = null;

        RPC boostRpc = new RPC(GetApi.BoostInfoGet);
        RPC counterRpc = new RPC(RpcApi.CounterGet);
        // Both RPCs are registered before either runs, so no answer can arrive unheard.
        RPCListenerCenter.getSharedCenter().addListener(this, counterRpc, boostRpc);
        RPCHandler.getSharedHandler().runRPCs(boostRpc);
        RPCHandler.getSharedHandler().runRPCs(counterRpc);

        ConfigBoostCounterEndPointsTrackingDataBuilder configBoostCounterEndPointsTrackingDataBuilder = new ConfigBoostCounterEndPointsTrackingDataBuilder();
        configBoostCounterEndPointsTrackingDataBuilder.setRootCaller("widget");
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ConfigBoostCounterEndPointsTracking, configBoostCounterEndPointsTrackingDataBuilder);

        isUpdating = true;
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void finish() {
        isUpdating = false;
        RPCListenerCenter.getSharedCenter().removeListener(this);
        jobFinished(job, false);
    }

    /**
     * A refresh the server refuses as a whole (an account held back, a session ended) gets no answer: it ends here,
     * so the next start is not taken for one still in flight.
     */
    @Override
    public void cleanup() {
        finish();
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // The first error ends the run. Because finish removes the listener, the other answer no
        // longer reaches this service.
        if (rpc.getResponse().isError()) {
            finish();
            return;
        }

        if (rpc.getAPI() == GetApi.BoostInfoGet) {
            boostInfo = new BoostInfo(rpc.getResponse().getJSONObject("data"));
        } else if (rpc.getAPI() == RpcApi.CounterGet) {
            counters = new Counters(rpc.getResponse().getJSONObject("data").getJSONObject(
                    "counter_set"));
        }

        // Waits for the second answer. For example, if boost info arrives first, counters is still
        // null, so this returns and the counters answer does the broadcast.
        if (boostInfo == null || counters == null) {
            return;
        }

        Intent intent = new Intent(this.getApplication(), WidgetProvider.class);
        intent.setAction(dataUpdatedAction);
        // Each extra is keyed by its object's canonical class name, and the receiver must use the
        // same key to read it.
        intent.putExtra(boostInfo.getClass().getCanonicalName(), boostInfo);
        intent.putExtra(counters.getClass().getCanonicalName(), counters);
        CyderixApplication.getInstance().sendBroadcast(intent);

        finish();
    }
}
