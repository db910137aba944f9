/*
 * Abstract binding base for the video playback screen. It holds final references to a retry
 * button, a full-screen preview surface, a progress bar, a submit ProgressButton and a replaying
 * text view, and it provides inflate helpers for the video_verification_playback_fragment layout.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.views.FullscreenPreviewSurfaceView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public abstract class VideoVerificationPlaybackBinding extends ViewDataBinding {
    public final Button mRetryButton;
    public final FullscreenPreviewSurfaceView mFullscreenPreview;
    public final ProgressBar mProgressBar;
    public final ProgressButton mSubmitButton;
    public final TextView mReplayingText;

    /**
     * Parameter names differ from the field names; each argument goes into the field of matching
     * type and role, for example progressBarVideoPosition into mProgressBar.
     */
    protected VideoVerificationPlaybackBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, Button buttonRetry, FullscreenPreviewSurfaceView fullscreenPreview, ProgressBar progressBarVideoPosition, ProgressButton buttonSubmit, TextView replayingVideo) {
        super(bindingComponent, root, localFieldCount);
        this.mRetryButton = buttonRetry;
        this.mFullscreenPreview = fullscreenPreview;
        this.mProgressBar = progressBarVideoPosition;
        this.mSubmitButton = buttonSubmit;
        this.mReplayingText = replayingVideo;
    }

    /**
     * Uses the default DataBindingComponent from DataBindingUtil and otherwise behaves like the
     * four-argument overload.
     */
    public static VideoVerificationPlaybackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil.inflate inflates the layout against root, attaching it only when
     * attachToRoot is true, and its result is cast to this type.
     */
    public static VideoVerificationPlaybackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        return (VideoVerificationPlaybackBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.video_verification_playback_fragment, root, attachToRoot, bindingComponent);
    }
}
