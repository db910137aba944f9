package com.cyderix.cyderix.data.stores.listeners;

import com.cyderix.cyderix.network.rpc.RPCListener;

/**
 * An RPC listener that can drop its pending state; the RPC handler calls cleanup() before removing
 * it when the account turns out to be unavailable, the session invalid, the server down (503) or the
 * location not served.
 */
public interface CleanableRPCListener extends RPCListener {
    void cleanup();
}
