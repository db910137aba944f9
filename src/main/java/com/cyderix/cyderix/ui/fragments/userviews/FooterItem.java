package com.cyderix.cyderix.ui.fragments.userviews;

import com.cyderix.cyderix.data.objects.interfaces.IUserView;

/**
 * The card closing the user views once every page is loaded: the boost upsell. It belongs to no
 * user.
 */
public class FooterItem implements IUserView {

    @Override
    public int getItemViewType() {
        return ITEM_VIEW_TYPE_BOOST_UPSELL;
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
