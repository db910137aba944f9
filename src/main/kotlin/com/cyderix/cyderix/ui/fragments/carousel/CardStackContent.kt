/*
 * Gives a card-stack screen one shape, whatever layout backs it: subclasses expose their root,
 * swipe view, pass and like buttons and footer and overlay bindings, and wire in view models. The
 * card stack view itself is always read from the shared binding. The card's left edge is derived
 * from a guideline in that same binding.
 */
package com.cyderix.cyderix.ui.fragments.carousel

import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyderix.cyderix.databinding.ActionSheetBinding
import com.cyderix.cyderix.databinding.CardStackBinding
import com.cyderix.cyderix.databinding.UserCardBinding
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel
import com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel
import com.cyderix.cyderix.ui.widgets.ZCardStack

abstract class CardStackContent(private val contentBinding: CardStackBinding) {
    /**
     * Subclasses reach the binding through this read-only getter, so it cannot be swapped after
     * construction.
     */
    protected val binding: CardStackBinding
        get() = contentBinding
    abstract fun bindViewModel(cardStackViewModel: CarouselCardViewModel)
    abstract val rootView: View
    abstract val swipeView: View
    abstract val passButton: FloatingActionButton
    abstract val likeButton: FloatingActionButton
    abstract val footerBinding: UserCardBinding
    abstract fun bindListener(actionSheetViewModel: ActionSheetViewModel)
    abstract val overlayBinding: ActionSheetBinding
    val cardStack: ZCardStack
        get() = binding.cardStack
    /**
     * The result is the guideline fraction times the root width. For example, with guidePercent
     * 0.1 and a width of 1080, this is 108. It is 0 before rootView has been laid out.
     */
    val cardLeftPosition: Int
        get() {
            val layoutParams =
                binding.guidelineLeft.layoutParams as ConstraintLayout.LayoutParams
            return (layoutParams.guidePercent * rootView.width.toFloat()).toInt()
        }
}
