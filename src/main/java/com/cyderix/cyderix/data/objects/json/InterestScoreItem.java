/*
 * Wraps one category entry of an interest score: its score, the category looked up by
 * category_name, and its subcategories. Subcategories are wrapped into InterestSubcategory objects
 * on first request and cached as an unmodifiable list.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.InterestCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterestScoreItem extends JSONBackedObject {

    List<InterestSubcategory> subcategories;
    
    public InterestScoreItem(JsonObject jsonObject) {
        super(jsonObject);
    }

    public Float getScore() {
        return jsonObject.getFloat("score");
    }

    public InterestCategory getCategory(){
        // The category is resolved by name here, unlike the flat Interest layout, which resolves
        // it by numeric id.
        return InterestCategory.enumOf(jsonObject.getString("category_name"));
    }
    
    public List<InterestSubcategory> getSubcategories(){
        if(subcategories == null){
            List<InterestSubcategory> tempSubcategories = new ArrayList<InterestSubcategory>();
            JsonArray subcategoryJsonArray = jsonObject.getJSONArray("subcategory");
            for (Object object : subcategoryJsonArray) {
                JsonObject subcategory = (JsonObject) object;
                InterestSubcategory interestSubCategory = new InterestSubcategory(subcategory);
                tempSubcategories.add(interestSubCategory);
            }
            subcategories = Collections.unmodifiableList(tempSubcategories);
        }
        return subcategories;
    }

}
