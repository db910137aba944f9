package com.rennetec.library;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import java.util.UUID;

/**
 * Handles events
 * 
 * <p>
 * See notifyFence, notifyServerTag, notifyWifiNetwork, and notifyBeacon.
 * 
 *
 */

public class EventDispatcher 
{
	@SuppressLint("StaticFieldLeak")
	protected static EventDispatcher instance;
	private Context context;
    
	/**
     * singleton method for EventDispatcher, prefer to use singleton rather than new.
     * @param c
     * @return
     */
    public static EventDispatcher getInstance(final Context c)
    {
    	// Returns instance when it is set, otherwise a new dispatcher for c.
    	if( instance != null ) return instance;
    	
    	return new EventDispatcher(c);
    }
    
    /**
     * constructor, protected so it can be extended with 
     * your own implementation.
     * 
     * @param c
     */
    protected EventDispatcher(Context c)
    {
    	context = c;
    }
    
    /**
     * Uses "Default title" and "Default text" when the event, its notification or that field is
     * null.
     */
    private ProximityNotification buildNotification(int state, Region region, OfferEvent event, UUID uuid)
    {
    	String title = "Default title";
    	String text = "Default text";
    	
    	if (event != null && event.getNotification() != null &&
    			event.getNotification().getTitle() != null) {
    		title = event.getNotification().getTitle();
    	}
    	
    	if (event != null && event.getNotification() != null &&
    			event.getNotification().getMessage() != null) {
    		text = event.getNotification().getMessage();
    	}
    	
    	ProximityNotification notification = new ProximityNotification(title, text);
		notification.setEvent(event);
	    notification.setProximityObject(region);
	    notification.setUuid(uuid);
		notification.setState(state);
		
		return notification;
    }
    
    /**
     * Dispatches an offer event of a region: notifies the user and reports it to the server, by
     * the kind of region. state is the transition (0 tag, 1 enter, 2 dwell, 3 exit, 4 hover or
     * connect, 5 disconnect).
     */
    public void dispatch(int state, Region region, OfferEvent event)
    {
    	if (region instanceof Beacon) notifyBeacon(state, (Beacon) region, event);
    	else if (region instanceof Fence) notifyFence(state, (Fence) region, event);
    	else if (region instanceof WifiNetwork) notifyWifiNetwork(state, (WifiNetwork) region, event);
    	else if (region instanceof MonitorHandler) notifyServerTag(state, (MonitorHandler) region, event);
    }

    /**
     * Dispatches a fence offer event raised at a known location.
     */
    public void dispatch(Location loc, int state, Fence fence, OfferEvent event)
    {
    	notifyFenceAt(loc, state, fence, event);
    }

    /**
     * Create server request
     * 
     * @param state
     * @param event
     * @param context
     * @param triggerId
     * @param uuidString
     * @return
     */
    protected ServerRequest createServerRequest(int state,  OfferEvent event, Context context,int triggerId, String uuidString)
    {
        // Subclasses may override this to build the request differently. event must be non-null.
        return new ServerRequest(context, event.getId(), false, state, triggerId, uuidString);
    }
    
	/**
	 * Show system notification
	 * 
	 * @param state
	 * @param region
	 * @param event
	 * @return
	 */
	protected UUID showNotification(int state, Region region, OfferEvent event)
	{
		// Display type 1 opens ProximityActivity directly. Otherwise the configured notification
		// class is started as a service. An empty or unresolvable class name falls back to a local
		// notification.
		if(event.getNotification() != null && event.getNotification().getId() == 1)
		{
			return showActivity(state,region,event);
		}
		else 
		{
			Class<?> notificationActiviy = null;
			if(!ProximityConfig.notificationActivityClass.equals(""))
			{
				try 
				{
					notificationActiviy = Class.forName(ProximityConfig.notificationActivityClass);
				} 
				catch (ClassNotFoundException ex) 
				{
					if( ProximityConfig.loggingEnabled ) Log.e("ProximitySDK", "notification activity: " + ex.getMessage());
				}
			}
			
			if(notificationActiviy != null) return sendViaService(notificationActiviy,state, region, event);
			else return sendLocalNotification(state,region,event);
		}
	}
	
