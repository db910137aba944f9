/*
 * Event data for a chat message: the chat state under "chat_status" and the other user's guid
 * under "other_guid", both set through void setters.
 */
package com.cyderix.cyderix.data.objects.builders;

public class ChatMessageEventDataBuilder extends HiveEventDataBuilder<ChatMessageEventDataBuilder> {

    private static final String CHAT_STATUS = "chat_status";
    private static final String OTHER_USER_GUID = "other_guid";

    /**
     * The boolean is stored as the string "true" or "false", so asMap already holds a String under
     * this key.
     */
    public void setChatState(boolean chatState) {
        set(CHAT_STATUS, String.valueOf(chatState));
    }

    public void setOtherUserGuid(String otherUserGuid) {
        set(OTHER_USER_GUID, otherUserGuid);
    }

}
