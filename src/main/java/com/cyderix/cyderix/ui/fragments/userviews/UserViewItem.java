package com.cyderix.cyderix.ui.fragments.userviews;

import com.cyderix.cyderix.data.objects.interfaces.IUserView;

/**
 * A card placed among the user views: the invisibility or Hide & Seek upsell, or the notice of the
 * current Hide & Seek mode. It stands at its position in the list and belongs to no user.
 */
public class UserViewItem implements IUserView {

    public enum ViewType {
        TYPE_INVISIBILITY, TYPE_HIDE_AND_SEEK_UPSELL, TYPE_HIDE_MODE, TYPE_SNEAK_MODE
    }

    private final ViewType viewType;
    private final int position;

    public UserViewItem(ViewType viewType, int position) {
        this.viewType = viewType;
        this.position = position;
    }

    public ViewType getViewType() {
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
