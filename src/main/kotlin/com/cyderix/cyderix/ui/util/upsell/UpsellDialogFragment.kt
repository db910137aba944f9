/*
 * Shows a full-screen, see-through prompt that rings a chosen on-screen view with a coloured
 * circle and shows a title, a message, optional extra content and a bottom action button. The
 * Builder takes a view's screen position and turns it into the top-left corner of a square target
 * area. It passes that corner and the texts through createInstance into the fragment's arguments.
 * onCreateView reads them back to place the circle and a clickable target view. Clicks report to
 * the listener, and onDismiss reports whether the prompt closed without either action being taken.
 */
package com.cyderix.cyderix.ui.util.upsell

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cyderix.cyderix.R
import com.cyderix.cyderix.databinding.UpsellBindingBase
import com.cyderix.cyderix.ui.util.ViewUtils

class UpsellDialogFragment : DialogFragment() {

    companion object {

        /**
         * Argument keys: createInstance writes each value under one of these and onCreateView
         * reads it back with the same key, so the two sides must stay matched.
         */
        val targetXKey: String = "ARG_TARGET_X_POSITION"
            get() = field

        val targetYKey: String = "ARG_TARGET_Y_POSITION"
            get() = field

        val layoutResIdKey: String = "ARG_LAYOUT_RESOURCE_ID"
            get() = field

        val targetColorKey: String = "ARG_TARGET_COLOR_RESOURCE_ID"
            get() = field

        val bottomActionTextKey: String = "ARG_BOTTOM_ACTION_TEXT"
            get() = field

        val titleTextKey: String = "ARG_TITLE_TEXT"
            get() = field

        val messageTextKey: String = "ARG_MESSAGE_TEXT"
            get() = field

        val targetAreaWidthKey: String = "ARG_TARGET_AREA_WIDTH"
            get() = field

        private fun createInstance(
            targetX: Int,
            targetY: Int,
            layoutResId: Int,
            targetColor: Int,
            bottomActionText: String?,
            title: String?,
            message: String?,
            targetAreaWidth: Int
        ): UpsellDialogFragment = UpsellDialogFragment().apply {
            // Only the listener is kept outside this bundle. Everything else is stored here so it
            // survives recreation.
            arguments = (Bundle().apply {
                putInt(targetXKey, targetX)
                putInt(targetYKey, targetY)
                putInt(layoutResIdKey, layoutResId)
                putInt(targetColorKey, targetColor)
                putString(bottomActionTextKey, bottomActionText)
                putString(titleTextKey, title)
                putString(messageTextKey, message)
                putInt(targetAreaWidthKey, targetAreaWidth)
            })
        }
    }

    interface UpsellInteractionListener {
        /**
         * Receives the accepted flag, so it is true when the prompt closed without the target or
         * bottom action being used.
         */
        fun onDismissed(isDismissed: Boolean)
        fun onTargetClicked()
        fun onBottomActionClicked()
    }

    private lateinit var binding: UpsellBindingBase
    private var interactionListener: UpsellInteractionListener? = null
    /**
     * Starts true and is cleared only by the two action handlers, so closing with the close icon,
     * the backdrop or any other dismissal reports true to onDismissed.
     */
    private var accepted = true

    /**
     * The listener is held only in a field, not in the arguments, so it is lost if the fragment is
     * recreated (onCreate dismisses it).
     */
    fun setListener(listener: UpsellInteractionListener?) {
        interactionListener = listener
    }

