/*
 * Generic RPC envelope: data holds the typed payload, info the status block, and opt an optional
 * JSON bag.
 */
package com.cyderix.cyderix.network.rpcV2;

import com.google.gson.JsonObject;

public class RPCResponse<T> {
    String pid;
    RPCInfo info;
    JsonObject opt;

    T data;

    public T getData() {
        return data;
    }

    public RPCInfo getInfo() {
        return info;
    }

    public JsonObject getOpt() {
        return opt;
    }
}
