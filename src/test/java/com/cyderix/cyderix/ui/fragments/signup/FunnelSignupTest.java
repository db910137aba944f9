package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.SignUpPageOption;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.facebook.AccessToken;

/** Signing up with an email through the funnel's pages (email, genders, birth date). */
@RunWith(RobolectricTestRunner.class)
public class FunnelSignupTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() {
        Sessions.logOutStored();
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        CyderixPreferences.getInstance().setCoppaRejectionTime(-1L);
        server.stop();
    }

    @Test
    public void signingUpWithEmailSendsTheSignupAndOpensTheMainScreen() throws Exception {
        server.answer("config/get", "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":0},"
                        + "\"funnel_experience\":{\"login_page\":\"v1-email-dob\"}}}")
                .answer("signup/email_v45", FunnelLoginTest.LOGIN_OK);
        Sessions.answerLogin(server).start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        // the sign-up pages follow the config's login page once its answer is in
        server.awaitTelling(() -> {
            try {
                return CyderixApplication.getInstance().getConfig().getSignUpPageOption() == SignUpPageOption.EMAILDOB;
            } catch (RuntimeException noConfigYet) {
                return false;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        funnel.findViewById(R.id.buttonEmailSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // with no address from the contacts, Sign Up waits for one to be typed
        assertFalse(funnel.findViewById(R.id.progressButtonSignupWithEmail).isEnabled());
        // and the empty field says what goes in it (it was a blank box)
        assertEquals("Email", String.valueOf(((EditText) funnel.findViewById(R.id.editTextEmail)).getHint()));
        // and gives an email keyboard (it gave a plain one)
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) funnel.findViewById(R.id.editTextEmail)).getInputType());
        ((EditText) funnel.findViewById(R.id.editTextEmail)).setText("ann@example.com");
        assertTrue(funnel.findViewById(R.id.progressButtonSignupWithEmail).isEnabled());
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        funnel.findViewById(R.id.textViewFemaleIAm).performClick();
        funnel.findViewById(R.id.textViewMaleInterestedIn).performClick();
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the birth date page, with no session yet, asks its question (its header stays hidden, the page's own title was blank)
        assertEquals("When's your birthday", ((TextView) funnel.findViewById(R.id.textViewNonSessionTitle)).getText().toString());
        ((DatePicker) funnel.findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        funnel.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("signup/email_v45");
        RpcServer.await(() -> shadowOf(funnel).peekNextStartedActivity() != null);

        RpcServer.Call signup = server.calls("signup/email_v45").get(0);
        assertEquals("ann@example.com", signup.params.get("email"));
        assertEquals("f", signup.params.get("my_sex"));
        assertEquals("m", signup.params.get("interested_in"));
        assertNotNull(signup.params.get("birthday"));
        assertNotNull(CyderixApplication.getInstance().getUserSession());
        assertEquals(MainActivityV2.class.getName(), shadowOf(funnel).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A sign-up on the default pages (genders, birth date), the contacts declined, goes out with no address; the server's
     * email_entry step then shows the email page, whose address goes out with account/info/set and the funnel moves on (the
     * funnel had no page for the step, so the birth date page stayed with Continue spinning; the page's save, the last step's
     * Browse Now, sent nothing, and its answer reached no one).
     */
    @Test
    public void aSignupAskedForItsAddressShowsTheEmailPageAndTheFunnelMovesOn() throws Exception {
        server.answer("signup/email_v45", FunnelLoginTest.LOGIN_OK).answer("funnel/step/set", FunnelStepsTest.OK)
                .answer("account/info/set", FunnelStepsTest.OK)
                .answer("funnel/steps/get", FunnelStepsTest.steps(FunnelStepsTest.step("1", "email_entry", "{}")));
        Sessions.answerLogin(server);
        FunnelActivity funnel = openSignupCard(Sessions.CONFIG);
        funnel.findViewById(R.id.buttonEmailSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.textViewFemaleIAm).performClick();
        funnel.findViewById(R.id.textViewMaleInterestedIn).performClick();
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("signup/email_v45");
        assertNull(server.calls("signup/email_v45").get(0).params.get("email"));

        RpcServer.await(() -> funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof com.cyderix.cyderix.ui.fragments.funnel.shorter.EmailInputFragment);
        ((EditText) funnel.findViewById(R.id.editTextEmail)).setText("ann@example.com");
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        server.awaitCall("account/info/set");
        assertEquals("ann@example.com", server.calls("account/info/set").get(0).params.get("email"));
        RpcServer.await(() -> shadowOf(funnel).peekNextStartedActivity() != null);
        assertTrue(server.calls("funnel/step/set").stream()
                .anyMatch(c -> "email_entry".equals(c.params.get("step_id")) && "completed".equals(c.params.get("action"))));
        assertEquals(MainActivityV2.class.getName(), shadowOf(funnel).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the funnel with the given config and passes the contacts explanation to the sign-up card. */
    private FunnelActivity openSignupCard(String config) throws Exception {
        server.answer("config/get", config).start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        server.awaitCall("config/get");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return funnel;
    }

    private static String latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Facebook sign-up records the "facebook" sign-up step and logs in with the token; a refusal shows the server's message and gives the card back. */
    @Test
    public void aRefusedFacebookSignUpShowsTheServersMessageAndGivesTheCardBack() throws Exception {
        server.answer("funnel/step/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("facebook/login_v44", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\","
                        + "\"code\":\"invalid\",\"cdata\":\"Facebook account not allowed\"}}");
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", null, null, null, null, null, null));
        FunnelActivity funnel = openSignupCard(Sessions.CONFIG);
        View facebook = funnel.findViewById(R.id.progressButtonFacebookSignUp);

        facebook.performClick();
        assertFalse(facebook.isEnabled());
        server.awaitCall("facebook/login_v44");
        RpcServer.await(() -> "Facebook account not allowed".equals(latestAlert()));

        assertEquals("fbtoken1", server.calls("facebook/login_v44").get(0).params.get("access_token"));
        server.awaitCall("funnel/step/set");
        assertEquals("facebook", server.calls("funnel/step/set").get(0).params.get("question_id_list"));
        assertNull(CyderixApplication.getInstance().getUserSession());
        assertTrue(facebook.isEnabled());
    }

    /** Within a day of an under-age birth date, Facebook sign-up is refused on the card: the COPPA alert, nothing sent. */
    @Test
    public void facebookSignUpWithinADayOfAnUnderAgeAnswerIsRefused() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", null, null, null, null, null, null));
        FunnelActivity funnel = openSignupCard(Sessions.CONFIG);
        UserProfileManager.recordCheckTime();

        funnel.findViewById(R.id.progressButtonFacebookSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sorry, you are not eligible to use Cyderix.", latestAlert());
        assertTrue(funnel.findViewById(R.id.progressButtonFacebookSignUp).isEnabled());
        assertTrue(server.calls("facebook/login_v44").isEmpty());
    }

    /** On first start the contacts explanation's OK asks for the permissions; given, the owner's address fills the EMAILDOB email page. */
    @Test
    public void theContactsPermissionGivenOnTheExplanationsOkFillsTheEmailPage() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        FunnelActivity funnel = openEmailDobFunnel().get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(funnel).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        funnel.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();

        RpcServer.await(() -> funnel.findViewById(R.id.editTextEmail) != null);
        assertEquals("ann@example.com", ((EditText) funnel.findViewById(R.id.editTextEmail)).getText().toString());
        // the Facebook sign-up carries Facebook's mark (it read as a second, bare Sign up)
        assertNotNull(((TextView) funnel.findViewById(R.id.progressButtonFacebookSignUp)).getCompoundDrawablesRelative()[0]);
        // laid out, the page's sign-up buttons stand one under another (the buttons' view was a row: the first took its width)
        OneInboxActionsTest.layOut(funnel.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(funnel.findViewById(R.id.progressButtonSignupWithEmail), funnel.findViewById(R.id.progressButtonFacebookSignUp));
    }

    /** The email page filled from the contacts turns Sign Up off once the address is cleared (it stayed on and went on with no address). */
    @Test
    public void theEmailPageFilledFromTheContactsTurnsSignUpOffWhenCleared() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        FunnelActivity funnel = openEmailDobFunnel().get();
        if (ShadowDialog.getLatestDialog() != null) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.buttonEmailSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText email = funnel.findViewById(R.id.editTextEmail);
        assertEquals("ann@example.com", email.getText().toString());
        assertTrue(funnel.findViewById(R.id.progressButtonSignupWithEmail).isEnabled());

        email.setText("");
        assertFalse(funnel.findViewById(R.id.progressButtonSignupWithEmail).isEnabled());
    }

    /** A sign-up refused for an address already in use: the birth date page's alert, on OK, opens the login page. */
    @Test
    public void anAddressAlreadyInUseLeadsFromTheBirthdatePageToTheLoginPage() throws Exception {
        server.answer("signup/email_v45", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\","
                + "\"code\":\"collision\",\"cdata\":\"Address already in use\"}}");
        FunnelActivity funnel = openEmailDobFunnel().get();
        toBirthdatePage(funnel);
        ((DatePicker) funnel.findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        funnel.findViewById(R.id.progressButtonContinue).performClick();
        RpcServer.await(() -> "Address already in use".equals(latestAlert()));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(funnel.findViewById(R.id.progressButtonLogIn));
    }

    /** Within a day of an under-age answer, the birth date page's Continue is refused with the COPPA alert and the page is given back. */
    @Test
    public void theBirthdatePageWithinADayOfAnUnderAgeAnswerIsRefusedAndGivenBack() throws Exception {
        FunnelActivity funnel = openEmailDobFunnel().get();
        toBirthdatePage(funnel);
        UserProfileManager.recordCheckTime();
        ((DatePicker) funnel.findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        funnel.findViewById(R.id.progressButtonContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(funnel.getString(R.string.coppa_ineligible), latestAlert());
        assertTrue(funnel.findViewById(R.id.progressButtonContinue).isEnabled());
        assertTrue(server.calls("signup/email_v45").isEmpty());
    }

    /** The landing page recreated (a rotation): its "sign up with email" opens the sign-up pages (the restored page had lost the funnel's listener). */
    @Test
    public void theRecreatedLandingPageStillOpensTheSignUpPages() throws Exception {
        server.answer("config/get", Sessions.CONFIG).start();
        org.robolectric.android.controller.ActivityController<FunnelActivity> controller = Robolectric.buildActivity(FunnelActivity.class).setup();
        server.awaitCall("config/get");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        controller.get().findViewById(R.id.buttonEmailSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().findViewById(R.id.textViewFemaleIAm));
        controller.pause().stop().destroy();
    }

    /** The funnel recreated on the birth date page (a rotation): the sign-up still sends the address and genders entered before it. */
    @Test
    public void theSignupSentAfterARecreatedBirthdatePageKeepsTheAddressAndGenders() throws Exception {
        org.robolectric.android.controller.ActivityController<FunnelActivity> controller = openEmailDobFunnel();
        FunnelActivity funnel = controller.get();
        toBirthdatePage(funnel);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        controller.get().findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("signup/email_v45");
        RpcServer.Call signup = server.calls("signup/email_v45").get(0);
        assertEquals("ann@example.com|f|m", signup.params.get("email") + "|" + signup.params.get("my_sex") + "|" + signup.params.get("interested_in"));
        controller.pause().stop().destroy();
    }

    /** The gender page turned after both picks shows them with Continue on (it showed none, Continue off, while the funnel kept both and a single tap sent the hidden other). */
    @Test
    public void theGenderPageTurnedKeepsItsPicksAndContinue() throws Exception {
        org.robolectric.android.controller.ActivityController<FunnelActivity> controller = openEmailDobFunnel();
        FunnelActivity funnel = controller.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.buttonEmailSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) funnel.findViewById(R.id.editTextEmail)).setText("ann@example.com");
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.textViewFemaleIAm).performClick();
        funnel.findViewById(R.id.textViewMaleInterestedIn).performClick();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().findViewById(R.id.progressButtonSignupWithEmail).isEnabled());
        controller.pause().stop().destroy();
    }

    /** Answers config/get with the EMAILDOB sign-up pages, opens the funnel and waits for the app to hold that config. */
    private org.robolectric.android.controller.ActivityController<FunnelActivity> openEmailDobFunnel() throws Exception {
        server.answer("config/get", "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":0},"
                + "\"funnel_experience\":{\"login_page\":\"v1-email-dob\"}}}").start();
        org.robolectric.android.controller.ActivityController<FunnelActivity> funnel = Robolectric.buildActivity(FunnelActivity.class).setup();
        server.awaitTelling(() -> {
            try {
                return CyderixApplication.getInstance().getConfig().getSignUpPageOption() == SignUpPageOption.EMAILDOB;
            } catch (RuntimeException noConfigYet) {
                return false;
            }
        });
        return funnel;
    }

    /** From the landing page to the birth date page: Sign up with email, ann@example.com, a woman interested in men. */
    private static void toBirthdatePage(FunnelActivity funnel) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.buttonEmailSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) funnel.findViewById(R.id.editTextEmail)).setText("ann@example.com");
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.textViewFemaleIAm).performClick();
        funnel.findViewById(R.id.textViewMaleInterestedIn).performClick();
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An under-age birth date asks the visitor to confirm it; Not correct gives the page back, Correct refuses the
     * sign-up with the COPPA alert, whose dismissal leads back to the landing page, nothing sent.
     */
    @Test
    public void anUnderAgeBirthdateConfirmedIsRefusedAndLeadsBackToTheLandingPage() throws Exception {
        FunnelActivity funnel = openEmailDobFunnel().get();
        toBirthdatePage(funnel);
        ((DatePicker) funnel.findViewById(R.id.datePicker)).updateDate(2020, 4, 17);
        funnel.findViewById(R.id.progressButtonContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestAlert(), latestAlert().startsWith("Please check that your information is correct."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(funnel.findViewById(R.id.progressButtonContinue).isEnabled());

        funnel.findViewById(R.id.progressButtonContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry, your profile could not be saved with the birthday you entered.", latestAlert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FunnelLandingFragment);
        assertTrue(server.calls("signup/email_v45").isEmpty());
    }
}
