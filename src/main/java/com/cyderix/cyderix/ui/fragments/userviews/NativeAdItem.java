package com.cyderix.cyderix.ui.fragments.userviews;

import com.cyderix.cyderix.data.objects.interfaces.IUserView;

/**
 * A native ad slot among the user views; it belongs to no user.
 */
public class NativeAdItem implements IUserView {

    @Override
    public int getItemViewType() {
        return ITEM_VIEW_TYPE_AD;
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
