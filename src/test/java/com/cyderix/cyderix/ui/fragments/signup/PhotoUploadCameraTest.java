/*
 * Robolectric tests that add a camera photo to the own profile against a local RpcServer. setUp
 * registers the config and profile answers, starts the server, logs in, grants camera and storage
 * permissions, reports a camera and clears the file provider's cached roots. startCamera walks
 * from the profile's add-photos row to the capture intent. Each test writes a JPEG where that
 * intent points, hands the result back and waits for the upload call; the second test first
 * rebuilds the activity from saved state. tearDown destroys any activity, logs out and stops the
 * server.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;


import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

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

import javax.imageio.ImageIO;

/** A photo taken with the camera is added to the own profile. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadCameraTest {

    /**
     * One server per test instance; answers are registered on it before start or during a test.
     */
    private final RpcServer server = new RpcServer();
    /**
     * Null until startCamera runs, so tearDown skips the lifecycle teardown when no activity was
     * built.
     */
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("config/get", PhotoUploadFragmentTest.CONFIG)
                .answer("profile/me/get_v42", PhotoUploadFragmentTest.PROFILE_ME).start();
        Sessions.logIn(server);
        CyderixApplication app = CyderixApplication.getInstance();
        // Both permissions are granted so the camera button starts the capture directly; without
        // them it would request permissions and start no activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The provider's static root cache can still name an earlier test's data folder, which
        // would make the capture file's uri be refused.
        PhotoUploadFragmentTest.forgetFileProviderRoots();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** The own profile's add-photos row opens the photo step, whose camera button starts the camera. */
    private ShadowActivity.IntentForResult startCamera() {
        // Registered before the step opens, so the upload that follows the capture gets a success
        // answer.
        server.answer("gallery/photo/upload", PhotoUploadFragmentTest.UPLOADED);
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchProfile(null);
        // The profile screen has loaded once this call arrives, so the add-photos row can be
        // clicked.
        server.awaitCall("affinity/me/get");
        main.findViewById(R.id.layoutAddPhotos).performClick();
        // Runs the click's fragment transaction, so the photo step is in the overlay container
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PhotoUploadFragmentTest.binding(main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer))
                .secondaryButton.performClick();
        // The first activity started for a result since the click, or null if none was started.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploadedAndTheStepCloses() throws Exception {
        // the camera button asks a camera app for a photo written to a file of the app's
        ShadowActivity.IntentForResult capture = startCamera();
        MainActivityV2 main = controller.get();
        assertNotNull("the camera was started", capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("the camera is told where to write", output);

        // the camera app writes its JPEG there and answers; the photo goes up as "photoup"
        // (the provider's "pictures" path is the app's external Pictures folder)
        assertEquals("com.cyderix.cyderix.provider", output.getAuthority());
        assertEquals("pictures", output.getPathSegments().get(0));
        File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue("the file is made for the camera", file.exists());
        // An 800 by 600 image, above the config's 200 px minimum, so the step uploads it.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The camera answers with no data intent, since it wrote to the EXTRA_OUTPUT file; the
        // capture intent lets the shadow match the request code.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        server.awaitCall("gallery/photo/upload");
        RpcServer.Call call = server.calls("gallery/photo/upload").get(0);
        assertEquals("token1", call.params.get("zs"));
        assertTrue(call.params.get("photoup"), call.params.get("photoup").endsWith(".jpg"));
        assertTrue(Integer.parseInt(call.params.get("photoup.bytes")) > 0);

        server.awaitCall("gallery/me/get");
        // The step's overlay is removed only after the upload and the gallery refresh.
        RpcServer.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) == null);
    }

    /** Android ends the app's process while the camera app runs, then starts it again for the camera's answer. */
    @Test
    public void aPhotoTakenWhileTheAppsProcessWasEndedIsUploaded() throws Exception {
        ShadowActivity.IntentForResult capture = startCamera();
        MainActivityV2 main = controller.get();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        Bundle saved = new Bundle();
        // The bundle is filled before destroy, as Android saves state before ending a background
        // process.
        controller.pause().stop().saveInstanceState(saved).destroy();

        // the new process: the app starts from what it stored
        SessionManager ended = Sessions.newProcess();
        // Built with the same intent and the saved bundle passed through create, restore and
        // postCreate, as after a process restart.
        controller = Robolectric.buildActivity(MainActivityV2.class, controller.getIntent()).create(saved).start()
                .restoreInstanceState(saved).postCreate(saved);
        // the answer crashed the app (the capture's path was read only from memory)
        shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        // Resumed only after the result is delivered, the order Android uses for a restarted
        // activity.
        controller.resume();
        server.awaitCall("gallery/photo/upload");
        // The session handed back by newProcess is shut down once the upload is seen.
        ended.shutdown();
    }
}
