package com.cyderix.cyderix.ui.fragments.cancellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.churn.ChurnCategory;
import com.cyderix.cyderix.data.churn.MetMethod;
import com.cyderix.cyderix.data.churn.SurveyAnswer;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.fragments.settings.AccountStatusFragment;
import com.cyderix.cyderix.ui.fragments.settings.ContactFragment;
import com.cyderix.cyderix.ui.fragments.settings.NotificationSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.views.connections.UserRow;
import com.cyderix.cyderix.util.LocalizedStrings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The deactivation survey's own pages, each reached from the account status screen through
 * the churn page: a trouble reason leads to its help page, whose Complete Deactivation sends
 * account/deactivate with that page's reason; met in person deactivates from the "where met" page;
 * a subscriber with a renewing subscription is stopped on account status, or, where account status did not
 * know the subscription, told by the survey to unsubscribe first.
 */
@RunWith(RobolectricTestRunner.class)
public class CancellationSurveyPagesTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // the tips page shows the member's own photo, which needs its size
        server.answer("account/deactivate", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"public_id\":\"p1\"", "\"public_id\":\"p1\",\"width\":100,\"height\":100"));
    }

    private static final String RENEWING = "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{\"status\":\"active\","
            + "\"is_renew_enabled\":true,\"payment_type\":\"paypal_express\",\"start_date\":1690000000,\"until_date\":1700864000,"
            + "\"subscription_plan\":{\"id\":7,\"term_length\":1,\"term_type\":3}}}}";

    private RpcServer asSubscriber() {
        return server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hosts the overlay the last screen asked the main screen for, with its arguments. */
    private static FragmentActivity openOverlay(Class<? extends BaseFragment> expected) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(expected.getName(), next);
        } while (next.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS) == null);
        assertEquals(expected, next.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        Intent intent = SimpleFullscreenFragmentActivity.createIntentWithArguments(Sessions.launcher, expected,
                next.getBundleExtra(MainActivityBase.EXTRA_OVERLAY_ARGS));
        FragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        RpcServer.await(() -> true);
        return activity;
    }

    /** Account status, Deactivate, the churn page's Deactivate: the survey as the app opens it. */
    private static FragmentActivity openSurvey() {
        SettingsFragmentTest.host(AccountStatusFragment.class).findViewById(R.id.textViewDeactivate).performClick();
        openOverlay(AccountDeactivationFragment.class)
                .findViewById(R.id.buttonAccountDeactivationCancellationFragmentUnsubscribeOrDeactivate).performClick();
        return openOverlay(CancellationContainerFragment.class);
    }

    private static void answer(FragmentActivity survey, Object tag) {
        RpcServer.await(() -> survey.findViewById(R.id.radioGroupAnswers) != null
                && survey.findViewById(R.id.radioGroupAnswers).findViewWithTag(tag) != null);
        survey.findViewById(R.id.radioGroupAnswers).findViewWithTag(tag).performClick();
        survey.findViewById(R.id.buttonContinue).performClick();
    }

    /** Answers "had trouble" and then the trouble, and completes the deactivation on the page it leads to. */
    private String completeOnTroublePage(SurveyAnswer trouble, int completeButton) throws Exception {
        Sessions.logIn(server.start());
        FragmentActivity survey = openSurvey();
        answer(survey, ChurnCategory.HAD_TROUBLE);
        answer(survey, trouble);
        RpcServer.await(() -> survey.findViewById(completeButton) != null);

        TextView complete = survey.findViewById(completeButton);
        assertEquals(survey.getString(R.string.Complete_Deactivation), complete.getText().toString());
        FunnelLoginTest.assertWorded(survey.getWindow().getDecorView(), R.id.textViewBackToSettings);
        assertEquals(LocalizedStrings.getGenderString(R.string.deactivate_confirmation_male, R.string.deactivate_confirmation_female),
                ((TextView) survey.findViewById(R.id.textViewUnsubscribeDeactivateConfirm)).getText().toString());
        complete.performClick();
        server.awaitCall("account/deactivate");
        server.awaitTelling(() -> CyderixApplication.getInstance().getUserSession() == null);
        return server.calls("account/deactivate").get(0).params.get("reason");
    }

    @Test
    public void hardToUseLeadsToTheSupportPageAndDeactivates() throws Exception {
        assertEquals("APP_OR_WEBSITE_DIFFICULT_TO_USE", completeOnTroublePage(SurveyAnswer.USABILITY, R.id.buttonCompleteHardToUse));
    }

    @Test
    public void aBadExperienceLeadsToTheSupportAndBlockingPageAndDeactivates() throws Exception {
        assertEquals("BAD_EXPERIENCE_WITH_A_CYDERIX_MEMBER", completeOnTroublePage(SurveyAnswer.BAD_EXPERIENCE, R.id.buttonCompleteBadExperience));
    }

    @Test
    public void notMyTypeLeadsToTheProfileTipsPageAndDeactivates() throws Exception {
        assertEquals("MET_PPL_DIDNT_CLICK", completeOnTroublePage(SurveyAnswer.NOT_MY_TYPE, R.id.buttonCompleteNotMyType));
    }

    @Test
    public void unwantedAttentionLeadsToTheNotificationsPageAndDeactivates() throws Exception {
        assertEquals("GOT_TOO_MUCH_UNWANTED_ATTENTION", completeOnTroublePage(SurveyAnswer.UNWANTED_ATTENTION, R.id.buttonCompleteUnwantedAttention));
    }

    /** The survey's question pages name their Continue (it showed no words): the why-leaving page's, tapped for real, leads to the trouble page's. */
    @Test
    public void theQuestionPagesNameTheirContinue() throws Exception {
        Sessions.logIn(server.start());
        FragmentActivity survey = openSurvey();
        RpcServer.await(() -> survey.findViewById(R.id.radioGroupAnswers) != null
                && survey.findViewById(R.id.radioGroupAnswers).findViewWithTag(ChurnCategory.HAD_TROUBLE) != null);
        survey.findViewById(R.id.radioGroupAnswers).findViewWithTag(ChurnCategory.HAD_TROUBLE).performClick();
        FunnelLoginTest.assertWorded(survey.getWindow().getDecorView(), R.id.buttonContinue);

        Sessions.tap(survey.findViewById(R.id.buttonContinue));
        RpcServer.await(() -> survey.findViewById(R.id.radioGroupAnswers).findViewWithTag(SurveyAnswer.USABILITY) != null);
        FunnelLoginTest.assertWorded(survey.getWindow().getDecorView(), R.id.buttonContinue);
    }

    /** Answers "had trouble" and then the trouble, and opens the help page it leads to. */
    private FragmentActivity troublePage(SurveyAnswer trouble) throws Exception {
        Sessions.logIn(server.start());
        FragmentActivity survey = openSurvey();
        answer(survey, ChurnCategory.HAD_TROUBLE);
        answer(survey, trouble);
        RpcServer.await(() -> survey.findViewById(R.id.textViewUnsubscribeDeactivateConfirm) != null);
        return survey;
    }

    /** Taps the help page's control for real and gives the screen the survey then shows in the page's place. */
    private static Class<?> tapOn(FragmentActivity survey, int control) {
        Sessions.tap(survey.findViewById(control));
        RpcServer.await(() -> true);
        CancellationContainerFragment container = (CancellationContainerFragment) survey.getSupportFragmentManager().getFragments().get(0);
        return container.getChildFragmentManager().findFragmentById(R.id.fragmentContainer).getClass();
    }

    /** The unwanted-attention page's Go to settings button, tapped for real, shows the notification settings in the page's place;
     * nothing is deactivated (the button showed no words). */
    @Test
    public void unwantedAttentionsSettingsButtonOpensTheNotificationSettings() throws Exception {
        FragmentActivity survey = troublePage(SurveyAnswer.UNWANTED_ATTENTION);
        // the link to the blocking help names itself (it was a blank, tappable line)
        FunnelLoginTest.assertWorded(survey.getWindow().getDecorView(), R.id.textViewHowToBlockMember, R.id.buttonGoToSettings);

        assertEquals(NotificationSettingsFragment.class, tapOn(survey, R.id.buttonGoToSettings));
        assertTrue(server.calls("account/deactivate").isEmpty());
    }

    /** The unwanted-attention page's settings row, tapped for real, shows the notification settings (the written row was empty, at no height). */
    @Test
    public void unwantedAttentionsSettingsRowOpensTheNotificationSettings() throws Exception {
        assertEquals(NotificationSettingsFragment.class, tapOn(troublePage(SurveyAnswer.UNWANTED_ATTENTION), R.id.layoutGoToSettings));
    }

    /** The hard-to-use page's email row, tapped for real, shows the contact form (the written row was empty, at no height). */
    @Test
    public void hardToUsesEmailRowOpensTheContactForm() throws Exception {
        assertEquals(ContactFragment.class, tapOn(troublePage(SurveyAnswer.USABILITY), R.id.layoutEmailCustomerSupport));
    }

    /** The bad-experience page's Email customer support button, tapped for real, shows the contact form (the button showed no words). */
    @Test
    public void aBadExperiencesEmailButtonOpensTheContactForm() throws Exception {
        FragmentActivity survey = troublePage(SurveyAnswer.BAD_EXPERIENCE);
        FunnelLoginTest.assertWorded(survey.getWindow().getDecorView(), R.id.buttonEmailCustomerSupport);

        assertEquals(ContactFragment.class, tapOn(survey, R.id.buttonEmailCustomerSupport));
    }

    /** Without the photo organizer's mission, the not-my-type page's photo tips open the gallery editor in the page's place; the
     * tip is tapped for real (its row stood empty, at no height, apart from its words). */
    @Test
    public void notMyTypesPhotoTipsOpenTheGalleryEditor() throws Exception {
        Sessions.logIn(server.start());
        FragmentActivity survey = openSurvey();
        answer(survey, ChurnCategory.HAD_TROUBLE);
        answer(survey, SurveyAnswer.NOT_MY_TYPE);
        RpcServer.await(() -> survey.findViewById(R.id.layoutUpdateYourPhoto) != null);
        // the page's words held their names ("Let us help find your type details", "Deactivate confirmation")
        assertEquals("Let us help you find your type: a complete profile and a good photo bring you better matches.",
                ((TextView) survey.findViewById(R.id.textViewLetUsFindYourTypeDetails)).getText().toString());
        assertEquals("If you still want to leave, tap Complete deactivation.",
                ((TextView) survey.findViewById(R.id.textViewUnsubscribeDeactivateConfirm)).getText().toString());

        Sessions.tap(survey.findViewById(R.id.layoutUpdateYourPhoto));
        RpcServer.await(() -> survey.findViewById(R.id.layoutUpdateYourPhoto) == null);
        CancellationContainerFragment container = (CancellationContainerFragment) survey.getSupportFragmentManager().getFragments().get(0);
        assertEquals(EditGalleryFragment.class, container.getChildFragmentManager().findFragmentById(R.id.fragmentContainer).getClass());
        assertTrue(server.calls("account/deactivate").isEmpty());
    }

    /** The not-my-type page's profile row, tapped for real, opens the site's profile tips in the app's web page; nothing is deactivated. */
    @Test
    public void notMyTypesProfileRowOpensTheProfileTips() throws Exception {
        FragmentActivity survey = troublePage(SurveyAnswer.NOT_MY_TYPE);
        Intent tips = StoreActivitiesTest.launched(() -> Sessions.tap(survey.findViewById(R.id.layoutUpdateYourProfile)));
        assertEquals(WebViewActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(NetworkSettings.getInstance().getWWWUrl() + "/profiletips", tips.getStringExtra(WebViewActivity.EXTRA_URL));
        assertTrue(server.calls("account/deactivate").isEmpty());
    }

    /** The unwanted-attention and bad-experience pages' How to block a member, tapped for real, open the site's blocking help. */
    @Test
    public void theBlockingHelpLinksOpenTheSitesHelp() throws Exception {
        Sessions.logIn(server.start());
        for (SurveyAnswer trouble : new SurveyAnswer[] {SurveyAnswer.UNWANTED_ATTENTION, SurveyAnswer.BAD_EXPERIENCE}) {
            FragmentActivity survey = openSurvey();
            answer(survey, ChurnCategory.HAD_TROUBLE);
            answer(survey, trouble);
            RpcServer.await(() -> survey.findViewById(R.id.textViewHowToBlockMember) != null);
            Intent help = StoreActivitiesTest.launched(() -> Sessions.tap(survey.findViewById(R.id.textViewHowToBlockMember)));
            assertEquals(Intent.ACTION_VIEW, help.getAction());
            assertEquals(NetworkSettings.getInstance().getWWWUrl() + "/howtoblockuser", help.getDataString());
        }
        assertTrue(server.calls("account/deactivate").isEmpty());
    }

    /** A member in the United States answers "had trouble" and then the trouble, and taps the help page's call row for real. */
    private Intent callSupportFrom(SurveyAnswer trouble) throws Exception {
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"name\":{\"cdata\":\"Ann\"},", "\"name\":{\"cdata\":\"Ann\"},\"location\":{\"country\":{\"iso\":\"US\"}},"));
        Sessions.logIn(server.start());
        FragmentActivity survey = openSurvey();
        answer(survey, ChurnCategory.HAD_TROUBLE);
        answer(survey, trouble);
        RpcServer.await(() -> survey.findViewById(R.id.layoutCallCustomerSupport) != null);

        Sessions.tap(survey.findViewById(R.id.layoutCallCustomerSupport));
        return shadowOf(survey).getNextStartedActivity();
    }

    /** The hard-to-use page's call row dials support for a member in the United States (the written row was empty, at no height). */
    @Test
    public void hardToUsesCallRowDialsSupport() throws Exception {
        Intent dial = callSupportFrom(SurveyAnswer.USABILITY);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8005550199", dial.getDataString());
    }

    /** The bad-experience page's call row dials support for a member in the United States (the written row was empty, at no height). */
    @Test
    public void aBadExperiencesCallRowDialsSupport() throws Exception {
        Intent dial = callSupportFrom(SurveyAnswer.BAD_EXPERIENCE);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8005550199", dial.getDataString());
    }

    @Test
    public void metInPersonDeactivatesFromTheWhereMetPage() throws Exception {
        Sessions.logIn(server.start());
        FragmentActivity survey = openSurvey();
        answer(survey, ChurnCategory.MET_SOMEONE);
        answer(survey, MetMethod.IN_PERSON);
        server.awaitCall("account/deactivate");
        server.awaitTelling(() -> CyderixApplication.getInstance().getUserSession() == null);

        assertEquals("MET_SOMEONE_IN_PERSON", server.calls("account/deactivate").get(0).params.get("reason"));
        assertNull(server.calls("account/deactivate").get(0).params.get("partner_guid"));
    }

    /** The why-leaving and where-met pages ask their questions (they read "Why you're leaving" and "Where you met"). */
    @Test
    public void theQuestionPagesAskTheirQuestions() throws Exception {
        Sessions.logIn(server.start());
        FragmentActivity survey = openSurvey();
        RpcServer.await(() -> survey.findViewById(R.id.textViewQuestion) != null);
        assertEquals("Why are you leaving?", ((TextView) survey.findViewById(R.id.textViewQuestion)).getText().toString());

        answer(survey, ChurnCategory.MET_SOMEONE);
        RpcServer.await(() -> survey.findViewById(R.id.radioGroupAnswers).findViewWithTag(MetMethod.IN_PERSON) != null);
        assertEquals("Where did you meet?", ((TextView) survey.findViewById(R.id.textViewQuestion)).getText().toString());
    }

    /** Answers the survey's pages with a deactivation the server refuses: the page alerts and gives its Continue back (it spun for good). */
    private void aRefusedDeactivationGivesTheContinueBack(Object... answers) throws Exception {
        server.answer("account/deactivate", "{\"timestamp\":1700000000,\"error\":{\"type\":\"account\",\"code\":\"failed\"}}");
        Sessions.logIn(server.start());
        FragmentActivity survey = openSurvey();
        for (Object tag : answers) {
            answer(survey, tag);
        }
        server.awaitCall("account/deactivate");
        RpcServer.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);

        com.cyderix.cyderix.ui.widgets.ProgressButton again = survey.findViewById(R.id.buttonContinue);
        assertTrue(again.isEnabled() && !again.getShowProgressIndicator());
    }

    @Test
    public void notDatingRefusedOnTheWhyLeavingPageGivesItsContinueBack() throws Exception {
        aRefusedDeactivationGivesTheContinueBack(ChurnCategory.NOT_DATING);
    }

    @Test
    public void metInPersonRefusedOnTheWhereMetPageGivesItsContinueBack() throws Exception {
        aRefusedDeactivationGivesTheContinueBack(ChurnCategory.MET_SOMEONE, MetMethod.IN_PERSON);
    }

    @Test
    public void aRenewingSubscriberIsStoppedOnAccountStatus() throws Exception {
        SessionManager session = Sessions.logIn(asSubscriber().answer("store/subscription/get", RENEWING).start());
        server.awaitTelling(() -> session.getSubscriptionStoreManager().getUserSubscription() != null);
        FragmentActivity status = SettingsFragmentTest.host(AccountStatusFragment.class);
        status.findViewById(R.id.textViewDeactivate).performClick();

        // the written reason read its name, "Deactivate account explanation"
        assertEquals("Your subscription is set to renew. Cancel your subscription before you deactivate your account.",
                ((TextView) status.findViewById(R.id.textViewDeactivationError)).getText().toString());
        for (Intent next; (next = shadowOf(status).getNextStartedActivity()) != null; ) {
            assertNull(next.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        }
    }

    /** Account status lets a subscriber on whose subscription the login's fetch failed go on; the survey fetches it again. */
    @Test
    public void aRenewingSubscriberUnknownToAccountStatusIsToldToUnsubscribeFirst() throws Exception {
        Sessions.logIn(asSubscriber().answer("store/subscription/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\",\"code\":\"failed\"}}").start());
        server.answer("store/subscription/get", RENEWING);
        FragmentActivity survey = openSurvey();
        server.awaitTelling(() -> survey.findViewById(R.id.textViewDeactivationDetails) != null);

        assertEquals("Your subscription renews automatically. Cancel it before you deactivate your account.",
                ((TextView) survey.findViewById(R.id.textViewDeactivationDetails)).getText().toString());
        assertNull(survey.findViewById(R.id.radioGroupAnswers));
        assertTrue(server.calls("account/deactivate").isEmpty());

        // its Back to settings names itself (the button showed no words) and, tapped for real, closes the survey
        FunnelLoginTest.assertWorded(survey.getWindow().getDecorView(), R.id.buttonBackToSettings);
        Sessions.tap(survey.findViewById(R.id.buttonBackToSettings));
        RpcServer.await(() -> true);
        assertTrue(survey.isFinishing());
    }

    /**
     * Android ends the app's process on the unsubscribe-first page and rebuilds the survey: once the new session's ping comes
     * it tells the renewing subscriber again to unsubscribe first (before the ping it took her for no subscriber and asked
     * its questions, and she deactivated with her subscription renewing).
     */
    @Test
    public void theUnsubscribeFirstPageRestoredInANewProcessStaysOnceThePingComes() throws Exception {
        Sessions.logIn(asSubscriber().answer("store/subscription/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\",\"code\":\"failed\"}}").start());
        server.answer("store/subscription/get", RENEWING);
        ActivityController<SimpleFullscreenFragmentActivity> survey = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                openSurvey().getIntent()).setup();
        server.awaitTelling(() -> survey.get().findViewById(R.id.textViewDeactivationDetails) != null);
        Bundle saved = new Bundle();
        survey.pause().stop().saveInstanceState(saved).destroy();

        // the new process: the app starts from what it stored
        SessionManager ended = Sessions.newProcess();
        FragmentActivity restored = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, survey.getIntent()).setup(saved).get();
        server.awaitTelling(() -> restored.findViewById(R.id.textViewDeactivationDetails) != null);
        assertNull(restored.findViewById(R.id.radioGroupAnswers));
        ended.shutdown();
    }

    /** Back on the unsubscribe-first page closes the survey at once, also after an earlier survey was left part way (it took a first Back to step that survey back). */
    @Test
    public void backOnTheUnsubscribeFirstPageClosesAfterASurveyLeftPartWay() throws Exception {
        Sessions.logIn(asSubscriber().answer("store/subscription/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\",\"code\":\"failed\"}}").start());
        server.answer("store/subscription/get", RENEWING.replace("\"is_renew_enabled\":true", "\"is_renew_enabled\":false"));
        FragmentActivity first = openSurvey();
        answer(first, ChurnCategory.HAD_TROUBLE);
        RpcServer.await(() -> first.findViewById(R.id.textViewBackToSettings) != null);
        first.findViewById(R.id.textViewBackToSettings).performClick();
        RpcServer.await(first::isFinishing);

        server.answer("store/subscription/get", RENEWING);
        FragmentActivity survey = openSurvey();
        server.awaitTelling(() -> survey.findViewById(R.id.textViewDeactivationDetails) != null);
        survey.onBackPressed();
        RpcServer.await(() -> true);
        assertTrue(survey.isFinishing());
    }

    /** Met on Cyderix, the picker's Skip deactivates without a partner. */
    @Test
    public void metOnCyderixSkippedDeactivatesWithoutAPartner() throws Exception {
        server.answer("connections/get", "{\"timestamp\":1700000000,\"data\":{\"connection_list\":{\"list_item\":["
                + "{\"user\":{\"guid\":\"guid2\"}}]},\"subset_info\":{\"count\":1,\"total_count\":1,\"has_more\":false}}}");
        Sessions.logIn(server.start());
        FragmentActivity survey = openSurvey();
        answer(survey, ChurnCategory.MET_SOMEONE);
        answer(survey, MetMethod.ON_CYDERIX);
        server.awaitCall("connections/get");
        FunnelLoginTest.assertWorded(survey.getWindow().getDecorView(), R.id.textViewSkip);
        // its prompt reads as words (it read "Select her from connections")
        assertEquals("Pick her from your connections below.", ((TextView) survey.findViewById(R.id.textViewSelect)).getText().toString());

        survey.findViewById(R.id.textViewSkip).performClick();
        server.awaitCall("account/deactivate");
        assertEquals("MET_SOMEONE_ON_CYDERIX", server.calls("account/deactivate").get(0).params.get("reason"));
        assertNull(server.calls("account/deactivate").get(0).params.get("partner_guid"));
    }

    /**
     * Met on Cyderix: the picker lists the member's connections (connections/get); the one picked is the partner
     * sent. The picker skipped itself when the connections were not loaded yet (always, as nothing else fetches
     * them), so the deactivation went out at once without a partner; it skips only a loaded, empty list. While it is
     * out, the loading overlay takes a second tap (it stood under the list, and Skip sent a second deactivation).
     */
    @Test
    public void metOnCyderixDeactivatesWithTheConnectionPicked() throws Exception {
        server.hold("account/deactivate");
        ListView list = metOnCyderix("{\"timestamp\":1700000000,\"data\":{\"connection_list\":{\"list_item\":["
                + "{\"user\":{\"guid\":\"guid2\"}}]},\"subset_info\":{\"count\":1,\"total_count\":1,\"has_more\":false}},"
                + "\"opt\":{\"personals_user_set\":{\"personals_user\":[{\"guid\":\"guid2\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},"
                + "\"photos\":{\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}}]}}}");

        server.awaitTelling(() -> {
            OneInboxActionsTest.layOut(list);
            return list.getChildAt(0) instanceof UserRow;
        });
        assertTrue(server.calls("account/deactivate").isEmpty());
        ((UserRow) list.getChildAt(0)).getChildAt(0).performClick();
        server.awaitCall("account/deactivate");

        assertEquals("MET_SOMEONE_ON_CYDERIX", server.calls("account/deactivate").get(0).params.get("reason"));
        assertEquals("guid2", server.calls("account/deactivate").get(0).params.get("partner_guid"));

        View skip = list.getRootView().findViewById(R.id.textViewSkip);
        int[] at = new int[2];
        skip.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + skip.getWidth() / 2f, at[1] + skip.getHeight() / 2f, 0));
        }
        server.awaitCall("account/deactivate");
        assertEquals(1, server.calls("account/deactivate").size());
    }

    /** Met on Cyderix with more connections than the first page: the picker lists the first page (it crashed on a header row it never drew). */
    @Test
    public void metOnCyderixWithMoreConnectionsToComeListsTheFirstPage() throws Exception {
        ListView list = metOnCyderix("{\"timestamp\":1700000000,\"data\":{\"connection_list\":{\"list_item\":["
                + "{\"user\":{\"guid\":\"guid2\"}},{\"user\":{\"guid\":\"guid3\"}}]},"
                + "\"subset_info\":{\"count\":2,\"total_count\":9,\"has_more\":true}}}");

        RpcServer.await(() -> list.getAdapter().getCount() == 1);
        assertTrue(OneInboxActionsTest.layOut(list) != null && list.getChildAt(0) instanceof UserRow);
    }

    /** Logs in, answers connections/get with the given connections and opens the survey's Met on Cyderix picker. */
    private ListView metOnCyderix(String connections) throws Exception {
        server.answer("connections/get", connections);
        Sessions.logIn(server.start());
        FragmentActivity survey = openSurvey();
        answer(survey, ChurnCategory.MET_SOMEONE);
        answer(survey, MetMethod.ON_CYDERIX);
        server.awaitCall("connections/get");

        ListView list = survey.findViewById(R.id.listView);
        return list;
    }
}
