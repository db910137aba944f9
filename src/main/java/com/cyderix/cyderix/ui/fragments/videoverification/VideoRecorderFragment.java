/*
 * Shows a message and an icon chosen by whoever builds it, then hands the user's next step back to
 * its host: newInstance stores both resource ids in the arguments, onCreateView reads them to fill
 * the layout, and the retry and close buttons forward to the Listener given to setListener.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

/**
 * The step after a capture: shows the message and icon it was made with; retry goes back to the
 * capture screen and close ends the flow, both through the listener.
 */
public class VideoRecorderFragment extends BaseFragment {

    /**
     * Keys carry the class's canonical name so they cannot clash with other entries in the same
     * arguments Bundle.
     */
    private static final String messageIdArgKey = VideoRecorderFragment.class.getCanonicalName()
            + ".ARG_MESSAGE_ID";
    private static final String iconIdArgKey = VideoRecorderFragment.class.getCanonicalName()
            + ".ARG_ICON_ID";

    private Listener listener;

    public static VideoRecorderFragment newInstance(int messageId, int iconId) {
        VideoRecorderFragment fragment = new VideoRecorderFragment();

        Bundle args = new Bundle();
        args.putInt(messageIdArgKey, messageId);
        args.putInt(iconIdArgKey, iconId);

        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is only filled by newInstance; a fragment made any other way fails below
        // with a NullPointerException.
        View view = inflater.inflate(R.layout.video_recorder_fragment, container, false);

        ((TextView) view.findViewById(R.id.textViewMessage)).setText(getArguments().getInt(messageIdArgKey));
        ((ImageView) view.findViewById(R.id.imageViewIcon)).setImageResource(getArguments().getInt(iconIdArgKey));

        view.findViewById(R.id.buttonRetry).setOnClickListener(this::onRetryClick);
        view.findViewById(R.id.buttonClose).setOnClickListener(this::onCloseClick);

        return view;
    }

    private void onRetryClick(View view) {
        // With no listener set, both buttons do nothing.
        if (listener != null) {
            listener.onRetry();
        }
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public String getTrackingName() {
        return "VideoRecorder";
    }

    /**
     * Implemented by the host to learn which way the user left this screen.
     */
    public interface Listener {

        void onRetry();

        void onClose();
    }
}
