/*
 * Represents a Facebook user who can be invited. Name, email, Facebook id and guid are read from
 * JSON on every call, while the invitation status is kept only in memory. The Facebook id is the
 * key for keyed collections and also builds profile image URLs, and toString returns the display
 * name.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.Keyed;
import com.cyderix.cyderix.data.objects.interfaces.IInvitableUser;

public class FacebookUser extends JSONBackedObject implements Keyed, IInvitableUser {

    public enum ImageSize {
        SQUARE,
        SMALL,
        NORMAL,
        LARGE
    }

    /**
     * Status is not stored in the JSON, so each new instance starts as NOT_YET_INVITED and the
     * value is lost if the object is rebuilt from JSON.
     */
    private Status status;

    public FacebookUser(JsonObject jsonObject) {
        super(jsonObject);
        this.status = Status.NOT_YET_INVITED;
    }

    @Override
    public String getDisplayName() {
        return jsonObject.getString("name");
    }

    @Override
    public String getKey() {
        // Keying on fb_id means two instances with the same Facebook id count as the same key,
        // whatever their status.
        return getFacebookId();
    }

    @Override
    public Type getType() {
        return FacebookUser.Type.FacebookUser;
    }

    @Override
    public String getEmail() {
        return jsonObject.getString("email");
    }

    @Override
    public String getFacebookId() {
        return jsonObject.getString("fb_id");
    }

    @Override
    public String getGuid() {
        return jsonObject.getString("guid");
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
            return getDisplayName();
    }

    public String getImageURLString(ImageSize imageSize) {
        // Each size maps to its lower-case name as the type parameter, e.g. LARGE with id 42 gives
        // ".../42/picture?type=large"; a null imageSize throws NullPointerException at the switch.
        switch(imageSize) {
        case SQUARE:
            return String.format("https://graph.facebook.com/%s/picture?type=%s", getFacebookId(), "square");
        case SMALL:
            return String.format("https://graph.facebook.com/%s/picture?type=%s", getFacebookId(), "small");
        case NORMAL:
            return String.format("https://graph.facebook.com/%s/picture?type=%s", getFacebookId(), "normal");
        case LARGE:
            return String.format("https://graph.facebook.com/%s/picture?type=%s", getFacebookId(), "large");
        default:
            throw new IllegalArgumentException("Invalid FacebookUser.ImageSize passed to FacebookUser.getImageURLString().");
        }
    }
}
