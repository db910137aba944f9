package com.cyderix.cyderix.ui.fragments.userview;

import com.cyderix.cyderix.data.objects.interfaces.IUserView;

/**
 * The privacy card among the user views: the invisibility or Hide & Seek upsell, or the notice of
 * the current Hide & Seek mode. It stands at its position in the list and belongs to no user.
 */
public class PrivacyViewItem implements IUserView {

    public enum PrivacyViewType {
        TYPE_INVISIBILITY, TYPE_HIDE_AND_SEEK_UPSELL, TYPE_HIDE_MODE, TYPE_SNEAK_MODE
    }

    private final PrivacyViewType viewType;
    private final int position;

    public PrivacyViewItem(PrivacyViewType viewType, int position) {
        this.viewType = viewType;
        this.position = position;
    }

    public PrivacyViewType getViewType() {
        return viewType;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getItemViewType() {
        return ITEM_VIEW_TYPE_INVISIBILITY;
    }

    @Override
    public String getGuid() {
        return null;
    }

    @Override
    public Boolean getCanVisit() {
        return Boolean.FALSE;
    }
}
