/*
 * Wraps the paging metadata of a partial list response, reading counts, indices and the has-more
 * flag straight from the JSON on each call.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class SubsetPagingResponse extends JSONBackedObject {

    public SubsetPagingResponse(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getPivotIdentifier() {
        // Takes the first key present in the order guid, time, index, so a response carrying both
        // time and index returns the time value; with none of them it returns null.
        if (jsonObject.has("guid")) {
            return jsonObject.getString("guid");
        } else if (jsonObject.has("time")) {
            return jsonObject.getString("time");
        } else if (jsonObject.has("index")) {
            return jsonObject.getString("index");
        }
        return null;
    }

    public Integer getApproximateTotalCount() {
        return jsonObject.getInteger("total_count");
    }

    public Integer getCount() {
        return jsonObject.getInteger("count");
    }

    public Boolean getHasMore() {
        return jsonObject.getBoolean("has_more");
    }

    public Integer getStartIndex() {
        return jsonObject.getInteger("start_index");
    }

    public Integer getEndIndex() {
        return jsonObject.getInteger("end_index");
    }

    public Integer getRange() {
        return jsonObject.getInteger("range");
    }

}
