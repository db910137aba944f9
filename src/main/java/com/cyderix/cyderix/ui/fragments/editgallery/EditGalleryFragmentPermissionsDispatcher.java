/*
 * Routes the camera and storage runtime permission requests of an EditGalleryFragment through
 * PermissionUtils from the PermissionsDispatcher library. Each request method chooses among three
 * paths: run the fragment's action at once when the permission is held, hand the fragment a
 * callback for its rationale prompt, or ask the system under a fixed request code.
 * onRequestPermissionsResult must be fed the fragment's permission results. It matches the code
 * back to its permission, runs the same action on a grant, and shows the never-ask dialog when the
 * denial leaves no rationale to show. The granted camera action is registerPhotoListener and the
 * granted storage action is unregisterPhotoListener.
 */
package com.cyderix.cyderix.ui.fragments.editgallery;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import permissions.dispatcher.PermissionRequest;

import java.lang.ref.WeakReference;

final class EditGalleryFragmentPermissionsDispatcher {

    /**
     * Each array holds one permission, and the same array is used for the held check, the
     * rationale test and the request, so all three always concern the same permission.
     */
    private static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };
    private static final String[] STORAGE_PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * onRequestPermissionsResult switches on these codes; a result with any other code matches no
     * case and does nothing.
     */
    private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_STORAGE = 4;

    /**
     * Three outcomes: already granted runs the action at once, a rationale is shown first when
     * PermissionUtils says so, otherwise the system prompt is requested.
     */
    static void requestCameraPermission(EditGalleryFragment fragment) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.registerPhotoListener();

        } else if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            // show the rationale first
            fragment.showCameraRationale(new CameraPermissionCallback(fragment));

        } else {
            fragment.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    /**
     * Same three-way flow as the camera request, but a held permission leads to
     * unregisterPhotoListener and the rationale goes through showPhotosRationale with a
     * StoragePermissionCallback.
     */
    static void requestStoragePermission(EditGalleryFragment fragment) {

        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), STORAGE_PERMISSIONS)) {
            fragment.unregisterPhotoListener();

        } else if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), STORAGE_PERMISSIONS)) {
            // show the rationale first
            fragment.showPhotosRationale(new StoragePermissionCallback(fragment));

        } else {
            fragment.requestPermissions(STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }


    /**
     * Call from the fragment's permission-result handler with the code it received; code 3 is
     * handled as camera and code 4 as storage.
     */
    static void onRequestPermissionsResult(EditGalleryFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (permissions.dispatcher.PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < Build.VERSION_CODES.M && !permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), CAMERA_PERMISSIONS)) {
                    // below API 23 the result is ignored while the permission is missing
                    break;
                }

                // On denial the never-ask dialog appears only when no rationale may be shown any
                // more; a denial that still allows a rationale does nothing, so the next request
                // shows the rationale.
                if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.registerPhotoListener();

                } else if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), CAMERA_PERMISSIONS)) {
                    fragment.showCameraNeverAskDialog();
                }
                break;

            case REQUEST_STORAGE:
                if (permissions.dispatcher.PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < Build.VERSION_CODES.M && !permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), STORAGE_PERMISSIONS)) {
                    // below API 23 the result is ignored while the permission is missing
                    break;
                }

                // Mirrors the camera branch, with unregisterPhotoListener on a grant and the
                // photos never-ask dialog on a final denial.
                if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.unregisterPhotoListener();

                } else if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), STORAGE_PERMISSIONS)) {
                    fragment.showPhotosNeverAskDialog();
                }
                break;
        }
    }

    // Requests the storage permission when invoked from the rationale prompt.
    private static final class StoragePermissionCallback implements PermissionRequest {

        /**
         * Held weakly so an open rationale prompt does not keep the fragment alive; once the
         * fragment is gone, proceed returns without requesting.
         */
        private final WeakReference<EditGalleryFragment> fragmentRef;

        private StoragePermissionCallback(EditGalleryFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            EditGalleryFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.requestPermissions(STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }

        /**
         * Declining the rationale requests nothing and shows no further dialog.
         */
        @Override
        public void cancel() {
            // no-op
        }
    }

    // Requests the camera permission when invoked from the rationale prompt.
    private static final class CameraPermissionCallback implements PermissionRequest {

        /**
         * Weak like the storage callback; a collected fragment makes proceed return without
         * requesting.
         */
        private final WeakReference<EditGalleryFragment> fragmentRef;

        private CameraPermissionCallback(EditGalleryFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            EditGalleryFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            // no-op
        }
    }
}
