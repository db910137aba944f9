package com.cyderix.cyderix.ui.fragments.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.signup.DisplayNameFragment;
import com.cyderix.cyderix.ui.fragments.signup.LocationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

/** The own profile's name, birthday, location and story are edited from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditScreensTest {

    static final String SAVED = "{\"timestamp\":1700000000,\"data\":{}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", EditBasicInfoFragmentTest.PROFILE_ME)
                .answer("affinity/me/get", "{\"timestamp\":1700000000,\"affinity_list\":{\"user_guid\":\"" + Sessions.USER_GUID
                        + "\",\"affinity\":[{\"object\":{\"id\":\"i1\",\"category\":\"music\",\"display_name\":{\"cdata\":\"Jazz\"},"
                        + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}}]}}")
                .answer("gift/me/get", "{\"timestamp\":1700000000,\"user_gifts\":{}}")
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Opens the own profile and taps the view; returns the overlay screen it opens. */
    private Fragment openFromProfile(int viewId) {
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchProfile(null);
        server.awaitCall("affinity/me/get");
        main.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return overlay();
    }

    private Fragment overlay() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
    }

    private void awaitClosed() {
        RpcServer.await(() -> overlay() == null);
    }

    /** Picks a height in the basics editor, its refusal held; then taps the opener (a row of the profile under it) and returns its editor's view. */
    private View openWhileAHeightIsHeld(int opener) {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\",\"code\":\"invalid\","
                + "\"cdata\":\"Height not allowed\"}}").hold("profile/basics/set");
        Fragment basics = openFromProfile(R.id.textViewEditBasics);
        EditBasicInfoFragmentTest.binding(basics).editSpinnerFive.textViewValue.performClick();
        EditBasicInfoFragmentTest.binding(basics).spinnerHeightValues.setSelection(10);
        server.awaitCall("profile/basics/set");
        controller.get().findViewById(opener).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return overlay().getView();
    }

    /** The height's refusal comes; the editor's save, sent as the looper next runs, is held. */
    private void releaseTheHeightHoldingTheSave() {
        server.release();
        server.hold("profile/basics/set");
        RpcServer.await(() -> server.calls("profile/basics/set").size() == 2);
        server.awaitCall("profile/basics/set");
    }

    @Test
    public void aNewDisplayNameIsSavedAndTheEditorCloses() {
        server.answer("profile/basics/set", SAVED);
        Fragment edit = openFromProfile(R.id.relativeLayoutDisplayName);
        assertEquals(DisplayNameFragment.class, edit.getClass());
        View root = edit.getView();
        EditText name = root.findViewById(R.id.editTextDisplayName);
        assertEquals("Ann", name.getText().toString());

        name.setText("Annie");
        root.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("profile/basics/set");
        assertEquals("Annie", server.calls("profile/basics/set").get(0).params.get("nice_name"));
        awaitClosed();
    }

    /** Turned sideways, the name editor's field and Save can be reached, and Save saves the name (the page did not scroll: both were 0 px high). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w731dp-h411dp-land")
    public void turnedSidewaysTheNameEditorsSaveIsReached() {
        server.answer("profile/basics/set", SAVED);
        View root = openFromProfile(R.id.relativeLayoutDisplayName).getView();
        EditText name = root.findViewById(R.id.editTextDisplayName);
        assertTrue(name.getHeight() > 0);

        name.setText("Annie");
        Sessions.tapScrolledTo(root.findViewById(R.id.buttonSave));
        server.awaitCall("profile/basics/set");
        assertEquals("Annie", server.calls("profile/basics/set").get(0).params.get("nice_name"));
    }

    /** The same for the display name's editor: a height refused while the name is saved gave its Save back, and the name went twice. */
    @Test
    public void aBasicsRowRefusedWhileTheNameSavesLeavesTheNameEditorWaiting() {
        View root = openWhileAHeightIsHeld(R.id.relativeLayoutDisplayName);
        ((EditText) root.findViewById(R.id.editTextDisplayName)).setText("Annie");
        root.findViewById(R.id.buttonSave).performClick();
        // the height's refusal comes; the name's save, sent as the looper next runs, is held
        releaseTheHeightHoldingTheSave();
        assertFalse(root.findViewById(R.id.buttonSave).isEnabled());
        Sessions.tap(root.findViewById(R.id.buttonSave));
        server.awaitCall("profile/basics/set");

        assertEquals(2, server.calls("profile/basics/set").size());
        server.release();
    }

    /** A name still awaiting approval (the profile's user_pending) is the one the member sees and edits. */
    @Test
    public void aNameAwaitingApprovalIsTheOneTheEditorShows() {
        server.answer("profile/me/get_v42", EditBasicInfoFragmentTest.PROFILE_ME.replace("\"user_pending\":{}",
                "\"user_pending\":{\"basic_info\":{\"name\":{\"cdata\":\"Annie\"}}}"));
        int fetched = server.calls("profile/me/get_v42").size();
        CyderixApplication.getInstance().getUserSession().getUserManager().fetchOwnProfile();
        RpcServer.await(() -> server.calls("profile/me/get_v42").size() > fetched
                && "Annie".equals(CyderixApplication.getInstance().getUserSession().getCurrentUser().getDisplayName()));

        Fragment edit = openFromProfile(R.id.relativeLayoutDisplayName);
        assertEquals("Annie", ((EditText) edit.getView().findViewById(R.id.editTextDisplayName)).getText().toString());
    }

    @Test
    public void aRefusedDisplayNameIsMarkedAndTheEditorStays() {
        server.answer("profile/basics/set", "{\"response\":{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                + "\"error\":{\"type\":\"length\",\"param\":\"nice_name\"},\"message\":{\"cdata\":\"Too long\"}}}}");
        Fragment edit = openFromProfile(R.id.relativeLayoutDisplayName);
        View root = edit.getView();
        ((EditText) root.findViewById(R.id.editTextDisplayName)).setText("Annie");
        root.findViewById(R.id.buttonSave).performClick();
        server.awaitCall("profile/basics/set");

        TextView error = root.findViewById(R.id.textViewErrorMessage);
        RpcServer.await(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        // the error says what is wrong (it read "Display name length error")
        assertEquals("This display name is too long or too short.", error.getText().toString());
        assertTrue("the form is given back", root.findViewById(R.id.editTextDisplayName).isEnabled());
        assertEquals(edit, overlay());
    }

    @Test
    public void aPickedBirthdayIsSavedAndTheEditorCloses() {
        server.answer("profile/basics/set", SAVED);
        Fragment edit = openFromProfile(R.id.relativeLayoutAge);
        assertEquals(EditAgeFragment.class, edit.getClass());
        View root = edit.getView();
        // Save waits for a picked date (it sent -1, the unset value, as the birthday)
        assertFalse(root.findViewById(R.id.progressButtonSave).isEnabled());
        // with no birthday stored the field says what goes in it (a blank box), and Save says Save (no word)
        assertEquals("Birthday", String.valueOf(((TextView) root.findViewById(R.id.editTextBirthday)).getHint()));
        assertEquals("Save", ((TextView) root.findViewById(R.id.progressButtonSave)).getText().toString());

        // a tap on the field opens the date picker; the picked date is shown and sent in seconds
        pickBirthday(root, 1990);
        assertFalse(((TextView) root.findViewById(R.id.editTextBirthday)).getText().toString().isEmpty());

        root.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/basics/set");
        long birthday = new GregorianCalendar(1990, 0, 2).getTimeInMillis() / 1000L;
        assertEquals(String.valueOf(birthday), server.calls("profile/basics/set").get(0).params.get("birthday"));
        awaitClosed();
    }

    /** A tap on the birthday field opens the date picker; 2 January of the year is picked. */
    private static Dialog pickBirthday(View root, int year) {
        long now = SystemClock.uptimeMillis();
        root.findViewById(R.id.editTextBirthday).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** A birthday the server refuses shows its message; the form is given back and the editor stays. */
    @Test
    public void aRefusedBirthdayShowsTheServersMessageAndTheEditorStays() {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\",\"code\":\"invalid\","
                + "\"cdata\":\"Birthday cannot be changed\"}}");
        Fragment edit = openFromProfile(R.id.relativeLayoutAge);
        View root = edit.getView();
        pickBirthday(root, 1990);
        root.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/basics/set");

        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Birthday cannot be changed"));
        assertTrue(root.findViewById(R.id.progressButtonSave).isEnabled());
        assertEquals(edit, overlay());
    }

    /**
     * A basics row's refusal (height, from the basics editor) that comes while the birthday's save is out leaves the birthday
     * editor waiting: it took the row's refusal for its own, gave Save back and showed the row's message, and a second tap
     * sent the birthday again.
     */
    @Test
    public void aBasicsRowRefusedWhileTheBirthdaySavesLeavesTheBirthdayEditorWaiting() {
        View root = openWhileAHeightIsHeld(R.id.relativeLayoutAge);
        pickBirthday(root, 1990);
        root.findViewById(R.id.progressButtonSave).performClick();
        // the height's refusal comes; the birthday's save, sent as the looper next runs, is held
        releaseTheHeightHoldingTheSave();
        assertFalse(root.findViewById(R.id.progressButtonSave).isEnabled());
        Sessions.tap(root.findViewById(R.id.progressButtonSave));
        server.awaitCall("profile/basics/set");

        assertEquals(2, server.calls("profile/basics/set").size());
        server.release();
    }

    /** A birthday saved as the phone turns closes its editor once answered (it listened only from its Save, so the editor made again never heard it and stayed). */
    @Test
    public void aBirthdaySavedAsTheScreenTurnsClosesTheEditor() {
        server.answer("profile/basics/set", SAVED).hold("profile/basics/set");
        Fragment edit = openFromProfile(R.id.relativeLayoutAge);
        pickBirthday(edit.getView(), 1990);
        edit.getView().findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/basics/set");

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditAgeFragment.class, overlay().getClass());
        server.release();
        awaitClosed();
    }

    @Test
    public void aBirthdayUnderThirteenIsRefusedWithoutAsking() {
        Fragment edit = openFromProfile(R.id.relativeLayoutAge);
        View root = edit.getView();
        Dialog picker = pickBirthday(root, new GregorianCalendar().get(GregorianCalendar.YEAR) - 5);

        root.findViewById(R.id.progressButtonSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != picker && alert.isShowing());
        assertTrue(shows(alert.getWindow().getDecorView(), edit.getString(R.string.coppa_profile_not_saved)));
        assertTrue(server.calls("profile/basics/set").isEmpty());
    }

    @Test
    public void aChosenCityIsSavedAndTheEditorCloses() {
        server.answer("location/suggest/get", "{\"timestamp\":1700000000,\"data\":{\"location_set\":{\"location\":["
                        + "{\"id\":\"g42\",\"city\":\"Dallas\",\"postal_code\":\"\",\"country_iso\":\"US\"}]}}}")
                .answer("location/set/geoid", SAVED);
        Fragment edit = openFromProfile(R.id.relativeLayoutLocation);
        assertEquals(LocationFragment.class, edit.getClass());
        View root = edit.getView();

        // typing asks for suggestions; the city chosen from them is saved by its geo id
        ((EditText) root.findViewById(R.id.editTextCityZip)).setText("Dallas");
        server.awaitCall("location/suggest/get");
        assertEquals("Dallas", server.calls("location/suggest/get").get(0).params.get("query"));
        ListView suggestions = root.findViewById(R.id.listViewLocationSuggestions);
        RpcServer.await(() -> suggestions.getAdapter().getCount() == 1);
        suggestions.performItemClick(null, 0, 0);
        server.awaitCall("location/set/geoid");
        assertEquals("g42", server.calls("location/set/geoid").get(0).params.get("geoid"));
        assertEquals("US", server.calls("location/set/geoid").get(0).params.get("country"));
        awaitClosed();
    }

    /** A city the server refuses shows its message and the editor stays (the profile fetch sent with the save closed it). */
    @Test
    public void aRefusedCityShowsTheServersMessageAndTheEditorStays() {
        server.answer("location/suggest/get", "{\"timestamp\":1700000000,\"data\":{\"location_set\":{\"location\":["
                        + "{\"id\":\"g42\",\"city\":\"Dallas\",\"postal_code\":\"\",\"country_iso\":\"US\"}]}}}")
                .answer("location/set/geoid", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\",\"code\":\"invalid\","
                        + "\"cdata\":\"City not allowed\"}}");
        Fragment edit = openFromProfile(R.id.relativeLayoutLocation);
        View root = edit.getView();
        ((EditText) root.findViewById(R.id.editTextCityZip)).setText("Dallas");
        ListView suggestions = root.findViewById(R.id.listViewLocationSuggestions);
        RpcServer.await(() -> suggestions.getAdapter().getCount() == 1);
        int fetched = server.calls("profile/me/get_v42").size();
        suggestions.performItemClick(null, 0, 0);
        server.awaitCall("location/set/geoid");

        RpcServer.await(() -> server.calls("profile/me/get_v42").size() > fetched
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "City not allowed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit, overlay());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue("the form is given back", root.findViewById(R.id.editTextCityZip).isEnabled());
    }

    @Test
    public void aWrittenStoryIsSavedAndTheEditorCloses() {
        server.answer("profile/extended/set", SAVED);
        MainActivityV2 main = openOwnProfileShowing(R.id.textViewEditStory);
        // the own profile's empty story, perfect match and ideal date held their names ("Story incomplete", ...)
        assertEquals("Tell people about yourself: add your story.", ((TextView) main.findViewById(R.id.textViewNoStory)).getText().toString());
        assertEquals("Describe your perfect match.", ((TextView) main.findViewById(R.id.textViewNoPerfectMatch)).getText().toString());
        assertEquals("Describe your ideal date.", ((TextView) main.findViewById(R.id.textViewNoIdealDate)).getText().toString());
        main.findViewById(R.id.textViewEditStory).performClick();

        // the story editor opens in its own screen (the translucent host: the Kotlin call reaches the
        // three-argument createIntent that SimpleFullscreenFragmentActivity inherits)
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleTranslucentFullscreenFragmentActivity.class.getName(), started.getComponent().getClassName());
        SimpleTranslucentFullscreenFragmentActivity screen = editor(started);
        ((EditText) screen.findViewById(R.id.editTextExtendedProfile)).setText("I bake bread on Sundays.");
        screen.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/extended/set");
        assertEquals("I bake bread on Sundays.", server.calls("profile/extended/set").get(0).params.get("story"));
        RpcServer.await(screen::isFinishing);
    }

    /** The own profile's Perfect Match and Ideal Date each open their editor, whose Save sends the text under its own key. */
    @Test
    public void aWrittenPerfectMatchAndIdealDateAreSavedUnderTheirKeys() {
        server.answer("profile/extended/set", SAVED);
        MainActivityV2 main = openOwnProfileShowing(R.id.textViewEditIdealDate);
        String[][] edits = {{"perfect_match", "Kind and curious."}, {"ideal_date", "A picnic by the lake."}};
        int[] buttons = {R.id.textViewEditPerfectMatch, R.id.textViewEditIdealDate};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            SimpleTranslucentFullscreenFragmentActivity screen = editor(shadowOf(main).getNextStartedActivity());
            ((EditText) screen.findViewById(R.id.editTextExtendedProfile)).setText(edits[i][1]);
            screen.findViewById(R.id.progressButtonSave).performClick();
            int sent = i;
            RpcServer.await(() -> server.calls("profile/extended/set").size() > sent);
            assertEquals(edits[i][1], server.calls("profile/extended/set").get(i).params.get(edits[i][0]));
            RpcServer.await(screen::isFinishing);
        }
    }

    /** A story the server refuses shows its message and the editor stays with Save given back (the profile fetch chained to the save closed it). */
    @Test
    public void aRefusedStoryShowsTheServersMessageAndTheEditorStays() {
        server.answer("profile/extended/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\",\"code\":\"invalid\","
                + "\"cdata\":\"Story not allowed\"}}");
        MainActivityV2 main = openOwnProfileShowing(R.id.textViewEditStory);
        main.findViewById(R.id.textViewEditStory).performClick();
        SimpleTranslucentFullscreenFragmentActivity screen = editor(shadowOf(main).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.editTextExtendedProfile)).setText("I bake bread on Sundays.");
        int fetched = server.calls("profile/me/get_v42").size();
        screen.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("profile/extended/set");

        RpcServer.await(() -> server.calls("profile/me/get_v42").size() > fetched
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Story not allowed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.progressButtonSave).isEnabled());
    }

    /** A saved story longer than the story's limit opens with the counter in red and Save off until it is cut (Save was on, so the over-long story could be sent again). */
    @Test
    public void aSavedStoryOverTheLimitCannotBeSavedUntilCut() {
        String story = new String(new char[1510]).replace('\0', 'a');
        MainActivityV2 main = openProfileWithStory(story);
        RpcServer.await(() -> story.equals(CyderixApplication.getInstance().getUserSession().getCurrentUser().getStory())
                && main.findViewById(R.id.textViewEditStory) != null && main.findViewById(R.id.textViewEditStory).isShown());
        main.findViewById(R.id.textViewEditStory).performClick();
        SimpleTranslucentFullscreenFragmentActivity screen = editor(shadowOf(main).getNextStartedActivity());

        assertEquals(story, ((EditText) screen.findViewById(R.id.editTextExtendedProfile)).getText().toString());
        assertFalse(screen.findViewById(R.id.progressButtonSave).isEnabled());
        ((EditText) screen.findViewById(R.id.editTextExtendedProfile)).setText(story.substring(0, 1500));
        assertTrue(screen.findViewById(R.id.progressButtonSave).isEnabled());
    }

    /** A story written a word a line shows its first four lines before MORE (the cut went back to the last space, leaving "I…"). */
    @Test
    public void aStoryWrittenLineByLineShowsItsFirstLines() {
        MainActivityV2 main = openProfileWithStory("I like:\\ncooking\\nhiking\\nmusic\\nart\\nbooks");
        RpcServer.await(() -> main.findViewById(R.id.textViewPart1) != null && main.findViewById(R.id.textViewPart1).isShown()
                && ((TextView) main.findViewById(R.id.textViewPart1)).getText().length() > 0);

        assertEquals("I like:\ncooking\nhiking\nmusic\u2026\u00a0\u00a0MORE", ((TextView) main.findViewById(R.id.textViewPart1)).getText().toString());
    }

    /** A story with no spaces (Japanese), opened past MORE, shows every character (one was dropped where the cut fell). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoryWithoutSpacesShowsEveryCharacterOnceOpened() {
        String story = new String(new char[30]).replace("\0", "\u79c1\u306f\u6599\u7406\u304c\u597d\u304d\u3067\u3059\u3002");
        MainActivityV2 main = openProfileWithStory(story);
        RpcServer.await(() -> main.findViewById(R.id.textViewPart1) != null && main.findViewById(R.id.textViewPart1).isShown()
                && ((TextView) main.findViewById(R.id.textViewPart1)).getText().toString().endsWith("MORE"));
        main.findViewById(R.id.extendedProfileItemViewStory).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(story + "\u00a0\u00a0LESS", ((TextView) main.findViewById(R.id.textViewPart1)).getText().toString()
                + ((TextView) main.findViewById(R.id.textViewPart2)).getText());
    }

    /** Opens the own profile on the main screen and waits till the given edit link shows; returns the main screen. */
    private MainActivityV2 openOwnProfileShowing(int editLink) {
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchProfile(null);
        server.awaitCall("affinity/me/get");
        RpcServer.await(() -> main.findViewById(editLink) != null && main.findViewById(editLink).isShown());
        return main;
    }

    /** The editor screen an edit link started, set up. */
    private static SimpleTranslucentFullscreenFragmentActivity editor(Intent started) {
        SimpleTranslucentFullscreenFragmentActivity screen =
                Robolectric.buildActivity(SimpleTranslucentFullscreenFragmentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Opens the own profile with the story the server gives (its JSON text); returns the main screen. */
    private MainActivityV2 openProfileWithStory(String story) {
        server.answer("profile/me/get_v42", EditBasicInfoFragmentTest.PROFILE_ME.replace("\"basic_info\":",
                "\"extended_info\":{\"field\":[{\"name\":\"story\",\"cdata\":\"" + story + "\"}]},\"basic_info\":"));
        controller = Sessions.startMain();
        MainActivityBase.launchProfile(null);
        return controller.get();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
