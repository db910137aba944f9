/*
 * Lists album names and lets the user open one, inside a hosted import flow. The import view model
 * comes from viewModelFactory.createBillingView and reports back through the
 * FacebookImportListener callbacks: showAlbums fills the adapter, while onLoginRequired and
 * showImportError close the fragment. Each row owns an item view model that reports a tap to its
 * holder's onAlbumSelected, which swaps in a photo grid for that album. Injection has to run
 * before viewModelFactory is read, and the binding is kept across view rebuilds.
 */
package com.cyderix.cyderix.ui.fragments.facebook

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.databinding.AlbumListBinding
import com.cyderix.cyderix.databinding.CardItemBinding
import com.cyderix.cyderix.ui.app.ZActivity
import com.cyderix.cyderix.ui.facebookphoto.FacebookAlbumViewModel.AlbumSelectionListener
import com.cyderix.cyderix.ui.facebookphoto.FacebookImportViewModel.FacebookImportListener
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import javax.inject.Inject

class FacebookAlbumListFragment : BaseFragment(), FacebookImportListener {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun getResult(): String = getString(R.string.add_a_photo)
    override fun getTrackingName() = "FacebookAlbumListFragment"
    override fun getLayoutResId() = R.drawable.ic_arrow_left

    /**
     * Stays null until the first onCreateView. Once set, the early return skips injection and
     * setup, so both happen only once per fragment instance.
     */
    private var binding: AlbumListBinding? = null
    private lateinit var adapter: AlbumAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view hierarchy is built only once and reused afterwards
        binding?.let {
            return it.root
        }

        (context?.applicationContext as? CyderixApplication)?.loginComponent?.inject(this)
        // Created before the binding so that the apply block can attach it to the list.
        adapter = AlbumAdapter()
        binding = DataBindingUtil.inflate<AlbumListBinding>(inflater, R.layout.fragment_facebook_album_list, container, false)
            ?.apply {
                viewModel = viewModelFactory.createBillingView(activity!!)
                // Registers this fragment so the view model's results reach showAlbums,
                // onLoginRequired and showImportError.
                viewModel!!.setListener(this@FacebookAlbumListFragment)
                recyclerAlbumList.adapter = adapter
                recyclerAlbumList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            }

        return binding!!.root
    }

    /**
     * Replaces the whole list, and a null list gives zero rows. Every row is redrawn because no
     * diff is computed.
     */
    override fun showAlbums(albums: List<String>?) {
        adapter.setItems(albums)
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding and its import view model stay cached for reuse when the view is rebuilt.
    }

    override fun onDestroy() {
        // Releases the import view model once the fragment itself goes away.
        binding?.viewModel?.destroy()
        super.onDestroy()
    }

    override fun onLoginRequired() {
        dismissFragment()
    }

    override fun showImportError(message: String) {
        // A refusal without the server's words (no answer, an HTTP error) shows the import's error text, not an empty alert
        showConfirmationDialog(message.ifEmpty { getString(R.string.facebook_photo_import_error) }, getString(R.string.OK), DialogInterface.OnClickListener { _, _ -> dismissFragment() })
    }

    /**
     * An inner class so it can reach the fragment's context and viewModelFactory.
     */
    private inner class AlbumAdapter : RecyclerView.Adapter<AlbumViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private var albums: List<String>? = null

        fun setItems(albums: List<String>?) {
            this.albums = albums
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
            val binding = DataBindingUtil.inflate<CardItemBinding>(inflater, R.layout.list_item_facebook_album, parent, false)
            return AlbumViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return albums?.size ?: 0
        }

        /**
         * Returns null only when no list has been set yet.
         */
        fun getItem(i: Int): String? {
            return albums?.get(i)
        }

        override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
            getItem(position)?.let {
                holder.selectAlbum(it)
            }
        }
    }

    /**
     * The item view model is made once, when the holder is created. Rebinding only feeds it a new
     * album name, and the view model calls back into onAlbumSelected.
     */
    private inner class AlbumViewHolder(private val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root), AlbumSelectionListener {

        init {
            binding.item = viewModelFactory.createAddOnView()
            binding.item!!.setListener(this)
        }

        fun selectAlbum(albumName: String) {
            binding.item?.selectAlbum(albumName)
        }

        /**
         * A missing flag argument counts as false. The hosting activity must be a ZActivity, and
         * the grid replaces whatever fills fragmentContainer.
         */
        override fun onAlbumSelected(albumName: String) {
            val shouldReturnPhotoId = arguments?.getBoolean("EXTRA_SHOULD_RETURN_PHOTO_ID") ?: false
            (activity as ZActivity).replaceFragment(
                R.id.fragmentContainer,
                FacebookAlbumPhotoGridFragment.PhotoGridFactory.newInstance(albumName, shouldReturnPhotoId))
        }
    }
}
