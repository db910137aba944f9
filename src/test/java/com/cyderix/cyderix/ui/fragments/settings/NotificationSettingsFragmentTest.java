/*
 * Drives the notification settings screen under Robolectric against a local RpcServer that answers
 * each RPC name with a canned JSON body and records every call with its parameters. Each test logs
 * in through Sessions, hosts the fragment with SettingsFragmentTest.host, and waits with
 * RpcServer.await until an answer has reached the views. It then clicks rows, radio buttons and
 * Save, and checks the views and the parameters recorded for settings/notifications/set. The set
 * answer comes from setUp, while each test registers its own get answer before hosting so that the
 * first load already sees it.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * Notification settings: the screen shows each medium's status, and switching e-mail off is
 * saved; a failed load shows the error, and tapping it loads again; a refused save shows the error and
 * leaves the choice to save again.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsFragmentTest {

    /**
     * Two Personals entries, Email On and Android Off; tests build variants with String.replace,
     * so replacing "On" with "Off" turns every quoted On into Off and leaves both media Off.
     */
    private static final String SETTINGS = "{\"timestamp\":1700000000,\"data\":{\"notification_setting_set\":{\"notification_setting\":["
            + "{\"application_name\":\"Personals\",\"medium_name\":\"Email\",\"setting_status\":\"On\"},"
            + "{\"application_name\":\"Personals\",\"medium_name\":\"Android\",\"setting_status\":\"Off\"}]}}}";

    /**
     * JUnit makes a fresh instance per test, so each test gets its own server, started in setUp
     * and stopped in tearDown.
     */
    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // The set answer is the same list with every status Off, which agrees with the Email-off
        // saves the tests make; answer returns the server, so start chains onto it before the
        // login is handed the server.
        server.answer("settings/notifications/set", SETTINGS.replace("\"On\"", "\"Off\"")).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The e-mail row's choices start from the Personals status it shows, not from another app's listed first. */
    @Test
    public void theMediumsChoicesStartFromThePersonalsStatus() {
        // "[{" occurs once, at the list's start, so this puts General/Email/Off first:
        // General-Email-Off, Personals-Email-On, Personals-Android-Off; a screen that took the
        // first Email entry would start from Off.
        server.answer("settings/notifications/get", SETTINGS.replace("[{", "[{\"application_name\":\"General\",\"medium_name\":\"Email\","
                + "\"setting_status\":\"Off\"},{"));
        FragmentActivity activity = SettingsFragmentTest.host(NotificationSettingsFragment.class);
        TextView email = activity.findViewById(R.id.textViewEmailStatus);
        // A non-empty status text means the get answer has been applied to the rows.
        RpcServer.await(() -> email.getText().length() > 0);

        // The choices are built only after the row is clicked, so the lookup stays null until
        // then; Enable all must be checked because the Personals Email status is On.
        activity.findViewById(R.id.linearLayoutNotificationSettingEmail).performClick();
        RpcServer.await(() -> activity.findViewById(R.id.radioButtonNotificationsGenericLayoutEnableAll) != null);
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButtonNotificationsGenericLayoutEnableAll)).isChecked());
    }

    @Test
    public void switchingEmailOffIsSaved() {
        // The unmodified list: Email On and Android Off.
        server.answer("settings/notifications/get", SETTINGS);
        FragmentActivity activity = SettingsFragmentTest.host(NotificationSettingsFragment.class);
        TextView email = activity.findViewById(R.id.textViewEmailStatus);
        RpcServer.await(() -> email.getText().length() > 0);
        // On shows as Enabled and Off as Disabled.
        assertEquals(activity.getString(R.string.Enabled), email.getText().toString());
        assertEquals(activity.getString(R.string.Disabled), ((TextView) activity.findViewById(R.id.textViewAndroidStatus)).getText().toString());
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.linearLayoutNotificationSettingEmail,
                R.id.linearLayoutNotificationSettingTextMessages, R.id.linearLayoutNotificationSettingAndroid);

        activity.findViewById(R.id.linearLayoutNotificationSettingEmail).performClick();
        // The choice views appear only once the row click has been handled.
        RpcServer.await(() -> activity.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll) != null);
        // laid out, the rows with their states and the medium's choices and Save stand apart (a bare view took the page's height)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.linearLayoutNotificationSettingEmail), activity.findViewById(R.id.textViewEmailStatus), activity.findViewById(R.id.linearLayoutNotificationSettingAndroid), activity.findViewById(R.id.textViewAndroidStatus), activity.findViewById(R.id.radioButtonNotificationsGenericLayoutEnableAll), activity.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll), activity.findViewById(R.id.buttonSave));
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.radioButtonNotificationsGenericLayoutEnableAll,
                R.id.radioButtonNotificationsGenericLayoutDisableAll, R.id.buttonSave, R.id.textViewCancel);
        // Disable all is picked before Save, so the save carries Off; awaitCall returns once the
        // set call has reached the server.
        activity.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll).performClick();
        activity.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("settings/notifications/set");

        // Parameters of the first recorded set call: notification_medium names the medium and
        // setting the new status.
        Map<String, String> saved = server.calls("settings/notifications/set").get(0).params;
        assertEquals("Email", saved.get("notification_medium"));
        assertEquals("Off", saved.get("setting"));
        // The row must come to read Disabled, which agrees with the all-Off set answer registered
        // in setUp.
        RpcServer.await(() -> activity.getString(R.string.Disabled).contentEquals(email.getText()));
    }

    /** Turned sideways, a medium's Disable all and Save can be reached and save the choice (the page did not scroll: both were 0 px high). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w731dp-h411dp-land")
    public void turnedSidewaysTheMediumsChoicesAndSaveAreReached() {
        // The qualifiers give a short landscape screen, 411dp high, where the choices and Save lie
        // below the fold.
        server.answer("settings/notifications/get", SETTINGS);
        FragmentActivity activity = SettingsFragmentTest.host(NotificationSettingsFragment.class);
        RpcServer.await(() -> ((TextView) activity.findViewById(R.id.textViewEmailStatus)).getText().length() > 0);
        activity.findViewById(R.id.linearLayoutNotificationSettingEmail).performClick();
        RpcServer.await(() -> activity.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll) != null);
        // tapScrolledTo scrolls the view into reach before tapping it, so both taps act as a
        // member's would.
        Sessions.tapScrolledTo(activity.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll));
        Sessions.tapScrolledTo(activity.findViewById(R.id.buttonSave));
        server.awaitCall("settings/notifications/set");
        // The save carries Off, the status the Disable all tap chose.
        assertEquals("Off", server.calls("settings/notifications/set").get(0).params.get("setting"));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndATapLoadsAgain() {
        // An error body with no data stands for a failed load.
        server.answer("settings/notifications/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"failed\"}}");
        FragmentActivity activity = SettingsFragmentTest.host(NotificationSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.layoutError);
        // While the error shows, the form stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutForm).getVisibility());

        // The good answer replaces the failing one before the tap, so the retried load gets the
        // settings and the form appears.
        server.answer("settings/notifications/get", SETTINGS);
        activity.findViewById(R.id.layoutError).performClick();
        RpcServer.await(() -> activity.findViewById(R.id.layoutForm).getVisibility() == View.VISIBLE);

        // The Email row reads Enabled from the reloaded list.
        assertEquals(activity.getString(R.string.Enabled), ((TextView) activity.findViewById(R.id.textViewEmailStatus)).getText().toString());
    }

    @Test
    public void aRefusedSaveShowsTheErrorAndKeepsTheChoice() {
        // This set answer replaces the all-Off one from setUp with a system error.
        server.answer("settings/notifications/get", SETTINGS)
                .answer("settings/notifications/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"failed\"}}");
        FragmentActivity activity = SettingsFragmentTest.host(NotificationSettingsFragment.class);
        RpcServer.await(() -> ((TextView) activity.findViewById(R.id.textViewEmailStatus)).getText().length() > 0);
        activity.findViewById(R.id.linearLayoutNotificationSettingEmail).performClick();
        RpcServer.await(() -> activity.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll) != null);
        activity.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll).performClick();
        activity.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("settings/notifications/set");
        // The refused save ends in an alert dialog.
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // After the refusal Save stops spinning and is enabled again, and Email still reads
        // Enabled because nothing was stored.
        ProgressButton save = activity.findViewById(R.id.buttonSave);
        assertFalse(save.getShowProgressIndicator());
        assertTrue(save.isEnabled());
        assertEquals(activity.getString(R.string.Enabled), ((TextView) activity.findViewById(R.id.textViewEmailStatus)).getText().toString());
    }
    /** The medium switched away and back while its save is out leaves Save off under its spinner: one save goes (a second went). */
    @Test
    public void aChoiceSwitchedBackWhileSavingSendsOneSave() {
        // hold keeps set calls unanswered until release, so the later taps happen while the first
        // save is still out.
        server.answer("settings/notifications/get", SETTINGS).hold("settings/notifications/set");
        FragmentActivity activity = SettingsFragmentTest.host(NotificationSettingsFragment.class);
        RpcServer.await(() -> ((TextView) activity.findViewById(R.id.textViewEmailStatus)).getText().length() > 0);
        activity.findViewById(R.id.linearLayoutNotificationSettingEmail).performClick();
        RpcServer.await(() -> activity.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll) != null);
        Sessions.tap(activity.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll));
        Sessions.tap(activity.findViewById(R.id.buttonSave));
        server.awaitCall("settings/notifications/set");
        // Switching to Enable all and back to Disable all, then tapping Save again, all happen
        // before the held save is answered.
        Sessions.tap(activity.findViewById(R.id.radioButtonNotificationsGenericLayoutEnableAll));
        Sessions.tap(activity.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll));
        Sessions.tap(activity.findViewById(R.id.buttonSave));
        server.release();
        // Released, the held save's answer brings the row to Disabled.
        RpcServer.await(() -> activity.getString(R.string.Disabled).contentEquals(((TextView) activity.findViewById(R.id.textViewEmailStatus)).getText()));

        // Only the first save reached the server.
        assertEquals(1, server.calls("settings/notifications/set").size());
    }
}
