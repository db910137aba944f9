// Stand-in for Krop, the image crop view (com.avito.android:krop, published only to the retired JCenter), which no registry serves: only the members the app calls.

package com.avito.android.krop;

import android.content.Context;
import android.widget.ImageView;

public class ZoomableImageView extends ImageView {

    private float zoom = 1f;
    private float focusX = 0.5f;
    private float focusY = 0.5f;

    public ZoomableImageView(Context context) {
        super(context);
    }

    /** Zoom to scale, centred on (focusX, focusY), each a fraction 0..1 of the image. */
    public void setZoom(float scale, float focusX, float focusY, ScaleType scaleType) {
        zoom = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        setScaleType(scaleType);
    }

    float getZoom() {
        return zoom;
    }

    float getFocusX() {
        return focusX;
    }

    float getFocusY() {
        return focusY;
    }
}
