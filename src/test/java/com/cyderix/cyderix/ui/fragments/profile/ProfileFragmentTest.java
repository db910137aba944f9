package com.cyderix.cyderix.ui.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.events.TextHolder;
import com.cyderix.cyderix.data.events.ReportReason;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.BoostFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyderix.cyderix.ui.views.profile.ProfileView;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

/** The profile screen, own and another user's, under a logged-in session. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    public static String user(String guid, String name) {
        return "{\"guid\":\"" + guid + "\",\"basic_info\":{\"name\":{\"cdata\":\"" + name + "\"},\"age\":30,\"sex\":\"f\","
                + "\"interested_in\":\"m\",\"online_status\":\"online\",\"chat_status\":true,"
                + "\"location\":{\"city\":{\"cdata\":\"Austin\"},\"state\":{\"cdata\":\"Texas\",\"abbrev\":\"TX\"},"
                + "\"country\":{\"cdata\":\"United States\",\"iso\":\"US\"}},"
                + "\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p1\",\"original_id\":\"o1\",\"is_primary\":true,\"is_verified\":false,\"is_moderated\":true,\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}}}";
    }

    static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":" + user(Sessions.USER_GUID, "Ann")
            + ",\"user_pending\":{}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", PROFILE_ME).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ownProfileFetchesTheOwnDataAndShowsTheName() {
        int profileFetches = server.calls("profile/me/get_v42").size();
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileFragment.class)).setup().get();
        server.awaitCall("affinity/me/get");

        // the own interests, gifts and profile are fetched together, and the own data is shown
        assertFalse(server.calls("gift/me/get").isEmpty());
        assertTrue(server.calls("profile/me/get_v42").size() > profileFetches);
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.textViewDisplayNameValue)).getText().toString());
        assertEquals("Austin, TX", ((TextView) activity.findViewById(R.id.textViewLocationValue)).getText().toString());
        assertEquals("1 photo", ((TextView) activity.findViewById(R.id.textViewPhotoCount)).getText().toString());
        // the basics card of the own profile offers its edit button
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewEditBasics).getVisibility());
        // the cards lay out their rows one under another: the name, location and basics each get the card's width
        for (int id : new int[] {R.id.textViewDisplayNameValue, R.id.textViewLocationValue, R.id.layoutBasicsPart1}) {
            RpcServer.await(() -> activity.findViewById(id).getWidth() > 0);
        }
        // the cards stand one under another in the profile's scroll view (they all sat at its top, over each other)
        View photo = activity.findViewById(R.id.profileUserImageView), name = activity.findViewById(R.id.displayNameAgeLocationModuleView);
        View basics = activity.findViewById(R.id.profileBasicsView);
        assertTrue(name.getHeight() > 0 && name.getTop() >= photo.getBottom() && basics.getTop() >= name.getBottom());
        // under the photo, a member with one photo is offered to edit her photos and to add one, each a worded button
        TextView edit = activity.findViewById(R.id.layoutEditPhotos);
        TextView add = activity.findViewById(R.id.layoutAddPhotos);
        assertEquals(activity.getString(R.string.Edit), edit.getText().toString());
        assertEquals(activity.getString(R.string.Add_Photo), add.getText().toString());
        assertTrue(edit.getWidth() > 0 && add.getWidth() > 0 && edit.hasOnClickListeners() && add.hasOnClickListeners());
    }

    /** The own profile with wizard pages due and a flirt restriction opens the wizard, whose splash says why (it read its name, "Complete profile to communicate"). */
    @Test
    public void theOwnProfileWithARestrictionOpensTheWizardSayingWhy() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":0,\"profile_wizard_page_count\":1,"
                + "\"prerequisites\":{\"eligible_flirt_restriction\":[{\"type\":\"requires_info\"}]}"));
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        session.restartPing();
        RpcServer.await(() -> session.getPing().hasProfileWizardPages());
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileFragment.class)).setup().get();

        Intent wizard = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        com.cyderix.cyderix.ui.activities.ProfileWizardActivity screen = Robolectric.buildActivity(
                com.cyderix.cyderix.ui.activities.ProfileWizardActivity.class, wizard).setup().get();
        server.awaitCall("profile/wizard/pages/get");
        assertEquals("Complete your profile to start talking with other members.",
                ((TextView) screen.findViewById(R.id.textViewSplashText)).getText().toString());
    }

    /**
     * Without the photo organizer the own profile's status banner is never given a member to word (only its connection
     * errors word it): it stood as a blank row between the profile's cards; it waits hidden. So does the Imprint link,
     * which the profile shows and wires only where an imprint is required (it stood there doing nothing).
     */
    @Test
    public void theOwnProfileShowsNoBlankStatusBanner() {
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileFragment.class)).setup().visible().get();
        server.awaitCall("affinity/me/get");
        RpcServer.await(() -> activity.findViewById(R.id.profileBasicsView).getHeight() > 0);

        assertFalse(CyderixApplication.getInstance().getUserSession().getUserConfig().isPhotoOrganizerEnabled());
        assertFalse(activity.findViewById(R.id.text_profile_status).isShown());
        assertFalse(activity.findViewById(R.id.textViewImprint).isShown());
    }

    /** Each basics row's value is described by its own row's name (Gender and Interested in were described as "Body type"). */
    @Test
    public void theOwnBasicsRowsAreDescribedByTheirOwnNames() {
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileFragment.class)).setup().get();
        server.awaitCall("affinity/me/get");

        // the own profile of Ann lists her gender in the left column and whom she is interested in in the right
        for (int column : new int[] {R.id.layoutBasicsPart1, R.id.layoutBasicsPart2}) {
            View row = ((android.view.ViewGroup) activity.findViewById(column)).getChildAt(0);
            TextView title = row.findViewById(R.id.obscurableTextViewTitle);
            TextView value = row.findViewById(R.id.obscurableTextViewValue);
            assertEquals(title.getText().toString(), value.getContentDescription().toString());
        }
    }

    /**
     * A member with seven basics reads them in a left and a right column, each row under the one before: the columns
     * were left horizontal, so a column's rows stood side by side and the later ones were squeezed to slivers.
     */
    @Test
    public void theOwnBasicsStandInTwoColumnsOneRowUnderAnother() {
        server.answer("profile/me/get_v42", PROFILE_ME.replace("\"age\":30,", "\"age\":30,\"height\":{\"cm\":170},"
                + "\"ethnicity\":{\"value\":7},\"body_type\":{\"value\":2},\"education\":{\"value\":4},\"smoking\":{\"value\":1},"));
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileFragment.class)).setup().visible().get();
        server.awaitCall("affinity/me/get");
        android.view.ViewGroup left = activity.findViewById(R.id.layoutBasicsPart1), right = activity.findViewById(R.id.layoutBasicsPart2);
        RpcServer.await(() -> left.getChildCount() == 4 && right.getChildCount() == 3 && left.getChildAt(3).getHeight() > 0);

        for (android.view.ViewGroup column : new android.view.ViewGroup[] {left, right}) {
            for (int i = 1; i < column.getChildCount(); i++) {
                assertTrue(column.getChildAt(i).getTop() >= column.getChildAt(i - 1).getBottom());
                assertEquals(column.getWidth(), column.getChildAt(i).getWidth());
            }
        }
        assertTrue(left.getWidth() > 0 && right.getLeft() >= left.getRight() && right.getTop() == left.getTop());
    }

    /** The own interests show in the profile's interest strip, the row the member scrolls (and its pictures load from). */
    @Test
    public void theOwnInterestsShowInTheInterestStrip() {
        server.answer("affinity/me/get", "{\"timestamp\":1700000000,\"affinity_list\":{\"user_guid\":\"" + Sessions.USER_GUID
                + "\",\"affinity\":[{\"object\":{\"id\":\"i1\",\"category\":\"music\",\"display_name\":{\"cdata\":\"Jazz\"},"
                + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}}]}}")
                .answer("gift/me/get", "{\"timestamp\":1700000000,\"user_gifts\":{}}");
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileFragment.class)).setup().get();
        server.awaitCall("affinity/me/get");

        View strip = activity.findViewById(R.id.scrollViewInterests);
        RpcServer.await(() -> strip.findViewById(R.id.textViewInterestName) != null && strip.getWidth() > 0);
        assertEquals("Jazz", ((TextView) strip.findViewById(R.id.textViewInterestName)).getText().toString());
    }

    /**
     * The own profile of a member without gifts opens a second time (her gifts, already held, bind its gift module, and
     * their fetch answers again with no count): the app crashed reading the missing count.
     */
    @Test
    public void theOwnProfileWithoutGiftsOpensASecondTime() {
        server.answer("gift/me/get", "{\"timestamp\":1700000000,\"user_gifts\":{}}")
                .answer("affinity/me/get", "{\"timestamp\":1700000000,\"affinity_list\":{\"user_guid\":\"" + Sessions.USER_GUID + "\",\"affinity\":[]}}");
        org.robolectric.android.controller.ActivityController<com.cyderix.cyderix.ui.activities.MainActivityV2> controller = Sessions.startMain();
        com.cyderix.cyderix.ui.activities.MainActivityV2 main = controller.get();
        com.cyderix.cyderix.ui.activities.MainActivityBase.launchProfile(null);
        server.awaitCall("gift/me/get");
        main.onBackPressed();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        com.cyderix.cyderix.ui.activities.MainActivityBase.launchProfile(null);
        RpcServer.await(() -> server.calls("gift/me/get").size() == 2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(ProfileGiftSendTest.find(main.getSupportFragmentManager(), ProfileFragment.class) != null);
        controller.pause().stop().destroy();
    }

    /** From the own profile: a member without photos is told so, and the photo opens the photo upload screen. */
    @Test
    public void theOwnProfileWithoutPhotosOpensThePhotoUpload() {
        server.answer("profile/me/get_v42", PROFILE_ME.replace("\"count\":1", "\"count\":0"));
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileFragment.class)).setup().get();
        server.awaitCall("affinity/me/get");
        RpcServer.await(() -> activity.findViewById(R.id.textViewNoPhotos).getVisibility() == View.VISIBLE);
        // the prompt over the empty photo says what a tap does (it was a bare view)
        assertEquals(activity.getString(R.string.Add_A_Photo_To_Your_Profile), ((TextView) activity.findViewById(R.id.textViewNoPhotos)).getText().toString());

        Intent main = StoreActivitiesTest.launched(activity.findViewById(R.id.userImageViewMain)::performClick);
        assertEquals(com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragment.class, main.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
    }

    /** From the own profile: the boost popularity module, bound to the own user, opens the boost panel. */
    @Test
    public void theOwnProfilesBoostModuleOpensTheBoostPanel() {
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileFragment.class)).setup().get();
        server.awaitCall("affinity/me/get");

        Intent main = StoreActivitiesTest.launched(activity.findViewById(R.id.buttonBoostPopularity)::performClick);
        assertEquals(BoostFragment.class, main.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        assertFalse(main.getBundleExtra(MainActivityBase.EXTRA_OVERLAY_ARGS).getBoolean(BoostFragment.ARG_IS_FROM_SETTINGS));
    }

    /**
     * Report and block another user from the profile's menu; a refused report shows the server's
     * message and keeps the form open.
     */
    @Test
    public void aFailedReportShowsTheServerMessageAndKeepsTheForm() {
        server.answer("ignore/out/add", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"invalid\","
                + "\"field\":\"guid\",\"cdata\":\"This member cannot be reported\"}}");
        Dialog form = openReportForm("guid3");
        Spinner reasons = form.findViewById(R.id.spinner_report_reason);
        View report = form.findViewById(R.id.progress_button_report_user);
        FunnelLoginTest.assertWorded(report.getRootView(), R.id.progress_button_report_user);
        // the form starts on the placeholder after the reasons (the adapter does not count it), with the report button off
        assertEquals(reasons.getAdapter().getCount(), reasons.getSelectedItemPosition());
        assertFalse(report.isEnabled());
        reasons.setSelection(5);
        RpcServer.await(report::isEnabled);
        // the details field says what goes in it (it was a blank box)
        assertEquals("Details (optional)", String.valueOf(((EditText) form.findViewById(R.id.edit_additional_info)).getHint()));
        ((EditText) form.findViewById(R.id.edit_additional_info)).setText("sent the same message 40 times");
        report.performClick();
        server.awaitCall("ignore/out/add");

        RpcServer.Call call = server.calls("ignore/out/add").get(0);
        assertEquals("guid3", call.params.get("guid"));
        assertEquals("spam", call.params.get("reason"));
        assertEquals("sent the same message 40 times", call.params.get("details"));

        RpcServer.await(() -> ShadowDialog.getLatestDialog() != form);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(form.isShowing());
    }

    /**
     * On a short screen the report form scrolls, and a tap into its details field scrolls it to the bottom, to the
     * report button (the popover's scrollable container was a plain layout, so the form was cut off and nothing scrolled).
     */
    @Test
    public void theDetailsFieldScrollsTheReportFormToItsButton() {
        Dialog form = openReportForm("guid3");
        View root = form.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 200);
        View details = form.findViewById(R.id.edit_additional_info);
        details.requestFocus();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        android.widget.ScrollView scroll = (android.widget.ScrollView) details.getParent().getParent().getParent();
        scroll.computeScroll();
        assertEquals(scroll.getChildAt(0).getHeight() - scroll.getHeight(), scroll.getScrollY());
        assertTrue(scroll.getScrollY() > 0);
    }

    /** The form closed right after its details field took the focus: the delayed scroll reached the closed pop-over and crashed. */
    @Test
    public void theReportFormClosedRightAfterTheDetailsFieldTookTheFocusLeavesNoScrollBehind() {
        Dialog form = openReportForm("guid3");
        form.findViewById(R.id.edit_additional_info).requestFocus();
        form.onBackPressed();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        assertFalse(form.isShowing());
    }

    /** Blocking another user from the profile's Report/Block form sends the block with its reason and closes the profile. */
    @Test
    public void blockingAUserSendsTheBlockAndClosesTheProfile() {
        server.answer("ignore/out/add", "{\"timestamp\":1700000000,\"data\":{}}");
        Dialog form = openReportForm("guid3");
        Spinner reasons = form.findViewById(R.id.spinner_report_reason);
        View block = form.findViewById(R.id.progress_button_report_user);
        reasons.setSelection(0);
        RpcServer.await(block::isEnabled);
        block.performClick();
        server.awaitCall("ignore/out/add");

        RpcServer.Call call = server.calls("ignore/out/add").get(0);
        assertEquals("guid3", call.params.get("guid"));
        assertEquals(ReportReason.values()[0].stringValue(), call.params.get("reason"));
        // the blocked user's profile closes, and its screen (with the form) with it
        RpcServer.await(profileActivity::isFinishing);
        assertNull(find(profileActivity.getWindow().getDecorView()));
    }

    /** A blocked member leaves the events drawer's list and the inbox's boosted row (the block's purge left both stores out). */
    @Test
    public void aBlockedMemberLeavesTheEventsAndTheBoostedRow() {
        server.answer("event/get", "{\"timestamp\":1700000000,\"data\":{\"event_list\":{\"event\":[{\"event_id\":\"e1\",\"event_type\":\"view\","
                + "\"creation_time\":1700000000,\"payload\":{\"actor_guid\":\"guid3\",\"actor_gender\":\"f\",\"actor_nicename\":{\"cdata\":\"Cal\"}}}]}}}")
                .answer("boost/users/get", "{\"timestamp\":1700000000,\"data\":{\"personals_user_ref_set\":{\"personals_user_ref\":[{\"guid\":\"guid3\"}]}},"
                + "\"opt\":{\"personals_user_set\":{\"personals_user\":[" + user("guid3", "Cal") + "]}}}")
                .answer("ignore/out/add", "{\"timestamp\":1700000000,\"data\":{}}");
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        session.getEventManager().getEvents().fetch();
        session.getBoostManager().getBoostUserStore().fetch();
        RpcServer.await(() -> session.getEventManager().getEvents().size() == 1 && session.getBoostManager().getBoostUserStore().size() == 1);

        EventBus.getDefault().removeStickyEvent(TextHolder.class);
        session.getUserManager().addIgnore("guid3", ReportReason.JUST_BECAUSE, null, new UserInteractionDataBuilder());
        RpcServer.await(() -> EventBus.getDefault().getStickyEvent(TextHolder.class) != null);
        assertTrue(session.getEventManager().getEvents().isEmpty());
        session.getInboxManager().loadCurrentUser();
        assertNull(session.getInboxManager().getUser());
    }

    private SimpleFullscreenFragmentActivity profileActivity;

    /**
     * The own profile's account verification: Verify with Facebook (a Facebook login held) sends facebook/add with its
     * token, and once added the verified row replaces the button.
     */
    @Test
    public void theOwnProfilesFacebookVerificationAddsFacebook() {
        server.answer("facebook/add", "{\"timestamp\":1700000000,\"data\":{}}");
        try {
            SimpleFullscreenFragmentActivity activity = openWithFacebookToken();
            View verify = activity.findViewById(R.id.progressButtonVerifyFacebook);

            // once added, the own profile (fetched again) has the Facebook mapping
            server.answer("profile/me/get_v42", PROFILE_ME.replace("\"basic_info\":{", "\"basic_info\":{\"mappings\":{\"facebook\":true},"));
            verify.performClick();
            server.awaitCall("facebook/add");
            assertEquals("fbtoken1", server.calls("facebook/add").get(0).params.get("access_token"));
            server.awaitTelling(() -> activity.findViewById(R.id.layoutFacebookVerified).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, verify.getVisibility());
            assertTrue(activity.findViewById(R.id.layoutFacebookVerified).isEnabled());
        } finally {
            com.facebook.AccessToken.setCurrentAccessToken(null);
        }
    }

    /** Opens the own profile with a Facebook login token at hand, once its verifications show the Facebook button. */
    private SimpleFullscreenFragmentActivity openWithFacebookToken() {
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fbtoken1", "fbapp1", "fbuser1",
                java.util.Arrays.asList("email"), null, null, null, null, null));
        SimpleFullscreenFragmentActivity activity = openWithAllCards();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressButtonVerifyFacebook).getVisibility());
        // the card lays its rows out one under another, so the button below its title gets the card's width
        RpcServer.await(() -> activity.findViewById(R.id.progressButtonVerifyFacebook).getWidth() > 0);
        return activity;
    }

    /** Opens the own profile, with no interests and no gifts, once its lower cards (story to verification) show. */
    private SimpleFullscreenFragmentActivity openWithAllCards() {
        server.answer("affinity/me/get", "{\"timestamp\":1700000000,\"affinity_list\":{\"user_guid\":\"" + Sessions.USER_GUID + "\",\"affinity\":[]}}")
                .answer("gift/me/get", "{\"timestamp\":1700000000,\"user_gifts\":{\"count\":0,\"gift\":[]}}");
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileFragment.class)).setup().get();
        server.awaitTelling(() -> activity.findViewById(R.id.accountVerificationView).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * The own profile's edit and boost controls show their word and the verification's question mark its picture (they were
     * bare views or empty texts); the name, age and location rows, which open their editors, hold their values (they were
     * bare views of no height beside them, so a tap on a value reached nothing).
     */
    @Test
    public void theOwnProfilesEditControlsShow() {
        View root = openWithAllCards().getWindow().getDecorView();
        FunnelLoginTest.assertWorded(root, R.id.textViewEditStory, R.id.textViewEditPerfectMatch, R.id.textViewEditIdealDate,
                R.id.textViewEditInterests, R.id.textViewEditBasics, R.id.textViewEditLocation, R.id.buttonBoostPopularity,
                R.id.buttonVerifyPhotos);
        // the unverified photo's verify prompt shows with its row (the button stood outside the row the code hides)
        assertTrue(root.findViewById(R.id.buttonVerifyPhotos).isShown());
        assertTrue(root.findViewById(R.id.imageViewWhatIsPhotoVerificationInBlue).isShown());
        assertNotNull(((ImageView) root.findViewById(R.id.imageViewWhatIsPhotoVerificationInBlue)).getDrawable());
        assertEquals(root.findViewById(R.id.relativeLayoutDisplayName), root.findViewById(R.id.textViewDisplayNameValue).getParent());
        assertEquals(root.findViewById(R.id.relativeLayoutAge), root.findViewById(R.id.textViewAgeValue).getParent());
        assertEquals(root.findViewById(R.id.relativeLayoutLocation), root.findViewById(R.id.textViewLocationValue).getParent());
        RpcServer.await(() -> root.findViewById(R.id.relativeLayoutLocation).getHeight() > 0);
    }

    /**
     * An unverified member's verification card: the question mark of its "photo not verified" row tells what photo
     * verification is (the written row held a bare view of no height, so neither the row nor its mark could be tapped).
     */
    @Test
    public void theUnverifiedPhotosQuestionMarkTellsWhatVerificationIs() {
        server.answer("profile/me/get_v42", PROFILE_ME.replace("\"basic_info\":{",
                "\"private_info\":{\"photo_verification_state\":\"some_or_none\"},\"basic_info\":{"));
        SimpleFullscreenFragmentActivity activity = openWithAllCards();
        View mark = activity.findViewById(R.id.imageViewWhatIsPhotoVerification);
        RpcServer.await(() -> activity.findViewById(R.id.layoutPhotoNotVerified).getWidth() > 0);
        assertTrue(mark.isShown() && mark.getHeight() > 0 && activity.findViewById(R.id.layoutPhotoNotVerified).getHeight() > 0);

        mark.performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.your_photo_will_be_verified)));
    }

    /** The own profile's Verify your photos and its "photo not verified" row open the video verification, Verify phone number the mobile settings. */
    @Test
    public void theVerificationEntriesOpenTheirPages() {
        server.answer("profile/me/get_v42", PROFILE_ME.replace("\"basic_info\":{",
                "\"private_info\":{\"photo_verification_state\":\"some_or_none\"},\"basic_info\":{"));
        SimpleFullscreenFragmentActivity activity = openWithAllCards();
        int[] entries = {R.id.buttonVerifyPhotos, R.id.layoutPhotoNotVerified, R.id.buttonVerifyPhoneNumber};
        Class<?>[] pages = {com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment.class,
                com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment.class, com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment.class};
        for (int i = 0; i < entries.length; i++) {
            int entry = entries[i];
            Intent main = StoreActivitiesTest.launched(() -> Sessions.tapScrolledTo(activity.findViewById(entry)));
            assertEquals(pages[i], main.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        }
    }

    /**
     * A member in a country whose location is set for her (Singapore) gets the location's info mark, which says so (it
     * read "Location chosen automatically").
     */
    @Test
    public void aLocationChosenAutomaticallySaysSo() {
        server.answer("profile/me/get_v42", PROFILE_ME.replace("\"iso\":\"US\"", "\"iso\":\"SG\""));
        SimpleFullscreenFragmentActivity activity = openWithAllCards();
        View info = activity.findViewById(R.id.imageViewEditLocationInfo);
        assertTrue(info.isShown());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewEditLocation).getVisibility());

        // a member's tap reaches the mark (it was an empty view of no height)
        Sessions.tapScrolledTo(info);
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        java.util.List<String> texts = StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Your location is chosen automatically and cannot be edited here."));
    }

    /** A refused Facebook verification shows the server's message and gives the button back. */
    @Test
    public void aRefusedFacebookVerificationShowsTheServersMessage() {
        server.answer("facebook/add", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"invalid\","
                + "\"field\":\"access_token\",\"cdata\":\"This Facebook account is already linked\"}}");
        try {
            SimpleFullscreenFragmentActivity activity = openWithFacebookToken();
            View verify = activity.findViewById(R.id.progressButtonVerifyFacebook);
            verify.performClick();
            server.awaitCall("facebook/add");
            RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains("This Facebook account is already linked"));
            assertEquals(View.VISIBLE, verify.getVisibility());
            assertTrue(verify.isEnabled());
        } finally {
            com.facebook.AccessToken.setCurrentAccessToken(null);
        }
    }

    private Dialog openReportForm(String guid) {
        Bundle args = new Bundle();
        args.putString(ProfileFragment.userGuidArg, guid);
        SimpleFullscreenFragmentActivity activity = profileActivity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntentWithArguments(Sessions.launcher, ProfileFragment.class, args)).setup().get();
        RpcServer.await(() -> true);
        ProfileView profile = find(activity.getWindow().getDecorView());
        profile.onActionItemClicked(ProfileView.ActionItem.ReportBlock);
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spinner_report_reason) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static ProfileView find(View view) {
        if (view instanceof ProfileView) {
            return (ProfileView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProfileView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
