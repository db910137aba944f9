package com.rennetec.library;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

/**
 * IntentService handles one intent at a time on a worker thread, so onHandleIntent may block.
 */
public class ReceiveTransitionsIntentService extends IntentService 
{
    protected final static String TAG = "(geofence-transition)";

    public ReceiveTransitionsIntentService() 
    {
        super("ReceiveTransitionsIntentService");
    }

    @Override
    public void onCreate() 
    {
        super.onCreate();
    }

    /**
     * Handles incoming intents.
     * This service receives geofence transition events and forwards each
     * triggering geofence to the ProximityService through an intent.
     * 
     * @param intent sent by Location Services.
     */
    @Override
    protected void onHandleIntent(Intent intent) 
    {
        // First check for errors
        GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
        // On error the event is only logged, and nothing is sent to ProximityService.
        if (geofenceEvent.hasError())
        {
            // Get the error code with a static method
            int errorCode = geofenceEvent.getErrorCode();

            // Log the error
            String errorMessage = GeofenceErrors.getMessage(errorCode);
            if(ProximityConfig.loggingEnabled)Log.e("ProximitySDK",errorMessage);
        }
        else 
        {
            // Get the type of transition (entry, exit or dwell events)
            int transition = geofenceEvent.getGeofenceTransition();
            // Any other transition value is dropped after logging.
            if(!(transition == Geofence.GEOFENCE_TRANSITION_ENTER
            		|| transition == Geofence.GEOFENCE_TRANSITION_DWELL
            		|| transition == Geofence.GEOFENCE_TRANSITION_EXIT
            	)){
            	if (ProximityConfig.loggingEnabled) Log.d("ProximitySDK", TAG + " Received invalid geofence transition type of " + String.valueOf(transition));
            	return;
            }
                    
            // build intent and fire it off to service
            List<Geofence> triggeredGeofences = geofenceEvent.getTriggeringGeofences();
            Context context = getApplicationContext();
            // One startService call per triggering geofence, each carrying the same transition. An
            // empty list sends nothing.
            for(int i = 0; i < triggeredGeofences.size(); i++)
            {
            	// Get the id from the geofence
            	Geofence g = triggeredGeofences.get(i);
            	String id = g.getRequestId();

            	// Send an intent with the geofence id and transition to the service
            	if( ProximityConfig.loggingEnabled ) Log.i("ProximitySDK", TAG + " received geofence event id=" + id );
            	
				// The service receives action "geofence-transition" with extras "id" (the request
				// id) and "transition" (the Geofence constant).
				Intent it = new Intent(this, ProximityService.class);
				it.setAction("geofence-transition");
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				bundle.putInt("transition", transition);
				it.putExtras(bundle);
				context.startService(it);
            }
            
            if(ProximityConfig.loggingEnabled) Log.d("ProximitySDK", TAG + " Received transition type: " + String.valueOf(transition));
        }
    }
}
