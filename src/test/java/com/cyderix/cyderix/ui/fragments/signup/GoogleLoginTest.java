/*
 * Robolectric tests that drive Google sign-in from the funnel's login and signup buttons and from
 * the profile wizard's email page, against a local RpcServer that answers the app's calls. Each
 * test registers its canned answers, starts the server and points Retrofit at it before building
 * the activity. It then clicks a Google button, answers Google's sign-in activity through
 * answerGoogleSignIn with an account built by signedIn, waits for the server call and checks its
 * parameters and the next started activity. The server field is shared by the setup, the tests and
 * tearDown.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsAction;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.views.funnel.LoginView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Logging in with Google from the funnel's login card, a refused Google login, and linking
 * Google to the account from the profile wizard's email page. Google's own sign-in activity is
 * answered with the account it hands back; the rest is the app and the Play services library.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    /**
     * Answer for config/get with the Google sign-in feature switched on; openFunnel and the wizard
     * test both serve it.
     */
    static final String CONFIG = "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":0},"
            + "\"features\":{\"is_google_signin_enabled\":true}}}";

    /** The session google/login hands back (Retrofit's v5 envelope around what a Facebook login gets). */
    static final String GOOGLE_LOGIN_OK = "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{"
            + "\"user_config\":{},\"smart_session\":{\"token\":\"token1\",\"user_guid\":\"" + Sessions.USER_GUID + "\"},"
            + "\"pong\":{\"type\":\"ping\",\"config\":{}}}}}";

    /**
     * JUnit builds a new instance for each test, so every test gets its own server, and tearDown
     * stops it.
     */
    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() {
        // Clears any stored session so each test starts logged out, which the getUserSession
        // checks depend on.
        Sessions.logOutStored();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a started server does not outlive its test.
        server.stop();
    }

    /**
     * What Google's sign-in activity hands back: the signed-in account under the extra the
     * library reads, built from the account's parcel (fields as GoogleSignInAccount writes them).
     */
    static Intent signedIn(String idToken) {
        // The account is built from a parcel because GoogleSignInAccount is read back through its
        // CREATOR; the field ids written below must match the ones that CREATOR reads.
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, "gid1", false);
        SafeParcelWriter.writeString(parcel, 3, idToken, false);
        SafeParcelWriter.writeString(parcel, 4, "ann@example.com", false);
        SafeParcelWriter.writeLong(parcel, 8, 1700003600L);
        SafeParcelWriter.writeString(parcel, 9, "gid1", false);
        // Writes an empty list so the list field is present when the account is read back.
        SafeParcelWriter.writeTypedList(parcel, 10, Collections.emptyList(), false);
        // The object header must be finished before rewinding, so that it carries the object's
        // length.
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewinds to the start; otherwise createFromParcel would begin reading at the end of what
        // was just written.
        parcel.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** Answers the Google sign-in activity the app started with the signed-in account. */
    static void answerGoogleSignIn(Activity activity, String idToken) {
        // Takes the next started-for-result intent, so each call consumes one sign-in start.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("Google's sign-in activity is started", started);
        // Checks that the app really launched Google's own sign-in activity and not some other
        // screen.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", started.intent.getComponent().getClassName());
        // Delivers RESULT_OK with the built account to the activity, as Google's sign-in would
        // after a successful sign-in.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, signedIn(idToken));
        // it leaves the started activities too: a wait for the next started one waits for the app's answer to the login
        assertEquals(started.intent.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /** Answers the rest of the login (config, ping, own profile, no funnel steps), starts the server and opens the funnel. */
    private FunnelActivity openFunnel() throws Exception {
        // Answers all the calls the app makes after the login. They are registered before start,
        // and repointRetrofit must run before the activity is built so the app's first requests
        // reach this server.
        server.answer("config/get", CONFIG).answer("ping/get_v41", Sessions.PING).answer("profile/me/get_v42", Sessions.PROFILE_ME)
                .answer("funnel/steps/get", Sessions.NO_FUNNEL_STEPS).start();
        RpcServer.repointRetrofit();
        return Robolectric.buildActivity(FunnelActivity.class).setup().get();
    }

    @Test
    public void logInWithGoogleSendsTheIdTokenAndOpensTheMainScreen() throws Exception {
        // Registered before openFunnel, because openFunnel starts the server.
        server.answer("google/login", GOOGLE_LOGIN_OK);
        FunnelActivity funnel = openFunnel();

        FunnelLoginTest.openLogin(server, funnel).findViewById(R.id.progressButtonGoogleLogIn).performClick();
        answerGoogleSignIn(funnel, "gtoken1");
        server.awaitCall("google/login");
        // awaitCall only shows the request arrived; this waits until the app has acted on the
        // answer by starting its next activity.
        RpcServer.await(() -> shadowOf(funnel).peekNextStartedActivity() != null);

        RpcServer.Call call = server.calls("google/login").get(0);
        assertEquals("gtoken1", call.params.get("id_token"));
        assertEquals(CyderixApplication.getInstance().getUdid(), call.params.get("udid"));
        // Logging in from the login card sends implicit_tos as the string "true".
        assertEquals("true", call.params.get("implicit_tos"));
        assertNotNull(CyderixApplication.getInstance().getUserSession());
        assertEquals(MainActivityV2.class.getName(), shadowOf(funnel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingUpWithGoogleRecordsTheSignupStepAndLogsInWithTheIdToken() throws Exception {
        server.answer("funnel/step/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("google/login", GOOGLE_LOGIN_OK);
        FunnelActivity funnel = openFunnel();
        // The latest dialog is looked up only once config/get has been served. Clicking its
        // negative button and idling the main looper runs the queued work before the signup button
        // is clicked.
        server.awaitCall("config/get");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        funnel.findViewById(R.id.progressButtonGoogleSignUp).performClick();
        answerGoogleSignIn(funnel, "gtoken3");
        server.awaitCall("google/login");
        RpcServer.await(() -> shadowOf(funnel).peekNextStartedActivity() != null);

        assertEquals("gtoken3", server.calls("google/login").get(0).params.get("id_token"));
        RpcServer.Call step = server.calls("funnel/step/set").get(0);
        // The signup step sent to funnel/step/set is recorded under the id "google" with action
        // "completed".
        assertEquals("google", step.params.get("question_id_list"));
        assertEquals("completed", step.params.get("action"));
        assertEquals(MainActivityV2.class.getName(), shadowOf(funnel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledOrRefusedGoogleLoginGivesTheCardBackAndARefusalShowsTheServersMessage() throws Exception {
        // An error envelope whose message text the test later expects to see in an alert dialog.
        server.answer("google/login", "{\"response\":{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                        + "\"error\":{\"type\":\"not_found\"},\"message\":{\"cdata\":\"No account for this Google user\"}}}}");
        FunnelActivity funnel = openFunnel();
        LoginView login = FunnelLoginTest.openLogin(server, funnel);
        View google = login.findViewById(R.id.progressButtonGoogleLogIn);

        google.performClick();
        // The button stays disabled while Google's sign-in is in progress.
        assertFalse(google.isEnabled());
        ShadowActivity.IntentForResult started = shadowOf(funnel).getNextStartedActivityForResult();
        // Cancelling comes back with null data. Idling the looper lets the app handle it: the
        // button is enabled again and google/login is never called.
        shadowOf(funnel).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(google.isEnabled());
        assertTrue(server.calls("google/login").isEmpty());

        google.performClick();
        answerGoogleSignIn(funnel, "gtoken1");
        server.awaitCall("google/login");
        // Polls until an alert shows the server's message text. String.valueOf turns the
        // CharSequence message into a String so equals can compare it.
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No account for this Google user".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // A refused login stores no session and gives the button back for another try.
        assertNull(CyderixApplication.getInstance().getUserSession());
        assertTrue(google.isEnabled());
    }

    @Test
    public void aGoogleLoginOfAnAccountToActivateOffersRecoveryWithTheGoogleSession() throws Exception {
        // Adds requires_activation to user_config, so the otherwise successful login must go
        // through account recovery.
        server.answer("google/login", GOOGLE_LOGIN_OK.replace("\"user_config\":{}", "\"user_config\":{\"requires_activation\":true}"))
                .answer("user/activate", "{\"timestamp\":1700000000,\"data\":{}}");
        FunnelActivity funnel = openFunnel();

        FunnelLoginTest.openLogin(server, funnel).findViewById(R.id.progressButtonGoogleLogIn).performClick();
        answerGoogleSignIn(funnel, "gtoken1");
        server.awaitCall("google/login");
        RpcServer.await(() -> funnel.findViewById(R.id.buttonRecoverAccount) != null);
        // No session is stored until the account has been activated.
        assertNull(CyderixApplication.getInstance().getUserSession());

        funnel.findViewById(R.id.buttonRecoverAccount).performClick();
        server.awaitCall("user/activate");
        RpcServer.await(() -> shadowOf(funnel).peekNextStartedActivity() != null);

        // user/activate is sent the smart_session token from the Google login ("token1") as the
        // parameter zs.
        assertEquals("token1", server.calls("user/activate").get(0).params.get("zs"));
        assertEquals(MainActivityV2.class.getName(), shadowOf(funnel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWizardsEmailPageLinksGoogleToTheAccount() throws Exception {
        // The wizard gets a single non-skippable page, the email page, so the Google button is on
        // the first screen it shows.
        server.answer("config/get", CONFIG)
                .answer("profile/wizard/pages/get", "{\"timestamp\":1700000000,\"data\":{\"page_list\":{\"list_item\":["
                        + "{\"page\":{\"page_id\":\"email\",\"is_skippable\":false}}]}}}")
                .answer("profile/wizard/page/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("settings/email/validation/resend", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("google/add", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}")
                .start();
        Sessions.logIn(server);
        ProfileWizardActivity wizard = Robolectric.buildActivity(ProfileWizardActivity.class,
                ProfileWizardActivity.createIntent(Sessions.launcher, R.string.improve_profile_better_matches, AnalyticsAction.MyProfile))
                .setup().get();
        server.awaitCall("profile/wizard/pages/get");
        RpcServer.await(() -> wizard.findViewById(R.id.progressButtonConnectWithGoogle) != null);
        // Pings counted before the click, so the wait below only ends when a new ping follows
        // google/add.
        int pings = server.calls("ping/get_v41").size();

        wizard.findViewById(R.id.progressButtonConnectWithGoogle).performClick();
        answerGoogleSignIn(wizard, "gtoken2");
        server.awaitCall("google/add");
        RpcServer.await(() -> server.calls("ping/get_v41").size() > pings);

        RpcServer.Call add = server.calls("google/add").get(0);
        assertEquals("gtoken2", add.params.get("id_token"));
        // The google/add call is sent with v_rpc set to "1".
        assertEquals("1", add.params.get("v_rpc"));
        // Once Google is linked, the connect button stays disabled.
        assertFalse(wizard.findViewById(R.id.progressButtonConnectWithGoogle).isEnabled());
    }
}
