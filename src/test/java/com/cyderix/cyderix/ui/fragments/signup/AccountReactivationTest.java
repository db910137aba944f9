package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** An account that must be activated again logs in through the recover and welcome-back screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountReactivationTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() {
        Sessions.logOutStored();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recoveringTheAccountActivatesItAndOpensTheMainScreen() throws Exception {
        Sessions.answerLogin(server
                .answer("login/general_v43", FunnelLoginTest.LOGIN_OK.replace("\"user_config\":{}", "\"user_config\":{\"requires_activation\":true}"))
                .answer("user/activate", "{\"timestamp\":1700000000,\"data\":{}}"))
                .start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();

        FunnelLoginTest.openLogin(server, funnel).findViewById(R.id.progressButtonLogIn).performClick();
        server.awaitCall("login/general_v43");
        RpcServer.await(() -> funnel.findViewById(R.id.buttonRecoverAccount) != null);
        assertNull(CyderixApplication.getInstance().getUserSession());
        FunnelLoginTest.assertWorded((View) funnel.findViewById(R.id.buttonRecoverAccount).getParent(), R.id.buttonRecoverAccount, R.id.textViewNoThanks);

        // the prompt says why (it offered Recover with no word of the deactivation)
        assertTrue(StoreActivitiesTest.texts(funnel.findViewById(R.id.layoutRecoverAccount)).contains("Your account has been deactivated."));

        // the tap takes the prompt away for the welcome back (both were empty views, so the screen stayed as it was)
        funnel.findViewById(R.id.buttonRecoverAccount).performClick();
        assertEquals(View.VISIBLE, funnel.findViewById(R.id.layoutWelcomeBack).getVisibility());
        assertFalse(funnel.findViewById(R.id.buttonRecoverAccount).isShown());
        assertEquals(Arrays.asList("Welcome back to Cyderix"), StoreActivitiesTest.texts(funnel.findViewById(R.id.layoutWelcomeBack)));
        server.awaitCall("user/activate");
        RpcServer.await(() -> shadowOf(funnel).peekNextStartedActivity() != null);

        assertEquals("token1", server.calls("user/activate").get(0).params.get("zs"));
        assertEquals(MainActivityV2.class.getName(), shadowOf(funnel).getNextStartedActivity().getComponent().getClassName());
    }

    /** No thanks on the recover prompt gives back the landing page, whose "sign up with email" opens the sign-up pages (the page shown again had dropped its listener). */
    @Test
    public void afterNoThanksSignUpWithEmailOpensTheSignUpPages() throws Exception {
        FunnelActivity funnel = openTheRecoverPrompt().get();

        funnel.findViewById(R.id.textViewNoThanks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.buttonEmailSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(funnel.findViewById(R.id.textViewFemaleIAm));
    }

    /** Back on the recover prompt turned gives back the landing page (the turned funnel had no current page and asked to exit the app). */
    @Test
    public void backOnTheTurnedRecoverPromptGivesBackTheLandingPage() throws Exception {
        ActivityController<FunnelActivity> controller = openTheRecoverPrompt();

        controller.recreate();
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunnelLandingFragment.class, controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getClass());
    }

    /** After Back on the recover prompt, Back on the login card's password reset form closes the form (it asked to exit the app). */
    @Test
    public void afterBackOnTheRecoverPromptBackOnTheResetFormClosesIt() throws Exception {
        FunnelActivity funnel = openTheRecoverPrompt().get();

        funnel.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.btn_shorterFunnelLogIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.textViewForgotPassword).performClick();

        funnel.onBackPressed();
        assertEquals(View.GONE, funnel.findViewById(R.id.textViewResetPasswordInstructions).getVisibility());
    }

    /** Logs in, from the funnel, a member whose account must be activated again; returns once the recover prompt shows. */
    private ActivityController<FunnelActivity> openTheRecoverPrompt() throws Exception {
        server.answer("config/get", Sessions.CONFIG)
                .answer("login/general_v43", FunnelLoginTest.LOGIN_OK.replace("\"user_config\":{}", "\"user_config\":{\"requires_activation\":true}"))
                .start();
        ActivityController<FunnelActivity> controller = Robolectric.buildActivity(FunnelActivity.class).setup();
        FunnelLoginTest.openLogin(server, controller.get()).findViewById(R.id.progressButtonLogIn).performClick();
        server.awaitCall("login/general_v43");
        RpcServer.await(() -> controller.get().findViewById(R.id.buttonRecoverAccount) != null);
        return controller;
    }
}
