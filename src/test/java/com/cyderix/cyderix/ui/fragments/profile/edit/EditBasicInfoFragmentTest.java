package com.cyderix.cyderix.ui.fragments.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.java.HeightHelper;
import com.cyderix.cyderix.databinding.EditBasicsBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The basics of the own profile are edited from the profile screen's edit button; the income row opens once the
 * ranges of profile/income/ranges/get are in and sends the chosen range's id; a refused answer shows the server's message
 * and gives the row back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditBasicInfoFragmentTest {

    static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":{\"guid\":\"" + Sessions.USER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"age\":30,\"sex\":\"f\",\"interested_in\":\"m\","
            + "\"location\":{\"city\":{\"cdata\":\"Austin\"},\"state\":{\"cdata\":\"Texas\",\"abbrev\":\"TX\"},"
            + "\"country\":{\"cdata\":\"United States\",\"iso\":\"US\"}},"
            + "\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p1\",\"original_id\":\"o1\",\"is_primary\":true,"
            + "\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}}},\"user_pending\":{}}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", PROFILE_ME).start();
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

    private MainActivityV2 openOwnProfile() {
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchProfile(null);
        server.awaitCall("affinity/me/get");
        return main;
    }

    private static Fragment overlay(MainActivityV2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
    }

    private EditBasicsBinding openEditBasics() {
        MainActivityV2 main = openOwnProfile();
        main.findViewById(R.id.textViewEditBasics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment edit = overlay(main);
        assertEquals(EditBasicInfoFragment.class, edit.getClass());
        return binding(edit);
    }

    @Test
    public void aChosenHeightIsSavedAndTheRowWaitsForTheAnswer() {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"data\":{}}");
        EditBasicsBinding binding = openEditBasics();

        // the height row opens its list; the chosen height is shown and sent in centimetres
        TextView height = binding.editSpinnerFive.textViewValue;
        height.performClick();
        Spinner heights = binding.spinnerHeightValues;
        heights.setSelection(10);
        server.awaitCall("profile/basics/set");
        RpcServer.Call call = server.calls("profile/basics/set").get(0);
        assertEquals(String.valueOf(HeightHelper.getCentimeterValues().get(10)), call.params.get("height"));
        assertEquals(heights.getAdapter().getItem(10).toString(), height.getText().toString());
        // the saved answer gives the row back
        RpcServer.await(() -> binding.editSpinnerFive.getRoot().isEnabled());
    }

    @Test
    public void theIncomeRowOpensWithTheFetchedRangesAndSendsTheChosenRangesId() {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("profile/income/ranges/get", "{\"timestamp\":1700000000,\"data\":{\"income_list\":{\"list_item\":["
                        + "{\"income\":{\"id\":11,\"cdata\":\"Under $25,000\"}},{\"income\":{\"id\":12,\"cdata\":\"$25,000 - $50,000\"}}]}}}");
        EditBasicsBinding binding = openEditBasics();
        RpcServer.await(() -> binding.editSpinnerSix.getRoot().isEnabled());

        TextView income = binding.editSpinnerSix.textViewValue;
        income.performClick();
        binding.spinnerIncomeValues.setSelection(1);
        server.awaitCall("profile/basics/set");

        assertEquals("12", server.calls("profile/basics/set").get(0).params.get("income"));
        assertEquals("$25,000 - $50,000", income.getText().toString());
    }

    /**
     * The religion chosen is the one sent: the list shows the religions in their declared order, and the value sent was
     * taken from the alphabetical one, so Christian went out as Catholic (10) and Jewish as Hindu.
     */
    @Test
    public void theChosenReligionIsTheOneSent() {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"data\":{}}");
        EditBasicsBinding binding = openEditBasics();
        binding.editSpinnerNine.textViewValue.performClick();
        binding.spinnerReligionValues.setSelection(3);
        server.awaitCall("profile/basics/set");
        assertEquals("Christian", binding.editSpinnerNine.textViewValue.getText().toString());
        assertEquals("4", server.calls("profile/basics/set").get(0).params.get("religion"));
    }

    /**
     * A height of 173 cm (68 inches, the server's 5 ft 8 in) reads 5 ft 8 in: the feet-and-inches list held the lowest
     * centimetre of each inch, so 173 snapped to 174 and read 5 ft 9 in.
     */
    @Test
    public void aHeightInCentimetresReadsAsItsFeetAndInches() {
        server.answer("profile/me/get_v42", PROFILE_ME.replace("\"age\":30,", "\"age\":30,\"height\":{\"cm\":173,\"ft\":5,\"in\":8},"));
        EditBasicsBinding binding = openEditBasics();
        assertEquals("5 ft 8 in", binding.editSpinnerFive.textViewValue.getText().toString());
    }

    /** The refused row kept its progress bar and stayed locked: the failure disabled it again where the gender rows give it back. */
    @Test
    public void aRefusedHeightShowsTheServersMessageAndGivesTheRowBack() {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\",\"code\":\"invalid\","
                + "\"cdata\":\"Height not allowed\"}}");
        EditBasicsBinding binding = openEditBasics();
        binding.editSpinnerFive.textViewValue.performClick();
        binding.spinnerHeightValues.setSelection(10);
        server.awaitCall("profile/basics/set");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Height not allowed", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(binding.editSpinnerFive.getRoot().isEnabled());
    }

    /** The interested-in row sends the chosen gender by its name (not an index like the other rows) and is given back once saved. */
    @Test
    public void aChosenInterestedInIsSentAsTheGendersName() {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"data\":{}}");
        EditBasicsBinding binding = openEditBasics();

        TextView interestedIn = binding.editSpinnerEleven.textViewValue;
        interestedIn.performClick();
        binding.spinnerGenderPreference.setSelection(1);
        server.awaitCall("profile/basics/set");
        assertEquals("female", server.calls("profile/basics/set").get(0).params.get("interested_in"));
        assertEquals(binding.spinnerGenderPreference.getAdapter().getItem(1).toString(), interestedIn.getText().toString());
        RpcServer.await(() -> binding.editSpinnerEleven.getRoot().isEnabled());
    }

    /**
     * A refused interested-in shows the server's message, puts the gender list back on the gender it had and sends
     * nothing more: putting it back fired the list's own save, which was refused and put back again without end.
     * Its row reads the stored gender again: it went on reading the refused one, as it was set only by the list's save.
     */
    @Test
    public void aRefusedInterestedInShowsTheServersMessageAndIsNotSentAgain() {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\",\"code\":\"invalid\","
                + "\"cdata\":\"Not now\"}}");
        EditBasicsBinding binding = openEditBasics();
        binding.editSpinnerEleven.textViewValue.performClick();
        binding.spinnerGenderPreference.setSelection(1);
        server.awaitCall("profile/basics/set");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        server.awaitCall("profile/basics/set"); // a few more turns of the looper, for any save sent again

        assertEquals("Not now", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(0, binding.spinnerGenderPreference.getSelectedItemPosition());
        assertEquals("Male", binding.editSpinnerEleven.textViewValue.getText().toString());
        assertEquals(1, server.calls("profile/basics/set").size());
        assertTrue(binding.editSpinnerEleven.getRoot().isEnabled());
    }

    /** A refused interested-in of a member who has none (an empty one; a refetch keeps a left-out one) leaves its row empty (putting it back threw). */
    @Test
    public void aRefusedFirstInterestedInLeavesTheRowEmpty() {
        server.answer("profile/me/get_v42", PROFILE_ME.replace("\"interested_in\":\"m\"", "\"interested_in\":\"\""))
                .answer("profile/basics/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\",\"code\":\"invalid\","
                        + "\"cdata\":\"Not now\"}}");
        EditBasicsBinding binding = openEditBasics();
        binding.editSpinnerEleven.textViewValue.performClick();
        binding.spinnerGenderPreference.setSelection(1);
        server.awaitCall("profile/basics/set");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("", binding.editSpinnerEleven.textViewValue.getText().toString());
        assertTrue(binding.editSpinnerEleven.getRoot().isEnabled());
    }

    /** A refused own gender puts the own gender's list back; the interested-in list was flipped in its place. */
    @Test
    public void aRefusedOwnGenderPutsItsOwnListBack() {
        server.answer("profile/basics/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\",\"code\":\"invalid\","
                + "\"cdata\":\"Not now\"}}");
        EditBasicsBinding binding = openEditBasics();
        binding.editSpinnerTwelve.textViewValue.performClick();
        binding.spinnerSelfGender.setSelection(1);
        server.awaitCall("profile/basics/set");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("female", server.calls("profile/basics/set").get(0).params.get("sex"));
        assertEquals(0, binding.spinnerSelfGender.getSelectedItemPosition());
        assertEquals(0, binding.spinnerGenderPreference.getSelectedItemPosition());
        assertTrue(binding.editSpinnerTwelve.getRoot().isEnabled());
    }

    /**
     * A display name saved from the own profile, answered (taken, then a second one refused) once the member has opened the
     * basics editor: the editor stays, its rows free (it crashed on the answers, which name no basics field).
     */
    @Test
    public void aDisplayNameAnsweredWhileTheBasicsEditorIsOpenLeavesIt() {
        server.hold("profile/basics/set");
        MainActivityV2 main = openOwnProfile();
        for (String answer : new String[] {"{\"timestamp\":1700000000,\"data\":{}}", "{\"timestamp\":1700000000,\"error\":"
                + "{\"type\":\"ValidationException\",\"code\":\"invalid\",\"cdata\":\"Not now\"}}"}) {
            server.answer("profile/basics/set", answer);
            int sent = server.calls("profile/basics/set").size();
            main.findViewById(R.id.relativeLayoutDisplayName).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((TextView) overlay(main).getView().findViewById(R.id.editTextDisplayName)).setText("Annie" + sent);
            overlay(main).getView().findViewById(R.id.buttonSave).performClick();
            RpcServer.await(() -> server.calls("profile/basics/set").size() > sent);
        }
        main.findViewById(R.id.textViewEditBasics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment edit = overlay(main);
        server.release();
        server.awaitCall("profile/basics/set");

        assertEquals(edit, overlay(main));
        assertTrue(binding(edit).editSpinnerFive.getRoot().isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    static EditBasicsBinding binding(Fragment fragment) {
        try {
            java.lang.reflect.Field field = EditBasicInfoFragment.class.getDeclaredField("binding");
            field.setAccessible(true);
            return (EditBasicsBinding) field.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
