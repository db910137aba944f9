/*
 * Shared helpers for showing user names, tutorial tap targets, a per-user popup menu and the sizes
 * of card layouts. The lateinit managers are set from outside and are read by the tip, tutorial
 * and menu actions. The popup menu gives each item an id of Menu.NONE (0) plus an offset, and
 * MenuItemClickListener maps those same ids back to actions, so the two must stay in step.
 */
package com.cyderix.cyderix.util

import android.app.Activity
import android.content.res.Resources
import android.text.TextUtils
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.databinding.ObservableInt
import com.getkeepsafe.taptargetview.TapTargetView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.user.ConnectionStatus
import com.cyderix.cyderix.data.managers.ActionDispatcher
import com.cyderix.cyderix.data.managers.ConversationManager
import com.cyderix.cyderix.data.managers.InboxManager
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.managers.TutorialStateTracker
import com.cyderix.cyderix.data.managers.reactive.MutualsManager
import com.cyderix.cyderix.data.objects.gson.User
import com.cyderix.cyderix.data.objects.gson.UserRelationship
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.fragments.dialogs.ReportUserFragment
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment
import java.util.Locale

object UserActions {

    var cardWidth: Int = 0
    var cardHeight: Int = 0
    var cardSpacing: Int = 0

    /**
     * Each must be assigned before a method that reads it runs; reading an unassigned lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mutualsManager: MutualsManager
    lateinit var oneInboxConvoPreviewManager: InboxManager
    lateinit var conversationsPreviewManager: ConversationManager
    lateinit var tapTargetManager: TutorialStateTracker
    lateinit var session: SessionManager

    /**
     * Looked up from the application instance on every access rather than cached.
     */
    private val appResources: Resources
        get() = CyderixApplication.getApplication().resources

    /**
     * TextUtils.isEmpty also covers a null name, so the else branch only runs for a non-empty name
     * and the !! there does not throw.
     */
    fun getDisplayNameOrDefault(user: User?): String =
            when {
                user == null -> ""
                TextUtils.isEmpty(user.getDisplayName()) -> LocalizedStrings.stringForGender(
                        R.string.A_Cyderix_Member_male,
                        R.string.A_Cyderix_Member_female,
                        user.getGender()
                )
                else -> user.getDisplayName()!!
            }

    fun getNameAndAge(user: User?): String =
            if (user == null) {
                ""
            } else appResources.let {
                // Locale.US keeps the number formatting fixed; the template gets the display name
                // first, then the age as a string.
                String.format(Locale.US, it.getString(R.string.name_age_template), getDisplayNameOrDefault(user), user.getAge().toString())
            }

    fun showPhotoVerificationTip(activity: Activity, targetView: View, otherUser: User) {
        TapTargetHelper.getInstance().apply {
            val primaryText = LocalizedStrings.getGenderString(
                    R.string.likes_their_photo_male,
                    R.string.likes_their_photo_female
            ).format(getDisplayNameOrDefault(otherUser))
            val description = appResources.getString(
                    R.string.photo_verification_badge_description_with_name,
                    getDisplayNameOrDefault(otherUser)
            )

            // Throws NullPointerException when there is no current user or the flag is null.
            // Verified users get a plain tip; others get an extra line, an action label and a
            // listener that opens video verification.
            if (session.currentUser?.isPrimaryPhotoVerified!!) {
                showTarget(activity, createTarget(targetView, primaryText, description))
            } else {
                val tapTarget = createTarget(targetView, primaryText,
                        description + "\n\n" +
                                appResources.getString(R.string.let_other_member_know_you_look_like_photo))
                decorateTarget(tapTarget, appResources.getString(R.string.Verify_Your_Photos).toUpperCase())
                showTarget(activity, tapTarget, TapTargetDismissListener(activity))
            }
        }
    }

    fun showTapTarget(activity: Activity, targetView: View, otherUser: User) {
        tapTargetManager.showMilitaryServiceTutorial(
                targetView,
                activity,
                getDisplayNameOrDefault(otherUser)
        )
    }

    /**
     * Alpha 0 hides; a positive alpha shows the view only when it is GONE, so INVISIBLE is left
     * alone; a negative alpha changes nothing.
     */
    fun setVisibilityByAlpha(observable: ObservableInt, alpha: Float) =
            when {
                alpha == 0f -> observable.set(View.GONE)
                alpha > 0f && observable.get() == View.GONE -> observable.set(View.VISIBLE)
                else -> { }
            }

