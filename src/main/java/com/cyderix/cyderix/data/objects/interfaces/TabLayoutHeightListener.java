/*
 * Callbacks that take an interpolation fraction, one to show a tab layout and one to translate it.
 */
package com.cyderix.cyderix.data.objects.interfaces;

public interface TabLayoutHeightListener {
    void showTabLayoutWithInterpolar(float interpolation);
    void translateTabLayoutWithInterpolar(float interpolation);
}
