/*
 * Drives EmailSettingsFragment against an RpcServer that returns a stored address for
 * settings/email/get and refuses every settings/email/set with a ValidationException on the email
 * field. Each test logs in itself, so a test can first replace an answer, as the failed-fetch test
 * does for the get. The tests cover the loaded form and its refusal, the error view's retry after
 * a failed fetch, and the privacy link opening a legal document in the page's child container.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The email settings show the stored address; a new one the server refuses is marked invalid;
 * a failed fetch of the address offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailSettingsFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // Because the set answer is always a refusal, a save in this class never succeeds; the
        // tests only check how the refusal is shown.
        server.answer("settings/email/get", "{\"timestamp\":1700000000,\"email\":{\"cdata\":\"ann@example.com\"}}")
                .answer("settings/email/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\","
                        + "\"code\":\"invalid\",\"field\":\"email\",\"cdata\":\"invalid\"}}")
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewAddressIsSentAndARefusedOneIsMarkedInvalid() {
        Sessions.logIn(server);
        FragmentActivity activity = SettingsFragmentTest.host(EmailSettingsFragment.class);
        // The call may land before its answer reaches the field, so the test waits again until the
        // text matches.
        server.awaitCall("settings/email/get");
        EditText email = activity.findViewById(R.id.editTextEmail);
        RpcServer.await(() -> "ann@example.com".equals(email.getText().toString()));
        // the address gets an email keyboard (it got a plain one)
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType());
        // laid out, the address, Save and the privacy policy stand apart (a bare view took the page's height)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        // assertApart takes the three laid-out views and checks that they do not overlap.
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.editTextEmail), activity.findViewById(R.id.buttonSave), activity.findViewById(R.id.textViewPrivacyPolicy));

        // A malformed address is used; the later assertion shows it reaches the server unchanged,
        // so the field is not rejected before sending.
        email.setText("ann@@example");
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.buttonSave, R.id.textViewPrivacyPolicy);
        activity.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("settings/email/set");
        // The error is set asynchronously once the refusal arrives, hence the wait.
        RpcServer.await(() -> email.getError() != null);

        assertEquals("ann@@example", server.calls("settings/email/set").get(0).params.get("email"));
        // The shown error is the app's own string, not the server's cdata text "invalid".
        assertEquals(activity.getString(R.string.email_provided_is_invalid), email.getError().toString());
    }

    @Test
    public void aFailedFetchOffersARetry() {
        // A fatal error on the fetch should bring up the error view in place of the form.
        server.answer("settings/email/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"failed\"}}");
        Sessions.logIn(server);
        FragmentActivity activity = SettingsFragmentTest.host(EmailSettingsFragment.class);
        View error = activity.findViewById(R.id.layoutError);
        RpcServer.await(() -> error.getVisibility() == View.VISIBLE);
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.layoutError);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutForm).getVisibility());

        // The answer is swapped before the tap, so the fetch that the retry sends receives the
        // address.
        server.answer("settings/email/get", "{\"timestamp\":1700000000,\"email\":{\"cdata\":\"ann@example.com\"}}");
        error.performClick();
        EditText email = activity.findViewById(R.id.editTextEmail);
        RpcServer.await(() -> "ann@example.com".equals(email.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutForm).getVisibility());
    }

    /** The page's privacy link opens the Privacy Policy over it, from the settings. */
    @Test
    public void thePrivacyLinkOpensThePrivacyPolicyFromTheSettings() {
        Sessions.logIn(server);
        FragmentActivity activity = SettingsFragmentTest.host(EmailSettingsFragment.class);
        server.awaitCall("settings/email/get");
        // The legal document opens in this fragment's child fragment manager, so the fragment is
        // kept to look it up there.
        androidx.fragment.app.Fragment email = SettingsHub.fragment(activity);

        activity.findViewById(R.id.textViewPrivacyPolicy).performClick();
        RpcServer.await(() -> email.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LegalDocumentFragment);
        LegalDocumentFragment document = (LegalDocumentFragment) email.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The expected URL is built for the privacy document with "settings" as the second
        // argument, matching where it was opened from.
        assertEquals(com.cyderix.cyderix.data.managers.LegalDocumentHelper.buildLegalUrl(
                com.cyderix.cyderix.data.notificationsettings.LegalDocument.PRIVACY, "settings"), document.getUrl());
        // isShown also requires every ancestor to be visible, so this checks that the document
        // actually appears over the page.
        assertEquals(true, document.getView().isShown());
    }
}
