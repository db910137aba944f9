/*
 * Dialog fragment that lets the user pick a minimum and a maximum for one search criterion and
 * reports back once to its target fragment through onActivityResult. newInstance packs everything
 * into the arguments, and onCreateDialog builds the window and both pickers from them. Accept, and
 * any dismissal, call sendResult. The resultSent flag lets only the first report through: accept
 * sends RESULT_OK, and the dismiss() that follows reaches onDismiss, whose RESULT_CANCELED is then
 * dropped.
 */
package com.cyderix.cyderix.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.SearchFilterField;

/**
 * Picks a range (age, height...) of a search criterion with two number pickers. The target
 * fragment gets RESULT_OK with EXTRA_MIN and EXTRA_MAX, or RESULT_CANCELED; both carry the
 * criterion type under SearchFilterField's canonical name.
 */
public class RangePickerFragment extends DialogFragment {

    public static final String EXTRA_MIN = RangePickerFragment.class.getCanonicalName() + ".EXTRA_MIN";
    public static final String EXTRA_MAX = RangePickerFragment.class.getCanonicalName() + ".EXTRA_MAX";

    /**
     * Argument keys carry the class's canonical name so they don't clash with other keys in the
     * bundle.
     */
    private static final String ARG_TITLE = RangePickerFragment.class.getCanonicalName() + ".ARG_TITLE";
    private static final String ARG_DISPLAY_VALUES = RangePickerFragment.class.getCanonicalName() + ".ARG_DISPLAY_VALUES";
    private static final String ARG_MIN_VALUE = RangePickerFragment.class.getCanonicalName() + ".ARG_MIN_VALUE";
    private static final String ARG_SELECTED_MIN = RangePickerFragment.class.getCanonicalName() + ".ARG_SELECTED_MIN";
    private static final String ARG_MAX_VALUE = RangePickerFragment.class.getCanonicalName() + ".ARG_MAX_VALUE";
    private static final String ARG_SELECTED_MAX = RangePickerFragment.class.getCanonicalName() + ".ARG_SELECTED_MAX";

    /**
     * Set by the first report; any later sendResult call does nothing.
     */
    private boolean resultSent;

    /**
     * @param displayValues one label per value from minValue to maxValue, or null to show the
     *                      numbers.
     */
    public static RangePickerFragment newInstance(SearchFilterField type, String title, String[] displayValues,
                                                  int minValue, int selectedMin, int maxValue, int selectedMax) {
        Bundle args = new Bundle();
        // The criterion is stored under SearchFilterField's canonical name, the same key
        // resultData reads it back from.
        args.putSerializable(SearchFilterField.class.getCanonicalName(), type);
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_DISPLAY_VALUES, displayValues);
        args.putInt(ARG_MIN_VALUE, minValue);
        args.putInt(ARG_SELECTED_MIN, selectedMin);
        args.putInt(ARG_MAX_VALUE, maxValue);
        args.putInt(ARG_SELECTED_MAX, selectedMax);
        RangePickerFragment fragment = new RangePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Dialog dialog = new Dialog(requireActivity());
        // The title feature must be requested before setContentView, since Window.requestFeature
        // only works before content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_edit_range_dialog);
        // A transparent window background leaves only the layout's own drawing visible, and the
        // dim flag darkens the screen behind by half.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.5f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ((TextView) dialog.findViewById(R.id.titleText)).setText(args.getString(ARG_TITLE));
        dialog.findViewById(R.id.rangeLabel).setVisibility(View.GONE);

        final NumberPicker pickerMin = dialog.findViewById(R.id.numberPickerMin);
        final NumberPicker pickerMax = dialog.findViewById(R.id.numberPickerMax);
        String[] displayValues = args.getStringArray(ARG_DISPLAY_VALUES);
        // Both pickers share the same range and labels; displayValues must hold maxValue -
        // minValue + 1 entries, so a range of 18 to 99 needs 82.
        for (NumberPicker picker : new NumberPicker[]{pickerMin, pickerMax}) {
            picker.setMinValue(args.getInt(ARG_MIN_VALUE));
            picker.setMaxValue(args.getInt(ARG_MAX_VALUE));
            if (displayValues != null) {
                picker.setDisplayedValues(displayValues);
            }
        }
        // Selected values are set after the range, so NumberPicker doesn't clamp them to its
        // default range of 0 to 0.
        pickerMin.setValue(args.getInt(ARG_SELECTED_MIN));
        pickerMax.setValue(args.getInt(ARG_SELECTED_MAX));

        dialog.findViewById(R.id.acceptButton).setOnClickListener(view -> {
            // Values are read from the pickers at the moment the button is pressed.
            Intent data = resultData();
            data.putExtra(EXTRA_MIN, pickerMin.getValue());
            data.putExtra(EXTRA_MAX, pickerMax.getValue());
            sendResult(Activity.RESULT_OK, data);
            // The onDismiss this triggers is ignored, because the OK result has already been sent.
            dismiss();
        });
        // Cancel only dismisses; the RESULT_CANCELED report comes from onDismiss.
        dialog.findViewById(R.id.cancelButton).setOnClickListener(view -> dismiss());
        return dialog;
    }

    /**
     * Any dismissal without a chosen range (cancel, back, outside touch) reports RESULT_CANCELED.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        sendResult(Activity.RESULT_CANCELED, resultData());
    }

    private Intent resultData() {
        // A fresh Intent holding only the criterion type; accept adds the two values to it.
        Intent data = new Intent();
        data.putExtra(SearchFilterField.class.getCanonicalName(),
                getArguments().getSerializable(SearchFilterField.class.getCanonicalName()));
        return data;
    }

    /**
     * A picker hidden as the phone turns is dismissed after its screen's view has gone (the turned
     * screen gets the restored picker), so that screen hears nothing.
     */
    private void sendResult(int resultCode, Intent data) {
        if (resultSent || getTargetFragment() == null || getTargetFragment().getView() == null) {
            return;
        }
        // Marked before the target is called, so a dismissal caused during that call already finds
        // the flag set.
        resultSent = true;
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
    }
}
