/*
 * Decides for PhotoUploadFragment whether camera or storage access is already held, needs an
 * explanation first, or can simply be requested, and routes the system's answer back to the
 * fragment. The fragment calls requestCameraPermission or requestStoragePermission on a click and
 * forwards onRequestPermissionsResult to onPermissionResult. Request code 6 is used for the camera
 * and 7 for storage, both when asking and when matching the answer. A rationale dialog gets a
 * callback that repeats the same request when confirmed.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class PhotoUploadPermissions {

    private static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA};
    private static final String[] STORAGE_PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * There are three cases. If access is already held, onCameraPermissionGranted runs at once; if
     * a rationale is due, the fragment's dialog opens with a callback. Otherwise the system
     * request goes out with code 6 and is answered in onPermissionResult.
     */
    static void requestCameraPermission(PhotoUploadFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.onCameraPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.showCameraRationale(new CameraPermissionCallback(fragment));
        } else {
            // No explanation needed, we can request the permission.
            fragment.requestPermissions(CAMERA_PERMISSIONS, 6);
        }
    }

    static void requestStoragePermission(PhotoUploadFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), STORAGE_PERMISSIONS)) {
            fragment.onGalleryPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), STORAGE_PERMISSIONS)) {
            fragment.showPhotosRationale(new StoragePermissionCallback(fragment));
        } else {
            // No explanation needed, we can request the permission.
            fragment.requestPermissions(STORAGE_PERMISSIONS, 7);
        }
    }

    static void onPermissionResult(PhotoUploadFragment fragment,
        int requestCode, int[] grantResults) {

        switch (requestCode) {
            case 6: {
                // When the target SDK is below 23 and the permission is still missing, the result
                // is dropped with no dialog and no callback.
                if (PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < 23
                    && !PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
                    return;
                }
                // If granted, the fragment carries on. A denial with the rationale no longer
                // offered counts as permanent and shows the settings dialog; a denial with the
                // rationale still offered does nothing, and the next click asks again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onCameraPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), CAMERA_PERMISSIONS)) {
                    // show app system settings if user has denied camera access permanently
                    fragment.showCameraNeverAsk();
                }
                break;
            }
            case 7: {
                if (PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < 23
                    && !PermissionUtils.hasSelfPermissions(fragment.getActivity(), STORAGE_PERMISSIONS)) {
                    return;
                }
                // Storage mirrors the camera case, leading to onGalleryPermissionGranted or
                // showPhotosNeverAsk.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onGalleryPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), STORAGE_PERMISSIONS)) {
                    // show app system settings if user has denied photos access permanently
                    fragment.showPhotosNeverAsk();
                }
                break;
            }
        }
    }

    /**
     * Holds the fragment weakly so an open dialog does not keep it alive; if the fragment is gone,
     * proceed does nothing. cancel changes nothing, and no undo is needed because the spinner
     * starts only once access is granted.
     */
    private static final class StoragePermissionCallback implements PermissionRequest {

        private final WeakReference<PhotoUploadFragment> activityRef;

        private StoragePermissionCallback(PhotoUploadFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            PhotoUploadFragment fragment = activityRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(STORAGE_PERMISSIONS, 7);
        }

        @Override
        public void cancel() { }
    }

    /**
     * Works like the storage callback but repeats the camera request with code 6.
     */
    private static final class CameraPermissionCallback implements PermissionRequest {

        private final WeakReference<PhotoUploadFragment> activityRef;

        private CameraPermissionCallback(PhotoUploadFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            PhotoUploadFragment fragment = activityRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(CAMERA_PERMISSIONS, 6);
        }

        @Override
        public void cancel() { }
    }
}
