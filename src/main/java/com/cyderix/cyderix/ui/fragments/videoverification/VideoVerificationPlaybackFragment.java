/*
 * Plays a recorded verification video on a loop in a full-screen surface and lets the user submit
 * it or ask to retry. onResume builds and prepares a MediaPlayer from the manager's file path. The
 * first surfaceChanged then starts playback and a 50 ms progress poll, and onPause releases the
 * player again. Submitting disables the screen, subscribes to the manager and starts the upload.
 * onEvent then re-enables the screen and reports through the host's VerificationCallback, which is
 * cleared when the view is destroyed.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.VideoVerificationManager;
import com.cyderix.cyderix.databinding.VideoVerificationPlaybackBinding;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.FullscreenPreviewSurfaceView;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.io.IOException;

import javax.inject.Inject;

@SuppressWarnings("WeakerAccess")
public class VideoVerificationPlaybackFragment extends BaseFragment implements
        SurfaceHolder.Callback,
        EventListener {

    /**
     * Keys are prefixed with the canonical class name, so they cannot clash with other arguments
     * in the Bundle.
     */
    private static final String widthArgKey = VideoVerificationPlaybackFragment.class.getCanonicalName()
            + ".ARG_VIDEO_WIDTH";
    private static final String heightArgKey = VideoVerificationPlaybackFragment.class.getCanonicalName()
            + ".ARG_VIDEO_HEIGHT";

    @Inject
    VideoVerificationManager manager;
    private VerificationCallback callback;

    private VideoVerificationPlaybackBinding binding;
    private MediaPlayer mediaPlayer = null;
    private boolean playing = false;

    /**
     * The dimensions go into the arguments Bundle, which travels with the fragment when it is
     * recreated.
     */
    public static VideoVerificationPlaybackFragment newInstance(int videoWidth, int videoHeight) {
        VideoVerificationPlaybackFragment fragment = new VideoVerificationPlaybackFragment();

        Bundle args = new Bundle();
        args.putInt(widthArgKey, videoWidth);
        args.putInt(heightArgKey, videoHeight);

        fragment.setArguments(args);

        return fragment;
    }

    public void setResultCallback(VerificationCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = VideoVerificationPlaybackBinding.inflate(inflater, container, false);
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);

        FullscreenPreviewSurfaceView preview = binding.mFullscreenPreview;
        preview.setKeepScreenOn(true);

        // The preview size is applied only when isKnownSamsungDevice returns false.
        if (!VideoVerificationManager.isKnownSamsungDevice()) {
            preview.setPreviewSize(getWidthArg(), getHeightArg());
        }

        // Registering here is what routes surfaceCreated and surfaceChanged to this fragment,
        // which attach and start the player.
        preview.getHolder().addCallback(this);


        // Fades the replaying text between full and 20% opacity over 500 ms, reversing each time
        // and repeating forever.
        final Animation flicker = new AlphaAnimation(1.0f, 0.2f);
        flicker.setInterpolator(new AccelerateDecelerateInterpolator());
        flicker.setDuration(500);
        flicker.setRepeatMode(Animation.REVERSE);
        flicker.setRepeatCount(Animation.INFINITE);
        binding.mReplayingText.startAnimation(flicker);

        binding.mSubmitButton.setOnClickListener(this::onUploadClick);
        binding.mRetryButton.setOnClickListener(this::onRetryClick);

        return binding.getRoot();
    }

    private int getWidthArg() {
        return getArguments().getInt(widthArgKey);
    }

    private int getHeightArg() {
        return getArguments().getInt(heightArgKey);
    }

    private void onUploadClick(View view) {
        startUpload();
    }

    private void onRetryClick(View view) {
        if (callback != null) {
            callback.onRetryRequested();
        }

        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.VideoVerificationRetryClick);
    }


    private void startUpload() {
        // The whole view tree is disabled, so submit and retry can't be pressed again while the
        // upload runs.
        binding.mSubmitButton.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);
        // Registering before calling upload means a completion or failure event can't arrive
        // before the fragment is listening.
        registerObserver(manager);
        manager.upload();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new player is built on each resume because onPause releases and nulls the previous
        // one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);

        try {
            mediaPlayer.setDataSource(manager.getFilePath());
            mediaPlayer.prepare();
            // The bar's maximum is the duration in milliseconds, matching the getCurrentPosition
            // values used for progress.
            binding.mProgressBar.setMax(mediaPlayer.getDuration());

            // A successful prepare returns here, so the lines below run only after an IOException.
            return;
        } catch (IOException e) {
            // handled below
        }

        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DebugMediaRecorderError);

        // Releasing nulls the player, so later surface callbacks skip it.
        releasePlayer();

        showDefaultAlert();
    }

    @Override
    public void onPause() {
        releasePlayer();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        callback = null;
        super.onDestroyView();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no player yet, the display is not attached here.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The playing flag makes playback start only once per player, although surfaceChanged can
        // fire several times.
        if (playing || mediaPlayer == null) {
            return;
        }

        mediaPlayer.start();
        playing = true;
        scheduleProgressUpdate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { }

    private void scheduleProgressUpdate() {
        binding.mProgressBar.setProgress(mediaPlayer.getCurrentPosition());
        // Reposts itself every 50 ms until releasePlayer cancels pending runnables.
        postRunnableDelayed(this::scheduleProgressUpdate, 50);
    }

    private void releasePlayer() {
        // Pending updates are cancelled first, so the poll never reads a released player.
        this.cancelPendingRunnables();

        if (mediaPlayer == null) {
            return;
        }

        // stop is called only after a start, but the player is released either way.
        if (playing) {
            mediaPlayer.stop();
            playing = false;
        }

        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onEvent(Event event) {
        // On either upload outcome the spinner is hidden and the views are re-enabled. A failure
        // shows an alert, while completion notifies the callback if one is set.
        if (event.getType() == EventType.VIDEO_VERIFICATION_UPLOAD_FAILED) {
            hideProgress();
            showDefaultAlert();
        }

        if (event.getType() == EventType.VIDEO_VERIFICATION_UPLOAD_COMPLETE) {
            hideProgress();
            if (callback != null) {
                callback.onUploadComplete();
            }
        }
    }

    private void hideProgress() {
        binding.mSubmitButton.setShowProgressIndicator(false);
        ViewUtils.setViewEnabledRecursive(getView(), true);
    }

    @Override
    public String getTrackingName() {
        return "VideoVerificationPlayback";
    }


    @Override
    public boolean popChildFragment() {
        return false;
    }

    public interface VerificationCallback {

        void onUploadComplete();

        void onRetryRequested();
    }


}
