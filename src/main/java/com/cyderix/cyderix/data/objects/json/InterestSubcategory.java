/*
 * Wraps one subcategory of an interest score, with its score, display name and name, and orders
 * subcategories by score and name.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class InterestSubcategory extends JSONBackedObject implements Comparable<InterestSubcategory>{

    public InterestSubcategory(JsonObject jsonObject) {
        super(jsonObject);
    }
    
    @Override
    public int compareTo(InterestSubcategory another) {
        // Sorts by descending score, then descending name on ties: scores 0.9 and 0.5 put 0.9
        // first.
        if(another.getScore().compareTo(this.getScore()) != 0){
            return another.getScore().compareTo(this.getScore());
        }
        return another.getName().compareTo(this.getName());
    }

    public Float getScore() {
        return jsonObject.getFloat("score");
    }

    public String getDisplayName(){
        return jsonObject.getCData("affinity_display_name");
    }
    
    public String getName() {
        return jsonObject.getString("subcategory_name");
    }
}
