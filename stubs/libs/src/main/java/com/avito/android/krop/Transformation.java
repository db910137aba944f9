// Stand-in for Krop, the image crop view (com.avito.android:krop, published only to the retired JCenter), which no registry serves: only the members the app calls.

package com.avito.android.krop;

import android.graphics.RectF;

public class Transformation {

    private final RectF crop;

    public Transformation(RectF crop) {
        this.crop = crop;
    }

    /** The crop rectangle in the image's pixels. */
    public RectF getCrop() {
        return crop;
    }
}
