/*
 * Maps animation progress through consecutive sections. Each section covers a slice of the input
 * equal to its getEndValue() and eases with its own interpolator. The output moves from the
 * previous section's getStartValue() (0 for the first section) to the current section's value. The
 * no-argument constructor takes its sections from the shared default builder through Companion.
 */
package com.cyderix.cyderix.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Interpolator made of consecutive sections, each running its own interpolator.
 */
public final class SectionInterpolator implements Interpolator {

    public static final Companion Companion = new Companion();
    private static final AnimationBuilder DEFAULT_SECTIONS = new AnimationBuilder()
            .addDecelerateSection(1.05F, 0.4F, 1.0F)
            .addAccelerateSection(0.975F, 0.4F).addSectionFillRemaining(new AccelerateDecelerateInterpolator());
    private final InterpolatorSpec[] sections;

    public SectionInterpolator(final InterpolatorSpec[] interpolatorSpecArray) {
        super();
        this.sections = interpolatorSpecArray;
    }

    public SectionInterpolator() {
        this(Companion.getSections());
    }

    public static final AnimationBuilder getDefaultSections() {
        return DEFAULT_SECTIONS;
    }

    @Override
    public float getInterpolation(float input) {
        InterpolatorSpec previous = null;
        InterpolatorSpec[] sections = this.sections;
        int count = sections.length;
        float startValue = 0.0F;
        int i = 0;
        float elapsed = 0.0F;
        // Sections are walked in order while elapsed sums the lengths already passed; with no
        // sections, or with input beyond the total length, the loop ends and 1.0 is returned.
        while (i < count) {
            InterpolatorSpec section = sections[i];
            // skip sections that end before the input
            if (section.getEndValue() + elapsed < input) {
                elapsed += section.getEndValue();
                i++;
                previous = section;
                continue;
            }
            if (input >= 1) {
                // Input of 1 or more returns the last section's value, so the animation ends
                // exactly on it.
                return this.sections[this.sections.length - 1].getStartValue();
            }
            float interpolation = section.getInterpolator().getInterpolation((input - elapsed) / section.getEndValue());
            if (previous != null) {
                startValue = previous.getStartValue();
            }
            // Example: with sections (length 0.5, value 2) and (length 0.5, value 1) and input
            // 0.75, the first section is skipped and elapsed becomes 0.5. The local fraction is
            // 0.25 / 0.5 = 0.5, so a linear interpolator gives 2 + 0.5 * (1 - 2) = 1.5.
            return startValue + interpolation * (section.getStartValue() - startValue);
        }
        return 1.0F;
    }

    public static final class Companion {

        private Companion() {
        }

        public final InterpolatorSpec[] getSections() {
            return SectionInterpolator.getDefaultSections().toArray();
        }
    }
}
