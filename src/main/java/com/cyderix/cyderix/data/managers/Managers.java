/*
 * Holds one reference per manager or network helper in public, non-final fields; the class never
 * sets them itself, so each stays null until ManagersMembersInjector.injectFields assigns it.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpc.RPCHandler;

public final class Managers {

    public ActivityLifecycleTracker userManager;

    public AttributionTracker photoManager;

    public AmazonPurchaseManager eventManager;

    public FacebookManager messageManager;

    public FunnelManager searchManager;

    public GoogleSignInManager settingsManager;

    public LocationSuggestManager sessionManager;

    public LaunchFlowManager locationManager;

    public ReactiveAPIManager reactiveApiManager;

    public RPCHandler rpcHandler;

}
