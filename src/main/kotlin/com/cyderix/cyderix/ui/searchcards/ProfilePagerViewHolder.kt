/*
 * A RecyclerView holder that shows one profile view entry in a ProfilePagerView. The init injects
 * the session, pads the item, sets the view up with the host fragment, prepares its presenter and
 * registers on the default EventBus. bindUser loads the user, sets the unread message and time-ago
 * text and the dimmed state. The EventBus registration lasts until recycle, and while it lasts a
 * removal event carrying the shown user's guid makes the holder report its position as removed.
 */
package com.cyderix.cyderix.ui.searchcards

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.interfaces.IUserView
import com.cyderix.cyderix.data.objects.json.UserView
import com.cyderix.cyderix.events.TextHolder
import com.cyderix.cyderix.ui.viewmodel.FragmentHost
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView
import com.cyderix.cyderix.util.TimeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfilePagerViewHolder(view: View, contract: FragmentHost) : RecyclerView.ViewHolder(view) {

    private var userView: IUserView? = null
    private var listener: UserCardViewHolder.ItemActionListener? = null
    /**
     * Fetched from the view on every access and may be null.
     */
    private val profileViewModel: PagerProfilePresenter?
        get() = (itemView as ProfilePagerView).getProfileViewModel()

    lateinit var session: SessionManager

    init {
        CyderixApplication.getApplication().loginComponent.inject(this)
        // Requires the host fragment to be attached, since the context and resources are
        // force-unwrapped.
        val res = contract.fragment.context!!.resources!!
        val marginVertical = res.getDimension(R.dimen.search_profile_card_vertical_spacing).toInt()
        view.setPadding(0, marginVertical, 0, marginVertical)
        (view as ProfilePagerView).setUpView(contract)
        profileViewModel!!.onPrepare()
        profileViewModel!!.setNavMode(2)

        EventBus.getDefault().register(this)
    }

    fun bindUser(userView: IUserView, listener: UserCardViewHolder.ItemActionListener) {
        val profileViewModel = profileViewModel
        // Returns early, keeping the previous userView and listener, when the guid is not in the
        // profile manager or there is no presenter.
        val user = session.userProfileManager.users[userView.guid] ?: return
        if (profileViewModel == null) return

        this.userView = userView
        this.listener = listener
        // Only UserView is handled; other IUserView implementations make this cast throw.
        val userViewJson = userView as UserView
        profileViewModel.loadUser(user.guid)
        // lastOccurred must be non-null; its value is turned into the time-ago text shown with the
        // message.
        val viewTime = userViewJson.lastOccurred!!
        val occurred = TimeUtils.timeAgo(viewTime.toLong())
        val read = userViewJson.isRead
        profileViewModel.setMessage(!read, occurred)
        // Dimmed only when the paywall is active and the user can't be visited; with the paywall
        // disabled, canVisit is never read, so null there can't throw.
        val dimmed = !session.userConfig.isViewsPaywallDisabled && !userViewJson.canVisit!!
        profileViewModel.setDimmed(dimmed)
        (itemView as ProfilePagerView).setTouchEnabled(false)
    }

    fun recycle() {
        (itemView as ProfilePagerView).destroy()
        // Unregistering here ends the removal events; a holder never recycled stays registered on
        // the bus.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; the listener must have been set by a successful bindUser
     * before a matching guid arrives, otherwise the !! throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveUserFromResults(event: TextHolder) {
        val guid = event.value
        if (guid == profileViewModel!!.user.guid) {
            listener!!.onItemRemoved(adapterPosition)
        }
    }
}