    /**
     * Returns null when the user or its relationship is null. Report_Block is always present,
     * while the other three items depend on the relationship and hideOption; an order of size()+1
     * keeps items in the order they are added.
     */
    private fun buildUserMenu(user: User?, anchor: View, hideOption: Boolean): PopupMenu? {
        val relationship: UserRelationship = user?.userRelationship ?: return null
        return PopupMenu(anchor.context, anchor).also {
            with(it.menu) {
                if (relationship.getHasConvo() && !relationship.getConvoIsDeleted()) {
                    add(Menu.NONE, Menu.NONE, size() + 1, R.string.Remove_Conversation)
                }
                if (relationship.getConnectionStatus() == ConnectionStatus.CONNECTED || relationship.isCarouselMutualMatch) {
                    add(Menu.NONE, Menu.NONE + 1, size() + 1, R.string.Remove_Connection)
                }
                add(Menu.NONE, Menu.NONE + 2, size() + 1, R.string.Report_Block)
                if (hideOption) {
                    add(Menu.NONE, Menu.NONE + 3, size() + 1, R.string.vertical_views_hide_card_button_text)
                }
            }
        }
    }

    /**
     * Shows a ReportUserFragment dialog for the user's guid; the Report_Block item leads here.
     */
    private fun openProfile(fragment: BaseFragment, user: User) =
            fragment.showDialogFragment(ReportUserFragment.newInstance(user.guid))

    private fun removeMutual(user: User) = mutualsManager.removeMutual(user.guid)


    /**
     * Clears the conversation from both managers so that both lists drop it.
     */
    private fun removeConversation(fragment: BaseFragment, user: User) {
        conversationsPreviewManager.deleteConversation(user.guid, fragment.createUserInteractionBuilder())
        oneInboxConvoPreviewManager.removeConversationsWithUser(user.guid)
    }

    /**
     * A null menu skips both the listener and show, so nothing appears.
     */
    fun showUserMenu(fragment: BaseFragment, user: User, view: View, hideOption: Boolean) {
        buildUserMenu(user, view, hideOption)?.apply {
            setOnMenuItemClickListener(
                    MenuItemClickListener(fragment, user)
            )
        }?.show()
    }

    /**
     * A tap on the outer circle only dismisses, with false. A tap on the target opens the video
     * verification overlay, finishes any activity that is not a MainActivityBase, then dismisses
     * with true.
     */
    class TapTargetDismissListener(private val activity: Activity) : TapTargetView.Listener() {

        override fun onOuterCircleClick(view: TapTargetView?) {
            view?.dismiss(false)
        }

        override fun onTargetClick(view: TapTargetView?) {
            MainActivityBase.launchOverlayClass(VideoVerificationFragment::class.java)
            if (activity !is MainActivityBase) {
                activity.finish()
            }
            view?.dismiss(true)
        }
    }

    class MenuItemClickListener(private val fragment: BaseFragment, private val user: User) : PopupMenu.OnMenuItemClickListener {

        /**
         * Returns true for every id, unknown ones included, so each click counts as handled. Id 3
         * throws if guid is null.
         */
        override fun onMenuItemClick(item: MenuItem) =
                when (item.itemId) {
                    Menu.NONE -> removeConversation(fragment, user)
                    Menu.NONE + 1 -> removeMutual(user)
                    Menu.NONE + 2 -> openProfile(fragment, user)
                    Menu.NONE + 3 -> ActionDispatcher.getInstance().sendUserEvent(user.guid!!)
                    else -> {
                    }
                }.run { true }

    }

    /**
     * && binds tighter than ||, so half height applies when numVisible is 4, or when it is 5 and
     * idx is 3. Example: 5 visible, idx 4, 300x301 gives 150x150, because integer division
     * truncates.
     */
    fun computeLayoutSize(numVisible: Int, idx: Int, width: Int, height: Int): Pair<Int, Int>? {
        when {
            idx >= numVisible || numVisible < 0 -> return null
            numVisible <= 3 -> return android.util.Pair(width, height)
            idx == 0 || idx == 1 -> return android.util.Pair(width, height)
            numVisible == 4 || numVisible == 5 && idx == 3 -> return android.util.Pair(width, height / 2)
            else -> return android.util.Pair(width / 2, height / 2)
        }
    }

}
