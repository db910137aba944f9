/*
 * Holds a user's gift list JSON, keyed by the user guid passed in rather than a value read from
 * the JSON. The "gift" array is turned into Gift objects on first access and the resulting list is
 * cached.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.Keyed;
import com.cyderix.zaframework.util.KeyElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftCollection extends JSONBackedObject implements Keyed, KeyElement {

    private List<Gift> giftList;
    private String userGuid;

    public GiftCollection(String userGuid, JsonObject jsonObject) {
        super(jsonObject);

        this.userGuid = userGuid;
    }

    @Override
    public Object getKey() {
        return userGuid;
    }

    public Integer getCount() {
        return jsonObject.getInteger("count");
    }

    public List<Gift> getGiftList() {
        // Built once; later calls return the same unmodifiable list, so callers cannot add or
        // remove gifts.
        if (giftList == null) {
            JsonArray giftArray = jsonObject.getJSONArray("gift");
            List<Gift> tempGiftList = new ArrayList<Gift>(giftArray.length());

            for (Object giftObject : giftArray) {
                JsonObject giftJSONObject = (JsonObject) giftObject;
                Gift gift = new Gift(giftJSONObject);
                tempGiftList.add(gift);
            }

            giftList = Collections.unmodifiableList(tempGiftList);
        }

        return giftList;
    }

}
