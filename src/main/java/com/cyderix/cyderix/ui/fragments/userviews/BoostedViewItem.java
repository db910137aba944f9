package com.cyderix.cyderix.ui.fragments.userviews;

import com.cyderix.cyderix.data.objects.interfaces.IUserView;

/**
 * A boosted member placed among the user views. The member did not view the user, so the card
 * carries only the member's guid, and the profile may always be visited.
 */
public class BoostedViewItem implements IUserView {

    private final String guid;

    public BoostedViewItem(String guid) {
        this.guid = guid;
    }

    @Override
    public int getItemViewType() {
        return ITEM_VIEW_TYPE_BOOSTED_USER;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public Boolean getCanVisit() {
        return Boolean.TRUE;
    }
}
