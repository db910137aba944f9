/*
 * Supplies a new RPCHandler on each get(), separate from getSharedHandler's instance; create()
 * returns one shared factory.
 */
package com.cyderix.cyderix.network.rpc;

import dagger.internal.Factory;

public final class RPCHandler_Factory implements Factory<RPCHandler>
{

    private static final RPCHandler_Factory INSTANCE = new RPCHandler_Factory();

    @Override
    public RPCHandler get()
    {
        return new RPCHandler();
    }

    public static Factory<RPCHandler> create()
    {
        return INSTANCE;
    }

}
