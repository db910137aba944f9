/*
 * Checks how SectionInterpolator maps input to output. With sections built by AnimationBuilder,
 * each section runs from the previous section's target to its own. The default instance ends at 1.
 */
package com.cyderix.cyderix.util;

import static org.junit.Assert.assertEquals;

import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionInterpolatorTest {

    @Test
    public void sectionsRunEndToEndFromThePreviousTarget() {
        // Each section takes half the input: the first runs from 0 to 1.05, and the second from
        // 1.05 back to 0.975.
        SectionInterpolator interpolator = new AnimationBuilder()
                .addSection(new LinearInterpolator(), 1.05F, 0.5F)
                .addSection(new LinearInterpolator(), 0.975F, 0.5F)
                .build();
        assertEquals(0F, interpolator.getInterpolation(0F), 1e-6);
        // 0.25 is halfway through the first section: 0.5 × 1.05 = 0.525.
        assertEquals(0.525F, interpolator.getInterpolation(0.25F), 1e-6);
        // 0.75 is halfway through the second section: 1.05 + 0.5 × (0.975 − 1.05) = 1.0125.
        assertEquals(1.0125F, interpolator.getInterpolation(0.75F), 1e-6);
        assertEquals(0.975F, interpolator.getInterpolation(1F), 1e-6);
    }

    @Test
    public void defaultCurveFillsTheUnitAndEndsAtOne() {
        SectionInterpolator interpolator = new SectionInterpolator();
        assertEquals(1.0F, interpolator.getInterpolation(1F), 1e-6);
        // The default curve passes 1.05 at 0.4 of the input, above its end value of 1.
        assertEquals(1.05F, interpolator.getInterpolation(0.4F), 1e-6);
    }
}
