/*
 * CardView whose corner radius comes from a dimension resource on API 21 and later.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.cyderix.cyderix.R;

public class ZCardView extends CardView {

    public ZCardView(Context context) {
        this(context, null, 0);
    }

    public ZCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Earlier API levels get square corners.
        setRadius((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? context.getResources().getDimension(R.dimen.search_profile_card_corner_radius)
                : 0f);
    }

}
