/*
 * Reads income ranges from data.income_list.list_item, where each item's income object carries a
 * numeric id and a display label in cdata. Labels are collected in array order, so a label's
 * position in getIncomeRangesList is the index to pass to getIntValueForAPI for its id.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class IncomeRanges extends JSONBackedObject {

	List<String> incomeRanges;
	
	public IncomeRanges(JsonObject jsonObject) {
		super(jsonObject);
	}
	
    /**
     * Walks the same path on every call; for example index 2 returns the id of the third income
     * item.
     */
    public Integer getIntValueForAPI(int index){

    	JsonObject data = jsonObject.getJSONObject("data");
        
        JsonObject incomeList = data.getJSONObject("income_list");
        
        JsonArray listItems = incomeList.getJSONArray("list_item");
        
        JsonObject listItem = listItems.getJSONObject(index);
        
        JsonObject income = listItem.getJSONObject("income");
        
        Integer intVal = income.getInteger("id");
        
        return intVal;
    }
    
    public List<String> getIncomeRangesList(){
    	
    	// Only a non-empty list is reused; a null or empty one is replaced and rebuilt from the
    	// JSON.
    	if(incomeRanges != null && incomeRanges.size() > 0) {
    		return incomeRanges;
    	} else {
    		incomeRanges = new ArrayList<String>();
    	}
    	
    	
		JsonObject data = jsonObject.getJSONObject("data");
		
		JsonObject incomeList = data.getJSONObject("income_list");
		
		JsonArray listItems = incomeList.getJSONArray("list_item");
		
		for (Object o : listItems) {
	        JsonObject listItem = (JsonObject) o;
	        
	        JsonObject income = listItem.getJSONObject("income");
	        
	        String value = income.getString("cdata");
	        
	        incomeRanges.add(value);
		}
		
		return incomeRanges;
	}
	
}
