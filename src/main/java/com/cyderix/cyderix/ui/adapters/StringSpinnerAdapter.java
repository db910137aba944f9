/*
 * Feeds a Spinner from a string array whose last string serves as a hint. The drop-down lists only
 * the real choices, and the closed spinner shows the hint in gray when the selection is set to the
 * position just past the last choice. For example, {"Red", "Blue", "Pick one"} gives a count of 2,
 * and selecting position 2 shows "Pick one" as a hint.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class StringSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context context;
    private final ArrayList<String> items;

    public StringSpinnerAdapter(final Context context, final String[] strings) {
        this.context = context;
        // Copies the array into a growable list so that addItem can append to it.
        items = new ArrayList<>(Arrays.asList(strings));
    }

    // The last item is used as the hint and is not counted
    public int getCount() {
        return items.size() - 1;
    }

    public Object getItem(final int position) {
        return getItemText(position);
    }

    public String getItemText(final int position) {
        return items.get(position);
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Builds a new TextView on every call; convertView is not reused for the closed spinner.
        TextView text = new TextView(context);
        text.setTextAppearance(context, R.style.Text);
        text.setHintTextColor(context.getResources().getColor(R.color.textLightGray));
        text.setPadding(ViewUtils.dpToPx(8), 0, 0, 0);

        // The position equal to the count is the hint slot.
        if (position == getCount()) {
            text.setHint(items.get(position));
        } else {
            text.setText(items.get(position));
        }
        return text;
    }

    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        // Drop-down rows reuse convertView and expect the root of simple_list_item to be a
        // TextView.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.simple_list_item, parent, false);
        }
        TextView text = (TextView) convertView;
        text.setText(items.get(position));
        return text;
    }

    /**
     * Counts the hint too, so a list holding only the hint is not empty even though getCount
     * returns 0.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void addItem(final String item) {
        // Appends after the current last string, so the new string becomes the hint and the old
        // hint becomes a counted item.
        items.add(items.size(), item);
    }
}
