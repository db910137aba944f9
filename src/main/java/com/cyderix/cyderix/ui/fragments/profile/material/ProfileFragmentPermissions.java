/*
 * Runs the Android runtime-permission flow for camera and storage on behalf of
 * ProfilePhotoOrganizerFragment, using PermissionsDispatcher's PermissionUtils. Each request
 * method first checks for an existing grant, then whether a rationale should be shown, and
 * otherwise asks the system with request code 0 for camera or 1 for storage. The fragment must
 * forward its permission result here with that same code, so the outcome reaches the matching
 * fragment method. The rationale callbacks hold the fragment weakly and issue the system request
 * again when proceed is called.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;

final class ProfileFragmentPermissions
{

    /**
     * Each array is the full set checked and requested for one request code: camera for 0, storage
     * for 1.
     */
    private static final String[] cameraPermissions;
    private static final String[] storagePermissions;

    static
    {
        cameraPermissions = new String[] {
                Manifest.permission.CAMERA
        };

        storagePermissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    static void requestCameraPermission(ProfilePhotoOrganizerFragment fragment)
    {
        // If already granted, it acts immediately and shows no system dialog.
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), cameraPermissions)) {
            fragment.registerListener();
        } else if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), cameraPermissions)) {
            fragment.setState(
                    new ProfileFragmentPermissions.CameraPermissionCallback(fragment));
        } else {
            // Request code 0 must match case 0 in onRequestPermissionsResult, or the result is
            // ignored.
            fragment.requestPermissions(cameraPermissions, 0);
        }
    }

    static void requestStoragePermission(ProfilePhotoOrganizerFragment fragment)
    {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), storagePermissions)) {
            fragment.unregisterListener();
        } else if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), storagePermissions)) {
            fragment.showPhotosRationale(
                    new ProfileFragmentPermissions.StoragePermissionCallback(fragment));
        } else {
            // Request code 1 must match case 1 in onRequestPermissionsResult.
            fragment.requestPermissions(storagePermissions, 1);
        }
    }

    static void onRequestPermissionsResult(ProfilePhotoOrganizerFragment fragment,
                                                   int requestCode,
                                                   int[] grantResults)
    {
        // Any request code other than 0 or 1 falls to default and does nothing.
        switch (requestCode) {
            case 0:
                // For a target SDK below Android 6.0 (M), grant results are not relied on; if the
                // permission is actually missing, the method returns without telling the fragment
                // anything.
                if (permissions.dispatcher.PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < Build.VERSION_CODES.M
                        && !permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), cameraPermissions)) {
                    return;
                }
                if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.registerListener();
                    break;
                }
                // After a denial, a false rationale flag means the user blocked further prompts,
                // so the fragment shows its permanent-denial message; otherwise it stays silent.
                if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), cameraPermissions)) {
                    fragment.showCameraDenied();
                }
                break;
            case 1:
                if (permissions.dispatcher.PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < Build.VERSION_CODES.M
                        && !permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), storagePermissions)) {
                    return;
                }
                if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.unregisterListener();
                    break;
                }
                if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), storagePermissions)) {
                    fragment.showPhotosDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a pending rationale does not keep a destroyed
     * fragment alive. proceed does nothing once the fragment is gone, and cancel never acts.
     */
    private static final class StoragePermissionCallback implements permissions.dispatcher.PermissionRequest
    {
        private final WeakReference<ProfilePhotoOrganizerFragment> fragment;

        private StoragePermissionCallback(ProfilePhotoOrganizerFragment fragment)
        {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void proceed()
        {
            ProfilePhotoOrganizerFragment photoFragment = fragment.get();
            if (photoFragment == null) {
                return;
            }
            // Reuses request code 1, so the result flows through the same storage branch as a
            // direct request.
            photoFragment.requestPermissions(storagePermissions, 1);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * The camera counterpart of the storage callback; proceed re-requests with code 0.
     */
    private static final class CameraPermissionCallback implements permissions.dispatcher.PermissionRequest
    {
        private final WeakReference<ProfilePhotoOrganizerFragment> fragment;

        private CameraPermissionCallback(ProfilePhotoOrganizerFragment fragment)
        {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void proceed()
        {
            ProfilePhotoOrganizerFragment photoFragment = fragment.get();
            if (photoFragment == null) {
                return;
            }
            photoFragment.requestPermissions(cameraPermissions, 0);
        }

        @Override
        public void cancel() {
        }
    }
}
