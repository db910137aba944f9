package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

import org.robolectric.Robolectric;

/**
 * Opens a settings area as the hub opens it: the row with the given text is tapped in the settings
 * hub, the overlay the hub asks the main screen for is checked, and that overlay is then hosted
 * with the arguments the hub gave it.
 */
final class SettingsHub {

    private SettingsHub() {
    }

    static FragmentActivity open(String rowText, Class<? extends BaseFragment> expected) {
        FragmentActivity hub = SettingsFragmentTest.host(SettingsFragment.class);
        View row = SettingsFragmentTest.rowWithText(hub.findViewById(R.id.layoutMainSettings), rowText);
        if (row == null) {
            row = SettingsFragmentTest.rowWithText(hub.findViewById(R.id.layoutSubSettings), rowText);
        }
        assertNotNull(rowText, row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(expected, next.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        Intent intent = SimpleFullscreenFragmentActivity.createIntentWithArguments(Sessions.launcher, expected,
                next.getBundleExtra(MainActivityBase.EXTRA_OVERLAY_ARGS));
        FragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        RpcServer.await(() -> true);
        return activity;
    }

    static Fragment fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }
}
