package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * SmartPick answers: the settings screen (smart_pick_settings_fragment, whose views
 * need the session) lists the SmartPick questions the server sends; a question answered in its
 * editor goes out as zsms/question/answer and the editor closes, a refused answer keeps it open.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPickSettingsFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("zsms/questions/get", "{\"timestamp\":1700000000,\"zsms_questions\":{\"data\":{"
                        + "\"question_list\":{\"list_item\":[{\"question\":{\"id\":1,\"text\":{\"cdata\":\"Do you like dogs?\"},"
                        + "\"answer_list\":{\"list_item\":[{\"sort_key\":\"1\",\"answer\":{\"id\":11,\"text\":{\"cdata\":\"Yes\"},"
                        + "\"sub_answer_list\":{\"list_item\":[]}}}]}}}]},"
                        + "\"user_answer_set\":{\"user_answer\":[]}}}}")
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static FragmentActivity openSettings(RpcServer server) {
        FragmentActivity activity = SettingsFragmentTest.host(SmartPickSettingsFragment.class);
        server.awaitCall("zsms/questions/get");
        ViewGroup list = activity.findViewById(R.id.listView);
        RpcServer.await(() -> list.getChildCount() > 0);
        return activity;
    }

    /** The SmartPick icon's tip, tapped for real, shows its title and three lines, the icon marked while it shows; Close unmarks it. */
    @Test
    public void theIconsTipShowsItsLinesAndCloseUnmarksTheIcon() {
        FragmentActivity activity = openSettings(server);
        View icon = activity.findViewById(R.id.imageViewSmartPick);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        Sessions.tap(icon);
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the written tip read its names ("SmartPick tooltip title", "SmartPick tooltip 1", ...)
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "How SmartPick works", "Answer the questions below about what matters to you.",
                "SmartPick uses your answers to pick members for you.", "Change an answer at any time to get better SmartPicks.")));
        assertTrue(icon.isSelected());

        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        RpcServer.await(() -> !icon.isSelected());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theQuestionsAreListed() {
        FragmentActivity activity = openSettings(server);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContent).getVisibility());
        View row = ((ViewGroup) activity.findViewById(R.id.listView)).getChildAt(0);
        assertEquals("Do you like dogs?", ((TextView) row.findViewById(R.id.textViewQuestion)).getText().toString());
        // not yet answered: the row asks for an answer and shows no edit mark (the written row's prompt had no word,
        // and its edit mark and answer showed for every question)
        TextView prompt = row.findViewById(R.id.textViewAnswerQuestion);
        assertTrue(prompt.isShown());
        assertEquals(activity.getString(R.string.answer_this_question), prompt.getText().toString());
        // the written header held its name, "SmartPick learns"
        assertEquals("SmartPick learns what you like from your answers and picks matches for you.",
                ((TextView) activity.findViewById(R.id.textViewSmartPick)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.imageViewEdit).getVisibility());
        // laid out, the question and its prompt stand apart in the list (a bare content view took the page's height)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(row.findViewById(R.id.textViewQuestion), prompt);
    }

    /** Opens the first question's editor, ticks its answer and saves. */
    private static View answerFirstQuestion(FragmentActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.listView)).getChildAt(0).performClick();
        View editor = activity.findViewById(R.id.scrollViewQuestion);
        assertEquals(View.VISIBLE, editor.getVisibility());
        editor.findViewById(R.id.checkBoxAnswer).performClick();
        assertTrue(editor.findViewById(R.id.buttonSave).isEnabled());
        editor.findViewById(R.id.buttonSave).performClick();
        return editor;
    }

    @Test
    public void anAnswerIsSentAndTheEditorCloses() {
        server.answer("zsms/question/answer", "{\"timestamp\":1700000000,\"data\":{}}");
        FragmentActivity activity = openSettings(server);

        View editor = answerFirstQuestion(activity);
        server.awaitCall("zsms/question/answer");
        Map<String, String> answer = server.calls("zsms/question/answer").get(0).params;
        assertEquals("1", answer.get("question_id"));
        assertEquals("11", answer.get("answer"));
        RpcServer.await(() -> editor.getVisibility() == View.GONE);
    }

    /**
     * An answer with details (sub-answers) shows them once ticked, in two columns side by side (the answer view
     * alternates them), and a ticked detail goes out as extra_info. The written answer view lay in a row, so the
     * details beside the full-width answer had no width; then its columns stood one under the other, each laying its
     * details in a row, so the first and third stood side by side above the second.
     */
    @Test
    public void aTickedAnswersDetailsShowAndTheChosenOneIsSent() {
        server.answer("zsms/question/answer", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("zsms/questions/get", "{\"timestamp\":1700000000,\"zsms_questions\":{\"data\":{"
                        + "\"question_list\":{\"list_item\":[{\"question\":{\"id\":1,\"text\":{\"cdata\":\"Do you like dogs?\"},"
                        + "\"answer_list\":{\"list_item\":[{\"sort_key\":\"1\",\"answer\":{\"id\":11,\"text\":{\"cdata\":\"Some\"},"
                        + "\"sub_answer_list\":{\"list_item\":[{\"sort_key\":\"1\",\"sub_answer\":{\"id\":111,\"text\":{\"cdata\":\"Small ones\"}}},"
                        + "{\"sort_key\":\"2\",\"sub_answer\":{\"id\":112,\"text\":{\"cdata\":\"Big ones\"}}},"
                        + "{\"sort_key\":\"3\",\"sub_answer\":{\"id\":113,\"text\":{\"cdata\":\"Any size\"}}}]}}}]}}}]},"
                        + "\"user_answer_set\":{\"user_answer\":[]}}}}");
        FragmentActivity activity = openSettings(server);
        ((ViewGroup) activity.findViewById(R.id.listView)).getChildAt(0).performClick();
        View editor = activity.findViewById(R.id.scrollViewQuestion);
        editor.findViewById(R.id.checkBoxAnswer).performClick();

        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View details = editor.findViewById(R.id.layoutExtraInfoContainer);
        assertTrue(details.isShown());
        assertTrue(details.getWidth() > 0);
        ViewGroup left = editor.findViewById(R.id.layoutColumn1), right = editor.findViewById(R.id.layoutColumn2);
        assertEquals(2, left.getChildCount());
        assertTrue(left.getChildAt(1).getTop() >= left.getChildAt(0).getBottom());
        assertTrue(right.getWidth() > 0 && right.getLeft() >= left.getRight() && right.getTop() == left.getTop());
        TextView big = (TextView) right.getChildAt(0);
        assertEquals("Big ones", big.getText().toString());
        big.performClick();
        editor.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("zsms/question/answer");
        Map<String, String> answer = server.calls("zsms/question/answer").get(0).params;
        assertEquals("11", answer.get("answer"));
        assertEquals("112", answer.get("extra_info"));
    }

    /** Refused questions show the alert and leave no spinner turning under the header (it turned for good). */
    @Test
    public void refusedQuestionsLeaveNoSpinner() {
        server.answer("zsms/questions/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"generic\",\"code\":1,\"cdata\":\"No\"}}");
        FragmentActivity activity = SettingsFragmentTest.host(SmartPickSettingsFragment.class);
        server.awaitCall("zsms/questions/get");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertFalse(activity.findViewById(R.id.layoutProgress).isShown());
    }

    @Test
    public void aRefusedAnswerKeepsTheEditorOpen() {
        server.answer("zsms/question/answer", "{\"timestamp\":1700000000,\"error\":{\"type\":\"generic\",\"code\":1,\"cdata\":\"Not saved\"}}");
        FragmentActivity activity = openSettings(server);

        View editor = answerFirstQuestion(activity);
        server.awaitCall("zsms/question/answer");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertTrue(editor.findViewById(R.id.buttonSave).isEnabled());
    }

    /**
     * An answer that comes after its editor was left for another question's leaves that editor be: a late save closed
     * it, and a late refusal gave its Save, with nothing picked, back to a tap that crashed.
     */
    @Test
    public void aLateAnswerLeavesTheEditorOfAnotherQuestionOpenedSince() {
        server.answer("zsms/questions/get", "{\"timestamp\":1700000000,\"zsms_questions\":{\"data\":{\"question_list\":{\"list_item\":["
                        + "{\"question\":{\"id\":1,\"text\":{\"cdata\":\"Do you like dogs?\"},\"answer_list\":{\"list_item\":[{\"sort_key\":\"1\","
                        + "\"answer\":{\"id\":11,\"text\":{\"cdata\":\"Yes\"},\"sub_answer_list\":{\"list_item\":[]}}}]}}},"
                        + "{\"question\":{\"id\":2,\"text\":{\"cdata\":\"Do you like cats?\"},\"answer_list\":{\"list_item\":[{\"sort_key\":\"1\","
                        + "\"answer\":{\"id\":21,\"text\":{\"cdata\":\"Sure\"},\"sub_answer_list\":{\"list_item\":[]}}}]}}}]},"
                        + "\"user_answer_set\":{\"user_answer\":[]}}}}")
                .answer("zsms/question/answer", "{\"timestamp\":1700000000,\"data\":{}}");
        FragmentActivity activity = openSettings(server);
        ViewGroup list = activity.findViewById(R.id.listView);
        View editor = activity.findViewById(R.id.scrollViewQuestion);
        for (boolean refused : new boolean[] {false, true}) {
            if (refused) {
                server.answer("zsms/question/answer", "{\"timestamp\":1700000000,\"error\":{\"type\":\"generic\",\"code\":1,\"cdata\":\"Not saved\"}}");
            }
            server.hold("zsms/question/answer");
            int sent = server.calls("zsms/question/answer").size();
            answerFirstQuestion(activity);
            RpcServer.await(() -> server.calls("zsms/question/answer").size() > sent);
            activity.onBackPressed();
            View cats = SettingsFragmentTest.rowWithText(list, "Do you like cats?");
            while (!cats.hasOnClickListeners()) {
                cats = (View) cats.getParent();
            }
            cats.performClick();
            server.release();
            server.awaitCall("zsms/question/answer");

            assertEquals(View.VISIBLE, editor.getVisibility());
            assertTrue(StoreActivitiesTest.texts(editor).contains("Do you like cats?"));
            assertTrue(!editor.findViewById(R.id.buttonSave).isEnabled());
        }
    }
}
