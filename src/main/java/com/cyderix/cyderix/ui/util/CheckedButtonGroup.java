/*
 * Keeps at most one of the bound buttons checked, like a radio group made from any
 * CompoundButtons, and reports each change of checked button to an optional listener with the new
 * and the previous button.
 */
package com.cyderix.cyderix.ui.util;

import android.widget.CompoundButton;

public class CheckedButtonGroup
{
    public interface OnSelectionChangeListener
    {
        void onSelectionChanged(CompoundButton newButton, CompoundButton oldButton);
    }

    private CompoundButton checkedButton;

    private OnSelectionChangeListener listener;

    public CheckedButtonGroup() {

    }

    public void bindButton(CompoundButton button) {
        // Replaces any checked-change listener the button already had.
        button.setOnCheckedChangeListener((compoundButton, isChecked) -> onButtonChecked(compoundButton, isChecked));
    }

    private void onButtonChecked(CompoundButton button, boolean checked) {
        // Programmatic unchecks come back here with checked false and are ignored, so a user
        // unchecking the current button leaves checkedButton set.
        if (checked && button != checkedButton) {
            if (checkedButton != null) {
                checkedButton.setChecked(false);
            }

            if (listener != null) {
                // The listener runs before checkedButton is updated; oldButton is null on the
                // first selection.
                listener.onSelectionChanged(button, checkedButton);
            }

            checkedButton = button;
        }
    }

    public void setSelectionListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public CompoundButton getCheckedButton() {
        return checkedButton;
    }
}
