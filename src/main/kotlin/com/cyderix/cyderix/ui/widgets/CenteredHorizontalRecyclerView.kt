/*
 * A horizontal RecyclerView that centers its first maxItems items after each layout. The first
 * item's left margin is set to half of the width those items leave unused. The list then scrolls
 * by however much that margin changed. Spacing, vertical padding and item count come from styled
 * attributes read once at construction.
 */
package com.cyderix.cyderix.ui.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyderix.cyderix.R

class CenteredHorizontalRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Defaults to 1 when no attributes are given or the attribute is absent.
     */
    private var maxItems: Int = 1
    private var verticalPadding = 0
    private var itemSpacing = 0

    init {
        if (attrs != null) {
            // Values below are read by index into this styleable array, each falling back to the
            // field's current default.
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CenteredHorizontalRecyclerView)
            verticalPadding = typedArray.getDimensionPixelOffset(
                2,
                verticalPadding
            )

            itemSpacing = typedArray.getDimensionPixelOffset(
                1,
                itemSpacing
            )

            maxItems = typedArray.getInteger(
                0,
                maxItems
            )
            // Top and bottom get verticalPadding and the right edge gets itemSpacing; without
            // attrs, padding is left as it was.
            setPadding(0, verticalPadding, itemSpacing, verticalPadding)
            typedArray.recycle()
        }
    }

    /**
     * True only when the item count is at least maxItems and each of the first maxItems positions has a view
     * holder. Centering needs the measured width of all of them.
     */
    private fun canCenterItems(): Boolean {
        // Throws if no layout manager has been set.
        var tentative: Boolean = (layoutManager!!.itemCount >= maxItems)
        for (i in 0 until maxItems) {
            tentative = tentative && (findViewHolderForAdapterPosition(i) != null)
        }
        return tentative
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (canCenterItems()) {
            var totalWidth = 0
            for (i in 0 until maxItems) {
                val holder: ViewHolder? = findViewHolderForAdapterPosition(i)
                // Spacing is added once per item, so it counts maxItems times. For example, 3
                // items 200px wide with 20px spacing give 660.
                totalWidth += holder!!.itemView.measuredWidth + itemSpacing
            }

            // Integer division. With a width of 1000 and a total of 660, the margin is 170; it
            // goes negative when the items are wider than the view.
            val leftMargin = (width - totalWidth) / 2

            // Shift the first item so that the laid out items end up centered
            var layoutParams: ViewGroup.MarginLayoutParams = findViewHolderForAdapterPosition(0)!!.itemView.layoutParams as ViewGroup.MarginLayoutParams
            val originalLeftMargin = layoutParams.leftMargin
            // Assigning layout params requests another layout, so skipping equal values keeps
            // onLayout from looping.
            if (leftMargin != originalLeftMargin) {
                layoutParams.leftMargin = leftMargin
                findViewHolderForAdapterPosition(0)!!.itemView.layoutParams = layoutParams
                // Scrolls by the margin change, e.g. 170 when the margin moves from 0 to 170.
                scrollBy(leftMargin - originalLeftMargin, 0)
            }
        }
    }
}
