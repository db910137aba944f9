/*
 * Sets spacing on RecyclerView items by writing margins straight into each child's layout params,
 * not by reporting decoration offsets. Each position can have its own margins, and every other
 * position uses one default set. Both setters return the decoration itself, so calls can be
 * chained while building it.
 */
package com.cyderix.cyderix.ui.decoration

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PositionMarginDecoration() : RecyclerView.ItemDecoration() {
    private val rectsByPosition: MutableMap<Int, Rect> = mutableMapOf()
    private val defaultRect = Rect()

    constructor(left: Int, top: Int, right: Int, bottom: Int) : this() {
        setDefaultMargins(left, top, right, bottom)
    }

    /**
     * A second call for the same position replaces the earlier margins, because the map keeps one
     * rect per key.
     */
    fun setPositionMargins(position: Int, left: Int, top: Int, right: Int, bottom: Int): PositionMarginDecoration {
        rectsByPosition[position] = Rect(left, top, right, bottom)
        return this
    }

    fun setDefaultMargins(left: Int, top: Int, right: Int, bottom: Int): PositionMarginDecoration {
        defaultRect.set(left, top, right, bottom)
        return this
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The layout position is used, so margins follow where the item sits in the current
        // layout, not its adapter index.
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        val rect = rectsByPosition[position] ?: defaultRect
        // RecyclerView.LayoutParams extends MarginLayoutParams, so this cast holds for views the
        // RecyclerView lays out; the outRect is left as the superclass set it.
        view.layoutParams.let {
            it as ViewGroup.MarginLayoutParams
            it.setMargins(rect.left, rect.top, rect.right, rect.bottom)
        }
    }
}