	/**
	 * Send notification via service
	 * 
	 * @param state
	 * @param region
	 * @param event
	 * @return
	 */
	protected UUID sendViaService(Class<?> clazz, int state, Region region, OfferEvent event)
	{
		// The same UUID goes into the notification content and is returned, and callers pass it on
		// to the server request.
		UUID uuid = UUID.randomUUID();
		ProximityNotification notification = buildNotification(state, region, event, uuid);		
		
		Intent it = new Intent(context, clazz);
		it.setAction("proximity-notification");
		it.putExtra("proximityNotification", notification);
		
		try 
		{
			// A failure to start is only logged, and the UUID is still returned.
			context.startService(it);
		}
		catch(Exception ex)
		{
			if( ProximityConfig.loggingEnabled ) ex.printStackTrace();
			Log.e("ProximitySDK", "sendIntentNotification failed. " + ex.getMessage());
		}
	
		return uuid;
	}
	
	/**
	 * Notify server of beacon activity
	 * 
	 * @param state
	 * @param beacon
	 * @param event
	 */
	protected void notifyBeacon(int state, Beacon beacon, OfferEvent event) 
	{
		UUID uuid = showNotification(state, beacon, event);
		// Maps state to the server action type: 1→10, 2→12, 3→13, 4→12. Other values pass through
		// unchanged, and no mapped value matches a later check.
		if (state == 1) 
		{
			state = 10;
		}
		if (state == 2) 
		{
			state = 12;
		}
		if (state == 3) 
		{
			state = 13;
		}
		if (state == 4) 
		{
			state = 12;
		}
		
		// The request runs on its own thread. createServerRequest may be overridden.
		ServerRequest serverRequest = createServerRequest(state, event, context, beacon.getId(), uuid.toString());
		Thread thread = new Thread(serverRequest);
	    thread.start();
	}
	
    /**
     * Send a fence notification to the server
     * 
     * @param state
     * @param fence
     * @param event
     */
    protected void notifyFence(int state, Fence fence, OfferEvent event) 
    {   	
    	// No location is passed on this path.
    	notifyFenceAt((Location)null,state,fence,event);
    }
	
	/**
	 * Notify of server tag
	 * 
	 * @param state
	 * @param handler
	 * @param event
	 */
    public void notifyServerTag(int state, MonitorHandler handler, OfferEvent event)
    {
    	UUID uuid = showNotification(state, handler, event);
    	// The action type sent here is always 0, whatever the state.
    	ServerRequest serverRequest = createServerRequest(0, event, context, handler.getId(), uuid.toString());
    	Thread thread = new Thread(serverRequest);
        thread.start();
    }
    
    /**
     * Notify server of wifi network activity
     * 
     * @param state
     * @param network
     * @param event
     */
	protected void notifyWifiNetwork(int state, WifiNetwork network, OfferEvent event) 
	{
		UUID uuid = showNotification(state, network, event);
		// For example, state 1 gives 30 and state 2 gives 31.
		int actionType = state + 29;
		ServerRequest postRequest = createServerRequest(actionType, event, context, network.getId(), uuid.toString());
		Thread thread = new Thread(postRequest);
	    thread.start();
	}
    
    /** 
     * This is the implementation of notifyFence
     * 
     * @param loc
     * @param state
     * @param fence
     * @param event
     */
	protected void notifyFenceAt(Location loc, int state, Fence fence, OfferEvent event)
    {
    	UUID uuid = showNotification(state, fence, event);
    	final String uuidString = uuid.toString();
    	
		// For example, state 1 gives 20 and state 2 gives 21.
		int actionType = state + 19;
		
		ServerRequest serverRequest = new ServerRequest(context, loc, event.getId(), false, actionType, fence.getId(), uuidString);
		Thread thread = new Thread(serverRequest);
	    thread.start();
	}    
    
