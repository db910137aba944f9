/*
 * Shows a match screen for two users inside a translucent fullscreen host activity. The view model
 * is built from the user ids and gender in the fragment arguments, and the RecyclerView carousel
 * is set up from it. Every way out (item click, back press, profile open, a returning result,
 * missing arguments) ends in finishWithResult, which sets the activity result code and finishes
 * with an exit animation. The Launcher companion builds the arguments and the host intent that
 * this fragment later reads back.
 */
package com.cyderix.cyderix.ui.fragments.carousel

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.events.AnalyticsPage as InteractionPage
import com.cyderix.cyderix.data.enums.user.Gender
import com.cyderix.cyderix.databinding.AbstractUserListBinding
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity
import com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.viewmodel.FragmentHost
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import javax.inject.Inject

class CarouselMatchFragment : BaseFragment(),
    SimpleTranslucentFullscreenFragmentActivity.BackPressHandler, FragmentHost {
    private lateinit var viewModel: CarouselMatchViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var binding: AbstractUserListBinding

    private val leftUserId: String?
        get() = arguments?.getString(ARG_LEFT_USER_ID)

    private val rightUserId: String?
        get() = arguments?.getString(ARG_RIGHT_USER_ID)

    /**
     * The gender travels as an enum ordinal. If the key is missing, getInt returns 0, which maps
     * to the first Gender value.
     */
    private val rightUserGender: Gender
        get() = Gender.values()[arguments?.getInt(ARG_RIGHT_USER_GENDER) ?: 0]


    override fun getTrackingName(): String {
        return "CarouselMatch"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity!!.application as CyderixApplication).loginComponent.inject(this)

        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            R.layout.fragment_carousel_match, container, false
        ) as AbstractUserListBinding
        this.binding = binding

        val activity = activity!!
        // The status bar color can only be set on API 21 and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = ResourcesCompat.getColor(
                resources,
                R.color.material_theme_primary,
                activity.theme
            )
        }

        // Both user ids are needed to build the view model. Without them the screen closes at once
        // with result 1003, and viewModel stays uninitialized, which is why onDestroyView checks
        // it.
        if (leftUserId != null && rightUserId != null) {
            viewModel = viewModelFactory.createUserMatchView(
                context!!,
                leftUserId!!,
                rightUserId!!,
                rightUserGender
            )
            binding.setViewModel(viewModel)
            // The view model decides the result code, and this fragment only passes it on when it
            // closes the activity.
            viewModel.setOnItemClickListener { resultCode -> finishWithResult(resultCode, R.anim.carousel_match_disappear) }
            viewModel.setOnProfileClickListener { openProfile() }

            viewModel.setupCarousel(binding.recyclerView, this)
            return binding.root
        } else {
            finishWithResult(1003, R.anim.carousel_match_disappear)
            return binding.root
        }
    }

    override fun getFragment(): BaseFragment {
        return this
    }

    override fun onDestroyView() {
        // Ends the view model's user and reply subscriptions with the screen.
        if (::viewModel.isInitialized) {
            viewModel.destroy()
        }
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The 300 ms delay lets this fragment's host settle before it finishes after the child
        // screen returns.
        if (requestCode == 1004) {
            // The request code itself is passed on as the activity result
            postRunnableDelayed({
                finishWithResult(
                    requestCode,
                    R.anim.carousel_match_disappear
                )
            }, 300)
        }
    }

    override fun handleBackPress(): Boolean {
        // Returning true tells the host activity that the back press was handled here.
        finishWithResult(1001, R.anim.carousel_match_disappear)
        return true
    }

    private fun finishWithResult(resultCode: Int, exitAnim: Int) {
        val activity = activity!!
        activity.setResult(resultCode)
        activity.finish()
        // Called after finish, this replaces the close transition: no enter animation for the
        // screen below, and exitAnim for this one.
        activity.overridePendingTransition(0, exitAnim)
    }

    /**
     * The profile is opened first, then this screen closes with result 1003 and a plain fade.
     */
    private fun openProfile() {
        MainActivityBase.launchUserProfileDefault(
            rightUserId,
            InteractionPage.CAROUSEL
        )
        finishWithResult(1003, android.R.anim.fade_out)
    }

    companion object Launcher {
        private const val ARG_LEFT_USER_ID = "ARG_LEFT_USER_ID"
        private const val ARG_RIGHT_USER_ID = "ARG_RIGHT_USER_ID"
        private const val ARG_RIGHT_USER_GENDER = "ARG_RIGHT_USER_GENDER"

        fun createArguments(
            leftUserId: String,
            rightUserId: String,
            rightUserGender: Gender
        ): Bundle {
            return Bundle().apply {
                this.putString(ARG_LEFT_USER_ID, leftUserId)
                this.putString(ARG_RIGHT_USER_ID, rightUserId)
                // The ordinal is stored here and read back through Gender.values() in
                // rightUserGender.
                this.putInt(ARG_RIGHT_USER_GENDER, rightUserGender.ordinal)
            }
        }

        fun createIntent(
            activity: Activity,
            leftUserId: String,
            rightUserId: String,
            rightUserGender: Gender
        ): Intent {
            // The host activity is given this fragment's class and arguments, so it creates the
            // fragment itself.
            return SimpleTranslucentFullscreenFragmentActivity.createIntent(
                activity, CarouselMatchFragment::class.java,
                createArguments(leftUserId, rightUserId, rightUserGender)
            )
        }
    }
}
