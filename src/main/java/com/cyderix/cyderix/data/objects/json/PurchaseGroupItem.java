/*
 * Reads one purchasable item of a group from JSON: an offered service mapped from an integer code,
 * an item id, a priority, and localized title and savings text. hasSavings is true only when the
 * savings text is neither null nor empty, as TextUtils.isEmpty checks, and getLocalizedSavings
 * returns that same text.
 */
package com.cyderix.cyderix.data.objects.json;

import android.text.TextUtils;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.store.OfferedService;

public class PurchaseGroupItem extends JSONBackedObject {

    public PurchaseGroupItem(JsonObject jsonObject){
        super(jsonObject);
    }

    public OfferedService getOfferedService() {
        return OfferedService.enumOf(jsonObject.getInteger("offered_service"));
    }

    public Integer getItemId() {
        return jsonObject.getInteger("item_id");
    }

    public Integer getPriority() {
        return jsonObject.getInteger("priority");
    }

    public String getLocalizedTitle() {
        return jsonObject.getCData("title");
    }

    public boolean hasSavings() {
        return TextUtils.isEmpty(jsonObject.getCData("savings")) ? false : true;
    }

    public String getLocalizedSavings() {
        return jsonObject.getCData("savings");
    }


}
