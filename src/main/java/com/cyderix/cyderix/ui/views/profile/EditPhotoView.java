/*
 * Interactive crop editor over a zoomable image view: it shows a bitmap, lets the user drag a crop
 * rectangle or its handles, and saves the crop in a PhotoTransformBuilder as fractions of the
 * drawable bounds. setSourceBitmap applies the builder's saved rotation before display.
 * setCropShape turns cropping on and builds cropRect from the builder's fractions through
 * animateToBounds. onTouchEvent then moves or resizes cropRect, and onDraw paints the dimmed mask,
 * dashed border, thirds grid and handles. The builder only reflects the on-screen crop after
 * getPhotoTransformBuilder copies cropRect back into it. When canManipulatePhoto is set, gestures
 * that miss a handle go to the superclass, and updateScaleLimits bounds its zoom.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.objects.java.PhotoTransformBuilder;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.TactileImageView;

public class EditPhotoView extends TactileImageView {

    /**
     * Crop shape. SQUARE, CIRCLE and SQUIRCLE force a square cropRect in animateToBounds and
     * resize from the corners. FREE_FORM resizes from the edge midpoints. CIRCLE also changes the
     * mask hole and the grid clip, and SQUIRCLE draws both a square and an inscribed circle
     * border.
     */
    public enum EditPhotoMode {
        FREE_FORM, SQUARE, CIRCLE, SQUIRCLE
    }

    /**
     * Handles are drawn with half this radius, and touches are matched against twice it. On a
     * screen where this is 40 px, a handle is drawn with radius 20 and accepts touches 80 px away.
     */
    private static final int handleRadius = ViewUtils.dpToPx(20);

    /**
     * Rotation plus the crop as fractions of the drawable bounds, where width 1 means the full
     * displayed width. setPhotoTransformBuilder replaces it with a copy.
     */
    private PhotoTransformBuilder transformBuilder = new PhotoTransformBuilder();

    /**
     * Size of the source image as given to setSourceBitmap, used to turn the config's minimum
     * upload dimension into screen pixels. Height stands in for width when the rotation is 90 or
     * 270.
     */
    private int originalWidth, originalHeight;

    /**
     * False until setCropShape runs. Until then touches go straight to the superclass and onDraw
     * adds no overlay.
     */
    private boolean cropEnabled;

    private EditPhotoMode cropShape;

    /**
     * Crop area in view coordinates, the same space as the drawable bounds. It is assigned in
     * animateToBounds, which setCropShape calls before touch and draw code start reading it.
     */
    private Rect cropRect;

    private Paint maskPaint, handlePaint, borderPaint, gridPaint;

    /**
     * Pointer position of the last handled event; each MOVE delta is measured from it. It is
     * zeroed whenever a gesture is handed to the superclass.
     */
    private float touchX, touchY;

    /**
     * Allocated once in applyBounds and refilled from cropRect on each onDraw.
     */
    private Rect drawRect;

    /**
     * The mask is filled even-odd, so the crop shape added inside the outer rectangle becomes a
     * hole and only the area outside the crop is dimmed.
     */
    private Path maskPath;

    private boolean canManipulatePhoto = false;

    /**
     * Handle grabbed on ACTION_DOWN, or null when none was hit. While it is set, onDraw shows only
     * this handle.
     */
    private ResizeHandle activeHandle;

    public EditPhotoView(Context context) {
        super(context);
        applyBounds();
    }

    public EditPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBounds();
    }

    /**
     * Shared setup for both constructors. The software layer lets the shadow layer on handlePaint
     * render on circles.
     */
    private void applyBounds() {

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        setHorizontalGravity(Gravity.CENTER);
        setVerticalGravity(Gravity.TOP);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 128 of 255 gives a roughly half-opaque black dim outside the crop.
        maskPaint.setAlpha(128);

        drawRect = new Rect();
        maskPath = new Path();
        maskPath.setFillType(Path.FillType.EVEN_ODD);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(0xFFFBFBFB);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setShadowLayer(ViewUtils.dpToPx(2), 0, 0, Color.BLACK);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(ViewUtils.dpToPx(3));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Dashes are 10 dp long with 4 dp gaps.
        borderPaint.setPathEffect(
                new DashPathEffect(new float[] { ViewUtils.dpToPx(10), ViewUtils.dpToPx(4) }, 0));
        borderPaint.setAlpha(128);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(ViewUtils.dpToPx(1));
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAlpha(128);

    }

    public void setCanManipulatePhotoWhileCropping(boolean allow) {
        canManipulatePhoto = allow;
    }

    /**
     * width and height describe the original image, not necessarily bmp. The rotation comes from
     * whichever builder is current at this moment, so a saved builder must be set before this call
     * to be applied. Rotation is around the bitmap's own centre.
     */
    public void setSourceBitmap(Bitmap bmp, int width, int height) {

        originalWidth = width;
        originalHeight = height;

        if (transformBuilder.getRotation() != 0) {
            bmp = ImageUtils.rotateBitmap(bmp, transformBuilder.getRotation(), (bmp.getWidth() / 2f),
                    (bmp.getHeight() / 2f));
        }

        setImageBitmap(bmp);

    }

    /**
     * Every drawable set through this method recomputes the zoom limits, since they depend on the
     * bitmap size.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateScaleLimits();
    }

    /**
     * Returns null when there is no drawable or it is not a BitmapDrawable.
     */
    public Bitmap getImageBitmap() {

        Drawable d = getDrawable();

        if (d != null && d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }

        return null;
    }

    /**
     * Also enables cropping. cropRect is rebuilt from the builder's fractions, so an on-screen
     * drag that was never saved through getPhotoTransformBuilder is replaced.
     */
    public void setCropShape(EditPhotoMode shape) {
        cropEnabled = true;
        cropShape = shape;
        animateToBounds();
        invalidate();
    }

    /**
     * Runs immediately, with no animation, turning the builder's fractions into view pixels. With
     * bounds (0,100)-(1000,700) and xOffset 0.1, yOffset 0.2, width 0.5, height 0.5, the result is
     * left 100, top 220, right 600, bottom 520. With no drawable it starts from an empty Rect.
     */
    private void animateToBounds() {

        Drawable drawable = getDrawable();

        if (drawable != null) {
            cropRect = drawable.copyBounds();
        } else {
            cropRect = new Rect();
        }

        int w = cropRect.width();
        int h = cropRect.height();

        cropRect.left += (int) (w * transformBuilder.getXOffset());
        cropRect.top += (int) (h * transformBuilder.getYOffset());

        cropRect.right = cropRect.left + (int) (w * transformBuilder.getWidth());
        cropRect.bottom = cropRect.top + (int) (h * transformBuilder.getHeight());

        // These checks clamp to the view edges, not to the drawable bounds.
        if (cropRect.left < 0) {
            cropRect.left = 0;
        }

        if (cropRect.right > getWidth()) {
            cropRect.right = getWidth();
        }

        if (cropRect.top < 0) {
            cropRect.top = 0;
        }

        if (cropRect.bottom > getHeight()) {
            cropRect.bottom = getHeight();
        }

        // Square shapes keep the shorter side. A tall rect loses height from the bottom and keeps
        // its top. A wide rect is centred in the view: with width 1000 and a 300 px side, left
        // becomes 350 and right 650.
        if (cropShape == EditPhotoMode.SQUARE || cropShape == EditPhotoMode.CIRCLE
                || cropShape == EditPhotoMode.SQUIRCLE) {

            if (cropRect.width() < cropRect.height()) {
                cropRect.bottom = cropRect.top + cropRect.width();
            } else if (cropRect.height() < cropRect.width()) {
                cropRect.left = (getWidth() - cropRect.height()) / 2;
                cropRect.right = getWidth() - cropRect.left;
            }
        }

    }

    /**
     * Inverse of animateToBounds: writes cropRect back as fractions of the current drawable
     * bounds. With bounds left 0 and width 1000, and cropRect left 100 and width 500, this gives
     * xOffset 0.1 and width 0.5. Nothing changes when there is no drawable.
     */
    private void clearTapPoints() {

        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        Rect bounds = drawable.getBounds();

        float w = bounds.width();
        float h = bounds.height();

        float xOffset = (cropRect.left - bounds.left) / w;
        float yOffset = (cropRect.top - bounds.top) / h;

        float width = cropRect.width() / w;
        float height = cropRect.height() / h;

        transformBuilder.setXOffset(xOffset);
        transformBuilder.setYOffset(yOffset);
        transformBuilder.setWidth(width);
        transformBuilder.setHeight(height);

    }

    /**
     * Returns the live builder, not a copy, after syncing it with cropRect.
     */
    public PhotoTransformBuilder getPhotoTransformBuilder() {

        clearTapPoints();

        return transformBuilder;
    }

    /**
     * Stores a copy, and null leaves the current builder in place. Neither the displayed bitmap
     * nor cropRect changes here; the new values take effect on the next setSourceBitmap,
     * setCropShape or layout change.
     */
    public void setPhotoTransformBuilder(PhotoTransformBuilder builder) {

        if (builder != null) {
            transformBuilder = builder.copy();
        }
    }

    /**
     * Each call adds a quarter turn.
     */
    public void rotate() {
        rotateBitmap(90);
    }

    /**
     * Rotates around the view centre and resets the crop to the full image. The rotation
     * accumulates modulo 360, so 270 plus 90 gives 0.
     */
    private void rotateBitmap(int rotation) {

        Bitmap bmp = getImageBitmap();

        if (bmp == null) {
            return;
        }

        bmp = ImageUtils.rotateBitmap(bmp, rotation, (getWidth() / 2f), (getHeight() / 2f));

        if (bmp == null) {
            return;
        }

        // super is called so the override's updateScaleLimits does not run while the builder still
        // holds the old rotation. The explicit call below runs after the rotation has been
        // updated.
        super.setImageDrawable(new BitmapDrawable(getResources(), bmp));

        transformBuilder.setXOffset(0);
        transformBuilder.setYOffset(0);
        transformBuilder.setWidth(1);
        transformBuilder.setHeight(1);
        transformBuilder.setRotation((transformBuilder.getRotation() + rotation) % 360);

        updateScaleLimits();

        animateToBounds();

    }

    /**
     * Does nothing unless photo manipulation is allowed, and toggling that flag later does not
     * re-run it. widthScale is displayed bitmap pixels per original pixel along the width. For
     * example, bmp width 500 over original 2000 gives 0.25, so a config minimum of 400 gives
     * minimumUploadWidth 100. A view 1000 wide then gets a maximum scale of 10 and a minimum of
     * 1000/2/500 = 1.
     */
    private void updateScaleLimits() {

        if (!canManipulatePhoto) {
            return;
        }

        Bitmap bmp = getImageBitmap();

        if (bmp == null) {
            return;
        }

        float widthScale = (float) bmp.getWidth()
                / (transformBuilder.getRotation() % 180 == 0 ? originalWidth : originalHeight);
        int minimumUploadWidth = (int) Math.ceil(widthScale
                * CyderixApplication.getInstance().getConfig().getMinimumPhotoUploadDimension());

        setMaximumScaleFactor((float) getMeasuredWidth() / minimumUploadWidth);
        setMinimumScaleFactor(getMeasuredWidth() / 2.0f / bmp.getWidth());

    }

    /**
     * Layout changes the measured width and the view edges, which the scale limits and the
     * cropRect clamps read. Both are recomputed only when the frame actually changed.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {

        boolean changed = super.setFrame(l, t, r, b);

        if (changed) {
            updateScaleLimits();
            animateToBounds();
        }

        return changed;
    }

    /**
     * Only single-pointer events are handled by the crop logic below. Other pointer counts and
     * unlisted actions drop through to the code after the switch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!cropEnabled) {
            return super.onTouchEvent(event);
        }

        if (event.getPointerCount() == 1) {

            switch (event.getAction()) {

            // FREE_FORM tests the four edge midpoints and the other shapes test the four corners.
            // The tests run in a fixed order, so when handles overlap on a small crop the first
            // match wins.
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();

                int centerX = cropRect.left + (cropRect.width() / 2);
                int centerY = cropRect.top + (cropRect.height() / 2);

                activeHandle = null;

                if (cropShape == EditPhotoMode.FREE_FORM) {
                    if (ViewUtils.isWithinDistance(touchX, touchY, centerX, cropRect.top, handleRadius * 2)) {
                        activeHandle = ResizeHandle.TOP;
                    } else if (ViewUtils.isWithinDistance(touchX, touchY, cropRect.left, centerY, handleRadius * 2)) {
                        activeHandle = ResizeHandle.LEFT;
                    } else if (ViewUtils.isWithinDistance(touchX, touchY, cropRect.right, centerY, handleRadius * 2)) {
                        activeHandle = ResizeHandle.RIGHT;
                    } else if (ViewUtils.isWithinDistance(touchX, touchY, centerX, cropRect.bottom, handleRadius * 2)) {
                        activeHandle = ResizeHandle.BOTTOM;
                    }
                } else {

                    if (ViewUtils.isWithinDistance(touchX, touchY, cropRect.left, cropRect.top, handleRadius * 2)) {
                        activeHandle = ResizeHandle.TOP_LEFT;
                    } else if (ViewUtils.isWithinDistance(touchX, touchY, cropRect.right, cropRect.top, handleRadius * 2)) {
                        activeHandle = ResizeHandle.TOP_RIGHT;
                    } else if (ViewUtils.isWithinDistance(touchX, touchY, cropRect.left, cropRect.bottom, handleRadius
                            * 2)) {
                        activeHandle = ResizeHandle.BOTTOM_LEFT;
                    } else if (ViewUtils.isWithinDistance(touchX, touchY, cropRect.right, cropRect.bottom,
                            handleRadius * 2)) {
                        activeHandle = ResizeHandle.BOTTOM_RIGHT;
                    }

                }

                // A handle was hit, or the photo is locked. Returning true keeps the rest of the
                // gesture coming to this view.
                if (activeHandle != null || !canManipulatePhoto) {
                    return true;
                }

                // Since we're not manipulating a crop handle
                // let's scale and move the photo instead

                touchX = 0;
                touchY = 0;

                return super.onTouchEvent(event);

            // With no handle held, the superclass finishes any pan or zoom first. Then each edge
            // of cropRect is pulled inside getImageBounds on its own, which can shrink the crop
            // rather than shift it.
            case MotionEvent.ACTION_UP:

                if (activeHandle == null) {

                    boolean handled = !canManipulatePhoto || super.onTouchEvent(event);

                    // Keep the crop rect inside the displayed image
                    Rect imageRect = getImageBounds();

                    if (cropRect.top < imageRect.top) {
                        cropRect.top = imageRect.top;
                    }

                    if (cropRect.left < imageRect.left) {
                        cropRect.left = imageRect.left;
                    }

                    if (cropRect.right > imageRect.right) {
                        cropRect.right = imageRect.right;
                    }

                    if (cropRect.bottom > imageRect.bottom) {
                        cropRect.bottom = imageRect.bottom;
                    }

                    return handled;
                }

                // A handle drag ended: clear it and redraw so all handles reappear.
                touchX = 0;
                touchY = 0;
                activeHandle = null;
                invalidate();

                return true;

            // Deltas are measured from the last recorded position, so each move applies only the
            // motion since the previous event.
            case MotionEvent.ACTION_MOVE:

                Drawable drawable = getDrawable();

                if (drawable == null) {
                    return false;
                }

                Rect bounds = drawable.copyBounds();

                float deltaX = event.getX() - touchX;
                float deltaY = event.getY() - touchY;

                // With no handle held, either the superclass pans the photo or the whole crop is
                // translated.
                if (activeHandle == null) {

                    if (canManipulatePhoto) {

                        touchX = 0;
                        touchY = 0;
                        invalidate();

                        return super.onTouchEvent(event);
                    }

                    // Each delta is clamped to the drawable bounds first; the view edge is checked
                    // only when the bounds check passes. For example, top 120, bounds.top 100 and
                    // deltaY -50 give deltaY -20 and top 100.
                    if (cropRect.top + deltaY < bounds.top) {
                        deltaY = bounds.top - cropRect.top;
                    } else if (cropRect.top + deltaY < 0) {
                        deltaY = -cropRect.top;
                    }

                    if (cropRect.left + deltaX < bounds.left) {
                        deltaX = bounds.left - cropRect.left;
                    } else if (cropRect.left + deltaX < 0) {
                        deltaX = -cropRect.left;
                    }

                    if (cropRect.right + deltaX > bounds.right) {
                        deltaX = bounds.right - cropRect.right;
                    } else if (cropRect.right + deltaX > getWidth()) {
                        deltaX = getWidth() - cropRect.right;
                    }

                    if (cropRect.bottom + deltaY > bounds.bottom) {
                        deltaY = bounds.bottom - cropRect.bottom;
                    } else if (cropRect.bottom + deltaY > getHeight()) {
                        deltaY = getHeight() - cropRect.bottom;
                    }

                    cropRect.top += deltaY;
                    cropRect.left += deltaX;
                    cropRect.right += deltaX;
                    cropRect.bottom += deltaY;

                } else {

                    // The smallest allowed crop side in screen pixels comes from the config
                    // minimum scaled by the displayed-to-original ratio. A minimum of 400,
                    // original dimension 2000 and bounds width 1000 give ceil(200) = 200 px. The
                    // same minimum is applied to heights.
                    int dimension;

                    if (transformBuilder.getRotation() % 180 == 0) {
                        dimension = originalWidth;
                    } else {
                        dimension = originalHeight;
                    }

                    int minimumWidth = (int) Math.ceil(CyderixApplication.getInstance().getConfig()
                            .getMinimumPhotoUploadDimension() / (float) dimension * bounds.width());
                    int scaleDifference;

                    switch (activeHandle) {

                    // Dragging the top edge down shrinks the height. With height 300, minimum 200
                    // and deltaY 150, deltaY is cut to 100.
                    case TOP:
                        if (cropRect.height() - deltaY < minimumWidth) {
                            deltaY = cropRect.height() - minimumWidth;
                        }

                        if (cropRect.top + deltaY < bounds.top) {
                            deltaY = bounds.top - cropRect.top;
                        } else if (cropRect.top + deltaY < 0) {
                            deltaY = -cropRect.top;
                        }

                        cropRect.top += deltaY;
                        break;

                    // Same limits as TOP, applied horizontally: the left edge may not cross the
                    // minimum width, the bounds or the view edge.
                    case LEFT:
                        if (cropRect.width() - deltaX < minimumWidth) {
                            deltaX = cropRect.width() - minimumWidth;
                        }

                        if (cropRect.left + deltaX < bounds.left) {
                            deltaX = bounds.left - cropRect.left;
                        } else if (cropRect.left + deltaX < 0) {
                            deltaX = -cropRect.left;
                        }

                        cropRect.left += deltaX;
                        break;

                    // Dragging right grows the width, so only a negative delta can hit the
                    // minimum, which is why the sign is flipped compared with LEFT.
                    case RIGHT:
                        if (cropRect.width() + deltaX < minimumWidth) {
                            deltaX = minimumWidth - cropRect.width();
                        }

                        if (cropRect.right + deltaX > bounds.right) {
                            deltaX = bounds.right - cropRect.right;
                        } else if (cropRect.right + deltaX > getWidth()) {
                            deltaX = getWidth() - cropRect.right;
                        }

                        cropRect.right += deltaX;
                        break;

                    case BOTTOM:
                        if (cropRect.height() + deltaY < minimumWidth) {
                            deltaY = minimumWidth - cropRect.height();
                        }

                        if (cropRect.bottom + deltaY > bounds.bottom) {
                            deltaY = bounds.bottom - cropRect.bottom;
                        } else if (cropRect.bottom + deltaY > getHeight()) {
                            deltaY = getHeight() - cropRect.bottom;
                        }

                        cropRect.bottom += deltaY;
                        break;

                    // The average of both deltas moves top and left together, keeping the crop
                    // square. The cast truncates the sum before integer division, so dx 10 and dy
                    // 21 give 15. A positive value shrinks the crop, so only the width is checked
                    // against the minimum, since it equals the height.
                    case TOP_LEFT:
                        scaleDifference = (int) (deltaX + deltaY) / 2;

                        if (cropRect.width() - scaleDifference < minimumWidth) {
                            scaleDifference = cropRect.width() - minimumWidth;
                        }

                        if (cropRect.left + scaleDifference < bounds.left) {
                            scaleDifference = bounds.left - cropRect.left;
                        } else if (cropRect.left + scaleDifference < 0) {
                            scaleDifference = -cropRect.left;
                        }

                        if (cropRect.top + scaleDifference < bounds.top) {
                            scaleDifference = bounds.top - cropRect.top;
                        } else if (cropRect.top + scaleDifference < 0) {
                            scaleDifference = -cropRect.top;
                        }

                        cropRect.top += scaleDifference;
                        cropRect.left += scaleDifference;
                        break;

                    // Dragging right or up both grow this corner, hence dx minus dy. With dx 10
                    // and dy -10 the value is 10, so top moves up 10 and right moves out 10.
                    case TOP_RIGHT:
                        scaleDifference = (int) (deltaX - deltaY) / 2;

                        if (cropRect.width() + scaleDifference < minimumWidth) {
                            scaleDifference = minimumWidth - cropRect.width();
                        }

                        if (cropRect.right + scaleDifference > bounds.right) {
                            scaleDifference = bounds.right - cropRect.right;
                        } else if (cropRect.right + scaleDifference > getWidth()) {
                            scaleDifference = getWidth() - cropRect.right;
                        }

                        if (cropRect.top - scaleDifference < bounds.top) {
                            scaleDifference = cropRect.top - bounds.top;
                        } else if (cropRect.top - scaleDifference < 0) {
                            scaleDifference = cropRect.top;
                        }

                        cropRect.top -= scaleDifference;
                        cropRect.right += scaleDifference;
                        break;

                    // A positive value moves left inward and bottom upward, shrinking the crop.
                    // With dx 10 and dy -10, left gains 10 and bottom loses 10.
                    case BOTTOM_LEFT:
                        scaleDifference = (int) (deltaX - deltaY) / 2;

                        if (cropRect.width() - scaleDifference < minimumWidth) {
                            scaleDifference = cropRect.width() - minimumWidth;
                        }

                        if (cropRect.left + scaleDifference < bounds.left) {
                            scaleDifference = bounds.left - cropRect.left;
                        } else if (cropRect.left + scaleDifference < 0) {
                            scaleDifference = -cropRect.left;
                        }

                        if (cropRect.bottom - scaleDifference > bounds.bottom) {
                            scaleDifference = cropRect.bottom - bounds.bottom;
                        } else if (cropRect.bottom - scaleDifference > getHeight()) {
                            scaleDifference = cropRect.bottom - getHeight();
                        }

                        cropRect.bottom -= scaleDifference;
                        cropRect.left += scaleDifference;
                        break;

                    // Dragging right or down both grow this corner, so the averaged sum is added
                    // to right and bottom and then clamped to the bounds and the view.
                    case BOTTOM_RIGHT:
                        scaleDifference = (int) (deltaX + deltaY) / 2;

                        if (cropRect.width() + scaleDifference < minimumWidth) {
                            scaleDifference = minimumWidth - cropRect.width();
                        }

                        if (cropRect.right + scaleDifference > bounds.right) {
                            scaleDifference = bounds.right - cropRect.right;
                        } else if (cropRect.right + scaleDifference > getWidth()) {
                            scaleDifference = getWidth() - cropRect.right;
                        }

                        if (cropRect.bottom + scaleDifference > bounds.bottom) {
                            scaleDifference = bounds.bottom - cropRect.bottom;
                        } else if (cropRect.bottom + scaleDifference > getHeight()) {
                            scaleDifference = getHeight() - cropRect.bottom;
                        }

                        cropRect.bottom += scaleDifference;
                        cropRect.right += scaleDifference;
                        break;

                    }

                }

                // The position is recorded after the update so the next MOVE delta is incremental.
                invalidate();

                touchX = event.getX();
                touchY = event.getY();

                return true;

            }

        }

        // Multi-touch or any other action - use this for scaling and moving the photo

        if (!canManipulatePhoto) {
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                activeHandle = null;
                invalidate();
            }
            return false;
        }

        // Any other gesture on an editable photo abandons the handle drag and goes to the
        // superclass.
        touchX = 0;
        touchY = 0;
        activeHandle = null;
        invalidate();

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The image is drawn first, and the crop overlay is painted on top of it.
        super.onDraw(canvas);

        if (!cropEnabled) {
            return;
        }

        Drawable d = getDrawable();

        if (d == null) {
            return;
        }

        drawRect.set(cropRect);
        maskPath.reset();

        Rect bounds = d.getBounds();

        // The outer rectangle is the drawable bounds, so the dim covers only the image and not the
        // empty parts of the view.
        maskPath.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);

        if (cropShape == EditPhotoMode.CIRCLE) {
            maskPath.addCircle(drawRect.centerX(), drawRect.centerY(), drawRect.width() / 2, Path.Direction.CW);
        } else {
            maskPath.addRect(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom, Path.Direction.CW);
        }

        canvas.drawPath(maskPath, maskPaint);

        int inset = 0;

        switch (cropShape) {

        // The stroke is centred on the path, so shrinking the diameter by one stroke width keeps
        // the whole border inside the circular hole.
        case CIRCLE:
            canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), (drawRect.width() - borderPaint.getStrokeWidth())
                    / 2f, borderPaint);
            break;

        // Square border inset by half a stroke, plus an inner circle inset by a full stroke so the
        // two outlines do not overlap.
        case SQUIRCLE:
            inset = (int) (borderPaint.getStrokeWidth() / 2f);
            canvas.drawRect(drawRect.left + inset, drawRect.top + inset, drawRect.right - inset, drawRect.bottom
                    - inset, borderPaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.centerY(),
                    (drawRect.width() - (borderPaint.getStrokeWidth() * 2)) / 2f, borderPaint);
            break;

        case FREE_FORM:
        case SQUARE:
            inset = (int) (borderPaint.getStrokeWidth() / 2f);
            canvas.drawRect(drawRect.left + inset, drawRect.top + inset, drawRect.right - inset, drawRect.bottom
                    - inset, borderPaint);
            break;

        }

        // Saving and restoring limits the clip to the grid, so the handles drawn afterwards can
        // extend past the crop edge.
        canvas.save();

        if (cropShape == EditPhotoMode.CIRCLE) {
            maskPath.reset();
            maskPath.addCircle(drawRect.centerX(), drawRect.centerY(), drawRect.width() / 2, Path.Direction.CW);
            // If clipPath throws UnsupportedOperationException, the grid is drawn without a clip.
            try {
                canvas.clipPath(maskPath);
            } catch (UnsupportedOperationException ex) {
                // Clipping not supported; the grid is drawn unclipped
            }
        } else {
            canvas.clipRect(drawRect);
        }

        // Rule-of-thirds lines with integer division; a 500 px width gives w 166, so the lines
        // fall at left+166 and left+332.
        int w = drawRect.width() / 3;
        int h = drawRect.height() / 3;

        canvas.drawLine(drawRect.left, drawRect.top + h, drawRect.right, drawRect.top + h, gridPaint);
        canvas.drawLine(drawRect.left, drawRect.top + h * 2, drawRect.right, drawRect.top + h * 2, gridPaint);
        canvas.drawLine(drawRect.left + w, drawRect.top, drawRect.left + w, drawRect.bottom, gridPaint);
        canvas.drawLine(drawRect.left + w * 2, drawRect.top, drawRect.left + w * 2, drawRect.bottom, gridPaint);

        canvas.restore();

        int centerX = drawRect.left + (drawRect.width() / 2);
        int centerY = drawRect.top + (drawRect.height() / 2);
        // Handles use half of handleRadius and sit half a stroke inside the edges, on the centre
        // of the border line. While a handle is held, only that one is drawn.
        int halfHandleRadius = handleRadius / 2;

        int borderInset = (int) (borderPaint.getStrokeWidth() / 2f);

        if (cropShape == EditPhotoMode.FREE_FORM) {
            if (activeHandle == null || activeHandle == ResizeHandle.TOP) {
                canvas.drawCircle(centerX, drawRect.top + borderInset, halfHandleRadius, handlePaint);
            }
            if (activeHandle == null || activeHandle == ResizeHandle.LEFT) {
                canvas.drawCircle(drawRect.left + borderInset, centerY, halfHandleRadius, handlePaint);
            }
            if (activeHandle == null || activeHandle == ResizeHandle.RIGHT) {
                canvas.drawCircle(drawRect.right - borderInset, centerY, halfHandleRadius, handlePaint);
            }
            if (activeHandle == null || activeHandle == ResizeHandle.BOTTOM) {
                canvas.drawCircle(centerX, drawRect.bottom - borderInset, halfHandleRadius, handlePaint);
            }
        } else {
            if (activeHandle == null || activeHandle == ResizeHandle.TOP_LEFT) {
                canvas.drawCircle(drawRect.left + borderInset, drawRect.top + borderInset, halfHandleRadius,
                        handlePaint);
            }
            if (activeHandle == null || activeHandle == ResizeHandle.TOP_RIGHT) {
                canvas.drawCircle(drawRect.right - borderInset, drawRect.top + borderInset, halfHandleRadius,
                        handlePaint);
            }
            if (activeHandle == null || activeHandle == ResizeHandle.BOTTOM_LEFT) {
                canvas.drawCircle(drawRect.left + borderInset, drawRect.bottom - borderInset, halfHandleRadius,
                        handlePaint);
            }
            if (activeHandle == null || activeHandle == ResizeHandle.BOTTOM_RIGHT) {
                canvas.drawCircle(drawRect.right - borderInset, drawRect.bottom - borderInset, halfHandleRadius,
                        handlePaint);
            }
        }

    }

    /**
     * The first four are the FREE_FORM edge handles; the last four are the corner handles used by
     * the other shapes.
     */
    private enum ResizeHandle {
        TOP, LEFT, RIGHT, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

}
