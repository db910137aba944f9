/*
 * Runs the camera-permission flow for a VideoVerificationFragment using the PermissionsDispatcher
 * utilities. requestCameraPermission calls the fragment's onAllViewsCleared at once if CAMERA is
 * already granted. Otherwise it either gives the fragment a rationale callback or asks the system
 * directly, using request code 2. The fragment must pass its permission results to
 * handlePermissionResult, which ignores other request codes. A grant calls onAllViewsCleared, and
 * a denial with no rationale shown calls showPermissionDenied. PermissionCallback lets the
 * rationale UI trigger the real request later.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;

final class CameraPermissionHelper {

    static void requestCameraPermission(VideoVerificationFragment fragment) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), cameraPermissions)) {
            fragment.onAllViewsCleared();
        } else {
            if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), cameraPermissions)) {
                fragment.setRationaleCallback(new PermissionCallback(fragment));
            } else {
                fragment.requestPermissions(cameraPermissions, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Other request codes return straight away, so the fragment can pass every result here
     * unfiltered.
     */
    static void handlePermissionResult(VideoVerificationFragment fragment, int requestCode, int[] grantResults) {

        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }

        // Target SDK below M without the permission: nothing more to do here.
        if (permissions.dispatcher.PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < Build.VERSION_CODES.M
                && !permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), cameraPermissions)) {
            return;
        }

        // A denial when a rationale would still be shown does nothing, so the user can be asked
        // again later.
        if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
            fragment.onAllViewsCleared();
        } else {
            // no rationale after a denial means the user chose not to be asked again
            if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), cameraPermissions)) {
                fragment.showPermissionDenied();
            }
        }
    }

    /**
     * The same code is used by both request paths and checked in handlePermissionResult, so all
     * three must keep using this constant.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;

    private static final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    private static final class PermissionCallback implements permissions.dispatcher.PermissionRequest {

        private final WeakReference<VideoVerificationFragment> fragmentRef;

        private PermissionCallback(VideoVerificationFragment fragment) {
            // The fragment is held weakly, so a pending rationale does not keep a destroyed
            // fragment alive.
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            VideoVerificationFragment fragment = fragmentRef.get();

            // If the fragment has been collected, proceed does nothing and no request is made.
            if (fragment == null) {
                return;
            }

            fragment.requestPermissions(cameraPermissions, PERMISSION_REQUEST_CODE);
        }

        /**
         * Cancel leaves the fragment without the permission and without a denied message.
         */
        @Override
        public void cancel() {
        }
    }
}
