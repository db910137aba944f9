/*
 * Wraps one location suggestion with its id, a country looked up from country_iso, and a
 * description built from city and postal code; toString returns that description instead of the
 * raw JSON.
 */
package com.cyderix.cyderix.data.objects.json;

import android.text.TextUtils;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Country;

public class LocationSuggestion extends JSONBackedObject {

    public LocationSuggestion(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getId() {
        return jsonObject.getString("id");
    }

    public Country getCountry() {
        return Country.enumOf(jsonObject.getString("country_iso"));
    }

    public String getLocalizedDescription() {
        String city = jsonObject.getString("city");
        String postalCode = jsonObject.getString("postal_code");

        // Empty or missing parts are dropped: city only gives the city, postal code only gives the
        // postal code, neither gives an empty string, and both go through the localized template
        // with postal code first, then city.
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(postalCode)) {
            return "";
        }
        else if (TextUtils.isEmpty(city)) {
            return postalCode;
        }
        else if (TextUtils.isEmpty(postalCode)) {
            return city;
        }
        else {
            return String.format(CyderixApplication.getInstance().getString(R.string.postal_code_and_city_template), postalCode, city);
        }
    }

    @Override
    public String toString() {
        return getLocalizedDescription();
    }

}
