/*
 * Extends a funnel step with legal-compliance content: a compliance text and an indexed list of
 * checkboxes, each with text, error text and a required flag. Every accessor re-walks the JSON
 * from step, then step_info. The Intrinsics calls throw at once if the constructor argument, or an
 * object or array looked up along the way, comes back null.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.gson.GDPRComplianceCheckbox;

import kotlin.jvm.internal.Intrinsics;

public final class GDPRComplianceStepListItem extends FunnelStepListItem {

    public GDPRComplianceStepListItem(final JsonObject jsonObject) {
        super(jsonObject);
        // This runs after super because Java requires the super call first, so a null jsonObject
        // reaches the parent constructor before this check.
        Intrinsics.checkParameterIsNotNull(jsonObject, "jsonObject");
    }

    public final String getComplianceText() {
        String string = getBaseJson().getJSONObject("legal_compliance").getString("cdata");
        Intrinsics.checkExpressionValueIsNotNull((Object)string, "baseJson.getJSONObject(\"\u2026ance\").getString(\"cdata\")");
        return string;
    }

    private final JsonObject getBaseJson() {
        JsonObject jSONObject = this.jsonObject.getJSONObject("step").getJSONObject("step_info");
        Intrinsics.checkExpressionValueIsNotNull((Object)jSONObject, "jsonObject.getJSONObject\u2026etJSONObject(\"step_info\")");
        return jSONObject;
    }

    private final JsonArray getCheckboxListJson() {
        JsonArray jSONArray = getBaseJson().getJSONObject("check_box_list").getJSONArray("list_item");
        Intrinsics.checkExpressionValueIsNotNull((Object)jSONArray, "baseJson.getJSONObject(\"\u2026getJSONArray(\"list_item\")");
        return jSONArray;
    }

    public final int getCheckboxCount() {
        return getCheckboxListJson().length();
    }

    /**
     * Index i must lie between 0 and getCheckboxCount() minus 1; the check_box object sits inside
     * each list_item element.
     */
    private final JsonObject getCheckboxJson(int i) {
        JsonObject jSONObject = getCheckboxListJson().getJSONObject(i).getJSONObject("check_box");
        Intrinsics.checkExpressionValueIsNotNull((Object)jSONObject, "checkboxListJson.getJSON\u2026etJSONObject(\"check_box\")");
        return jSONObject;
    }

    private final boolean isCheckboxRequired(int i) {
        Boolean jSONBoolean = getCheckboxJson(i).getBoolean("is_required");
        // A missing or null is_required counts as not required.
        return jSONBoolean != null ? jSONBoolean.booleanValue() : false;
    }

    private final String getCheckboxText(int i) {
        return getCheckboxJson(i).getJSONObject("text").getString("cdata");
    }

    private final String getCheckboxErrorText(int i) {
        return getCheckboxJson(i).getJSONObject("error_text").getString("cdata");
    }

    public final GDPRComplianceCheckbox getCheckboxData(int i) {
        // Builds a new GDPRComplianceCheckbox on each call and fetches the checkbox JSON three
        // times to do it.
        return new GDPRComplianceCheckbox(getCheckboxText(i), getCheckboxErrorText(i), isCheckboxRequired(i));
    }
}
