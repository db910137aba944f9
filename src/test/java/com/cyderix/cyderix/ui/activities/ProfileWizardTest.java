/*
 * Runs the profile wizard against a scripted RPC server that lists a single non-skippable password
 * page. The test checks that Save stays off until a password is typed. Saving must then send the
 * password flagged as coming from the wizard, mark the page completed and close the wizard. The
 * server is stopped after each test.
 */
package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsAction;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile wizard fetches its pages and shows them; a finished last page closes it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWizardTest {

    /**
     * Records each call it receives with its params, which the assertions below read back;
     * tearDown stops it after the test.
     */
    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theWizardsPasswordPageSetsThePasswordAndTheWizardCloses() throws Exception {
        // All three answers are registered before start, so each request the wizard makes finds
        // one.
        server.answer("profile/wizard/pages/get", "{\"timestamp\":1700000000,\"data\":{\"page_list\":{\"list_item\":["
                        + "{\"page\":{\"page_id\":\"password\",\"is_skippable\":false}}]}}}")
                .answer("profile/wizard/page/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("password/set", "{\"timestamp\":1700000000,\"data\":{\"smart_session\":{\"token\":\"token2\",\"user_guid\":\""
                        + Sessions.USER_GUID + "\"}}}")
                .start();
        // Login goes through this server, so it has to come after start.
        Sessions.logIn(server);

        ProfileWizardActivity wizard = Robolectric.buildActivity(ProfileWizardActivity.class,
                ProfileWizardActivity.createIntent(Sessions.launcher, R.string.improve_profile_better_matches, AnalyticsAction.MyProfile))
                .setup().get();
        // The page list is fetched only after setup, so the test waits for that call and then for
        // the password field to be inflated before touching it.
        server.awaitCall("profile/wizard/pages/get");
        RpcServer.await(() -> wizard.findViewById(R.id.editTextNewPassword) != null);
        // no password typed yet: nothing to save (Save was on and sent an empty password)
        assertFalse(wizard.findViewById(R.id.buttonSave).isEnabled());

        ((EditText) wizard.findViewById(R.id.editTextNewPassword)).setText("n3w-secret");
        // Save is clicked only after the text is set, so the request carries the typed password.
        wizard.findViewById(R.id.buttonSave).performClick();
        // Waits for password/set before polling for the close.
        server.awaitCall("password/set");
        // the page is marked completed as the wizard closes; that request may reach the server a moment later
        RpcServer.await(() -> wizard.isFinishing()
                && server.calls("profile/wizard/page/set").stream().anyMatch(c -> "completed".equals(c.params.get("action"))));

        // Index 0 is the first password/set call; its params must hold the typed password and the
        // from_wizard value "1".
        RpcServer.Call set = server.calls("password/set").get(0);
        assertEquals("n3w-secret", set.params.get("password"));
        assertEquals("1", set.params.get("from_wizard"));
        assertTrue(server.calls("profile/wizard/page/set").stream().anyMatch(c -> "completed".equals(c.params.get("action"))));
    }
}
