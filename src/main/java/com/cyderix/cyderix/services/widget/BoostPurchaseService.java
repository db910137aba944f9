/*
 * Buys a boost from the home-screen widget in one background job: when at least one widget is
 * placed, it fetches boost info, buys the package count that info names, then fetches the info
 * again and broadcasts it. Every RPC goes through the shared handler, and every answer comes back
 * to onRPCResponse, which tells the steps apart by API and by the prefetch tag. The job parameters
 * and widget ids kept in fields belong to the current run. finish drops the listener registration
 * and reports the job done. Failed answers open the app's boost screen, or the coins screen when
 * coins run short.
 */
package com.cyderix.cyderix.services.widget;

import com.cyderix.cyderix.data.rpc.GetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.cyderix.cyderix.data.enums.LaunchCommand;
import com.cyderix.cyderix.Globals;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.objects.json.BoostInfo;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.zs.WidgetProvider;

import java.util.HashMap;

public class BoostPurchaseService extends JobService implements RPCListener {

    /**
     * Action string built on this class's canonical name, so it cannot clash with actions of other
     * classes.
     */
    public static final String broadcastActionBoostPurchase = BoostPurchaseService.class.getCanonicalName() + ".BROADCAST_ACTION_BOOST_PURCHASE";

    /**
     * Only the first BoostInfoGet carries this tag. The fetch after a purchase has none, which is
     * how onRPCResponse decides between buying and finishing.
     */
    private static final String boostInfoPrefetchTag = BoostPurchaseService.class.getCanonicalName() + ".RPC_TAG_BOOST_INFO_PREFETCH";

    private int[] widgetIds;
    private JobParameters job;

    @Override
    public boolean onStartJob(JobParameters params) {
        // Kept so finish can pass the same parameters back to jobFinished.
        job = params;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());

        widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this.getApplicationContext(), WidgetProvider.class));

        // With no widget placed there is nothing to do, and returning false tells the system the
        // job is already over.
        if (widgetIds.length == 0) {
            return false;
        }

        fetchBoostInfo();
        // Returning true keeps the job open until finish calls jobFinished once the answers
        // arrive.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a job it stops early.
        return false;
    }

    private void finish() {
        // Unregistering before reporting the job done keeps any later answer from reaching this
        // service.
        RPCListenerCenter.getSharedCenter().removeListener(this);

        // Passing false means the job is not rescheduled.
        jobFinished(job, false);
    }

    private void launchTargetActivity(LaunchCommand target, AnalyticsEvent analyticsEvent) {
        Intent intent = new Intent(Intent.ACTION_VIEW, WidgetProvider.getWidgetUri(target));
        // Starting an activity from a service requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (analyticsEvent != null) {
            intent.putExtra(WidgetProvider.EXTRA_GA_EVENT, analyticsEvent);
        }

        this.startActivity(intent);
    }

    private void fetchBoostInfo() {
        RPC rpc = new RPC(GetApi.BoostInfoGet).setTag(boostInfoPrefetchTag);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        RPCHandler.getSharedHandler().runRPCs(rpc);
    }

    private void purchaseBoost(BoostInfo boostInfo) {
        // The package count comes from the prefetched info, so the purchase asks for exactly what
        // the server last offered.
        int numPackages = boostInfo.getNextPackageCount();

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("num_packages", numPackages);

        RPC boostRPC = new RPC(GetApi.BoostPurchaseCoins).setPostParameters(parameters);

        // Sent along with the purchase so that its untagged answer broadcasts fresh info and ends
        // the job.
        RPC boostInfoRPC = new RPC(GetApi.BoostInfoGet);

        RPCListenerCenter.getSharedCenter().addListener(this, boostRPC, boostInfoRPC);
        RPCHandler.getSharedHandler().runRPCs(boostRPC, boostInfoRPC);
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == GetApi.BoostInfoGet) {

            if (rpc.getResponse().isError()) {
                launchTargetActivity(LaunchCommand.BOOST_MODULE, null);
                finish();
                return;
            }

            BoostInfo boostInfo = new BoostInfo(rpc.getResponse().getJSONObject("data"));

            // The tag is compared by reference against the constant, which only the prefetch RPC
            // carries. The untagged fetch after a purchase falls through to the broadcast.
            if (rpc.getTag() == boostInfoPrefetchTag) {
                purchaseBoost(boostInfo);
                return;
            }

            // Reached only by the fetch after a purchase: the fresh info is broadcast before the
            // job ends.
            BoostInfo.broadcastBoostInfoChanged(boostInfo);

            finish();

        } else if (rpc.getAPI() == GetApi.BoostPurchaseCoins) {
            if (rpc.getResponse().isError()) {
                // A coin shortfall opens the insufficient-coins screen with the widget's buy event
                // attached. Any other error opens the boost screen.
                if (rpc.getResponse().getErrorCode() == ErrorCode.InsufficientCoins) {
                    launchTargetActivity(LaunchCommand.INSUFFICIENT_COINS, AnalyticsEvent.WidgetBoostBuy);
                } else {
                    launchTargetActivity(LaunchCommand.BOOST_MODULE, null);
                }
                return;
            }

            // Counts successful widget purchases. The job itself ends on the BoostInfoGet answer
            // sent with the purchase.
            int boostCount = Globals.getSharedInstance().getWidgetBoostCount();
            Globals.getSharedInstance().setWidgetBoostCount(boostCount + 1);
        }
    }
}
