package com.cyderix.cyderix.di;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.AttributionTracker;
import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.data.managers.Managers;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpc.RPCHandler;

/**
 * The application-wide component the login component depends on: it injects the Managers holder
 * and exposes the app-scoped objects that the login component's providers read from it.
 */
public interface DataComponent {
    void inject(Managers managers);

    CyderixApplication application();

    ActionDispatcher actionDispatcher();

    AttributionTracker attributionTracker();

    FacebookManager facebookManager();

    RPCHandler rpcHandler();

    ReactiveAPIManager reactiveApiManager();
}
