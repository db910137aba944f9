/*
 * Checks under Robolectric that tapping the second row of the legal documents list loads a
 * document page, with the renewal address, into the legal fragment's child container. The test
 * runs against a local RpcServer that is started and logged into before the test and stopped after
 * it, so the settings screens see a live session.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.data.notificationsettings.LegalDocument;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Legal documents: the legal row lists the documents; one tapped opens its page on the legal site. */
@RunWith(RobolectricTestRunner.class)
public class LegalDocumentsFragmentTest {

    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own server and
     * no recorded calls carry over.
     */
    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // The server is started before logIn, which is handed that server to log in against.
        server.start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTappedDocumentOpensItsPage() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Legal), LegalDocumentsFragment.class);
        Fragment legal = SettingsHub.fragment(activity);
        ListView list = activity.findViewById(android.R.id.list);
        // Position 1, the second entry, must hold the automatic renewal document's localized name,
        // because the click below uses the same position.
        assertEquals(LegalDocument.AUTOMATIC_RENEWAL.getLocalizedName(), list.getAdapter().getItem(1));

        // performItemClick needs the row's view: getView with a null convertView builds one for
        // position 1, and 0 is passed as the row id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // The document page is added to the child container asynchronously, so the test polls
        // until it is a LegalDocumentFragment before casting it.
        RpcServer.await(() -> legal.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LegalDocumentFragment);
        LegalDocumentFragment document = (LegalDocumentFragment) legal.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);

        // Compares against the helper's address for the same document with a null second argument.
        // The path and query are then checked directly, so the result does not rest on the helper
        // alone.
        assertEquals(LegalDocumentHelper.buildLegalUrl(LegalDocument.AUTOMATIC_RENEWAL, null), document.getUrl());
        assertTrue(document.getUrl().contains("/renewal?product=android"));
    }
}
