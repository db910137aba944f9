package com.cyderix.cyderix.ui.activities;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's spinner calls its item listener inside setSelection(int); on a device the listener
 * runs once the spinner is laid out. The store screens select their first payment type while their
 * view is being created, so the tests of those screens let the framework tell the selection as a
 * device does.
 */
@Implements(AbsSpinner.class)
public class LayoutSelectingSpinner extends ShadowAbsSpinner {

    @RealObject
    private AbsSpinner realSpinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(SpinnerReflector.class, realSpinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