	/**
	 * Send activity and return uuid
	 * 
	 * @param state
	 * @param region
	 * @param event
	 * @return
	 */
	protected UUID showActivity(int state, Region region, OfferEvent event)
	{
		UUID uuid = UUID.randomUUID();
		ProximityNotification notification = buildNotification(state, region, event, uuid);
		
		Intent it = new Intent(context, ProximityActivity.class);	
		// Required when starting an activity from a context that is not an activity, such as a
		// service.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setAction("proximity-notification");
		it.putExtra("proximityNotification", notification);
		context.startActivity(it);
		
		// Return uuid
		return uuid;
	}

	/**
	 * Send local notification
	 * 
	 * @param state
	 * @param obj
	 * @param event
	 * @return
	 */
	protected UUID sendLocalNotification(int state, Region obj, OfferEvent event)
	{
		// Start intent and attach event data for use in activity
		Intent notificationIntent = new Intent(context, ProximityActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Add the region as a bundle stuffed with a serializable object
		if (obj instanceof Beacon) {
			notificationIntent.setAction("beacon");	
			notificationIntent.putExtra("com.smartwhere.proximity.Beacon", (Beacon)obj);
		}
		else if (obj instanceof Fence) {
			notificationIntent.setAction("fence");	
			notificationIntent.putExtra("com.smartwhere.proximity.Fence", (Fence)obj);
		}
		else if (obj instanceof WifiNetwork) {
			notificationIntent.setAction("wifinetwork");	
			notificationIntent.putExtra("com.smartwhere.proximity.WifiNetwork", (WifiNetwork)obj);
		}
		else if (obj instanceof MonitorHandler) {
			notificationIntent.setAction("tag");	
			notificationIntent.putExtra("com.smartwhere.proximity.ServerTag", (MonitorHandler)obj);
		} 

    	// A fresh UUID. It is returned even when creating the pending intent fails, and in that
    	// case no notification is shown.
    	UUID uuid = UUID.randomUUID();
    	final String uuidString = uuid.toString();
		notificationIntent.putExtra("uuid", uuidString);
		notificationIntent.putExtra("state", state);
		
		// Add instance var for event
		notificationIntent.putExtra("com.smartwhere.proximity.Event", event);
		
		// Create the task stack builder
		androidx.core.app.TaskStackBuilder stackBuilder = androidx.core.app.TaskStackBuilder.create(context);
		stackBuilder.addParentStack(ProximityActivity.class);
		stackBuilder.addNextIntent(notificationIntent);		
		PendingIntent notificationPendingIntent = null;
		
		try {
			// event.getId() is the request code here and the notification id below. A newer
			// notification for the same event replaces the older one, and FLAG_UPDATE_CURRENT
			// updates the extras of an existing pending intent.
			notificationPendingIntent = stackBuilder.getPendingIntent(event.getId(),PendingIntent.FLAG_UPDATE_CURRENT);	
		} catch(Exception e)
		{
			if( ProximityConfig.loggingEnabled ) e.printStackTrace();
			
			Log.e("ProximitySDK", "sendLocalNotification failed. " + e.getMessage());
			
			return uuid;
		}

		final String title = event.getNotification() != null && event.getNotification().getTitle() != null ? event.getNotification().getTitle() : "Default title";
		final String text = event.getNotification() != null && event.getNotification().getMessage()  != null ? event.getNotification().getMessage() : "Default text";
		final int defIconId = context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName());
		// getIdentifier returns 0 when the resource does not exist, and then
		// ic_default_notification is looked up instead.
		final int iconId = defIconId > 0 ? defIconId : context.getResources().getIdentifier("ic_default_notification", "drawable", context.getPackageName());
		androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context);
		notificationBuilder.setSmallIcon(iconId)
		.setContentTitle((CharSequence)title)
		.setContentText((CharSequence)text)
		.setAutoCancel(true)
		.setDefaults(-1)
		.setContentIntent(notificationPendingIntent);	
		
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(event.getId(), notificationBuilder.build());
		
		// return uuid
		return uuid;
	}
}
