/*
 * Drives the password settings screen under Robolectric against a local RpcServer with canned
 * answers per RPC name. Logging in is left to each test, so a test can add or replace answers,
 * such as a ping variant or a failing email fetch, before the screen loads. The screen fetches the
 * account's email on opening. Tests fill the three password fields and press Save or Enter, then
 * check the recorded parameters, the stored session token, field errors and alert texts. The
 * forgot-password tests cover both branches, reset mail or validation resend. Other tests cover a
 * failed email fetch, a rotation while a change is held, and a 503 answer to the change.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * Password change: the old and new password go to the server, and the session goes on under the new token;
 * Enter on a form missing a field marks it and sends nothing; "forgot password" mails a reset to a validated address,
 * or the validation mail again; a failed email fetch offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingsFragmentTest {

    /**
     * A fresh server per test instance, started in setUp and stopped in tearDown.
     */
    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // Default answers: the email fetch returns an address in cdata, and the password change
        // returns a smart_session whose token, token2, the change test expects to become the
        // stored auth token.
        server.answer("settings/email/get", "{\"timestamp\":1700000000,\"email\":{\"cdata\":\"ann@example.com\"}}")
                .answer("password/change_v41", "{\"timestamp\":1700000000,\"data\":{\"smart_session\":{\"token\":\"token2\",\"user_guid\":\""
                        + Sessions.USER_GUID + "\"}}}")
                .start();
    }

    /** Logs in with the answers given and opens the form once its email is fetched. */
    private FragmentActivity open() {
        // open waits only until the email call has been made, not for the form to show; tests that
        // need the form await its visibility themselves.
        Sessions.logIn(server);
        FragmentActivity activity = SettingsFragmentTest.host(PasswordSettingsFragment.class);
        server.awaitCall("settings/email/get");
        return activity;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aChangedPasswordRenewsTheSession() {
        FragmentActivity activity = open();
        // each empty field says which password it takes (the three were blank boxes)
        assertEquals("Current password", String.valueOf(((EditText) activity.findViewById(R.id.editTextCurrentPassword)).getHint()));
        assertEquals("New password", String.valueOf(((EditText) activity.findViewById(R.id.editTextNewPassword)).getHint()));
        assertEquals("Confirm password", String.valueOf(((EditText) activity.findViewById(R.id.editTextRetypeNewPassword)).getHint()));

        ((EditText) activity.findViewById(R.id.editTextCurrentPassword)).setText("old-secret");
        ((EditText) activity.findViewById(R.id.editTextNewPassword)).setText("new-secret");
        ((EditText) activity.findViewById(R.id.editTextRetypeNewPassword)).setText("new-secret");
        // laid out, the fields, Forgot password and Save stand apart (a bare view took the page's height)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.editTextCurrentPassword), activity.findViewById(R.id.textViewForgotPassword), activity.findViewById(R.id.editTextNewPassword), activity.findViewById(R.id.editTextRetypeNewPassword), activity.findViewById(R.id.buttonSave));
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.buttonSave, R.id.textViewForgotPassword);
        // Save sends the change, and the session must switch to the token from the change answer.
        activity.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("password/change_v41");
        RpcServer.await(() -> "token2".equals(CyderixPreferences.getInstance().getAuthSmartToken()));

        // The current and new passwords travel as old_password and new_password; the retyped copy
        // is not among the checked parameters.
        Map<String, String> sent = server.calls("password/change_v41").get(0).params;
        assertEquals("old-secret", sent.get("old_password"));
        assertEquals("new-secret", sent.get("new_password"));
    }

    /**
     * String.valueOf turns the dialog's CharSequence message into a String for assertEquals.
     */
    private static String alertMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void enterOnTheRetypedPasswordWithoutTheCurrentOneMarksItAndSendsNothing() {
        FragmentActivity activity = open();
        ((EditText) activity.findViewById(R.id.editTextNewPassword)).setText("new-secret");
        EditText retype = activity.findViewById(R.id.editTextRetypeNewPassword);
        retype.setText("new-secret");

        // Enter is sent as a down-then-up pair on the retype field, as a hardware keyboard would
        // send it.
        retype.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        retype.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RpcServer.await(() -> true);

        // The empty current-password field carries the all_fields_required error, and no change
        // call was recorded.
        assertEquals(activity.getString(R.string.all_fields_required),
                String.valueOf(((EditText) activity.findViewById(R.id.editTextCurrentPassword)).getError()));
        assertTrue(server.calls("password/change_v41").isEmpty());
    }

    @Test
    public void mismatchedNewPasswordsMarkTheRetypedOneAndSendNothing() {
        FragmentActivity activity = open();
        ((EditText) activity.findViewById(R.id.editTextCurrentPassword)).setText("old-secret");
        ((EditText) activity.findViewById(R.id.editTextNewPassword)).setText("new-secret");
        EditText retype = activity.findViewById(R.id.editTextRetypeNewPassword);
        // Two letters are swapped against the new password, so the pair does not match.
        retype.setText("new-secert");

        activity.findViewById(R.id.buttonSave).performClick();
        // The check runs once the retype field has an error set.
        RpcServer.await(() -> retype.getError() != null);

        assertEquals(activity.getString(R.string.Passwords_Do_Not_Match), String.valueOf(retype.getError()));
        assertTrue(server.calls("password/change_v41").isEmpty());
    }

    @Test
    public void forgotPasswordMailsAResetToAValidatedAddress() {
        // Inserts is_validated true for the email into the ping's user_status, which sends forgot
        // password down the reset-mail branch; the reset call answers with empty data.
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_status\":{", "\"user_status\":{\"email\":{\"is_validated\":true},"))
                .answer("password/forgot/email", "{\"timestamp\":1700000000,\"data\":{}}");
        FragmentActivity activity = open();

        activity.findViewById(R.id.textViewForgotPassword).performClick();
        server.awaitCall("password/forgot/email");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The reset goes to the address the email fetch returned, and the alert is password_reset
        // formatted with it.
        assertEquals("ann@example.com", server.calls("password/forgot/email").get(0).params.get("email"));
        assertEquals(String.format(activity.getString(R.string.password_reset), "ann@example.com"), alertMessage());
    }

    @Test
    public void forgotPasswordWithAnAddressNotValidatedSendsTheValidationMailAgain() {
        // No validated-email ping answer is registered here, and the forgot tap must resend the
        // validation mail instead.
        server.answer("settings/email/validation/resend", "{\"timestamp\":1700000000,\"data\":{}}");
        FragmentActivity activity = open();

        activity.findViewById(R.id.textViewForgotPassword).performClick();
        server.awaitCall("settings/email/validation/resend");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The alert is check_email_for_validation formatted with the fetched address, and no reset
        // mail was asked for.
        assertEquals(String.format(activity.getString(R.string.check_email_for_validation), "ann@example.com"), alertMessage());
        assertTrue(server.calls("password/forgot/email").isEmpty());
    }

    @Test
    public void aFailedEmailFetchOffersARetry() {
        // Replaces the setUp email answer with a fatal error before login, so the first fetch
        // fails.
        server.answer("settings/email/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"failed\"}}");
        Sessions.logIn(server);
        FragmentActivity activity = SettingsFragmentTest.host(PasswordSettingsFragment.class);
        View error = activity.findViewById(R.id.layoutError);
        RpcServer.await(() -> error.getVisibility() == View.VISIBLE);
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.layoutError);
        // While the error shows, the form stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutForm).getVisibility());

        // The good answer is swapped in before the tap, so the retry fetches again and shows the
        // form: two fetches in all.
        server.answer("settings/email/get", "{\"timestamp\":1700000000,\"email\":{\"cdata\":\"ann@example.com\"}}");
        error.performClick();
        RpcServer.await(() -> activity.findViewById(R.id.layoutForm).getVisibility() == View.VISIBLE);
        assertEquals(2, server.calls("settings/email/get").size());
    }

    /** Turned while a change is out, the form keeps Save spinning until the change's answer (it gave Save back with the typed passwords, and a second tap sent the change again). */
    @Test
    public void aFormTurnedWhileAChangeIsOutKeepsSaveUntilItsAnswer() {
        // The change is refused with a validation error on old_password; its cdata is the text the
        // alert must show.
        server.answer("password/change_v41", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\","
                + "\"code\":\"invalid\",\"field\":\"old_password\",\"cdata\":\"Wrong password\"}}");
        Sessions.logIn(server);
        // Built through an ActivityController rather than the shared host helper so the activity
        // can be recreated; setup takes it through create, start and resume.
        ActivityController<SimpleFullscreenFragmentActivity> controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, PasswordSettingsFragment.class)).setup();
        RpcServer.await(() -> controller.get().findViewById(R.id.layoutForm).getVisibility() == View.VISIBLE);
        ((EditText) controller.get().findViewById(R.id.editTextCurrentPassword)).setText("old-secret");
        ((EditText) controller.get().findViewById(R.id.editTextNewPassword)).setText("new-secret");
        ((EditText) controller.get().findViewById(R.id.editTextRetypeNewPassword)).setText("new-secret");
        // Held, the change stays out across the recreate below.
        server.hold("password/change_v41");
        controller.get().findViewById(R.id.buttonSave).performClick();
        server.awaitCall("password/change_v41");

        // recreate stands in for a rotation; idling the main looper runs the work the new activity
        // posts.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RpcServer.await(() -> controller.get().findViewById(R.id.layoutForm).getVisibility() == View.VISIBLE);
        // The new activity's Save stays disabled while the change is out.
        assertFalse(controller.get().findViewById(R.id.buttonSave).isEnabled());

        // Released, the change's refusal reaches the new activity: the alert shows the server's
        // message, Save is enabled, and one change call was made.
        server.release();
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Wrong password", alertMessage());
        assertTrue(controller.get().findViewById(R.id.buttonSave).isEnabled());
        assertEquals(1, server.calls("password/change_v41").size());
    }

    /** A change answered 503 (the maintenance screen) leaves the form opened again usable (it spun, disabled, for the login). */
    @Test
    public void aChangeAnsweredInMaintenanceLeavesTheFormOpenedAgainUsable() {
        // answerWhole gives an HTTP 503 with an HTML body in place of a JSON answer.
        server.answerWhole("password/change_v41", 503, "<html><body>Down for maintenance</body></html>");
        FragmentActivity activity = open();
        RpcServer.await(() -> activity.findViewById(R.id.layoutForm).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.editTextCurrentPassword)).setText("old-secret");
        ((EditText) activity.findViewById(R.id.editTextNewPassword)).setText("new-secret");
        ((EditText) activity.findViewById(R.id.editTextRetypeNewPassword)).setText("new-secret");
        activity.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("password/change_v41");

        // A second screen hosted after the 503 must come up with its fields enabled and Save not
        // spinning.
        FragmentActivity again = SettingsFragmentTest.host(PasswordSettingsFragment.class);
        RpcServer.await(() -> again.findViewById(R.id.layoutForm).getVisibility() == View.VISIBLE);
        assertTrue(again.findViewById(R.id.editTextCurrentPassword).isEnabled());
        assertFalse(((com.cyderix.cyderix.ui.widgets.ProgressButton) again.findViewById(R.id.buttonSave)).getShowProgressIndicator());
    }
}
