package com.cyderix.cyderix.ui.fragments.cancellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.churn.ChurnCategory;
import com.cyderix.cyderix.data.churn.MetMethod;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.DeactivationActivity;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.fragments.settings.AccountStatusFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The whole deactivation: from the account status screen through the churn page and the
 * survey (met someone here) to account/deactivate; the app then logs out and shows the deactivation
 * confirmation, which the launch flow shows only within five minutes. A refused deactivation
 * shows an error and keeps the session.
 */
@RunWith(RobolectricTestRunner.class)
public class DeactivationFlowTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("account/deactivate", "{\"timestamp\":1700000000,\"data\":{}}").start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        // the stored deactivation would send later tests' launches to the confirmation
        CyderixPreferences.getInstance().setDeactivationTimestamp(-1);
        server.stop();
    }

    /** Waits for the next screen started of the given class (other starts before it are passed over). */
    static Intent nextStarted(Class<?> activityClass) {
        Intent[] found = new Intent[1];
        RpcServer.await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (activityClass.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Hosts the overlay the last screen asked the main screen for, with its arguments. */
    private static FragmentActivity openOverlay(Class<?> expected) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(expected.getName(), next);
        } while (next.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS) == null);
        assertEquals(expected, next.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        Bundle args = next.getBundleExtra(MainActivityBase.EXTRA_OVERLAY_ARGS);
        @SuppressWarnings("unchecked")
        Intent intent = SimpleFullscreenFragmentActivity.createIntentWithArguments(Sessions.launcher,
                (Class<? extends com.cyderix.cyderix.ui.fragments.BaseFragment>) expected, args);
        FragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        RpcServer.await(() -> true);
        return activity;
    }

    /** Goes from the account status screen to the survey's "who" page, where, with no connections to pick, the deactivation is sent. */
    private FragmentActivity deactivateAsMetSomeoneHere() {
        server.answer("connections/get", "{\"timestamp\":1700000000,\"data\":{\"connection_list\":{\"list_item\":[]},"
                + "\"subset_info\":{\"count\":0,\"total_count\":0,\"has_more\":false}}}");
        FragmentActivity status = SettingsFragmentTest.host(AccountStatusFragment.class);
        status.findViewById(R.id.textViewDeactivate).performClick();
        FragmentActivity churn = openOverlay(AccountDeactivationFragment.class);
        assertEquals(churn.getString(R.string.Deactivate),
                ((TextView) churn.findViewById(R.id.buttonAccountDeactivationCancellationFragmentUnsubscribeOrDeactivate)).getText().toString());
        // laid out, Deactivate, Keep looking and the worded Back to settings stand apart (the benefits view was a row whose
        // first text took its width and whose bare views took the page's height)
        FunnelLoginTest.assertWorded(churn.getWindow().getDecorView(), R.id.textViewAccountDeactivationCancellationFragmentBackToSettings);
        OneInboxActionsTest.layOut(churn.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(churn.findViewById(R.id.buttonAccountDeactivationCancellationFragmentUnsubscribeOrDeactivate),
                churn.findViewById(R.id.buttonAccountDeactivationCancellationFragmentKeepLooking),
                churn.findViewById(R.id.textViewAccountDeactivationCancellationFragmentBackToSettings));
        // the benefits it loses are named above them (the written text read its name, "Be sure deactivate")
        assertEquals("Before you deactivate, be sure you are ready to lose your benefits.",
                ((TextView) churn.findViewById(R.id.textViewAccountBenefitsLostFragment)).getText().toString());
        churn.findViewById(R.id.buttonAccountDeactivationCancellationFragmentUnsubscribeOrDeactivate).performClick();

        FragmentActivity survey = openOverlay(CancellationContainerFragment.class);
        RpcServer.await(() -> survey.findViewById(R.id.radioGroupAnswers) != null);
        survey.findViewById(R.id.radioGroupAnswers).findViewWithTag(ChurnCategory.MET_SOMEONE).performClick();
        survey.findViewById(R.id.buttonContinue).performClick();
        RpcServer.await(() -> survey.findViewById(R.id.radioGroupAnswers).findViewWithTag(MetMethod.ON_CYDERIX) != null);
        survey.findViewById(R.id.radioGroupAnswers).findViewWithTag(MetMethod.ON_CYDERIX).performClick();
        survey.findViewById(R.id.buttonContinue).performClick();
        server.awaitCall("account/deactivate");
        return survey;
    }

    @Test
    public void metSomeoneHereDeactivatesAndShowsTheConfirmationForFiveMinutes() {
        deactivateAsMetSomeoneHere();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession() == null);
        assertEquals("MET_SOMEONE_ON_CYDERIX", server.calls("account/deactivate").get(0).params.get("reason"));

        Intent shown = nextStarted(DeactivationActivity.class);
        DeactivationActivity confirmation = Robolectric.buildActivity(DeactivationActivity.class, shown).setup().get();
        RpcServer.await(() -> confirmation.findViewById(R.id.textViewCancelled) != null);
        // the written text read its name, "Account deactivated details"
        assertEquals("Your account has been deactivated.", ((TextView) confirmation.findViewById(R.id.textViewCancelled)).getText().toString());
        // its review and story buttons are worded and stand apart (bare views took their room)
        FunnelLoginTest.assertWorded(confirmation.getWindow().getDecorView(), R.id.buttonReview, R.id.buttonTell);
        OneInboxActionsTest.layOut(confirmation.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(confirmation.findViewById(R.id.buttonReview), confirmation.findViewById(R.id.buttonTell));

        // five minutes on (the stored time moved back), a launch opens the funnel instead
        CyderixPreferences.getInstance().setDeactivationTimestamp(CyderixPreferences.getInstance().getDeactivationTimestamp() - 5 * 60);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        nextStarted(FunnelActivity.class);
    }

    /** The deactivation confirmation's Review Cyderix opens the app's store listing; Tell us your story, the site's story page. */
    @Test
    public void theConfirmationOpensTheReviewAndTheStoryPage() {
        DeactivationActivity confirmation = Robolectric.buildActivity(DeactivationActivity.class).setup().get();
        RpcServer.await(() -> confirmation.findViewById(R.id.buttonReview) != null);

        Intent review = StoreActivitiesTest.launched(() -> confirmation.findViewById(R.id.buttonReview).performClick());
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(CyderixApplication.getStoreUrl(), review.getDataString());
        Intent story = StoreActivitiesTest.launched(() -> confirmation.findViewById(R.id.buttonTell).performClick());
        assertEquals(WebViewActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(NetworkSettings.getInstance().getWWWUrl() + "/success", story.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    /**
     * The confirmation, shown once the member is logged out, offers no Back to settings: there are no settings to go
     * back to, and the page's Back to settings took the page off its screen, leaving it blank.
     */
    @Test
    public void theConfirmationOffersNoBackToSettings() {
        DeactivationActivity confirmation = Robolectric.buildActivity(DeactivationActivity.class).setup().get();
        RpcServer.await(() -> confirmation.findViewById(R.id.buttonReview) != null);

        assertNull(confirmation.findViewById(R.id.textViewBackToSettings));
    }

    /**
     * Refused, the member stays logged in, and the "who" page with no connections keeps no spinner turning (its list's
     * loading row stayed), and Skip can try again.
     */
    @Test
    public void aRefusedDeactivationLeavesTheWhoPageWithoutASpinner() {
        server.answer("account/deactivate", "{\"timestamp\":1700000000,\"error\":{\"type\":\"account\",\"code\":\"failed\"}}");
        FragmentActivity survey = deactivateAsMetSomeoneHere();
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertNotNull(CyderixApplication.getInstance().getUserSession());
        assertEquals(0, ((android.widget.ListView) survey.findViewById(R.id.listView)).getCount());
        assertFalse(survey.findViewById(R.id.layoutLoading).isShown());
        survey.findViewById(R.id.textViewSkip).performClick();
        RpcServer.await(() -> server.calls("account/deactivate").size() == 2);
    }
}
