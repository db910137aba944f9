package com.cyderix.cyderix.ui.views.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.cyderix.cyderix.R

/**
 * Paints a border and clears a centered rectangle inside it, so the views below show through.
 * This view also catches touch events
 * and dispatches them to all of its siblings at the same tree level.
 */
class TransparentRectangularOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context, attrs,
    defStyleAttr
) {
    private val clearPaint = Paint()
    private val borderPaint = Paint()

    private var borderColor = Color.WHITE
    /**
     * The default aspect ratio is a square.
     * The aspect ratio, if specified in the XML layout is the width divided by height.
     * @return The aspect ratio of the rectangle that will be centered and cropped.
     */
    private var aspectRatio: Float = 1.0f

    /**
     * The default padding is zero.
     * @return The padding between the parent view (this view) and the child view (the crop rectangle).
     */
    private var padding: Float = 0.toFloat()

    /**
     * The default border width is zero.
     * @return The width of the border to paint around the rectangular opening.
     */
    private var borderWidth: Float = 0.toFloat()

    private var cornerRadius = 0f

    init {
        // PorterDuff CLEAR only punches a transparent hole in a software layer; with hardware
        // drawing the cleared area would not show the views below.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null) // needed to draw this kind of crop cutout
        if (attrs != null) {
            // Attributes are read by index into the styleable array, so the indices must match the
            // order of that array's entries.
            val a = context.obtainStyledAttributes(attrs, R.styleable.TransparentRectangularOverlayView)
            borderColor = a.getColor(0, borderColor)
            padding = a.getDimension(3, padding)
            aspectRatio = a.getFloat(5, aspectRatio)
            borderWidth = a.getDimension(2, borderWidth)
            a.recycle()
        }
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) // bit-mask to clear what you paint over with the ensuing draw command
        borderPaint.color = borderColor
        borderPaint.strokeWidth = borderWidth
    }

    private var pressed = false

    private var overlayBitmap: Bitmap? = null

    /**
     * Always returns true so this view receives the whole gesture and forwards every event,
     * including moves, to its siblings.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                pressed = false
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                pressed = false
                invalidate()
            }
        }

        // Dispatch events
        dispatchToSiblings(event)
        return true
    }

    /**
     * Dispatch the event to sibling views.
     *
     * @param event The original event.
     */
    private fun dispatchToSiblings(event: MotionEvent?) {
        // Assumes the parent is a ViewGroup; the same event object is handed to each sibling in
        // child order.
        val parentView = parent as ViewGroup
        val siblingCount = parentView.childCount

        for (i in 0 until siblingCount) {
            val child = parentView.getChildAt(i)
            if (child == this) { // ignore this view
                continue
            }

            child.dispatchTouchEvent(event)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val borderRect = computeRect(borderWidth)
        val clearRect = computeRect(0f)

        // Draw a border around, and clear where the crop rect is
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint)
        canvas.drawRoundRect(clearRect, cornerRadius, cornerRadius, clearPaint)

        // The pressed overlay is drawn only inside the cleared rectangle, and only when a bitmap
        // has been set.
        if (pressed && overlayBitmap != null) {
            // Draw a pressed overlay
            canvas.drawBitmap(overlayBitmap!!, null, clearRect, null)
        }
    }

    /**
     * Example: a 200x100 view with zero padding and aspect ratio 2 gives w=200, h=100. Since w>h,
     * neww=200 and newh=100, so scaledH=100, which fits, and the result is the full 200x100
     * rectangle centered on (100,50).
     */
    private fun computeRect(extraSpace: Float): RectF {
        val centerX = width * 0.5f
        val centerY = height * 0.5f
        var w = width - 2 * padding
        var h = height - 2 * padding

        // Fit the aspect ratio to the shorter side
        val neww: Float
        val newh: Float
        // The shorter side is kept and the other side is derived from the width/height aspect
        // ratio; equal sides derive the height from the width.
        if (w < h) {
            neww = w
            newh = w / aspectRatio
        } else if (w > h) {
            neww = h * aspectRatio
            newh = h
        } else {
            neww = w
            newh = w / aspectRatio
        }

        // Scale to the available width, or to the height if that would not fit
        val scaledH = w * newh / neww
        // If filling the width would exceed the available height, the width is shrunk instead, so
        // the rectangle always fits inside the padded area.
        if (scaledH > h) {
            w = neww * h / newh
        } else {
            h = scaledH
        }

        val rect = RectF()
        rect.left = centerX - w / 2
        rect.top = centerY - h / 2
        rect.right = centerX + w / 2
        rect.bottom = centerY + h / 2

        // Only positive values grow the rectangle; zero or negative extraSpace returns the plain
        // crop rectangle.
        if (extraSpace > 0) {
            rect.left -= extraSpace
            rect.top -= extraSpace
            rect.right += extraSpace
            rect.bottom += extraSpace
        }

        return rect
    }

}
