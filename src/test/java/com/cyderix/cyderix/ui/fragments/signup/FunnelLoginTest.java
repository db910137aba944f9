package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixApplication;
import com.facebook.AccessToken;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.views.funnel.LoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Logging in from the funnel's landing page, and what a refused login shows (an unknown address: a password reset). */
@RunWith(RobolectricTestRunner.class)
public class FunnelLoginTest {

    public static final String LOGIN_OK = "{\"timestamp\":1700000000,\"data\":{\"user_config\":{},"
            + "\"smart_session\":{\"token\":\"token1\",\"user_guid\":\"" + Sessions.USER_GUID + "\"},"
            + "\"pong\":{\"type\":\"ping\",\"config\":{}}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() {
        Sessions.logOutStored();
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        server.stop();
    }

    /** Opens the funnel, passes the contacts explanation and the sign-up card, and opens the login card. */
    public static LoginView openLogin(RpcServer server, FunnelActivity funnel) {
        server.awaitCall("config/get");
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.btn_shorterFunnelLogIn).performClick();
        FrameLayout popovers = funnel.findViewById(R.id.frameLayoutPopoverContainer);
        LoginView login = (LoginView) popovers.getChildAt(popovers.getChildCount() - 1);
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("secret");
        return login;
    }

    /** Each of the controls shows its word (the written layouts left several bare: no text, or a plain View). */
    public static void assertWorded(View root, int... ids) {
        for (int id : ids) {
            TextView control = root.findViewById(id);
            assertFalse(root.getResources().getResourceEntryName(id), control.getText().toString().isEmpty());
        }
    }

    /** The sign-up card's and the login card's buttons and links name what they do. */
    @Test
    public void theSignUpAndLoginCardsNameTheirButtons() throws Exception {
        server.answer("config/get", Sessions.CONFIG).start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        server.awaitCall("config/get");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout cards = funnel.findViewById(R.id.frameLayoutPopoverContainer);
        assertWorded(cards, R.id.progressButtonFacebookSignUp, R.id.progressButtonGoogleSignUp, R.id.buttonEmailSignUp,
                R.id.btn_shorterFunnelLogIn, R.id.textViewImprint);

        funnel.findViewById(R.id.btn_shorterFunnelLogIn).performClick();
        assertWorded(cards.getChildAt(cards.getChildCount() - 1), R.id.progressButtonLogIn, R.id.textViewForgotPassword,
                R.id.progressButtonFacebookLogIn, R.id.progressButtonGoogleLogIn, R.id.progressButtonResetPassword,
                R.id.buttonGetStarted, R.id.textViewImprint);
        // laid out, the login card's button, Get started and the terms stand apart (a bare progress view took the card's height)
        OneInboxActionsTest.layOut(funnel.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(funnel.findViewById(R.id.progressButtonLogIn), funnel.findViewById(R.id.textViewNotAMember),
                funnel.findViewById(R.id.buttonGetStarted), funnel.findViewById(R.id.textViewLoginTerms));
        // the password is masked (the written layouts showed it in clear)
        assertTrue(((EditText) funnel.findViewById(R.id.editTextPassword)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        // the email and password fields say what goes in them (they were blank boxes)
        assertEquals("Email", String.valueOf(((EditText) funnel.findViewById(R.id.editTextEmail)).getHint()));
        assertEquals("Password", String.valueOf(((EditText) funnel.findViewById(R.id.editTextPassword)).getHint()));
        // the email field gives an email keyboard (it gave a plain one)
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) funnel.findViewById(R.id.editTextEmail)).getInputType());
    }

    /** Turned sideways, the login card's Get started and terms can be reached, and Get started starts the sign-up (the card did not scroll: both were 0 px high). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w731dp-h411dp-land")
    public void turnedSidewaysTheLoginCardsGetStartedStartsTheSignUp() throws Exception {
        server.answer("config/get", Sessions.CONFIG).start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        LoginView login = openLogin(server, funnel);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.textViewLoginTerms).getHeight() > 0);

        Sessions.tapScrolledTo(login.findViewById(R.id.buttonGetStarted));
        // with no address found in the contacts, the sign-up starts again by asking for them
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A tap on the email field's clear icon empties the field and turns the login button off; a tap on its text keeps it. */
    @Test
    public void theEmailFieldsClearIconEmptiesIt() throws Exception {
        server.answer("config/get", Sessions.CONFIG).start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        LoginView login = openLogin(server, funnel);
        OneInboxActionsTest.layOut(funnel.getWindow().getDecorView());
        EditText email = login.findViewById(R.id.editTextEmail);
        float y = email.getHeight() / 2f;

        tap(email, 10, y);
        assertEquals("ann@example.com", email.getText().toString());
        assertNotNull(email.getCompoundDrawables()[2]);
        tap(email, email.getWidth() - email.getPaddingRight() - 5, y);
        assertEquals("", email.getText().toString());
        assertNull(email.getCompoundDrawables()[2]);
        assertFalse(login.findViewById(R.id.progressButtonLogIn).isEnabled());
    }

    private static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logInWithEmailAndPasswordOpensTheMainScreen() throws Exception {
        Sessions.answerLogin(server.answer("login/general_v43", LOGIN_OK)).start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();

        openLogin(server, funnel).findViewById(R.id.progressButtonLogIn).performClick();
        server.awaitCall("login/general_v43");
        RpcServer.await(() -> shadowOf(funnel).peekNextStartedActivity() != null);

        RpcServer.Call call = server.calls("login/general_v43").get(0);
        assertEquals("ann@example.com", call.params.get("login"));
        assertEquals("secret", call.params.get("password"));
        assertNotNull(CyderixApplication.getInstance().getUserSession());
        Intent next = shadowOf(funnel).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), next.getComponent().getClassName());
    }

    /** A login whose funnel steps come before the member's own profile shows the step's page once the profile is in. */
    @Test
    public void aStepAnsweredBeforeTheProfileWaitsForIt() throws Exception {
        Sessions.answerLogin(server.answer("login/general_v43", LOGIN_OK)
                .answer("funnel/steps/get", FunnelStepsTest.steps(FunnelStepsTest.step("1", "location", "{\"city\":\"Austin\"}"))))
                .hold("profile/me/get_v42")
                .start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();

        openLogin(server, funnel).findViewById(R.id.progressButtonLogIn).performClick();
        server.awaitCall("profile/me/get_v42");
        RpcServer.await(() -> CyderixApplication.getInstance().getProfileManager().isFunnelStepListFetched());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LocationFragment);

        server.release();
        RpcServer.await(() -> funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LocationFragment);
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndStartsNoSession() throws Exception {
        server.answer("config/get", Sessions.CONFIG)
                .answer("login/general_v43", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\","
                        + "\"code\":\"invalid\",\"field\":\"password\",\"cdata\":\"Wrong email or password\"}}")
                .start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();

        LoginView login = openLogin(server, funnel);
        login.findViewById(R.id.progressButtonLogIn).performClick();
        server.awaitCall("login/general_v43");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Wrong email or password".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        assertNull(CyderixApplication.getInstance().getUserSession());
        assertTrue(login.findViewById(R.id.progressButtonLogIn).isEnabled());
    }

    /** Back on the login card's password reset form closes the form and leaves the login card. */
    @Test
    public void backOnThePasswordResetFormGivesTheLoginCardBack() throws Exception {
        server.answer("config/get", Sessions.CONFIG).start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        LoginView login = openLogin(server, funnel);
        // the card has come in (Back is held while it animates)
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.textViewForgotPassword).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.textViewResetPasswordInstructions).getVisibility());

        funnel.onBackPressed();
        assertEquals(View.GONE, login.findViewById(R.id.textViewResetPasswordInstructions).getVisibility());
        FrameLayout cards = funnel.findViewById(R.id.frameLayoutPopoverContainer);
        assertTrue(cards.getChildAt(cards.getChildCount() - 1) == login);
        assertFalse(funnel.isFinishing());
    }

    /** An address the server does not know offers a password reset, which mails it to the address typed. */
    @Test
    public void anUnknownLoginOffersAPasswordReset() throws Exception {
        server.answer("config/get", Sessions.CONFIG)
                .answer("login/general_v43", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\","
                        + "\"code\":\"not_found\",\"field\":\"email\",\"cdata\":\"Unknown member\"}}")
                .answer("password/forgot/email", "{\"timestamp\":1700000000,\"success\":{\"message\":{\"cdata\":\"We sent you an email\"}}}")
                .start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        LoginView login = openLogin(server, funnel);
        login.findViewById(R.id.progressButtonLogIn).performClick();
        server.awaitCall("login/general_v43");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && funnel.getString(R.string.login_failed).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        server.awaitCall("password/forgot/email");
        RpcServer.await(() -> "We sent you an email".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("ann@example.com", server.calls("password/forgot/email").get(0).params.get("email"));
        // its link, blue again, reads on the card (4.4:1)
        assertTrue("Forgot password is hard to read", com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(login.findViewById(R.id.textViewForgotPassword)) >= 4.5);
    }

    @Test
    public void logInWithFacebookSendsTheFacebookTokenAndOpensTheMainScreen() throws Exception {
        Sessions.answerLogin(server.answer("facebook/login_v44", LOGIN_OK)).start();
        // Facebook's own login screen has run: the SDK holds the user's token.
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", null, null, null, null, null, null));
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();

        openLogin(server, funnel).findViewById(R.id.progressButtonFacebookLogIn).performClick();
        server.awaitCall("facebook/login_v44");
        RpcServer.await(() -> shadowOf(funnel).peekNextStartedActivity() != null);

        assertEquals("fbtoken1", server.calls("facebook/login_v44").get(0).params.get("access_token"));
        assertEquals(MainActivityV2.class.getName(), shadowOf(funnel).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a Facebook token Facebook's own login screen opens; cancelled there, the card is given back and nothing is sent. */
    @Test
    public void aFacebookLoginCancelledOnFacebooksScreenGivesTheCardBack() throws Exception {
        server.answer("config/get", Sessions.CONFIG).start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        View facebook = openLogin(server, funnel).findViewById(R.id.progressButtonFacebookLogIn);

        facebook.performClick();
        assertFalse(facebook.isEnabled());
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(funnel).getNextStartedActivityForResult();
        shadowOf(funnel).receiveResult(started.intent, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(facebook.isEnabled());
        assertTrue(server.calls("facebook/login_v44").isEmpty());
    }

    /**
     * In Great Britain (the app config's country) the sign-up page's terms name four documents, each a link
     * (LegalTextHelper.setEuTermsText); Fraud opens the fraud document.
     */
    @Test
    public void inGreatBritainTheSignUpTermsLinkFourDocuments() throws Exception {
        server.answer("config/get", Sessions.CONFIG.replace("\"version\"", "\"country\":\"GB\",\"version\"")).start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        server.awaitCall("config/get");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView terms = funnel.findViewById(R.id.textViewSignUpTerms);
        RpcServer.await(() -> terms.getText().toString().contains(funnel.getString(R.string.fraud)));
        Spanned text = (Spanned) terms.getText();
        assertEquals(4, text.getSpans(0, text.length(), ClickableSpan.class).length);
        int fraud = text.toString().indexOf(funnel.getString(R.string.fraud));
        text.getSpans(fraud, fraud + 1, ClickableSpan.class)[0].onClick(terms);
        Intent document = shadowOf(funnel).getNextStartedActivity();
        assertTrue(String.valueOf(document.getExtras()), String.valueOf(document.getExtras()).contains("/fraud?"));
    }
}
