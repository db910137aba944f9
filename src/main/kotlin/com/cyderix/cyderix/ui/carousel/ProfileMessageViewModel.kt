/*
 * Drives a data-bound message button on a user's profile. The drawables and colours are resolved
 * and tinted once at construction, and refresh() chooses among them to fill the observable text,
 * text colour, badge and icon from the user's relationship. A click opens a chat with that user.
 * setUser or setUserChecked must be called before refresh or onSendClick: until then refresh
 * changes nothing but the enabled flag, and the click sends a null guid.
 */
package com.cyderix.cyderix.ui.carousel

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.cyderix.cyderix.R
import com.cyderix.cyderix.data.levels.InteractionType as GreetingType
import com.cyderix.cyderix.data.objects.gson.User
import com.cyderix.cyderix.ui.activities.ChatActivity
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.app.ZActivity
import com.cyderix.cyderix.ui.util.SpannableUtils
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel
import com.cyderix.cyderix.util.LocalizedStrings

class ProfileMessageViewModel(context: Context, matchParent: Boolean) :
    BaseViewModel(context) {
    private var user: User? = null

    val messageText : ObservableField<String> = ObservableField()
    val messageTextColor = ObservableInt()
    val badgeText : ObservableField<String> = ObservableField()
    val badgeColor = ObservableInt()
    val icon : ObservableField<Drawable> = ObservableField()
    val enabled = ObservableBoolean(false)
    /**
     * Width is fixed by the constructor flag, full parent width or wrap content, and no method
     * here changes it.
     */
    val layoutWidth = ObservableInt(if (matchParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)

    private val chatIconRed: Drawable
    private val chatIconGray: Drawable
    private val chatIconGreen: Drawable
    private val strokeIconGray: Drawable
    private val strokeIconGreen: Drawable
    private val premiumIcon: Drawable

    private val colorWhite: Int
    private val colorGreen: Int
    private val colorGray: Int
    private val colorRed: Int
    private val colorDimText: Int


    private val smileIcon: Drawable = getDrawable(R.drawable.ic_smile)
    private val heartIcon: Drawable = getDrawable(R.drawable.ic_heart)

    /**
     * The same chat resource is loaded three times and each copy gets a different tint (red, gray,
     * green), so the three fields can be told apart by colour; the stroke icon is likewise tinted
     * gray and green, and the premium icon green.
     */
    init {
        chatIconRed  = getDrawable(R.drawable.ic_chat_messages)
        chatIconGray  = getDrawable(R.drawable.ic_chat_messages)
        chatIconGreen  = getDrawable(R.drawable.ic_chat_messages)
        strokeIconGray  = getDrawable(R.drawable.ic_chat_messages_stroke)
        strokeIconGreen  = getDrawable(R.drawable.ic_chat_messages_stroke)
        premiumIcon = getDrawable(R.drawable.ic_premium_messaging_profile)

        colorWhite = ContextCompat.getColor(context, R.color.white)
        colorGreen= ContextCompat.getColor(context, R.color.material_profile_green)
        colorGray= ContextCompat.getColor(context, R.color.material_gray)
        colorRed= ContextCompat.getColor(context, R.color.material_theme_red_400)
        colorDimText = ContextCompat.getColor(context, R.color.blackFiftyFive)

        strokeIconGray?.let {
            ViewUtils.tintDrawable(it, colorGray)
            ViewUtils.tintDrawable(strokeIconGreen, colorGreen)
            ViewUtils.tintDrawable(premiumIcon, colorGreen)
            ViewUtils.tintDrawable(chatIconRed, colorRed)
            ViewUtils.tintDrawable(chatIconGray, colorGray)
            ViewUtils.tintDrawable(chatIconGreen, colorGreen)
        }
    }

    fun setUser(user: User?) {
        this.user = user
    }

    fun refresh() {
        // Each refresh turns sending off; only setSendEnabled turns it back on.
        enabled.set(false)
        // If the user or its relationship is null, every field except enabled keeps its previous
        // value.
        if (user != null ) {
            user?.userRelationship?.let { userRelationship ->
                val canMessagePremiumMember = userRelationship.canMessagePremiumMember()
                // A user who can reply for free gets the bold reply string as plain text, since
                // toString drops the spans, in green; everyone else gets the send-message string
                // in dim text.
                if (canMessagePremiumMember) {
                    messageText.set(SpannableUtils.decorateResourceDefault(R.string.Reply_For_Free_Bold).toString())
                    messageTextColor.set(colorGreen)
                } else {
                    messageText.set(LocalizedStrings.getString(R.string.profile_interactions_send_message))
                    messageTextColor.set(colorDimText)
                }

                // The first matching case wins: a sent greeting with exactly one message shows the
                // greeting icon and no badge; otherwise the unread count; otherwise the total
                // count; otherwise no badge. For example, 3 unread out of 7 total shows "3".
                if (userRelationship.getOutboundGreeting() != null && userRelationship.getTotalMessageCount() == 1) {
                    badgeText.set("")
                    // Any other greeting type leaves the icon as it was.
                    if (GreetingType.SMILE == userRelationship.getOutboundGreeting()) {
                        icon.set(smileIcon)
                    } else if (GreetingType.LIKE == userRelationship.getOutboundGreeting()) {
                        icon.set(heartIcon)
                    }
                } else if (userRelationship.getUnreadMessageCount() > 0) {
                    // Unread badges are always drawn in white, on a green icon for free replies
                    // and a red one otherwise.
                    val drawable = if (canMessagePremiumMember) chatIconGreen else chatIconRed

                    badgeColor.set(colorWhite)
                    badgeText.set(userRelationship.getUnreadMessageCount().toString())
                    icon.set(drawable)
                } else if (userRelationship.getTotalMessageCount() > 0) {
                    // Example: 5 messages, none unread, free reply gives the green stroke icon
                    // with a green "5"; without free reply, the gray icon with a white "5".
                    icon.set(if (canMessagePremiumMember) strokeIconGreen else chatIconGray)
                    badgeColor.set(if (canMessagePremiumMember) colorGreen else colorWhite)
                    badgeText.set(userRelationship.getTotalMessageCount().toString())
                } else {
                    // With no messages at all, the badge is cleared and only the icon differs.
                    icon.set(if (canMessagePremiumMember) premiumIcon else strokeIconGray)
                    badgeText.set("")
                }
            }
        }
    }

    /**
     * Same effect as setUser, but it takes a non-null user.
     */
    fun setUserChecked(user : User){
        this.user = user
    }

    /**
     * Overrides the badge, text and icon directly, leaving the colours and enabled untouched; the
     * next refresh replaces them again.
     */
    fun showGreeting(smile: Boolean) {
        badgeText.set("")
        messageText.set(LocalizedStrings.getString(R.string.profile_interactions_send_message))
        icon.set(if (smile) smileIcon else heartIcon)
    }

    fun setMessageText(message: String) {
        messageText.set(message)
    }

    fun setSendEnabled(sendEnabled: Boolean) {
        enabled.set(sendEnabled)
    }

    /**
     * Inside the main activity the chat opens through its static launcher. Anywhere else
     * ChatActivity is started from the activity's current fragment with request code 1004, so that
     * fragment receives the result.
     */
    fun onSendClick(view: View?) {
        if (context is MainActivityBase) {
            MainActivityBase.launchChatDefault(user?.guid,null)
        } else {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(ChatActivity.EXTRA_USER_GUID_KEY,user?.guid)
            (context as ZActivity).currentFragment.startActivityForResult(intent, 1004)
        }
    }
}
