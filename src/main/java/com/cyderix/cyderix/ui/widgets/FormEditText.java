/*
 * Swaps an edit text's background and right-hand compound drawable to match its error state.
 * Setting an error gives a red-bordered background and empties the right drawable slot. Clearing
 * it with null restores the rounded grey-bordered background. If enableCheckMark was called,
 * clearing also puts a sized check icon in that right slot. The check mark flag is read only
 * inside setError, so changing it shows nothing until the next setError call.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;

import com.cyderix.cyderix.R;

public class FormEditText extends AppCompatEditText {

    /**
     * Read only when setError receives null; toggling it does not redraw the view by itself.
     */
    private boolean checkMarkEnabled;

    public FormEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormEditText(Context context) {
        super(context);
    }

    public void enableCheckMark() {
        this.checkMarkEnabled = true;
    }

    public void disableCheckMark() {
        this.checkMarkEnabled = false;
    }

    @Override
    public void setError(CharSequence error) {
        // Order is left, top, right, bottom; slots 0, 1 and 3 are passed back unchanged, so only
        // the right slot is ever replaced.
        Drawable[] compoundDrawables = this.getCompoundDrawables();
        if (error == null) {
            setBackgroundResource(R.drawable.background_white_rounded_grey_border_selector);
            if (checkMarkEnabled) {
                Drawable checkMarkDrawable = AppCompatResources.getDrawable(this.getContext(), R.drawable.icon_rounded_check);
                this.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.edit_text_check_mark_padding));
                int dimen = (int) getResources().getDimension(R.dimen.edit_text_check_mark_dimen);
                // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the
                // bounds already on the drawable, so the icon needs a square of the dimen size
                // here.
                checkMarkDrawable.setBounds(0, 0, dimen, dimen);
                setCompoundDrawables(compoundDrawables[0],
                        compoundDrawables[1],
                        checkMarkDrawable,
                        compoundDrawables[3]);
            }
        } else {
            // Removes a check mark left by an earlier null error while keeping the other three
            // drawables.
            setCompoundDrawables(compoundDrawables[0],
                    compoundDrawables[1],
                    null,
                    compoundDrawables[3]);
            setBackgroundResource(R.drawable.background_rounded_red_border);
        }
    }
}
