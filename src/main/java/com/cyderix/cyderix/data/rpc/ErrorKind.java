package com.cyderix.cyderix.data.rpc;

/*
 * Marker for RPC error type enums.
 */
public interface ErrorKind {
}
