/*
 * Hosts the navigation drawer: a RecyclerView driven by NavigationAdapter, plus a counter view
 * model bound to the layout. Dependencies are injected in init before the view model and the
 * adapter are built from them. While attached to a window, the view is registered on the default
 * EventBus. Its main-thread subscribers do one of three things: change the adapter's selected
 * item, ask the user profile manager to refetch the own profile, or notify the view model's guid
 * field. Becoming visible refreshes the wizard badge and the adapter's mutual data, and hiding
 * scrolls the list back to the top.
 */
package com.cyderix.cyderix.ui.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.getkeepsafe.taptargetview.TapTargetView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.DrawerItem
import com.cyderix.cyderix.data.managers.InboxManager
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.databinding.ViewNavigationDrawerBinding
import com.cyderix.cyderix.events.FinishMarker
import com.cyderix.cyderix.events.FlagCountPair
import com.cyderix.cyderix.events.FlagHolder
import com.cyderix.cyderix.events.FlagIndexPair
import com.cyderix.cyderix.events.NoopMarker
import com.cyderix.cyderix.ui.adapters.NavigationAdapter
import com.cyderix.cyderix.ui.util.TapTargetHelper
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NavigationDrawerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These three fields are filled by loginComponent.inject(this) at the start of init, which
     * must come before any use below.
     */
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    @Inject
    lateinit var mSession: SessionManager
    @Inject
    lateinit var mOneInboxPreviewManager: InboxManager

    private val binding: ViewNavigationDrawerBinding
    private val adapter: NavigationAdapter

    init {
        (context.applicationContext as CyderixApplication).loginComponent.inject(this)

        binding = ViewNavigationDrawerBinding.inflate(LayoutInflater.from(context), this, true)
        // The view model is created per view from this view's context; the nullable accesses below
        // return early or fall back when it is unset.
        binding.viewModel = mViewModelFactory.createCounterView(context)

        // The adapter shares the same session and inbox manager instances that this view received.
        adapter = NavigationAdapter(mSession, mOneInboxPreviewManager)
        binding.recyclerNavigationItems.adapter = adapter
        // Each inset change pushes a value into the inbox badge; the listener returns what
        // insets.consumeSystemWindowInsets() yields.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            binding.viewModel?.inboxBadge?.set(insets.systemWindowInsetTop)
            insets.consumeSystemWindowInsets()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration here is paired with unregister in onDetachedFromWindow, so the subscribers
        // below receive events only while attached; EventBus rejects a second register of the same
        // subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // changedView may be this view or an ancestor; any value other than VISIBLE, whether
        // INVISIBLE or GONE, resets the scroll.
        if (visibility == VISIBLE) {
            binding.viewModel?.updateWizardBadge()
            adapter.getMutual()
        } else {
            binding.recyclerNavigationItems.scrollToPosition(0)
        }
    }

    fun refreshItems() {
        // The range starts at position 0 with a count of itemCount - 1; for example, 10 items
        // rebind positions 0 through 8.
        adapter.notifyItemRangeChanged(0, adapter.itemCount - 1)
    }

    fun isHeaderCollapsed(): Boolean {
        // Returns the view model's unread-notification check, or false when no view model is
        // bound.
        return binding.viewModel?.hasUnreadNotifications() ?: false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchCriteriaChanged(event: NoopMarker) {
        // Selection follows the search manager's online-now-only flag: true selects ONLINE_NOW,
        // otherwise DISCOVER.
        adapter.setSelectedItem(if (mSession.searchManager.isOnlineNowOnly()) DrawerItem.ONLINE_NOW else DrawerItem.DISCOVER)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileReorderSynced(event: FlagHolder) {
        mSession.userProfileManager.fetchOwnProfile()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfilePhotoUploaded(event: FlagIndexPair) {
        // Only index 0 or below triggers a refetch; for example, index 0 refetches and index 2
        // does nothing.
        if (event.index <= 0) {
            mSession.userProfileManager.fetchOwnProfile()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfilePhotoRemoved(event: FlagCountPair) {
        // A refetch happens only when the count is 0 or below.
        if (event.count <= 0) {
            mSession.userProfileManager.fetchOwnProfile()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserProfileMeUpdated(event: FinishMarker) {
        // notifyChange makes the bindings that observe guid read it again.
        binding.viewModel?.guid?.notifyChange()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    fun setSelectedItem(item: DrawerItem?) {
        adapter.setSelectedItem(item)
    }

    fun getSelectedItem(): DrawerItem? = adapter.selectedItem

    fun showCarouselTapTarget() {
        // This cast requires the view's context to be an Activity; any other context throws
        // ClassCastException.
        val activity = context as Activity
        // The carousel item is found by using the enum ordinal as the adapter position; the result
        // is null when that row is not laid out.
        val imageMenuItem = binding.recyclerNavigationItems.layoutManager?.findViewByPosition(DrawerItem.CAROUSEL.ordinal)?.findViewById<View>(R.id.image_menu_item)
        TapTargetView.showFor(activity, TapTargetHelper.showCarouselTutorial(imageMenuItem), object : TapTargetView.Listener() {
            override fun onTargetClick(view: TapTargetView) {
                super.onTargetClick(view)
                // Tapping the target clicks whatever row sits at position 1, then records that the
                // carousel start was seen.
                val firstItem = binding.recyclerNavigationItems.layoutManager?.findViewByPosition(1)
                firstItem?.performClick()
                mSession.tutorialStateTracker.markCarouselStartSeen()
            }

            override fun onOuterCircleClick(view: TapTargetView?) {
                super.onOuterCircleClick(view)
                view!!.dismiss(true)
            }

            // Every dismissal records the carousel start as seen, whatever userInitiated is.
            override fun onTargetDismissed(view: TapTargetView?, userInitiated: Boolean) {
                super.onTargetDismissed(view, userInitiated)
                mSession.tutorialStateTracker.markCarouselStartSeen()
            }
        })
    }
}
