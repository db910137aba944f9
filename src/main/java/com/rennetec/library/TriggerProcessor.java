package com.rennetec.library;

import android.content.Context;

/**
 * Process code that looks up an event associated with an enter action
 * and fires the event or its action.
 */
public class TriggerProcessor  {

    Context context;
    ProximityConfig config = ProximityConfig.getInstance();
    ApiRequest apiRequest;

    public TriggerProcessor(Context context, ApiRequest apiRequest) {
        this.context = context;
        this.apiRequest = apiRequest;
    }

    /**
     * An event id of 0 is sent when there is no offer event, and the action is sent either way.
     */
    private void sendEnterEvent(MonitorHandler handler, EventSender eventSender, String advertismentId, Action action, OfferEvent pOfferEvent) {

        int pOfferEventId = 0;

        if (pOfferEvent != null) {
            // Mark the offer event to record we've sent the notification or alert for this,
            // so we don't send it again if the time has not yet expired
            pOfferEvent.markShown(apiRequest.getContext(), System.currentTimeMillis());

            // Replace the event in the handler's enter list
            handler.tryReplaceEvent(EventType.ENTER_EVENT, pOfferEvent);

            pOfferEventId = pOfferEvent.getId();
        }

        eventSender.sendEvent(handler.getId(), advertismentId, 0, pOfferEventId);

        // Send action even if we have no pOfferEvent...
        String callback = "1";
        eventSender.processAction(callback, handler, action);
    }

    // Get a cached handler, or a new one if it is missing or expired
    public MonitorHandler getHandler(String advertismentId) {

        MonitorHandler handler = config.getCallback(advertismentId);
        long now = System.currentTimeMillis();

        // Expired or unknown handlers are fetched again through tagDiscovery and cached under the
        // advertisement id.
        if (handler == null || handler.isExpired(now) ) {

            handler = new MonitorHandler(advertismentId, 0);
            handler = apiRequest.tagDiscovery(handler);

            config.putCallback(advertismentId, handler);
        }

        return handler;
    }

    // Process any provided enter trigger event, if missing, check for existing action
    public void processEnter(MonitorHandler handler, EventSender eventSender, String advertismentId, boolean fireEvent) {

        // The handler's own attribute action is used only when no enter event is selected.
        OfferEvent pOfferEvent = handler.selectEvents(apiRequest.getContext(), EventType.ENTER_EVENT);

        Action action = null;
        if (pOfferEvent != null) {
            action = pOfferEvent.getAction();
        }
        else {
            action = handler.getActionObject();
        }
        if (fireEvent) {
            if (pOfferEvent != null) {
                long triggerMsec = System.currentTimeMillis();

                // A delayed action is queued and marked shown straight away so it is not queued
                // again before its time expires.
                if (pOfferEvent.isDelayedAction()) {
                    // Queue the delayed action
                    DelayedAction delayedEvent = new DelayedAction(triggerMsec, pOfferEvent, null, 0, handler);

                    DelayedEventList delayedEventList = DelayedEventList.getInstance(context);
                    delayedEventList.addEvent(context, delayedEvent);

                    // Mark the offer event to record we've processed this, so we don't process again
                    pOfferEvent.markShown(apiRequest.getContext(), triggerMsec);

                    // Replace the event in the handler's enter list
                    handler.tryReplaceEvent(EventType.ENTER_EVENT, pOfferEvent);
                }
                else {
                    // Let the event dispatcher fire the event
                    EventDispatcher dispatcher = EventDispatcher.getInstance(context);
                    dispatcher.dispatch(0, handler, pOfferEvent);
                    pOfferEvent.markShown(apiRequest.getContext(), triggerMsec);
                }
            }
            else if (action!=null) {
                // No event, send the action
                sendEnterEvent(handler, eventSender, advertismentId, action, pOfferEvent);
            }
            else {
                if (ProximityConfig.loggingEnabled) Logger.log(context, "ProximitySDK", "ProcessTag: onPostExecute: The event and action are null so can't notify");
            }
        }
        else if (action != null) {
            // Fire the action only
            sendEnterEvent(handler, eventSender, advertismentId, action, pOfferEvent);
        }

    }
}
