/*
 * Turns a server reply into a success flag, message and error details as soon as it is
 * constructed. Two JSON shapes are handled: one with an info wrapper, whose type field decides
 * success and whose error type is read with ErrorType, and a flat one, where an error object means
 * failure and is decoded with RpcErrorType and ErrorCode. Either shape passes its timestamp to
 * TimeUtils.syncServerTime. Without JSON the response is a failure with no message.
 */
package com.cyderix.cyderix.network.rpc;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.ErrorKind;
import com.cyderix.cyderix.data.rpc.ErrorType;
import com.cyderix.cyderix.data.rpc.RpcErrorType;
import com.cyderix.cyderix.util.TimeUtils;

/**
 * Represents a response to a request to communicate with the Cyderix servers.
 */
public class RPCResponse {
    private Api api;
    private Object rpcData;
    private int httpResponseCode;
    private JsonObject jsonResponse;
    private boolean isSuccess;
    private String message;
    private ErrorKind errorType;
    /**
     * Set only in the flat error shape; errors in the info shape leave it null.
     */
    private ErrorCode errorCode;
    private String errorData;

    public RPCResponse(Api api, Object rpcData, int httpResponseCode, JsonObject jsonResponse) {
        this.api = api;
        this.rpcData = rpcData;
        this.httpResponseCode = httpResponseCode;
        this.jsonResponse = jsonResponse;

        // Starting value: a non-empty JSON body and HTTP 200 are both required. A 500 reply whose
        // info type is success still ends up successful, while a flat 500 reply stays a failure.
        isSuccess = this.jsonResponse != null && !this.jsonResponse.isEmpty() && httpResponseCode == 200;

        if (this.jsonResponse != null) {
            if (this.jsonResponse.has("info")) {

                // Result wrapped in an "info" object
                JsonObject resultWrapper = this.jsonResponse.getJSONObject("info");

                Long timestamp = resultWrapper.getLong("timestamp");
                TimeUtils.syncServerTime(timestamp);

                // In this shape the info type alone decides success, replacing the HTTP check
                // above.
                isSuccess = resultWrapper.getString("type").equals("success");
                message = resultWrapper.getJSONObject("message").getString("cdata");

                if (!isSuccess) {
                    JsonObject error = resultWrapper.getJSONObject("error");
                    errorType = ErrorType.enumOf(error.getString("type"));
                    errorData = resultWrapper.getJSONObject("error").getString("param");
                }

            } else {

                Long timestamp = this.jsonResponse.getLong("timestamp");
                TimeUtils.syncServerTime(timestamp);

                // In the flat shape an error object forces failure; otherwise the HTTP-based value
                // stands, and the message comes from success.message if present, else from the
                // top-level message.
                if (this.jsonResponse.has("error")) {
                    isSuccess = false;
                    JsonObject error = this.jsonResponse.getJSONObject("error");
                    errorType = RpcErrorType.enumOf(error.getString("type"));
                    errorCode = ErrorCode.enumOf(error.getString("code"));
                    errorData = error.getString("field");
                    message = error.getString("cdata");

                } else if (this.jsonResponse.has("success")) {
                    message = this.jsonResponse.getJSONObject("success").getCData("message");
                } else {
                    message = this.jsonResponse.getCData("message");
                }
            }
        }
    }

    public Api getApi() {
        return api;
    }

    public Object getRpcData() {
        return rpcData;
    }

    int getHttpResponseCode() {
        return httpResponseCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isError() {
        return !isSuccess;
    }

    public JsonObject getJSONObject() {
        return getJSONObject(null);
    }

    public JsonObject getJSONObject(String name) {
        // A missing response is replaced by an empty JsonObject, so a null name never returns
        // null; isSuccess is not changed.
        if (jsonResponse == null) {
            jsonResponse = new JsonObject();
        }

        if (name == null) {
            return jsonResponse;
        }

        return jsonResponse.getJSONObject(name);
    }

    public String getMessage() {
        return message;
    }

    public ErrorKind getErrorType() {
        return errorType;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorData() {
        return errorData;
    }
}
