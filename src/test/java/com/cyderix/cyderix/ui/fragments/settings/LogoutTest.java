/*
 * Exercises logout against a local RpcServer in three cases. Confirming the settings row's dialog
 * clears the session and the stored credentials and starts the funnel. A 401 for the logged-out
 * member's held request, arriving late, leaves the member who logged in since still logged in. A
 * config request still out at logout does not block the next one. Each test starts the server
 * itself, because the second test must set its 401 answer before the start. tearDown logs out and
 * then stops the server, so no session reaches the next test.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** The settings' "Log out" row, once confirmed, ends the session and returns to the funnel. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * A fresh server for each test instance. Answers and holds set on it last only for that test.
     */
    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        // Logs out before stopping, so a failed assertion cannot leave a session behind for the
        // next test.
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void confirmingLogOutEndsTheSessionAndOpensTheFunnel() throws Exception {
        server.start();
        Sessions.logIn(server);
        SimpleFullscreenFragmentActivity settings = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, SettingsFragment.class)).setup().get();

        ArrayList<View> rows = new ArrayList<>();
        // Matches views by their text or content description against the logout string. The first
        // match is clicked.
        settings.getWindow().getDecorView().findViewsWithText(rows, settings.getString(R.string._SETTINGS_LIST_ITEM_logout),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        rows.get(0).performClick();
        // Idling the main looper runs the click's posted work, so the confirmation dialog exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        // the written logout_confirmation held its name, "Logout confirmation", over Yes and No
        assertEquals("Are you sure you want to log out?", ((TextView) confirmation.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms. The looper is idled again so the logout work posted to the
        // main thread finishes before the assertions.
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(CyderixApplication.getInstance().getUserSession());
        assertNull(UserCredentials.getStoredUserCredentials());
        // The funnel is checked through the intent the settings activity started next, read from
        // its shadow.
        assertEquals(FunnelActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A request of the member who logged out, answered only after another member has logged in, refuses the first
     * member's token (HTTP 401): the member logged in now stays (it logged her out).
     */
    @Test
    public void aLateRefusalOfTheLoggedOutMembersTokenLeavesTheNextMemberLoggedIn() throws Exception {
        // Sets counter/get to answer HTTP 401 with an empty JSON body before the server starts.
        server.answerWhole("counter/get", 401, "{}").start();
        SessionManager first = Sessions.logIn(server);
        // Holds counter/get so the first member's counter request stays unanswered. awaitCall
        // confirms it reached the server before logout runs.
        server.hold("counter/get");
        first.getCounterManager().resetCounterRemote(BadgeType.INBOX);
        server.awaitCall("counter/get");
        CyderixApplication.getInstance().logout();
        // Holding ends here, before the second login. The request already held still gets its
        // answer only at the release below.
        server.stopHolding();

        // The second login's answer carries token2 and guid2. The final assertions use guid2 to
        // tell the second member's session from the first.
        server.answer("login/general_v43", "{\"timestamp\":1700000000,\"data\":{\"user_config\":{},"
                + "\"smart_session\":{\"token\":\"token2\",\"user_guid\":\"guid2\"},\"pong\":{\"type\":\"ping\",\"config\":{}}}}");
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        FunnelLoginTest.openLogin(server, funnel).findViewById(R.id.progressButtonLogIn).performClick();
        // Polls until the login sets a session, then keeps that exact object for the identity
        // check at the end.
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession() != null);
        SessionManager second = CyderixApplication.getInstance().getUserSession();
        // Releases the first member's held request, so its 401 arrives while the second member is
        // logged in.
        server.release();
        // The sleep gives the released answer time to come back on its background thread. Idling
        // then runs anything it posted to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // The same session object and a stored guid of guid2 show that the late 401 did not end
        // the second session.
        assertEquals(second, CyderixApplication.getInstance().getUserSession());
        assertEquals("guid2", UserCredentials.getStoredUserCredentials().getUserGuid());
    }

    /** A config request still out at the logout keeps no later one back (its answer went to no one, and none went out again). */
    @Test
    public void aConfigRequestOutAtTheLogoutKeepsNoLaterOneBack() throws Exception {
        server.start();
        Sessions.logIn(server);
        server.hold("config/get");
        // Counts the config/get calls made so far, since login may already have sent some. The
        // waits below are relative to this count.
        int sent = server.calls("config/get").size();
        CyderixApplication.getInstance().onAppResumed();
        // onAppResumed must send exactly one more config/get, and this is the one the server
        // holds.
        RpcServer.await(() -> server.calls("config/get").size() == sent + 1);
        // Logs out while that request is held, then releases it, so its answer arrives with no
        // session to take it.
        CyderixApplication.getInstance().logout();
        server.release();

        CyderixApplication.getInstance().onAppResumed();
        // A second resume must send a new config/get. The count reaches sent + 2 only if the
        // request answered after logout no longer keeps a later one back.
        RpcServer.await(() -> server.calls("config/get").size() == sent + 2);
    }
}
