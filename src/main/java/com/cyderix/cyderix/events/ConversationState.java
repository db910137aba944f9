/*
 * Bundles the state a conversation view binds to: an enabled flag, two user ids and four
 * observables for title, incoming message and visibility. The observables are the caller's own
 * instances. Changes the caller makes to them reach any binding that reads them through the
 * getters, and changes made through the getters reach the caller.
 */
package com.cyderix.cyderix.events;

import androidx.databinding.ObservableInt;

public final class ConversationState {
    private final boolean enabled;
    private final androidx.databinding.ObservableField<String> title;
    private final String userSelfGuid;
    private final String otherUserGuid;
    private final androidx.databinding.ObservableField<String> incomingMessage;
    private final ObservableInt userImagesVisibility;
    private final ObservableInt messageBoxVisibility;

    /**
     * otherUserGuid comes before userSelfGuid in the parameter list, the opposite of the field
     * order, so callers must pass them in that order.
     */
    public ConversationState(boolean enabled, String otherUserGuid, String userSelfGuid,
                                androidx.databinding.ObservableField<String> titleObservable,
                                androidx.databinding.ObservableField<String> incomingMessageObservable,
                                ObservableInt userImagesVisibility,
                                ObservableInt messageBoxVisibility) {

        this.enabled = enabled;
        this.otherUserGuid = otherUserGuid;
        this.userSelfGuid = userSelfGuid;

        title = titleObservable;
        incomingMessage = incomingMessageObservable;

        this.userImagesVisibility = userImagesVisibility;
        this.messageBoxVisibility = messageBoxVisibility;
    }

    public final androidx.databinding.ObservableField<String> getTitle() {
        return title;
    }

    public final androidx.databinding.ObservableField<String> getIncomingMessage() {
        return incomingMessage;
    }

    public final ObservableInt getUserImagesVisibility() {
        return userImagesVisibility;
    }

    public final ObservableInt getMessageBoxVisibility() {
        return messageBoxVisibility;
    }

    /**
     * Negates the constructor's enabled flag, so true means the state was built disabled.
     */
    public final boolean isDisabled() {
        return !enabled;
    }
}
