/*
 * Shows a profile module with the signed-in user's picture on a gender-specific background and a
 * button that opens the boost screen. bindCurrentUser fills it from the application session and
 * makes it visible, and hide clears the picture and removes the view from layout.
 */
package com.cyderix.cyderix.ui.views.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.user.Gender
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.widgets.UserImageView

class NewBoostPopularityModuleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One stateless listener object is shared by every instance, so a click needs no reference to
     * the view that was tapped.
     */
    private object BoostClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            MainActivityBase.launchBoostFragment(false)
        }
    }

    fun hide() {
        (findViewById<View>(R.id.userImageViewInProfileModuleView) as UserImageView).setUserGuid(null)
        this.visibility = View.GONE
    }

    fun bindCurrentUser() {
        val app = CyderixApplication.getApplication()
        val user = app.session
        // With no session or no user, the method returns early and leaves the view's content and
        // visibility as they were.
        if (user == null || user.user == null)
            return

        user.user!!.let {
            (findViewById<View>(R.id.imageViewPopularityBackground) as ImageView).setImageDrawable(resources.getDrawable(if (it.getGender() === Gender.FEMALE) R.drawable.boost_background_female else R.drawable.boost_background_male))
            val userImage = findViewById<View>(R.id.userImageViewInProfileModuleView) as UserImageView
            userImage.setBorderColor(resources.getColor(R.color.darkGold))
            userImage.setBorderWidth(2)
            userImage.setUserGuid(it.guid)

            findViewById<View>(R.id.buttonBoostPopularity).setOnClickListener(BoostClickListener)

            this.visibility = View.VISIBLE
        }
    }
}
