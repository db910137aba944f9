/*
 * Feeds candidate cards to a card stack through ArrayAdapter's getView, building each card's photo
 * area once and rebinding it on reuse. A new row gets either a horizontal RecyclerView pager or a
 * single-photo content view, depending on whether the session config enables multiple photos. Each
 * bind loads the candidate's user and then their photo sets through the session's user cache, and
 * applies the result on the main thread. Subscriptions are tracked per row so a rebind cancels the
 * earlier load, and dispose() cancels everything at once. Two nested listeners link the pager's
 * scroll position with the view model's tab and progress state.
 */
package com.cyderix.cyderix.ui.carousel.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.crashlytics.android.Crashlytics
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.gson.PhotoSet
import com.cyderix.cyderix.data.objects.gson.User
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver
import com.cyderix.cyderix.data.objects.pojos.api.CarouselCandidatesResponse
import com.cyderix.cyderix.databinding.CarouselSwipeItemBinding
import com.cyderix.cyderix.ui.fragments.carousel.CardStackContent
import com.cyderix.cyderix.ui.util.ImageUtils
import com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel
import com.cyderix.cyderix.ui.carousel.SwipeItemViewModel
import com.cyderix.cyderix.ui.views.carousel.CarouselSwipeItemUserContentView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Adapter for the carousel swipe cards, showing a single photo or a photo gallery per candidate.
 */
