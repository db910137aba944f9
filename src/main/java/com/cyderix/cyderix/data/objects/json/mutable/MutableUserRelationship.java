package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.objects.json.UserRelationship;

/**
 * Mutable view of a relationship: local overrides for unread count, connection status and
 * conversation flag sit on top of the parsed data and win whenever they are non-null.
 */
public class MutableUserRelationship extends UserRelationship {
    private Integer unreadMessageCount;
    private ConnectionStatus connectionStatus;
    private Boolean hasConvo;

    public MutableUserRelationship(JsonObject data) {
        super(data);
    }

    @Override
    public UserRelationship merge(UserRelationship update) {
        // The base merge result is turned into its mutable form so the local unread count can be
        // carried over; the connection status and conversation flag are not copied here.
        MutableUserRelationship mutableUserRelationship = super.merge(update).getMutableObject();

        // read convo attributes from convo
        if (update instanceof MutableUserRelationship){
            // A mutable update's count replaces this one even when it is null, which makes the
            // getter fall back to the parsed value.
            mutableUserRelationship.unreadMessageCount = ((MutableUserRelationship) update).unreadMessageCount;
        } else {
            mutableUserRelationship.unreadMessageCount = this.unreadMessageCount;
        }

        return mutableUserRelationship;
    }

    public void incrementUnreadMessageCount(){
        // Read once into a local so the null check and the increment use the same value.
        final Integer unreadMessageCount = this.unreadMessageCount;
        if (unreadMessageCount == null){
            // With no local count yet, the first increment gives 1 rather than adding to the
            // parsed count.
            this.unreadMessageCount = 1;
        } else {
            this.unreadMessageCount = unreadMessageCount + 1;
        }
    }
    
    public void resetUnreadMessageCount(){
        this.unreadMessageCount = 0;
    }

    @Override
    public Integer getUnreadMessageCount() {
        // Null means no local override, so the count parsed from the server data is returned.
        return this.unreadMessageCount == null ? super.getUnreadMessageCount() : this.unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    @Override
    public ConnectionStatus getConnectionStatus() {
        return this.connectionStatus == null ? super.getConnectionStatus() : this.connectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus){
        this.connectionStatus = connectionStatus;
    }

    @Override
    public Boolean getHasConvo(){
        return hasConvo == null ? super.getHasConvo() : hasConvo;
    }

    public void setHasConvo(Boolean hasConvo){
        this.hasConvo = hasConvo;
    }
}
