/*
 * Shows a message in a popover with one button that only dismisses it. The text comes from the
 * ARGUMENT_MESSAGE string in the fragment's arguments.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class LimitReachedFragment extends ZFragment {

    /**
     * Prefixing the key with the class's canonical name keeps it apart from other keys in the same
     * Bundle.
     */
    public static final String ARGUMENT_MESSAGE = LimitReachedFragment.class.getCanonicalName() + ".ARGUMENT_MESSAGE";

    @Override
    protected String getScreenName() {
        // Returns null, unlike the coin popover, which names its screen.
        return null;
    }

    @Override
    protected void removeAsListener() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.limit_reached_fragment);

        // A missing entry gives null, and setText shows null as empty text.
        final String message = getArguments().getString(ARGUMENT_MESSAGE);

        final TextView messageLabel = (TextView) view.findViewById(R.id.textViewMessage);
        messageLabel.setText(message);

        view.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        return view;
    }

}
