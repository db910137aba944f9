/*
 * Shows the user's current hide-and-seek visibility mode as an image, title and description in a
 * popover-sized frame, with a button that opens the HideAndSeekFragment overlay. The init block
 * injects the SessionManager first, because the mode is read from it right after inflation. The
 * mode is read only once there, and nothing in this class reads it again. Both the button's click
 * listener and the public onChangeVisibilityClick go through notifyListenerAndOpen, which calls an
 * optional listener and then launches the overlay.
 */
package com.cyderix.cyderix.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.databinding.ChangeVisibilityViewBinding
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekFragment
import com.cyderix.cyderix.util.LocalizedStrings
import javax.inject.Inject

class ChangeVisibilityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstrainedFrameLayout(context, attrs) {

    /**
     * Set by loginComponent.inject(this) at the top of init; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mSession: SessionManager
    private val binding: ChangeVisibilityViewBinding
    private var onChangeVisibilityClickListener: OnChangeVisibilityClickListener? = null

    // The views under the names the older ButterKnife binder (ChangeVisibilityView_ViewBinding) sets.
    @JvmField var currentVisibilityImage: ImageView? = null
    @JvmField var currentVisibilityTitle: TextView? = null
    @JvmField var currentVisibilityDescription: TextView? = null
    @JvmField var changeVisibilityButton: Button? = null

    interface OnChangeVisibilityClickListener {
        fun onChangeVisibilityClick()
    }

    init {
        (context.applicationContext as CyderixApplication).loginComponent.inject(this)

        // The size limits come from the popover dimension resources and are applied before the
        // layout is inflated.
        setMaxWidth(context.resources.getDimensionPixelSize(R.dimen.constrainedWidthPopover))
        setMaxHeight(context.resources.getDimensionPixelSize(R.dimen.constrainedHeightPopover))

        // attachToRoot is true, so the inflated layout becomes a child of this frame.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.change_visibility_view, this, true)

        // The mode's drawable, primaryText and secondaryText are passed as resource IDs to
        // setImageResource and setText.
        val currentVisibilityMode = mSession.hideAndSeekManager.currentMode
        with(binding) {
            currentVisibilityImage.setImageResource(currentVisibilityMode.drawable)
            currentVisibilityTitle.setText(currentVisibilityMode.primaryText)
            currentVisibilityDescription.setText(currentVisibilityMode.secondaryText)
            // LocalizedStrings chooses between the male and female resource for the button label.
            changeVisibilityButton.setText(LocalizedStrings.getGenderString(R.string.hide_and_seek_change_visibility_male, R.string.hide_and_seek_change_visibility_female))
            changeVisibilityButton.setOnClickListener { notifyListenerAndOpen() }
        }
    }

    private fun notifyListenerAndOpen() {
        // The listener is optional; with none set, the overlay still opens.
        if (onChangeVisibilityClickListener != null) {
            onChangeVisibilityClickListener!!.onChangeVisibilityClick()
        }

        // This runs after the listener callback, so any listener work happens before the overlay
        // is launched.
        MainActivityBase.launchOverlayClass(HideAndSeekFragment::class.java)
    }

    /**
     * The click the older ButterKnife binder wires to the button.
     */
    fun onChangeVisibilityClick() {
        notifyListenerAndOpen()
    }

    /**
     * Only one listener is held, and a new one replaces the earlier one.
     */
    fun setOnChangeVisibilityClickListener(listener: OnChangeVisibilityClickListener) {
        onChangeVisibilityClickListener = listener
    }
}
