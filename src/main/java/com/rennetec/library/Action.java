/*
 * Holds an integer type and an ordered list of name-value properties, added through addNameValue
 * and read back by name or whole.
 */
package com.rennetec.library;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Action implements Serializable 
{
	private int type;
	private List<Property> nameValues = new ArrayList<Property>();
	
	public Action(int type)
	{
		this.setType(type);
	}
	
	public void addNameValue(String name, String value)
	{
		nameValues.add(new Property(name, value));
	}
	
	public List<Property> getNameValues()
	{
    	return nameValues;
	}
	
	public int getType() 
	{
		return type;
	}
	
	public String getValue(String name)
	{
		String value = null;
		
		// No early exit, so with duplicate names the last match wins; null when no property
		// matches.
		for (final Property p : nameValues)
		{
			if (p.getName().equals(name))
			{
				value = p.getValue();
			}
		}
		
		return value;
	}
	
	public void setType(int type) 
	{
		this.type = type;
	}
}
