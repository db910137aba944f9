package com.cyderix.cyderix.ui.fragments.editgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The checks' recommendation: a photo the server's gallery/photo/checks recommend against
 * (narrower than its recommended width) is let through with a warning on the crop screen. Cancel
 * finishes the crop screen and the organizer opens the gallery again; continue keeps the photo,
 * and once it is uploaded the PhotoUploadRecommendation event reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCheckRecommendationTest {

    /** The photo organizer (m9156) on and taking photos offered, so a slot opens the picker's actions. */
    static final String PING = "{\"timestamp\":1700000000,\"data\":{\"user_config\":{\"missions\":{\"m9156\":true}},"
            + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0}}}}";

    /** At least 200 wide is required, 1000 recommended: the picked 800 x 600 photo gets the warning. */
    static final String CHECKS = PhotoEditFragmentTest.v5("{\"restriction_set\":{\"restriction\":[{\"attribute_name\":\"width\",\"min_value\":200}]},"
            + "\"recommendation_set\":{\"recommendation\":[{\"attribute_name\":\"width\",\"min_value\":1000}]}}");

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;
    private final List<ActivityController<SimpleFullscreenFragmentActivity>> crops = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", PING).answer("profile/me/get_v42", PhotoEditFragmentTest.PROFILE_ME)
                .answer("gallery/me/get", PhotoEditFragmentTest.GALLERY_ME).answer("gallery/photo/checks", CHECKS)
                .answer("gallery/photo/upload", PhotoEditFragmentTest.v5("{\"original_id\":\"o2\"}"))
                .answer("reporting/client", "{\"timestamp\":1700000000,\"data\":{}}").start();
        Sessions.logIn(server);
        shadowOf(CyderixApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        for (ActivityController<SimpleFullscreenFragmentActivity> crop : crops) {
            crop.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void cancelPicksAnotherPhotoAndContinueUploadsItWithTheRecommendation() throws Exception {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchProfile(null);
        RpcServer.await(() -> organizer(main.getSupportFragmentManager()) != null);
        ProfilePhotoOrganizerFragment organizer = organizer(main.getSupportFragmentManager());
        server.awaitCall("gallery/me/get");
        // the organizer holds the own photo once the gallery answer is handled: only then is slot 1 the empty one
        RpcServer.await(() -> ProfilePhotoOrganizerFragmentTest.adapter(organizer).getPhotoSetCount() == 1);

        // the empty slot offers its actions; the camera roll opens the gallery
        organizer.onPhotoClicked(1);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment actions = (DialogFragment) organizer.getFragmentManager().findFragmentByTag("PickPhoto");
        ((AlertDialog) actions.getDialog()).getListView().performItemClick(null, 0, 0);

        // the warning's cancel finishes the crop screen, and the organizer opens the gallery again
        ShadowActivity.IntentForResult crop = pick(main);
        SimpleFullscreenFragmentActivity first = openCrop(crop);
        recommendation(first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertEquals(PhotoEditFragment.RESULT_ALL_VIEWS_CLEARED, shadowOf(first).getResultCode());
        shadowOf(main).receiveResult(crop.intent, shadowOf(first).getResultCode(), null);

        // the warning's continue keeps the photo: Save hands it back and the organizer uploads it
        crop = pick(main);
        SimpleFullscreenFragmentActivity second = openCrop(crop);
        recommendation(second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isFinishing());
        shadowOf(second).clickMenuItem(R.id.menu_save_photo);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        server.awaitCall("gallery/photo/upload");

        // the uploaded photo is reported with the recommendation it was kept against
        String event = String.valueOf(AnalyticsEventId.PhotoUploadRecommendation.intValue());
        server.awaitTelling(() -> server.calls("reporting/client").stream().anyMatch(c -> event.equals(c.params.get("event_id"))));
        String data = server.calls("reporting/client").stream().filter(c -> event.equals(c.params.get("event_id")))
                .findFirst().get().params.get("json_data");
        assertTrue(data, data.contains("\"Photo_ID\":\"o2\"") && data.contains("\"EXIF\""));
    }

    /**
     * A warned photo cancelled in the organizer, and the gallery picker left, a photo later added in the gallery editor
     * goes up without a crash: the cancelled warning kept its EXIF pending, and the app crashed reporting it after
     * that upload, which carries no recommendation.
     */
    @Test
    public void aPhotoAddedAfterACancelledWarningGoesUpWithoutACrash() throws Exception {
        MainActivityV2 main = openTheGalleryFromTheEmptySlot();
        ShadowActivity.IntentForResult crop = pick(main);
        SimpleFullscreenFragmentActivity first = openCrop(crop);
        recommendation(first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(crop.intent, shadowOf(first).getResultCode(), null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        controller.pause().resume();
        MainActivityBase.launchOverlayClass(EditGalleryFragment.class);
        RpcServer.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof EditGalleryFragment);
        File file = new File(CyderixApplication.getInstance().getFilesDir(), "large.jpg");
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer).onActivityResult(
                com.cyderix.cyderix.data.managers.PhotoUploadManager.PICK_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        server.awaitCall("gallery/photo/upload");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The crop screen turned while it warns shows the warning once, and "Use this photo" leaves no dialog: the warning
     * restored with the screen, without its text, buttons or listener, stayed open under the new one.
     */
    @Test
    public void aWarningTurnedWithTheScreenShowsOnce() throws Exception {
        MainActivityV2 main = openTheGalleryFromTheEmptySlot();
        SimpleFullscreenFragmentActivity first = openCrop(pick(main));
        recommendation(first);

        crops.get(0).recreate();
        SimpleFullscreenFragmentActivity turned = crops.get(0).get();
        recommendation(turned).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : turned.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment + " still open", fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog().isShowing());
        }
        assertFalse(turned.isFinishing());
    }

    /** Starts the main screen on the own profile's photo organizer and opens the gallery from its empty slot's actions. */
    private MainActivityV2 openTheGalleryFromTheEmptySlot() {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchProfile(null);
        RpcServer.await(() -> organizer(main.getSupportFragmentManager()) != null);
        ProfilePhotoOrganizerFragment organizer = organizer(main.getSupportFragmentManager());
        RpcServer.await(() -> ProfilePhotoOrganizerFragmentTest.adapter(organizer).getPhotoSetCount() == 1);
        organizer.onPhotoClicked(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) organizer.getFragmentManager().findFragmentByTag("PickPhoto")).getDialog())
                .getListView().performItemClick(null, 0, 0);
        return main;
    }

    /** Answers the gallery picker the organizer started with an 800 x 600 photo; returns the crop screen it starts. */
    private static ShadowActivity.IntentForResult pick(MainActivityV2 main) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the gallery picker was started", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File file = new File(CyderixApplication.getInstance().getFilesDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the crop screen was started", crop);
        return crop;
    }

    private SimpleFullscreenFragmentActivity openCrop(ShadowActivity.IntentForResult crop) {
        ActivityController<SimpleFullscreenFragmentActivity> built = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, crop.intent).setup();
        crops.add(built);
        return built.get();
    }

    /** The warning PhotoDialogs built for the failed recommendation, once the checks have come in. */
    private static android.app.AlertDialog recommendation(SimpleFullscreenFragmentActivity crop) {
        RpcServer.await(() -> crop.getSupportFragmentManager().findFragmentByTag("PhotoRecommendation") != null);
        android.app.Dialog dialog = ((DialogFragment) crop.getSupportFragmentManager().findFragmentByTag("PhotoRecommendation")).getDialog();
        assertTrue(dialog.isShowing());
        assertTrue(PhotoEditFragmentTest.shows(dialog.getWindow().getDecorView(), crop.getString(R.string.photo_check_warning_blurry)));
        // the written warning and its buttons held their names ("Photo check warning blurry", "Photo check continue")
        assertEquals("Use this photo", ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return (android.app.AlertDialog) dialog;
    }

    private static ProfilePhotoOrganizerFragment organizer(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ProfilePhotoOrganizerFragment && fragment.getView() != null) {
                return (ProfilePhotoOrganizerFragment) fragment;
            }
            ProfilePhotoOrganizerFragment found = fragment.isAdded() ? organizer(fragment.getChildFragmentManager()) : null;
            if (found != null) return found;
        }
        return null;
    }
}
