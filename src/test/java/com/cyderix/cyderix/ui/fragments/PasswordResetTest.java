package com.cyderix.cyderix.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.views.funnel.LoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** "Forgot password" asks for the reset mail; its link opens the reset screen, whose new password logs the user in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    static final String SESSION = "{\"timestamp\":1700000000,\"data\":{\"user_config\":{},"
            + "\"smart_session\":{\"token\":\"token1\",\"user_guid\":\"" + Sessions.USER_GUID + "\"},"
            + "\"pong\":{\"type\":\"ping\",\"config\":{}}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() {
        Sessions.logOutStored();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Follows the reset link through the launcher and shows the screen it opens. */
    private ActivityController<SimpleFullscreenFragmentActivity> openResetLink() {
        return openResetLink("cyderix://pr?guid=guid1&key=k1");
    }

    private ActivityController<SimpleFullscreenFragmentActivity> openResetLink(String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        server.awaitCall("config/get");
        RpcServer.await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(PasswordResetFragment.class, next.getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA));
        return Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, next).setup();
    }

    private static void enter(SimpleFullscreenFragmentActivity screen, String password, String confirmation) {
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.editTextPasswordConfirm)).setText(confirmation);
        screen.findViewById(R.id.progressButtonResetPassword).performClick();
    }

    @Test
    public void aResetLinkSetsTheNewPasswordAndLogsIn() throws Exception {
        Sessions.answerLogin(server.answer("password/reset_v41", SESSION)).start();
        SimpleFullscreenFragmentActivity screen = openResetLink().get();
        // the form names its button and the confirmation field (the written layout left them blank)
        FunnelLoginTest.assertWorded(screen.getWindow().getDecorView(), R.id.progressButtonResetPassword);
        assertEquals(screen.getString(R.string.Confirm_Password), String.valueOf(((EditText) screen.findViewById(R.id.editTextPasswordConfirm)).getHint()));

        enter(screen, "n3w-secret", "n3w-secret");
        server.awaitCall("password/reset_v41");
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession() != null);

        RpcServer.Call reset = server.calls("password/reset_v41").get(0);
        assertEquals("guid1", reset.params.get("guid"));
        assertEquals("k1", reset.params.get("key"));
        assertEquals("n3w-secret", reset.params.get("new_password"));
        assertEquals(Sessions.USER_GUID, CyderixApplication.getInstance().getUserSession().getUserCredentials().getUserGuid());
    }

    /** A reset answered after the screen was turned logs in and opens the main screen (the turned screen never heard it and stayed). */
    @Test
    public void aResetAnsweredAfterTheScreenIsTurnedOpensTheMainScreen() throws Exception {
        Sessions.answerLogin(server.answer("password/reset_v41", SESSION)).hold("password/reset_v41").start();
        ActivityController<SimpleFullscreenFragmentActivity> controller = openResetLink();
        enter(controller.get(), "n3w-secret", "n3w-secret");
        server.awaitCall("password/reset_v41");

        controller.recreate();
        server.release();
        RpcServer.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivityV2.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Android ends the app's process while the reset screen shows, then rebuilds it from its saved state: its Reset sends the
     * link's guid and key (the new process had no link's parameters, and the tap crashed the app).
     */
    @Test
    public void theScreenRestoredInANewProcessSendsTheLinksKey() throws Exception {
        Sessions.answerLogin(server.answer("password/reset_v41", SESSION)).start();
        ActivityController<SimpleFullscreenFragmentActivity> screen = openResetLink();
        Bundle saved = new Bundle();
        screen.pause().stop().saveInstanceState(saved).destroy();

        // the new process: the app starts anew, with no link read
        CyderixApplication app = CyderixApplication.getInstance();
        app.clearRequestState();
        app.onCreate();
        RpcServer.repointRetrofit();
        screen = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, screen.getIntent()).setup(saved);
        enter(screen.get(), "n3w-secret", "n3w-secret");
        server.awaitCall("password/reset_v41");

        RpcServer.Call reset = server.calls("password/reset_v41").get(0);
        assertEquals("guid1", reset.params.get("guid"));
        assertEquals("k1", reset.params.get("key"));
    }

    /** A reset link without its guid and key sends the reset without them and shows the refusal (the tap crashed: no parameters were recorded). */
    @Test
    public void aResetLinkWithoutParametersSendsTheResetWithoutThem() throws Exception {
        server.answer("config/get", Sessions.CONFIG).answer("password/reset_v41", "{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                + "\"message\":{\"cdata\":\"This link has expired\"},\"error\":{\"type\":\"invalid\",\"param\":\"\"}}}").start();
        SimpleFullscreenFragmentActivity screen = openResetLink("zsk://pr").get();

        enter(screen, "n3w-secret", "n3w-secret");
        server.awaitCall("password/reset_v41");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("This link has expired", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertFalse(server.calls("password/reset_v41").get(0).params.containsKey("guid"));
    }

    @Test
    public void passwordsThatDoNotMatchAreNotSent() throws Exception {
        server.answer("config/get", Sessions.CONFIG).start();
        SimpleFullscreenFragmentActivity screen = openResetLink().get();
        // Reset waits for both fields (it was on with both empty, and sent an empty password)
        assertFalse(screen.findViewById(R.id.progressButtonResetPassword).isEnabled());

        enter(screen, "n3w-secret", "n3w-secreT");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(screen.getString(R.string.passwords_do_not_match_message),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(server.calls("password/reset_v41").isEmpty());
    }

    /** The keyboard's Done on the empty form sends nothing, as Reset is off (it sent an empty password); on the filled form it resets. */
    @Test
    public void doneOnTheEmptyFormSendsNothing() throws Exception {
        server.answer("config/get", Sessions.CONFIG).start();
        SimpleFullscreenFragmentActivity screen = openResetLink().get();
        EditText confirmation = screen.findViewById(R.id.editTextPasswordConfirm);

        confirmation.onEditorAction(EditorInfo.IME_ACTION_DONE);

        ((EditText) screen.findViewById(R.id.editTextPassword)).setText("n3w-secret");
        confirmation.setText("n3w-secret");
        confirmation.onEditorAction(EditorInfo.IME_ACTION_DONE);
        server.awaitCall("password/reset_v41");
        assertEquals(1, server.calls("password/reset_v41").size());
        assertEquals("n3w-secret", server.calls("password/reset_v41").get(0).params.get("new_password"));
    }

    @Test
    public void forgotPasswordOnTheLoginCardAsksForTheResetMailAndShowsTheServersAnswer() throws Exception {
        server.answer("config/get", Sessions.CONFIG)
                .answer("password/forgot/email", "{\"timestamp\":1700000000,\"success\":{\"message\":{\"cdata\":\"We sent you an email\"}}}")
                .start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        LoginView login = FunnelLoginTest.openLogin(server, funnel);

        login.findViewById(R.id.textViewForgotPassword).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.progressButtonResetPassword).getVisibility());
        // the address the form asks for stays shown (it hid with the login's fields, so it could not be entered)
        assertTrue(login.findViewById(R.id.editTextEmail).isShown());
        OneInboxActionsTest.layOut(funnel.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(login.findViewById(R.id.textViewResetPasswordInstructions), login.findViewById(R.id.progressButtonResetPassword));
        login.findViewById(R.id.progressButtonResetPassword).performClick();
        server.awaitCall("password/forgot/email");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "We sent you an email".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        assertEquals("ann@example.com", server.calls("password/forgot/email").get(0).params.get("email"));
    }
}
