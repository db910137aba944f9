package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 39a, name: the account settings' name row shows the stored name; a new one is sent and the form closes once it is saved. */
@RunWith(RobolectricTestRunner.class)
public class NameSettingsFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"basic_info\"",
                        "\"private_info\":{\"first_name\":{\"cdata\":\"Ann\"},\"last_name\":{\"cdata\":\"Lee\"}},\"basic_info\""))
                .answer("profile/basics/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewNameIsSavedAndTheFormCloses() {
        FragmentActivity activity = SettingsHub.open(activity().getString(R.string.Account), AccountSettingsFragment.class);
        Fragment account = SettingsHub.fragment(activity);
        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        RpcServer.await(() -> activity.findViewById(R.id.editTextFirstName) != null);
        EditText first = activity.findViewById(R.id.editTextFirstName);
        EditText last = activity.findViewById(R.id.editTextLastName);
        assertEquals("Ann", first.getText().toString());
        assertEquals("Lee", last.getText().toString());

        first.setText("Anna");
        activity.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("profile/basics/set");
        RpcServer.await(() -> account.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) == null
                || !account.getChildFragmentManager().findFragmentById(R.id.fragmentContainer).isAdded());

        assertEquals("Anna", server.calls("profile/basics/set").get(0).params.get("first_name"));
        assertEquals("Lee", server.calls("profile/basics/set").get(0).params.get("last_name"));
        assertNull(activity.findViewById(R.id.editTextFirstName));
    }

    private static android.content.Context activity() {
        return Sessions.launcher;
    }
}
