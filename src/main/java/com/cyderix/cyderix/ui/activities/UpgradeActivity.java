/*
 * Screen that hosts an UpgradeFragment and closes itself when that fragment goes away. It
 * registers as the fragment's state listener before showing it, and onStateChanged finishes the
 * activity once the DESTROYED state is reported.
 */
package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.UpgradeFragment;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

public class UpgradeActivity extends ZActivity implements BaseFragment.StateListener {

    protected void removeAsListener() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);

        final UpgradeFragment upgradeFragment = new UpgradeFragment();
        // Registered before the fragment is shown, so its lifecycle changes reach onStateChanged.
        upgradeFragment.setListener(this);
        this.showFragment(R.id.fragmentContainer, upgradeFragment);
    }

    @Override
    public BaseFragment onStateChanged(final BaseFragment fragment, final BaseFragment.LifecycleState newState) {
        // Other states are ignored, and null is returned for every state.
        if (newState == BaseFragment.LifecycleState.DESTROYED) {
            this.finish();
        }
        return null;
    }
}
