package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AccountType;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.databinding.GdprComplianceBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The sign-up funnel's steps after the login, each page reporting its step done with funnel/step/set. */
@RunWith(RobolectricTestRunner.class)
public class FunnelStepsTest {

    static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<FunnelActivity> controller;

    static String step(String sortKey, String id, String info) {
        return "{\"sort_key\":\"" + sortKey + "\",\"step\":{\"step_id\":\"" + id + "\",\"is_skippable\":false,\"step_info\":" + info + "}}";
    }

    static String steps(String... items) {
        return "{\"timestamp\":1700000000,\"data\":{\"step_list\":{\"list_item\":[" + String.join(",", items) + "]}}}";
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Logs in with the given funnel steps and opens the funnel, as the launch flow does. */
    private FunnelActivity openFunnel(String... items) throws Exception {
        server.answer("funnel/steps/get", steps(items)).answer("funnel/step/set", OK).start();
        Sessions.logIn(server);
        controller = Robolectric.buildActivity(FunnelActivity.class).setup();
        return controller.get();
    }

    private Fragment page(FunnelActivity funnel) {
        return funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private boolean completed(String stepId) {
        return server.calls("funnel/step/set").stream()
                .anyMatch(c -> stepId.equals(c.params.get("step_id")) && "completed".equals(c.params.get("action")));
    }

    @Test
    public void theLocationStepSetsThePickedPlaceAndMovesOnToTheNextStep() throws Exception {
        server.answer("location/suggest/get", "{\"timestamp\":1700000000,\"data\":{\"location_set\":{\"location\":["
                        + "{\"id\":\"geo1\",\"city\":\"Austin\",\"postal_code\":\"78701\",\"country_iso\":\"US\"}]}}}")
                .answer("location/set/geoid", OK);
        FunnelActivity funnel = openFunnel(
                step("1", "location", "{\"city\":\"Austin\",\"postal_code\":\"78701\"}"),
                step("2", "required_basics", "{\"basics_question_list\":{\"list_item\":[{\"basics_question\":{\"question_id\":\"height\"}}]}}"));
        assertEquals(LocationFragment.class, page(funnel).getClass());
        // laid out, the header and the city field stand apart (a bare logo view took the page's height)
        OneInboxActionsTest.layOut(funnel.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(funnel.findViewById(R.id.textViewCityZipHeader), funnel.findViewById(R.id.editTextCityZip));

        ((EditText) funnel.findViewById(R.id.editTextCityZip)).setText("Aus");
        server.awaitCall("location/suggest/get");
        assertEquals("Aus", server.calls("location/suggest/get").get(0).params.get("query"));
        ListView list = funnel.findViewById(R.id.listViewLocationSuggestions);
        RpcServer.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        server.awaitCall("location/set/geoid");
        assertEquals("geo1", server.calls("location/set/geoid").get(0).params.get("geoid"));

        RpcServer.await(() -> completed("location") && page(funnel) instanceof HeightFragment);
    }

    @Test
    public void aRefusedLocationShowsTheServersMessageAndTheStepStays() throws Exception {
        server.answer("location/suggest/get", "{\"timestamp\":1700000000,\"data\":{\"location_set\":{\"location\":["
                        + "{\"id\":\"geo1\",\"city\":\"Austin\",\"country_iso\":\"US\"}]}}}")
                .answer("location/set/geoid", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"invalid\",\"cdata\":\"We cannot place you there\"}}");
        FunnelActivity funnel = openFunnel(step("1", "location", "{\"city\":\"Austin\"}"));

        ((EditText) funnel.findViewById(R.id.editTextCityZip)).setText("Aus");
        ListView list = funnel.findViewById(R.id.listViewLocationSuggestions);
        RpcServer.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        server.awaitCall("location/set/geoid");

        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("We cannot place you there"));
        assertEquals(View.GONE, funnel.findViewById(R.id.frameLayoutProgressOverlay).getVisibility());
        assertTrue(funnel.findViewById(R.id.editTextCityZip).isEnabled());
        assertTrue(page(funnel) instanceof LocationFragment);
        assertFalse(completed("location"));
        // the field emptied empties the list (the old places stayed under the empty field)
        ((EditText) funnel.findViewById(R.id.editTextCityZip)).setText("");
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A place the server finds nothing for says so (the page showed an empty list: its message came only for a failed first fetch). */
    @Test
    public void aPlaceWithNoSuggestionsSaysNoneWasFound() throws Exception {
        server.answer("location/suggest/get", "{\"timestamp\":1700000000,\"data\":{\"location_set\":{\"location\":[]}}}");
        FunnelActivity funnel = openFunnel(step("1", "location", "{\"city\":\"Austin\"}"));

        ((EditText) funnel.findViewById(R.id.editTextCityZip)).setText("Xyzzy");
        server.awaitCall("location/suggest/get");

        RpcServer.await(() -> funnel.findViewById(R.id.textViewNoResultFound).isShown());
    }

    /** The keyboard's Enter asks for the place typed (the written field took a new line, and asked for the place with it). */
    @Test
    public void theKeyboardsEnterAsksForThePlaceTyped() throws Exception {
        server.answer("location/suggest/get", "{\"timestamp\":1700000000,\"data\":{\"location_set\":{\"location\":[]}}}");
        FunnelActivity funnel = openFunnel(step("1", "location", "{\"city\":\"Austin\"}"));
        EditText field = funnel.findViewById(R.id.editTextCityZip);
        field.setText("Aus");
        server.awaitCall("location/suggest/get");

        Sessions.keyboardEnter(field);
        RpcServer.await(() -> server.calls("location/suggest/get").size() == 2);
        assertEquals("Aus", server.calls("location/suggest/get").get(1).params.get("query"));
        assertEquals("Aus", field.getText().toString());
    }

    /**
     * The server ending the session (HTTP 401) as a place is picked leaves the funnel, the launch flow's root screen, on its
     * landing page (it stayed on the locked location page of the ended session).
     */
    @Test
    public void aSessionTheServerEndsOnAStepLeavesTheFunnelOnItsLandingPage() throws Exception {
        server.answer("location/suggest/get", "{\"timestamp\":1700000000,\"data\":{\"location_set\":{\"location\":["
                        + "{\"id\":\"geo1\",\"city\":\"Austin\",\"country_iso\":\"US\"}]}}}")
                .answerWhole("location/set/geoid", 401, "{}")
                .answer("funnel/steps/get", steps(step("1", "location", "{\"city\":\"Austin\"}"))).start();
        Sessions.logIn(server);
        controller = Robolectric.buildActivity(FunnelActivity.class, new Intent(Sessions.launcher, FunnelActivity.class)
                .putExtra(com.cyderix.cyderix.ui.app.ZActivity.EXTRA_START_ROOT, true)).setup();
        FunnelActivity funnel = controller.get();

        ((EditText) funnel.findViewById(R.id.editTextCityZip)).setText("Aus");
        ListView list = funnel.findViewById(R.id.listViewLocationSuggestions);
        RpcServer.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        server.awaitCall("location/set/geoid");

        RpcServer.await(() -> page(funnel) instanceof FunnelLandingFragment);
        assertEquals(null, CyderixApplication.getInstance().getUserSession());
    }

    /** A step page's Log out asks first; confirmed, it ends the session. */
    @Test
    public void logOutOnAStepAsksAndThenEndsTheSession() throws Exception {
        FunnelActivity funnel = openFunnel(step("1", "location", "{\"city\":\"Austin\"}"));
        RpcServer.await(() -> page(funnel) instanceof LocationFragment);
        FunnelLoginTest.assertWorded(page(funnel).getView(), R.id.textViewLogout, R.id.textViewImprint);

        funnel.findViewById(R.id.textViewLogout).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(funnel.getString(
                com.cyderix.cyderix.util.LocalizedStrings.getGenderResId(R.string.logout_confirmation_male, R.string.logout_confirmation_female))));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession() == null);
    }

    @Test
    public void theBasicsStepAsksEachQuestionInTurnAndReportsEachAnswered() throws Exception {
        server.answer("profile/me/get_v42", InterestFragmentTest.PROFILE_ME).answer("profile/basics/set", OK);
        FunnelActivity funnel = openFunnel(
                step("1", "required_basics", "{\"basics_question_list\":{\"list_item\":["
                        + "{\"basics_question\":{\"question_id\":\"height\"}},{\"basics_question\":{\"question_id\":\"bodytype\"}}]}}"),
                step("2", "welcome_after_reactivation", "{}"));
        assertEquals(HeightFragment.class, page(funnel).getClass());

        funnel.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/basics/set");
        assertTrue(server.calls("profile/basics/set").get(0).params.containsKey("height"));
        // the answered question is reported as the next one shows; that request may reach the server a moment later
        RpcServer.await(() -> page(funnel) instanceof AttributeListFragment
                && server.calls("funnel/step/set").stream().anyMatch(c -> "completed".equals(c.params.get("action"))));
        assertEquals("height", server.calls("funnel/step/set").stream().filter(c -> "completed".equals(c.params.get("action")))
                .findFirst().get().params.get("question_id_list"));

        ListView options = (ListView) ((ViewGroup) page(funnel).getView().findViewById(R.id.frameLayoutChildContainer)).getChildAt(0);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        RpcServer.await(() -> server.calls("profile/basics/set").size() == 2);
        assertTrue(server.calls("profile/basics/set").get(1).params.containsKey("body_type"));
        RpcServer.await(() -> completed("required_basics") && page(funnel) instanceof WelcomeBackFragment);
    }

    /** Each basics page asks its question (they read their names, "Education question" and the like). */
    @Test
    public void theBasicsPagesAskTheirQuestions() throws Exception {
        server.answer("profile/me/get_v42", InterestFragmentTest.PROFILE_ME).answer("profile/basics/set", OK);
        com.cyderix.cyderix.data.email.ProfileField[] fields = {com.cyderix.cyderix.data.email.ProfileField.Education,
                com.cyderix.cyderix.data.email.ProfileField.Children, com.cyderix.cyderix.data.email.ProfileField.Religion,
                com.cyderix.cyderix.data.email.ProfileField.Ethnicity, com.cyderix.cyderix.data.email.ProfileField.RelationshipStatus,
                com.cyderix.cyderix.data.email.ProfileField.Occupation};
        String[] questions = {"What is your education?", "Do you have children?", "What is your religion?", "What is your ethnicity?",
                "What is your relationship history?", "What is your occupation?"};
        StringBuilder list = new StringBuilder();
        for (com.cyderix.cyderix.data.email.ProfileField field : fields) {
            list.append(list.length() == 0 ? "" : ",").append("{\"basics_question\":{\"question_id\":\"").append(field.getEnumValue()).append("\"}}");
        }
        FunnelActivity funnel = openFunnel(step("1", "required_basics", "{\"basics_question_list\":{\"list_item\":[" + list + "]}}"));

        for (int i = 0; i < fields.length; i++) {
            com.cyderix.cyderix.data.email.ProfileField field = fields[i];
            RpcServer.await(() -> page(funnel) instanceof AttributeListFragment && page(funnel).getView() != null
                    && page(funnel).getArguments().getSerializable(com.cyderix.cyderix.data.email.ProfileField.class.getCanonicalName()) == field);
            assertEquals(questions[i], ((TextView) page(funnel).getView().findViewById(R.id.textViewHeader)).getText().toString());
            if (i + 1 < fields.length) {
                ListView options = (ListView) ((ViewGroup) page(funnel).getView().findViewById(R.id.frameLayoutChildContainer)).getChildAt(0);
                options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
            }
        }
    }

    /** The religion tapped is the one saved (the list showed declaration order while the answer was read from the sorted codes). */
    @Test
    public void theReligionTappedIsTheOneSaved() throws Exception {
        server.answer("profile/me/get_v42", InterestFragmentTest.PROFILE_ME).answer("profile/basics/set", OK);
        FunnelActivity funnel = openFunnel(step("1", "required_basics", "{\"basics_question_list\":{\"list_item\":["
                + "{\"basics_question\":{\"question_id\":\"religion\"}}]}}"));
        RpcServer.await(() -> page(funnel) instanceof AttributeListFragment && page(funnel).getView() != null);
        ListView options = (ListView) ((ViewGroup) page(funnel).getView().findViewById(R.id.frameLayoutChildContainer)).getChildAt(0);

        options.performItemClick(options.getAdapter().getView(4, null, options), 4, 4);
        server.awaitCall("profile/basics/set");
        assertEquals(options.getAdapter().getItem(4), com.cyderix.cyderix.data.enums.user.Religion.enumOf(Integer.parseInt(String.valueOf(
                server.calls("profile/basics/set").get(0).params.get("religion")))).toLocalizedString(com.cyderix.cyderix.data.enums.user.Gender.FEMALE));
    }

    /**
     * A basics answer tapped twice while its save is out is saved once and the next question shows (the page's progress
     * cover lay under the page at no height: the second tap saved again and its reply completed the next question unasked).
     */
    @Test
    public void aBasicsAnswerTappedTwiceWhileItSavesIsSavedOnce() throws Exception {
        server.answer("profile/me/get_v42", InterestFragmentTest.PROFILE_ME).answer("profile/basics/set", OK).hold("profile/basics/set");
        FunnelActivity funnel = openFunnel(step("1", "required_basics", "{\"basics_question_list\":{\"list_item\":["
                + "{\"basics_question\":{\"question_id\":\"bodytype\"}},{\"basics_question\":{\"question_id\":\"smoking\"}}]}}"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        ListView options = (ListView) ((ViewGroup) page(funnel).getView().findViewById(R.id.frameLayoutChildContainer)).getChildAt(0);

        Sessions.tap(options.getChildAt(1));
        server.awaitCall("profile/basics/set");
        Sessions.tap(options.getChildAt(1));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        server.release();

        RpcServer.await(() -> page(funnel).getArguments().getSerializable(com.cyderix.cyderix.data.email.ProfileField.class.getCanonicalName())
                == com.cyderix.cyderix.data.email.ProfileField.Smoking);
        assertEquals(1, server.calls("profile/basics/set").size());
    }

    private FunnelActivity openHeightPage() throws Exception {
        server.answer("profile/me/get_v42", InterestFragmentTest.PROFILE_ME);
        FunnelActivity funnel = openFunnel(step("1", "required_basics",
                "{\"basics_question_list\":{\"list_item\":[{\"basics_question\":{\"question_id\":\"height\"}}]}}"));
        assertEquals(HeightFragment.class, page(funnel).getClass());
        return funnel;
    }

    /** The height page's arrows, real taps on them, step through the heights; the one shown is the one sent. */
    @Test
    public void theHeightPickedWithTheArrowsIsSent() throws Exception {
        server.answer("profile/basics/set", OK);
        FunnelActivity funnel = openHeightPage();
        assertNotNull(((ImageView) funnel.findViewById(R.id.imageViewUpArrow)).getDrawable());
        assertNotNull(((ImageView) funnel.findViewById(R.id.imageViewDownArrow)).getDrawable());
        FunnelLoginTest.assertWorded(page(funnel).getView(), R.id.progressButtonSave);
        // laid out, the header, the height, its arrows and Save stand apart (the scale list took the page's height, the header lay under it)
        OneInboxActionsTest.layOut(funnel.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(funnel.findViewById(R.id.textViewHeader), funnel.findViewById(R.id.textViewHeightValue), funnel.findViewById(R.id.imageViewUpArrow), funnel.findViewById(R.id.imageViewDownArrow), funnel.findViewById(R.id.progressButtonSave));
        // the arrows have a finger's height, the scale still shown above them (their art has no size of its own: each was 1 px high)
        View up = funnel.findViewById(R.id.imageViewUpArrow);
        View down = funnel.findViewById(R.id.imageViewDownArrow);
        int finger = Math.round(48 * funnel.getResources().getDisplayMetrics().density);
        assertTrue(up.getHeight() + " and " + down.getHeight() + " px", up.getHeight() >= finger && down.getHeight() >= finger);
        assertTrue(funnel.findViewById(R.id.list).getHeight() > 0);

        Sessions.tap(up);
        Sessions.tap(up);
        Sessions.tap(down);
        assertEquals(com.cyderix.cyderix.data.objects.java.HeightHelper.localizedValues().get(1),
                ((TextView) funnel.findViewById(R.id.textViewHeightValue)).getText().toString());
        funnel.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/basics/set");

        assertEquals(String.valueOf(com.cyderix.cyderix.data.objects.java.HeightHelper.getCentimeterValues().get(1)),
                server.calls("profile/basics/set").get(0).params.get("height"));
    }

    /**
     * The height step, which the member may not skip, offers no Skip (the written page showed one, which HeightFragment, laying
     * out its own footer, never listens to: a tap on it did nothing).
     */
    @Test
    public void theHeightPageOffersNoSkipItCannotDo() throws Exception {
        FunnelActivity funnel = openHeightPage();

        assertFalse(funnel.findViewById(R.id.textViewSkip).isShown());
    }

    /** A refused height shows the server's message and the page can be saved again (it stayed locked). */
    @Test
    public void aRefusedHeightShowsTheServersMessageAndCanBeSavedAgain() throws Exception {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"invalid\",\"cdata\":\"Height not saved\"}}");
        FunnelActivity funnel = openHeightPage();

        funnel.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/basics/set");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Height not saved"));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(funnel.findViewById(R.id.progressButtonSave).isEnabled());
        assertFalse(completed("required_basics"));

        funnel.findViewById(R.id.progressButtonSave).performClick();
        RpcServer.await(() -> server.calls("profile/basics/set").size() == 2);
    }

    /**
     * A height saved as the page is turned moves the funnel on (the step pages listened to their manager only from their own
     * save, so the turned page never heard the answer and stayed).
     */
    @Test
    public void aHeightSavedAsThePageIsTurnedMovesTheFunnelOn() throws Exception {
        server.answer("profile/basics/set", OK).hold("profile/basics/set");
        openHeightPage().findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/basics/set");

        controller.recreate();
        server.release();
        RpcServer.await(() -> completed("required_basics"));
    }

    private static final String GDPR_CONSENT = "{\"legal_compliance\":{\"cdata\":\"We keep your data\"},\"check_box_list\":{\"list_item\":["
            + "{\"check_box\":{\"is_required\":true,\"text\":{\"cdata\":\"Terms\"},\"error_text\":{\"cdata\":\"Needed\"}}},"
            + "{\"check_box\":{\"is_required\":false,\"text\":{\"cdata\":\"Offers\"},\"error_text\":{\"cdata\":\"\"}}}]}}";

    /** Ticks the consent page's required box and leaves the optional one; returns the page's form. */
    private ViewGroup tickRequiredConsent(FunnelActivity funnel) {
        ViewGroup consent = (ViewGroup) ((ViewGroup) page(funnel).getView().findViewById(R.id.frameLayoutChildContainer)).getChildAt(0);
        for (int i = 0; i < consent.getChildCount(); i++) {
            if (consent.getChildAt(i) instanceof CompoundButton && "Terms".equals(((CompoundButton) consent.getChildAt(i)).getText().toString())) {
                ((CompoundButton) consent.getChildAt(i)).setChecked(true);
            }
        }
        return consent;
    }

    @Test
    public void acceptedSocialTermsAndGdprConsentAreSentAndEachStepCompleted() throws Exception {
        // one answer for the terms (an RPC) and the consent (Retrofit calls, which read "response")
        server.answer("account/terms/set", "{\"timestamp\":1700000000,\"data\":{},\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        CyderixPreferences.getInstance().setLastLoginMethod(AccountType.Facebook);
        FunnelActivity funnel = openFunnel(step("1", "social_network_tos", "{}"),
                step("2", "gdpr", GDPR_CONSENT));
        assertEquals(SocialTermsFragment.class, page(funnel).getClass());
        FunnelLoginTest.assertWorded(page(funnel).getView(), R.id.progressButtonContinue);

        funnel.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("account/terms/set");
        assertEquals("terms_and_privacy", server.calls("account/terms/set").get(0).params.get("terms_type"));
        RpcServer.await(() -> completed("social_network_tos") && page(funnel) instanceof GdprComplianceFragment);

        // the consent page: the required box ticked, the optional one left, then submitted
        ViewGroup consent = tickRequiredConsent(funnel);
        // Submit is worded and lies below the consent boxes (all lay on top of each other, Submit over the boxes)
        assertEquals(funnel.getString(R.string.Submit), ((TextView) consent.getChildAt(7)).getText().toString());
        assertTrue(consent.getChildAt(7).getTop() >= consent.getChildAt(5).getBottom() && consent.getChildAt(5).getTop() >= consent.getChildAt(3).getBottom());
        // laid out, Submit's coloured bar lies behind Submit alone (it took the page's height under the links and pushed the
        // boxes and Submit off the screen)
        OneInboxActionsTest.layOut(funnel.getWindow().getDecorView());
        assertEquals(MaterialCarouselPlayFragmentTest.onScreen(consent.getChildAt(7)), MaterialCarouselPlayFragmentTest.onScreen(consent.getChildAt(2)));
        consent.getChildAt(7).performClick();
        RpcServer.await(() -> server.calls("account/terms/set").size() == 3);
        RpcServer.Call terms = server.calls("account/terms/set").get(1);
        RpcServer.Call marketing = server.calls("account/terms/set").get(2);
        assertEquals("gdpr_terms", terms.params.get("terms_type"));
        assertEquals("1", terms.params.get("accept"));
        assertEquals("gdpr_marketing_terms", marketing.params.get("terms_type"));
        assertEquals("0", marketing.params.get("accept"));
        RpcServer.await(() -> completed("gdpr"));
    }

    /** A consent the server refuses keeps the page (GdprConsentViewModel), with Submit enabled again and the step not completed. */
    @Test
    public void aRefusedConsentKeepsThePageWithSubmitEnabledAgain() throws Exception {
        server.answerWhole("account/terms/set", 500, "{}");
        FunnelActivity funnel = openFunnel(step("1", "gdpr", GDPR_CONSENT));
        assertEquals(GdprComplianceFragment.class, page(funnel).getClass());

        ViewGroup consent = tickRequiredConsent(funnel);
        // Submit's state, which colours its bar (gray while a consent is being sent)
        ObservableBoolean submitEnabled = ((GdprComplianceBinding) DataBindingUtil.getBinding(consent)).getViewModel().getSubmitEnabled();
        consent.getChildAt(7).performClick();
        assertFalse(submitEnabled.get());
        server.awaitCall("account/terms/set");
        RpcServer.await(submitEnabled::get);
        assertTrue(page(funnel) instanceof GdprComplianceFragment);
        assertFalse(completed("gdpr"));
    }

    /** Submit with the required box left unticked sends no consent and shows the box's error (the refusal was sent and the step completed). */
    @Test
    public void aConsentWithItsRequiredBoxUntickedIsNotSentAndShowsItsError() throws Exception {
        FunnelActivity funnel = openFunnel(step("1", "gdpr", GDPR_CONSENT));
        ViewGroup consent = (ViewGroup) ((ViewGroup) page(funnel).getView().findViewById(R.id.frameLayoutChildContainer)).getChildAt(0);
        consent.getChildAt(7).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(java.util.stream.IntStream.range(0, consent.getChildCount()).mapToObj(consent::getChildAt)
                .anyMatch(v -> v instanceof TextView && "Needed".equals(((TextView) v).getText().toString()) && v.isShown()));
        assertTrue(server.calls("account/terms/set").isEmpty());
    }

    /** Where the imprint shows (DE), a step page lays out with its Imprint link, which opens the imprint (the link's frame placement crashed the page's column). */
    @Test
    public void whereTheImprintShowsAStepPageOpensItFromItsLink() throws Exception {
        server.answer("config/get", Sessions.CONFIG.replace("\"data\":{", "\"data\":{\"show_impressum\":\"DE\","));
        FunnelActivity funnel = openFunnel(step("1", "gdpr", GDPR_CONSENT));
        // the consent page's links say what they do: the first (shown here) opens the terms, the others open the imprint
        // (the others were worded Privacy policy)
        ViewGroup consent = (ViewGroup) ((ViewGroup) page(funnel).getView().findViewById(R.id.frameLayoutChildContainer)).getChildAt(0);
        assertEquals(Arrays.asList("Terms of service", "Imprint", "Imprint"), Arrays.asList(((TextView) consent.getChildAt(0)).getText().toString(),
                ((TextView) consent.getChildAt(1)).getText().toString(), ((TextView) consent.getChildAt(6)).getText().toString()));

        funnel.findViewById(R.id.textViewImprint).performClick();
        assertTrue(shadowOf(funnel).getNextStartedActivity().getDataString().endsWith("/imprint"));
    }

    /** The consent page's Terms of service link opens the terms (it opened the logout confirmation). */
    @Test
    public void theConsentPagesTermsLinkOpensTheTerms() throws Exception {
        server.answer("config/get", Sessions.CONFIG.replace("\"data\":{", "\"data\":{\"show_impressum\":\"DE\","));
        FunnelActivity funnel = openFunnel(step("1", "gdpr", GDPR_CONSENT));
        shadowOf(funnel).clearNextStartedActivities(); // the login's start of the funnel
        funnel.findViewById(R.id.gdprRow1).performClick();
        Intent terms = shadowOf(funnel).getNextStartedActivity();
        assertNotNull(terms);
        assertTrue(terms.getStringExtra(WebViewActivity.EXTRA_URL).contains("/tos?"));
    }

    /** A new member has only the default photo, so the server's photo step stays in the funnel. */
    @Test
    public void thePhotoStepMovesOnOnceAPickedPhotoStartsUploading() throws Exception {
        server.answer("config/get", PhotoUploadFragmentTest.CONFIG)
                .answer("profile/me/get_v42", "{\"timestamp\":1700000000,\"data\":{\"user\":{\"guid\":\"" + Sessions.USER_GUID + "\","
                        + "\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"age\":30,\"sex\":\"f\",\"interested_in\":\"m\","
                        + "\"photos\":{\"count\":0,\"photo_set\":{\"public_id\":\"default_f\",\"is_default\":true}}}},\"user_pending\":{}}}")
                .answer("gallery/photo/upload", PhotoUploadFragmentTest.UPLOADED);
        shadowOf(CyderixApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FunnelActivity funnel = openFunnel(step("1", "upload_photo", "{}"), step("2", "welcome_after_reactivation", "{}"));
        assertEquals(PhotoUploadFragment.class, page(funnel).getClass());

        PhotoUploadFragmentTest.binding(page(funnel)).primaryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(funnel).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File file = new File(CyderixApplication.getInstance().getFilesDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(funnel).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        server.awaitCall("gallery/photo/upload");
        RpcServer.await(() -> completed("upload_photo") && page(funnel) instanceof WelcomeBackFragment);
    }

    @Test
    public void theWelcomeBackAfterAnUnpauseIsTheLastStepAndOpensTheMainScreen() throws Exception {
        server.answer("funnel/step/shown/set", OK);
        FunnelActivity funnel = openFunnel(step("1", "welcome_after_unpause", "{}"));
        assertEquals(WelcomeBackFragment.class, page(funnel).getClass());
        // the written welcome held its name, "Account paused welcome back"
        assertEquals("Welcome back! Your account is no longer paused.",
                ((TextView) funnel.findViewById(R.id.textViewDescription)).getText().toString());
        FunnelLoginTest.assertWorded(page(funnel).getView(), R.id.progressButtonContinue);

        funnel.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("funnel/step/shown/set");
        assertEquals("welcome_after_unpause", server.calls("funnel/step/shown/set").get(0).params.get("step_id"));
        RpcServer.await(() -> completed("welcome_after_unpause") && shadowOf(funnel).peekNextStartedActivity() != null);
        assertEquals(MainActivityV2.class.getName(), shadowOf(funnel).getNextStartedActivity().getComponent().getClassName());
    }
}
