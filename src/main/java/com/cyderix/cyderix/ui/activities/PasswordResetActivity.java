/*
 * Screen that shows a PasswordResetFragment: on creation it places a new fragment into the
 * fragmentContainer of the shared single-fragment layout.
 */
package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.PasswordResetFragment;

public class PasswordResetActivity extends ZActivity {

    protected void removeAsListener() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);

        final PasswordResetFragment passwordResetFragment = new PasswordResetFragment();
        // A fresh fragment instance is created on every onCreate call, including a recreated
        // activity.
        this.showFragment(R.id.fragmentContainer, passwordResetFragment);
    }
}
