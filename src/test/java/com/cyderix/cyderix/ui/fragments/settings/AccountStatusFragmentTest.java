/*
 * Robolectric tests of the account status screen, run against a local RpcServer stub. setUp
 * registers canned answers for ping and churn/candidates/get, starts the server and logs a session
 * in. Each test then hosts AccountStatusFragment through SettingsFragmentTest.host and waits for
 * the server call or the view the answer fills. It then checks the shown text, its bold span and
 * its contrast, or the intent and error text that a tap on a row produces. tearDown stops the
 * server after each test.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.cancellation.PauseAccountFragment;
import com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Churn: the account status screen shows a match from the server as a reason to stay; its Pause row opens the pause screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountStatusFragmentTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server. The
     * answers from setUp hold unless a test answers the same endpoint again.
     */
    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // The ping answer is Sessions.PING with its empty user_config swapped for one that sets
        // mission m7116 to true. The churn answer refers to guid u3 and carries that user's
        // profile in opt, built as "Bea", aged 29, which the tests expect to see on screen.
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m7116\":true}}"))
                .answer("churn/candidates/get", "{\"timestamp\":1700000000,\"data\":{\"personals_user_ref_set\":{\"personals_user_ref\":[{\"guid\":\"u3\"}]}},"
                        + "\"opt\":{\"personals_user_set\":{\"personals_user\":["
                        + com.cyderix.cyderix.ui.fragments.smartpick.v2.SmartPickV2FragmentTest.user("u3", "Bea", 29) + "]}}}")
                .start();
        // The login comes after start, because the session's calls go to this server.
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        // The server stops here so the next test's setUp can start a fresh one.
        server.stop();
    }

    @Test
    public void aMatchIsShownAsAReasonToStay() {
        FragmentActivity activity = SettingsFragmentTest.host(AccountStatusFragment.class);
        // The candidates fetch answers asynchronously, so the test waits first for the call and
        // then for the row the answer fills.
        server.awaitCall("churn/candidates/get");
        RpcServer.await(() -> activity.findViewById(R.id.text_name_age) != null);

        CharSequence nameAge = ((TextView) activity.findViewById(R.id.text_name_age)).getText();
        // The row joins the name and the age from setUp: "Bea" and 29 read "Bea, 29".
        assertEquals("Bea, 29", nameAge.toString());
        // the name in bold, as its template is named (the written template held no bold)
        android.text.style.StyleSpan[] bold = ((android.text.Spanned) nameAge).getSpans(0, nameAge.length(), android.text.style.StyleSpan.class);
        // The row carries exactly one bold span, and its start and end cut out "Bea", which is the
        // name alone without the comma or the age.
        assertEquals(1, bold.length);
        assertEquals(android.graphics.Typeface.BOLD, bold[0].getStyle());
        assertEquals("Bea", nameAge.subSequence(((android.text.Spanned) nameAge).getSpanStart(bold[0]), ((android.text.Spanned) nameAge).getSpanEnd(bold[0])).toString());
        // The decor view is searched for the view-profile button.
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.button_view_profile);
        // the written descriptions held their names ("Pausing description non sub", "Deactivate description non sub")
        assertEquals("Need a break? You can pause your account.",
                ((TextView) activity.findViewById(R.id.textViewPausingDescription)).getText().toString());
        // The descriptions are compared as plain strings, so any change to the wording breaks this
        // test.
        assertEquals("Want to leave Cyderix? You can deactivate your account.",
                ((TextView) activity.findViewById(R.id.text_deactivateDescription)).getText().toString());
        // the match's label read its name, "Pausing precheck singular"
        assertEquals("Before you go, have a look at this single on Cyderix.",
                ((TextView) activity.findViewById(R.id.text_singles)).getText().toString());
    }

    /** The match's name and age read on the screen (the row, inflated outside the app's theme, took the system's grey, 4.3:1). */
    @Test
    public void theMatchsNameReads() {
        FragmentActivity activity = SettingsFragmentTest.host(AccountStatusFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.text_name_age) != null);
        // 4.5:1 is the WCAG AA minimum contrast for normal text.
        assertTrue("Bea, 29 is hard to read", ChatHistoryAndGreetingTest.contrast(activity.findViewById(R.id.text_name_age)) >= 4.5);
    }

    /** Opened again, the screen shows the server's new match (each fetch was appended to the last, so the first match stayed). */
    @Test
    public void openedAgainItShowsTheServersNewMatch() {
        // The first opening must show its row before the answer is replaced, so the first fetch is
        // served the u3 answer.
        RpcServer.await(() -> SettingsFragmentTest.host(AccountStatusFragment.class).findViewById(R.id.text_name_age) != null);
        // The endpoint now answers with guid u4, "Cleo", aged 31.
        server.answer("churn/candidates/get", "{\"timestamp\":1700000000,\"data\":{\"personals_user_ref_set\":{\"personals_user_ref\":[{\"guid\":\"u4\"}]}},"
                + "\"opt\":{\"personals_user_set\":{\"personals_user\":[" + com.cyderix.cyderix.ui.fragments.smartpick.v2.SmartPickV2FragmentTest.user("u4", "Cleo", 31) + "]}}}");
        FragmentActivity again = SettingsFragmentTest.host(AccountStatusFragment.class);
        // Requiring more than one recorded fetch proves the new opening asked again, rather than
        // reading the row the first fetch filled.
        RpcServer.await(() -> server.calls("churn/candidates/get").size() > 1 && again.findViewById(R.id.text_name_age) != null);

        // contains is used, so the check does not depend on the age or format around the name.
        assertTrue(((TextView) again.findViewById(R.id.text_name_age)).getText().toString().contains("Cleo"));
    }

    @Test
    public void thePauseRowOpensThePauseScreenFromAccountStatus() {
        FragmentActivity activity = SettingsFragmentTest.host(AccountStatusFragment.class);
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.textViewPause, R.id.textViewDeactivate);
        activity.findViewById(R.id.textViewPause).performClick();

        // The Pause tap starts an activity, and the overlay class and its args are carried as
        // extras on that intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PauseAccountFragment.class, next.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        // The entry point is stored in the args bundle under EntryPoint's canonical class name.
        assertEquals(PauseAccountFragment.EntryPoint.ACCOUNT_STATUS, next.getBundleExtra(MainActivityBase.EXTRA_OVERLAY_ARGS)
                .getSerializable(PauseAccountFragment.EntryPoint.class.getCanonicalName()));
    }

    /** A renewing iTunes subscription's Deactivate says it renews on its date (it read "stays active until" that date). */
    @Test
    public void aRenewingITunesSubscriptionSaysWhenItRenews() {
        // This is a renewing itunes_instant subscription with until_date 1700864000. The expected
        // message formats that same value with TimeUtils.formatTime.
        server.answer("store/subscription/get", "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{\"status\":\"active\",\"is_renew_enabled\":true,"
                + "\"payment_type\":\"itunes_instant\",\"start_date\":1690000000,\"until_date\":1700864000,\"subscription_plan\":{\"id\":7,\"term_length\":1,\"term_type\":1}}}}");
        com.cyderix.cyderix.data.managers.SubscriptionStoreManager store = com.cyderix.cyderix.CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager();
        store.fetchSubscription();
        // The subscription is fetched and awaited before the screen is hosted, so the fragment
        // finds it already in the store.
        RpcServer.await(() -> store.getUserSubscription() != null);
        FragmentActivity activity = SettingsFragmentTest.host(AccountStatusFragment.class);
        // With this subscription, Deactivate shows the error text in textViewDeactivationError.
        activity.findViewById(R.id.textViewDeactivate).performClick();
        assertEquals("Your subscription through iTunes renews on " + com.cyderix.cyderix.util.TimeUtils.formatTime(1700864000)
                + ". Cancel it in iTunes before you deactivate your account.",
                ((android.widget.TextView) activity.findViewById(R.id.textViewDeactivationError)).getText().toString());
    }
}
