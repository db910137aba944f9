/*
 * A LinearLayout with the three standard view constructors, each passing straight to the
 * superclass, so it can be built in code or inflated from XML with or without a default style
 * attribute.
 */
package com.cyderix.cyderix.ui.views.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StoreDirectDebitFormView extends LinearLayout {

    public StoreDirectDebitFormView(Context context) {
        super(context);
    }

    public StoreDirectDebitFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreDirectDebitFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
