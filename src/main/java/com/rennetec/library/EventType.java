/*
 * Event kinds passed to fence event selection and replacement.
 */
package com.rennetec.library;

public enum EventType {
    ENTER_EVENT,
    EXIT_EVENT,
    HOVER_EVENT,
    DWELL_EVENT,
    CONNECT_EVENT,
    DISCONNECT_EVENT
}
