/*
 * Shows a label above a column of check boxes for picking any subset of MultiSelectValue options,
 * and reports each change to a listener. The layout must already contain the children with ids
 * textViewLabel and layoutSelectionContainer, and bindOptions must be called before use.
 * bindOptions builds one check box per option and tags it with its value. It checks the boxes
 * whose values are in the given set and tints the label light yellow when any box is checked. On
 * every toggle the shared listener gathers the checked tags from the container, passes the whole
 * set on and tints the label again. Detaching clears the listener, so later toggles do nothing at
 * all.
 */
package com.cyderix.cyderix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.MultiSelectValue;

import java.util.HashSet;
import java.util.List;

public class SearchEditMultiSelect extends LinearLayout {

    /**
     * One instance is shared by every check box. When no listener is set it returns before the
     * label tint is updated.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener == null) {
                return;
            }
            // A new set is built from the boxes' current states on every toggle, so the listener
            // always gets the full selection, not just the box that changed.
            HashSet<MultiSelectValue> selections = getSelections();
            listener.onSelectionChanged(selections);

            TextView textViewLabel = (TextView) findViewById(R.id.textViewLabel);

            if (selections.size() > 0) {
                textViewLabel.setBackgroundColor(getResources().getColor(R.color.lightYellow));
            } else {
                textViewLabel.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    };

    private SelectionListener listener;

    public SearchEditMultiSelect(final Context context) {
        super(context);
    }

    public SearchEditMultiSelect(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        listener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Options and labels are paired by index, so labels needs at least options.length entries. A
     * null selections leaves every box unchecked.
     */
    public void bindOptions(final int labelResId, final MultiSelectValue[] options, final List<String> labels,
            final HashSet<MultiSelectValue> selections, final SelectionListener selectionListener) {

        listener = selectionListener;

        TextView textViewLabel = (TextView) findViewById(R.id.textViewLabel);
        textViewLabel.setText(labelResId);

        ViewGroup containerLayout = (ViewGroup) findViewById(R.id.layoutSelectionContainer);
        // Clears the boxes from an earlier bind so repeated calls do not add duplicates.
        containerLayout.removeAllViews();

        boolean valueSelected = false;

        for (int i = 0; i < options.length; i++) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setTag(options[i]);
            checkBox.setTextAppearance(getContext(), R.style.Text);
            checkBox.setText(labels.get(i));
            if (selections != null && selections.contains(checkBox.getTag())) {
                // The checked state is set before the listener is attached, so the initial state
                // does not fire onSelectionChanged.
                checkBox.setChecked(true);
                valueSelected = true;
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener(checkedListener);
            containerLayout.addView(checkBox);

        }

        if (valueSelected) {
            textViewLabel.setBackgroundColor(getResources().getColor(R.color.lightYellow));
        } else {
            textViewLabel.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

    }

    /**
     * Casts each child to CheckBox and each tag to MultiSelectValue, which holds because
     * bindOptions adds only such boxes to the container.
     */
    private HashSet<MultiSelectValue> getSelections() {

        HashSet<MultiSelectValue> selections = new HashSet<MultiSelectValue>();

        ViewGroup containerLayout = (ViewGroup) findViewById(R.id.layoutSelectionContainer);
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) containerLayout.getChildAt(i);
            if (checkBox.isChecked()) {
                selections.add((MultiSelectValue) checkBox.getTag());
            }
        }

        return selections;
    }

    public interface SelectionListener {

        public void onSelectionChanged(HashSet<MultiSelectValue> values);

    }

}
