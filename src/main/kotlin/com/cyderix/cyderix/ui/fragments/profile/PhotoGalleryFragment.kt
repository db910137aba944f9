/*
 * Shows one user's gallery photos in a horizontal pager, with a row of bullets marking the current
 * page and photo-verification views that follow the page in view. In onResume, the fragment builds
 * the shared photoSetIds list from the session's cached gallery. If no gallery is cached, it
 * registers with the gallery manager and asks it to fetch one, and a later GALLERY_MODIFIED event
 * for this user rebuilds the list. The inner adapter pages over that same list, and its
 * setPrimaryItem drives showPageIndicator and updateVerificationViews on each page change. A
 * confirmed single tap on the pager finishes the host activity.
 */
package com.cyderix.cyderix.ui.fragments.profile

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.EntryPoint
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId as AnalyticsEvent
import com.cyderix.cyderix.data.events.PhotoVerificationState
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.builders.VideoVerificationHiveEventDataBuilder
import com.cyderix.cyderix.databinding.ViewPagerBinding
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.widgets.AnimatedUserImageView
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.util.LocalizedStrings
import javax.inject.Inject

class PhotoGalleryFragment : BaseFragment(), EventListener {
    /**
     * Page order for the adapter, with the primary photo first; only refreshPhotoSets replaces its
     * contents, and it does so in place so the adapter keeps reading the same list.
     */
    private val photoSetIds = ArrayList<String>()
    /**
     * Both colours are resolved once in onCreateView; the current page's bullet is drawn white and
     * every other bullet dark gray.
     */
    private var whiteColor: Int = 0
    private var darkGrayColor: Int = 0
    private lateinit var mBinding: ViewPagerBinding
    private var userGuid: String? = null
    /**
     * Page to open on the first load of photos; it is cleared after use, so later list changes
     * return to page 0.
     */
    private var initialGalleryIndex: Int? = null
    /**
     * Whether the learn-more panel is expanded; it is set by the learn-more tap and reset to false
     * on every page change.
     */
    private var learnMoreVisible = false

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var session: SessionManager

    /**
     * The tracking name tells the signed-in user's own gallery apart from someone else's by
     * comparing guids.
     */
    override fun getTrackingName(): String {
        if (session.userGuid == userGuid) {
            return "MyGallery"
        }
        return "Gallery"
    }

    override fun getResult(): String? = resources.getString(R.string.Photos)

    override fun isAnimationEnabled(): Boolean = false

