/*
 * Drives the front camera and a MediaRecorder for one verification clip. onResume finds and opens
 * the first front-facing camera and starts the preview on the surface view. The record button
 * toggles between startRecording and stopRecording depending on whether a recorder exists, and
 * onPause releases the recorder, then the camera. A finished clip is reported to the
 * CaptureListener with the profile's frame size. The camera and recorder fields are null whenever
 * the fragment is paused or no front camera exists.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.VideoVerificationManager;
import com.cyderix.cyderix.databinding.VideoVerificationCaptureBinding;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Records the verification video with the front camera into the manager's file; the record
 * button starts and stops recording.
 */
public class VideoVerificationCaptureFragment extends BaseFragment implements SurfaceHolder.Callback {

    private static final String isRetryArgKey = VideoVerificationCaptureFragment.class.getCanonicalName()
            + ".ARG_IS_RETRY";

    @Inject
    VideoVerificationManager manager;

    private CaptureListener listener;
    private VideoVerificationCaptureBinding binding;
    private Camera camera;
    /**
     * -1 means no front camera has been found yet; onResume keeps the first matching index.
     */
    private int cameraId = -1;
    /**
     * Non-null exactly while a recording is under way; the toggle button reads this to choose
     * start or stop.
     */
    private MediaRecorder recorder;
    private CamcorderProfile profile;

    public static VideoVerificationCaptureFragment newInstance(boolean isRetry) {
        VideoVerificationCaptureFragment fragment = new VideoVerificationCaptureFragment();

        Bundle args = new Bundle();
        args.putBoolean(isRetryArgKey, isRetry);

        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(CaptureListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = VideoVerificationCaptureBinding.inflate(inflater, container, false);
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);

        binding.mFullscreenPreview.setKeepScreenOn(true);
        binding.mFullscreenPreview.getHolder().addCallback(this);
        binding.mToggleRecordButton.setOnClickListener(this::onToggleRecordClick);
        binding.mCancelButton.setOnClickListener(this::onCancelClick);
        binding.mRecordIndicatorLayout.setVisibility(View.GONE);

        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.VideoVerificationInstructionsView);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }

        // No front camera: alert and leave camera null, so surfaceCreated and startRecording
        // return early.
        if (cameraId < 0) {
            showDefaultAlert();
            return;
        }

        camera = Camera.open(cameraId);
        // The low-quality profile of this camera sets the recorder's format and encoders and,
        // below, the preview size and the reported video size.
        profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);

        // The samsung models listed by the manager reject a preview size set from the profile.
        if (!VideoVerificationManager.isKnownSamsungDevice()) {
            binding.mFullscreenPreview.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
        }

        SurfaceHolder holder = binding.mFullscreenPreview.getHolder();
        // surfaceCreated fires only when the surface is made; if it already exists, as when
        // resuming with the view kept, the preview is started by calling it directly.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    public void onPause() {
        // A recording under way is dropped here, so its indicator goes with it.
        binding.mRecordIndicatorLayout.setVisibility(View.GONE);
        // The recorder goes first: releaseRecorder relocks the camera only while camera is still
        // set, and the recorder must let go of the camera before the camera is released.
        releaseRecorder();
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // camera is null before onResume has opened it, or when no front camera exists.
        if (camera == null) {
            return;
        }

        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            showDefaultAlert();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { }

    private void onToggleRecordClick(View view) {
        // A failed start resets recorder to null, so the next tap tries to start again.
        if (recorder == null) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }

        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.VideoVerificationRecordClick);

        VideoVerificationManager.getVideoCacheDir();

        // The camera is unlocked so MediaRecorder can use it; releaseRecorder locks it again.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // Sources are set before setProfile, which sets the output format and encoders, and the
        // output file after it; MediaRecorder rejects these calls out of that order.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setProfile(profile);
        recorder.setOutputFile(manager.getFilePath());
        recorder.setPreviewDisplay(binding.mFullscreenPreview.getHolder().getSurface());

        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DebugMediaRecorderError);
            releaseRecorder();
            showDefaultAlert();
            return;
        }

        binding.mRecordIndicatorLayout.setVisibility(View.VISIBLE);
    }

    private void stopRecording() {
        binding.mRecordIndicatorLayout.setVisibility(View.GONE);

        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no valid data was recorded
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DebugMediaRecorderError);
            releaseRecorder();
            showDefaultAlert();
            return;
        }

        releaseRecorder();

        if (listener != null) {
            // The clip is in manager.getFilePath(); only the profile's frame size travels with the
            // callback. A failed stop returns before this, so no capture is reported.
            listener.onCaptureComplete(profile.videoFrameWidth, profile.videoFrameHeight);
        }
    }

    private void releaseRecorder() {
        if (recorder == null) {
            return;
        }

        // reset, then release, frees the recorder's resources; lock hands the camera back to this
        // fragment for the preview.
        recorder.reset();
        recorder.release();
        recorder = null;

        if (camera != null) {
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera == null) {
            return;
        }

        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public String getTrackingName() {
        return "VideoVerificationCapture";
    }

    public interface CaptureListener {

        void onCaptureComplete(int videoWidth, int videoHeight);

        void onClose();
    }
}
