/*
 * Holds the ordered card types for a drawer adapter along with store add-ons keyed by add-on type.
 * Both are stored by reference, so the helper methods edit the caller's list in place.
 * insertLoadingCard puts a LOADING card at the front, removeCardByType drops a card, and
 * getDataTypePosition reports a card's index.
 */
package com.cyderix.cyderix.data.objects.java;

import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.drawercards.DrawerCardType;
import com.cyderix.cyderix.data.objects.json.store.AddOnV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawerCardAdapterData {
    private List<DrawerCardType> mDrawerCardTypes;
    private HashMap<AddOnType, AddOnV2> mStoreAddons;

    public DrawerCardAdapterData(List<DrawerCardType> drawerCardTypes, HashMap<AddOnType, AddOnV2> storeAddons) {
        mDrawerCardTypes = drawerCardTypes;
        mStoreAddons = storeAddons;
    }

    public List<DrawerCardType> getDrawerCardTypes() {
        return mDrawerCardTypes;
    }

    public void setDrawerCardTypes(List<DrawerCardType> drawerCardTypes) {
        this.mDrawerCardTypes = drawerCardTypes;
    }

    public HashMap<AddOnType, AddOnV2> getStoreAddons() {
        return mStoreAddons;
    }

    public void setStoreAddons(HashMap<AddOnType, AddOnV2> storeAddons) {
        this.mStoreAddons = storeAddons;
    }

    /**
     * utility method for insert view to drawer adapter data set
     */
    public void insertLoadingCard() {
        // The list is created lazily, so a loading card can be inserted before any list was set.
        if (mDrawerCardTypes == null) {
            mDrawerCardTypes = new ArrayList<>();
        }
        // Only index 0 is checked, which keeps repeated calls from stacking LOADING cards at the
        // head. A LOADING card further down does not stop a new one being added at the front.
        if (mDrawerCardTypes.size() > 0 && mDrawerCardTypes.get(0).equals(DrawerCardType.LOADING)) {
            return;
        }
        // Inserting at 0 shifts every existing card down by one position. The list must support
        // add, since it is the caller's own list.
        mDrawerCardTypes.add(0, DrawerCardType.LOADING);
    }

    public void removeCardByType(DrawerCardType type) {
        // List.remove(Object) drops only the first matching entry, so duplicates of the same type
        // remain.
        if (mDrawerCardTypes != null && mDrawerCardTypes.contains(type)) {
            mDrawerCardTypes.remove(type);
        }
    }

    /**
     * Get the position of a given data type in the list
     *
     * @param type {@link DrawerCardType}
     * @return position of given {@link DrawerCardType} type, -1 if not contained
     */
    public int getDataTypePosition(DrawerCardType type) {
        if (mDrawerCardTypes == null) {
            return -1;
        }
        // lastIndexOf gives the last occurrence, or -1 when the type is absent.
        return mDrawerCardTypes.lastIndexOf(type);
    }
}
