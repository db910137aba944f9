/*
 * Item in a user list, tagged by getItemViewType with one of the five ITEM_VIEW_TYPE constants (0
 * to 4), together with its guid and a can-visit flag.
 */
package com.cyderix.cyderix.data.objects.interfaces;

import java.io.Serializable;

public interface IUserView extends Serializable {

    final int ITEM_VIEW_TYPE_USER = 0;
    final int ITEM_VIEW_TYPE_BOOSTED_USER = 1;
    final int ITEM_VIEW_TYPE_AD = 2;
    final int ITEM_VIEW_TYPE_INVISIBILITY = 3;
    final int ITEM_VIEW_TYPE_BOOST_UPSELL = 4;

    public int getItemViewType();
    public String getGuid();
    public Boolean getCanVisit();
}
