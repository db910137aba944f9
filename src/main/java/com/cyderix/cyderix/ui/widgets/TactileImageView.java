/*
 * Pans, pinch-zooms and double-tap-zooms a single drawable, which it places itself instead of
 * through ImageView's matrix. The state is a scale (drawableScale) and a pixel offset
 * (imageOffset). getImageBounds turns them, together with gravity and padding, into a Rect, and
 * applyBounds or animateToBounds puts that Rect on the drawable. onTouchEvent changes the two
 * values while fingers are down, then on release snaps the image so no gap shows inside the view
 * and animates it there. A new drawable or a new frame resets both values to the natural fit from
 * getNaturalScaleFactor.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.MotionEventCompat;

public class TactileImageView extends AppCompatImageView {
    /**
     * Window in milliseconds after a first touch-down within which a second one counts toward a
     * double tap; when it runs out, tapResetRunnable clears both tap points.
     */
    private static final int DOUBLE_TAP_TIMEOUT = 500;
    /**
     * Number of equal slices the snap animation splits the move into; 29 slices run as posted
     * steps and finishAnimation applies the rest.
     */
    private static final int MOVE_ANIMATION_FRAMES = 30;
    /**
     * Delay in milliseconds before finishAnimation sets the exact end bounds and lets touches
     * through again.
     */
    private static final int MOVE_ANIMATION_DURATION = 100;

    /**
     * Holds only LEFT, RIGHT, CENTER_HORIZONTAL or CENTER, as the setter filters; it chooses the x
     * anchor in getImageBounds and the snapping rule on release.
     */
    private int horizontalGravity = Gravity.CENTER;
    private int verticalGravity = Gravity.CENTER;

    /**
     * Limits applied by setDrawableScale; with the defaults 0 and Float.MAX_VALUE any positive
     * scale passes.
     */
    private float minScaleFactor = 0;
    private float maxScaleFactor = Float.MAX_VALUE;

    /**
     * Pixel shift added to the gravity-anchored position; it is an int, so the compound additions
     * of float deltas below drop the fraction.
     */
    private Point imageOffset = new Point(0, 0);
    /**
     * Multiplier of the drawable's intrinsic size; it stays 0 until the first
     * updateDrawableBounds.
     */
    private float drawableScale = 0;

    private float lastTouchX;
    private float lastTouchY;
    /**
     * Zero means no pinch is under way. It stays nonzero from the first two-finger move until
     * ACTION_UP, which also blocks one-finger panning in between.
     */
    private double lastPinchDistance;
    /**
     * Midpoint of the previous two-finger move, used to pan along with the pinch; it is null
     * before the first scaled move.
     */
    private PointF lastPinchCenter;
    /**
     * firstTapPoint holds the first touch-down until a second one moves the tap into
     * secondTapPoint; tapResetRunnable clears both after DOUBLE_TAP_TIMEOUT.
     */
    private PointF firstTapPoint;
    private PointF secondTapPoint;
    /**
     * Last Rect set by updateDrawableBounds, kept so that method can report whether the bounds
     * changed.
     */
    private Rect lastBounds;

    public TactileImageView(Context context) {
        super(context);
    }

    public TactileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values other than the four accepted constants are ignored silently, so the switches in
     * getImageBounds and onTouchEvent only meet known cases.
     */
    public void setHorizontalGravity(final int horizontalGravity) {
        if (horizontalGravity == Gravity.LEFT
            || horizontalGravity == Gravity.RIGHT
            || horizontalGravity == Gravity.CENTER_HORIZONTAL
            || horizontalGravity == Gravity.CENTER) {
            this.horizontalGravity = horizontalGravity;
        }
    }

    /**
     * Same filter for the vertical axis: TOP, BOTTOM, CENTER_VERTICAL or CENTER.
     */
    public void setVerticalGravity(final int verticalGravity) {
        if (verticalGravity == Gravity.TOP
            || verticalGravity == Gravity.BOTTOM
            || verticalGravity == Gravity.CENTER_VERTICAL
            || verticalGravity == Gravity.CENTER) {
            this.verticalGravity = verticalGravity;
        }
    }

    /**
     * Takes effect at the next setDrawableScale call; the current scale is not clamped again here.
     */
    public void setMinimumScaleFactor(final float factor) {
        minScaleFactor = factor;
    }

    public void setMaximumScaleFactor(final float factor) {
        maxScaleFactor = factor;
    }

    @Override
    public void setScaleType(final ScaleType type) {
        if (type == ScaleType.CENTER_INSIDE
            || type == ScaleType.CENTER_CROP) {
            super.setScaleType(type);
        } else {
            throw new RuntimeException("only CENTER_INSIDE and CENTER_CROP ScaleTypes are supported");
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // Super runs first so that getDrawable returns the new drawable when the bounds are
        // recomputed, which also resets pan and zoom.
        super.setImageDrawable(drawable);
        updateDrawableBounds();
    }

    protected float getDrawableScale() {
        return drawableScale;
    }

    /**
     * Clamps into [minScaleFactor, maxScaleFactor]. The maximum is tested first, so if the minimum
     * exceeds the maximum, the maximum wins. Example: min 0.5, max 4, scale 6 gives 4; scale 0.2
     * gives 0.5.
     */
    private void setDrawableScale(final float scale) {
        if (scale > maxScaleFactor) {
            drawableScale = maxScaleFactor;
        } else if (scale < minScaleFactor) {
            drawableScale = minScaleFactor;
        } else {
            drawableScale = scale;
        }
    }

    /**
     * Resets offset and scale to the natural fit and puts the resulting Rect on the drawable. It
     * returns true only when that Rect differs from the previous one, and setFrame ORs this into
     * its result. Without a drawable it still resets the state and returns false.
     */
    private boolean updateDrawableBounds() {
        imageOffset.set(0, 0);
        setDrawableScale(getNaturalScaleFactor());

        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }

        final Rect bounds = getImageBounds();
        drawable.setBounds(bounds);

        if (lastBounds != null && lastBounds.equals(bounds)) {
            return false;
        }

        lastBounds = bounds;
        return true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While the snap animation runs, touches are dropped with a false return, so the offset
        // cannot change under the posted steps.
        if (isAnimating) {
            return false;
        }

        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();

                    // A down that arrives while secondTapPoint is still set is not recorded as a
                    // tap.
                    if (firstTapPoint == null) {
                        firstTapPoint = new PointF(event.getX(), event.getY());
                        postDelayed(tapResetRunnable, DOUBLE_TAP_TIMEOUT);
                    } else if (secondTapPoint == null) {
                        firstTapPoint = null;
                        secondTapPoint = new PointF(event.getX(), event.getY());
                        removeCallbacks(tapResetRunnable);
                        postDelayed(tapResetRunnable, DOUBLE_TAP_TIMEOUT);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // reset touch state
                    lastTouchX = 0;
                    lastTouchY = 0;
                    lastPinchDistance = 0;
                    lastPinchCenter = null;

                    // A release within 10 px of the first tap's down position only reapplies the
                    // bounds and returns early, skipping the snap, so the tap stays pending for a
                    // second one. A longer move ends the tap sequence.
                    if (firstTapPoint != null) {
                        final double distance = Math.sqrt(Math.pow(event.getX() - firstTapPoint.x, 2) + Math.pow(event.getY() - firstTapPoint.y, 2));
                        if (distance < 10) {
                            applyBounds();
                            return true;
                        } else {
                            removeCallbacks(tapResetRunnable);
                            firstTapPoint = null;
                        }
                    } else if (secondTapPoint != null) {
                        final double distance = Math.sqrt(Math.pow(event.getX() - secondTapPoint.x, 2) + Math.pow(event.getY() - secondTapPoint.y, 2));
                        if (distance < 10) {
                            // double tap: go back to the natural scale, or zoom to the maximum around the tap point
                            if (drawableScale != getNaturalScaleFactor()) {
                                drawableScale = getNaturalScaleFactor();
                            } else {
                                final Drawable drawable = getDrawable();
                                if (drawable == null) {
                                    return false;
                                }

                                final Rect bounds = drawable.getBounds();
                                final Point imageCenter = new Point(bounds.centerX(), bounds.centerY());
                                // Ratio of the new scale to the old one, taken before the scale
                                // changes. Example: scale 1 and max 3 give 3.
                                final double scale = maxScaleFactor / drawableScale;

                                setDrawableScale(maxScaleFactor);
                                final Rect absoluteBounds = getImageBounds();

                                final Point absoluteCenter = new Point(absoluteBounds.centerX(), absoluteBounds.centerY());
                                final float diffX = imageCenter.x - secondTapPoint.x;
                                final float diffY = imageCenter.y - secondTapPoint.y;
                                // First the drawable's center is kept where it was, cancelling the
                                // shift that the new size causes in getImageBounds. Then it moves
                                // by diff·(scale−1) so the tapped point stays under the finger.
                                // Example: center x 500, tap x 300, scale 2 give diffX 200 and
                                // offset +200. The center lands at 700 and the tapped content is
                                // 400 from it, so it is back at 300.
                                imageOffset.x += imageCenter.x - absoluteCenter.x;
                                imageOffset.y += imageCenter.y - absoluteCenter.y;
                                imageOffset.x += diffX * scale - diffX;
                                imageOffset.y += diffY * scale - diffY;
                            }
                        }
                        removeCallbacks(tapResetRunnable);
                        secondTapPoint = null;
                    }

                    // Reached on every release except the early return for a first tap; it
                    // computes where the image should settle.
                    final Drawable drawable = getDrawable();
                    if (drawable == null) {
                        break;
                    }

                    final Rect bounds = drawable.getBounds();

                    // go back to the natural scale if the image is smaller than the view in both dimensions
                    if (bounds.width() < getWidth() && bounds.height() < getHeight()) {
                        setDrawableScale(getNaturalScaleFactor());
                    }

                    // Computed once with the current offset; the two switches change only x or
                    // only y, so this Rect stays valid for both.
                    final Rect imageBounds = getImageBounds();

                    // snap the image to the specified gravity; prevent vertical holes
                    switch (horizontalGravity) {
                        case Gravity.CENTER_HORIZONTAL:
                        case Gravity.CENTER:

                            // center online
                            if (imageBounds.width() < getWidth()) {
                                imageOffset.x = 0;
                                break;
                            }
                            // left overflow
                            if (imageBounds.left > 0) {
                                imageOffset.x -= imageBounds.left;
                                break;
                            }
                            // right overflow
                            if (imageBounds.right < getWidth()) {
                                imageOffset.x += getWidth() - imageBounds.right;
                            }
                            break;

                        case Gravity.LEFT:

                            // left online or overflow
                            if (imageBounds.left > 0 || imageBounds.width() < getWidth()) {
                                imageOffset.x -= imageBounds.left;
                            } else if (imageBounds.right < getWidth()) {
                                imageOffset.x += getWidth() - imageBounds.right;
                            }
                            break;

                        case Gravity.RIGHT:

                            // right online
                            if (imageBounds.right >= getWidth() && imageBounds.width() >= getWidth()) {
                                // left overflow
                                if (imageBounds.left > 0) {
                                    imageOffset.x -= imageBounds.left;
                                }
                                break;
                            }
                            // right overflow
                            imageOffset.x += getWidth() - imageBounds.right;
                            break;
                    }

                    // snap the image to the specified gravity; prevent horizontal holes
                    switch (verticalGravity) {
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:

                            // center online
                            if (imageBounds.height() < getHeight()) {
                                imageOffset.y = 0;
                                break;
                            }
                            // top overflow
                            if (imageBounds.top > 0) {
                                imageOffset.y -= imageBounds.top;
                                break;
                            }

                            // top online

                            if (imageBounds.bottom < getHeight()) {
                                imageOffset.y += getHeight() - imageBounds.bottom;
                            }
                            break;

                        case Gravity.TOP:

                            // top online or overflow
                            if (imageBounds.top > 0 || imageBounds.height() < getHeight()) {
                                imageOffset.y -= imageBounds.top;
                            } else if (imageBounds.bottom < getHeight()) {
                                imageOffset.y += getHeight() - imageBounds.bottom;
                            }
                            break;

                        case Gravity.BOTTOM:

                            // bottom online
                            if (imageBounds.bottom >= getHeight() && imageBounds.height() >= getHeight()) {
                                // top overflow
                                if (imageBounds.top > 0) {
                                    imageOffset.y -= imageBounds.top;
                                }
                                break;
                            }

                            // bottom overflow
                            imageOffset.y += getHeight() - imageBounds.bottom;
                            break;
                    }

                    // animate to updated bounds
                    animateToBounds();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Panning is off from the moment a pinch sets lastPinchDistance until the next
                    // ACTION_UP, so lifting one finger of a pinch does not jump the image.
                    if (lastPinchDistance == 0) {
                        imageOffset.x += event.getX() - lastTouchX;
                        imageOffset.y += event.getY() - lastTouchY;
                        applyBounds();
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                    }
                    break;
                default:
                    break;
            }
        } else if (event.getPointerCount() == 2) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // get coordinates of two touchPoints and calculate distance between them
                final float x1 = MotionEventCompat.getX(event, 0);
                final float y1 = MotionEventCompat.getY(event, 0);
                final float x2 = MotionEventCompat.getX(event, 1);
                final float y2 = MotionEventCompat.getY(event, 1);
                final double pinchDistance = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

                // prevent a jump by 'setting up' the scale
                if (lastPinchDistance == 0) {
                    // The first two-finger move only records the distance. Returning before any
                    // change avoids a ratio against zero.
                    lastPinchDistance = pinchDistance;
                    return false;
                }

                // get the drawable
                final Drawable drawable = getDrawable();
                if (drawable == null) {
                    return false;
                }

                // 1.) before scale: store the drawable's original center
                final Rect preScaleDrawableBounds = drawable.getBounds();
                final Point oldDrawableCenter = new Point(preScaleDrawableBounds.centerX(), preScaleDrawableBounds.centerY());

                // 2.) during scale: set the new bounds
                final double pinchScale = pinchDistance / lastPinchDistance;
                final float oldDrawableScale = drawableScale;
                setDrawableScale((float) (drawableScale * pinchScale));
                final Rect postScaleImageBounds = getImageBounds();

                // 3.) after scale: compare the centers and create offset
                final Point newDrawableCenter = new Point(postScaleImageBounds.centerX(), postScaleImageBounds.centerY());
                final PointF pinchCenter = new PointF((x1 + x2) / 2, (y1 + y2) / 2);
                final float diffX = oldDrawableCenter.x - pinchCenter.x;
                final float diffY = oldDrawableCenter.y - pinchCenter.y;

                // adjust offsets
                imageOffset.x += oldDrawableCenter.x - newDrawableCenter.x;
                imageOffset.y += oldDrawableCenter.y - newDrawableCenter.y;

                // modify the offsets to scale from the pinch center
                if (oldDrawableScale != drawableScale) {
                    imageOffset.x += diffX * pinchScale - diffX;
                    imageOffset.y += diffY * pinchScale - diffY;
                }

                // pan as well as scale the image
                if (lastPinchCenter != null) {
                    imageOffset.x += pinchCenter.x - lastPinchCenter.x;
                    imageOffset.y += pinchCenter.y - lastPinchCenter.y;
                }

                applyBounds();

                lastPinchDistance = pinchDistance;
                lastPinchCenter = pinchCenter;
            }
        }

        // Events that reach here are consumed, ACTION_DOWN included, so the later events of the
        // gesture keep arriving.
        return true;
    }

    /**
     * Returns the fit scale for the measured size. CENTER_CROP takes the larger axis ratio so the
     * image covers the view, and CENTER_INSIDE takes the smaller so it fits. Example: view
     * 1000×500 and image 2000×2000 give ratios 0.5 and 0.25, so crop gives 0.5 and inside gives
     * 0.25. Without a drawable it returns 1.
     */
    private float getNaturalScaleFactor() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return 1f;
        }

        final float wScale = getMeasuredWidth() / (float) drawable.getIntrinsicWidth();
        final float hScale = getMeasuredHeight() / (float) drawable.getIntrinsicHeight();

        // only fit on the smaller side
        if (getScaleType() == ScaleType.CENTER_CROP) {
            return hScale >= wScale ? hScale : wScale;
        }

        // only fit on the larger side
        return hScale >= wScale ? wScale : hScale;
    }

    /**
     * Returns a new Rect on each call, empty without a drawable. The size is the intrinsic size
     * times drawableScale, minus both paddings; the origin comes from gravity plus imageOffset.
     * Example: centered, view 1000, scaled width 600, no padding or offset gives left 200 and
     * right 800.
     */
    protected Rect getImageBounds() {
        final Rect bounds = new Rect();

        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return bounds;
        }

        final int scaledWidth = (int) (drawable.getIntrinsicWidth() * drawableScale) - getPaddingLeft() - getPaddingRight();
        final int scaledHeight = (int) (drawable.getIntrinsicHeight() * drawableScale) - getPaddingTop() - getPaddingBottom();

        switch (horizontalGravity) {
            case Gravity.LEFT:
                bounds.left = getPaddingLeft() + imageOffset.x;
                break;

            case Gravity.RIGHT:
                bounds.left = getMeasuredWidth() - (getPaddingRight() + scaledWidth) + imageOffset.x;
                break;

            case Gravity.CENTER_HORIZONTAL:
            case Gravity.CENTER:
                bounds.left = ((getMeasuredWidth() - scaledWidth) / 2) + imageOffset.x;
                break;
            default:
                break;

        }

        switch (verticalGravity) {
            case Gravity.TOP:
                bounds.top = getPaddingTop() + imageOffset.y;
                break;

            case Gravity.BOTTOM:
                bounds.top = getMeasuredHeight() - (getPaddingBottom() + scaledHeight) + imageOffset.y;
                break;

            case Gravity.CENTER_VERTICAL:
            case Gravity.CENTER:
                bounds.top = ((getMeasuredHeight() - scaledHeight) / 2) + imageOffset.y;
                break;
            default:
                break;
        }

        bounds.right = bounds.left + scaledWidth;
        bounds.bottom = bounds.top + scaledHeight;

        return bounds;
    }

    /**
     * Immediate, unanimated counterpart of animateToBounds.
     */
    private void applyBounds() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        final Rect bounds = getImageBounds();
        drawable.setBounds(bounds);
        invalidate();
    }

    /**
     * True from the posting of the steps until finishAnimation; onTouchEvent ignores input
     * meanwhile.
     */
    private boolean isAnimating = false;

    /**
     * Steps the drawable's bounds from where they are to getImageBounds. Example: left going from
     * 0 to −300 gives leftDiff −10; 29 steps reach −290 by 87 ms, and finishAnimation at 100 ms
     * sets −300.
     */
    private void animateToBounds() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        final RectF startBounds = new RectF(drawable.getBounds());
        final RectF endBounds = new RectF(getImageBounds());

        if (startBounds.equals(endBounds)) {
            return;
        }

        final float leftDiff = (endBounds.left - startBounds.left) / MOVE_ANIMATION_FRAMES;
        final float topDiff = (endBounds.top - startBounds.top) / MOVE_ANIMATION_FRAMES;
        final float rightDiff = (endBounds.right - startBounds.right) / MOVE_ANIMATION_FRAMES;
        final float bottomDiff = (endBounds.bottom - startBounds.bottom) / MOVE_ANIMATION_FRAMES;

        final RectF oldBounds = new RectF(startBounds);
        // One Runnable serves all steps and shares the mutable oldBounds, so each run advances
        // from the previous one and a single removeCallbacks drops any not yet run.
        final Runnable animationCallback = () -> applyAnimationStep(oldBounds, leftDiff, topDiff, rightDiff, bottomDiff, drawable);

        for (int i = 1; i < MOVE_ANIMATION_FRAMES; i += 1) {
            // Posts steps at 3, 6, … 87 ms.
            postDelayed(animationCallback, i * 3);
        }

        isAnimating = true;
        postDelayed(() -> finishAnimation(animationCallback, drawable, endBounds), MOVE_ANIMATION_DURATION);
    }

    private void applyAnimationStep(
        final RectF oldBounds,
        final float leftDiff,
        final float topDiff,
        final float rightDiff,
        final float bottomDiff,
        final Drawable drawable
    ) {
        oldBounds.left += leftDiff;
        oldBounds.top += topDiff;
        oldBounds.right += rightDiff;
        oldBounds.bottom += bottomDiff;
        // The int cast truncates each coordinate.
        drawable.setBounds((int) oldBounds.left, (int) oldBounds.top, (int) oldBounds.right, (int) oldBounds.bottom);
        invalidate();
    }

    private void finishAnimation(final Runnable animationCallback, final Drawable drawable, final RectF endBounds) {
        // Removes any step still queued before the exact end bounds are set.
        removeCallbacks(animationCallback);
        drawable.setBounds((int) endBounds.left, (int) endBounds.top, (int) endBounds.right, (int) endBounds.bottom);
        invalidate();
        isAnimating = false;
    }

    @Override
    protected boolean setFrame(final int left, final int top, final int right, final int bottom) {
        // The non-short-circuit | runs updateDrawableBounds on every setFrame call, even when
        // super reports no change, so each call resets pan and zoom to the natural fit.
        return super.setFrame(left, top, right, bottom) | updateDrawableBounds();
    }

    /**
     * Ends a tap sequence that got no second tap or matching release in time.
     */
    private Runnable tapResetRunnable = () -> {
        firstTapPoint = null;
        secondTapPoint = null;
    };

    @Override
    protected void onDraw(final Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
