/*
 * Runs each roadblock type the server can name through the main screen, MainActivityV2, against a
 * local RpcServer with canned JSON per RPC path. show() registers the roadblock/get answer, logs
 * in, waits for the roadblock manager, starts the main activity through its controller and waits
 * until the roadblock's content fragment is resumed and reported shown. Each test then clicks the
 * content's views and checks the RPCs sent, the intents started and whether the pop-over closes
 * (awaitClosed) or stays (content()). popover(), content() and overlay() all read the current
 * main, so tests that recreate the activity must reassign main first. tearDown undoes the global
 * state each test may leave: the Facebook token, the activity and the logged-in session.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.notificationsettings.LegalDocument;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekFragment;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.PaymentsSettingsFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Roadblocks: each roadblock type the server names after login shows over the main screen,
 * is reported shown (roadblock/shown/set), and its action does its job.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadblockTypesTest {

    /**
     * Success with an empty data object, in the envelope that has timestamp and data at the top
     * level.
     */
    private static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";
    /**
     * Answer for boost/info/get: one boost for sale at 50 coins, and no boost campaign running.
     */
    private static final String BOOST_INFO = "{\"timestamp\":1700000000,\"data\":{\"purchase_boost\":{\"count\":1,"
            + "\"cost_coins\":50},\"boost_campaign\":{\"has_boost\":false,\"views_remaining\":0}}}";
    /**
     * Success in the other envelope, with data nested under response and a success info type; the
     * Facebook, affinity sync and auto reply calls are answered in this shape.
     */
    private static final String OK_V4 = "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}";

    /**
     * Builds a one-item roadblock list; info is spliced in as raw JSON, so it must be a valid
     * object. Example: roadblocks(28, "{}") names roadblock 28 with an empty roadblock_info.
     */
    private static String roadblocks(int id, String info) {
        return "{\"timestamp\":1700000000,\"data\":{\"roadblock_list\":{\"list_item\":["
                + "{\"sort_key\":\"1\",\"roadblock\":{\"id\":" + id + ",\"roadblock_info\":" + info + "}}]}}}";
    }

    private final RpcServer server = new RpcServer();
    /**
     * Set by show() or by a test that starts the main screen itself; null when no test started it,
     * which tearDown checks.
     */
    private ActivityController<MainActivityV2> controller;
    /**
     * Must be reassigned from controller.get() after controller.recreate(), since the helpers read
     * fragments from this activity.
     */
    private MainActivityV2 main;

    /** The own photo has its size (the main screen's photo view needs it); the session's boost info is in. */
    @Before
    public void setUp() throws Exception {
        // Inserts width and height of 100 next to the own photo's public_id in the shared profile
        // answer.
        server.answer("roadblock/shown/set", OK).answer("boost/info/get", BOOST_INFO)
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"public_id\":\"p1\"", "\"public_id\":\"p1\",\"width\":100,\"height\":100"))
                .start();
    }

    @After
    public void tearDown() {
        // The Facebook token is global to the Facebook SDK, so a token set by one test would
        // otherwise remain for the next.
        AccessToken.setCurrentAccessToken(null);
        // A test that failed before starting the main screen leaves controller null.
        if (controller != null) {
            // Takes the activity down through the lifecycle in order before the session is logged
            // out and the server stopped.
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /**
     * The first RoadblockDialogFragment in main's support fragment manager, or null once it has
     * been removed; main must already be set.
     */
    private RoadblockDialogFragment popover() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RoadblockDialogFragment) {
                return (RoadblockDialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The roadblock's own screen lives in the pop-over's child fragment manager under
     * fragmentContainer; null when there is no pop-over or nothing in that container yet.
     */
    private Fragment content() {
        RoadblockDialogFragment popover = popover();
        return popover == null ? null : popover.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Logs in with the server naming the roadblock, opens the main screen and returns the shown roadblock's view. */
    private View show(int id, String info) {
        // Registered before login because login fetches roadblocks; a later answer for the same
        // path replaces this one for following calls.
        server.answer("roadblock/get", roadblocks(id, info));
        SessionManager session = Sessions.logIn(server);
        // The main screen reads the roadblock at start, so it is only started once the manager
        // holds one.
        RpcServer.await(() -> session.getRoadblockManager().hasRoadblock());
        controller = Sessions.startMain();
        main = controller.get();
        // Waiting for resumed, not just present, makes sure the content's view exists and takes
        // clicks.
        RpcServer.await(() -> content() != null && content().isResumed());
        server.awaitCall("roadblock/shown/set");
        // The first roadblock/shown/set call must carry the id the server named, as a string.
        assertEquals(String.valueOf(id), server.calls("roadblock/shown/set").get(0).params.get("roadblock_id"));
        return content().getView();
    }

    /**
     * Closing holds only when no RoadblockDialogFragment is left in main's fragment manager.
     */
    private void awaitClosed() {
        RpcServer.await(() -> popover() == null);
    }

    /**
     * What the main screen shows in its overlay container, where roadblock actions open pages such
     * as settings or the photo editor.
     */
    private Fragment overlay() {
        return main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
    }

    /** Once laid out, the text's whole height of words fits in the view. */
    public static void assertReadsWhole(TextView text) {
        // Waits until the text has a layout and nothing under its root still requests layout, then
        // checks that the room inside the compound padding holds the layout's height. Example: a
        // 120 px view with 10 px padding top and bottom leaves 100 px; a 96 px layout passes and a
        // 104 px layout fails.
        RpcServer.await(() -> text.getLayout() != null && !text.getRootView().isLayoutRequested());
        assertTrue(text.getText() + " " + text.getHeight() + " px high",
                text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom() >= text.getLayout().getHeight());
    }

    /**
     * Robolectric qualifiers for a landscape screen of 731 by 411 dp at xxhdpi density.
     */
    private static final String SIDEWAYS = "w731dp-h411dp-land-xxhdpi";

    @Test
    public void freeBoostAwardsTheBoostAndCloses() {
        // Answered before show() so the award succeeds when tapped.
        server.answer("boost/award", OK);
        View view = show(28, "{}");

        view.findViewById(R.id.buttonFreeBoostRoadblockBoostNow).performClick();
        server.awaitCall("boost/award");
        awaitClosed();
    }

    /** Sideways with the largest text, Boost now reads whole and boosts (the column did not scroll: its word was cut to a strip). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = SIDEWAYS)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sidewaysWithTheLargestTextFreeBoostsBoostNowReads() {
        // Font scale 2 with native graphics makes text measure at the largest size, which is what
        // the sideways tests check fits.
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        server.answer("boost/award", OK);
        TextView boost = show(28, "{}").findViewById(R.id.buttonFreeBoostRoadblockBoostNow);
        assertReadsWhole(boost);

        Sessions.tapScrolledTo(boost);
        server.awaitCall("boost/award");
    }

    /** A refusal shows the server's message over the roadblock, which stays for another try. */
    @Test
    public void aRefusedFreeBoostShowsTheServersMessageAndStays() {
        // An error answer whose cdata carries the message the user should see.
        server.answer("boost/award", "{\"timestamp\":1700000000,\"error\":{\"type\":\"invalid\",\"code\":1,"
                + "\"cdata\":\"No free boost is left\"}}");
        View view = show(28, "{}");
        // Kept so the wait below can tell a newly shown dialog apart from the roadblock's own.
        Dialog roadblock = popover().getDialog();

        view.findViewById(R.id.buttonFreeBoostRoadblockBoostNow).performClick();
        server.awaitCall("boost/award");
        // Waits for a dialog other than the roadblock's own to be the latest one and showing.
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != roadblock && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No free boost is left"));
        // The content is still the free boost screen, so the roadblock stayed after the refusal.
        assertTrue(content() instanceof FreeBoostRoadblockFragment);
    }

    @Test
    public void announcementOpensItsLinkAndRecordsTheAction() {
        server.answer("announcement/action/record", OK);
        // Announcement 23 with id a1, a header, a body and a button whose action_url is opened on
        // tap.
        View view = show(23, "{\"announcement\":{\"id\":\"a1\",\"header\":{\"message\":{\"cdata\":\"News\"}},"
                + "\"body\":{\"message\":{\"cdata\":\"Read this\"}},"
                + "\"button\":{\"message\":{\"cdata\":\"Open\"},\"action_url\":\"https://example.com/news\"}}}");
        assertEquals("News", ((TextView) view.findViewById(R.id.textViewHeader)).getText().toString());

        view.findViewById(R.id.buttonAction).performClick();
        // The tap starts a view intent for the button's action_url, then records the action
        // against the announcement's id.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/news", opened.getDataString());
        server.awaitCall("announcement/action/record");
        assertEquals("a1", server.calls("announcement/action/record").get(0).params.get("announcement_id"));
        awaitClosed();
    }

    @Test
    public void reviewPromptRatesUsInTheStoreAndIsNotAskedAgain() {
        View view = show(24, "{}");
        FunnelLoginTest.assertWorded(view, R.id.buttonVote, R.id.buttonEmailCustomerSupport, R.id.buttonSendFeedback, R.id.buttonRateCyderixFiveStars);

        view.findViewById(R.id.buttonRateCyderixFiveStars).performClick();
        // Rating opens the store URL that CyderixApplication.getStoreUrl() gives.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(CyderixApplication.getStoreUrl(), store.getDataString());
        // The first roadblock/shown/set call reported the roadblock shown; the second, carrying
        // disable_roadblock "1", keeps the prompt from being asked again.
        RpcServer.await(() -> server.calls("roadblock/shown/set").size() == 2);
        RpcServer.Call dismissed = server.calls("roadblock/shown/set").get(1);
        assertEquals("24", dismissed.params.get("roadblock_id"));
        assertEquals("1", dismissed.params.get("disable_roadblock"));
        awaitClosed();
    }

    /** Sideways with the largest text, Rate us five stars is reached and opens the store (the column did not scroll: it was 0 px high). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = SIDEWAYS)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sidewaysWithTheLargestTextReviewPromptsRateUsIsReached() {
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        TextView rate = show(24, "{}").findViewById(R.id.buttonRateCyderixFiveStars);
        assertReadsWhole(rate);

        Sessions.tapScrolledTo(rate);
        assertEquals(CyderixApplication.getStoreUrl(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void reviewPromptFeedbackShowsTheFormAndEmailsSupport() {
        View view = show(24, "{}");

        // Send feedback swaps the rate-us layout for the feedback form in place.
        view.findViewById(R.id.buttonSendFeedback).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutSendFeedback).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.layoutRateUs).getVisibility());
        view.findViewById(R.id.buttonEmailCustomerSupport).performClick();
        // The email is sent through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Feedback about Cyderix (Ann guid1)", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Tell us how we can make Cyderix better for you:", email.getStringExtra(Intent.EXTRA_TEXT));
        // As with rating, emailing support makes a second roadblock/shown/set call before the
        // pop-over closes.
        RpcServer.await(() -> server.calls("roadblock/shown/set").size() == 2);
        awaitClosed();
    }

    /** The phone turned while the likes' sync is out: the answer closes the turned roadblock. */
    @Test
    public void interestsTurnedBeforeTheSyncIsAnsweredClose() {
        // The sync answer is held, so it stays out while the activity is recreated below and is
        // only let through by release().
        server.answer("facebook/add", OK_V4).answer("affinity/sync/facebook/enable", OK_V4).hold("affinity/sync/facebook/enable");
        // A Facebook token granting user_likes; the interests roadblock sends this token in
        // facebook/add.
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("user_likes"),
                null, null, null, null, null));
        View view = show(14, "{}");

        view.findViewById(R.id.progressButtonAddFacebookLikes).performClick();
        server.awaitCall("affinity/sync/facebook/enable");
        // recreate() stands in for turning the phone: the activity and its fragments are rebuilt
        // while the sync is still out.
        controller.recreate();
        main = controller.get();
        // Waits for the rebuilt roadblock's content before the answer is released, so the answer
        // must reach the new roadblock to close it.
        RpcServer.await(() -> content() != null && content().isResumed());
        server.release();
        awaitClosed();
    }

    @Test
    public void interestsAddTheFacebookLikes() {
        server.answer("facebook/add", OK_V4).answer("affinity/sync/facebook/enable", OK_V4);
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("user_likes"),
                null, null, null, null, null));
        View view = show(14, "{}");
        FunnelLoginTest.assertWorded(view, R.id.progressButtonAddFacebookLikes);

        view.findViewById(R.id.progressButtonAddFacebookLikes).performClick();
        server.awaitCall("affinity/sync/facebook/enable");
        // The sync is enabled for the "all" category, and facebook/add carries the token set
        // above.
        assertEquals("all", server.calls("affinity/sync/facebook/enable").get(0).params.get("category"));
        assertEquals("fbtoken1", server.calls("facebook/add").get(0).params.get("access_token"));
        awaitClosed();
    }

    @Test
    public void mobileSendsTheNumberAndClosesOnceItIsValidated() {
        // One country code, the US; an empty mobile_numbers answer means no number is on file, so
        // the roadblock shows the number editor.
        server.answer("settings/mobile/countrycodes/get", "{\"timestamp\":1700000000,\"data\":{\"country_code_list\":{\"list_item\":["
                        + "{\"sort_key\":\"1\",\"country_code\":{\"country_iso\":\"US\",\"country_code\":\"1\",\"country_display\":\"United States (+1)\"}}]}}}")
                .answer("settings/mobile/get", "{\"timestamp\":1700000000,\"mobile_numbers\":{}}")
                .answer("settings/mobile/set", OK);
        View view = show(12, "{}");
        RpcServer.await(() -> view.findViewById(R.id.layoutMobileNumberEditor).getVisibility() == View.VISIBLE);

        // Re-answered before sending, so the refresh after settings/mobile/set finds a pending
        // number and the roadblock moves to the code validation layout.
        server.answer("settings/mobile/get", "{\"timestamp\":1700000000,\"mobile_numbers\":{\"pending\":{\"country_code\":1,\"phone\":5550100}}}");
        ((EditText) view.findViewById(R.id.editTextMobileNumber)).setText("5550100");
        view.findViewById(R.id.progressButtonSendValidation).performClick();
        server.awaitCall("settings/mobile/set");
        assertEquals("5550100", server.calls("settings/mobile/set").get(0).params.get("phone"));
        RpcServer.await(() -> view.findViewById(R.id.layoutMobileNumberValidation).getVisibility() == View.VISIBLE);

        // After validation the number reads as validated, and that is when the roadblock closes.
        server.answer("settings/mobile/validation/validate", OK)
                .answer("settings/mobile/get", "{\"timestamp\":1700000000,\"mobile_numbers\":{\"validated\":{\"country_code\":1,\"phone\":5550100}}}");
        ((EditText) view.findViewById(R.id.editTextValidationCode)).setText("1234");
        view.findViewById(R.id.progressButtonValidate).performClick();
        server.awaitCall("settings/mobile/validation/validate");
        awaitClosed();
    }

    /** Sideways with the largest text, the mobile roadblock's rates notice and Privacy policy read whole (the column did not scroll: they were cut away). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = SIDEWAYS)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sidewaysWithTheLargestTextMobilesPrivacyPolicyReads() {
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        // The same answers as the mobile test but without settings/mobile/set, since nothing is
        // sent here.
        server.answer("settings/mobile/countrycodes/get", "{\"timestamp\":1700000000,\"data\":{\"country_code_list\":{\"list_item\":["
                        + "{\"sort_key\":\"1\",\"country_code\":{\"country_iso\":\"US\",\"country_code\":\"1\",\"country_display\":\"United States (+1)\"}}]}}}")
                .answer("settings/mobile/get", "{\"timestamp\":1700000000,\"mobile_numbers\":{}}");
        View view = show(12, "{}");
        // isShown also requires every parent to be visible, so the editor is really on screen
        // before the texts are measured.
        RpcServer.await(() -> view.findViewById(R.id.layoutMobileNumberEditor).isShown());
        assertReadsWhole(view.findViewById(R.id.textViewDisclaimer));
        assertReadsWhole(view.findViewById(R.id.textViewPrivacyPolicy));
    }

    /** A member outside the US and Canada is told what the number is for (the line read "Mobile policy global"). */
    @Test
    public void mobileTellsAMemberOutsideNorthAmericaWhatTheNumberIsFor() {
        // Country codes list only the UK, and the profile places the member in GB, so the
        // roadblock takes its non-North-American wording.
        server.answer("settings/mobile/countrycodes/get", "{\"timestamp\":1700000000,\"data\":{\"country_code_list\":{\"list_item\":["
                        + "{\"sort_key\":\"44\",\"country_code\":{\"country_iso\":\"GB\",\"country_code\":\"44\",\"country_display\":\"United Kingdom (+44)\"}}]}}}")
                .answer("settings/mobile/get", "{\"timestamp\":1700000000,\"mobile_numbers\":{}}")
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"basic_info\":{",
                        "\"basic_info\":{\"location\":{\"country\":{\"iso\":\"GB\"}},"));
        View view = show(12, "{}");
        RpcServer.await(() -> view.findViewById(R.id.layoutMobileNumberEditor).getVisibility() == View.VISIBLE);

        // The learn more link stays INVISIBLE, keeping its space, for a member outside North
        // America.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.textViewLearnMore).getVisibility());
        assertEquals("We send a code to this number to confirm it.",
                ((TextView) view.findViewById(R.id.textViewDisclaimer)).getText().toString());
    }

    /** The phone page account verification opened stays open under the Mobile roadblock that follows, once that one closes. */
    @Test
    public void aMobileRoadblockClosedOverTheMobilePageLeavesThatPageOpen() {
        // No number on file, so the phone verification row opens the mobile settings page.
        server.answer("settings/mobile/get", "{\"timestamp\":1700000000,\"mobile_numbers\":{}}");
        // Account verification (21) asking for the phone: tapping the phone row opens
        // MobileSettingsFragment in the overlay and closes the pop-over.
        show(21, "{\"requires_phone_verification\":true}").findViewById(R.id.linearLayoutButtonPhoneNumber).performClick();
        RpcServer.await(() -> overlay() instanceof MobileSettingsFragment && popover() == null);

        // The next fetch names the mobile roadblock 12 while the number now reads as validated.
        server.answer("roadblock/get", roadblocks(12, "{}")).answer("settings/mobile/get",
                "{\"timestamp\":1700000000,\"mobile_numbers\":{\"validated\":{\"country_code\":1,\"phone\":5550100}}}");
        // Leaving the app and bringing it back makes the main screen fetch roadblocks again.
        controller.pause().stop();
        controller.restart().resume();
        // The second shown report belongs to roadblock 12; it closes without input, and the mobile
        // page under it must remain in the overlay.
        RpcServer.await(() -> server.calls("roadblock/shown/set").size() == 2);
        awaitClosed();
        assertTrue(overlay() instanceof MobileSettingsFragment);
    }

    @Test
    public void badPhotoOpensThePhotoEditor() {
        View view = show(22, "{}");
        FunnelLoginTest.assertWorded(view, R.id.textViewLearnMore, R.id.buttonSelectNewPhoto);

        // Choosing a new photo opens EditGalleryFragment in the overlay and closes the roadblock.
        view.findViewById(R.id.buttonSelectNewPhoto).performClick();
        RpcServer.await(() -> overlay() instanceof EditGalleryFragment);
        awaitClosed();
    }

    /** The bad photo roadblock says why it shows, and its Learn more shows the photo guidelines (both were empty views). */
    @Test
    public void badPhotoSaysWhyAndLearnMoreShowsTheGuidelines() {
        View view = show(22, "{}");
        // The guidelines text starts GONE and is only shown by Learn more.
        TextView guidelines = view.findViewById(R.id.layoutBadPhotoGuidelines);
        assertEquals("Please replace this photo with one that follows our photo guidelines.",
                ((TextView) view.findViewById(R.id.layoutBadPhotoPrompt)).getText().toString());
        assertEquals(View.GONE, guidelines.getVisibility());

        view.findViewById(R.id.textViewLearnMore).performClick();
        assertEquals(View.VISIBLE, guidelines.getVisibility());
        assertEquals("Make sure it is clear, be alone in the photo and do not include nudity.", guidelines.getText().toString());
    }

    /** Sideways with the largest text, the bad photo roadblock's prompt reads whole (the column did not scroll: it was 0 px high). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = SIDEWAYS)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sidewaysWithTheLargestTextBadPhotosPromptReads() {
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        assertReadsWhole(show(22, "{}").findViewById(R.id.layoutBadPhotoPrompt));
    }

    @Test
    public void accountVerificationOffersWhatIsRequiredAndOpensPhoneVerification() {
        // requires_phone_verification alone shows the phone row and hides the photo verification
        // row.
        View view = show(21, "{\"requires_phone_verification\":true}");
        assertEquals(View.VISIBLE, view.findViewById(R.id.linearLayoutButtonPhoneNumber).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.relativeLayoutPhotoVerification).getVisibility());

        view.findViewById(R.id.linearLayoutButtonPhoneNumber).performClick();
        RpcServer.await(() -> overlay() instanceof MobileSettingsFragment);
        awaitClosed();
    }

    @Test
    public void accountVerificationByPhotoOpensVideoVerification() {
        // With requires_photo_verification the explanatory image has a drawable and the phone row
        // is hidden.
        View view = show(21, "{\"requires_photo_verification\":true}");
        assertNotNull(((ImageView) view.findViewById(R.id.imageViewWhatIsPhotoVerification)).getDrawable());
        assertEquals(View.GONE, view.findViewById(R.id.linearLayoutButtonPhoneNumber).getVisibility());

        view.findViewById(R.id.relativeLayoutPhotoVerification).performClick();
        RpcServer.await(() -> overlay() instanceof com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment);
        awaitClosed();
    }

    @Test
    public void accountVerificationByFacebookAloneClosesOnceFacebookIsAdded() {
        server.answer("facebook/add", OK_V4);
        // A token granting only email, enough for facebook/add.
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("email"),
                null, null, null, null, null));
        // Facebook is the only requirement, so the roadblock closes once facebook/add succeeds.
        View view = show(21, "{\"requires_facebook_verification\":true}");
        assertEquals(View.GONE, view.findViewById(R.id.linearLayoutButtonPhoneNumber).getVisibility());

        view.findViewById(R.id.relativeLayoutButtonFacebook).performClick();
        server.awaitCall("facebook/add");
        assertEquals("fbtoken1", server.calls("facebook/add").get(0).params.get("access_token"));
        awaitClosed();
    }

    /** With the phone still to verify, an added Facebook turns its row into a verified line (it was an empty view). */
    @Test
    public void accountVerificationByFacebookWithThePhoneLeftSaysFacebookIsVerified() {
        server.answer("facebook/add", OK_V4);
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("email"),
                null, null, null, null, null));
        // Facebook and phone are both required; after Facebook is added the phone is still left,
        // so the roadblock stays and only swaps the Facebook row for a verified line.
        View view = show(21, "{\"requires_facebook_verification\":true,\"requires_phone_verification\":true}");

        view.findViewById(R.id.relativeLayoutButtonFacebook).performClick();
        server.awaitCall("facebook/add");
        RpcServer.await(() -> view.findViewById(R.id.relativeLayoutButtonFacebook).getVisibility() == View.GONE);
        TextView verified = view.findViewById(R.id.layoutFacebookVerified);
        assertEquals(View.VISIBLE, verified.getVisibility());
        assertEquals("Facebook verified", verified.getText().toString());
    }

    /** The phone turned while Facebook is being added: the answer closes the turned roadblock. */
    @Test
    public void accountVerificationByFacebookTurnedBeforeTheAddIsAnsweredCloses() {
        // facebook/add is held so its answer arrives only after the recreate below.
        server.answer("facebook/add", OK_V4).hold("facebook/add");
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("email"),
                null, null, null, null, null));
        View view = show(21, "{\"requires_facebook_verification\":true}");

        view.findViewById(R.id.relativeLayoutButtonFacebook).performClick();
        server.awaitCall("facebook/add");
        controller.recreate();
        main = controller.get();
        RpcServer.await(() -> content() != null && content().isResumed());
        server.release();
        awaitClosed();
    }

    /** Without a Facebook token Facebook's own login screen opens; cancelled there, the roadblock gives its rows back and adds nothing. */
    @Test
    public void accountVerificationByFacebookCancelledOnFacebooksScreenGivesTheRowsBack() {
        // No token is set here, so tapping the row starts Facebook's login activity for a result
        // instead of calling facebook/add.
        View view = show(21, "{\"requires_facebook_verification\":true}");
        View facebook = view.findViewById(R.id.relativeLayoutButtonFacebook);

        facebook.performClick();
        // While Facebook's screen is open the row is disabled and its progress bar shows.
        assertFalse(facebook.isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.progressBarFacebookButton).getVisibility());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Hands the started activity a cancelled result, as if the member backed out on Facebook's
        // screen.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // Runs the main looper so the result's handling is done before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(facebook.isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.progressBarFacebookButton).getVisibility());
        // Nothing was sent, and the roadblock is still up.
        assertTrue(server.calls("facebook/add").isEmpty());
        assertTrue(popover() != null);
    }

    @Test
    public void delinquentPaymentOpensThePaymentsPage() {
        // payment_type credit_card is passed in the roadblock info.
        View view = show(26, "{\"payment_type\":\"credit_card\"}");
        FunnelLoginTest.assertWorded(view, R.id.buttonUpdateBilling);
        // it says why (its message was empty)
        assertTrue(view.findViewById(R.id.textViewPaymentDeclined).isShown());
        assertEquals("Your payment could not be processed.", ((TextView) view.findViewById(R.id.textViewPaymentDeclined)).getText().toString());

        view.findViewById(R.id.buttonUpdateBilling).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // Update billing opens WebViewActivity on the URL
        // PaymentsSettingsFragment.getPaymentsUrl() gives.
        assertEquals(PaymentsSettingsFragment.getPaymentsUrl(), opened.getStringExtra(WebViewActivity.EXTRA_URL));
        awaitClosed();
    }

    /** The declined payment's message stands above Update billing (it lay under the button). */
    @Test
    public void delinquentPaymentSaysWhyAboveUpdateBilling() {
        View view = OneInboxActionsTest.layOut(show(26, "{\"payment_type\":\"credit_card\"}"));
        // After layout, the message's bottom must not go past the button's top.
        assertTrue(view.findViewById(R.id.textViewPaymentDeclined).getBottom() <= view.findViewById(R.id.buttonUpdateBilling).getTop());
    }

    @Test
    public void termsLinkOpensTheChosenLegalDocument() {
        View view = show(27, "{}");
        FunnelLoginTest.assertWorded(view, R.id.textViewTermsLink, R.id.progressButtonAgree);
        // the written prompt held its name, "Terms roadblock male non subscriber prompt"
        assertEquals("Please read the Terms of service and agree to them to continue.", ((TextView) view.findViewById(R.id.textViewTermsPrompt)).getText().toString());

        view.findViewById(R.id.textViewTermsLink).performClick();
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Item 1 of the legal document list opens the privacy policy, built for the "roadblock"
        // source.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(LegalDocumentHelper.buildLegalUrl(LegalDocument.PRIVACY, "roadblock"), opened.getStringExtra(WebViewActivity.EXTRA_URL));
        // Opening a document leaves the terms roadblock in place.
        assertTrue(content() instanceof TermsOfServiceFragment);
    }

    /** A refused agreement to the terms shows an alert; the roadblock stays with Agree ready for another try. */
    @Test
    public void aRefusedTermsAgreementShowsAnAlertAndCanBeTriedAgain() {
        // A fatal error answer to the agreement.
        server.answer("account/terms/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"failed\"}}");
        View view = show(27, "{}");

        view.findViewById(R.id.progressButtonAgree).performClick();
        server.awaitCall("account/terms/set");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After the alert, Agree is enabled again and the terms screen is still the content.
        assertTrue(view.findViewById(R.id.progressButtonAgree).isEnabled());
        assertTrue(content() instanceof TermsOfServiceFragment);

        view.findViewById(R.id.progressButtonAgree).performClick();
        // A second tap sends a second account/terms/set call.
        RpcServer.await(() -> server.calls("account/terms/set").size() == 2);
    }

    @Test
    public void activationFeeWaiverShowsTheHoursLeftAndOpensTheSubscriptionStore() {
        // Now in seconds plus three hours less a minute. Example: now 1,000,000 gives 1,010,740,
        // so 10,740 s are left, just under three hours, and the text must still read "next 3
        // hours".
        long inThreeHours = System.currentTimeMillis() / 1000 + 3 * 3600 - 60;
        View view = show(20, "{\"activation_fee_waived_until\":" + inThreeHours + "}");
        assertTrue(((TextView) view.findViewById(R.id.textViewActivationFeeWaiverDescription)).getText().toString().contains("next 3 hours"));

        FunnelLoginTest.assertWorded(view, R.id.buttonSubscribe);
        view.findViewById(R.id.buttonSubscribe).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        // The subscription store is opened with the ACTIVATION_FEE_WAIVER placement, stored under
        // UpsellPlacement's canonical class name.
        assertEquals(UpsellPlacement.ACTIVATION_FEE_WAIVER, store.getSerializableExtra(UpsellPlacement.class.getCanonicalName()));
        awaitClosed();
    }

    /** In its last hour the waiver says so (the written singular read its name, "Activation fee waiver description singular"). */
    @Test
    public void activationFeeWaiverInItsLastHourSaysSo() {
        // 1800 s, half an hour ahead, which must take the singular wording.
        View view = show(20, "{\"activation_fee_waived_until\":" + (System.currentTimeMillis() / 1000 + 1800) + "}");
        assertEquals("No activation fee if you subscribe in the next hour.",
                ((TextView) view.findViewById(R.id.textViewActivationFeeWaiverDescription)).getText().toString());
    }

    /** The waiver's words read on its grey pop-over (the theme's grey words lay on it, 3.4:1). */
    @Test
    public void activationFeeWaiverReadsOnItsGreyPopover() {
        View view = show(20, "{\"activation_fee_waived_until\":" + (System.currentTimeMillis() / 1000 + 1800) + "}");
        // 4.5:1 is the WCAG contrast minimum for normal text.
        assertTrue("the waiver is hard to read", com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(
                (TextView) view.findViewById(R.id.textViewActivationFeeWaiverDescription)) >= 4.5);
    }

    @Test
    public void hideAndSeekChangeVisibilityOpensTheModeScreen() {
        // The ping answer marks the member a subscriber before the hide and seek roadblock is
        // shown.
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"));
        View view = show(31, "{}");

        view.findViewById(R.id.changeVisibilityButton).performClick();
        RpcServer.await(() -> overlay() instanceof HideAndSeekFragment);
        awaitClosed();
    }

    @Test
    public void winkReplySavesTheSuggestedReply() {
        String reply = "Thanks for the wink! I would love to hear more about you, write me a line.";
        server.answer("settings/winkreply/set", OK_V4);
        // The roadblock info's cdata is the suggested reply, put into the editor as it stands.
        View view = show(13, "{\"cdata\":\"" + reply + "\"}");
        assertEquals(reply, ((EditText) view.findViewById(R.id.editTextWinkReply)).getText().toString());
        // the lines above the reply say what to do (they read "If you only want to respond", "Greeting setup description above")
        assertEquals("If you only want to answer the winks you get, let an auto reply do it for you.",
                ((TextView) view.findViewById(R.id.textViewSetupAutoReply)).getText().toString());
        assertEquals("Use the reply below as it is or change it, then save it.",
                ((TextView) view.findViewById(R.id.textViewSetupDescription)).getText().toString());
        assertEquals("Write your auto reply", ((TextView) view.findViewById(R.id.textViewAddAutoReply)).getText().toString());
        // the reply is turned on, and the checked choice says so
        RadioButton on = view.findViewById(R.id.radioButtonWinkReplayFragmentOn);
        // The reply starts turned on, and the checked choice uses the Turn_On string.
        assertTrue(on.isChecked());
        assertEquals(view.getContext().getString(R.string.Turn_On), on.getText().toString());
        // laid out, Save comes under the reply and its choice (it stood above them)
        OneInboxActionsTest.layOut(view);
        // Compares on-screen positions: the On choice must end at or above the top of Save.
        assertTrue(MaterialCarouselPlayFragmentTest.onScreen(on).bottom
                <= MaterialCarouselPlayFragmentTest.onScreen(view.findViewById(R.id.progressButtonSaveWinkReply)).top);

        view.findViewById(R.id.progressButtonSaveWinkReply).performClick();
        server.awaitCall("settings/winkreply/set");
        // Save sends the editor's text as msg with enabled "1".
        assertEquals(reply, server.calls("settings/winkreply/set").get(0).params.get("msg"));
        assertEquals("1", server.calls("settings/winkreply/set").get(0).params.get("enabled"));
        awaitClosed();
    }

    /** Sideways with the largest text, the auto reply's Save is reached and saves (the column did not scroll: Save was 0 px high). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = SIDEWAYS)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sidewaysWithTheLargestTextWinkReplysSaveIsReached() {
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        server.answer("settings/winkreply/set", OK_V4);
        TextView save = show(13, "{\"cdata\":\"Thanks for the wink!\"}").findViewById(R.id.progressButtonSaveWinkReply);
        assertReadsWhole(save);

        Sessions.tapScrolledTo(save);
        server.awaitCall("settings/winkreply/set");
    }

    /**
     * The app left and brought back twice, both fetches answered together naming the same roadblock: it shows (the
     * first roadblock pop-over, replaced before it was made, took the roadblock and closed unseen, leaving none).
     */
    @Test
    public void aRoadblockNamedByTwoAnswersTogetherShows() {
        // The first fetch, at login, names no roadblock, so the main screen starts with none.
        server.answer("roadblock/get", "{\"timestamp\":1700000000,\"data\":{\"roadblock_list\":{\"list_item\":[]}}}");
        Sessions.logIn(server);
        main = (controller = Sessions.startMain()).get();
        // Later fetches name the review prompt but are held, so both return-to-app fetches stay
        // out together.
        server.answer("roadblock/get", roadblocks(24, "{}")).hold("roadblock/get");
        // Each pause/stop then restart/resume brings the app back and starts a fetch.
        for (int i = 0; i < 2; i++) {
            controller.pause().stop();
            controller.restart().resume();
        }
        // Three calls: the login fetch and one for each return.
        RpcServer.await(() -> server.calls("roadblock/get").size() == 3);

        // Releasing lets both held answers through together; the review prompt must end up showing
        // in a pop-over whose dialog is up.
        server.release();
        RpcServer.await(() -> content() instanceof ReviewPromptFragment && popover().getDialog() != null
                && popover().getDialog().isShowing());
    }

    @Test
    public void theNextRoadblockFollowsWhenTheAppComesBack() {
        // Learn more is opened first, then the pop-over is dismissed directly.
        View view = show(22, "{}");
        view.findViewById(R.id.textViewLearnMore).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutBadPhotoGuidelines).getVisibility());
        popover().dismiss();
        awaitClosed();

        // The next fetch names the review prompt instead of the bad photo.
        server.answer("roadblock/get", roadblocks(24, "{}"));
        controller.pause().stop();
        controller.restart().resume();
        RpcServer.await(() -> content() instanceof ReviewPromptFragment);
        // Two fetches: one at login and one on coming back.
        assertEquals(2, server.calls("roadblock/get").size());
        RpcServer.await(() -> server.calls("roadblock/shown/set").size() == 2);
        // The second shown report carries the new roadblock's id, 24.
        assertEquals("24", server.calls("roadblock/shown/set").get(1).params.get("roadblock_id"));
    }
}
