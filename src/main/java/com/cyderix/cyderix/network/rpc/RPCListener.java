/*
 * Receives each answered RPC from RPCHandler once its response has been attached.
 */
package com.cyderix.cyderix.network.rpc;

public interface RPCListener
{

    public void onRPCResponse(RPC rpc);

}
