package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 39, password change: the old and new password go to the server, and the session goes on under the new token. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingsFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("settings/email/get", "{\"timestamp\":1700000000,\"email\":{\"cdata\":\"ann@example.com\"}}")
                .answer("password/change_v41", "{\"timestamp\":1700000000,\"data\":{\"smart_session\":{\"token\":\"token2\",\"user_guid\":\""
                        + Sessions.USER_GUID + "\"}}}")
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aChangedPasswordRenewsTheSession() {
        FragmentActivity activity = SettingsFragmentTest.host(PasswordSettingsFragment.class);
        server.awaitCall("settings/email/get");

        ((EditText) activity.findViewById(R.id.editTextCurrentPassword)).setText("old-secret");
        ((EditText) activity.findViewById(R.id.editTextNewPassword)).setText("new-secret");
        ((EditText) activity.findViewById(R.id.editTextRetypeNewPassword)).setText("new-secret");
        activity.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("password/change_v41");
        RpcServer.await(() -> "token2".equals(CyderixPreferences.getInstance().getAuthSmartToken()));

        Map<String, String> sent = server.calls("password/change_v41").get(0).params;
        assertEquals("old-secret", sent.get("old_password"));
        assertEquals("new-secret", sent.get("new_password"));
    }
}
