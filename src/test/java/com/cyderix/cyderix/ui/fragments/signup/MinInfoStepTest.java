package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AccountType;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.data.notificationsettings.LegalDocument;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The funnel's minimum-info step (step "min_info" of funnel/steps/get) for a member who
 * logged in without gender, birth date or email: the page saves them with profile/basics/set and
 * account/info/set, and the funnel moves on once the own profile is fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class MinInfoStepTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<FunnelActivity> controller;
    /** The password typed on the page, when the config's password step asks one. */
    private String password;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixPreferences.getInstance().setCoppaRejectionTime(-1L);
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Logs in with the min-info step first, opens the funnel, fills the page with the given birth date and taps Continue. */
    private FunnelActivity openAndFill(int year, int month, int day) throws Exception {
        FunnelActivity funnel = fill(year, month, day);
        funnel.findViewById(R.id.progressButtonContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return funnel;
    }

    private FunnelActivity fill(int year, int month, int day) throws Exception {
        server.answer("funnel/steps/get", FunnelStepsTest.steps(FunnelStepsTest.step("1", "min_info", "{}"),
                        FunnelStepsTest.step("2", "welcome_after_reactivation", "{}")))
                .answer("funnel/step/set", FunnelStepsTest.OK).answer("profile/basics/set", FunnelStepsTest.OK)
                .answerIfUnset("account/info/set", FunnelStepsTest.OK).start();
        Sessions.logIn(server);
        controller = Robolectric.buildActivity(FunnelActivity.class).setup();
        FunnelActivity funnel = controller.get();
        assertEquals(MinInfoFragment.class, page(funnel).getClass());

        ((Spinner) funnel.findViewById(R.id.spinnerGenderAndPreference)).setSelection(1);
        funnel.findViewById(R.id.editTextBirthday).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) funnel.findViewById(R.id.editTextEmail)).setText("ann@example.com");
        if (password != null) {
            ((EditText) funnel.findViewById(R.id.editTextPassword)).setText(password);
            // the member looks at it: the show-password switch drops typed spaces
            ((android.widget.CompoundButton) funnel.findViewById(R.id.switchShowPassword)).setChecked(true);
        }
        assertTrue(funnel.findViewById(R.id.progressButtonContinue).isEnabled());
        FunnelLoginTest.assertWorded((View) funnel.findViewById(R.id.progressButtonContinue).getParent(), R.id.progressButtonContinue);
        // the page's fields lie one under another (all lay at the top of its RelativeLayout, Continue over the email)
        assertTrue(funnel.findViewById(R.id.progressButtonContinue).getTop() >= funnel.findViewById(R.id.editTextEmail).getBottom());
        return funnel;
    }

    private Fragment page(FunnelActivity funnel) {
        return funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private boolean completedTwice() {
        return server.calls("funnel/step/set").stream()
                .filter(c -> "min_info".equals(c.params.get("step_id")) && "completed".equals(c.params.get("action"))).count() == 2;
    }

    private String latestDialogText() {
        return String.join(" ", StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** The gender spinner's prompt, the field's only label, reads on the page (its light grey stood at 1.8:1). */
    @Test
    public void theGenderPromptReads() throws Exception {
        FunnelActivity funnel = fill(1990, 0, 1);
        Spinner genders = funnel.findViewById(R.id.spinnerGenderAndPreference);
        genders.setSelection(genders.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        TextView prompt = (TextView) genders.getSelectedView();
        assertEquals("Gender and preference", prompt.getHint().toString());
        prompt.setTextColor(prompt.getCurrentHintTextColor()); // contrast reads the text's colour
        assertTrue("the gender prompt is hard to read", ChatHistoryAndGreetingTest.contrast(prompt) >= 4.5);
    }

    @Test
    public void theFilledPageSavesGendersBirthdateAndEmailAndTheFunnelMovesOn() throws Exception {
        FunnelActivity funnel = openAndFill(1990, 4, 17);

        server.awaitCall("account/info/set");
        RpcServer.Call basics = server.calls("profile/basics/set").get(0);
        assertEquals("f", basics.params.get("sex"));
        assertEquals("m", basics.params.get("interested_in"));
        assertEquals(String.valueOf(new GregorianCalendar(1990, 4, 17).getTimeInMillis() / 1000), basics.params.get("birthday"));
        assertEquals("ann@example.com", server.calls("account/info/set").get(0).params.get("email"));
        // the page reports the step done when it sends, the funnel once the profile is saved
        server.awaitTelling(() -> completedTwice() && page(funnel) instanceof WelcomeBackFragment);
    }

    /** The filled page turned keeps its birth date: Continue stays on and sends it (the date showed, but Continue was off and sent none). */
    @Test
    public void aBirthdatePickedBeforeThePageIsTurnedIsSent() throws Exception {
        fill(1990, 4, 17);
        controller.recreate();
        assertTrue(controller.get().findViewById(R.id.progressButtonContinue).isEnabled());

        controller.get().findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("profile/basics/set");
        assertEquals(String.valueOf(new GregorianCalendar(1990, 4, 17).getTimeInMillis() / 1000), server.calls("profile/basics/set").get(0).params.get("birthday"));
    }

    /** The keyboard's Enter in the email field sends the filled page, as Continue does (the written field took a new line). */
    @Test
    public void theKeyboardsEnterInTheEmailSendsThePage() throws Exception {
        Sessions.keyboardEnter(fill(1990, 4, 17).findViewById(R.id.editTextEmail));
        server.awaitCall("account/info/set");
        assertEquals("ann@example.com", server.calls("account/info/set").get(0).params.get("email"));
    }

    @Test
    public void anUnderAgeBirthdateConfirmedAsCorrectIsRefusedWithNothingSaved() throws Exception {
        FunnelActivity funnel = openAndFill(Calendar.getInstance().get(Calendar.YEAR) - 5, 0, 1);

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(latestDialogText().contains(funnel.getString(R.string.confirm_information)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(latestDialogText().contains(funnel.getString(R.string.coppa_ineligible)));
        assertTrue(server.calls("profile/basics/set").isEmpty());
        assertTrue(page(funnel) instanceof MinInfoFragment);
    }

    @Test
    public void aRefusedEmailShowsTheServersMessageAndThePageStaysUsable() throws Exception {
        server.answer("account/info/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"collision\",\"cdata\":\"This email is taken\"}}");
        FunnelActivity funnel = openAndFill(1990, 4, 17);

        server.awaitCall("account/info/set");
        RpcServer.await(() -> ShadowDialog.getLatestDialog().isShowing() && latestDialogText().contains("This email is taken"));
        assertTrue(funnel.findViewById(R.id.progressButtonContinue).isEnabled());
        assertTrue(page(funnel) instanceof MinInfoFragment);
    }

    /**
     * With the config's password step (features.flpd) the typed password, shown with its switch (which drops spaces), goes
     * out with the rest as profile/minimum/set.
     */
    @Test
    public void withThePasswordStepThePageSavesItAllWithTheMinimumProfile() throws Exception {
        server.answer("config/get", Sessions.CONFIG.replace("}}}", "},\"features\":{\"flpd\":true}}}"))
                .answer("profile/minimum/set", "{\"timestamp\":1700000000,\"data\":{\"smart_session\":{}}}");
        password = "secret 12";
        FunnelActivity funnel = openAndFill(1990, 4, 17);
        // the birthday, email and password fields say what goes in them (they were blank boxes)
        assertEquals("Birthday", String.valueOf(((EditText) funnel.findViewById(R.id.editTextBirthday)).getHint()));
        assertEquals("Email", String.valueOf(((EditText) funnel.findViewById(R.id.editTextEmail)).getHint()));
        assertEquals("Password", String.valueOf(((EditText) funnel.findViewById(R.id.editTextPassword)).getHint()));
        // and the switch beside the password says what it does (it had no word)
        assertEquals("Show password", ((TextView) funnel.findViewById(R.id.switchShowPassword)).getText().toString());

        server.awaitCall("profile/minimum/set");
        RpcServer.Call minimum = server.calls("profile/minimum/set").get(0);
        assertEquals("ann@example.com", minimum.params.get("email"));
        assertEquals("secret12", minimum.params.get("password"));
        assertEquals("f", minimum.params.get("my_sex"));
        assertEquals("m", minimum.params.get("interested_in"));
        assertEquals(String.valueOf(new GregorianCalendar(1990, 4, 17).getTimeInMillis() / 1000), minimum.params.get("birthday"));
        assertTrue(server.calls("profile/basics/set").isEmpty());
        server.awaitTelling(() -> completedTwice() && page(funnel) instanceof WelcomeBackFragment);
    }

    /**
     * A member who last logged in with Facebook gets the page's terms line; its tap lists the sign-up documents, and the
     * Privacy Policy opens in the web view with the sign-up funnel as its source.
     */
    @Test
    public void aFacebookMembersTermsLineOpensThePrivacyPolicyFromTheFunnel() throws Exception {
        server.answer("funnel/steps/get", FunnelStepsTest.steps(FunnelStepsTest.step("1", "min_info", "{}")))
                .answer("funnel/step/set", FunnelStepsTest.OK).start();
        Sessions.logIn(server);
        CyderixPreferences.getInstance().setLastLoginMethod(AccountType.Facebook);
        controller = Robolectric.buildActivity(FunnelActivity.class).setup();
        FunnelActivity funnel = controller.get();
        View terms = funnel.findViewById(R.id.textViewTerms);
        assertTrue(terms.isShown());

        terms.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog documents = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy Policy", shadowOf(documents).getItems()[2].toString());
        shadowOf(documents).clickOnItem(2);

        Intent web = shadowOf(funnel).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(LegalDocumentHelper.buildLegalUrl(LegalDocument.PRIVACY, "regfunnel"), web.getStringExtra(WebViewActivity.EXTRA_URL));
    }
}
