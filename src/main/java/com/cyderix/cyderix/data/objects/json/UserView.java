/*
 * Represents one view entry around a nested "user" object. Equality and hashing use only that
 * user's guid, so two entries for the same guid are equal whatever their time or read state.
 * getCanVisit lets a connection in the live session override the stored can_visit flag.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUserView;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableJSONBackedObject;

public class UserView extends MutatableJSONBackedObject<MutableUserView> implements IUserView {

    public UserView(JsonObject json) {
        super(json);
    }

    /**
     * The hash is computed from the guid alone, matching equals; a null guid hashes to 31 * 1 + 0
     * = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getGuid() == null) ? 0 : getGuid().hashCode());
        return result;
    }

    /**
     * Two views are equal when both guids are null or the two guid strings are equal; every other
     * field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || !(obj instanceof UserView))
            return false;
        UserView other = obj instanceof UserView ? (UserView) obj : null;
        if (getGuid() == null) {
            if (other.getGuid() != null)
                return false;
        } else if (!getGuid().equals(other.getGuid()))
            return false;
        return true;
    }

    @Override
    protected MutableUserView getMutableCopy() {
        return new MutableUserView(this.jsonObject);
    }

    @Override
    public String getGuid() {
        return jsonObject.getJSONObject("user").getString("guid");
    }

    /**
     * Returns true without reading the JSON when the guid is in the session's connection list.
     * With no session, or when the guid is not connected, it falls back to can_visit.
     */
    @Override
    public Boolean getCanVisit() {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager != null) {
            if (sessionManager.getConnectionListStore().getConnections().getGuids().contains(getGuid())) {
                return true;
            }
        }
        return jsonObject.getBoolean("can_visit");
    }

    public Integer getLastOccurred() {
        return jsonObject.getInteger("last_occurred");
    }

    public Boolean getIsRead() {
        return jsonObject.getBoolean("is_read");
    }

    /**
     * Constant 0, so every UserView uses the same list item view type.
     */
    @Override
    public int getItemViewType() {
        return 0;
    }
}
