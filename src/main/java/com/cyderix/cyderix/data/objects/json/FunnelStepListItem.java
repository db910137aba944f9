/*
 * Reads one funnel step from JSON, and every accessor walks down from the step object on each call
 * rather than caching. The step id becomes a FunnelStep through enumOf. step_info supplies an
 * example location string and the list of profile basics questions. GDPRComplianceStepListItem
 * extends this class to read compliance data from the same step_info.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.email.ProfileField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FunnelStepListItem extends ListItem {
    public FunnelStepListItem(final JsonObject jsonObject) {
        super(jsonObject);
    }

    public Boolean isSkippable() {
        // Returns the boxed value from getBoolean directly, so callers receive whatever it yields
        // for a missing key.
        return this.jsonObject.getJSONObject("step").getBoolean("is_skippable");
    }

    public FunnelStep getFunnelStep() {
        return FunnelStep.enumOf(this.jsonObject.getJSONObject("step").getString("step_id"));
    }

    public boolean locationHasPostalCode() {
        return this.jsonObject.getJSONObject("step").getJSONObject("step_info").has("postal_code");
    }

    public String getExampleLocation() {
        final String city = this.jsonObject.getJSONObject("step").getJSONObject("step_info").getString("city");
        // Without postal_code, the city-only template gets one argument; otherwise the postal-code
        // template gets two, the postal code and then the city.
        if (!locationHasPostalCode()) {
            return String.format(CyderixApplication.getInstance().getString(R.string.example_city_template), city);
        }

        final String postalCode = this.jsonObject.getJSONObject("step").getJSONObject("step_info").getString("postal_code");
        return String.format(CyderixApplication.getInstance().getString(R.string.example_postal_code_or_city_template), postalCode, city);
    }

    public List<ProfileField> getProfileBasicList() {
        final ArrayList<ProfileField> basics = new ArrayList<ProfileField>();
        // Questions are read from step_info, basics_question_list, list_item; each element's
        // question_id sits under basics_question.
        final Iterator iterator = this.jsonObject.getJSONObject("step").getJSONObject("step_info").getJSONObject("basics_question_list").getJSONArray("list_item").iterator();
        while (iterator.hasNext()) {
            final JsonObject question = (JsonObject)iterator.next();
            final ProfileField profileBasic = ProfileField.enumOf(question.getJSONObject("basics_question").getString("question_id"));
            // Question ids that ProfileField.enumOf returns null for are skipped, so the list may
            // be shorter than the JSON array.
            if (profileBasic != null) {
                basics.add(profileBasic);
            }
        }

        return basics;
    }
}
