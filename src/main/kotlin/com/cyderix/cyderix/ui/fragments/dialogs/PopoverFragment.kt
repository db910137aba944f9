/*
 * Shows a content fragment in a full-width dialog placed near a source view, with an optional
 * title, imprint link, close button and progress overlay. Callers set it up through the setters
 * before it is shown. onCreateView reads the title, scroll mode, style and close flag;
 * onActivityCreated attaches the content fragment; onStart sets margins so the popover sits below
 * the source view with a triangle pointing at it. The class also listens to the content fragment's
 * lifecycle and dismisses itself when that fragment is destroyed. A close is reported to a
 * DismissListener, and the cancelled flag keeps cancel and dismiss from both reporting it.
 */
package com.cyderix.cyderix.ui.fragments.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewStubProxy
import androidx.fragment.app.DialogFragment

import com.cyderix.cyderix.R
import com.cyderix.cyderix.databinding.PopoverBaseBinding
import com.cyderix.cyderix.ui.app.ZActivity
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.util.ImprintHelper

/**
 * Its settings live in plain fields that the shown code never writes to the saved-instance Bundle,
 * so a recreated instance starts with defaults and a null content fragment.
 */
open class PopoverFragment : DialogFragment(), BaseFragment.StateListener {
    private var binding: PopoverBaseBinding? = null
    private var title: CharSequence? = null
    private var contentFragment: BaseFragment? = null
    private var popoverStyle = PopoverStyle.WHITE
    private var sourceView: View? = null
    private var scrollable = false

    private var dismissListener: DismissListener? = null
    /**
     * Set by onCancel so that the onDismiss that follows does not report the same close a second
     * time.
     */
    private var cancelled = false

    private var closeHidden = false

    /**
     * Held in dp and converted to pixels in positionPopover.
     */
    private var margin:Int = 0

    fun setTitle(title: CharSequence?) {
        this.title = title

    }

    protected open fun getThemeResId(): Int {
        return R.style.Cyderix_Theme_Popover
    }

    /**
     * Needs the binding, so it can run only after onCreateView has inflated it. With a title, the
     * bottom imprint text is used and the top one hidden; without a title, the top one is used and
     * the bottom one hidden.
     */
    protected open fun selectImprintView(): TextView {
        return if (title != null) {
            binding!!.imprintTopText.visibility = View.GONE
            binding!!.imprintBottomText
        } else {
            binding!!.imprintBottomText.visibility = View.GONE
            binding!!.imprintTopText
        }
    }

    /**
     * Registers this popover as the fragment's StateListener so onStateChanged hears its lifecycle
     * changes. Call it before the popover is shown, because addContentFragment reads the field.
     */
    fun setContentFragment(fragment: BaseFragment) {
        contentFragment = fragment
        contentFragment!!.setListener(this)
    }

    fun setSourceView(sourceView: View) {
        this.sourceView = sourceView
    }

    fun setPopoverStyle(style: PopoverStyle) {
        popoverStyle = style
    }

