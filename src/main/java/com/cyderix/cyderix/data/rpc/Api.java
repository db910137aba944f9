/*
 * Common view of an API method: which endpoint hosts it and its path.
 */
package com.cyderix.cyderix.data.rpc;

public interface Api {
    public Endpoint getEndpoint();
    public String getPath();
}
