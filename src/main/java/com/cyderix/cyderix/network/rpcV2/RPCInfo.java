/*
 * Status block of a V5 response: the converter reads type to choose between returning data and
 * throwing, and reads error and message to build the exception.
 */
package com.cyderix.cyderix.network.rpcV2;

import com.google.gson.annotations.SerializedName;

public class RPCInfo {
    /**
     * Gson maps the JSON values success and error to these constants; an unknown value leaves type
     * null, which the converter treats as an error.
     */
    public enum Type {
        @SerializedName("success")
        SUCCESS,

        @SerializedName("error")
        ERROR;
    }

    RPCError error;
    RPCMessage message;
    String rpc;
    String v;
    Type type;
    String timestamp;

    public RPCError getError() {
        return error;
    }

    public RPCMessage getMessage() {
        return message;
    }

    public String getRpc() {
        return rpc;
    }

    public String getV() {
        return v;
    }

    public Type getType() {
        return type;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
