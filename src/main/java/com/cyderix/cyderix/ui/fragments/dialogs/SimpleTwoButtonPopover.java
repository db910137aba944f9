/*
 * Shows a message with a positive and a negative button and reports which one was tapped to a
 * single ButtonListener. The caller sets the listener with setState, and optionally the message
 * with setMessage, before the view is created. onCreateView reads the texts once, falls back to
 * string resources for any that are null, and wires each button's click to a ButtonType value.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

public class SimpleTwoButtonPopover extends BaseFragment {

    /**
     * Receives every button tap. It is used without a null check, so setState must run before
     * either button can be tapped.
     */
    ButtonListener listener6;
    /**
     * These are read only in onCreateView, so changes made after the view exists do not reach the
     * screen. A null value selects the default resource text.
     */
    String messageText, positiveText, negativeText;

    public SimpleTwoButtonPopover() {
    }

    public void setState(ButtonListener buttonListener) {
        this.listener6 = buttonListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popover_simple_two_button_white, container, false);
        TextView positiveButton = (TextView) view.findViewById(R.id.textViewPositiveButton);
        TextView negativeButton = (TextView) view.findViewById(R.id.textViewNegativeButton);
        TextView text = (TextView) view.findViewById(R.id.textViewMessage);

        {
            final TextView finalTextView = positiveButton;
            positiveButton.setText(positiveText == null ? getResources().getString(R.string.Yes) : positiveText);
            positiveButton.setOnClickListener(view1 -> {
                onPositiveClick(finalTextView);
            });
        }

        {
            final TextView finalTextView = negativeButton;
            negativeButton.setText(negativeText == null ? getResources().getString(R.string.Cancel) : negativeText);
            negativeButton.setOnClickListener(view12 -> {
                onNegativeClick(finalTextView);
            });
        }
        // A null message falls back to the remove_search_prompt string resource.
        text.setText(messageText == null ? getResources().getText(R.string.remove_search_prompt) : messageText);

        return view;
    }

    private void onPositiveClick(TextView finalTextView) {
        listener6.onButtonClick(ButtonType.POSITIVE);
    }

    private void onNegativeClick(TextView finalTextView) {
        listener6.onButtonClick(ButtonType.NEGATIVE);
    }

    @Override
    public String getTrackingName() {
        return null;
    }

    public void setMessage(String messageText) {
        this.messageText = messageText;
    }

    public interface ButtonListener {
        void onButtonClick( ButtonType button );
    }

    public enum ButtonType { POSITIVE, NEGATIVE }
}
