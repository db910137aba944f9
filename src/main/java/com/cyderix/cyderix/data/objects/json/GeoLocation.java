/*
 * Represents a location read from JSON: id, country, latitude/longitude and a localized
 * description. The description also serves as its string form.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.user.Country;

public class GeoLocation extends JSONBackedObject {

	public GeoLocation(final JsonObject jsonObject) {
		super(jsonObject);
	}
	
	public String getId() {
		return jsonObject.getString("id");
	}
	
	/**
	 * Looks up the Country through enumOf, using the "country_iso" string.
	 */
	public Country getCountry() {
		return Country.enumOf(jsonObject.getString("country_iso"));
	}
	
	public Double getLatitude() {
		return jsonObject.getDouble("latitude");
	}
	
	public Double getLongitude() {
		return jsonObject.getDouble("longitude");
	}
	
	public String getLocalizedDescription() {
		return jsonObject.getString("cdata");
	}

    /**
     * Returns the localized description, so string concatenation and anything else that calls
     * toString shows that text.
     */
    @Override
    public String toString() {
        return getLocalizedDescription();
    }
}
