/*
 * A dialog fragment with two number pickers for choosing a minimum and a maximum value. The caller
 * supplies bounds, defaults, title, label, menu type and optional display strings as arguments
 * under the EXTRA_ keys, and onCreateDialog reads all of them before building the views. The
 * result goes to the target fragment's onActivityResult. Accept sends RESULT_OK with both picker
 * values. The cancel button and onDismiss send RESULT_CANCEL. Every result carries menuType, keyed
 * by the canonical name of SearchCriteriaType.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.SearchCriteriaType;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.NumberPicker;

/**
 * The dialog box for picking a range of values.
 * <p>
 * values are represented as Integers, however an array of display values is
 * optional, and can be used to alter the display of the Integer values.
 * </p>
 */
public class RangePickerDialog extends DialogFragment {
    /**
     * Result codes the target fragment receives as resultCode; the two are distinct, which lets
     * the target tell accept from cancel.
     */
    public static final int RESULT_OK = 4456305;
    public static final int RESULT_CANCEL = 4456334;
    /**
     * Each key is prefixed with the class's canonical name. EXTRA_MIN_VAL and EXTRA_MAX_VAL are
     * used both for the input bounds and for the values returned on accept.
     */
    public final static String EXTRA_TITLE_ID = RangePickerDialog.class.getCanonicalName() + "EXTRA_TITLE_ID";
    public final static String EXTRA_MIN_VAL = RangePickerDialog.class.getCanonicalName() + "EXTRA_MIN_VAL";
    public final static String EXTRA_MAX_VAL = RangePickerDialog.class.getCanonicalName() + "EXTRA_MAX_VAL";
    public final static String EXTRA_DEFAULT_MIN = RangePickerDialog.class.getCanonicalName() + "EXTRA_DEFAULT_MIN";
    public final static String EXTRA_DEFAULT_MAX = RangePickerDialog.class.getCanonicalName() + "EXTRA_DEFAULT_MAX";
    public final static String EXTRA_MENU_TYPE = RangePickerDialog.class.getCanonicalName() + "EXTRA_MENU_TYPE";
    public final static String EXTRA_RANGE_LABEL = RangePickerDialog.class.getCanonicalName() + "EXTRA_RANGE_LABEL";
    public final static String EXTRA_DISPLAY_VALUES = RangePickerDialog.class.getCanonicalName() + "EXTRA_DISPLAY_VALUES";

    /**
     * Package-private fields, all filled from the arguments in onCreateDialog.
     */
    int titleId;
    int maxValue;
    int minValue;
    int defaultMin;
    int defaultMax;
    String rangeLabel;
    SearchCriteriaType menuType;
    String[] displayValues;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The arguments must be set before the dialog is created. A missing int key reads as 0.
        this.titleId = getArguments().getInt(EXTRA_TITLE_ID);
        this.minValue = getArguments().getInt(EXTRA_MIN_VAL);
        this.maxValue = getArguments().getInt(EXTRA_MAX_VAL);
        this.menuType = (SearchCriteriaType) getArguments().getSerializable(EXTRA_MENU_TYPE);
        // The display strings are optional and stay null when the caller omits them.
        this.displayValues = (String[]) getArguments().getSerializable(EXTRA_DISPLAY_VALUES);
        this.defaultMin = getArguments().getInt(EXTRA_DEFAULT_MIN);
        this.defaultMax = getArguments().getInt(EXTRA_DEFAULT_MAX);
        this.rangeLabel = getArguments().getString(EXTRA_RANGE_LABEL);
        final Dialog dialog = new Dialog(getSupportActivity());
        // requestFeature has to come before setContentView; Android rejects window feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_edit_range_dialog);

        // The transparent window background lets the layout's own shape show. FLAG_DIM_BEHIND with
        // dimAmount 0.5 darkens the screen behind the dialog by half.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.5f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        TextView title = (TextView) dialog.findViewById(R.id.titleText);
        title.setText(this.getString(titleId));
        final NumberPicker npMin = (NumberPicker) dialog.findViewById(R.id.numberPickerMin);
        npMin.setMaxValue(this.maxValue);
        npMin.setMinValue(this.minValue);
        npMin.setValue(defaultMin);
        npMin.setFocusable(true);
        npMin.setFocusableInTouchMode(true);
        final NumberPicker npMax = (NumberPicker) dialog.findViewById(R.id.numberPickerMax);
        npMax.setMaxValue(maxValue);
        npMax.setMinValue(minValue);
        npMax.setFocusable(true);
        npMax.setValue(defaultMax);
        npMax.setFocusableInTouchMode(true);
        // Both pickers share one array, which gives a label for each value from min to max. For
        // example, with min 18 and max 20, three strings stand in for 18, 19 and 20, and getValue
        // still returns the integers.
        if (displayValues != null) {
            npMin.setDisplayedValues(displayValues);
            npMax.setDisplayedValues(displayValues);
        }

        // Set range label if needed
        TextView rangeLabelTV = (TextView) dialog.findViewById(R.id.rangeLabel);
        // The label row is shown only when a label was passed, and is removed from the layout
        // otherwise.
        if (rangeLabel != null) {
            rangeLabelTV.setText(rangeLabel);
            rangeLabelTV.setVisibility(View.VISIBLE);
        }
        else {
            rangeLabelTV.setVisibility(View.GONE);
        }

        // Set buttons handlers
        Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Report the selected range to the target fragment
                Intent data = new Intent();
                // Nothing here keeps the minimum at or below the maximum; the target receives
                // whatever the two pickers show.
                data.putExtra(EXTRA_MIN_VAL, npMin.getValue());
                data.putExtra(EXTRA_MAX_VAL, npMax.getValue());
                // menuType is sent back so the target can tell which search criterion the range
                // belongs to.
                data.putExtra(SearchCriteriaType.class.getCanonicalName(), menuType);
                // With no target fragment, the result is dropped but the dialog still closes.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_OK, data);
                }
                dismiss();
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent data = new Intent();
                data.putExtra(SearchCriteriaType.class.getCanonicalName(), menuType);
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CANCEL, data);
                }
                dismiss();
            }
        });

        return dialog;
    }


    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // Reports RESULT_CANCEL with menuType to the target whenever this method is called.
        Intent data = new Intent();
        data.putExtra(SearchCriteriaType.class.getCanonicalName(), menuType);
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CANCEL, data);
        }
        super.onDismiss(dialogInterface);
    }
}
