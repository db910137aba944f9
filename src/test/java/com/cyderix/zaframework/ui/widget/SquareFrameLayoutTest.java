/*
 * Measures a SquareFrameLayout with an exact width of 200 and an exact height of 50. The layout
 * takes 200 as its height too, and so does its match-parent child, so the width overrides the
 * height spec.
 */
package com.cyderix.zaframework.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SquareFrameLayoutTest {

    @Test
    public void takesItsWidthAsHeightAndLaysTheChildOutSquare() {
        SquareFrameLayout layout = new SquareFrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        // MATCH_PARENT in both directions makes the child's measured size follow the layout's
        // squared size.
        layout.addView(child, new SquareFrameLayout.LayoutParams(
                SquareFrameLayout.LayoutParams.MATCH_PARENT, SquareFrameLayout.LayoutParams.MATCH_PARENT));

        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));

        // The exact height spec of 50 gives way to the 200 width.
        assertEquals(200, layout.getMeasuredHeight());
        assertEquals(200, child.getMeasuredHeight());
    }
}
