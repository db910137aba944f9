package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.UserView;

/**
 * Mutable view of a user view whose local read and visit flags override the parsed ones once set.
 */
public class MutableUserView extends UserView {

    private Boolean isRead;
    private Boolean canVisit;

    public MutableUserView(JsonObject data) {
        super(data);
    }

    @Override
    public Boolean getIsRead() {
        return this.isRead == null ? super.getIsRead() : isRead;
    }

    @Override
    public Boolean getCanVisit() {
        return this.canVisit == null ? super.getCanVisit() : this.canVisit;
    }

    /**
     * Only ever sets true; nothing here clears the flag back to the parsed value.
     */
    public void markAsRead() {
        isRead = true;
    }

    public void markCanVisit() {
        canVisit = true;
    }
}
