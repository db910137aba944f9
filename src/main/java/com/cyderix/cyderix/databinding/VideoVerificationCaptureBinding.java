/*
 * Abstract binding base for the video capture screen. It holds final references to a full-screen
 * preview surface, cancel and record-toggle images, a record indicator layout and view, and an
 * instruction text, and it offers inflate helpers that build the binding from the
 * video_verification_capture_fragment layout.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.views.FullscreenPreviewSurfaceView;

public abstract class VideoVerificationCaptureBinding extends ViewDataBinding {
    public final FullscreenPreviewSurfaceView mFullscreenPreview;
    public final ImageView mCancelButton;
    public final ImageView mToggleRecordButton;
    public final FrameLayout mRecordIndicatorLayout;
    public final View mRecordIndicatorView;
    public final TextView mInstructionText;

    /**
     * localFieldCount goes to ViewDataBinding unchanged; each view argument is stored once in its
     * final field.
     */
    protected VideoVerificationCaptureBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, FullscreenPreviewSurfaceView fullscreenPreview, ImageView cancelButton, ImageView toggleRecordButton, FrameLayout recordIndicatorLayout, View recordIndicatorView, TextView instructionText) {
        super(bindingComponent, root, localFieldCount);
        this.mFullscreenPreview = fullscreenPreview;
        this.mCancelButton = cancelButton;
        this.mToggleRecordButton = toggleRecordButton;
        this.mRecordIndicatorLayout = recordIndicatorLayout;
        this.mRecordIndicatorView = recordIndicatorView;
        this.mInstructionText = instructionText;
    }

    /**
     * Uses the default DataBindingComponent from DataBindingUtil and otherwise behaves like the
     * four-argument overload.
     */
    public static VideoVerificationCaptureBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil.inflate inflates the layout against root, attaching it only when
     * attachToRoot is true, and its result is cast to this type.
     */
    public static VideoVerificationCaptureBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        return (VideoVerificationCaptureBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.video_verification_capture_fragment, root, attachToRoot, bindingComponent);
    }
}
