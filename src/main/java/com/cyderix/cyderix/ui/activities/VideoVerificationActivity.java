/*
 * Runs a video verification flow by swapping two fragments in one container. The capture fragment
 * comes first; when capture completes, the recorder fragment opens with the message and icon ids
 * the capture fragment passed. A retry returns to capture with the retry flag set. Close or back
 * finishes the activity.
 */
package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoRecorderFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationCaptureFragment;

public class VideoVerificationActivity extends ZActivity implements VideoVerificationCaptureFragment.CaptureListener,
        VideoRecorderFragment.Listener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);
        // The first capture screen is not a retry.
        this.showVerificationStep(false);
    }

    private void showVerificationStep(final boolean isRetry) {
        final VideoVerificationCaptureFragment fragment = VideoVerificationCaptureFragment.newInstance(isRetry);
        fragment.setListener(this);
        // Replacing, rather than adding, keeps exactly one step fragment in the container.
        this.replaceFragment(R.id.fragmentContainer, fragment);
    }

    private void showVideoRecorder(final int messageId, final int iconId) {
        final VideoRecorderFragment fragment = VideoRecorderFragment.newInstance(messageId, iconId);
        fragment.setListener(this);
        this.replaceFragment(R.id.fragmentContainer, fragment);
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole flow instead of stepping back between fragments.
        this.finish();
    }

    @Override
    public void onCaptureComplete(final int messageId, final int iconId) {
        // The capture fragment's ids are forwarded unchanged to the recorder screen.
        this.showVideoRecorder(messageId, iconId);
    }

    @Override
    public void onRetry() {
        // Going back to capture sets the retry flag to true.
        this.showVerificationStep(true);
    }

    @Override
    public void onClose() {
        finish();
    }
}
