package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtIntroFragment;

/**
 * Hosts the mega flirt flow (intro, message picker, result); its fragments finish the activity
 * when the flow is closed.
 */
public class MegaFlirtReskinActivity extends ZActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);
        if (savedInstanceState == null) {
            this.showFragment(R.id.fragmentContainer, new MegaFlirtIntroFragment());
        }
    }
}
