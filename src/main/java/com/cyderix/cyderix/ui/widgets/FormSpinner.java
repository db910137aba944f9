/*
 * Adds a custom error drawable state to a spinner, so a state-list background can restyle it.
 * setError stores 1 or 0 in errorState and calls refreshDrawableState. The framework then calls
 * onCreateDrawableState. That override reserves one extra slot and merges the error attribute into
 * the state array only while errorState is positive.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import com.cyderix.cyderix.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FormSpinner extends AppCompatSpinner {

    /**
     * Wraps View.mergeDrawableStates, which copies fromStates into the trailing empty entries of
     * baseStates and returns baseStates; the caller must already have reserved room.
     */
    public static final int[] mergeStates(int[] baseStates, int[] fromStates)
    {
        return View.mergeDrawableStates(baseStates, fromStates);
    }

    public static final FormSpinner.Companion Companion;
    private static final int[] errorStateSet;
    /**
     * 0 means no error; setError only ever stores 0 or 1.
     */
    private int errorState;

    public FormSpinner(Context context, AttributeSet attrs,
                       int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        if (this.errorState == 0) {
            return super.onCreateDrawableState(extraSpace);
        } else {
            // One extra slot is requested so the single error state fits when merged below.
            int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            if (this.errorState > 0) {
                mergeStates(drawableState, errorStateSet);
            }

            return drawableState;
        }
    }

    public final void setError(String errorMessage)
    {
        this.errorState = errorMessage != null ? 1 : 0;
        super.refreshDrawableState();
    }


    public FormSpinner(Context context, AttributeSet attrs) {
        // Uses the theme's spinner style attribute as the default style.
        this(context, attrs, R.attr.spinnerStyle);
    }

    public FormSpinner(Context context) {
        this(context, null);
    }

    static {
        Companion = new FormSpinner.Companion((DefaultConstructorMarker) null);
        errorStateSet = new int[]{R.attr.state_error};
    }

    /**
     * Has no members beyond its constructors; its single instance is created in the static
     * initializer.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
