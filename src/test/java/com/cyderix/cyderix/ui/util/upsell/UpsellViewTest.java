/*
 * Inflates the upsell layout without attaching it, gives it a circle of radius 20 centred at (50,
 * 50), then adds it to a plain FrameLayout. The whole window is measured, laid out and drawn onto
 * a 480 by 800 bitmap canvas, and Robolectric's canvas shadow is asked whether any circle was
 * drawn.
 */
package com.cyderix.cyderix.ui.util.upsell;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyderix.cyderix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UpsellViewTest {

    /** Drawn by its window, the upsell's layout draws its ring and hole (as a layout it skipped its own drawing). */
    @Test
    public void theUpsellDrawsItsRingAndHole() {
        FrameLayout window = new FrameLayout(RuntimeEnvironment.getApplication());
        // attachToRoot is false so radius and centre can be set before the view joins the window;
        // the cast holds only while the layout's root is an UpsellView.
        UpsellView upsell = (UpsellView) LayoutInflater.from(window.getContext()).inflate(R.layout.fragment_upsell, window, false);
        upsell.setRadius(20);
        upsell.setCenterX(50);
        upsell.setCenterY(50);
        window.addView(upsell);
        // Exact specs force the window to 480 by 800, so the upsell gets non-zero bounds before
        // draw is called.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        window.draw(canvas);

        assertTrue(Shadows.shadowOf(canvas).hasDrawnCircle());
    }
}
