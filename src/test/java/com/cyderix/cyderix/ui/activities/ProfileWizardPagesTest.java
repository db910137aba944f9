package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsAction;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.signup.DisplayNameFragment;
import com.cyderix.cyderix.ui.fragments.signup.InterestFragment;
import com.cyderix.cyderix.ui.fragments.signup.ProfileWizardEmailFragment;
import com.cyderix.cyderix.data.events.ExtendedProfileField;
import com.cyderix.cyderix.ui.fragments.signup.ProfileWizardExtendedFragment;
import com.cyderix.cyderix.ui.fragments.signup.PasswordFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.AccessToken;

import java.util.Arrays;

/** The profile wizard's email, display name, extended profile and interests pages, each reported done with profile/wizard/page/set. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWizardPagesTest {

    static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<ProfileWizardActivity> controller;

    static String page(String sortKey, String id, String info) {
        return "{\"sort_key\":\"" + sortKey + "\",\"page\":{\"page_id\":\"" + id + "\",\"is_skippable\":false,\"page_info\":" + info + "}}";
    }

    static String ping(boolean emailValidated) {
        return Sessions.PING.replace("\"user_status\":{", "\"user_status\":{\"email\":{\"is_validated\":" + emailValidated + "},");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Logs in and opens the wizard on the given pages, as the own profile's "improve" prompt does. */
    private ProfileWizardActivity openWizard(String... pages) throws Exception {
        server.answer("profile/wizard/pages/get", "{\"timestamp\":1700000000,\"data\":{\"page_list\":{\"list_item\":["
                        + String.join(",", pages) + "]}}}")
                .answer("profile/wizard/page/set", OK)
                .answerIfUnset("ping/get_v41", ping(false))
                .start();
        Sessions.logIn(server);
        controller = Robolectric.buildActivity(ProfileWizardActivity.class,
                ProfileWizardActivity.createIntent(Sessions.launcher, R.string.improve_profile_better_matches, AnalyticsAction.MyProfile)).setup();
        server.awaitCall("profile/wizard/pages/get");
        return controller.get();
    }

    private static Fragment current(ProfileWizardActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.activityFragmentContainer);
    }

    private boolean pageSet(String pageId, String action) {
        return server.calls("profile/wizard/page/set").stream()
                .anyMatch(c -> pageId.equals(c.params.get("page_id")) && action.equals(c.params.get("action")));
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && StoreActivitiesTest.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void theEmailPageResendsTheValidationAndCompletesOnceThePingSaysTheEmailIsValidated() throws Exception {
        server.answer("settings/email/validation/resend", OK).answer("profile/me/get_v42", profileWithEmail("ann@example.com"));
        ProfileWizardActivity wizard = openWizard(page("1", "email", "{\"email\":\"ann@example.com\"}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardEmailFragment);
        FunnelLoginTest.assertWorded(current(wizard).getView(), R.id.buttonGoToEmail, R.id.textViewChangeEmail,
                R.id.progressButtonConnectWithFacebook, R.id.progressButtonConnectWithGoogle, R.id.buttonSave);
        // the page sends the validation mail as it opens, quietly
        server.awaitCall("settings/email/validation/resend");
        RpcServer.await(() -> pageSet("email", "shown"));

        wizard.findViewById(R.id.textViewResendEmail).performClick();
        RpcServer.await(() -> server.calls("settings/email/validation/resend").size() == 2);
        assertEquals("1", server.calls("settings/email/validation/resend").get(1).params.get("from_wizard"));
        RpcServer.await(() -> dialogShows(wizard.getString(R.string.Check_Your_Email_Now)));

        // the member follows the mail's link; the next ping tells the app
        server.answer("ping/get_v41", ping(true));
        RpcServer.await(() -> pageSet("email", "completed") && wizard.isFinishing());
    }

    /** Sideways with the largest text, the email page's "An email was sent to ..." reads whole (the page did not scroll: it was cut to a strip). */
    @Test
    @Config(qualifiers = "w731dp-h411dp-land-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sidewaysWithTheLargestTextTheEmailPageSaysWhereTheMailWent() throws Exception {
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        server.answer("settings/email/validation/resend", OK).answer("profile/me/get_v42", profileWithEmail("ann@example.com"));
        ProfileWizardActivity wizard = openWizard(page("1", "email", "{\"email\":\"ann@example.com\"}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardEmailFragment);
        com.cyderix.cyderix.ui.fragments.roadblock.RoadblockTypesTest.assertReadsWhole(wizard.findViewById(R.id.textViewEmailWasSent));
    }

    @Test
    public void aRefusedResendShowsTheServersMessage() throws Exception {
        server.answer("settings/email/validation/resend", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"limit\",\"cdata\":\"Too many mails today\"}}");
        ProfileWizardActivity wizard = openWizard(page("1", "email", "{\"email\":\"ann@example.com\"}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardEmailFragment);
        server.awaitCall("settings/email/validation/resend");

        wizard.findViewById(R.id.textViewResendEmail).performClick();
        RpcServer.await(() -> server.calls("settings/email/validation/resend").size() == 2);
        RpcServer.await(() -> dialogShows("Too many mails today"));
    }

    /**
     * The email page turned before its opening's resend is answered sends no second mail and shows nothing for that answer
     * (the rebuilt page sent its own and took the first answer for it, so its own read "Email resent" untapped); a tap still does.
     */
    @Test
    public void theEmailPageTurnedBeforeItsResendIsAnsweredSendsNoOtherAndShowsNoResent() throws Exception {
        server.answer("settings/email/validation/resend", OK).hold("settings/email/validation/resend");
        ProfileWizardActivity wizard = openWizard(page("1", "email", "{\"email\":\"ann@example.com\"}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardEmailFragment);
        server.awaitCall("settings/email/validation/resend");

        controller.recreate();
        RpcServer.await(() -> server.calls("profile/wizard/pages/get").size() == 2);
        server.release();
        server.awaitCall("settings/email/validation/resend");
        TextView resend = controller.get().findViewById(R.id.textViewResendEmail);
        assertEquals(1, server.calls("settings/email/validation/resend").size());
        assertEquals(wizard.getString(R.string.Resend_Email), resend.getText().toString());

        resend.performClick();
        RpcServer.await(() -> wizard.getString(R.string.Email_Resent).equals(resend.getText().toString()));
    }

    @Test
    public void theDisplayNameAndThenTheStoryAreSavedAndEachPageCompleted() throws Exception {
        server.answer("profile/basics/set", OK).answer("profile/extended/set", OK);
        ProfileWizardActivity wizard = openWizard(
                page("1", "nicename", "{\"display_name_set\":{\"display_name\":[{\"cdata\":\"SunnyAnn\"}]}}"),
                page("2", "extended_profile", "{\"extended_profile_field_list\":{\"list_item\":[{\"extended_profile_field\":{\"extended_field_id\":\"story\"}}]}}"));
        RpcServer.await(() -> current(wizard) instanceof DisplayNameFragment);
        FunnelLoginTest.assertWorded(current(wizard).getView(), R.id.textViewDisplayNameGuidelines, R.id.buttonSave,
                R.id.textViewSkip, R.id.textViewImprint);
        // the current name, unchanged, is not offered for saving (Save was on, and sent it again)
        assertFalse(wizard.findViewById(R.id.buttonSave).isEnabled());

        ((EditText) wizard.findViewById(R.id.editTextDisplayName)).setText("SunnyAnn");
        wizard.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("profile/basics/set");
        assertEquals("SunnyAnn", server.calls("profile/basics/set").get(0).params.get("nice_name"));
        assertEquals("nicename", server.calls("profile/basics/set").get(0).params.get("wizard_page"));
        RpcServer.await(() -> pageSet("nicename", "completed") && current(wizard) instanceof ProfileWizardExtendedFragment);

        Fragment extended = current(wizard);
        extended.getView().findViewById(R.id.textViewExtendedProfileEdit).performClick();
        FunnelLoginTest.assertWorded(extended.getView(), R.id.buttonCancel, R.id.progressButtonSave);
        ((EditText) extended.getView().findViewById(R.id.editTextExtendedProfile)).setText("I like long walks by the river.");
        extended.getView().findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/extended/set");
        assertEquals("I like long walks by the river.", server.calls("profile/extended/set").get(0).params.get("story"));
        // the saved story shows its splash, then the page is done and the wizard, out of pages, closes
        RpcServer.await(() -> pageSet("extended_profile", "completed") && wizard.isFinishing());
    }

    /** A story saved as the phone turns: its answer, come to the rebuilt page, completes the page (it crashed the app). */
    @Test
    public void aStorySavedAsThePhoneTurnsIsCompletedWhenTheSaveIsAnswered() throws Exception {
        server.answer("profile/extended/set", OK).hold("profile/extended/set");
        ProfileWizardActivity wizard = openWizard(page("1", "extended_profile",
                "{\"extended_profile_field_list\":{\"list_item\":[{\"extended_profile_field\":{\"extended_field_id\":\"story\"}}]}}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardExtendedFragment);
        View story = current(wizard).getView();
        story.findViewById(R.id.textViewExtendedProfileEdit).performClick();
        ((EditText) story.findViewById(R.id.editTextExtendedProfile)).setText("I like long walks by the river.");
        story.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/extended/set");

        controller.recreate();
        server.release();
        RpcServer.await(() -> pageSet("extended_profile", "completed") && controller.get().isFinishing());
    }

    /** A tap on the story page's example opens the story's form (the example was a text field, which the tap only focused). */
    @Test
    public void aTapOnTheStorysExampleOpensTheForm() throws Exception {
        ProfileWizardActivity wizard = openWizard(page("1", "extended_profile", "{\"extended_profile_field_list\":{\"list_item\":["
                + "{\"extended_profile_field\":{\"extended_field_id\":\"story\"}}]}}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardExtendedFragment);
        View example = current(wizard).getView().findViewById(R.id.editTextGenericExample);
        RpcServer.await(() -> example.getHeight() > 0);
        // the written tip and example read their names ("Story tip", "Example story")
        assertTrue(StoreActivitiesTest.texts(current(wizard).getView()).containsAll(Arrays.asList(
                "Share what you love, what you do and what makes you smile.",
                "I love cooking for friends, walks by the river and finding new places to eat.")));

        Sessions.tap(example);
        assertNotNull(current(wizard).getView().findViewById(R.id.editTextExtendedProfile));
    }

    /** A tap on Cancel of the story's form closes the form unsaved (the form's views lay on top of each other, Save over Cancel, so Cancel saved the story). */
    @Test
    public void aTapOnCancelOfTheStorysFormClosesItUnsaved() throws Exception {
        server.answer("profile/extended/set", OK);
        ProfileWizardActivity wizard = openWizard(page("1", "extended_profile", "{\"extended_profile_field_list\":{\"list_item\":["
                + "{\"extended_profile_field\":{\"extended_field_id\":\"story\"}}]}}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardExtendedFragment);
        View story = current(wizard).getView();
        story.findViewById(R.id.textViewExtendedProfileEdit).performClick();
        ((EditText) story.findViewById(R.id.editTextExtendedProfile)).setText("I like long walks by the river.");

        View cancel = story.findViewById(R.id.buttonCancel);
        RpcServer.await(() -> cancel.getHeight() > 0);
        Sessions.tap(cancel);
        assertFalse(cancel.isShown());
        assertTrue(server.calls("profile/extended/set").isEmpty());
    }

    /** Back closes the story's form, and Back again asks to leave the wizard (the closed form, only hidden, took every later Back). */
    @Test
    public void backAfterTheStorysFormClosedAsksToLeave() throws Exception {
        ProfileWizardActivity wizard = openWizard(page("1", "extended_profile", "{\"extended_profile_field_list\":{\"list_item\":["
                + "{\"extended_profile_field\":{\"extended_field_id\":\"story\"}}]}}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardExtendedFragment);
        View story = current(wizard).getView();
        story.findViewById(R.id.textViewExtendedProfileEdit).performClick();

        wizard.onBackPressed();
        assertFalse(story.findViewById(R.id.editTextExtendedProfile).isShown());
        wizard.onBackPressed();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialogShows(wizard.getString(R.string.profile_wizard_non_skippable_exit_confirmation)));
    }

    /** The saved story's splash gives way to the next page after two seconds: with the member in another app by then, that page shows on the return (committed while the wizard was stopped, it crashed the app). */
    @Test
    public void theNextPageDueWhileTheWizardIsStoppedShowsOnTheReturn() throws Exception {
        server.answer("profile/extended/set", OK);
        ProfileWizardActivity wizard = openWizard(page("1", "extended_profile", "{\"extended_profile_field_list\":{\"list_item\":["
                + "{\"extended_profile_field\":{\"extended_field_id\":\"story\"}},{\"extended_profile_field\":{\"extended_field_id\":\"ideal_date\"}}]}}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardExtendedFragment);
        Fragment story = current(wizard);
        story.getView().findViewById(R.id.textViewExtendedProfileEdit).performClick();
        ((EditText) story.getView().findViewById(R.id.editTextExtendedProfile)).setText("I like long walks by the river.");
        story.getView().findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/extended/set");

        controller.pause().stop();
        RpcServer.await(() -> current(wizard) != story);
        controller.start().resume();
        assertEquals(ExtendedProfileField.IDEAL_DATE, current(wizard).getArguments().getSerializable(ExtendedProfileField.class.getCanonicalName()));
        // the written tip and example read their names ("Date tip", "Example date")
        assertTrue(StoreActivitiesTest.texts(current(wizard).getView()).containsAll(Arrays.asList(
                "Tell members what a great first date looks like to you.", "Coffee at a quiet café, then a long walk in the park.")));
    }

    /** The perfect match page says what to write, and closing a page the member may skip says so (the written texts read their names: "Perfect match tip", "Example prefect match", "Profile wizard skippable exit confirmation"). */
    @Test
    public void thePerfectMatchPageSaysWhatToWriteAndClosingASkippablePageSaysItIsOptional() throws Exception {
        ProfileWizardActivity wizard = openWizard(page("1", "extended_profile", "{\"extended_profile_field_list\":{\"list_item\":["
                + "{\"extended_profile_field\":{\"extended_field_id\":\"perfect_match\"}}]}}").replace("\"is_skippable\":false", "\"is_skippable\":true"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardExtendedFragment);
        assertTrue(StoreActivitiesTest.texts(current(wizard).getView()).containsAll(Arrays.asList(
                "Tell members what you are looking for in a partner.", "Someone kind and curious who loves to laugh and try new things.")));

        wizard.findViewById(R.id.imageViewClose).performClick();
        RpcServer.await(() -> dialogShows("This step is optional. Finish your profile now?"));
    }

    /** A member whose time to confirm the email has run out is told the email is not confirmed yet, in place of where it was sent (the written prompt read its name, "Email validation confirmation prompt message"). */
    @Test
    public void theEmailPageTellsAMemberPastTheGracePeriodThatTheEmailIsNotConfirmed() throws Exception {
        server.answer("settings/email/validation/resend", OK).answer("profile/me/get_v42", profileWithEmail("ann@example.com"))
                .answer("ping/get_v41", ping(false).replace("\"is_validated\":false", "\"is_validated\":false,\"grace_period_expired\":true"));
        ProfileWizardActivity wizard = openWizard(page("1", "email", "{\"email\":\"ann@example.com\"}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardEmailFragment);
        assertEquals("Your email address is not confirmed yet. Open the email we sent you to confirm it.",
                ((TextView) wizard.findViewById(R.id.textViewEmailWasSent)).getText().toString());
    }

    /** The wizard turned with a name typed keeps the name once its pages come again (the same page was shown anew, empty). */
    @Test
    public void aNameTypedBeforeTheWizardIsTurnedStaysAfterItsPagesComeAgain() throws Exception {
        openWizard(page("1", "nicename", "{\"display_name_set\":{\"display_name\":[{\"cdata\":\"SunnyAnn\"}]}}"));
        RpcServer.await(() -> current(controller.get()) instanceof DisplayNameFragment);
        ((EditText) controller.get().findViewById(R.id.editTextDisplayName)).setText("Annie");

        controller.recreate();
        RpcServer.await(() -> server.calls("profile/wizard/pages/get").size() == 2);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals("Annie", ((EditText) controller.get().findViewById(R.id.editTextDisplayName)).getText().toString());
    }

    /**
     * A suggested interest tapped in the wizard is added and Continue, tapped, completes the page (on the test screen the
     * grid showed no interest: the written page stacked Continue above it, which InterestFragment pads the grid's bottom for, as
     * if Continue lay over it, so the padding took all the grid's room). The padding is 176 px, so the page is a small
     * phone's screen: on the default test screen (470 px high) the close icons, headers and search field leave the grid no more.
     */
    @Test
    @Config(qualifiers = "w320dp-h540dp")
    public void aSuggestedInterestPickedInTheWizardIsAddedAndThePageCompleted() throws Exception {
        server.answer("affinity/add", "{\"timestamp\":1700000000,\"success\":{}}")
                .answer("affinity/me/get", "{\"timestamp\":1700000000,\"affinity_list\":{\"affinity\":[]}}");
        ProfileWizardActivity wizard = openWizard(page("1", "affinities", "{\"affinity_set\":{\"affinity\":["
                + "{\"id\":\"i7\",\"score\":1,\"category\":\"music\",\"display_name\":{\"cdata\":\"Jazz\"},"
                + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}]}}"));
        RpcServer.await(() -> current(wizard) instanceof InterestFragment);
        FunnelLoginTest.assertWorded(current(wizard).getView(), R.id.buttonContinue, R.id.textViewSkipChild, R.id.retryView);
        assertNotNull(((ImageView) wizard.findViewById(R.id.imageViewClear)).getDrawable());

        // Continue waits for a pick (it was on with none, and completed the page empty)
        assertFalse(wizard.findViewById(R.id.buttonContinue).isEnabled());
        GridView grid = wizard.findViewById(R.id.gridViewSuggestions);
        assertEquals(1, grid.getChildCount());
        Sessions.tap(grid.getChildAt(0));
        server.awaitCall("affinity/add");
        assertEquals("i7", server.calls("affinity/add").get(0).params.get("object_id"));
        assertEquals("1", server.calls("affinity/add").get(0).params.get("from_wizard"));

        Sessions.tap(wizard.findViewById(R.id.buttonContinue));
        RpcServer.await(() -> pageSet("affinities", "completed") && wizard.isFinishing());
    }

    /** The height page scrolls its scale to a height; the heights the basics editor offers stay the real ones (the page padded the app's one list of heights with blank rows, so the editor's picker offered blanks past the tallest, and a tap on one crashed it). */
    @Test
    public void theHeightPageLeavesTheHeightsOfferedElsewhereAsTheyAre() throws Exception {
        int heights = com.cyderix.cyderix.data.objects.java.HeightHelper.getCentimeterValues().size();
        ProfileWizardActivity wizard = openWizard(page("1", "mandatory_basics",
                "{\"basics_question_list\":{\"list_item\":[{\"basics_question\":{\"question_id\":\"height\"}}]}}"));
        RpcServer.await(() -> current(wizard) instanceof com.cyderix.cyderix.ui.fragments.signup.HeightFragment);
        OneInboxActionsTest.layOut(wizard.getWindow().getDecorView());
        RpcServer.await(() -> ((TextView) wizard.findViewById(R.id.textViewHeightValue)).getText().length() > 0);
        RpcServer.await(() -> ((android.widget.ListView) wizard.findViewById(R.id.list)).getCount() > heights);

        assertEquals(heights, com.cyderix.cyderix.data.objects.java.HeightHelper.localizedValues().size());
    }

    /**
     * A searched interest tapped in the wizard is added (the results lay below the screen at no height; over the grid, a tap on
     * a result did nothing, since each row held a text field, which keeps a list from taking the row's tap).
     */
    @Test
    public void aSearchedInterestTappedInTheWizardIsAdded() throws Exception {
        server.answer("affinity/search", "{\"timestamp\":1700000000,\"data\":{\"affinity_list\":{\"list_item\":[{\"affinity\":"
                + "{\"id\":\"i2\",\"category\":{\"id\":2},\"display_name\":{\"cdata\":\"Blues\"},"
                + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}}]}}}")
                .answer("affinity/add", "{\"timestamp\":1700000000,\"success\":{}}");
        ProfileWizardActivity wizard = openWizard(page("1", "affinities", "{\"affinity_set\":{\"affinity\":[]}}"));
        RpcServer.await(() -> current(wizard) instanceof InterestFragment);
        ((EditText) wizard.findViewById(R.id.editTextInterestSearch)).setText("blu");
        android.widget.ListView results = wizard.findViewById(R.id.listViewSearchResult);
        RpcServer.await(() -> results.getChildCount() == 1);

        Sessions.tap(results.getChildAt(0));
        server.awaitCall("affinity/add");
        assertEquals("i2", server.calls("affinity/add").get(0).params.get("object_id"));
    }

    /** A search's results go once its text is erased (they stayed listed under the empty search box). */
    @Test
    public void erasingTheInterestSearchHidesItsResults() throws Exception {
        server.answer("affinity/search", "{\"timestamp\":1700000000,\"data\":{\"affinity_list\":{\"list_item\":[{\"affinity\":"
                + "{\"id\":\"i2\",\"category\":{\"id\":2},\"display_name\":{\"cdata\":\"Blues\"},"
                + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}}]}}}");
        ProfileWizardActivity wizard = openWizard(page("1", "affinities", "{\"affinity_set\":{\"affinity\":[]}}"));
        RpcServer.await(() -> current(wizard) instanceof InterestFragment);
        EditText search = wizard.findViewById(R.id.editTextInterestSearch);
        search.setText("blu");
        android.widget.ListView results = wizard.findViewById(R.id.listViewSearchResult);
        RpcServer.await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null && results.getAdapter().getCount() == 1);

        search.setText("");
        assertEquals(View.GONE, results.getVisibility());
    }

    /** The birthday page (the sign-up's birth date page) saves the picked date with profile/basics/set and completes; it crashed, taking its activity for the funnel. */
    @Test
    public void theBirthdayPageSavesTheDateAndCompletes() throws Exception {
        server.answer("profile/basics/set", OK);
        ProfileWizardActivity wizard = openWizard(page("1", "birthday", "{}"));
        RpcServer.await(() -> current(wizard) instanceof com.cyderix.cyderix.ui.fragments.funnel.shorter.BirthdateFragment);

        ((android.widget.DatePicker) wizard.findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        wizard.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("profile/basics/set");
        assertEquals(String.valueOf(new java.util.GregorianCalendar(1990, 4, 17).getTimeInMillis() / 1000),
                server.calls("profile/basics/set").get(0).params.get("birthday"));
        RpcServer.await(() -> pageSet("birthday", "completed") && wizard.isFinishing());
    }

    /** A name the server suggests, tapped, fills the field and is the name saved. */
    @Test
    public void aTappedSuggestedNameIsSaved() throws Exception {
        server.answer("profile/basics/set", OK);
        ProfileWizardActivity wizard = openWizard(page("1", "nicename", "{\"display_name_set\":{\"display_name\":[{\"cdata\":\"SunnyAnn\"},{\"cdata\":\"AnnOfAustin\"}]}}"));
        RpcServer.await(() -> current(wizard) instanceof DisplayNameFragment);

        ViewGroup names = wizard.findViewById(R.id.adapterLinearLayoutDisplayNames);
        View second = null;
        for (int i = 0; i < names.getChildCount(); i++) {
            TextView text = names.getChildAt(i).findViewById(android.R.id.text1);
            if (text != null && "AnnOfAustin".contentEquals(text.getText())) {
                second = names.getChildAt(i);
            }
        }
        second.performClick();
        assertEquals("AnnOfAustin", ((EditText) wizard.findViewById(R.id.editTextDisplayName)).getText().toString());
        // laid out, the suggested names stand one under another above the name field (a row gave the first all its width)
        OneInboxActionsTest.layOut(wizard.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(names.getChildAt(0), second, wizard.findViewById(R.id.editTextDisplayName));
        wizard.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("profile/basics/set");
        assertEquals("AnnOfAustin", server.calls("profile/basics/set").get(0).params.get("nice_name"));
    }

    @Test
    public void aRefusedDisplayNameIsMarkedInvalidAndThePageStays() throws Exception {
        server.answer("profile/basics/set", "{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                + "\"message\":{\"cdata\":\"Not allowed\"},\"error\":{\"type\":\"invalid\",\"param\":\"nice_name\"}}}");
        ProfileWizardActivity wizard = openWizard(page("1", "nicename", "{\"display_name_set\":{\"display_name\":[]}}"));
        RpcServer.await(() -> current(wizard) instanceof DisplayNameFragment);
        // no blank error row before a name is refused
        assertFalse(wizard.findViewById(R.id.textViewErrorMessage).isShown());

        // sent with Enter on the keyboard (the written field took a new line and sent nothing)
        EditText name = wizard.findViewById(R.id.editTextDisplayName);
        name.setText("call me 555");
        Sessions.keyboardEnter(name);
        server.awaitCall("profile/basics/set");
        assertEquals("call me 555", server.calls("profile/basics/set").get(0).params.get("nice_name"));
        TextView error = wizard.findViewById(R.id.textViewErrorMessage);
        RpcServer.await(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertEquals(wizard.getString(R.string.display_name_invalid), error.getText().toString());
        // the written error held its name, "Display name invalid"
        assertEquals("This display name is not valid.", error.getText().toString());
        assertTrue(wizard.findViewById(R.id.editTextDisplayName).isEnabled());
        assertTrue(current(wizard) instanceof DisplayNameFragment);
    }

    /** The close button asks first: OK keeps the wizard, Not Now leaves it without reporting the required page skipped. */
    @Test
    public void theCloseButtonAsksAndNotNowLeavesTheWizard() throws Exception {
        ProfileWizardActivity wizard = openWizard(page("1", "nicename", "{\"display_name_set\":{\"display_name\":[]}}"));
        RpcServer.await(() -> current(wizard) instanceof DisplayNameFragment);
        assertNotNull(((ImageView) wizard.findViewById(R.id.imageViewClose)).getDrawable());

        wizard.findViewById(R.id.imageViewClose).performClick();
        // the written question held its name, "Profile wizard non skippable exit confirmation", over OK and Not now
        RpcServer.await(() -> dialogShows("Your profile is not finished yet. Finish it now?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RpcServer.await(() -> true);
        assertTrue(!wizard.isFinishing() && current(wizard) instanceof DisplayNameFragment);

        wizard.findViewById(R.id.imageViewClose).performClick();
        RpcServer.await(() -> dialogShows(wizard.getString(R.string.profile_wizard_non_skippable_exit_confirmation)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RpcServer.await(wizard::isFinishing);
        assertTrue(server.calls("profile/wizard/page/set").stream().noneMatch(c -> "skipped".equals(c.params.get("action"))));
    }

    /** Back on a wizard page asks at once (the written page's empty pop-over lay shown, so the first Back only hid it). */
    @Test
    public void backOnAWizardPageAsksAtOnce() throws Exception {
        ProfileWizardActivity wizard = openWizard(page("1", "nicename", "{\"display_name_set\":{\"display_name\":[]}}"));
        RpcServer.await(() -> current(wizard) instanceof DisplayNameFragment);

        wizard.onBackPressed();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialogShows(wizard.getString(R.string.profile_wizard_non_skippable_exit_confirmation)));
    }

    /** The close's question open as the wizard is turned does not come back empty (the restored dialog had lost its texts and buttons). */
    @Test
    public void theClosesQuestionTurnedLeavesNoEmptyDialog() throws Exception {
        ProfileWizardActivity wizard = openWizard(page("1", "nicename", "{\"display_name_set\":{\"display_name\":[]}}"));
        RpcServer.await(() -> current(wizard) instanceof DisplayNameFragment);
        wizard.findViewById(R.id.imageViewClose).performClick();
        RpcServer.await(() -> dialogShows(wizard.getString(R.string.profile_wizard_non_skippable_exit_confirmation)));

        controller.recreate();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest.isShowing() && StoreActivitiesTest.texts(latest.getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void aNewAddressTypedOnTheEmailPageIsSavedAndNamedOnThePage() throws Exception {
        server.answer("settings/email/validation/resend", OK).answer("settings/email/set", OK);
        ProfileWizardActivity wizard = openWizard(page("1", "email", "{\"email\":\"ann@example.com\"}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardEmailFragment);

        wizard.findViewById(R.id.textViewChangeEmail).performClick();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.layoutChangeEmail).getVisibility());
        // with no address typed there is nothing to save (Save was on and sent an empty address)
        assertFalse(wizard.findViewById(R.id.buttonSave).isEnabled());
        // the new address's field says what goes in it and gives an email keyboard (a blank box with a plain one)
        assertEquals("Email", String.valueOf(((EditText) wizard.findViewById(R.id.editTextNewEmail)).getHint()));
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) wizard.findViewById(R.id.editTextNewEmail)).getInputType());
        ((EditText) wizard.findViewById(R.id.editTextNewEmail)).setText("bea@example.com");
        wizard.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("settings/email/set");
        assertEquals("bea@example.com", server.calls("settings/email/set").get(0).params.get("email"));
        assertEquals("1", server.calls("settings/email/set").get(0).params.get("from_wizard"));

        TextView notYours = wizard.findViewById(R.id.textViewIsNotYourEmail);
        RpcServer.await(() -> wizard.findViewById(R.id.layoutChangeEmail).getVisibility() == View.GONE);
        assertEquals(String.format(wizard.getString(R.string.not_your_email), "bea@example.com"), notYours.getText().toString());
    }

    /** Back while the new address is being saved keeps the form (it closed it and emptied it, and the page then named an empty address). */
    @Test
    public void backWhileANewAddressIsSavedStillNamesTheNewAddress() throws Exception {
        server.answer("settings/email/validation/resend", OK).answer("settings/email/set", OK).hold("settings/email/set");
        ProfileWizardActivity wizard = openWizard(page("1", "email", "{\"email\":\"ann@example.com\"}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardEmailFragment);
        wizard.findViewById(R.id.textViewChangeEmail).performClick();
        ((EditText) wizard.findViewById(R.id.editTextNewEmail)).setText("bea@example.com");
        wizard.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("settings/email/set");

        wizard.onBackPressed();
        int fetches = server.calls("profile/me/get_v42").size();
        server.release();
        // the saved address is fetched with the own profile once the answer is in
        RpcServer.await(() -> server.calls("profile/me/get_v42").size() > fetches);
        RpcServer.await(() -> wizard.findViewById(R.id.layoutChangeEmail).getVisibility() == View.GONE);
        assertEquals(String.format(wizard.getString(R.string.not_your_email), "bea@example.com"),
                ((TextView) wizard.findViewById(R.id.textViewIsNotYourEmail)).getText().toString());
    }

    /** A new address saved on the email page is still named after a turn (the rebuilt page named the address it opened with). */
    @Test
    public void aNewAddressSavedOnTheEmailPageIsStillNamedAfterATurn() throws Exception {
        server.answer("settings/email/validation/resend", OK).answer("settings/email/set", OK).answer("profile/me/get_v42", profileWithEmail("ann@example.com"));
        ProfileWizardActivity wizard = openWizard(page("1", "email", "{\"email\":\"ann@example.com\"}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardEmailFragment);
        wizard.findViewById(R.id.textViewChangeEmail).performClick();
        ((EditText) wizard.findViewById(R.id.editTextNewEmail)).setText("bea@example.com");
        wizard.findViewById(R.id.buttonSave).performClick();
        RpcServer.await(() -> wizard.findViewById(R.id.layoutChangeEmail).getVisibility() == View.GONE);

        controller.recreate();
        assertEquals(String.format(wizard.getString(R.string.not_your_email), "bea@example.com"),
                ((TextView) controller.get().findViewById(R.id.textViewIsNotYourEmail)).getText().toString());
    }

    @Test
    public void theEmailPageLinksFacebook() throws Exception {
        server.answer("settings/email/validation/resend", OK).answer("facebook/add", OK).answer("facebook/token/update", OK);
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("email"),
                null, null, null, null, null));
        try {
            ProfileWizardActivity wizard = openWizard(page("1", "email", "{\"email\":\"ann@example.com\"}"));
            RpcServer.await(() -> current(wizard) instanceof ProfileWizardEmailFragment);

            View connect = wizard.findViewById(R.id.progressButtonConnectWithFacebook);
            connect.performClick();
            server.awaitCall("facebook/add");
            assertEquals("fbtoken1", server.calls("facebook/add").get(0).params.get("access_token"));
            // linked: the button stays off, the rest of the page is given back
            RpcServer.await(() -> wizard.findViewById(R.id.textViewResendEmail).isEnabled());
            assertTrue(!connect.isEnabled());
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /** The password page: the show-password switch drops the typed spaces, and the password goes out from the wizard. */
    @Test
    public void thePasswordShownWithItsSwitchLosesItsSpacesAndIsSent() throws Exception {
        server.answer("password/set", "{\"timestamp\":1700000000,\"data\":{\"smart_session\":{\"token\":\"token2\",\"user_guid\":\""
                + Sessions.USER_GUID + "\"}}}");
        ProfileWizardActivity wizard = openWizard(page("1", "password", "{}"));
        RpcServer.await(() -> current(wizard) instanceof PasswordFragment);
        // Save and the show-password switch say what they do (the switch had no word)
        FunnelLoginTest.assertWorded(current(wizard).getView(), R.id.buttonSave, R.id.switchShowPassword);
        // laid out, the password field and Save stand apart (a bare view took the page's height)
        OneInboxActionsTest.layOut(wizard.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(wizard.findViewById(R.id.editTextNewPassword), wizard.findViewById(R.id.switchShowPassword),
                wizard.findViewById(R.id.buttonSave));

        EditText password = wizard.findViewById(R.id.editTextNewPassword);
        password.setText("new secret");
        ((CompoundButton) wizard.findViewById(R.id.switchShowPassword)).setChecked(true);
        assertEquals("newsecret", password.getText().toString());
        wizard.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("password/set");

        assertEquals("newsecret", server.calls("password/set").get(0).params.get("password"));
        assertEquals("1", server.calls("password/set").get(0).params.get("from_wizard"));
        RpcServer.await(() -> pageSet("password", "completed"));
    }
    /** The own profile with the account's address, which the email page shows. */
    private static String profileWithEmail(String email) {
        return Sessions.PROFILE_ME.replace("\"basic_info\"", "\"private_info\":{\"email\":{\"cdata\":\"" + email + "\"}},\"basic_info\"");
    }

    /** The email page of a member with this address, after its Go to Email is tapped. */
    private ProfileWizardActivity tapGoToEmail(String email) throws Exception {
        server.answer("settings/email/validation/resend", OK).answer("profile/me/get_v42", profileWithEmail(email));
        ProfileWizardActivity wizard = openWizard(page("1", "email", "{\"email\":\"" + email + "\"}"));
        RpcServer.await(() -> current(wizard) instanceof ProfileWizardEmailFragment);
        wizard.findViewById(R.id.buttonGoToEmail).performClick();
        return wizard;
    }

    /** Go to Email opens the webmail of the address's provider; an address of no known provider is told so. */
    @Test
    public void goToEmailOpensTheProvidersWebmail() throws Exception {
        ProfileWizardActivity wizard = tapGoToEmail("ann@gmail.com");
        // laid out, the page's texts and links stand apart (bare views took the page's height)
        OneInboxActionsTest.layOut(wizard.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(wizard.findViewById(R.id.textViewEmailWasSent), wizard.findViewById(R.id.textViewResendEmail),
                wizard.findViewById(R.id.buttonGoToEmail), wizard.findViewById(R.id.textViewChangeEmail));
        Intent webmail = Shadows.shadowOf(wizard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, webmail.getAction());
        assertEquals("http://www.gmail.com", webmail.getDataString());
    }

    @Test
    public void goToEmailForAnUnknownProviderSaysNoneWasFound() throws Exception {
        ProfileWizardActivity wizard = tapGoToEmail("ann@example.com");
        RpcServer.await(() -> dialogShows(wizard.getString(R.string.No_Email_Client_Found)));
    }

    /** The display name's guidelines link shows the name guidelines; their button closes them. */
    @Test
    public void theDisplayNameGuidelinesShowAndClose() throws Exception {
        ProfileWizardActivity wizard = openWizard(page("1", "nicename", "{\"display_name_set\":{\"display_name\":[]}}"));
        RpcServer.await(() -> current(wizard) instanceof DisplayNameFragment);

        wizard.findViewById(R.id.textViewDisplayNameGuidelines).performClick();
        // the link and the page read the same words as the pop-over, so the pop-over's own texts are looked at
        ViewGroup popOver = wizard.findViewById(R.id.frameLayoutPopOver);
        RpcServer.await(() -> StoreActivitiesTest.texts(popOver).contains(wizard.getString(R.string.Display_Name_Guidelines)));
        assertTrue(String.join("\n", StoreActivitiesTest.texts(popOver)).contains(wizard.getString(R.string.Do_Not_Include_Your_Full_Name)));
        // the guidelines' button is the binding's first view (binding_1)
        ((ViewGroup) ((ViewGroup) popOver.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(View.GONE, popOver.getVisibility());
    }
}
