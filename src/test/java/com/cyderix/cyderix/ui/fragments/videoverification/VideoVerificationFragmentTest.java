package com.cyderix.cyderix.ui.fragments.videoverification;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/** Job 36, video verification: with the camera allowed, the verification screen opens the capture screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoVerificationFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static VideoVerificationCaptureFragment capture(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof VideoVerificationCaptureFragment) {
                    return (VideoVerificationCaptureFragment) child;
                }
            }
        }
        return null;
    }

    @Test
    public void withTheCameraAllowedTheCaptureScreenOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_LOW, 2, 2, 256000, 15, 176, 144, 3, 12200, 8000, 1));

        FragmentActivity activity = SettingsFragmentTest.host(VideoVerificationFragment.class);
        RpcServer.await(() -> capture(activity) != null);

        assertNotNull(capture(activity).getView());
    }
}
