/*
 * Shows the gifts from giftManager.giftFetcher in a grid and reports a tapped gift through the
 * reference held in listener2. onCreateView injects managers, sizes the grid from the screen width
 * and registers this fragment as an observer. When the store is empty it starts a fetch; otherwise
 * it shows the grid at once. An AVAILABLE_GIFT_LIST_MODIFIED event later hides the loading
 * container and refreshes the adapter, which reads the store directly. Upsell costs are requested
 * only while convoManager has none.
 */
package com.cyderix.cyderix.ui.fragments.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.lists.GiftListStore
import com.cyderix.cyderix.data.managers.ConvoManager
import com.cyderix.cyderix.data.managers.GiftCollectionManager
import com.cyderix.cyderix.data.objects.json.Gift
import com.cyderix.cyderix.databinding.RecyclerFrameBinding
import com.cyderix.cyderix.ui.decoration.GridSpacingDecoration
import com.cyderix.cyderix.ui.util.ViewUtils as ScreenUtils
import com.cyderix.cyderix.util.LocalizedStrings
import javax.inject.Inject
import kotlin.math.ceil

/**
 * Lists the available gifts in a grid and reports a tapped gift to the listener held in
 * listener2.
 */
open class GiftSelectorFragment() : GiftPickerFragment(), EventListener {

    @Inject
    lateinit var giftManager: GiftCollectionManager

    @Inject
    lateinit var convoManager: ConvoManager

    private lateinit var mBinding: RecyclerFrameBinding

    // Grid columns derived from the screen width in dp, 90dp per column
    protected open val columnCount: Int
        get() = (ceil(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth()).toDouble()) / 90).toInt()

    override fun getTrackingName(): String? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val app = activity!!.application as CyderixApplication
        app.loginComponent.inject(this)

        // Set up View DataBinding
        mBinding = DataBindingUtil.inflate(
                inflater, R.layout.gift_selector_fragment, container, false
        )

        val columnCount = columnCount
        val spacingInPixels = ScreenUtils.dpToPx(20)
        mBinding.recyclerView.addItemDecoration(GridSpacingDecoration(columnCount, spacingInPixels, true))
        // The adapter reads straight from the fetcher's store, so the grid shows changes only
        // after notifyDataSetChanged.
        mBinding.recyclerView.adapter = GiftAdapter(giftManager.giftFetcher)
        mBinding.recyclerView.layoutManager = GridLayoutManager(activity, columnCount)

        // Makes gift list events reach onEvent.
        registerObserver(giftManager)

        // An empty store triggers a fetch, and the result arrives as an event. A filled store
        // skips fetching and swaps the loading container for the list.
        if (giftManager.giftFetcher.size == 0) {
            giftManager.giftFetcher.fetch()
        } else {
            mBinding.container.visibility = View.GONE
            mBinding.recyclerView.visibility = View.VISIBLE
        }

        // convoManager is observed only when costs are missing; onEvent ignores its events anyway.
        if (convoManager.upsellCosts == null) {
            registerObserver(convoManager)
            convoManager.requestUpsellCosts()
        }

        return mBinding.root
    }

    private fun notifyGiftListChanged() {
        mBinding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Event types other than AVAILABLE_GIFT_LIST_MODIFIED are ignored.
     */
    override fun onEvent(anUpdate: Event) {
        val eventType = anUpdate.type
        if (eventType == EventType.AVAILABLE_GIFT_LIST_MODIFIED) {
            mBinding.container.visibility = View.GONE
            mBinding.recyclerView.visibility = View.VISIBLE
            notifyGiftListChanged()
        }
    }

    override fun setLoading(loading: Boolean) {
        // Toggles only the loading container; the list's visibility is left unchanged.
        mBinding.container.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private inner class GiftAdapter(private val availableGiftStore: GiftListStore) : RecyclerView.Adapter<GiftViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
            return createGiftHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
            bindHolder(holder, position)
        }

        /**
         * itemTypeId is unused, so every item uses the same gift_item_v2 layout.
         */
        fun createGiftHolder(parent: ViewGroup, itemTypeId: Int): GiftViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.gift_item_v2, parent, false)

            return GiftViewHolder(view)
        }

        fun bindHolder(holder: GiftViewHolder, position: Int) {
            val gift = availableGiftStore[position]
            holder.bindGift(gift)
        }

        override fun getItemCount(): Int {
            return this.availableGiftStore.size
        }
    }

    /**
     * Keeps the bound gift so that the click listener, set once in init, reports whichever gift
     * the recycled row currently shows.
     */
    internal inner class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var gift: Gift? = null
        private val imageView: ImageView
        private val costView: TextView

        init {
            this.imageView = itemView.findViewById(R.id.giftImageView)

            costView = itemView.findViewById(R.id.textViewGiftCost)

            itemView.setOnClickListener {
                // A tap does nothing when listener2 is null, its get() returns null, or no gift
                // has been bound yet.
                val listenerRef = listener2
                if (listenerRef != null) {
                    val listener = listenerRef.get()
                    val gift = this.gift
                    if (listener != null && gift != null) {
                        listener.onGiftSelected(gift)
                    }
                }
            }
        }

        fun bindGift(gift: Gift) {
            this.gift = gift
            val options = RequestOptions()
                    .placeholder(R.drawable.background_picture_placeholder)
                    .centerCrop()

            // context!! throws if the row binds after the fragment is detached. The image is
            // requested at a third of the screen width in pixels, for example 1080 / 3 = 360.
            Glide.with(this@GiftSelectorFragment.context!!.applicationContext)
                    .load(gift.getImageURLString(ScreenUtils.getScreenWidth() / 3))
                    .apply(options)
                    .into(imageView)

            val costText: String?
            if (gift.isGiftFree) {
                costText = getString(R.string.Free)
            } else {
                costText = LocalizedStrings.formatPluralString(R.array.coin_count, gift.cost!!)
            }

            this.costView.text = costText
        }
    }
}
