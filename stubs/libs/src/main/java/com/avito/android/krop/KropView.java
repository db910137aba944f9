// Stand-in for Krop, the image crop view (com.avito.android:krop, published only to the retired JCenter), which no registry serves: only the members the app calls.

// Its first child is the ZoomableImageView that shows the bitmap; without touch handling the crop is
// the whole bitmap divided by the zoom, around its centre.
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
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        return new Transformation(new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2));
    }
}
