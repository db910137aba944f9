package com.rennetec.library;

/**
 * Receives what a scanned tag or code triggers: the event report for the server and the action
 * to show.
 */
public interface EventSender {

    void sendEvent(int id, String eventPayload, int objectType, int state);

    void processAction(String state, Object proximityObject, Action action);
}
