package com.cyderix.cyderix.ui.fragments.smartpick.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.smartpick.SmartPickQuestionFragment;
import com.cyderix.cyderix.ui.fragments.smartpick2.SmartPickItIsAMatchFragment;
import com.cyderix.cyderix.ui.fragments.smartpick2.SmartPickProfileFragment;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * SmartPick: saying yes to a pick (smartpick/choose with choice=1) and what follows: the
 * "it's a match" overlay for a pick that already likes the user, the pick's profile with its own
 * yes, the question asked after the last pick once one was passed (zsms/question/answer), and the
 * subscription paywall that a yes of an unsubscribed user opens instead, unless the pick allows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPickAcceptTest {

    private static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    private static String pick(String guid, String generation) {
        return "{\"smartpick\":{\"guid\":\"" + guid + "\",\"match_status\":\"none\",\"match_generation_state\":\"" + generation
                + "\",\"expire_time\":4000000000}}";
    }

    private static String picks(String... items) {
        StringBuilder users = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            users.append(i > 0 ? "," : "").append(SmartPickV2FragmentTest.user("u" + (i + 2), "Bea", 31 + i));
        }
        return "{\"timestamp\":1700000000,\"data\":{\"smartpick_list\":{\"list_item\":[" + String.join(",", items) + "]}},"
                + "\"opt\":{\"personals_user_set\":{\"personals_user\":[" + users + "]}}}";
    }

    private static String ping(boolean subscriber) {
        return Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":" + subscriber);
    }

    private final RpcServer server = new RpcServer();

    private void start(boolean subscriber, String picks) throws Exception {
        server.answer("profile/me/get_v42", "{\"timestamp\":1700000000,\"data\":{\"user\":"
                        + SmartPickV2FragmentTest.user(Sessions.USER_GUID, "Ann", 30) + ",\"user_pending\":{}}}")
                .answer("ping/get_v41", ping(subscriber))
                .answer("smartpick/matches/get", picks)
                .answer("smartpick/choose", OK)
                .answer("smartpick/mark/seen", OK)
                .answer("zsms/question/get", "{\"timestamp\":1700000000,\"zsms_question\":{\"data\":{\"question\":{\"id\":7,"
                        + "\"text\":{\"cdata\":\"Do you like dogs?\"},\"answer_list\":{\"list_item\":[{\"sort_key\":\"1\","
                        + "\"answer\":{\"id\":71,\"text\":{\"cdata\":\"Yes\"},\"sub_answer_list\":{\"list_item\":[]}}},{\"sort_key\":\"2\","
                        + "\"answer\":{\"id\":72,\"text\":{\"cdata\":\"Only some\"},\"sub_answer_list\":{\"list_item\":["
                        + "{\"sort_key\":\"1\",\"sub_answer\":{\"id\":721,\"text\":{\"cdata\":\"Small ones\"}}},"
                        + "{\"sort_key\":\"2\",\"sub_answer\":{\"id\":722,\"text\":{\"cdata\":\"Big ones\"}}},"
                        + "{\"sort_key\":\"3\",\"sub_answer\":{\"id\":723,\"text\":{\"cdata\":\"Any size\"}}}]}}}]}}}}}")
                .start();
        Sessions.logIn(server);
    }

    /** The SmartPick screen a test opened, destroyed after it (its pop-overs listen to the bus, which later tests share). */
    private ActivityController<SimpleFullscreenFragmentActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private FragmentActivity openSmartPick() {
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher,
                NavigationSection.SmartPick.getActionClass().asSubclass(BaseFragment.class));
        FragmentActivity activity = (controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup()).get();
        ListView cards = activity.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.imageButtonLike) != null);
        return activity;
    }

    private static View card(FragmentActivity activity, int position) {
        ListView cards = activity.findViewById(R.id.listView);
        return cards.getChildAt(position - cards.getFirstVisiblePosition());
    }

    /** The first fragment of that class shown anywhere under the activity (child fragments too). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private Map<String, String> awaitChoice(int index) {
        RpcServer.await(() -> server.calls("smartpick/choose").size() > index);
        server.awaitCall("smartpick/choose");
        return server.calls("smartpick/choose").get(index).params;
    }

    @Test
    public void sayingYesToAPickThatLikesYouShowsTheMatch() throws Exception {
        start(true, picks(pick("u2", "pending")));
        FragmentActivity activity = openSmartPick();

        card(activity, 0).findViewById(R.id.imageButtonLike).performClick();
        Map<String, String> choice = awaitChoice(0);
        assertEquals("u2", choice.get("guid"));
        assertEquals("1", choice.get("choice"));

        SmartPickItIsAMatchFragment match = find(activity.getSupportFragmentManager(), SmartPickItIsAMatchFragment.class);
        assertNotNull(match);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayoutCompleteOverlay).getVisibility());
        assertTrue(((TextView) match.getView().findViewById(R.id.textViewItsAMatch)).getText().length() > 0);
        // the match stands over the empty state the last answer brings, and hides it (it lay under it, see-through)
        android.view.ViewGroup screen = (android.view.ViewGroup) activity.findViewById(R.id.frameLayoutCompleteOverlay).getParent();
        assertTrue(screen.indexOfChild(activity.findViewById(R.id.frameLayoutCompleteOverlay)) > screen.indexOfChild(activity.findViewById(R.id.smartPickEmptyView))
                && match.getView().getBackground() != null);
        // Message and View more SmartPicks are worded, and both photos show (the written layout's bare views held no
        // word and the first took all the height, leaving the rest none)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View message = match.getView().findViewById(R.id.buttonSendMessage);
        View more = match.getView().findViewById(R.id.textViewViewMoreSmartPicks);
        assertEquals(activity.getString(R.string.Message), ((TextView) message).getText().toString());
        assertEquals(activity.getString(R.string.View_More_SmartPicks), ((TextView) more).getText().toString());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(message, more,
                match.getView().findViewById(R.id.userImageViewOther), match.getView().findViewById(R.id.userImageViewCurrent));

        // "view more SmartPicks" closes the overlay
        match.getView().findViewById(R.id.textViewViewMoreSmartPicks).performClick();
        RpcServer.await(() -> find(activity.getSupportFragmentManager(), SmartPickItIsAMatchFragment.class) == null);
    }

    /** With the largest text size the pick's profile keeps its pass and yes beside the countdown (the countdown took the bar's whole width). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h731dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void withTheLargestTextThePicksProfileKeepsItsPassAndYes() throws Exception {
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        server.answer("profile/detailed/get_v42", "{\"timestamp\":1700000000,\"data\":{\"user\":"
                        + SmartPickV2FragmentTest.user("u2", "Bea", 31) + ",\"user_relationship\":{\"with_guid\":\"u2\"}}}")
                .answer("gallery/get", "{\"timestamp\":1700000000,\"gallery\":{\"guid\":\"u2\",\"photo_set\":[]}}");
        start(true, picks(pick("u2", "new"), pick("u3", "new")));
        FragmentActivity activity = openSmartPick();
        card(activity, 0).findViewById(R.id.textViewViewProfile).performClick();
        server.awaitCall("profile/detailed/get_v42");
        SmartPickProfileFragment profile = find(activity.getSupportFragmentManager(), SmartPickProfileFragment.class);
        RpcServer.await(() -> profile.getView().findViewById(R.id.layoutSmartPick).getVisibility() == View.VISIBLE);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(
                profile.getView().findViewById(R.id.buttonDecline), profile.getView().findViewById(R.id.buttonAccept));
    }

    /** The match's Send Message closes it and opens the chat with that pick. */
    @Test
    public void theMatchsSendMessageOpensTheChatWithThePick() throws Exception {
        start(true, picks(pick("u2", "pending")));
        FragmentActivity activity = openSmartPick();
        card(activity, 0).findViewById(R.id.imageButtonLike).performClick();
        awaitChoice(0);
        SmartPickItIsAMatchFragment match = find(activity.getSupportFragmentManager(), SmartPickItIsAMatchFragment.class);

        match.getView().findViewById(R.id.buttonSendMessage).performClick();
        RpcServer.await(() -> find(activity.getSupportFragmentManager(), SmartPickItIsAMatchFragment.class) == null);
        Intent chat = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        while (chat != null && !com.cyderix.cyderix.ui.activities.ChatActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the chat was not opened", chat);
        assertEquals("u2", chat.getStringExtra(com.cyderix.cyderix.ui.activities.ChatActivity.EXTRA_USER_GUID_KEY));
    }

    /** While the pick's profile is still loading, the countdown's ticks leave its pass and yes hidden. */
    @Test
    public void whileThePicksProfileLoadsItsPassAndYesStayHidden() throws Exception {
        server.hold("profile/detailed/get_v42");
        start(true, picks(pick("u2", "new"), pick("u3", "new")));
        FragmentActivity activity = openSmartPick();
        card(activity, 0).findViewById(R.id.textViewViewProfile).performClick();
        server.awaitCall("profile/detailed/get_v42");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        SmartPickProfileFragment profile = find(activity.getSupportFragmentManager(), SmartPickProfileFragment.class);
        assertEquals(View.GONE, profile.getView().findViewById(R.id.linearLayoutResponse).getVisibility());
        server.release();
    }

    @Test
    public void thePicksProfileIsShownAndAnsweredFromIt() throws Exception {
        server.answer("profile/detailed/get_v42", "{\"timestamp\":1700000000,\"data\":{\"user\":"
                        + SmartPickV2FragmentTest.user("u2", "Bea", 31) + ",\"user_relationship\":{\"with_guid\":\"u2\"}}}")
                .answer("gallery/get", "{\"timestamp\":1700000000,\"gallery\":{\"guid\":\"u2\",\"photo_set\":[]}}")
                .answer("affinity/scores/get", "{\"timestamp\":1700000000,\"affinity_score\":{\"target_guid\":\"u2\"}}");
        start(true, picks(pick("u2", "new"), pick("u3", "new")));
        FragmentActivity activity = openSmartPick();

        card(activity, 0).findViewById(R.id.textViewViewProfile).performClick();
        server.awaitCall("profile/detailed/get_v42");
        assertEquals("u2", server.calls("profile/detailed/get_v42").get(0).params.get("guid"));
        SmartPickProfileFragment profile = find(activity.getSupportFragmentManager(), SmartPickProfileFragment.class);
        assertNotNull(profile);
        RpcServer.await(() -> profile.getView().findViewById(R.id.layoutSmartPick).getVisibility() == View.VISIBLE
                && profile.getView().findViewById(R.id.linearLayoutUserInfo).getVisibility() == View.VISIBLE);

        // its pass and yes show their art side by side in the response bar, and a member without interests is
        // offered to add them (the written layout held these wordless and without art on one spot, outside their rows)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.widget.ImageButton decline = profile.getView().findViewById(R.id.buttonDecline);
        android.widget.ImageButton accept = profile.getView().findViewById(R.id.buttonAccept);
        assertNotNull(decline.getDrawable());
        assertNotNull(accept.getDrawable());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(decline, accept);
        // the photo, the age with its divider and the interests prompt stand one under the other in the scrolling
        // content (the written layout held them on one spot under dividers as large as the screen)
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(profile.getView().findViewById(R.id.userImageViewOther),
                profile.getView().findViewById(R.id.textViewAge), profile.getView().findViewById(R.id.view_age_divider),
                profile.getView().findViewById(R.id.textViewNoInterestsTitle));
        // its countdown is red, as on the pick's card (the profile looked for span markers the string does not hold)
        CharSequence countdown = ((TextView) profile.getView().findViewById(R.id.textViewResponseExpiration)).getText();
        assertTrue(countdown.toString(), countdown.toString().startsWith("Respond before time runs out: "));
        android.text.style.ForegroundColorSpan[] red = ((android.text.Spanned) countdown).getSpans(0, countdown.length(), android.text.style.ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(android.graphics.Color.RED, red[0].getForegroundColor());
        TextView addInterests = profile.getView().findViewById(R.id.buttonAddInterests);
        assertTrue(addInterests.isShown());
        assertEquals(activity.getString(R.string.Add_Your_Interests), addInterests.getText().toString());
        profile.getView().findViewById(R.id.buttonAccept).performClick();
        Map<String, String> choice = awaitChoice(0);
        assertEquals("u2", choice.get("guid"));
        assertEquals("1", choice.get("choice"));
        RpcServer.await(() -> find(activity.getSupportFragmentManager(), SmartPickProfileFragment.class) == null);
    }

    /**
     * A pick's four basics show in a left and a right column, each row under the one before: the written card and its
     * columns were horizontal, so the left column took the card's whole width (her right column had none) and its rows
     * stood side by side.
     */
    @Test
    public void aPicksBasicsShowInTwoColumnsOneRowUnderAnother() throws Exception {
        server.answer("profile/detailed/get_v42", "{\"timestamp\":1700000000,\"data\":{\"user\":"
                        + SmartPickV2FragmentTest.user("u2", "Bea", 31).replace("\"age\":31,", "\"age\":31,\"body_type\":{\"value\":2},"
                        + "\"education\":{\"value\":4},\"smoking\":{\"value\":1},\"ethnicity\":{\"value\":7},")
                        + ",\"user_relationship\":{\"with_guid\":\"u2\"}}}")
                .answer("gallery/get", "{\"timestamp\":1700000000,\"gallery\":{\"guid\":\"u2\",\"photo_set\":[]}}");
        start(true, picks(pick("u2", "new")));
        FragmentActivity activity = openSmartPick();
        card(activity, 0).findViewById(R.id.textViewViewProfile).performClick();
        server.awaitCall("profile/detailed/get_v42");
        SmartPickProfileFragment profile = find(activity.getSupportFragmentManager(), SmartPickProfileFragment.class);
        android.view.ViewGroup left = profile.getView().findViewById(R.id.layoutBasicsPart1);
        android.view.ViewGroup right = profile.getView().findViewById(R.id.layoutBasicsPart2);
        RpcServer.await(() -> left.getChildCount() == 2 && right.getChildCount() == 2 && left.getChildAt(1).getHeight() > 0);

        assertTrue(right.getWidth() > 0 && right.getLeft() >= left.getRight() && right.getTop() == left.getTop());
        for (android.view.ViewGroup column : new android.view.ViewGroup[] {left, right}) {
            assertTrue(column.getChildAt(1).getTop() >= column.getChildAt(0).getBottom());
        }
    }

    /** Answers the pick's profile, gallery and interest scores for her, with one interest in common. */
    private void answerDetails(String guid, int age, String interest) {
        server.answer("profile/detailed/get_v42", "{\"timestamp\":1700000000,\"data\":{\"user\":"
                        + SmartPickV2FragmentTest.user(guid, "Bea", age) + ",\"user_relationship\":{\"with_guid\":\"" + guid + "\"}}}")
                .answer("gallery/get", "{\"timestamp\":1700000000,\"gallery\":{\"guid\":\"" + guid + "\",\"photo_set\":[]}}")
                .answer("affinity/scores/get", "{\"timestamp\":1700000000,\"affinity_score\":{\"target_guid\":\"" + guid
                        + "\",\"auth_has_affinities\":true,\"target_has_affinities\":true,\"category\":[{\"category_name\":\"" + interest
                        + "\",\"score\":1,\"subcategory\":[{\"subcategory_name\":\"" + interest + "\"}]}]}}");
    }

    /**
     * A pick with an interest in common: her profile shows its yes and pass, and drawn again on coming back from the
     * background it stays. The written interest row (common_interest_view) held copies of the profile's views, found
     * before the profile's own once the row was in: the countdown showed the row's response bar, and the next draw
     * crashed on the row's extended profile.
     */
    @Test
    public void aPicksProfileWithAnInterestInCommonShowsItsAnswersAndDrawsAgain() throws Exception {
        answerDetails("u2", 31, "music");
        start(true, picks(pick("u2", "new")));
        FragmentActivity activity = openSmartPick();
        card(activity, 0).findViewById(R.id.textViewViewProfile).performClick();
        server.awaitCall("gallery/get");
        SmartPickProfileFragment profile = find(activity.getSupportFragmentManager(), SmartPickProfileFragment.class);
        assertEquals(1, ((android.view.ViewGroup) profile.getView().findViewById(R.id.linearLayoutCommonInterests)).getChildCount());
        // the row's heading says what the two have in common (it read its name, "Both like music")
        assertEquals("You both like this music", ((android.widget.TextView) ((android.view.ViewGroup) profile.getView()
                .findViewById(R.id.linearLayoutCommonInterests)).getChildAt(0).findViewById(R.id.textViewTitle)).getText().toString());
        assertTrue(profile.getView().findViewById(R.id.buttonAccept).isShown());

        controller.pause().resume();
        RpcServer.await(() -> server.calls("gallery/get").size() == 2);
        server.awaitCall("gallery/get");
        assertTrue(profile.getView().findViewById(R.id.buttonAccept).isShown());
        assertEquals(1, ((android.view.ViewGroup) profile.getView().findViewById(R.id.linearLayoutCommonInterests)).getChildCount());
    }

    /**
     * Two musics in common show in the pick's interest row under its heading and icon, one under the other: the
     * written row laid heading, icon and list on one spot, and its list stood in a row where the first music took
     * all the width (the second had none).
     */
    @Test
    public void twoInterestsInCommonShowUnderTheRowsHeadingOneUnderTheOther() throws Exception {
        answerDetails("u2", 31, "music");
        server.answer("affinity/scores/get", "{\"timestamp\":1700000000,\"affinity_score\":{\"target_guid\":\"u2\","
                + "\"auth_has_affinities\":true,\"target_has_affinities\":true,\"category\":[{\"category_name\":\"music\",\"score\":1,"
                + "\"subcategory\":[{\"subcategory_name\":\"Jazz\"},{\"subcategory_name\":\"Blues\"}]}]}}");
        start(true, picks(pick("u2", "new")));
        FragmentActivity activity = openSmartPick();
        card(activity, 0).findViewById(R.id.textViewViewProfile).performClick();
        server.awaitCall("gallery/get");
        android.view.ViewGroup rows = find(activity.getSupportFragmentManager(), SmartPickProfileFragment.class).getView()
                .findViewById(R.id.linearLayoutCommonInterests);
        RpcServer.await(() -> rows.getChildCount() == 1 && rows.getChildAt(0).getHeight() > 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        View row = rows.getChildAt(0);
        android.view.ViewGroup list = row.findViewById(R.id.linearLayoutSubcategories);
        assertEquals(2, list.getChildCount());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(
                row.findViewById(R.id.textViewTitle), row.findViewById(R.id.imageViewIcon), list);
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(list.getChildAt(0), list.getChildAt(1));
    }

    /** A sport in common shows on the sports background (it showed the games one). */
    @Test
    public void aSportInCommonShowsOnTheSportsBackground() throws Exception {
        answerDetails("u2", 31, "sport");
        start(true, picks(pick("u2", "new")));
        FragmentActivity activity = openSmartPick();
        card(activity, 0).findViewById(R.id.textViewViewProfile).performClick();
        server.awaitCall("gallery/get");
        View row = ((android.view.ViewGroup) find(activity.getSupportFragmentManager(), SmartPickProfileFragment.class).getView()
                .findViewById(R.id.linearLayoutCommonInterests)).getChildAt(0);
        assertEquals(R.drawable.interest_background_sports, org.robolectric.Shadows.shadowOf(
                row.findViewById(R.id.linearLayoutSubcategories).getBackground()).getCreatedFromResId());
    }

    /**
     * Picks fetched again while a pick's page is open (the phone turned) leave out the one passed before her: her
     * yes from the page goes out, and the pick after her is still offered (the page answered for the place she was
     * opened at, now the next pick's, taken for the last: the picks were emptied and "no more SmartPicks" shown).
     */
    @Test
    public void aYesFromAPicksPageAfterThePicksMovedAnswersHerPlace() throws Exception {
        answerDetails("u3", 32, "music");
        start(true, picks(pick("u2", "new"), pick("u3", "new"), pick("u4", "new")));
        FragmentActivity activity = openSmartPick();
        card(activity, 0).findViewById(R.id.imageButtonDislike).performClick();
        awaitChoice(0);
        server.answer("smartpick/matches/get", picks(pick("u2", "new").replace("\"none\"", "\"rejected\""), pick("u3", "new"), pick("u4", "new")));
        card(activity, 1).findViewById(R.id.textViewViewProfile).performClick();
        server.awaitCall("gallery/get");

        controller.recreate();
        FragmentActivity turned = controller.get();
        RpcServer.await(() -> server.calls("smartpick/matches/get").size() == 2);
        server.awaitCall("gallery/get");
        find(turned.getSupportFragmentManager(), SmartPickProfileFragment.class).getView().findViewById(R.id.buttonAccept).performClick();
        Map<String, String> choice = awaitChoice(1);
        assertEquals("u3", choice.get("guid"));
        assertEquals("1", choice.get("choice"));
        assertEquals(2, com.cyderix.cyderix.CyderixApplication.getInstance().getUserSession().getSmartPickV2Manager().getPicksStore().size());
        assertFalse(turned.findViewById(R.id.smartPickEmptyView).isShown());
    }

    /**
     * A yes from a pick's page after the picks, fetched again (an earlier answer was refused), hold her no more goes out
     * for her and leaves the screen up: the deck looked for her card at the place she was opened at and built one there
     * from the picks, which ended before it (the app crashed).
     */
    @Test
    public void aYesFromAPicksPageAfterThePicksLeftHerGoesOutWithoutACrash() throws Exception {
        answerDetails("u3", 32, "music");
        start(true, picks(pick("u2", "new"), pick("u3", "new")));
        FragmentActivity activity = openSmartPick();
        server.answer("smartpick/choose", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}")
                .hold("smartpick/choose");
        card(activity, 0).findViewById(R.id.imageButtonLike).performClick();
        RpcServer.await(() -> server.calls("smartpick/choose").size() == 1);
        server.stopHolding();
        server.answer("smartpick/choose", OK).answer("smartpick/matches/get", picks());
        card(activity, 1).findViewById(R.id.textViewViewProfile).performClick();
        server.awaitCall("gallery/get");
        SmartPickProfileFragment profile = find(activity.getSupportFragmentManager(), SmartPickProfileFragment.class);
        RpcServer.await(() -> profile.getView().findViewById(R.id.layoutSmartPick).getVisibility() == View.VISIBLE);

        server.release();
        RpcServer.await(() -> server.calls("smartpick/matches/get").size() == 2);
        server.awaitCall("smartpick/matches/get");
        profile.getView().findViewById(R.id.buttonAccept).performClick();
        Map<String, String> choice = awaitChoice(1);
        assertEquals("u3", choice.get("guid"));
        assertEquals("1", choice.get("choice"));
        assertTrue(activity.findViewById(R.id.smartPickEmptyView).isShown());
    }

    /** Passes on the first of two picks and likes the second: the question asked after the last answer is answered. */
    private FragmentActivity answerTheQuestionAfterTheLastPick(String answer) throws Exception {
        server.answer("zsms/question/answer", answer).answer("zsms/questions/get",
                "{\"timestamp\":1700000000,\"zsms_questions\":{\"data\":{\"question_list\":{\"list_item\":[]},\"user_answer_set\":{\"user_answer\":[]}}}}");
        start(true, picks(pick("u2", "new"), pick("u3", "new")));
        FragmentActivity activity = openSmartPick();
        server.awaitCall("zsms/question/get");

        card(activity, 0).findViewById(R.id.imageButtonDislike).performClick();
        assertEquals("0", awaitChoice(0).get("choice"));
        card(activity, 1).findViewById(R.id.imageButtonLike).performClick();
        Map<String, String> choice = awaitChoice(1);
        assertEquals("u3", choice.get("guid"));
        assertEquals("1", choice.get("choice"));

        RpcServer.await(() -> find(activity.getSupportFragmentManager(), SmartPickQuestionFragment.class) != null);
        View question = find(activity.getSupportFragmentManager(), SmartPickQuestionFragment.class).getView();
        // laid out, the pop-over shows the question under its close (a background view as high as the window pushed both
        // below the screen)
        View popover = OneInboxActionsTest.layOut(find(activity.getSupportFragmentManager(), SmartPickQuestionFragment.class).getParentFragment().getView());
        MaterialCarouselPlayFragmentTest.assertApart(popover.findViewById(R.id.imageViewClose), question);
        assertEquals("Do you like dogs?", ((TextView) question.findViewById(R.id.textViewQuestion)).getText().toString());
        // both answers show, one under the other, the second's three sub-answers in its columns, and Submit is worded
        // (the written answer row had no columns, so a question with sub-answers crashed, and the answers stood in a row)
        android.view.ViewGroup answers = question.findViewById(R.id.layoutAnswers);
        assertEquals(2, answers.getChildCount());
        answers.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        answers.layout(0, 0, 320, answers.getMeasuredHeight());
        assertEquals(320, answers.getChildAt(1).getWidth());
        assertTrue(answers.getChildAt(1).getTop() >= answers.getChildAt(0).getBottom());
        assertEquals("Small ones", ((TextView) ((android.view.ViewGroup) answers.getChildAt(1).findViewById(R.id.layoutAnswersColumn1)).getChildAt(0)).getText().toString());
        assertEquals("Any size", ((TextView) ((android.view.ViewGroup) answers.getChildAt(1).findViewById(R.id.layoutAnswersColumn2)).getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.Submit), ((TextView) question.findViewById(R.id.progressButtonSubmit)).getText().toString());
        question.findViewById(R.id.radioButton).performClick();
        question.findViewById(R.id.progressButtonSubmit).performClick();
        server.awaitCall("zsms/question/answer");
        return activity;
    }

    /** On a short screen the question's pop-over keeps its close above and scrolls the question down to Submit; the close shuts it. */
    @Test
    public void theQuestionsPopoverScrollsOnAShortScreenAndItsCloseShutsIt() throws Exception {
        start(true, picks(pick("u2", "new"), pick("u3", "new")));
        FragmentActivity activity = openSmartPick();
        server.awaitCall("zsms/question/get");
        card(activity, 0).findViewById(R.id.imageButtonDislike).performClick();
        awaitChoice(0);
        card(activity, 1).findViewById(R.id.imageButtonLike).performClick();
        awaitChoice(1);
        RpcServer.await(() -> find(activity.getSupportFragmentManager(), SmartPickQuestionFragment.class) != null);
        androidx.fragment.app.DialogFragment popover = (androidx.fragment.app.DialogFragment) find(activity.getSupportFragmentManager(),
                SmartPickQuestionFragment.class).getParentFragment();
        View root = popover.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 200);
        android.widget.ScrollView scroll = (android.widget.ScrollView) root.findViewById(R.id.fragmentContainer).getParent();
        assertTrue(scroll.getBottom() <= root.findViewById(R.id.layoutPopover).getHeight());
        assertTrue(scroll.getTop() >= root.findViewById(R.id.imageViewClose).getBottom());
        scroll.scrollTo(0, 1000);
        View submit = root.findViewById(R.id.progressButtonSubmit);
        assertTrue(scroll.getScrollY() > 0);
        assertEquals(scroll.getScrollY() + scroll.getHeight(), submit.getBottom() + ((View) submit.getParent()).getTop() + ((View) ((View) submit.getParent()).getParent()).getTop());

        root.findViewById(R.id.imageViewClose).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(popover.getDialog());
        assertNull(find(activity.getSupportFragmentManager(), SmartPickQuestionFragment.class));
    }

    @Test
    public void afterAPassTheLastAnswerAsksTheQuestion() throws Exception {
        answerTheQuestionAfterTheLastPick(OK);
        assertEquals("7", server.calls("zsms/question/answer").get(0).params.get("question_id"));
        assertEquals("71", server.calls("zsms/question/answer").get(0).params.get("answer"));
    }

    /** A refused answer shows the server's message and frees the question's submit button. */
    @Test
    public void aRefusedAnswerShowsTheServersMessageAndKeepsTheQuestion() throws Exception {
        FragmentActivity activity = answerTheQuestionAfterTheLastPick(
                "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        RpcServer.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Try again", String.valueOf(org.robolectric.Shadows.shadowOf(
                org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        SmartPickQuestionFragment question = find(activity.getSupportFragmentManager(), SmartPickQuestionFragment.class);
        assertNotNull(question);
        assertFalse(((com.cyderix.cyderix.ui.widgets.ProgressButton) question.getView().findViewById(R.id.progressButtonSubmit)).getShowProgressIndicator());
    }

    /** Answered again after a refusal, the answer goes out with every sub-answer ticked (only the first ticked in each column went out). */
    @Test
    public void everySubAnswerTickedGoesOutWithTheAnswer() throws Exception {
        FragmentActivity activity = answerTheQuestionAfterTheLastPick(
                "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        RpcServer.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        View question = find(activity.getSupportFragmentManager(), SmartPickQuestionFragment.class).getView();
        View someOnes = ((android.view.ViewGroup) question.findViewById(R.id.layoutAnswers)).getChildAt(1);
        someOnes.findViewById(R.id.radioButton).performClick();
        android.view.ViewGroup column = someOnes.findViewById(R.id.layoutAnswersColumn1);
        column.getChildAt(0).performClick();
        column.getChildAt(1).performClick();

        server.answer("zsms/question/answer", OK);
        question.findViewById(R.id.progressButtonSubmit).performClick();
        RpcServer.await(() -> server.calls("zsms/question/answer").size() == 2);
        assertEquals(java.util.Set.of("721", "722"), java.util.Set.of(server.calls("zsms/question/answer").get(1).params.get("extra_info").split(",")));
    }

    @Test
    public void aYesWithoutSubscriptionOpensThePaywallUnlessThePickAllowsIt() throws Exception {
        start(false, picks(pick("u2", "pending"), pick("u3", "new").replace("\"match_status\"", "\"can_respond_yes\":true,\"match_status\"")));
        FragmentActivity activity = openSmartPick();

        card(activity, 0).findViewById(R.id.imageButtonLike).performClick();
        RpcServer.await(() -> find(activity.getSupportFragmentManager(), SubscriptionPayWallFragment.class) != null);
        assertTrue(server.calls("smartpick/choose").isEmpty());
        assertNull(find(activity.getSupportFragmentManager(), SmartPickItIsAMatchFragment.class));
        assertTrue(card(activity, 0).findViewById(R.id.imageButtonLike).isEnabled());

        // a pick the server lets an unsubscribed user say yes to
        card(activity, 1).findViewById(R.id.imageButtonLike).performClick();
        Map<String, String> choice = awaitChoice(0);
        assertEquals("u3", choice.get("guid"));
        assertEquals("1", choice.get("choice"));
    }
}
