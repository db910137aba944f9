/*
 * Receives system broadcasts. For boot, power-connect, power-disconnect and unlock actions, it
 * loads settings from an optional app-side class and starts ProximityService with a bootstrap
 * command when auto start is on. For the install-referrer action, it loads the same settings, then
 * hands the referrer string to a background thread that reports it through ApiRequest. onReceive
 * stores its context in appContext first, and InstallReferrerTask reads that field later.
 */
package com.rennetec.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * This class receives messages from the Android OS to start the service.
 *
 */
public class ProximityServiceManager extends BroadcastReceiver
{
	/**
	 * Overwritten on each onReceive, so a running task thread sees the latest broadcast's context.
	 */
	private Context appContext;
	
	/**
	 * A task used for installation tracking events.
	 */
	public class InstallReferrerTask implements Runnable
	{
		// input data
		private final String referrer_data;
		
	    /**
	     * Constructor.
	     *    
	     * @param data Referrer data received Android OS broadcast receiver.
	     */
	    InstallReferrerTask(final String data) 
	    {
	    	referrer_data = data;
	    }

		@Override
		public void run()
		{
			// Prepares a Looper on this worker thread before ApiRequest is created on it.
			Looper.prepare();
			
			if(ProximityConfig.loggingEnabled)
			{ 
				Log.i("ProximitySDK","InstallTracking - starting.");
				
			};

			ApiRequest request = new ApiRequest(appContext);
			request.trackInstall(referrer_data);
		}
		
	}
	
	private void applyConfiguration(final Context c, final ProximityConfig proximityConfig)
	{
		try 
		{
			// Looked up by name under the app's package, e.g. package com.example.app gives
			// com.example.app.ProximityConfiguration.
			String classname = c.getPackageName() + ".ProximityConfiguration";

			Log.i("ProximitySDK","Reading Proximity Configuration class " + classname );
			
		    final Class<?> config = Class.forName(classname);
			
		    try
		    {
			    // Static field, so the object passed to get is ignored; the field must hold a
			    // Boolean.
			    boolean autoStart = (Boolean) config.getField("SERVICE_AUTO_START").get(config);
			    proximityConfig.setAutoStartEnabled(autoStart);
			    
				if( ProximityConfig.loggingEnabled ) Log.i("ProximitySDK","Set ProximityConfiguration Class value SERVICE_AUTO_START to " + String.valueOf(autoStart));
		    } 
		    catch (NoSuchFieldException ex) 
		    {
		    	if( ProximityConfig.loggingEnabled ) Log.i("ProximitySDK","No ProximityConfiguration Class value SERVICE_AUTO_START");
			}
		    catch (IllegalAccessException ex)
		    {
		    	if( ProximityConfig.loggingEnabled ) Log.i("ProximitySDK","No ProximityConfiguration illegal access.");
		    	ex.printStackTrace();
			}
		} 
		catch (ClassNotFoundException ex) 
		{
	    	if( ProximityConfig.loggingEnabled ) Log.i("ProximitySDK","No ProximityConfiguration Class found.");
		} 
		catch (IllegalArgumentException ex) 
		{
	    	if( ProximityConfig.loggingEnabled ) Log.i("ProximitySDK","No ProximityConfiguration illegal argument.");
	    	ex.printStackTrace();
		}
		
		// Runs whether or not the class was found; ids reach ChangeDetector only when readIds
		// returns a map.
		final HashMap<String, String> ids = ConfigFetcher.readIds(c);
		if (ids != null)
		{
			ChangeDetector.getInstance().setIds(ids);
		}
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) 
	{	
		// In test mode, every broadcast blocks here until a debugger attaches.
		if( ProximityConfig.testMode ) 
		{
			Debug.waitForDebugger();
		};
		
		final String action = intent.getAction();
		if( ProximityConfig.loggingEnabled ) Log.i("ProximitySDK","ProximityServiceManager received action to start service " + action);

		appContext = context;
				
		// All four actions take the same configure-then-maybe-start path.
		if( Intent.ACTION_BOOT_COMPLETED.equals(action) || 
				Intent.ACTION_POWER_CONNECTED.equals(action) ||
				Intent.ACTION_POWER_DISCONNECTED.equals(action) ||
				Intent.ACTION_USER_PRESENT.equals(action) // phone has been unlocked
				) 
		{
			final ProximityConfig proximityConfig = ProximityConfig.getInstance();
			
			applyConfiguration(appContext, proximityConfig);
			
			// Start the service if auto start is enabled
			String message;
			// Reflects SERVICE_AUTO_START only if applyConfiguration found it; otherwise, whatever
			// the config singleton already held.
			if( proximityConfig.getAutoStartEnabled() )
			{
				Intent i = new Intent(context, ProximityService.class);
	            i.setAction("com.smartwhere.proximity.servicecommand");
	            i.putExtra("command", "bootstrap");   
				context.startService(i);
				message = "starting service via ProximityServiceManager";
			}
			else
			{
				message = "ProximityServiceManager - SERVICE_AUTO_START disabled";
			}
			
			Log.i("ProximitySDK",message);
		}
		else if (action.equals("com.android.vending.INSTALL_REFERRER"))
		{
			final ProximityConfig proximityConfig = ProximityConfig.getInstance();
			applyConfiguration(appContext, proximityConfig);
			
			try
			{  
				// With no referrer extra, this is null, and null goes to the task.
				final String referrer_data = intent.getStringExtra("referrer");
				if( ProximityConfig.loggingEnabled ) Log.d("REFERRER","ReferrerReceiver. " + referrer_data);
				
				final InstallReferrerTask task = new InstallReferrerTask(referrer_data);
	    		// Its own thread lets onReceive return without waiting for the tracking call.
	    		final Thread t = new Thread(task);
	    		t.start();
  
			}
			catch(Exception ex)
			{
				Log.d("REFERRER","ReferrerReceiver. Exception " + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}

}
