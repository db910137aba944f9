/*
 * Reserves spacing around RecyclerView items by copying a rect into the offsets the layout asks
 * for on each item. The rect comes from the constructor, or is all zeros with the no-argument
 * form, and setDefaultMargins can change it later.
 */
package com.cyderix.cyderix.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DefaultMarginDecoration(mDefaultOffset: Rect) : RecyclerView.ItemDecoration() {

    constructor() : this(Rect(0, 0, 0, 0))

    /**
     * This is the same Rect object the caller passed in, so setDefaultMargins changes the caller's
     * rect too.
     */
    private val defaultRect = mDefaultOffset
    private val rectsByPosition: MutableMap<Int, Rect> = mutableMapOf()
    fun setDefaultMargins(left: Int, top: Int, right: Int, bottom: Int) {
        defaultRect.set(left, top, right, bottom)
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        // When no entry exists for the item's layout position, the shared default rect is used.
        val rect = rectsByPosition[position] ?: defaultRect
        outRect.set(rect.left, rect.top, rect.right, rect.bottom)
    }
}