    protected fun setMargin(margin: Int) {
        this.margin = margin
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, getThemeResId())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window is anchored to the top with width -1 (MATCH_PARENT), so positionPopover can
        // place layoutPopover inside it purely through margins.
        val dialog = Dialog(activity!!, getThemeResId())
        val window = dialog.window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.TOP
        layoutParams.width = -1
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.popover_fragment, null, false)
        val stubProxy = binding!!.scrollContentStub
        inflateContentStub(stubProxy)
        if (title != null) {
            binding!!.titleText.text = title
        } else {
            binding!!.titleText.visibility = View.GONE
        }
        val imprintView = selectImprintView()
        setupImprint(imprintView)

        when (popoverStyle) {
            PopoverStyle.GRAY -> binding!!.popupBackgroundLayout.setBackgroundResource(R.drawable.background_gray_rounded)
            PopoverStyle.YELLOW -> binding!!.popupBackgroundLayout.setBackgroundResource(R.drawable.background_yellow_rounded_dark_border)
            PopoverStyle.WHITE -> {
            }
        }

        setupCloseButton(binding!!.closeImage)

        bindBackgroundTouch(binding!!.popupBackgroundLayout)

        return binding!!.root
    }

    protected fun bindBackgroundTouch(layoutPopupBackground: LinearLayout) {
        // Any touch-down on the background dismisses a cancelable popover. The listener returns
        // false, so the event still reaches the views below. This path calls dismiss rather than
        // cancel, so the listener gets onClosed(false).
        layoutPopupBackground.setOnTouchListener { v, event ->
            if (isCancelable) {
                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN ->
                        dismissAllowingStateLoss()
                }
            }
            false
        }

    }

    protected fun setupCloseButton(imageViewClose: ImageView) {
        if (isCancelable && !closeHidden) {
            // Cancelling runs onCancel, which reports onClosed(true) before the dismiss follows.
            imageViewClose.setOnClickListener { dialog?.cancel() }
        } else {
            imageViewClose.visibility = View.GONE
        }
    }

    protected fun setupImprint(imprintView: TextView) {
        // The click handler is attached even when the view is hidden.
        imprintView.visibility = if (ImprintHelper.isImpressumRequired()) View.VISIBLE else View.GONE
        imprintView.setOnClickListener { startActivity(ImprintHelper.createImprintIntent()) }
    }

    protected fun inflateContentStub(stubProxy: ViewStubProxy) {
        val resourceId: Int = if (scrollable) {
            R.layout.scrollable_fragment_container
        } else {
            R.layout.simple_fragment_container
        }
        // Safe calls skip both steps when the proxy no longer holds a stub, for example once it
        // has been inflated.
        stubProxy.viewStub?.setLayoutResource(resourceId)
        stubProxy.viewStub?.inflate()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Overwrites any value given to setMargin with the dimension resource, in dp; it is
        // converted to pixels when positioning.
        margin = Math.round(ViewUtils.pxToDp(resources.getDimension(R.dimen.dialog_margin).toInt()))
        addContentFragment()

    }

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    override fun onStart() {
        super.onStart()
        positionPopover()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cancelled = true
        dismissListener?.onClosed(cancelled)
    }

    override fun onDestroy() {
        super.onDestroy()
        contentFragment = null
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A cancel has already reported the close, so only plain dismissals are reported here,
        // with false.
        if (!cancelled) {
            dismissListener?.onClosed(cancelled)
        }
    }


    private fun positionPopover() {
        val display = activity!!.windowManager.defaultDisplay

        // Runs from onStart, after onCreateView, so the view exists.
        val view: View = this.view!!
        val layoutPopover: ViewGroup = view.findViewById(R.id.layoutPopover)

        val dpMargin = ViewUtils.dpToPx(margin)
        val constrainedHeightPopover = resources.getDimension(R.dimen.constrainedHeightPopover)
        val constrainedWidthPopover = resources.getDimension(R.dimen.constrainedWidthPopover)

        val screenWidth = display.width
        val screenHeight = display.height
        val layoutParams = layoutPopover.layoutParams as ViewGroup.MarginLayoutParams

        var popupLeft = -1
        var popupTop = -1
        sourceView?.let {
            val diff = IntArray(2)
            it.getLocationInWindow(diff)
            popupLeft = diff[0]
            popupTop = diff[1]
        }

        // Place the popover just below the source view, or at the default margin without one
        if (sourceView == null) {
            layoutParams.topMargin = dpMargin
        } else {
            // The top margin is the source view's bottom edge measured below the status bar. For
            // example, source top 300, status bar 60 and height 80 give 320.
            layoutParams.topMargin = popupTop - ViewUtils.getStatusBarHeight(activity) + sourceView!!.measuredHeight
        }

        // When the space below the top margin is at most the constrained height, the bottom margin
        // is the fixed margin. Otherwise it is 15% of that space: height 2000 and top 400 give
        // 1600 × 0.15 = 240.
        if (screenHeight - layoutParams.topMargin <= constrainedHeightPopover) {
            layoutParams.bottomMargin = dpMargin
        } else {
            layoutParams.bottomMargin = ((screenHeight - layoutParams.topMargin).toDouble() * 0.15).toInt()
        }

        if (screenWidth <= constrainedWidthPopover) {
            layoutParams.leftMargin = dpMargin
            layoutParams.rightMargin = dpMargin
        } else {
            // Relative horizontal position of the source view's center on the screen
            var centered = .5f

            sourceView?.let {
                val offset = (it.measuredWidth.toDouble() * 0.5f).toInt()
                // For example, a source view starting at 760 with width 100 on a 1080 screen has
                // its center at 810, so centered = 0.75.
                centered = (popupLeft + offset).toFloat().div(screenWidth)
            }
            layoutParams.leftMargin = (screenWidth.toFloat() * centered - centered * constrainedWidthPopover).toInt()
            // The popover keeps the constrained width, and the source center sits at the same
            // fraction across it as across the screen. With width 600: left = 1080 × 0.75 − 0.75 ×
            // 600 = 360, and right = 1080 − 600 − 360 = 120.
            layoutParams.rightMargin = screenWidth - constrainedWidthPopover.toInt() - layoutParams.leftMargin
        }

        layoutPopover.layoutParams = layoutParams

        // Point the triangle at the center of the source view
        if (sourceView != null) {
            val imageView: ImageView = layoutPopover.findViewById(R.id.imageViewTriangle)
            val triangleLayoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
            val imageViewWidth = ViewUtils.dpToPx(11)
            // The source center is made relative to the popover's left edge and the triangle width
            // is subtracted. Continuing the example: 810 − 360 = 450, minus 11 dp in pixels.
            triangleLayoutParams.leftMargin = popupLeft + (sourceView!!.measuredWidth.toDouble() * .5f).toInt() - layoutParams.leftMargin - imageViewWidth
            imageView.layoutParams = triangleLayoutParams
            imageView.visibility = View.VISIBLE
        }

    }

    private fun addContentFragment() {

        // Without a content fragment, as after recreation, there is nothing to show, so the
        // popover closes itself.
        if (contentFragment == null) {
            dismissAllowingStateLoss()
            return
        }

        // Replaces the content restored with the popover (after a rotation), which a popover
        // building its content again from its arguments would otherwise show twice.
        val childFragmentManager = childFragmentManager
        val transaction2 = childFragmentManager.beginTransaction()
        transaction2.replace(R.id.fragmentContainer, contentFragment as BaseFragment)
        transaction2.commit()
    }

    fun setCloseHidden(closeHidden: Boolean) {
        this.closeHidden = closeHidden
    }

    /**
     * A destroyed content fragment closes the popover unless its activity is finishing. The method
     * always returns null.
     */
    override fun onStateChanged(fragment: BaseFragment, newState: BaseFragment.LifecycleState): BaseFragment? {
        val activity = fragment.activity as ZActivity?

        if (newState == BaseFragment.LifecycleState.DESTROYED) {
            if (activity != null) {
                if (!activity.isFinishing && !activity.isFinished) {
                    dismissAllowingStateLoss()
                }
            }
        }
        return null
    }

    fun showProgress() {
        binding!!.progressLayout.visibility = View.VISIBLE
    }

    fun scrollToBottom() {
        // Scrolls only when the inflated stub root is a ScrollView; otherwise nothing happens.
        val scrollContentView = binding!!.scrollContentStub.root

        if (scrollContentView is ScrollView) {
            scrollContentView.fullScroll(View.FOCUS_DOWN)
        }

    }

    /**
     * Like showProgress, this needs the binding, so call it only between onCreateView and
     * onDestroy.
     */
    fun hideProgress() {
        binding!!.progressLayout.visibility = View.GONE
    }

    enum class PopoverStyle {
        WHITE,
        GRAY,
        YELLOW
    }

    interface DismissListener {
        fun onClosed(cancelled: Boolean)
    }
}
