/*
 * Holds an interest-match result between the current user and a target user: whether each side has
 * interests, a per-category score list, and the target's guid as its key.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.Keyed;

import java.util.ArrayList;
import java.util.List;

public class InterestScore extends JSONBackedObject implements Keyed{

    private ArrayList<InterestScoreItem> categories;
    
    public InterestScore(JsonObject jsonObject) {
        super(jsonObject);
    }

    public Boolean getCurrentUserHasInterests() {
        return jsonObject.getBoolean("auth_has_affinities");
    }
    
    public Boolean getOtherUserHasInterests(){
        return jsonObject.getBoolean("target_has_affinities");
    }


    public List<InterestScoreItem> getCategories(){
        // Builds the category list once from the "category" array and returns the same ArrayList
        // on later calls.
        if(categories == null){
            categories = new ArrayList<InterestScoreItem>();
            for(int i = 0; i<jsonObject.getJSONArray("category").length(); i++){
                InterestScoreItem item = new InterestScoreItem(jsonObject.getJSONArray("category").getJSONObject(i));
                categories.add(item);
            }
        }
        return categories;
    }

    @Override
    public Object getKey() {
        return jsonObject.getString("target_guid");
    }   
    
}
