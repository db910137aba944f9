package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.chat.ChatFragment;

/**
 * The chat with one user, whose guid comes as EXTRA_USER_GUID_KEY; the other extras (such as the
 * analytics source) are passed on to the chat screen.
 */
public class ChatActivity extends ZActivity {

    public static final String EXTRA_USER_GUID_KEY = ChatActivity.class.getCanonicalName() + ".EXTRA_USER_GUID";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);
        if (savedInstanceState == null) {
            Bundle args = this.getIntent().getExtras() != null ? new Bundle(this.getIntent().getExtras()) : new Bundle();
            args.putString(ChatFragment.EXTRA_USER_GUID, this.getIntent().getStringExtra(EXTRA_USER_GUID_KEY));
            ChatFragment fragment = new ChatFragment();
            fragment.setArguments(args);
            this.showFragment(R.id.fragmentContainer, fragment);
        }
    }
}
