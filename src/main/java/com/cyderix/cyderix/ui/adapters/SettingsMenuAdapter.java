package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyderix.cyderix.R;

/**
 * Rows of the tablet settings drop-down: each label with its icon to its left. icons must hold at
 * least items.length entries, matched by index.
 */
public class SettingsMenuAdapter extends ArrayAdapter<String> {

    private final int[] icons;

    public SettingsMenuAdapter(final Context context, final String[] items, final int[] icons) {
        super(context, R.layout.simple_list_item, items);
        this.icons = icons;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return withIcon(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return withIcon(position, super.getDropDownView(position, convertView, parent));
    }

    private View withIcon(final int position, final View row) {
        ((TextView) row).setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        return row;
    }
}
