/*
 * Subclasses the Facebook ads MediaView without adding behaviour: each constructor and finalize
 * simply delegate to the superclass.
 */
package com.cyderix.cyderix.vendor.ads.facebook;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads.MediaView;

public class FacebookMediaView extends MediaView {

    /**
     * Android's layout inflater needs this two-argument constructor to create the view from XML.
     */
    public FacebookMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookMediaView(Context context) {
        super(context);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
