// Stand-in for Krop, the image crop view (com.avito.android:krop, published only to the retired JCenter), which no registry serves: only the members the app calls.

// The image is fitted to the view, zoomed and centred on the focus; a drag moves the focus and a pinch
// zooms (never below the fitted image), as the library's view does.
package com.avito.android.krop;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ZoomableImageView extends ImageView {

    private float zoom = 1f;
    private float focusX = 0.5f;
    private float focusY = 0.5f;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, zoom * detector.getScaleFactor());
                fit();
                return true;
            }
        });
    }

    /** Zoom to scale, centred on (focusX, focusY), each a fraction 0..1 of the image. */
    public void setZoom(float scale, float focusX, float focusY, ScaleType scaleType) {
        zoom = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        setScaleType(scaleType);
        fit();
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && getDrawable() != null) {
            float scale = scale();
            focusX -= (event.getX() - lastX) / (getDrawable().getIntrinsicWidth() * scale);
            focusY -= (event.getY() - lastY) / (getDrawable().getIntrinsicHeight() * scale);
            fit();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public void setImageBitmap(android.graphics.Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fit();
    }

    /** Pixels on screen per image pixel. */
    private float scale() {
        return Math.min((float) getWidth() / getDrawable().getIntrinsicWidth(), (float) getHeight() / getDrawable().getIntrinsicHeight()) * zoom;
    }

    /** Keeps the zoomed image over the view and shows it centred on the focus. */
    private void fit() {
        if (getDrawable() == null || getWidth() == 0 || zoom < 1f) {
            return;
        }
        focusX = Math.max(0.5f / zoom, Math.min(1f - 0.5f / zoom, focusX));
        focusY = Math.max(0.5f / zoom, Math.min(1f - 0.5f / zoom, focusY));
        float scale = scale();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f - focusX * getDrawable().getIntrinsicWidth() * scale,
                getHeight() / 2f - focusY * getDrawable().getIntrinsicHeight() * scale);
        setImageMatrix(matrix);
    }
}
