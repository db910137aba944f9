/*
 * Uses a gender-specific profile icon as both the default image and the loading image of a user
 * image view.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Gender;

public class MaterialUserImageView extends UserImageView {
    public MaterialUserImageView(Context context) {
        super(context);
    }

    public MaterialUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getDefaultLoadingResId() {
        return getDefaultResId();
    }

    @Override
    public int getDefaultResId() {
        // Any value other than MALE, including null, falls through to the female icon.
        if (gender == Gender.MALE) {
            return R.drawable.ic_profile_male;
        } else {
            return R.drawable.ic_profile_female;
        }
    }
}
