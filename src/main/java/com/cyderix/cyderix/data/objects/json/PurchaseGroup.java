/*
 * Wraps a store purchase group from JSON: its type, id, count, tax warning text and list of items.
 * The static filter keeps the groups that match both a group type and a payment type, comparing
 * the payment type's string form against the group id. Items are parsed into PurchaseGroupItem
 * objects on the first request and then cached, and lookups by offered service and item id search
 * that cached list.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.store.OfferedService;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.store.PurchaseGroupType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchaseGroup extends JSONBackedObject {

    /**
     * Null until getPurchaseGroupItems first runs; after that the same list instance is returned,
     * so changes a caller makes to it persist for later callers.
     */
    protected ArrayList<PurchaseGroupItem> purchaseGroupItemList;

    public PurchaseGroup(JsonObject jsonObject){
        super(jsonObject);
    }

    public static ArrayList<PurchaseGroup> getPurchaseGroupsWithPaymentType(List<PurchaseGroup> purchaseGroupList, PurchaseGroupType purchaseGroupType, PaymentType paymentType) {
        ArrayList<PurchaseGroup> filteredList = new ArrayList<PurchaseGroup>();
        for (PurchaseGroup purchaseGroup : purchaseGroupList) {
            // The group type is compared by enum identity, and paymentType.toString() must equal
            // the group's "id"; a null paymentType throws NullPointerException as soon as the list
            // has an element.
            if (purchaseGroupType == purchaseGroup.getType() && paymentType.toString().equals(purchaseGroup.getIdentifier())) {
                filteredList.add(purchaseGroup);
            }
        }
        return filteredList;
    }

    public PurchaseGroupType getType() {
        String type = jsonObject.getString("type");
        return PurchaseGroupType.enumOf(type);
    }

    public String getIdentifier() {
        return jsonObject.getString("id");
    }

    public Integer getCount() {
        return jsonObject.getInteger("count");
    }

    public String getLocalizedTaxWarning() {
        return jsonObject.getCData("tax_fee_warning");
    }

    public ArrayList<PurchaseGroupItem> getPurchaseGroupItems() {
        if (purchaseGroupItemList != null) {
            return purchaseGroupItemList;
        }
        purchaseGroupItemList = new ArrayList<PurchaseGroupItem>();
        // Each array element is cast to JsonObject, so an element of any other type throws
        // ClassCastException.
        Iterator iterator = jsonObject.getJSONArray("purchase_group_item_set").iterator();
        while (iterator.hasNext()) {
            JsonObject obj = (JsonObject) iterator.next();
            purchaseGroupItemList.add(new PurchaseGroupItem(obj));
        }
        return purchaseGroupItemList;
    }

    public PurchaseGroupItem getPurchaseGroupItem(OfferedService offeredService, Integer itemId) {
        for (PurchaseGroupItem purchaseGroupItem : getPurchaseGroupItems()){
            Integer groupItemId = purchaseGroupItem.getItemId();
            // Items without an item_id never match, even when itemId is null; the first match in
            // list order is returned, and null is returned when nothing matches.
            if ((purchaseGroupItem.getOfferedService() == offeredService) &&
                    (groupItemId != null && groupItemId.equals(itemId))){
                return purchaseGroupItem;
            }
        }
        return null;
    }
}
