/*
 * Base for the subscription benefit pages: a RelativeLayout whose subclasses start or stop their
 * animations when setUserVisibleHint reports visibility and turn an applyProgress value into
 * offsets and, in some, scaling.
 */
package com.cyderix.cyderix.ui.views.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class SubscriptionBenefitsView extends RelativeLayout {

    public SubscriptionBenefitsView(Context context) {
        super(context);
    }

    public SubscriptionBenefitsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setUserVisibleHint(boolean isVisibleToUser);

    public abstract void applyProgress(float progression);
}
