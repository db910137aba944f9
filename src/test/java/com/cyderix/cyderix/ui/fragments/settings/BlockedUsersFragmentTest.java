/*
 * Robolectric tests of the blocked members list, run against a local RpcServer stub. setUp answers
 * ignore/out/get_v42 with one blocked member, Bob (guid g2), and answers ignore/out/remove with an
 * empty success, then logs a session in. openBlockedMembers opens the list from the settings hub
 * and hands it to the tests. One test unblocks Bob and checks the call and the row. The other
 * makes the first fetch fail and checks that a tap on the retry row fetches again.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Blocked members: the members the user blocked are listed; unblocking one is sent and takes the row away. */
@RunWith(RobolectricTestRunner.class)
public class BlockedUsersFragmentTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ignore/out/get_v42", "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":["
                        + "{\"ignore_time\":1690000000,\"user\":{\"guid\":\"g2\",\"basic_info\":{\"name\":{\"cdata\":\"Bob\"}}}}]}}}")
                .answer("ignore/out/remove", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
        // The login comes after start, because the session talks to this server.
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        // The server is stopped after each test so the next one can start its own.
        server.stop();
    }

    private ListView openBlockedMembers() {
        // The settings row's label is one of two string resources, picked by
        // LocalizedStrings.getPreferenceResId. SettingsHub.open finds the row by that text.
        String row = Sessions.launcher.getString(LocalizedStrings.getPreferenceResId(R.string.Blocked_Members_male, R.string.Blocked_Members_female));
        FragmentActivity activity = SettingsHub.open(row, BlockedUsersFragment.class);
        // This waits only until the fetch has been sent, so callers still wait for the rows
        // themselves.
        server.awaitCall("ignore/out/get_v42");
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void anUnblockedMemberLeavesTheList() {
        View list = openBlockedMembers();
        // The rows come after the answer arrives, so the test polls until Bob's text shows.
        RpcServer.await(() -> SettingsFragmentTest.rowWithText(list, "Bob") != null);

        // The view holding the name is inside the row, and its parent also holds the Unblock
        // control.
        View bob = (View) SettingsFragmentTest.rowWithText(list, "Bob").getParent();
        FunnelLoginTest.assertWorded(bob, R.id.textViewUnblock);
        // the written words held their names ("Blocked members description Block member instruction")
        assertEquals("Members you block are listed here. To block a member, choose Report/Block on their profile.",
                ((TextView) list.getRootView().findViewById(R.id.textViewBlockedUserDetails)).getText().toString());
        bob.findViewById(R.id.textViewUnblock).performClick();
        server.awaitCall("ignore/out/remove");
        // The row leaves only after the remove call is answered, so the test polls for it to go.
        RpcServer.await(() -> SettingsFragmentTest.rowWithText(list, "Bob") == null);

        // The remove call names the member by the guid from the list answer.
        assertEquals("g2", server.calls("ignore/out/remove").get(0).params.get("guid"));
        assertNull(SettingsFragmentTest.rowWithText(list, "Bob"));
    }

    /**
     * The paged list (PagedListFragment, whose one screen in the app is this list): a failed fetch ends the list with a
     * retry row, whose tap fetches again and lists what comes.
     */
    @Test
    public void aFailedFetchEndsTheListWithARetryRowWhoseTapFetchesAgain() {
        // This error answer replaces the success from setUp, so the first fetch fails.
        server.answer("ignore/out/get_v42", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"unavailable\",\"cdata\":\"Try later\"}}");
        ListView list = openBlockedMembers();
        // only the retry row: a failed fetch stops paging until it is tapped
        RpcServer.await(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getView(0, null, list).getTag() != null);
        View retry = list.getAdapter().getView(0, null, list);
        // One recorded fetch means the failure caused no automatic refetch.
        assertEquals(1, server.calls("ignore/out/get_v42").size());
        assertNull(SettingsFragmentTest.rowWithText(list, "Bob"));

        // has_more false marks this as the last page, so no further fetch is expected after it.
        server.answer("ignore/out/get_v42", "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":["
                + "{\"ignore_time\":1690000000,\"user\":{\"guid\":\"g2\",\"basic_info\":{\"name\":{\"cdata\":\"Bob\"}}}}]},"
                + "\"subset_info\":{\"has_more\":false}}}");
        list.performItemClick(retry, 0, 0);
        // The tap on position 0 must cause a second fetch, which then fills Bob's row.
        server.awaitTelling(() -> server.calls("ignore/out/get_v42").size() == 2);
        RpcServer.await(() -> SettingsFragmentTest.rowWithText(list, "Bob") != null);
    }
}
