/*
 * Shows the photos of one album in a three-column grid and hands the user's choice back to the
 * hosting activity as a result. The album named by the "ARG_ALBUM_NAME" argument is read from
 * FacebookManager once per view creation, and each cell's view model receives its photo on bind.
 * Outcomes arrive over EventBus. An EmptyConnectionEvent shows the loading overlay, and a
 * TokenHolder returns a downloaded path. A PhotoIdEvent returns a photo id, and both kinds of
 * result finish the activity. The subscription lasts from onCreateView to onDestroyView, and
 * newInstance writes the arguments this fragment reads.
 */
package com.cyderix.cyderix.ui.fragments.facebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.managers.FacebookManager
import com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem
import com.cyderix.cyderix.databinding.AlbumPhotosBinding
import com.cyderix.cyderix.databinding.ListItemFacebookAlbumPhotoBinding
import com.cyderix.cyderix.events.EmptyConnectionEvent
import com.cyderix.cyderix.events.PhotoIdEvent
import com.cyderix.cyderix.events.TokenHolder
import com.cyderix.cyderix.ui.decoration.GridSpacingDecoration
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FacebookAlbumPhotoGridFragment : BaseFragment() {
    @Inject
    lateinit var facebookManager: FacebookManager
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun getResult(): String = getString(R.string.add_a_photo)
    override fun getTrackingName() = "FacebookAlbumPhotoGridFragment"
    override fun getLayoutResId() = R.drawable.ic_arrow_left

    /**
     * A snapshot taken in onCreateView. When it is null, the grid is empty.
     */
    private var photos: List<FacebookPhotoListItem>? = null
    private lateinit var binding: AlbumPhotosBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Paired with the unregister in onDestroyView, so the handlers, which all touch binding,
        // run only while a view exists and the fragment is registered once per view.
        EventBus.getDefault().register(this)

        val application = context?.applicationContext as CyderixApplication

        application.loginComponent.inject(this)
        // A missing argument passes a null album name straight to the manager.
        photos = facebookManager.getPhotosForAlbum(arguments?.getString("ARG_ALBUM_NAME"))
        binding = DataBindingUtil.inflate<AlbumPhotosBinding>(inflater, R.layout.fragment_facebook_album_photo_grid, container, false).apply {
            // The span count of 3 must match the column count given to GridSpacingDecoration
            // below. Change both together.
            val layoutManager = GridLayoutManager(context, 3)
            recyclerAlbumPhotos.layoutManager = layoutManager
            recyclerAlbumPhotos.adapter = PhotoAdapter()

            val itemDecoration = GridSpacingDecoration(
                3,
                resources.getDimensionPixelSize(R.dimen.facebook_album_photo_grid_spacing),
                false
            )
            recyclerAlbumPhotos.addItemDecoration(itemDecoration)
        }

        return binding.root
    }

    /**
     * MAIN delivery lets the handler change view visibility whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFacebookPhotoDownloadStartedEvent(event: EmptyConnectionEvent) {
        binding.viewLoadingBackground.visibility = View.VISIBLE
        binding.progressLoading.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFacebookPhotoDownloadCompletedEvent(event: TokenHolder) {
        // Only the download this grid started, while its loading shows, is its photo: one left by Back
        // before its file came is not handed back from the next grid.
        if (binding.progressLoading.visibility != View.VISIBLE) return
        // With a token and an attached activity, the path is returned and the activity finishes. A
        // null token, or a null activity, falls through and hides the overlay instead. For
        // example, a TokenHolder with no token just clears the spinner.
        event.token?.let { localPath ->
            activity?.let {
                it.setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_DOWNLOADED_IMAGE_PATH", localPath))
                it.finish()
                return
            }
        }

        binding.viewLoadingBackground.visibility = View.GONE
        binding.progressLoading.visibility = View.GONE
    }

    /**
     * Unlike the download handler, this does not check the loading state, so any PhotoIdEvent
     * received while the view exists finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFacebookPhotoIdSelectedEvent(event: PhotoIdEvent) {
        activity?.let {
            it.setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_SELECTED_PHOTO_ID", event.photoId))
            it.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<PhotoViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val binding = DataBindingUtil.inflate<ListItemFacebookAlbumPhotoBinding>(inflater, R.layout.list_item_facebook_album_photo, parent, false)
            return PhotoViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return photos?.size ?: 0
        }

        /**
         * RecyclerView asks only for positions below getItemCount, which is 0 when photos is null,
         * so the non-null assertion holds for those calls.
         */
        private fun getItem(i: Int): FacebookPhotoListItem {
            return photos!![i]
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            holder.bindPhoto(getItem(position))
        }
    }

    private inner class PhotoViewHolder(private val binding: ListItemFacebookAlbumPhotoBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Reads the same key that newInstance writes. The cell view model is created once per
         * holder, and bindPhoto only changes its photo.
         */
        init {
            val shouldReturnPhotoId = arguments?.getBoolean("ARG_SHOULD_RETURN_PHOTO_ID") ?: false
            binding.viewModel = viewModelFactory.createAddOnSheet(shouldReturnPhotoId)
        }

        fun bindPhoto(albumPhoto: FacebookPhotoListItem) {
            binding.viewModel?.selectPhoto(albumPhoto)
        }
    }

    companion object PhotoGridFactory {
        /**
         * The bundle keys written here must match the ones read in onCreateView and
         * PhotoViewHolder.
         */
        fun newInstance(album: String, shouldReturnPhotoId: Boolean): FacebookAlbumPhotoGridFragment {
            return FacebookAlbumPhotoGridFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_ALBUM_NAME", album)
                    putBoolean("ARG_SHOULD_RETURN_PHOTO_ID", shouldReturnPhotoId)
                }
            }
        }
    }
}
