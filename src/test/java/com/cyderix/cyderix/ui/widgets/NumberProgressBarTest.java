package com.cyderix.cyderix.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.cyderix.cyderix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The progress bars inflate their own layout: the label sits beside the bar below the threshold and inside it above. */
@RunWith(RobolectricTestRunner.class)
public class NumberProgressBarTest {

    private static void checkLabels(NumberProgressBar bar) {
        bar.setSwitchToInsideTextViewThreshold(80);
        bar.setMaxValue(60);
        bar.setProgressValue(30);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.textViewRightSidePercentage).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.textViewLeftPercentage).getVisibility());

        bar.setProgressValue(75);
        assertEquals(bar.findViewById(R.id.textViewLeftPercentage), bar.getProgressIndicatorView());
        assertEquals(99, bar.getPercentage());
    }

    @Test
    public void theBarAndItsMaterialTwinShowTheirLabelWhereTheThresholdSays() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
        checkLabels(new NumberProgressBar(context));
        checkLabels(new MaterialNumberProgressBar(context));
    }

    /** Made in code, a bar counts out of 100 with the label inside from 80, as one from a layout (it divided by a max of 0). */
    @Test
    public void aBarMadeInCodeCountsOutOfAHundred() {
        NumberProgressBar bar = new NumberProgressBar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light));
        bar.setProgressValue(30);
        assertEquals(30, bar.getPercentage());
        assertEquals(bar.findViewById(R.id.textViewRightSidePercentage), bar.getProgressIndicatorView());
    }
}
