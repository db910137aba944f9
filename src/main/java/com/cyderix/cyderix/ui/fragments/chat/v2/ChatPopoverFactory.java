package com.cyderix.cyderix.ui.fragments.chat.v2;

import android.content.Context;
import android.os.Bundle;

import com.cyderix.cyderix.ui.fragments.chat.ChatFragment;
import com.cyderix.cyderix.ui.fragments.popover.MaterialPopoverFragment;
import com.cyderix.cyderix.ui.fragments.popover.PopoverFragment;

/**
 * Builds the popover that shows the chat with one user (the gift-optimized chat opened from a
 * profile); callers show the returned popover.
 */
public final class ChatPopoverFactory {

    private ChatPopoverFactory() {
    }

    public static PopoverFragment create(Context context, String userGuid, String source) {
        PopoverFragment popoverFragment = MaterialPopoverFragment.newInstance(true);

        ChatFragment chatFragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ChatFragment.EXTRA_USER_GUID, userGuid);
        chatFragment.setArguments(args);

        popoverFragment.setContentFragment(chatFragment);
        return popoverFragment;
    }
}
