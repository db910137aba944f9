/*
 * Collects interpolator sections in insertion order and turns them into a SectionInterpolator
 * through build. Each add method appends one InterpolatorSpec and returns the same builder so
 * calls chain, and the fill helper depends on sections already added.
 */
package com.cyderix.cyderix.util

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

class AnimationBuilder(private val sections: MutableList<InterpolatorSpec> = ArrayList()) {

    /**
     * Adds up only each section's endValue; an empty list gives 0.
     */
    fun sumDurations(): Float = sections.map { it.endValue }.sum()

    fun addSection(behavior: Interpolator, startValue: Float, endValue: Float): AnimationBuilder {
        sections.add(InterpolatorSpec(behavior, startValue, endValue))
        return this
    }

    fun addAccelerateSection(startValue: Float, endValue: Float) = addSection(AccelerateDecelerateInterpolator(), startValue, endValue)

    fun addDecelerateSection(startValue: Float, endValue: Float, factor: Float = 1f) = addSection(DecelerateInterpolator(factor), startValue, endValue)

    fun addAccelerateSectionDefault() = addSectionFillRemaining()

    fun addDecelerateSectionDefault(startValue: Float, endValue: Float) = addDecelerateSection(startValue, endValue)

    /**
     * Example: end values 0.3 and 0.2 sum to 0.5, so this appends a section with start 1 and end
     * 0.5.
     */
    fun addSectionFillRemaining(behavior: Interpolator = AccelerateDecelerateInterpolator()) = addSection(behavior, 1f, 1f - sumDurations())

    fun toArray(): Array<InterpolatorSpec> = sections.toTypedArray()

    fun build() = SectionInterpolator(toArray())
}
