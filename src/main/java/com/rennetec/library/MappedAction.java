/*
 * Reads an integer type and a nested arguments object from a JSON object, then serves string
 * arguments by name.
 */
package com.rennetec.library;

import android.content.Context;

import org.json.JSONObject;

class MappedAction 
{
	private int type;
	private JSONObject arguments;
	
	/**
	 * Constructor
	 */
	public MappedAction(Context context, JSONObject jObject) 
	{
		// Parse errors are only logged; an absent or failed type stays 0, and a failure on type
		// also leaves arguments null.
		try
		{
			if(jObject.has("type")) type = jObject.getInt("type");
            if(jObject.has("arguments")) arguments = jObject.getJSONObject("arguments");
	        
		}
		catch(Exception ex)
		{
			if( ProximityConfig.loggingEnabled ) Logger.log(context,"ProximitySDK","SWMappedAction error: " + ex.getMessage());
		}
		
	}
	
	public int getType() 
	{
		return type;
	}

	public String getArgument(Context context, String name)
	{
		try
		{
			if(arguments.has(name))
			{
				return arguments.getString(name);	
			}
		}
		catch(Exception e)
		{
			if( ProximityConfig.loggingEnabled ) Logger.log(context,"ProximitySDK","SWMappedAction: getArgumentForName failed. " + name + " " + e.getMessage());
		}
		// Absent names, a null arguments object and read errors all end here with an empty string.
		return "";
	}

}
