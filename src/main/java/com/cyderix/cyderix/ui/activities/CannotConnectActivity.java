/*
 * Screen that shows a CannotConnectFragment: on creation it sets the shared single-fragment layout
 * and puts a new fragment into that layout's fragmentContainer view.
 */
package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.CannotConnectFragment;

public class CannotConnectActivity extends ZActivity {

    protected void removeAsListener() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);
        final CannotConnectFragment cannotConnectFragment = new CannotConnectFragment();
        // The content view is set first, so the container view exists when the fragment is shown.
        this.showFragment(R.id.fragmentContainer, cannotConnectFragment);
    }
}