class CarouselAdapter(private val mContext: Context,
                      private val mCarouselViewModel: CarouselCardViewModel,
                      private val mMaterialCarouselBindingHolder: CardStackContent) : ArrayAdapter<CarouselCandidatesResponse.CarouselCandidate>(mContext, R.layout.carousel_swipe_item) {
    @Inject
    lateinit var mSession: SessionManager

    /**
     * Holds every live photo load so dispose() can cancel them all together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Maps a row's swipe background to its current load, so at most one load per row stays active.
     */
    private val rowDisposables = HashMap<ViewGroup, Disposable>()

    init {
        // Fills mSession; it must run before any getView call, since addContentView and
        // bindUserPhotos read it.
        CyderixApplication.getApplication().loginComponent.inject(this)
    }

    fun dispose() {
        // Clearing disposes each subscription; the row map is then emptied only to drop its
        // now-dead entries.
        disposables.clear()
        rowDisposables.clear()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val binding: CarouselSwipeItemBinding

        // A null convertView means a fresh row: inflate it, attach a new view model and store the
        // binding in the tag so later reuse can skip inflation.
        if (convertView == null) {
            binding = CarouselSwipeItemBinding.inflate(LayoutInflater.from(mContext), parent, false)
            binding.viewModel = SwipeItemViewModel()
            convertView = binding.root

            convertView.tag = binding

            // Content is added only at inflation, so the photos-enabled setting seen here fixes a
            // row's layout for as long as it is reused.
            addContentView(binding.swipeBackground)

        } else {
            binding = convertView.tag as CarouselSwipeItemBinding
        }

        // Reset on every bind because a reused view may still show these from its previous
        // candidate.
        binding.imageSwipe.visibility = View.GONE
        binding.swipeOverlay.visibility = View.GONE
        binding.root.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                mCarouselViewModel.onProfilePhotoClicked(mMaterialCarouselBindingHolder.likeButton)
            }
            // Returning true consumes every touch event, so only ACTION_UP does anything, and it
            // counts as a tap on the like button.
            return@setOnTouchListener true
        }
        bindUserPhotos(position, binding.swipeBackground)

        return convertView
    }

    /**
     * Builds the row's photo area; bindUserPhotos later finds it again by the id set here, so the
     * id and the config branch must match.
     */
    private fun addContentView(swipeBackground: ViewGroup) {
        if (mSession.userConfig.isMultiplePhotosInCarouselEnabled) {
            val recyclerView = RecyclerView(context)
            recyclerView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            recyclerView.layoutManager = LinearLayoutManager(context).apply {
                // 0 is LinearLayoutManager's horizontal orientation, so photos page sideways, with
                // the snap helper settling on one photo.
                orientation = 0
            }
            recyclerView.id = R.id.recycler_carousel_user_content
            val snapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(recyclerView)
            // Inserted at index 0 so it sits beneath the card's other children.
            swipeBackground.addView(recyclerView, 0)

            // Expects swipeBackground's tag to hold the row binding, so the pager can be wired to
            // that row's view model.
            val binding = swipeBackground.tag as CarouselSwipeItemBinding
            val swipeItemViewModel = binding.viewModel
            swipeItemViewModel?.let {
                it.setTabClickListener(ScrollToPageListener(recyclerView))
            }
            recyclerView.addOnScrollListener(ScrollPositionListener(swipeItemViewModel))
        } else {
            val personContent = CarouselSwipeItemUserContentView(context).apply {
                id = R.id.view_carousel_user_content
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            swipeBackground.addView(personContent, 0)
        }
    }

    private fun bindUserPhotos(position: Int, swipeBackground: ViewGroup) {
        // Assigned in loadPhotoSets during the flatMap step, which runs before onNext, so
        // loadGallery can read it.
        lateinit var user: User

        fun loadPhotoSets(fetchedUser: User): Observable<MutableList<PhotoSet>> {
            user = fetchedUser
            return mSession.userCache.getPhotoSets(fetchedUser.guid)
        }

        // Each row keeps one subscription; rebinding a view cancels the one from its earlier bind.
        rowDisposables.remove(swipeBackground)?.let { disposables.remove(it) }
        // Fetches the user (cached or remote), then their photo sets, and delivers the list on the
        // main thread.
        val disposable = mSession.userCache
                .getCachedOrFetchUser(getItem(position)!!.guid)
                .flatMap { loadPhotoSets(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseDisposableObserver<MutableList<PhotoSet>>() {

                    override fun onNext(gallery: MutableList<PhotoSet>) {
                        loadGallery(gallery)
                    }

                    private fun loadGallery(gallery: MutableList<PhotoSet>) {
                        // The user's basic profile photo, used as a fallback and for the
                        // single-photo layout.
                        val photoSet: PhotoSet? = user.basicInfo?.photos?.photoSet
                        // Fall back to the profile photo when the gallery comes back empty
                        if (photoSet != null && gallery.isEmpty()) {
                            gallery.add(photoSet)
                            Crashlytics.log(Log.ERROR, "CAROUSEL", "Gallery is empty but user photo is present in the basic info of user: ${user.guid}")
                        }

                        val binding = swipeBackground.tag as CarouselSwipeItemBinding
                        val swipeItemViewModel = binding.viewModel

                        if (mSession.userConfig.isMultiplePhotosInCarouselEnabled) {
                            val recyclerView = swipeBackground.findViewById<RecyclerView>(R.id.recycler_carousel_user_content)
                            // The first bind of a pager row creates its GalleryAdapter; later
                            // binds reuse it and swap in the new data.
                            if (recyclerView.adapter == null) {
                                val gender = user.getGender()
                                recyclerView.adapter = GalleryAdapter(gender, gallery)
                            } else {
                                val adapter = recyclerView.adapter as GalleryAdapter
                                val gender = user.getGender()
                                adapter.updateData(gender, gallery)
                            }
                            val photoCount = gallery.size
                            swipeItemViewModel?.updateButtons(getItem(position).isInterested(), photoCount)
                            // A reused pager may still be scrolled to an earlier candidate's page,
                            // so it and the progress go back to the first photo.
                            recyclerView.scrollToPosition(0)
                            swipeItemViewModel?.updateProgress(0)
                        } else {
                            val personContent = swipeBackground.findViewById<CarouselSwipeItemUserContentView>(R.id.view_carousel_user_content)
                            personContent.setAvatarDrawable(ImageUtils.getDefaultRoundDrawableRes(user.getGender()))
                            photoSet?.also { personContent.setImagePhotoset(it) }
                            // The single-photo layout always reports one photo to the buttons,
                            // whether or not a photo set was found.
                            swipeItemViewModel?.updateButtons(getItem(position).isInterested(), 1)
                        }
                    }
                })
        rowDisposables[swipeBackground] = disposable
        disposables.add(disposable)
    }

    /**
     * Jumps to the page next to the tapped tab, then smooth-scrolls the last step, so the
     * animation covers at most one page.
     */
    class ScrollToPageListener(private val recyclerView: RecyclerView) : ProfileNavigationProgressBar.TabClickListener {

        override fun onTabClick(i: Int) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            if (i != firstVisibleItem) {
                val desiredItemPosition: Int
                // Move to the page beside the tapped one first, then scroll to the tapped page
                if (firstVisibleItem > i) {
                    desiredItemPosition = i + 1
                } else {
                    desiredItemPosition = i - 1
                }
                // If the adjacent page is already visible (for example, tab 1 from 0), the jump is
                // skipped and only the smooth scroll runs.
                if (desiredItemPosition != firstVisibleItem) {
                    recyclerView.scrollToPosition(desiredItemPosition)
                }
                recyclerView.smoothScrollToPosition(i)
            }
        }
    }

    /**
     * On every scroll, reports the first visible page as the progress, so the indicator follows
     * both swipes and tab taps.
     */
    class ScrollPositionListener(private val swipeItemViewModel: SwipeItemViewModel?) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val topItemPosition = layoutManager.findFirstVisibleItemPosition()
            swipeItemViewModel?.updateProgress(topItemPosition)
        }
    }
}
