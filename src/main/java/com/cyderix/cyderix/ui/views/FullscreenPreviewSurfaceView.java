/*
 * A SurfaceView that keeps the screen on while shown. Once a preview size is set, it measures
 * itself to fill its available space at the preview's aspect ratio, overflowing on one axis rather
 * than leaving gaps.
 */
package com.cyderix.cyderix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FullscreenPreviewSurfaceView extends SurfaceView {

    /**
     * -1 marks an unset size; onMeasure uses the default measurement until both are set.
     */
    private int previewWidth = -1;
    private int previewHeight = -1;

    public FullscreenPreviewSurfaceView(Context context) {
        super(context);
        configureHolder();
    }

    public FullscreenPreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureHolder();
    }

    private void configureHolder() {
        getHolder().setKeepScreenOn(true);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setPreviewSize(int width, int height) {
        // The arguments are stored crosswise: setPreviewSize(1280, 720) gives previewWidth 720 and
        // previewHeight 1280.
        previewWidth = height;
        previewHeight = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (previewWidth != -1 && previewHeight != -1) {
            int width = getDefaultSize(0, widthMeasureSpec);
            int height = getDefaultSize(0, heightMeasureSpec);
            // The larger ratio is used so both axes are covered. For 1080x2160 of space and a
            // 720x1280 preview, the scale is max(1.5, 1.6875) = 1.6875 and the view measures
            // 1215x2160.
            float scale = Math.max((float)width / (float)previewWidth, (float)height / (float)previewHeight);
            setMeasuredDimension((int)(previewWidth*scale), (int)(previewHeight*scale));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
