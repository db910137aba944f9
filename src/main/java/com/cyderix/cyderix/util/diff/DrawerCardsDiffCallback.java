package com.cyderix.cyderix.util.diff;

import android.support.v7.util.DiffUtil;

import com.cyderix.cyderix.data.drawercards.DrawerCardType;

import java.util.List;

/**
 * Diffs two lists of drawer card types: a card is the same item, with the same contents, when its
 * type is the same. A null list counts as empty.
 */
public class DrawerCardsDiffCallback extends DiffUtil.Callback {

    private final List<DrawerCardType> oldCardTypes;
    private final List<DrawerCardType> newCardTypes;

    public DrawerCardsDiffCallback(List<DrawerCardType> oldCardTypes, List<DrawerCardType> newCardTypes) {
        this.oldCardTypes = oldCardTypes;
        this.newCardTypes = newCardTypes;
    }

    @Override
    public int getOldListSize() {
        return oldCardTypes != null ? oldCardTypes.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newCardTypes != null ? newCardTypes.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldCardTypes.get(oldItemPosition) == newCardTypes.get(newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
