/*
 * A RecyclerView holder for an ad card. On each bind it tears down the previous ad, puts the
 * card's own child views back and requests a MoPub native ad once keywords for it arrive
 * asynchronously. If the native ad loads and renders, the rendered view replaces the card's
 * children. If it fails, the fallback ad layout is set up, and when the user config enables MRect
 * banners a MoPub banner is requested through BannerAdLoader. If no ad can be shown, the holder
 * reports its adapter position through the ItemListener's onItemSelected, and recycle releases the
 * native objects, the banner view and any pending keyword subscriptions.
 */
package com.cyderix.cyderix.ui.searchcards

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId
import com.cyderix.cyderix.data.managers.RequestParameterManager
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle
import com.cyderix.cyderix.databinding.ViewsAdBinderBinding
import com.cyderix.cyderix.databinding.ViewsAdListItemBinding
import com.cyderix.cyderix.ui.adapters.VerticalViewsAdapter
import com.cyderix.cyderix.ui.util.ViewUtils as DimensionUtils
import com.cyderix.cyderix.ui.widgets.ZCardView
import com.cyderix.cyderix.util.AdKeywordManager
import com.cyderix.cyderix.util.AnalyticsTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.EnumSet

class AdViewHolder(
    parentView: ViewsAdListItemBinding,
    private val callbacks: VerticalViewsAdapter.VerticalViewsListener?,
    private val resources: Resources
) : RecyclerView.ViewHolder(parentView.root) {

    private val binding: ViewsAdListItemBinding = parentView
    /**
     * Kept so clearAds can detach the rendered view from this ad and destroy it on the next bind
     * or on recycle.
     */
    private var nativeAd: NativeAd? = null
    private var moPubNative: MoPubNative? = null
    private var adView: View? = null
    /**
     * Set at the start of every bind; the ad callbacks dereference it with !!, so no callback may
     * fire before the first bind.
     */
    private var adListener: ItemListener? = null

    /**
     * Holds the keyword subscriptions; clearing it on rebind and recycle stops keywords from a
     * stale bind from starting a request.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    // The card's own views, put back on each bind after a rendered native ad replaced them.
    private val cardViews = (0 until (itemView as ViewGroup).childCount).map { (itemView as ViewGroup).getChildAt(it) }

    /**
     * Read from the application on every access, so it always reflects the current user session
     * and config.
     */
    private val session: SessionManager
        get() = CyderixApplication.getApplication().userSession

    /**
     * Attached to the fallback layout's CTA button; it asks the adapter callbacks to refresh, and
     * does nothing when no callbacks were given.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (callbacks != null) {
                callbacks.onRefreshRequested()
            }
        }
    }

    /**
     * The old ad is released and the rendered ad view removed before the card's own views are
     * re-added, so the new request starts from the plain card. With animate true the card gets the
     * corner radius and no compat padding; with false the radius is 0 and compat padding is on.
     */
    fun bind(listener: ItemListener, animate: Boolean) {
        adListener = listener
        clearAds()
        disposables.clear()
        (itemView as ViewGroup).removeAllViews()
        cardViews.forEach { (itemView as ViewGroup).addView(it) }
        loadNativeAd()
        (itemView as ZCardView).radius = if (animate) resources.getDimension(R.dimen.search_profile_card_corner_radius) else 0f
        (itemView as ZCardView).useCompatPadding = !animate
    }

    /**
     * Shows the progress bar and hides the banner frame, then builds a fresh MoPubNative with
     * every renderer from RequestParameterManager; the request itself waits until the native
     * keywords arrive.
     */
    private fun loadNativeAd() {
        binding.adBinder.progressBar.visibility = View.VISIBLE
        binding.adBinder.adFrame.visibility = View.GONE
        val adLoadedListener = object : MoPubNative.MoPubNativeNetworkListener {
            override fun onNativeLoad(nativeAd: NativeAd) {
                this@AdViewHolder.nativeAd = nativeAd
                // The shared flag set just before makeRequest is cleared once this request
                // completes, on both load and failure.
                RequestParameterManager.getInstance().isAdsEnabled = false
                renderNativeAd()
            }

            override fun onNativeFail(errorCode: NativeErrorCode) {
                RequestParameterManager.getInstance().isAdsEnabled = false
                // With banners enabled, the progress bar stays visible on this path until a banner loads.
                bindAdContent()
                // With banners off nothing else can fill the card, so the spinner is hidden and
                // the position is reported at once.
                if (!session.userConfig.isMRectInViewsEnabled) {
                    binding.adBinder.progressBar.visibility = View.GONE
                    adListener!!.onItemSelected(adapterPosition)
                }
            }
        }

        // A new MoPubNative is created on every load; the one from the previous bind was already
        // destroyed in clearAds.
        moPubNative = MoPubNative(itemView.context, "YOUR_MOPUB_NATIVE_AD_UNIT_ID", adLoadedListener)
        for (adRenderer in RequestParameterManager.getAdRenderers()) {
            moPubNative!!.registerAdRenderer(adRenderer)
        }

        val requestParametersBuilder = RequestParameters.Builder()
        val assets = EnumSet.of(
            RequestParameters.NativeAdAsset.TITLE,
            RequestParameters.NativeAdAsset.TEXT,
            RequestParameters.NativeAdAsset.ICON_IMAGE,
            RequestParameters.NativeAdAsset.MAIN_IMAGE,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
        )

        // Observed on the main thread because the request and the UI updates it leads to must run
        // there.
        disposables.add(AdKeywordManager.getAdKeywords(session.currentUser, AdKeywordManager.AdType.NATIVE_AD, AdKeywordManager.AdPlacement.VIEWS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseDisposableSingle<Any>() {
                override fun onSuccess(adKeywords: Any) {
                    // The keyword result is cast to String; any other type throws
                    // ClassCastException here.
                    loadAd(adKeywords as String)
                }

                private fun loadAd(adKeywords: String) {
                    requestParametersBuilder.keywords(adKeywords)
                    val requestParameters = requestParametersBuilder.desiredAssets(assets).build()
                    // Set before makeRequest, which may call back at once and clear it.
                    RequestParameterManager.getInstance().isAdsEnabled = true
                    moPubNative!!.makeRequest(requestParameters)
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AdInViewsRequested)
                }
            }))
    }

    /**
     * Hides the icon, image and privacy icon and makes the title invisible so it still takes its
     * space, then wires the CTA to refresh. Only when MRect banners are enabled does it show the
     * frame, set up the banner with autorefresh off and fetch banner keywords; it returns the ad
     * binding.
     */
    private fun bindAdContent(): ViewsAdBinderBinding {
        val adBinder = binding.adBinder
        adBinder.iconView.visibility = View.GONE
        adBinder.titleView.visibility = View.INVISIBLE
        adBinder.imageView.visibility = View.GONE
        adBinder.privacyIcon.visibility = View.GONE
        adBinder.ctaButton.setOnClickListener(clickListener)
        if (session.userConfig.isMRectInViewsEnabled) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.BannerAdFetch)
            adBinder.adFrame.visibility = View.VISIBLE
            adBinder.mopubView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID")
            adBinder.mopubView.setAutorefreshEnabled(false)
            disposables.add(AdKeywordManager.getAdKeywords(session.currentUser, AdKeywordManager.AdType.BANNER_AD, AdKeywordManager.AdPlacement.VIEWS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(BannerAdLoader(adBinder, this)))
        }
        return adBinder
    }

    private fun renderNativeAd() {
        binding.adBinder.progressBar.visibility = View.GONE
        val md = AdapterHelper(itemView.context, 0, 2)
        // The current itemView is handed to the helper as the view to convert and as its parent,
        // and the result is built with the main view binder from RequestParameterManager.
        adView = md.getAdView(itemView, itemView as ViewGroup, nativeAd, RequestParameterManager.getInstance().getMainViewBinder())
        if (adView != null) {
            binding.adBinder.iconView?.setPadding(0, 0, 0, DimensionUtils.dpToPx(105))
            // Posted, so it runs on a later main-thread pass rather than within this call.
            itemView.post { binding.adBinder.privacyIcon?.visibility = View.VISIBLE }

            (itemView as ViewGroup).removeAllViews()
            (itemView as ViewGroup).addView(adView)
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AdInViewsLoaded)
            // The stored native ad in RequestParameterManager is cleared whether rendering
            // produced a view or not.
            RequestParameterManager.getInstance().clearNativeAd()
        } else {
            RequestParameterManager.getInstance().clearNativeAd()
            // No renderable view means no ad for this slot, so the position is reported as on a
            // failed load.
            adListener!!.onItemSelected(adapterPosition)
        }
    }

    /**
     * Safe to call when nothing was loaded: each part is checked for null first, and all
     * references are reset so a second call does nothing.
     */
    private fun clearAds() {
        if (nativeAd != null) {
            // adView is null when rendering returned no view.
            if (adView != null) {
                nativeAd!!.clear(adView!!)
            }
            nativeAd!!.destroy()
        }
        nativeAd = null
        adView = null

        if (moPubNative != null) {
            moPubNative!!.destroy()
        }
        moPubNative = null

        binding.adBinder.iconView?.setBackgroundResource(0)
    }

    /**
     * The banner view is destroyed only here, not on rebind, so a rebound holder reuses the same
     * MoPubView.
     */
    fun recycle() {
        (itemView as ViewGroup).removeAllViews()
        clearAds()
        binding.adBinder.mopubView.destroy()
        disposables.clear()
    }

    /**
     * Receives the banner keywords; as a nested class it reaches the holder only through the
     * reference passed in, which it needs to report failures.
     */
    private class BannerAdLoader(private val adBinder: ViewsAdBinderBinding, private val holder: AdViewHolder) : BaseDisposableSingle<Any>() {

        public override fun onSuccess(adKeywords: Any) {
            loadBannerAd(adKeywords as String)
        }

        private fun loadBannerAd(adKeywords: String) {
            val bannerAdView = adBinder.mopubView
            bannerAdView.setBannerAdListener(object : MoPubView.BannerAdListener {
                override fun onBannerLoaded(banner: MoPubView) {
                    // The spinner left visible by the native-failure path is hidden only once a
                    // banner actually loads.
                    adBinder.progressBar.visibility = View.GONE
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.BannerAdLoaded)
                }

                override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.BannerAdFailed)
                    // A failed banner leaves the slot empty, so the position is reported;
                    // adListener must have been set by bind.
                    holder.adListener!!.onItemSelected(holder.adapterPosition)
                }

                override fun onBannerClicked(banner: MoPubView) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.BannerAdClicked)
                }

                override fun onBannerExpanded(banner: MoPubView) {
                    // no-op
                }

                override fun onBannerCollapsed(banner: MoPubView) {
                    // no-op
                }
            })


            bannerAdView.setKeywords(adKeywords)
            // Loaded only after the listener and keywords are in place, so every result of this
            // load reaches the listener above.
            adBinder.mopubView.loadAd()
        }
    }

    companion object
}
