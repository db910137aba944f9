/*
 * Robolectric tests of the video verification flow, hosting VideoVerificationFragment either in
 * the host activity from SettingsFragmentTest.host or as the overlay of the main screen started by
 * Sessions.startMain. Its capture and playback screens are reached with the recursive find over
 * fragment managers, and the permission paths are driven by denying the camera permission and
 * setting the rationale flag on the shadow package manager, then delivering the permission result
 * by hand. A recording is made by writing bytes at the path the capture screen's manager reports
 * and registering media info for it, after which uploads are checked through the calls logged by
 * the RpcServer. setUp starts the server, logs in and prepares a front camera with a profile;
 * tearDown closes the activity only if a test started one, then stops the server.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.VideoVerificationManager;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragmentTest;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Video verification: the capture screen records, the playback screen shows the recording
 * and its submit button uploads it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoVerificationFragmentTest {

    /**
     * Success envelope with an empty data object, used where an upload should be accepted.
     */
    private static final String UPLOADED = "{\"timestamp\":1700000000,\"data\":{}}";
    /**
     * Error envelope carrying a message, used to check that the playback screen stays up and the
     * video can be sent again.
     */
    private static final String REFUSED = "{\"timestamp\":1700000000,\"error\":{\"type\":\"invalid\",\"code\":1,"
            + "\"cdata\":\"The video could not be used\"}}";

    /**
     * One server per test instance; setUp starts it and tearDown stops it.
     */
    private final RpcServer server = new RpcServer();
    /**
     * Set only by the tests that start the main screen; tests hosted through
     * SettingsFragmentTest.host leave it null.
     */
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        // The server is started before Sessions.logIn, which is handed this server.
        server.start();
        Sessions.logIn(server);
        // The camera is granted by default; the permission tests deny it again before hosting the
        // fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // One camera at id 0 facing the front.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // A QUALITY_LOW profile registered for the same camera id 0 as the front camera above.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_LOW, 2, 2, 256000, 15, 176, 144, 3, 12200, 8000, 1));
    }

    @After
    public void tearDown() {
        // Null when the test never started the main screen, so there is nothing to pause or
        // destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Depth-first search: each fragment is tested itself before its child manager is searched, and
     * the first match in getFragments order wins. It returns null when no fragment at any depth is
     * of the type, which the close checks below rely on.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void withTheCameraAllowedTheCaptureScreenOpens() {
        FragmentActivity activity = SettingsFragmentTest.host(VideoVerificationFragment.class);
        // RpcServer.await repeats the check until it holds, so the assertion below only runs once
        // the capture screen exists.
        RpcServer.await(() -> find(activity.getSupportFragmentManager(), VideoVerificationCaptureFragment.class) != null);

        // Existing is not enough; the capture screen must also have created its view.
        assertNotNull(find(activity.getSupportFragmentManager(), VideoVerificationCaptureFragment.class).getView());
    }

    /** The capture screen's Cancel closes video verification. */
    @Test
    public void cancelOnTheCaptureScreenClosesIt() {
        FragmentActivity activity = SettingsFragmentTest.host(VideoVerificationFragment.class);
        RpcServer.await(() -> find(activity.getSupportFragmentManager(), VideoVerificationCaptureFragment.class) != null);
        VideoVerificationCaptureFragment capture = find(activity.getSupportFragmentManager(), VideoVerificationCaptureFragment.class);
        // Baseline, so the closing checked below is caused by Cancel and not already under way.
        assertFalse(activity.isFinishing());

        // The Cancel button is reached through the fragment's private binding field, read by
        // reflection.
        org.robolectric.util.ReflectionHelpers.<com.cyderix.cyderix.databinding.VideoVerificationCaptureBinding>getField(capture, "binding")
                .mCancelButton.performClick();
        // Either outcome counts as closed: the verification fragment is gone from the manager, or
        // its host activity is finishing.
        RpcServer.await(() -> find(activity.getSupportFragmentManager(), VideoVerificationFragment.class) == null || activity.isFinishing());
    }

    /** Without the camera permission the screen first says why it needs it; OK asks, and once granted the capture screen opens. */
    @Test
    public void withoutTheCameraItExplainsAsksAndOpensTheCaptureScreenWhenGranted() {
        // Denied with a rationale to show, so the fragment should explain before it asks.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        try {
            FragmentActivity activity = SettingsFragmentTest.host(VideoVerificationFragment.class);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.permission_camera_rationale), shadowOf(rationale).getMessage().toString());
            // Nothing has been asked yet while the explanation is only on screen.
            assertNull(shadowOf(activity).getLastRequestedPermission());

            // OK on the explanation is what triggers the permission request.
            rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
            // The grant is set first, and the result is then handed to the activity, since the
            // shadow activity only records the request and never answers it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
            RpcServer.await(() -> find(activity.getSupportFragmentManager(), VideoVerificationCaptureFragment.class) != null);
        } finally {
            // The rationale flag is put back even when an assertion fails, so later code sees it
            // off again.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        }
    }

    /** Back on the explanation of why the camera is needed closes the screen, as its Cancel does (it left a blank screen). */
    @Test
    public void backOnTheCamerasExplanationClosesTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        try {
            FragmentActivity activity = SettingsFragmentTest.host(VideoVerificationFragment.class);
            shadowOf(Looper.getMainLooper()).idle();
            // Back pressed on the explanation dialog itself, not on the activity.
            ShadowDialog.getLatestDialog().onBackPressed();
            RpcServer.await(() -> find(activity.getSupportFragmentManager(), VideoVerificationFragment.class) == null || activity.isFinishing());
        } finally {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        }
    }

    /** A camera refused for good (no rationale left) is explained; the explanation's dismissal closes the screen. */
    @Test
    public void aCameraRefusedForGoodIsExplainedAndTheScreenCloses() {
        // Denied with no rationale set, so the fragment asks at once and the request below is
        // already recorded.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = SettingsFragmentTest.host(VideoVerificationFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A denial delivered for the same request code the fragment used.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // texts collects the strings shown in the dialog's view tree, and the resource text must
        // be among them.
        assertTrue(com.cyderix.cyderix.ui.activities.StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.permission_camera_neverask)));
        // the written explanation held its name, "Permission camera neverask"
        assertTrue(com.cyderix.cyderix.ui.activities.StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Camera access is turned off for Cyderix. You can allow it in Settings."));
        // With the camera refused, the capture screen is never added.
        assertNull(find(activity.getSupportFragmentManager(), VideoVerificationCaptureFragment.class));
        // Dismissing the explanation is what closes the verification screen.
        ShadowDialog.getLatestDialog().dismiss();
        RpcServer.await(() -> find(activity.getSupportFragmentManager(), VideoVerificationFragment.class) == null || activity.isFinishing());
    }

    /**
     * From the main screen's overlay: record (the recorder's file written as the camera would),
     * stop, and the playback screen plays that file; returns it.
     */
    private VideoVerificationPlaybackFragment recordAVideo() throws Exception {
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        // The overlay is launched from the started main screen, so its fragments live in that
        // activity's manager.
        MainActivityBase.launchOverlayClass(VideoVerificationFragment.class);
        FragmentManager fragments = main.getSupportFragmentManager();
        RpcServer.await(() -> find(fragments, VideoVerificationCaptureFragment.class) != null
                && find(fragments, VideoVerificationCaptureFragment.class).isResumed());
        VideoVerificationCaptureFragment capture = find(fragments, VideoVerificationCaptureFragment.class);
        // Both icons must have a drawable, not merely exist.
        assertNotNull(((ImageView) capture.getView().findViewById(R.id.imageViewToggleRecord)).getDrawable());
        assertNotNull(((ImageView) capture.getView().findViewById(R.id.imageViewCancel)).getDrawable());
        // laid out, cancel and record lie apart over the preview (both lay at its top left)
        OneInboxActionsTest.layOut(main.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(capture.getView().findViewById(R.id.imageViewCancel), capture.getView().findViewById(R.id.imageViewToggleRecord));

        capture.getView().findViewById(R.id.imageViewToggleRecord).performClick();
        assertTrue("recording shows", capture.getView().findViewById(R.id.recordIndicatorLayout).isShown());
        // The recording file is written at the manager's own path, with 2048 zero bytes; that
        // length comes back as video_up.bytes in the upload test.
        String path = capture.manager.getFilePath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[2048]);
        }
        // Registers the file with ShadowMediaPlayer, a duration of 3000 ms and no preparation
        // delay, so the playback screen's player can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The second tap on the same toggle stops the recording and leads on to playback.
        capture.getView().findViewById(R.id.imageViewToggleRecord).performClick();

        RpcServer.await(() -> find(fragments, VideoVerificationPlaybackFragment.class) != null
                && find(fragments, VideoVerificationPlaybackFragment.class).isResumed());
        VideoVerificationPlaybackFragment playback = find(fragments, VideoVerificationPlaybackFragment.class);
        // A MessageDialogFragment here would mean the recording was reported as failed.
        assertNull("no error shown", find(fragments, MessageDialogFragment.class));
        return playback;
    }

    @Test
    public void aRecordedVideoIsPlayedBackAndSubmittedAsTheVerificationUpload() throws Exception {
        server.answer("verification/video/upload", UPLOADED);
        VideoVerificationPlaybackFragment playback = recordAVideo();
        // The path is read before Submit, because the file is expected to be deleted afterwards.
        String path = playback.manager.getFilePath();
        // The count before Submit, so the later check looks for a rise rather than a fixed number.
        int profileFetches = server.calls("profile/me/get_v42").size();
        FunnelLoginTest.assertWorded(playback.getView(), R.id.progressButtonSubmit, R.id.buttonRetry);
        // laid out, the position bar, Retry and Submit lie apart (all lay at the top, Retry over Submit)
        OneInboxActionsTest.layOut(controller.get().getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(playback.getView().findViewById(R.id.progressBarVideoPosition),
                playback.getView().findViewById(R.id.buttonRetry), playback.getView().findViewById(R.id.progressButtonSubmit));

        playback.getView().findViewById(R.id.progressButtonSubmit).performClick();
        // awaitCall waits until the upload request has reached the server before its parameters
        // are read.
        server.awaitCall("verification/video/upload");
        RpcServer.Call call = server.calls("verification/video/upload").get(0);
        // The message is the value itself, so a failure shows the name that was sent.
        assertTrue(call.params.get("video_up"), call.params.get("video_up").endsWith(".mp4"));
        // Matches the 2048 bytes written in recordAVideo.
        assertEquals("2048", call.params.get("video_up.bytes"));
        assertEquals("token1", call.params.get("zs"));

        // the overlay closes, the recording is gone and the own profile is fetched again
        MainActivityV2 main = controller.get();
        // The overlay container empties once the upload has succeeded.
        RpcServer.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) == null);
        // The recording is deleted after a successful upload.
        assertFalse(new File(path).exists());
        RpcServer.await(() -> server.calls("profile/me/get_v42").size() > profileFetches);
    }

    /** Sent to the background while recording, the recording is dropped: back, the screen no longer says it is recording. */
    @Test
    public void aRecordingDroppedInTheBackgroundNoLongerShowsAsRecording() {
        controller = Sessions.startMain();
        MainActivityBase.launchOverlayClass(VideoVerificationFragment.class);
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        RpcServer.await(() -> find(fragments, VideoVerificationCaptureFragment.class) != null
                && find(fragments, VideoVerificationCaptureFragment.class).isResumed());
        VideoVerificationCaptureFragment capture = find(fragments, VideoVerificationCaptureFragment.class);
        // One tap starts recording; no file is written, since this test never reaches playback.
        capture.getView().findViewById(R.id.imageViewToggleRecord).performClick();

        // The main activity is sent through the background and brought back while the recording
        // runs.
        controller.pause().stop().restart().start().resume();
        // isShown checks the indicator and every ancestor, so it fails if any of them is still
        // visible.
        assertFalse(capture.getView().findViewById(R.id.recordIndicatorLayout).isShown());
    }

    /** Retry on the playback screen goes back to the capture screen for a new recording. */
    @Test
    public void retryOnThePlaybackRecordsAgain() throws Exception {
        VideoVerificationPlaybackFragment playback = recordAVideo();
        FragmentManager fragments = controller.get().getSupportFragmentManager();

        // Retry must go back to the capture screen without any upload.
        playback.getView().findViewById(R.id.buttonRetry).performClick();
        RpcServer.await(() -> find(fragments, VideoVerificationCaptureFragment.class) != null
                && find(fragments, VideoVerificationCaptureFragment.class).isResumed());
        // The playback screen is removed, not kept under the new capture screen.
        assertNull(find(fragments, VideoVerificationPlaybackFragment.class));
        assertTrue(server.calls("verification/video/upload").isEmpty());
    }

    @Test
    public void aRefusedUploadShowsAnAlertAndTheVideoCanBeSubmittedAgain() throws Exception {
        // The upload is answered with the error envelope, so recordAVideo records a video that the
        // server then refuses.
        server.answer("verification/video/upload", REFUSED);
        VideoVerificationPlaybackFragment playback = recordAVideo();
        FragmentManager fragments = controller.get().getSupportFragmentManager();

        playback.getView().findViewById(R.id.progressButtonSubmit).performClick();
        server.awaitCall("verification/video/upload");
        // The refusal is shown as a MessageDialogFragment.
        RpcServer.await(() -> find(fragments, MessageDialogFragment.class) != null);

        // After the alert the playback screen is still resumed, Submit is enabled again and the
        // file is kept for another attempt.
        assertTrue(playback.isResumed());
        assertTrue(playback.getView().findViewById(R.id.progressButtonSubmit).isEnabled());
        assertTrue(new File(playback.manager.getFilePath()).exists());
    }

    /**
     * An upload the server answers as a whole with 403 (the account held back for its security questions) gives Submit
     * back, and once the session is confirmed the video is sent again: the upload stayed in flight for good, the
     * controls locked, and every later Submit failed unsent.
     */
    @Test
    public void anUploadAnsweredWithAHeldBackSessionCanBeSubmittedAgain() throws Exception {
        // The whole response is a 403 with a body that has no data or error part.
        server.answerWhole("verification/video/upload", 403, "{\"timestamp\":1700000000}");
        VideoVerificationPlaybackFragment playback = recordAVideo();
        View submit = playback.getView().findViewById(R.id.progressButtonSubmit);
        submit.performClick();
        server.awaitCall("verification/video/upload");

        // The answer is switched to success before waiting, so the second Submit is accepted.
        server.answerWhole("verification/video/upload", 200, UPLOADED);
        // Submit coming back enabled shows the 403 ended the first upload.
        RpcServer.await(submit::isEnabled);
        submit.performClick();
        // Two logged calls mean the second Submit was actually sent to the server.
        RpcServer.await(() -> server.calls("verification/video/upload").size() == 2);
    }
}