    /**
     * Restored with its activity (the phone turned), the prompt has its texts but no listener, so it
     * goes rather than show buttons that do nothing, as ActionsDialogFragment does.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is non-null only on recreation. A freshly constructed instance cannot
        // have had setListener called yet.
        if (savedInstanceState != null && interactionListener == null) {
            // Clearing showsDialog stops the fragment from creating and showing a dialog for this
            // pass.
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before any content is set on the dialog, which is why it runs right after super
        // creates it.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // A full-screen, transparent, undimmed window lets the prompt's own view draw the
            // backdrop, so positions taken from screen coordinates line up with what is drawn.
            it.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_upsell, container, false)

        val upsellView = binding.root as UpsellView
        val targetX = arguments!!.getInt(targetXKey, 0)
        val targetY = arguments!!.getInt(targetYKey, 0)
        val layoutResId = arguments!!.getInt(layoutResIdKey, 0)
        val targetColor = arguments!!.getInt(targetColorKey, 0)
        // Bundle.getString with a default also returns the default when null was stored, so a
        // title, message or action text never set on the Builder shows as empty text.
        val bottomActionText = arguments!!.getString(bottomActionTextKey, "")
        val title = arguments!!.getString(titleTextKey, "")
        val message = arguments!!.getString(messageTextKey, "")
        val targetAreaWidth = arguments!!.getInt(targetAreaWidthKey, 0)

        upsellView.setRadius(resources.getDimensionPixelSize(R.dimen.upsell_target_area_radius))
        // The target area is square, so the circle centre is the top-left corner plus half the
        // width on both axes. For example, a corner at (140, 486) with width 40 gives a centre at
        // (160, 506).
        upsellView.setCenterX(targetX + targetAreaWidth / 2)
        upsellView.setCenterY(targetY + targetAreaWidth / 2)
        upsellView.setCircularBorderColor(targetColor)

        positionTarget(upsellView, targetX, targetY, targetAreaWidth, targetAreaWidth)

        binding.buttonBottomAction.text = bottomActionText
        binding.textTitle.text = title
        binding.textMessage.text = message

        // Skips inflation both for the Builder's default of -1 and for the 0 read when the key is
        // absent.
        if (layoutResId > 0) {
            val content = inflater.inflate(layoutResId, container, false)
            binding.layoutContent.addView(content)
        }

        binding.viewTarget.setOnClickListener { onTargetClicked() }
        binding.buttonBottomAction.setOnClickListener { onBottomActionClicked() }
        binding.imageClose.setOnClickListener { dismissDialog() }
        // A tap on the backdrop outside the other controls closes the prompt like the close icon,
        // leaving accepted true.
        binding.upsellView.setOnClickListener { dismissDialog() }
        return upsellView
    }

    private fun positionTarget(view: View, x: Int, y: Int, width: Int, height: Int) {
        // Places the clickable target view over the ringed area by its margins inside the
        // constraint layout, using the same corner and size as the circle.
        val layoutParams = binding.viewTarget.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = x
        layoutParams.topMargin = y
        layoutParams.width = width
        layoutParams.height = height
    }

    fun onTargetClicked() {
        // Cleared before notifying and dismissing, so the later onDismissed call reports false.
        accepted = false
        interactionListener?.onTargetClicked()
        dismiss()
    }

    fun onBottomActionClicked() {
        accepted = false
        interactionListener?.onBottomActionClicked()
        dismiss()
    }

    fun dismissDialog() {
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal path ends here, including the two action handlers, so the listener gets
        // onDismissed after their own callbacks.
        interactionListener?.onDismissed(accepted)
    }


    /**
     * Collects the options with chained setters, then show measures the target view and builds and
     * shows the fragment. It uses the given fragment's child fragment manager, so the prompt
     * belongs to that fragment.
     */
    class Builder(fragment: Fragment, targetView: View) {
        companion object {
            private val defaultTargetAreaWidth = 40
            private val promptTag = "UPSELL_PROMPT_TAG"
        }

        private var fragmentManager: FragmentManager? = null
        private var targetView: View? = null
        private var activity: Activity? = null
        private var layoutResId: Int = -1
        private var targetColor: Int = 0
        private var bottomActionText: String? = null
        private var listener: UpsellInteractionListener? = null
        private var title: String? = null
        private var message: String? = null
        /**
         * The default is converted from dp, but setTargetAreaWidth stores its value unchanged and
         * it is used as pixels.
         */
        private var targetAreaWidth: Int = ViewUtils.dpToPx(defaultTargetAreaWidth)

        init {
            this.fragmentManager = fragment.childFragmentManager
            this.targetView = targetView
            this.activity = fragment.activity
        }

        fun setLayoutResId(resId: Int) : Builder {
            this.layoutResId = resId
            return this
        }

        fun setBottomActionText(text: String) : Builder {
            this.bottomActionText = text
            return this
        }

        fun setTargetColor(color: Int) : Builder {
            this.targetColor = color
            return this
        }

        fun setListener(listener: UpsellInteractionListener) : Builder {
            this.listener = listener
            return this
        }

        fun setTitle(title: String) : Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String) : Builder {
            this.message = message
            return this
        }

        fun setTargetAreaWidth(width: Int) : Builder {
            this.targetAreaWidth = width
            return this
        }

        fun show() {
            if (fragmentManager == null) {
                throw IllegalStateException("Constructor should be supplied either activity or fragment")
            }

            if (targetView == null) {
                throw IllegalStateException("Constructor should be supplied valid target view")
            }

            val coordinates = IntArray(2)
            targetView!!.getLocationOnScreen(coordinates)

            // Center the target area over the target view
            coordinates[0] += (targetView!!.measuredWidth / 2 - targetAreaWidth / 2)
            // For example, a 120×60 view at screen position (100, 500) with a 40 px area gives a
            // corner at 100+60−20=140 and 500+30−20=510.
            coordinates[1] += (targetView!!.measuredHeight / 2 - targetAreaWidth / 2)

            val dialog = createInstance(
                coordinates[0].toInt(),
                coordinates[1].toInt() - ViewUtils.getStatusBarHeight(activity!!),
                layoutResId,
                targetColor,
                bottomActionText,
                title,
                message,
                targetAreaWidth )

            // The listener is set on the instance rather than in the arguments, matching
            // setListener's note.
            dialog.setListener(listener)
            dialog.show(fragmentManager!!, promptTag)
        }

    }

}
