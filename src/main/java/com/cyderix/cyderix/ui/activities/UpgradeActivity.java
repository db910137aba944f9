package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.UpgradeFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;

/**
 * Hosts an UpgradeFragment and ends itself once that fragment is destroyed, so the activity never
 * outlives its only content.
 */
public class UpgradeActivity extends ZActivity implements ZFragment.StateChangeListener {

    @Override
    protected void removeAsListener() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);

        final UpgradeFragment upgradeFragment = new UpgradeFragment();
        // Registered before the fragment is attached so that no state change is missed.
        upgradeFragment.setStateChangeListener(this);
        this.setMainFragment(R.id.fragmentContainer, upgradeFragment);
    }

    @Override
    public void onStateChanged(final ZFragment zFragment, final ZFragment.FragmentState newState) {
        // Any other state is ignored; only destruction of the fragment closes the activity.
        if (newState == ZFragment.FragmentState.DESTROYED) {
            this.finish();
        }
    }
}
