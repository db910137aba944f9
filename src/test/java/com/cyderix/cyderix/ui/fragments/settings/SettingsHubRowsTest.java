package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings hub's rows not opened elsewhere: Notifications and SmartPick open their screens
 * over the main screen; a Hide & Seek add-on adds its row right after Subscription, marked new while
 * the add-on is recent, and the row opens Hide & Seek.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubRowsTest {

    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the main list's row with the given text and returns the screen it asks the main screen for. */
    private static Object tap(FragmentActivity hub, String text) {
        View row = SettingsFragmentTest.rowWithText(hub.findViewById(R.id.layoutMainSettings), text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return shadowOf(hub).getNextStartedActivity().getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS);
    }

    @Test
    public void theNotificationsAndSmartPickRowsOpenTheirScreens() throws Exception {
        server.start();
        Sessions.logIn(server);
        FragmentActivity hub = SettingsFragmentTest.host(SettingsFragment.class);

        assertEquals(NotificationSettingsFragment.class, tap(hub, hub.getString(R.string.Notifications)));
        assertEquals(SmartPickSettingsFragment.class, tap(hub, hub.getString(R.string.SmartPick)));
    }

    @Test
    public void aHideAndSeekAddOnAddsItsRowAfterSubscription() throws Exception {
        server.answer("store/addons/get", "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[{\"status\":\"active\",\"mode\":1,"
                + "\"start_date\":" + System.currentTimeMillis() / 1000 + ",\"add_on\":{\"id\":22,\"subtype\":2}}]}}}").start();
        Sessions.logIn(server);
        server.awaitCall("store/addons/get");
        FragmentActivity hub = SettingsFragmentTest.host(SettingsFragment.class);

        List<String> rows = new ArrayList<>();
        ViewGroup main = hub.findViewById(R.id.layoutMainSettings);
        for (int i = 0; i < main.getChildCount(); i++) {
            TextView text = main.getChildAt(i).findViewById(R.id.textView);
            if (text != null) {
                rows.add(text.getText().toString());
            }
        }
        // the row says the add-on's name (it read "Hide and seek setting")
        String hideAndSeek = "Hide & Seek";
        assertEquals(rows.indexOf(hub.getString(R.string.Subscription)) + 1, rows.indexOf(hideAndSeek));
        View row = SettingsFragmentTest.rowWithText(main, hideAndSeek);
        while (row.findViewById(R.id.newTag) == null) {
            row = (View) row.getParent();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.newTag).getVisibility());
        assertEquals(HideAndSeekFragment.class, tap(hub, hideAndSeek));
    }
}
