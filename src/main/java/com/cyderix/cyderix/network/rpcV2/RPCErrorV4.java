package com.cyderix.cyderix.network.rpcV2;

/**
 * The error part of a V4 body: its code, type, the field it concerns and a message (cdata).
 */
public class RPCErrorV4 {
    String code;
    String type;
    String field;
    String cdata;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getField() {
        return field;
    }

    public String getCdata() {
        return cdata;
    }
}
