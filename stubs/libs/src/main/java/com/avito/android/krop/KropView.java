// Stand-in for Krop, the image crop view (com.avito.android:krop, published only to the retired JCenter), which no registry serves: only the members the app calls.

// Its first child is the ZoomableImageView that shows the bitmap (a drag or pinch there moves or zooms it); the crop is
// the whole bitmap divided by the zoom, around the zoom's focus, kept inside the bitmap.
package com.avito.android.krop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KropView extends FrameLayout {

    private final ZoomableImageView imageView;
    private Bitmap bitmap;

    public KropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ZoomableImageView(context);
        addView(imageView);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public Transformation getTransformation() {
        if (bitmap == null) {
            return new Transformation(new RectF());
        }
        float w = bitmap.getWidth() / imageView.getZoom();
        float h = bitmap.getHeight() / imageView.getZoom();
        float cx = Math.max(w / 2, Math.min(bitmap.getWidth() - w / 2, bitmap.getWidth() * imageView.getFocusX()));
        float cy = Math.max(h / 2, Math.min(bitmap.getHeight() - h / 2, bitmap.getHeight() * imageView.getFocusY()));
        return new Transformation(new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2));
    }
}
