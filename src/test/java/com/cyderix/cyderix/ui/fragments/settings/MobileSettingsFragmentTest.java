/*
 * Tests MobileSettingsFragment against a local RpcServer. Its country code list holds only the
 * United States (+1), and its mobile numbers start empty. The tests cover sending a number,
 * sending a code for a pending number, server refusals on either field, the retry after a failed
 * fetch, the wording and layout, and refusals that arrive after the screen was left or recreated.
 * Each test hosts the fragment and polls until the editor or validation layout is visible. It then
 * drives the views and checks both the requests the server recorded and the views' text, errors
 * and visibility. Some tests replace an answer partway through, so a later fetch sees a pending or
 * validated number.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Mobile validation: a number entered goes out with its country code, and the pending number then asks for the code
 * sent to it; a refused number is cleared and marked with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileSettingsFragmentTest {

    /**
     * A one-entry list leaves code "1" as the spinner's only choice, which is why the sent
     * request's country_code is expected to be "1".
     */
    private static final String COUNTRY_CODES = "{\"timestamp\":1700000000,\"data\":{\"country_code_list\":{\"list_item\":["
            + "{\"sort_key\":\"1\",\"country_code\":{\"country_iso\":\"US\",\"country_code\":\"1\",\"country_display\":\"United States (+1)\"}}]}}}";

    /**
     * Wraps the given JSON members in the mobile_numbers object. For example, mobileNumbers("")
     * gives an empty mobile_numbers object, meaning no pending or validated number, and the page
     * then shows the editor.
     */
    private static String mobileNumbers(String numbers) {
        return "{\"timestamp\":1700000000,\"mobile_numbers\":{" + numbers + "}}";
    }

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // Defaults for every test: country codes, no stored number, and an accepted set. Tests
        // that need other answers call answer again for the same method before the page fetches.
        server.answer("settings/mobile/countrycodes/get", COUNTRY_CODES)
                .answer("settings/mobile/get", mobileNumbers(""))
                .answer("settings/mobile/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        // Logs out before stopping the server, so the next test logs in from a clean state.
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void aNumberIsSentWithItsCountryCodeAndThePendingNumberAsksForTheCode() {
        // SettingsFragmentTest.host is used to put the fragment on screen for each test in this
        // class.
        FragmentActivity activity = SettingsFragmentTest.host(MobileSettingsFragment.class);
        View editor = activity.findViewById(R.id.layoutMobileNumberEditor);
        // The form appears only after the fetches return, so both the editor and the layout around
        // it must be visible before the views are used.
        RpcServer.await(() -> editor.getVisibility() == View.VISIBLE && activity.findViewById(R.id.layoutMobileNumber).getVisibility() == View.VISIBLE);
        // laid out, the country code, the number, Send and the disclaimer stand apart (bare views took the page's height)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.spinnerCountryCode), activity.findViewById(R.id.editTextMobileNumber), activity.findViewById(R.id.progressButtonSendValidation), activity.findViewById(R.id.textViewDisclaimer));

        // the number and the code were blank boxes
        assertEquals("Mobile number", String.valueOf(((EditText) activity.findViewById(R.id.editTextMobileNumber)).getHint()));
        assertEquals("Validation code", String.valueOf(((EditText) activity.findViewById(R.id.editTextValidationCode)).getHint()));
        // the number gets a phone keypad (it got letters)
        assertEquals(android.text.InputType.TYPE_CLASS_PHONE, ((EditText) activity.findViewById(R.id.editTextMobileNumber)).getInputType());
        // The fetch answer is replaced before Send, so the fetch after the set returns a pending
        // number: 5550100 with country code 1.
        server.answer("settings/mobile/get", mobileNumbers("\"pending\":{\"country_code\":1,\"phone\":5550100}"));
        ((EditText) activity.findViewById(R.id.editTextMobileNumber)).setText("5550100");
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.progressButtonSendValidation, R.id.textViewLearnMore,
                R.id.textViewPrivacyPolicy, R.id.progressButtonValidate, R.id.buttonChangePendingMobileNumber, R.id.buttonChangeValidatedMobileNumber);
        activity.findViewById(R.id.progressButtonSendValidation).performClick();
        server.awaitCall("settings/mobile/set");
        // Reads the first recorded set call. The phone is sent as typed, and the country code
        // comes from the only spinner entry.
        RpcServer.Call sent = server.calls("settings/mobile/set").get(0);
        assertEquals("5550100", sent.params.get("phone"));
        assertEquals("1", sent.params.get("country_code"));

        // After the set, the page must switch to the validation layout, hide the editor and fill
        // in the pending number's text.
        View validation = activity.findViewById(R.id.layoutMobileNumberValidation);
        RpcServer.await(() -> validation.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, editor.getVisibility());
        assertEquals(false, ((TextView) activity.findViewById(R.id.textViewPendingMobileNumber)).getText().toString().isEmpty());
    }

    /** Learn more says what the number's text messages are for (it read "Mobile policy details north america"). */
    @Test
    public void learnMoreSaysWhatTheTextMessagesAreFor() {
        FragmentActivity activity = SettingsFragmentTest.host(MobileSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.layoutMobileNumberEditor).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.textViewLearnMore).performClick();
        // The dialog may appear after the click returns, so the test polls until the latest dialog
        // exists and is showing.
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Collects the text of every view in the dialog. The explanation must appear among them
        // word for word.
        java.util.List<String> texts = StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(
                "We send a code by text message to confirm your mobile number. Message and data rates from your carrier may apply."));
    }

    /** Opens the page on a number fetch that fails, and waits for its Tap to retry. */
    private FragmentActivity openAfterAFailedFetch() {
        // A fatal error answer makes the number fetch fail, and the page then shows layoutError.
        server.answer("settings/mobile/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"failed\"}}");
        FragmentActivity activity = SettingsFragmentTest.host(MobileSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Tap to retry stands where the member can tap it (it lay under the hidden form, off the screen). */
    @Test
    public void aFailedFetchOffersARetry() {
        FragmentActivity activity = openAfterAFailedFetch();
        View error = activity.findViewById(R.id.layoutError);
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.layoutError);

        // The empty answer is restored before the tap, so the retried fetch succeeds and the
        // editor comes back.
        server.answer("settings/mobile/get", mobileNumbers(""));
        // Counts the country code fetches before the tap. The retry must fetch the country codes
        // exactly once more.
        int fetches = server.calls("settings/mobile/countrycodes/get").size();
        Sessions.tap(error);
        RpcServer.await(() -> activity.findViewById(R.id.layoutMobileNumberEditor).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.layoutMobileNumber).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(fetches + 1, server.calls("settings/mobile/countrycodes/get").size());
    }

    /** A failed fetch's Tap to retry goes once a later fetch shows the confirmed number (it stayed drawn over the number). */
    @Test
    public void aNumberFetchedAfterAFailureHidesTheRetry() {
        FragmentActivity activity = openAfterAFailedFetch();
        View error = activity.findViewById(R.id.layoutError);

        // another mobile page (the Mobile roadblock) fetches the confirmed number
        server.answer("settings/mobile/get", mobileNumbers("\"validated\":{\"country_code\":1,\"phone\":5550100}"));
        SettingsFragmentTest.host(MobileSettingsFragment.class);
        // isShown also requires every ancestor to be visible, so the existing-number layout must
        // really be on screen.
        RpcServer.await(() -> activity.findViewById(R.id.layoutMobileNumberExisting).isShown());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void theCodeIsSentForThePendingNumberAndARefusedCodeIsMarkedInvalid() {
        // The pending number opens the page on validation, and the validate call is refused with a
        // ValidationException on the pin field.
        server.answer("settings/mobile/get", mobileNumbers("\"pending\":{\"country_code\":1,\"phone\":5550100}"))
                .answer("settings/mobile/validation/validate", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\","
                        + "\"code\":\"invalid\",\"field\":\"pin\",\"cdata\":\"Wrong pin\"}}");
        FragmentActivity activity = SettingsFragmentTest.host(MobileSettingsFragment.class);
        View validation = activity.findViewById(R.id.layoutMobileNumberValidation);
        RpcServer.await(() -> validation.getVisibility() == View.VISIBLE && activity.findViewById(R.id.layoutMobileNumber).getVisibility() == View.VISIBLE);

        // the written disclaimer held its name, "Mobile policy north america"
        assertEquals("Message and data rates may apply.",
                ((TextView) activity.findViewById(R.id.textViewDisclaimer)).getText().toString());
        EditText code = activity.findViewById(R.id.editTextValidationCode);
        code.setText("1234");
        activity.findViewById(R.id.progressButtonValidate).performClick();
        server.awaitCall("settings/mobile/validation/validate");
        // The typed code goes out as the pin parameter.
        assertEquals("1234", server.calls("settings/mobile/validation/validate").get(0).params.get("pin"));

        RpcServer.await(() -> code.getError() != null);
        // The error reads "Invalid pin" even though the server sent "Wrong pin", so for the pin
        // the page shows its own text, not the server's. The box is also emptied.
        assertEquals("Invalid pin", code.getError().toString());
        assertEquals("", code.getText().toString());
    }

    @Test
    public void aRefusedNumberIsClearedAndMarkedWithTheServersMessage() {
        // Refuses the phone field with the message "Not a mobile number". Unlike the pin case,
        // this server text is expected as the box's error.
        server.answer("settings/mobile/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\","
                + "\"code\":\"invalid\",\"field\":\"phone\",\"cdata\":\"Not a mobile number\"}}");
        FragmentActivity activity = SettingsFragmentTest.host(MobileSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.layoutMobileNumberEditor).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.layoutMobileNumber).getVisibility() == View.VISIBLE);

        EditText number = activity.findViewById(R.id.editTextMobileNumber);
        number.setText("5550100");
        activity.findViewById(R.id.progressButtonSendValidation).performClick();
        server.awaitCall("settings/mobile/set");
        RpcServer.await(() -> number.getError() != null);

        // The refused number's box shows the server's message and is emptied for a new entry.
        assertEquals("Not a mobile number", number.getError().toString());
        assertEquals("", number.getText().toString());
    }

    /**
     * A number refused after its screen was left leaves the number typed on the screen opened again: the late refusal
     * cleared it and marked it with the other number's message.
     */
    @Test
    public void aNumberRefusedAfterItsScreenWasLeftLeavesTheNumberTypedSince() {
        // The refusal is held, so it can only arrive after the first screen has been destroyed.
        server.answer("settings/mobile/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\","
                + "\"code\":\"invalid\",\"field\":\"phone\",\"cdata\":\"Not a mobile number\"}}")
                .hold("settings/mobile/set");
        ActivityController<SimpleFullscreenFragmentActivity> left = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, MobileSettingsFragment.class)).setup();
        RpcServer.await(() -> left.get().findViewById(R.id.layoutMobileNumberEditor).getVisibility() == View.VISIBLE
                && left.get().findViewById(R.id.layoutMobileNumber).getVisibility() == View.VISIBLE);
        ((EditText) left.get().findViewById(R.id.editTextMobileNumber)).setText("5550100");
        left.get().findViewById(R.id.progressButtonSendValidation).performClick();
        server.awaitCall("settings/mobile/set");
        // Drives the first activity through pause, stop and destroy while its set request is still
        // held.
        left.pause().stop().destroy();

        FragmentActivity activity = SettingsFragmentTest.host(MobileSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.layoutMobileNumberEditor).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.layoutMobileNumber).getVisibility() == View.VISIBLE);
        EditText number = activity.findViewById(R.id.editTextMobileNumber);
        // A new number is typed on the second screen before the release. The old refusal must
        // neither clear it nor put its message on it.
        number.setText("5550199");
        server.release();
        server.awaitCall("settings/mobile/set");

        // After the release, the second screen's box keeps 5550199 and has no error.
        assertEquals("5550199", number.getText().toString());
        assertNull(number.getError());
    }

    /** A number refused after the screen was turned is cleared and marked there (the restored screen took no refusal). */
    @Test
    public void aNumberRefusedAfterATurnIsMarked() {
        server.answer("settings/mobile/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\","
                + "\"code\":\"invalid\",\"field\":\"phone\",\"cdata\":\"Not a mobile number\"}}")
                .hold("settings/mobile/set");
        // Unlike the previous test, this activity is recreated rather than destroyed, as on a
        // screen turn, while the refusal is held.
        ActivityController<SimpleFullscreenFragmentActivity> controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, MobileSettingsFragment.class)).setup();
        RpcServer.await(() -> controller.get().findViewById(R.id.layoutMobileNumberEditor).getVisibility() == View.VISIBLE
                && controller.get().findViewById(R.id.layoutMobileNumber).getVisibility() == View.VISIBLE);
        ((EditText) controller.get().findViewById(R.id.editTextMobileNumber)).setText("5550100");
        controller.get().findViewById(R.id.progressButtonSendValidation).performClick();
        server.awaitCall("settings/mobile/set");

        // recreate builds a new activity instance. Idling and waiting for its editor ensure the
        // restored screen is up before the refusal is released.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RpcServer.await(() -> controller.get().findViewById(R.id.layoutMobileNumberEditor).getVisibility() == View.VISIBLE);
        server.release();
        server.awaitCall("settings/mobile/set");

        // controller.get() now returns the recreated activity, so this box belongs to the restored
        // screen, which must show the refusal and be emptied.
        EditText number = controller.get().findViewById(R.id.editTextMobileNumber);
        assertEquals("Not a mobile number", String.valueOf(number.getError()));
        assertEquals("", number.getText().toString());
    }
}
