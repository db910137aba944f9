package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import com.cyderix.cyderix.CyderixApplication;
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
import org.robolectric.shadows.ShadowDialog;

/** Job 4: signing up with an email through the funnel's pages (email, genders, birth date). */
@RunWith(RobolectricTestRunner.class)
public class FunnelSignupTest {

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
    public void signingUpWithEmailSendsTheSignupAndOpensTheMainScreen() throws Exception {
        server.answer("config/get", "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":0},"
                        + "\"funnel_experience\":{\"login_page\":\"v1-email-dob\"}}}")
                .answer("signup/email_v45", FunnelLoginTest.LOGIN_OK)
                .answer("ping/get_v41", Sessions.PING)
                .answer("profile/me/get_v42", Sessions.PROFILE_ME)
                .answer("funnel/steps/get", Sessions.NO_FUNNEL_STEPS)
                .start();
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
        ((EditText) funnel.findViewById(R.id.editTextEmail)).setText("ann@example.com");
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        funnel.findViewById(R.id.textViewFemaleIAm).performClick();
        funnel.findViewById(R.id.textViewMaleInterestedIn).performClick();
        funnel.findViewById(R.id.progressButtonSignupWithEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();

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
}
