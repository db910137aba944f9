/*
 * Checks the settings hub's legal footer rows against a local RPC server that answers the app's
 * `config/get` call. Each test logs in through `logIn`, opens a settings screen and taps a row. It
 * then asserts either the `LegalDocumentFragment` placed in the screen's child container (its URL
 * and result) or the `VIEW` intent the activity started. The imprint tests vary only the
 * `show_impressum` value spliced into the config, and `tearDown` stops the server after each test.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.data.notificationsettings.LegalDocument;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hub's footer documents: the privacy row lists the privacy documents and opens the one
 * tapped, the safety tips row shows the safety page, and the imprint row, shown only when the config
 * asks for it, opens the imprint page.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndSafetyTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own server.
     */
    private final RpcServer server = new RpcServer();

    /**
     * The config answer must be registered before `start()` and before logging in, since the login
     * runs against the started server.
     */
    private void logIn(String config) throws Exception {
        server.answer("config/get", config).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTappedPrivacyDocumentOpensItsPage() throws Exception {
        logIn(Sessions.CONFIG);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.privacy), PrivacyDocumentsFragment.class);
        Fragment privacy = SettingsHub.fragment(activity);
        ListView list = activity.findViewById(android.R.id.list);
        // This confirms that position 3 holds the cookie policy before the click, so the click
        // below targets that document.
        assertEquals(LegalDocument.COOKIE_POLICY.getLocalizedName(), list.getAdapter().getItem(3));

        // The item view comes from the adapter itself, so the click reaches the list's item
        // listener without a layout pass.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        // The child fragment is swapped in asynchronously, so the test waits for it; casting
        // before then would fail.
        RpcServer.await(() -> privacy.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LegalDocumentFragment);
        LegalDocumentFragment document = (LegalDocumentFragment) privacy.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);

        assertEquals(LegalDocumentHelper.buildLegalUrl(LegalDocument.COOKIE_POLICY, null), document.getUrl());
    }

    @Test
    public void theSafetyTipsRowShowsTheSafetyPage() throws Exception {
        logIn(Sessions.CONFIG);
        FragmentActivity hub = SettingsFragmentTest.host(SettingsFragment.class);
        Fragment settings = SettingsHub.fragment(hub);
        View row = SettingsFragmentTest.rowWithText(hub.findViewById(R.id.layoutSubSettings),
                LegalDocument.ONLINE_DATING_SAFETY_TIPS.getLocalizedName());
        // The view found by its text need not hold the click listener, so the loop climbs to the
        // nearest ancestor that does.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }

        row.performClick();
        RpcServer.await(() -> settings.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LegalDocumentFragment);
        LegalDocumentFragment tips = (LegalDocumentFragment) settings.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);

        assertEquals(LegalDocumentHelper.buildLegalUrl(LegalDocument.ONLINE_DATING_SAFETY_TIPS, null), tips.getUrl());
        assertEquals(hub.getString(R.string.safety_tips), tips.getResult());
    }

    @Test
    public void theImprintRowShowsWhereTheConfigAsksAndOpensTheImprint() throws Exception {
        // Inserting `show_impressum` right after `"data":{` keeps the JSON valid; with `"DE"` the
        // title row is shown as the imprint.
        logIn(Sessions.CONFIG.replace("\"data\":{", "\"data\":{\"show_impressum\":\"DE\","));
        FragmentActivity hub = SettingsFragmentTest.host(SettingsFragment.class);
        SettingsFragment settings = (SettingsFragment) SettingsHub.fragment(hub);
        TextView imprint = settings.binding.textViewSettingsTitle;
        assertEquals(View.VISIBLE, imprint.getVisibility());
        assertEquals(hub.getString(R.string.Imprint), imprint.getText().toString());

        imprint.performClick();

        // Robolectric records activities started by `hub`, so the test can read the intent the
        // click launched.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(NetworkSettings.getInstance().getWWWUrl() + "/imprint", next.getDataString());
    }

    @Test
    public void withoutTheConfigFlagTheImprintRowIsHidden() throws Exception {
        // The same splice with `"US"` leaves the row `GONE`.
        logIn(Sessions.CONFIG.replace("\"data\":{", "\"data\":{\"show_impressum\":\"US\","));
        FragmentActivity hub = SettingsFragmentTest.host(SettingsFragment.class);

        assertEquals(View.GONE, ((SettingsFragment) SettingsHub.fragment(hub)).binding.textViewSettingsTitle.getVisibility());
    }
}
