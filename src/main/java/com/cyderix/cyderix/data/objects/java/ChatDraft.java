/*
 * Holds an unsent chat message text together with a gift. Neither is checked for null, and there
 * are no setters after construction.
 */
package com.cyderix.cyderix.data.objects.java;

import com.cyderix.cyderix.data.objects.json.Gift;

public class ChatDraft {

    private String message;
    private Gift gift;

    public ChatDraft(String message, Gift gift) {
        this.message = message;
        this.gift = gift;
    }

    public String getMessage() {
        return message;
    }

    public Gift getGift() {
        return gift;
    }

}
