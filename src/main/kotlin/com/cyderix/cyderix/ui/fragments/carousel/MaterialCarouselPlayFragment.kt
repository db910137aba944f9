/*
 * Shows the carousel as a stack of swipeable candidate cards, acting as the CarouselView that a
 * CarouselCardViewModel drives. onCreateView injects the session, picks a layout from the user
 * config and wraps the inflated binding in one of two CardStackContent holders. onActivityCreated
 * then builds the view model, binds it and waits for the first layout pass before positioning the
 * card and loading candidates. The view model calls back into the show methods, which mark the
 * visible card with an icon and colour and swipe it, or which fill the adapter. refresh rebuilds
 * the view by detaching and reattaching the fragment.
 */
package com.cyderix.cyderix.ui.fragments.carousel

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.events.AnalyticsPage
import com.cyderix.cyderix.data.events.DrawerItem
import com.cyderix.cyderix.data.enums.user.Gender
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.pojos.api.CarouselCandidatesResponse
import com.cyderix.cyderix.databinding.AbstractCarouselBinding
import com.cyderix.cyderix.databinding.CarouselSwipeItemBinding
import com.cyderix.cyderix.databinding.MatchCardBindingBase
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.carousel.adapter.CarouselAdapter
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel
import com.cyderix.cyderix.ui.carousel.CarouselLayout
import javax.inject.Inject

class MaterialCarouselPlayFragment : BaseFragment(), CarouselView {
    @Inject
    lateinit var session: SessionManager
    /**
     * Created on the first showCandidates call and reused after that; refresh disposes it and sets
     * it to null so the next batch gets a new adapter.
     */
    private var adapter: CarouselAdapter? = null
    /**
     * Assigned in onCreateView; every later method assumes it is already set.
     */
    private lateinit var bindingHolder: CardStackContent
    /**
     * Null until initPresenter runs; onStart and onStop dereference it with !!, so they rely on
     * onActivityCreated having run first.
     */
    private var presenter: CarouselCardViewModel? = null
    private var layout: CarouselLayout? = null

    override fun getTrackingName(): String = "MaterialCarouselPlayFragment"

    /**
     * Returns an empty string when the fragment has no arguments or no priority guid (a
     * navigation entry opens it with only its analytics source).
     */
    private val priorityGuid: String
        get() = arguments?.getString(ARG_PRIORITY_GUID) ?: ""

    override fun getPage(): AnalyticsPage = AnalyticsPage.CAROUSEL

