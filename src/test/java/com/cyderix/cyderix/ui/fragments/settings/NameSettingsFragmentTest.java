package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Name: the account settings' name row shows the stored name; a new one is sent and the form
 * closes once it is saved; a refused one shows an alert and leaves the form open to try again.
 */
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

    private FragmentActivity activity;
    private Fragment account;

    private EditText openNameForm() {
        activity = SettingsHub.open(Sessions.launcher.getString(R.string.Account), AccountSettingsFragment.class);
        account = SettingsHub.fragment(activity);
        ListView list = activity.findViewById(R.id.listView);
        RpcServer.await(() -> list.getChildCount() > 0);
        Sessions.tap(list.getChildAt(0));
        RpcServer.await(() -> activity.findViewById(R.id.editTextFirstName) != null);
        return activity.findViewById(R.id.editTextFirstName);
    }

    /** The form opens where the member can reach it: a real tap on Save saves (the form lay under the list, at no height). */
    @Test
    public void aNewNameIsSavedAndTheFormCloses() {
        EditText first = openNameForm();
        EditText last = activity.findViewById(R.id.editTextLastName);
        assertEquals("Ann", first.getText().toString());
        assertEquals("Lee", last.getText().toString());
        // each box says which name goes in it (two blank boxes where no name is stored)
        assertEquals("First name", String.valueOf(first.getHint()));
        assertEquals("Last name", String.valueOf(last.getHint()));

        first.setText("Anna");
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.buttonSave, R.id.textViewCancel);
        Sessions.tap(activity.findViewById(R.id.buttonSave));
        server.awaitCall("profile/basics/set");
        RpcServer.await(() -> account.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) == null
                || !account.getChildFragmentManager().findFragmentById(R.id.fragmentContainer).isAdded());

        assertEquals("Anna", server.calls("profile/basics/set").get(0).params.get("first_name"));
        assertEquals("Lee", server.calls("profile/basics/set").get(0).params.get("last_name"));
        assertNull(activity.findViewById(R.id.editTextFirstName));
    }

    /** The account settings' Email, Password and Account status rows each open their page; Back comes back to the list. */
    @Test
    public void theAccountRowsOpenTheirPages() {
        activity = SettingsHub.open(Sessions.launcher.getString(R.string.Account), AccountSettingsFragment.class);
        account = SettingsHub.fragment(activity);
        ListView list = activity.findViewById(R.id.listView);
        RpcServer.await(() -> list.getChildCount() > 0);
        int[] rows = {1, 2, 4};
        Class<?>[] pages = {EmailSettingsFragment.class, PasswordSettingsFragment.class, AccountStatusFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // the list scrolled to the row (Account status, the fifth, lies under the fold)
            list.setSelection(rows[i]);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Sessions.tap(list.getChildAt(rows[i] - list.getFirstVisiblePosition()));
            Class<?> page = pages[i];
            RpcServer.await(() -> page.isInstance(account.getChildFragmentManager().findFragmentById(R.id.fragmentContainer)));
            activity.onBackPressed();
            RpcServer.await(() -> account.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) == null
                    || !account.getChildFragmentManager().findFragmentById(R.id.fragmentContainer).isAdded());
        }
    }

    /** Save stays off until a name is edited (it stood on at the stored name, which it sent again unchanged). */
    @Test
    public void saveWaitsForAnEditedName() {
        EditText first = openNameForm();
        ProgressButton save = activity.findViewById(R.id.buttonSave);
        assertFalse(save.isEnabled());

        first.setText("Anna");
        assertTrue(save.isEnabled());
    }

    @Test
    public void aRefusedNameShowsAnAlertAndSaveCanBeTappedAgain() {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\","
                + "\"code\":\"invalid\",\"field\":\"first_name\",\"cdata\":\"invalid\"}}");
        EditText first = openNameForm();
        first.setText("A1");
        ProgressButton save = activity.findViewById(R.id.buttonSave);
        save.performClick();
        server.awaitCall("profile/basics/set");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(save.isEnabled());
        assertFalse(save.getShowProgressIndicator());
        assertEquals("A1", ((EditText) activity.findViewById(R.id.editTextFirstName)).getText().toString());
    }
}