    private inner class GalleryPagerAdapter : PagerAdapter() {
        /**
         * Starts at -1, and goes back to -1 when the photo list changes, so that the next
         * setPrimaryItem call that has photos always draws the indicator and the verification views.
         */
        var currentPosition = -1

        override fun getCount(): Int {
            return photoSetIds.size
        }

        // forces the pages to be recreated on notifyDataSetChanged
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        fun getPhotoSetIdAt(position: Int): String? {
            return if (position >= 0 && position < photoSetIds.size) photoSetIds[position] else null
        }

        /**
         * Each page is a fresh image view loaded with this user's guid and the page's photo set
         * id, which is null for an out-of-range position; the view itself is the page key, matched
         * by identity in isViewFromObject.
         */
        override fun instantiateItem(collection: View, position: Int): Any {
            val ui = AnimatedUserImageView(collection.context)
            ui.loadUserImage(userGuid, getPhotoSetIdAt(position))
            (collection as ViewPager).addView(ui, 0)
            return ui
        }

        override fun destroyItem(collection: View, position: Int, obj: Any) {
            (collection as ViewPager).removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        /**
         * ViewPager calls this repeatedly for the same page, so comparing with currentPosition
         * limits the indicator and badge work to real changes. With an empty list nothing is drawn
         * and currentPosition stays put, so the first page shown after photos arrive still
         * triggers an update.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            if (position != currentPosition) {
                if (photoSetIds.size != 0) {
                    showPageIndicator(position)
                    learnMoreVisible = false
                    updateVerificationViews(getPhotoSetIdAt(position))
                    currentPosition = position
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity!!.application as CyderixApplication).loginComponent.inject(this)
        mBinding = DataBindingUtil.inflate(inflater, R.layout.photo_gallery_fragment, container, false)
        whiteColor = ContextCompat.getColor(context!!, R.color.white)
        darkGrayColor = ContextCompat.getColor(context!!, R.color.darkGray)
        val arguments = arguments!!
        userGuid = arguments.getString("PhotoGalleryFragment.ARG_USER_GUID")
        // Bundle.getInt returns 0 when the key is absent, so the value is never null after this
        // line and defaults to the first page.
        initialGalleryIndex = arguments.getInt("PhotoGalleryFragment.ARG_INITIAL_GALLERY_INDEX")
        val inputListener = GestureDetector(
            activity, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    toggleBars()
                    return true
                }
            })
        mBinding.galleryPager.adapter = GalleryPagerAdapter()
        mBinding.galleryPager.pageMargin = ViewUtils.dpToPx(4)
        // Returning false hands every event on to the pager, so swipes keep working while the
        // detector only watches for confirmed single taps.
        mBinding.galleryPager.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                inputListener.onTouchEvent(event)
                return false
            }
        })
        // If this user's profile is not cached, the method returns early, leaving the badge text
        // unset and the verify and learn-more buttons without click listeners.
        val user = session.userProfileManager.users[userGuid]
                ?: return mBinding.root
        val isSelf = session.userGuid == userGuid
        mBinding.badgeDescriptionText.text = if (isSelf) {
            getString(R.string.your_photo_is_verified)
        } else {
            // The gender-specific text returned here is used as a format string, filled with the
            // user's display name.
            val stringResId = LocalizedStrings.stringForGender(R.string.photo_verification_badge_description_male, R.string.photo_verification_badge_description_female, user.gender)
            String.format(stringResId, user.displayName)
        }
        // Opens the video verification overlay, logs the entry as coming from the gallery, then
        // closes the gallery activity.
        mBinding.verifyPhotosButton.setOnClickListener {
            MainActivityBase.launchOverlayClass(VideoVerificationFragment::class.java)
            analytics.trackHiveEvent(AnalyticsEvent.VideoVerificationEntry, VideoVerificationHiveEventDataBuilder().setEntryPoint(EntryPoint.GALLERY))
            activity!!.finish()
        }
        mBinding.learnMoreText.setOnClickListener {
            learnMoreVisible = true
            mBinding.learnMoreLayout.visibility = View.VISIBLE
            mBinding.learnMoreText.visibility = View.GONE
            // The verify button is offered only while the signed-in user's own primary photo is
            // not yet verified.
            mBinding.verifyPhotosButton.visibility = if (session.currentUser!!.isPrimaryPhotoVerified) View.GONE else View.VISIBLE
            analytics.trackHiveEvent(AnalyticsEvent.VideoVerificationLearnMoreClick)
        }
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        // The list is drawn from cached data first; a fetch starts only when no gallery is cached,
        // and its result comes back through onEvent.
        refreshPhotoSets()
        val gallery = session.galleryManager.galleries[userGuid]
        if (gallery == null) {
            registerObserver(session.galleryManager)
            session.galleryManager.fetchGallery(userGuid)
        }
    }

    /**
     * Returns early while no gallery is cached, which leaves the progress bar visible. Example:
     * gallery ids [a, b, c], where b is the primary set, give [pub(b), pub(a), pub(c)]. Ids
     * missing from session.photoSets are skipped, and the list stores each set's public photo id,
     * not the gallery id.
     */
    private fun refreshPhotoSets() {
        val gallery = session.galleryManager.galleries[userGuid]
                ?: return
        mBinding.progressBar.visibility = View.GONE
        // refresh the gallery
        val refreshPhotoSetIds = ArrayList<String>(gallery.photoSetIds.size)
        for (gallerySetId in gallery.photoSetIds) {
            val photoSet = session.photoSets[gallerySetId]
            if (photoSet != null) {
                // the primary photo is always shown first
                if (photoSet.isPrimary) {
                    refreshPhotoSetIds.add(0, photoSet.publicPhotoId)
                } else {
                    refreshPhotoSetIds.add(photoSet.publicPhotoId)
                }
            }
        }
        // Only a real change resets the adapter. Setting currentPosition to -1 makes the next
        // setPrimaryItem redraw, even when the new primary index equals the old one.
        if (refreshPhotoSetIds != photoSetIds) {
            photoSetIds.clear()
            photoSetIds.addAll(refreshPhotoSetIds)
            (mBinding.galleryPager.adapter as GalleryPagerAdapter).currentPosition = -1
            mBinding.galleryPager.adapter!!.notifyDataSetChanged()
            mBinding.galleryPager.currentItem = initialGalleryIndex ?: 0
            initialGalleryIndex = null
        }
    }

    /**
     * Nothing is drawn once the activity is gone or finishing, and with zero or one page the
     * indicator is cleared. Example: 3 pages at position 1 give "• • •", with only the middle
     * bullet white.
     */
    private fun showPageIndicator(position: Int) {
        val activity = activity ?: return
        if (!activity.isFinishing) {
            val pageCount = mBinding.galleryPager.adapter!!.count
            if (pageCount <= 1) {
                mBinding.pagerIndicatorText.text = null
                return
            }
            val strBuilder = SpannableStringBuilder()
            for (i in 0 until pageCount) {
                // one bullet per page, the last one without a trailing space
                val str = if (i == pageCount - 1) SpannableString("\u2022") else SpannableString("\u2022 ")
                val span = if (i == position) ForegroundColorSpan(whiteColor) else ForegroundColorSpan(darkGrayColor)
                str.setSpan(span, 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                strBuilder.append(str)
            }
            mBinding.pagerIndicatorText.text = strBuilder
        }
    }

    /**
     * A null id changes nothing, and an unknown set hides all three views. The learn-more prompt
     * needs a verified photo set on this page, a collapsed panel, and a signed-in user whose own
     * verification is neither pending nor complete on the primary photo.
     */
    private fun updateVerificationViews(photoSetId: String?) {
        if (photoSetId == null) return
        val photoSet = session.photoSets[photoSetId]
        if (photoSet == null) {
            mBinding.photoVerifiedText.visibility = View.GONE
            mBinding.learnMoreText.visibility = View.GONE
            mBinding.learnMoreLayout.visibility = View.GONE
            return
        }
        mBinding.photoVerifiedText.visibility = if (photoSet.isVerified) View.VISIBLE else View.GONE
        mBinding.learnMoreText.visibility = if (photoSet.isVerified && !learnMoreVisible && session.currentUser!!.photoVerificationState != PhotoVerificationState.PENDING && !session.currentUser!!.isPrimaryPhotoVerified) View.VISIBLE else View.GONE
        mBinding.learnMoreLayout.visibility = if (photoSet.isVerified && learnMoreVisible) View.VISIBLE else View.GONE
    }

    /**
     * A single tap dismisses the whole gallery: its activity closes, as on Back.
     */
    private fun toggleBars() {
        activity?.finish()
    }

    /**
     * Only GALLERY_MODIFIED events whose data equals this fragment's user guid rebuild the list;
     * all other events are ignored.
     */
    override fun onEvent(anUpdate: Event) {
        if (anUpdate.type == EventType.GALLERY_MODIFIED) {
            if (userGuid == anUpdate.data) {
                refreshPhotoSets()
            }
        }
    }

    companion object
}
