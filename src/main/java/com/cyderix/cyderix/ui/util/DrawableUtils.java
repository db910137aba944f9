package com.cyderix.cyderix.ui.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Gender;

/**
 * Drawable helpers: the gendered placeholder of a user without a photo, and grayed-out icons.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * @return the default image of a user of that gender; any gender but MALE, null included,
     * gets the female one (as UserImageView does).
     */
    public static int getPlaceholderDrawableResId(Gender gender) {
        return gender == Gender.MALE ? R.drawable.default_male_image_320 : R.drawable.default_female_image_320;
    }

    /**
     * @return a copy of the drawable drawn in gray.
     */
    public static Drawable grayOut(Drawable drawable) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Drawable gray = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
        gray.setColorFilter(new ColorMatrixColorFilter(matrix));
        return gray;
    }
}
