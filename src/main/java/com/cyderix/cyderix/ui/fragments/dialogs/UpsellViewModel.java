/*
 * Holds observable text and visibility values for an upsell view, which data binding reads through
 * the getters. bindUpsell stores the user and picks the subscribe text for a pay-wall type.
 * setUnlockable then uses that stored user for the gender-specific unlock title and message, so
 * bindUpsell must run first for a name to appear. setVisibilityState and applyVisibility switch
 * groups of views together, and onActionClick forwards clicks to the action given to
 * setOnClickAction.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.util.SpannableUtils;
import com.cyderix.cyderix.util.LocalizedStrings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@SuppressWarnings("unused")
public final class UpsellViewModel {
    private final Context context;
    private final Resources resources;
    /**
     * Set only by bindUpsell with a non-null user. While it is null, the gender and display name
     * passed to the string lookups are null.
     */
    private User user;
    private Function0<Unit> onClickAction;

    private final ObservableField<String> unlockTitle = new ObservableField<>();
    private final ObservableInt videoLayoutVisibility = new ObservableInt();
    private final ObservableInt subscribeVisibility = new ObservableInt();
    private final ObservableInt unlockButtonVisibility = new ObservableInt();

    private final ObservableInt unlockVisibility = new ObservableInt();
    private final ObservableInt progressVisibility = new ObservableInt();
    private final ObservableField<String> unlockMessage = new ObservableField<>();
    private final ObservableInt hintVisibility = new ObservableInt();

    /**
     * Starts as the theme attribute for the selectable item background and is cleared to 0 when no
     * unlock is possible.
     */
    private final ObservableInt clickBackground = new ObservableInt(android.R.attr.selectableItemBackground);
    private final ObservableInt errorVisibility = new ObservableInt();
    private final ObservableField<String> messageText = new ObservableField<>();
    private final ObservableField<CharSequence> subscribeText = new ObservableField<>();
    private final ObservableInt bottomVisibility = new ObservableInt();
    /**
     * Holds a color resource id, not a resolved color, and is set only in the not-unlockable
     * branch of setUnlockable.
     */
    private final ObservableInt textColor = new ObservableInt();



    public UpsellViewModel(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
    }

    // Defaults to the context's resources.
    public UpsellViewModel(Context context) {
        this(context, context.getResources());
    }

    public ObservableField<String> getUnlockTitle() {
        return unlockTitle;
    }

    public ObservableInt getVideoLayoutVisibility() {
        return videoLayoutVisibility;
    }

    public ObservableInt getSubscribeVisibility() {
        return subscribeVisibility;
    }

    public ObservableInt getUnlockButtonVisibility() {
        return unlockButtonVisibility;
    }

    public ObservableInt getUnlockVisibility() {
        return unlockVisibility;
    }

    public ObservableInt getProgressVisibility() {
        return progressVisibility;
    }

    public ObservableField<String> getUnlockMessage() {
        return unlockMessage;
    }

    public ObservableInt getHintVisibility() {
        return hintVisibility;
    }

    public ObservableInt getClickBackground() {
        return clickBackground;
    }

    public ObservableInt getErrorVisibility() {
        return errorVisibility;
    }

    public ObservableField<String> getMessageText() {
        return messageText;
    }

    public ObservableField<CharSequence> getSubscribeText() {
        return subscribeText;
    }

    public ObservableInt getTextColor() {
        return textColor;
    }

    public ObservableInt getBottomVisibility() {
        return bottomVisibility;
    }

    public void setOnClickAction(Function0<Unit> onClickAction) {
        this.onClickAction = onClickAction;
    }

    /**
     * Sets the subscribe group to the given state and derives the other groups from it. GONE hides
     * the six groups that applyVisibility sets, while VISIBLE makes them INVISIBLE so they keep
     * their space. INVISIBLE or any other value leaves them unchanged. For example, VISIBLE gives
     * subscribe VISIBLE and unlock INVISIBLE.
     */
    public void setVisibilityState(int state) {
            subscribeVisibility.set(state);
        switch (state) {
            case View.GONE:
                applyVisibility(View.GONE);
                break;
            case View.VISIBLE:
                applyVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Sets the same value on all six unlock-related groups and leaves the subscribe group, the
     * bottom group and the text fields untouched.
     */
    public void applyVisibility(int state) {
        unlockButtonVisibility.set(state);
        unlockVisibility.set(state);
        progressVisibility.set(state);
        hintVisibility.set(state);
        videoLayoutVisibility.set(state);
        errorVisibility.set(state);
    }

    /**
     * Always hides the subscribe group. When unlocking is possible, all six groups become visible
     * and the title and message name the stored user. Otherwise the video and unlock groups are
     * hidden and the button, hint and progress are shown. The text turns gray, the click
     * background is removed and the message uses the no-videos string. errorVisibility keeps its
     * previous value in that branch.
     */
    public void setUnlockable(boolean canUnlock) {
        subscribeVisibility.set(View.GONE);
        videoLayoutVisibility.set(canUnlock ? View.VISIBLE : View.GONE);
        unlockVisibility.set(canUnlock ? View.VISIBLE : View.GONE);
        if (canUnlock) {
            applyVisibility(View.VISIBLE);
            unlockTitle.set(LocalizedStrings.stringForGender(R.string.unlock_profile_male, R.string.unlock_profile_female, user != null ? user.getGender() : null));
            unlockMessage.set(resources.getString(LocalizedStrings.resIdForGender(R.string.watch_video_to_unlock_NAME_male, R.string.watch_video_to_unlock_NAME_female, user != null ? user.getGender() : null), user != null ? user.getDisplayName() : null));
        } else {
            unlockButtonVisibility.set(View.VISIBLE);
            hintVisibility.set(View.VISIBLE);
            progressVisibility.set(View.VISIBLE);
            textColor.set(R.color.gray);
            clickBackground.set(0);
            unlockMessage.set(resources.getString(LocalizedStrings.resIdForGender(R.string.no_videos_to_unlock_male, R.string.no_videos_to_unlock_female, user != null ? user.getGender() : null), user != null ? user.getDisplayName() : null));
        }
    }


    public void bindUpsell(User user, String message, SubscriptionPayWallFragment.Type type) {
        if (user != null) {
            this.user = user;
            boolean hasPhoto = user.getPrimaryPhotoId() != null;
            // The supplied message is shown only when the user has a primary photo. Without one,
            // the text is cleared and a pair event with VISIBLE and GONE is dispatched. A null
            // user leaves both the stored user and messageText unchanged.
            messageText.set(hasPhoto ? message : null);
            if (!hasPhoto) {
                ActionDispatcher.Companion.getSharedInstance().sendPairEvent(View.VISIBLE, View.GONE);
            }
        }
        CharSequence subScribeText = null;
        if (user != null) {
            // Each listed type formats a gender-specific string with the display name. SMARTPICK
            // and CAROUSEL also pass the result through SpannableUtils.decorate, and any other
            // type leaves the subscribe text null.
            switch (type) {
                case MESSAGE:
                    String message6 = String.format(LocalizedStrings.stringForGender(R.string.subscribe_to_send_message_male_normal, R.string.subscribe_to_send_message_female_normal, user.getGender()), user.getDisplayName());
                    subScribeText = message6;
                    break;
                case SMARTPICK:
                    String smartText = String.format(LocalizedStrings.stringForGender(R.string.subscribe_to_connect_smartpick_male, R.string.subscribe_to_connect_smartpick_female, user.getGender()), user.getDisplayName());
                    subScribeText = SpannableUtils.decorate(smartText);
                    break;
                case CAROUSEL:
                    String carouselText = String.format(LocalizedStrings.stringForGender(R.string.subscribe_to_unlock_carousel_male, R.string.subscribe_to_unlock_carousel_female, user.getGender()), user.getDisplayName());
                    subScribeText = SpannableUtils.decorate(carouselText);
                    break;
                case VIEW:
                    String text = String.format(LocalizedStrings.stringForGender(R.string.subscribe_to_see_who_viewed_male_normal, R.string.subscribe_to_see_who_viewed_female_normal, user.getGender()), user.getDisplayName());
                    subScribeText = text;
                    break;
                default:
                    break;
            }
        } else if (type == SubscriptionPayWallFragment.Type.UPSELL) {
            subScribeText = resources.getString(R.string.subscribe_to_chat);
        }
        subscribeText.set(subScribeText);
    }

    /**
     * Invokes the click action if one was set. With no action set, the click does nothing.
     */
    public void onActionClick(View view) {
        if (onClickAction == null || onClickAction.invoke() == null) {
            Unit model = Unit.INSTANCE;
        }
    }

    public void setBottomVisibility(int visibility) {
        bottomVisibility.set(visibility);
    }
}
