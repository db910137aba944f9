/*
 * Hosts the verification steps as child fragments in one container. It requests the camera
 * permission once the activity exists and swaps in a capture screen with a fresh file name. A
 * playback screen sized to the captured clip follows, and the fragment closes itself on cancel,
 * upload, or a permission refusal. It listens to both children, so their callbacks drive every
 * switch between screens.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.VideoVerificationManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

import javax.inject.Inject;

import permissions.dispatcher.PermissionRequest;

/**
 * Video verification overlay: asks for the camera, then shows the capture screen and, once a
 * video is recorded, its playback with submit and retry.
 */
public class VideoVerificationFragment extends BaseFragment implements
        VideoVerificationCaptureFragment.CaptureListener,
        VideoVerificationPlaybackFragment.VerificationCallback {

    @Inject
    VideoVerificationManager cameraFeatures;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);

        final FrameLayout view = new FrameLayout(inflater.getContext());
        // The container id is the one every replaceChildFragment call here targets.
        view.setId(R.id.fragmentContainer);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper gets this fragment now and is called again with the results in
        // onRequestPermissionsResult.
        CameraPermissionHelper.requestCameraPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Camera granted: each capture records into a new file of the verification cache.
     */
    void onAllViewsCleared() {
        // The name is the current time in milliseconds, for example 1234 gives 1234.mp4, so a
        // retry records into a different file than the last attempt.
        cameraFeatures.setFileName(System.currentTimeMillis() + ".mp4");

        // Built without newInstance, so this capture fragment carries no arguments.
        final VideoVerificationCaptureFragment fragment = new VideoVerificationCaptureFragment();
        fragment.setListener(this);
        replaceChildFragment(R.id.fragmentContainer, fragment);
    }

    void setRationaleCallback(final PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.permission_camera_rationale)
                .setPositiveButton(R.string.OK, (dialog, which) -> request.proceed())
                .setNegativeButton(R.string.Cancel, (dialog, which) -> {
                    // Cancel refuses the request and closes the overlay; backing out of the dialog
                    // only closes it, through the cancel listener.
                    request.cancel();
                    dismissFragment();
                })
                .setOnCancelListener(dialog -> dismissFragment())
                .show();
    }

    void showPermissionDenied() {
        showMessageDialog(null, dialog -> dismissFragment(), getString(R.string.permission_camera_neverask));
    }

    @Override
    public void onCaptureComplete(int videoWidth, int videoHeight) {
        final VideoVerificationPlaybackFragment fragment = VideoVerificationPlaybackFragment.newInstance(videoWidth, videoHeight);
        fragment.setResultCallback(this);
        replaceChildFragment(R.id.fragmentContainer, fragment);
    }

    @Override
    public void onClose() {
        dismissFragment();
    }

    @Override
    public void onUploadComplete() {
        dismissFragment();
    }

    @Override
    public void onRetryRequested() {
        // Retry starts a new capture with a new file name, replacing the playback screen.
        onAllViewsCleared();
    }

    @Override
    public String getTrackingName() {
        return "VideoVerification";
    }
}
