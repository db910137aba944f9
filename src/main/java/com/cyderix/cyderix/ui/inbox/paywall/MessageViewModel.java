/*
 * Holds the state of a boost message card as final observable fields and leaves click handling to
 * subclasses. Each getter returns the same instance every time, so a subclass fills the card by
 * calling set() on it and the bound views update. Nothing in this class sets any value itself.
 */
package com.cyderix.cyderix.ui.inbox.paywall;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;

/**
 * Model of the boost message card: the senders' avatars, the message and free-message counts, the
 * boost and subscribe buttons; the card's binding reads these observables and forwards its clicks.
 */
public abstract class MessageViewModel extends BaseViewModel {

    /**
     * There are five fixed avatar slots, one field each; a slot stays null until a subclass sets a
     * guid.
     */
    private final ObservableField<String> avatarOneGuid = new ObservableField<>();
    private final ObservableField<String> avatarTwoGuid = new ObservableField<>();
    private final ObservableField<String> avatarThreeGuid = new ObservableField<>();
    private final ObservableField<String> avatarFourGuid = new ObservableField<>();
    private final ObservableField<String> avatarFiveGuid = new ObservableField<>();
    /**
     * Text fields start null; a binding shows nothing for them until set.
     */
    private final ObservableField<String> nameText = new ObservableField<>();
    private final ObservableField<String> messageText = new ObservableField<>();
    private final ObservableField<String> messageLabelText = new ObservableField<>();
    private final ObservableField<String> boostButtonText = new ObservableField<>();
    private final ObservableField<String> subscribeButtonText = new ObservableField<>();
    /**
     * ObservableInt starts at 0, so every count reads 0 until set.
     */
    private final ObservableInt count = new ObservableInt();
    private final ObservableInt boostCount = new ObservableInt();
    private final ObservableInt freeMessageCount = new ObservableInt();
    /**
     * These also start at 0, which as a View visibility is VISIBLE, so every part shows until a
     * subclass hides it.
     */
    private final ObservableInt containerVisibility = new ObservableInt();
    private final ObservableInt senderVisibility = new ObservableInt();
    private final ObservableInt crushVisibility = new ObservableInt();
    private final ObservableInt subscribeButtonVisibility = new ObservableInt();
    private final ObservableBoolean useExtraSpacing = new ObservableBoolean();

    /**
     * Returning the final field itself means the binding and subclasses observe and change one
     * shared instance.
     */
    public ObservableField<String> getAvatarOneGuid() {
        return avatarOneGuid;
    }

    public ObservableField<String> getAvatarTwoGuid() {
        return avatarTwoGuid;
    }

    public ObservableField<String> getAvatarThreeGuid() {
        return avatarThreeGuid;
    }

    public ObservableField<String> getAvatarFourGuid() {
        return avatarFourGuid;
    }

    public ObservableField<String> getAvatarFiveGuid() {
        return avatarFiveGuid;
    }

    public ObservableField<String> getNameText() {
        return nameText;
    }

    public ObservableField<String> getMessageText() {
        return messageText;
    }

    public ObservableField<String> getMessageLabelText() {
        return messageLabelText;
    }

    public ObservableField<String> getBoostButtonText() {
        return boostButtonText;
    }

    public ObservableField<String> getSubscribeButtonText() {
        return subscribeButtonText;
    }

    public ObservableInt getCount() {
        return count;
    }

    public ObservableInt getBoostCount() {
        return boostCount;
    }

    public ObservableInt getFreeMessageCount() {
        return freeMessageCount;
    }

    public ObservableInt getContainerVisibility() {
        return containerVisibility;
    }

    public ObservableInt getSenderVisibility() {
        return senderVisibility;
    }

    public ObservableInt getCrushVisibility() {
        return crushVisibility;
    }

    public ObservableInt getSubscribeButtonVisibility() {
        return subscribeButtonVisibility;
    }

    public ObservableBoolean getUseExtraSpacing() {
        return useExtraSpacing;
    }

    /**
     * The three handlers take the clicked View, matching a layout's onClick method reference; each
     * subclass decides what a message, boost or sender tap does.
     */
    public abstract void onMessageClick(View view);

    public abstract void onBoostClick(View view);

    public abstract void onSenderClick(View view);
}
