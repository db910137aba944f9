/*
 * Passes a null parent, the selected view, the position and the adapter's item id to an optional
 * touch listener on each single-argument setSelection call.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that notifies a listener on every setSelection call, also when the same item is selected again
 */
public class NoSelectionSpinner extends AppCompatSpinner {

    private OnItemTouchedListener onItemTouchedListener;

    public NoSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // Selects without animation; the listener below runs whether or not the position changed.
        super.setSelection(position, false);
        if(onItemTouchedListener != null) {
            // Needs an adapter to be set, since the id is read from it; the parent argument is
            // always null here.
            onItemTouchedListener.onItemTouched(null, getSelectedView(), position, getAdapter().getItemId(position));
        }
    }

    public void setOnItemTouchedListener(OnItemTouchedListener l) {
        onItemTouchedListener = l;
    }

    public interface OnItemTouchedListener {
        void onItemTouched(AdapterView<?> parent, View view, int position, long id);
    }
}