    override fun getResult(): String = resources.getString(DrawerItem.CAROUSEL.text)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity!!.application as CyderixApplication)
                .loginComponent
                .inject(this)
        // The layout style comes from the session's user config, so the session must be injected
        // before this line.
        layout = CarouselLayout.getStyleForConfig(session.userConfig)
        val layoutId = layout!!.layoutId
        // Only the v2 material layout gets an UndoCardHolder over an AbstractCarouselBinding; any
        // other layout id is inflated as a MatchCardBindingBase inside a SuperlikeCardHolder.
        if (layoutId == R.layout.fragment_carousel_play_material_v2) {
            bindingHolder = UndoCardHolder(DataBindingUtil.inflate<AbstractCarouselBinding>(inflater, layoutId, container, false))
        } else {
            bindingHolder = SuperlikeCardHolder(DataBindingUtil.inflate<MatchCardBindingBase>(inflater, layoutId, container, false))
        }
        return bindingHolder.rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initPresenter()
    }

    private fun initPresenter() {
        setupEmptyState()
        val priorityGuid = priorityGuid
        // State and card data are set up before the field is assigned and the holder is bound, so
        // the holder sees a fully prepared view model.
        val newPresenter = CarouselCardViewModel(session, this, this)
        newPresenter.setState(layout)
        newPresenter.bindCardData(bindingHolder)
        presenter = newPresenter
        bindingHolder.bindViewModel(newPresenter)
        // Hack to make sure we have all views measured before
        // we update views' position
        bindingHolder.rootView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself, so the positioning and the first load run once per
                // listener rather than on every layout pass.
                bindingHolder.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                // The body is skipped if the fragment is no longer active by the time layout
                // finishes.
                if (isActive) {
                    presenter!!.setTranslationX(bindingHolder.cardLeftPosition.toFloat())
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // Before Lollipop the card is also moved down by 0.7 of the left position;
                        // for example, a left position of 100 gives a Y translation of 70f.
                        presenter!!.setTranslationY(bindingHolder.cardLeftPosition * 0.7f)
                    }
                    // The priority guid can be empty when no argument was passed.
                    presenter!!.loadCandidate(priorityGuid)
                }
            }
        })
    }

    private fun setupEmptyState() {
        val emptyStateModel = ActionSheetViewModel(
                getString(R.string.nobody_on_carousel),
                getString(R.string.lets_go_see_who_is_online_now),
                getString(R.string.See_who_is_online),
                -1)
        bindingHolder.bindListener(emptyStateModel)
        // The empty-state button opens the online-now screen and passes this fragment's analytics
        // page.
        bindingHolder.overlayBinding!!.mButton.setOnClickListener { view -> MainActivityBase.launchOnlineNow(page) }
    }

    override fun showLoading() {
        setSwipeIcon(R.drawable.ic_check_bold, R.color.material_online)
        bindingHolder.cardStack.swipeYes()
    }

    override fun onAllViewsCleared() {
        setSwipeIcon(R.drawable.ic_x_white_bold, R.color.material_red)
        bindingHolder.cardStack.swipeNo()
    }

    override fun showEmptyState() {
        setSwipeIcon(R.drawable.ic_circle, R.color.material_blue_400)
        bindingHolder.cardStack.swipeMaybe()
    }

    override fun showError() {
        setSwipeIcon(R.drawable.ic_star, R.color.material_online)
        bindingHolder.cardStack.swipeSuperYes()
    }

    override fun showSuperLikeResult(matchedGuid: String, gender: Gender) {
        val activity = activity!!
        val userGuid = session.userGuid
        // The request code lets onActivityResult tell this result apart from others.
        startActivityForResult(CarouselMatchFragment.Launcher.createIntent(activity, userGuid, matchedGuid, gender), REQUEST_CODE_SHOW_SUPERLIKE_RESULT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SHOW_SUPERLIKE_RESULT) {
            // Result codes other than 1001 and 1002, including a cancelled result, show no toast.
            when (resultCode) {
                RESULT_CODE_ADD_TO_CONNECTIONS_CLICKED ->
                    ViewUtils.makeImageToast(activity, getString(R.string.added_to_connections),
                            resources.getDrawable(R.drawable.ic_connections)).show()
                RESULT_CODE_SEND_GIFT_CLICKED ->
                    ViewUtils.makeImageToast(activity, getString(R.string.secret_last_page_action_button_gift_pressed),
                            resources.getDrawable(R.drawable.ic_quick_hello_toast)).show()
            }// Nothing to do
        }
    }

    private fun setSwipeIcon(@DrawableRes imageRes: Int, @ColorRes colorRes: Int) {
        // When no card is visible this is null and the call leaves the view unchanged.
        val cardView = bindingHolder.cardStack.visibleChild
        if (cardView != null) {
            // The card view's tag must hold its CarouselSwipeItemBinding, or the cast throws
            // ClassCastException.
            val binding = cardView.getTag() as CarouselSwipeItemBinding
            binding.imageSwipe.setImageResource(imageRes)
            binding.swipeOverlay.setBackgroundResource(colorRes)
            binding.imageSwipe.visibility = View.VISIBLE
            binding.swipeOverlay.visibility = View.VISIBLE
        }
    }

    override fun showCandidates(candidates: List<CarouselCandidatesResponse.CarouselCandidate>) {
        if (adapter == null) {
            adapter = CarouselAdapter(context!!, presenter!!, bindingHolder)
        }
        // New candidates are appended to the existing adapter, and the adapter is set on the card
        // stack again after every batch.
        adapter!!.addAll(candidates)
        bindingHolder.cardStack.setAdapter(adapter)
        // The tutorial is pointed at the holder's like button once cards are on screen.
        presenter!!.showTutorial(bindingHolder.likeButton)
    }

    override fun isCardStackEmpty(): Boolean {
        return bindingHolder.cardStack.undo()
    }

    override fun refresh() {
        // The stack is reset and the adapter disposed before the fragment is rebuilt, so the new
        // view does not reuse old cards.
        bindingHolder.cardStack.reset()
        adapter?.dispose()
        adapter = null
        removeFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.destroy()
        adapter?.dispose()
        // The session's requested ids are updated every time the view is destroyed, including the
        // rebuild started by refresh.
        session.updateRequestedIds()
    }

    override fun onStart() {
        super.onStart()
        // Event bus registration is paired with onStop, so the view model gets events only while
        // the fragment is started.
        presenter!!.registerEventBus()
    }

    override fun onStop() {
        super.onStop()
        presenter!!.unregisterEventBus()
    }

    private fun removeFragment() {
        // Detaching and then reattaching destroys the fragment's view and creates it again through
        // onCreateView.
        fragmentManager!!.beginTransaction()
                .detach(this)
                .attach(this)
                .commit()
    }

    companion object {
        /**
         * ARG_PRIORITY_GUID is the argument key read by priorityGuid; the result codes must match
         * the codes returned by the screen started in showSuperLikeResult.
         */
        private const val ARG_PRIORITY_GUID = "ARG_PRIORITY_GUID"
        private const val REQUEST_CODE_SHOW_SUPERLIKE_RESULT = 1000
        private const val RESULT_CODE_ADD_TO_CONNECTIONS_CLICKED = 1001
        private const val RESULT_CODE_SEND_GIFT_CLICKED = 1002
    }
}
