/*
 * Checks that the Contact row in the settings list starts an activity overlaying ContactFragment,
 * and that a hosted ContactFragment asks for the contact page under the network base URL, posting
 * the logged-in session's token as form data. setUp starts the RpcServer before logging in,
 * because the login goes through it.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.util.ImprintHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Contact: the settings' contact row opens the contact screen, which asks the app's server
 * for the contact page with the session's token.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theContactRowOpensTheContactPage() {
        FragmentActivity settings = SettingsFragmentTest.host(SettingsFragment.class);
        View row = SettingsFragmentTest.rowWithText(settings.findViewById(R.id.layoutSubSettings), settings.getString(R.string.Contact));
        // The row found by its text may be an inner label with no click listener, so the walk
        // climbs parents until it reaches the view that handles the click.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ContactFragment.class, next.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));

        FragmentActivity activity = SettingsFragmentTest.host(ContactFragment.class);
        ContactFragment contact = (ContactFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Only the prefix up to "local=" is compared; whatever follows in the URL is not asserted.
        String expected = NetworkSettings.getInstance().getBaseUrl() + "/contactinfo.php?local=";
        assertEquals(expected, contact.getUrl().substring(0, expected.length()));
        // The post data is unboxed to raw bytes and read as a form body whose zs field carries the
        // session token.
        assertEquals("zs=token1", new String(ImprintHelper.unboxBytes(contact.getPostData())));
    }
}
