/*
 * Holds a user's popularity figures from JSON: profile views, new friends, boost views and total
 * friends, each with a count and most with a day window, plus a popularity category and rank with
 * localized text. A static helper sends an app-wide broadcast carrying an instance, so other
 * components can react when the stats change.
 */
package com.cyderix.cyderix.data.objects.json;

import android.content.Intent;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Popularity;

public class PopularityStats extends JSONBackedObject {
	
	/**
	 * The action string is built from the class's canonical name, so receivers must filter on
	 * exactly this constant.
	 */
	public static final String BROADCAST_ACTION_POPULARITY_STATS_CHANGED = PopularityStats.class.getCanonicalName() + ".BROADCAST_ACTION_POPULARITY_STATS_CHANGED";

    /**
     * Puts the stats object in the intent under the class's canonical name as its key, then sends
     * it through the application context. Receivers read it back with that same key.
     */
    public static void broadcastPopularityStatsChanged(final PopularityStats popularityStats) {
        final Intent updateIntent = new Intent(BROADCAST_ACTION_POPULARITY_STATS_CHANGED);
        updateIntent.putExtra(PopularityStats.class.getCanonicalName(), popularityStats);
        CyderixApplication.getApplication().sendBroadcast(updateIntent);
    }
    
	public PopularityStats(final JsonObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Each figure sits in its own sub-object, with "count" for the amount and "num_days" for the
	 * window.
	 */
	public Integer getProfileViewsCount() {
		return jsonObject.getJSONObject("profile_views").getInteger("count");
	}
	
	public Integer getNewFriendsCount() {
		return jsonObject.getJSONObject("new_friends").getInteger("count");
	}

	/**
	 * Reads popularity.category.value and turns it into a Popularity through enumOf.
	 */
	public Popularity getPopularity() {
		return Popularity.enumOf(jsonObject.getJSONObject("popularity").getJSONObject("category").getInteger("value"));
	}

	public Integer getRankValue() {
		return jsonObject.getJSONObject("popularity").getJSONObject("rank").getInteger("value");
	}
	
	public Integer getBoostViews() {
		return jsonObject.getJSONObject("boost_views").getInteger("count");
	}

	public Integer getNewFriendsNumDays() {
		return jsonObject.getJSONObject("new_friends").getInteger("num_days");
	}
	
	public Integer getProfileViewsNumDays() {
		return jsonObject.getJSONObject("profile_views").getInteger("num_days");
	}
	
	public Integer getBoostViewsNumDays() {
		return jsonObject.getJSONObject("boost_views").getInteger("num_days");
	}
	
	public Integer getTotalFriends() {
		return jsonObject.getJSONObject("total_friends").getInteger("count");
	}
	
	/**
	 * Reads "category" inside "popularity" as CData. getPopularity reads the same key as a nested
	 * object.
	 */
	public String getLocalizedPopularityDescription() {
		return jsonObject.getJSONObject("popularity").getCData("category");
	}
	
	/**
	 * Reads "rank" as CData. getRankValue reads the same key as an object holding "value".
	 */
	public String getLocalizedRank() {
		return jsonObject.getJSONObject("popularity").getCData("rank");
	}
}
