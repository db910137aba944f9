package com.cyderix.cyderix.ui.fragments.funnel.shorter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLandingFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.AccessToken;

import java.util.Arrays;
import java.util.GregorianCalendar;

/**
 * A logged-in member whose funnel asks for the birth date (step "dob" of funnel/steps/get)
 * gets the birth date page, which saves it with profile/basics/set, and the funnel moves on once
 * the own profile is fetched again; one whose funnel asks for the genders (step "gender_preference")
 * gets the gender page without the sign-up buttons, which saves the genders itself and shows a refusal.
 * A visitor's gender page (the landing page's email sign-up) names its buttons; its Facebook sign-up
 * shows a refused Facebook login and gives the buttons back. Its Log In link opens the login page
 * (LoginFragment): its Google login starts once the contacts permission is given, and its Get Started,
 * with no address in the contacts, goes back to the landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShorterSignupPagesTest {

    private static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<FunnelActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    private boolean dobCompletedTwice() {
        return server.calls("funnel/step/set").stream()
                .filter(c -> "dob".equals(c.params.get("step_id")) && "completed".equals(c.params.get("action"))).count() == 2;
    }

    /**
     * A member whose funnel asks for the birth date gets its page (the landing page offered sign-up and login instead), whose
     * Continue takes a tap (the date picker took the page's height and left Continue none).
     */
    @Test
    public void aMemberWithABirthdateStepGetsTheBirthdatePageAndTheFunnelMovesOn() throws Exception {
        server.answer("profile/basics/set", OK);
        FunnelActivity funnel = openStepPage("dob");

        ((DatePicker) funnel.findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        FunnelLoginTest.assertWorded((View) funnel.findViewById(R.id.datePicker).getParent(), R.id.progressButtonContinue);
        Sessions.tap(funnel.findViewById(R.id.progressButtonContinue));
        server.awaitCall("profile/basics/set");
        assertEquals(String.valueOf(new GregorianCalendar(1990, 4, 17).getTimeInMillis() / 1000),
                server.calls("profile/basics/set").get(0).params.get("birthday"));
        // the page reports the step done when it sends, the funnel once the profile is saved
        server.awaitTelling(() -> dobCompletedTwice() && shadowOf(funnel).peekNextStartedActivity() != null);
        assertEquals(MainActivityV2.class.getName(), shadowOf(funnel).getNextStartedActivity().getComponent().getClassName());
    }

    /** A member with the given funnel step, on the step's page. */
    private FunnelActivity openStepPage(String stepId) throws Exception {
        server.answer("funnel/steps/get", "{\"timestamp\":1700000000,\"data\":{\"step_list\":{\"list_item\":[{\"sort_key\":\"1\","
                        + "\"step\":{\"step_id\":\"" + stepId + "\",\"is_skippable\":false,\"step_info\":{}}}]}}}")
                .answer("funnel/step/set", OK).start();
        Sessions.logIn(server);
        controller = Robolectric.buildActivity(FunnelActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String alertMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theGenderPageSavesTheGendersAndShowsARefusal() throws Exception {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"cdata\":\"Please try again\"}}");
        FunnelActivity funnel = openStepPage("gender_preference");
        // the member is logged in: the page offers no sign-up with Facebook or Google
        assertEquals(View.GONE, funnel.findViewById(R.id.relativeLayoutSocialButtons).getVisibility());
        // its buttons show Continue alone (the Facebook sign-up stood beside the hidden group, out of the hide's reach)
        assertEquals(Arrays.asList("Continue"), StoreActivitiesTest.texts(funnel.findViewById(R.id.signUpButtonsView)));

        funnel.findViewById(R.id.textViewMaleIAm).performClick();
        // Continue waits for both choices (it was on from the start, so the sign-up could go out without genders)
        assertFalse(funnel.findViewById(R.id.progressButtonSignupWithEmail).isEnabled());
        funnel.findViewById(R.id.textViewFemaleInterestedIn).performClick();
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        server.awaitCall("profile/basics/set");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("m", server.calls("profile/basics/set").get(0).params.get("sex"));
        assertEquals("f", server.calls("profile/basics/set").get(0).params.get("interested_in"));
        assertEquals("Please try again", alertMessage());
        assertTrue(funnel.findViewById(R.id.progressButtonSignupWithEmail).isEnabled());
    }

    /**
     * The genders saved on the gender page move the funnel on to the birth date page once their save has ended, and that page
     * waits for the member's date (the gender page moved on at the save's answer, and the profile fetch ending that save,
     * answered on the birth date page, completed the dob step with no date asked or sent).
     */
    @Test
    public void theGenderPagesSaveLeavesTheBirthdatePageAfterItWaitingForTheDate() throws Exception {
        server.answer("profile/basics/set", OK).answer("funnel/steps/get", "{\"timestamp\":1700000000,\"data\":{\"step_list\":{\"list_item\":["
                        + "{\"sort_key\":\"1\",\"step\":{\"step_id\":\"gender_preference\",\"is_skippable\":false,\"step_info\":{}}},"
                        + "{\"sort_key\":\"2\",\"step\":{\"step_id\":\"dob\",\"is_skippable\":false,\"step_info\":{}}}]}}}")
                .answer("funnel/step/set", OK).start();
        Sessions.logIn(server);
        controller = Robolectric.buildActivity(FunnelActivity.class).setup();
        FunnelActivity funnel = controller.get();
        funnel.findViewById(R.id.textViewMaleIAm).performClick();
        funnel.findViewById(R.id.textViewFemaleInterestedIn).performClick();
        int fetches = server.calls("profile/me/get_v42").size();
        server.hold("profile/me/get_v42");
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        server.awaitCall("profile/basics/set");
        RpcServer.await(() -> server.calls("profile/me/get_v42").size() > fetches);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        server.release();
        RpcServer.await(() -> funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof BirthdateFragment);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof BirthdateFragment);
        assertFalse(server.calls("funnel/step/set").stream()
                .anyMatch(c -> "dob".equals(c.params.get("step_id")) && "completed".equals(c.params.get("action"))));
    }

    /**
     * The gender page shows its four choices (the unselected images) under their headings, each named, an unpicked man
     * unlike an unpicked woman, and names its buttons and login link; the Facebook sign-up, which reads as the email one,
     * carries Facebook's mark (the choices were bare grey images alike, with no word or heading).
     */
    @Test
    public void theGenderPageShowsItsChoicesAndNamesItsButtons() throws Exception {
        FunnelActivity funnel = openGenderPage(Sessions.CONFIG);
        for (int choice : new int[] {R.id.textViewMaleIAm, R.id.textViewFemaleIAm, R.id.textViewMaleInterestedIn, R.id.textViewFemaleInterestedIn}) {
            assertNotNull(((ImageView) funnel.findViewById(choice)).getDrawable());
        }
        assertTrue(StoreActivitiesTest.texts(funnel.findViewById(R.id.signUpButtonsView).getRootView())
                .containsAll(Arrays.asList("I am a", "Man", "Woman", "Interested in", "Men", "Women")));
        assertNotEquals(pixel(funnel.findViewById(R.id.textViewMaleIAm)), pixel(funnel.findViewById(R.id.textViewFemaleIAm)));
        assertNotNull(((TextView) funnel.findViewById(R.id.progressButtonFacebookSignUp)).getCompoundDrawablesRelative()[0]);
        // a visitor's social group, the one a logged-in member's page hides, shows the Facebook sign-up (it stood empty)
        assertEquals(Arrays.asList(((TextView) funnel.findViewById(R.id.progressButtonFacebookSignUp)).getText().toString()),
                StoreActivitiesTest.texts(funnel.findViewById(R.id.relativeLayoutSocialButtons)));
        FunnelLoginTest.assertWorded((View) funnel.findViewById(R.id.signUpButtonsView).getParent(), R.id.progressButtonSignupWithEmail,
                R.id.progressButtonFacebookSignUp, R.id.progressButtonGoogleSignUp, R.id.textViewImprint, R.id.textViewLogin);
        // laid out, the sign-up buttons stand one under another (the buttons' view was a row: the first took its width)
        OneInboxActionsTest.layOut(funnel.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(funnel.findViewById(R.id.progressButtonSignupWithEmail), funnel.findViewById(R.id.progressButtonFacebookSignUp));
    }

    private static int pixel(ImageView choice) {
        return ((BitmapDrawable) choice.getDrawable()).getBitmap().getPixel(12, 12);
    }

    @Test
    public void aRefusedFacebookSignUpOnTheGenderPageGivesTheButtonsBack() throws Exception {
        server.answer("facebook/login_v44", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"cdata\":\"Facebook account not allowed\"}}");
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", null, null, null, null, null, null));
        try {
            FunnelActivity funnel = openGenderPage(Sessions.CONFIG);
            funnel.findViewById(R.id.progressButtonFacebookSignUp).performClick();
            server.awaitCall("facebook/login_v44");
            RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            assertEquals("fbtoken1", server.calls("facebook/login_v44").get(0).params.get("access_token"));
            assertEquals("Facebook account not allowed", alertMessage());
            assertTrue(funnel.findViewById(R.id.progressButtonFacebookSignUp).isEnabled());
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /**
     * A gender tapped while a Facebook sign-up is out leaves the email sign-up locked with the other buttons (the pick turned it
     * on, and a tap went on to the birth date page and a second, email sign-up while Facebook's was still out).
     */
    @Test
    public void aGenderTappedWhileAFacebookSignUpIsOutLeavesTheEmailSignUpLocked() throws Exception {
        server.answer("facebook/login_v44", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"cdata\":\"Facebook account not allowed\"}}").hold("facebook/login_v44");
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", null, null, null, null, null, null));
        try {
            FunnelActivity funnel = openGenderPage(Sessions.CONFIG);
            funnel.findViewById(R.id.textViewFemaleIAm).performClick();
            funnel.findViewById(R.id.textViewMaleInterestedIn).performClick();
            funnel.findViewById(R.id.progressButtonFacebookSignUp).performClick();
            server.awaitCall("facebook/login_v44");

            OneInboxActionsTest.layOut(funnel.getWindow().getDecorView());
            Sessions.tap(funnel.findViewById(R.id.textViewMaleIAm));
            assertFalse(funnel.findViewById(R.id.progressButtonSignupWithEmail).isEnabled());
            server.release();
            RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Facebook account not allowed".equals(alertMessage()));
            assertTrue(funnel.findViewById(R.id.progressButtonSignupWithEmail).isEnabled());
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /** A visitor's funnel (no login): the landing page's email sign-up opens the gender page. */
    private FunnelActivity openGenderPage(String config) throws Exception {
        Sessions.logOutStored();
        server.answer("config/get", config).start();
        controller = Robolectric.buildActivity(FunnelActivity.class).setup();
        FunnelActivity funnel = controller.get();
        server.awaitCall("config/get");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        funnel.findViewById(R.id.buttonEmailSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return funnel;
    }

    /** The visitor's gender page's Log In link opens the login page. */
    private FunnelActivity openLoginPage(String config) throws Exception {
        FunnelActivity funnel = openGenderPage(config);
        funnel.findViewById(R.id.textViewLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LoginFragment);
        return funnel;
    }

    /** The login page's Google login waits for the contacts permission, and Google's sign-in opens once it is given. */
    @Test
    public void theLoginPagesGoogleLoginStartsOnceTheContactsPermissionIsGiven() throws Exception {
        FunnelActivity funnel = openLoginPage("{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":0},"
                + "\"features\":{\"is_google_signin_enabled\":true}}}");

        funnel.findViewById(R.id.progressButtonGoogleLogIn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(funnel).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        assertTrue(!googleSignInStarted(funnel));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        funnel.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(googleSignInStarted(funnel));
    }

    /** Whether the activities started (the permission requests among them) include Google's sign-in. */
    private static boolean googleSignInStarted(FunnelActivity funnel) {
        boolean started = false;
        for (Intent next; (next = shadowOf(funnel).getNextStartedActivity()) != null; ) {
            started |= next.getComponent() != null
                    && "com.google.android.gms.auth.api.signin.internal.SignInHubActivity".equals(next.getComponent().getClassName());
        }
        return started;
    }

    /**
     * Get Started on the login page, with no address found in the contacts, takes a tap and goes back to the landing page (it
     * lay below the screen at no height: the page's empty splash, header and sub-header lines, which a visitor's page never
     * fills, took the room).
     */
    @Test
    public void getStartedOnTheLoginPageGoesBackToTheLandingPage() throws Exception {
        FunnelActivity funnel = openLoginPage(Sessions.CONFIG);

        Sessions.tap(funnel.findViewById(R.id.buttonGetStarted));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FunnelLandingFragment);
    }
}
