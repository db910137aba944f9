/*
 * Runs one ad card in a RecyclerView list. Each bind tears down the previous ad, puts the card's
 * original child views back and asks MoPub for a native ad. If the native ad loads, the card's
 * contents are swapped for the ad view. If it fails, a banner is shown inside the original layout.
 * If the banner fails, or no native ad view can be built, the AdRemovalListener is asked to drop
 * the card. recycle empties the card and destroys the banner, and the bannerDestroyed flag makes
 * the next banner load build a new MoPubView in its place.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.util.AdKeywordBuilder;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.ui.adapters.AdapterCallbacks;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ZCardView;

import java.util.EnumSet;

public class AdViewHolder extends RecyclerView.ViewHolder {

    /**
     * The last native ad that loaded; clearAdView destroys it on the next bind or recycle.
     */
    private NativeAd nativeAd;
    private AdapterCallbacks.AdapterListener adapterListener;

    @BindView(R.id.banner_ad_view)
    MoPubView bannerAdMoPubView;

    @BindView(R.id.layout_banner_ad_component)
    View bannerAdItemView;

    @BindView(R.id.iv_native_ad_image)
    View adImage;

    @BindView(R.id.tv_ad_description)
    View adDescription;

    @BindView(R.id.iv_ad_hint)
    View adHint;

    @BindView(R.id.iv_native_ad_icon)
    View adIcon;

    @BindView(R.id.progress_bar)
    View progressBar;

    @BindView(R.id.btn_hide_card)
    View btnHideCard;

    private MoPubNative moPubNative;

    /**
     * The view built for nativeAd and made the card's only child; it stays null until a native ad
     * loads and a view can be built for it.
     */
    private View adView;

    private AdRemovalListener listener;

    private Resources resources;

    /**
     * The card's children as inflated, captured once so restoreCardChildren can undo the
     * removeAllViews calls in showNativeAd and recycle.
     */
    private View[] cardChildren;

    /**
     * Set by recycle after the banner is destroyed; replaceDestroyedBanner checks it before any
     * banner load so a destroyed MoPubView is not loaded again.
     */
    private boolean bannerDestroyed;

    public AdViewHolder(View itemView, AdapterCallbacks.AdapterListener adapterListener, Resources resources) {
        super(itemView);
        this.adapterListener = adapterListener;
        this.resources = resources;
        ButterKnife.bind(this, itemView);
        // Any item view that is not a ViewGroup fails here with ClassCastException; bind also
        // needs it to be a ZCardView.
        ViewGroup card = (ViewGroup) itemView;
        cardChildren = new View[card.getChildCount()];
        for (int i = 0; i < cardChildren.length; i++) {
            cardChildren[i] = card.getChildAt(i);
        }
    }

    private void restoreCardChildren() {
        ViewGroup card = (ViewGroup) itemView;
        // Removing first matters because addView throws if the child already has a parent. For
        // example, after a native ad the card holds only adView; that view is dropped and the
        // original children come back in their inflated order.
        card.removeAllViews();
        for (View child : cardChildren) {
            card.addView(child);
        }
    }

    private void replaceDestroyedBanner() {
        if (!bannerDestroyed) {
            return;
        }
        // The replacement takes the old banner's id, layout params and index in its parent, so it
        // sits where the destroyed one was, and the field points at it from then on.
        ViewGroup parent = (ViewGroup) bannerAdMoPubView.getParent();
        MoPubView freshBanner = new MoPubView(itemView.getContext());
        freshBanner.setId(bannerAdMoPubView.getId());
        freshBanner.setLayoutParams(bannerAdMoPubView.getLayoutParams());
        int index = parent.indexOfChild(bannerAdMoPubView);
        parent.removeView(bannerAdMoPubView);
        parent.addView(freshBanner, index);
        bannerAdMoPubView = freshBanner;
        bannerDestroyed = false;
    }

    public void bind(AdRemovalListener adRemovalListener, boolean upInViewMode) {
        this.listener = adRemovalListener;

        // Order matters: the old native ad and request are destroyed before the original children
        // return, and only then does a new request start whose callbacks may replace those
        // children again.
        clearAdView();
        restoreCardChildren();
        this.loadNativeAd();

        ((ZCardView)itemView).setRadius(upInViewMode ? resources.getDimension(R.dimen.search_profile_card_corner_radius) : 0);
        ((ZCardView)itemView).setUseCompatPadding(!upInViewMode);
    }
    /**
     * Attached to the hide button only on the banner path; it forwards to the adapter listener and
     * does nothing when there is none.
     */
    View.OnClickListener hideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (adapterListener != null) {
                adapterListener.onHideClicked();
            }
        }
    };

    private void loadNativeAd() {

        // The spinner shows while the request runs and the banner container stays hidden unless
        // the native request fails. With no session the method returns here, leaving the spinner
        // visible and making no request.
        progressBar.setVisibility(View.VISIBLE);
        bannerAdItemView.setVisibility(View.GONE);

        AppSession appSession = CyderixApplication.getInstance().getAppSession();
        if (appSession == null) {
            return;
        }

        // Both callbacks clear the shared ads flag that is set below. Success stores the ad and
        // shows it; failure falls back to the banner path.
        moPubNative = new MoPubNative(itemView.getContext(), "YOUR_NATIVE_AD_UNIT_ID", new MoPubNative.MoPubNativeNetworkListener() {

            @Override
            public void onNativeLoad(NativeAd ad) {
                AdViewHolder.this.nativeAd = ad;
                RequestParameterManager.getInstance().setAdsEnabled(false);
                showNativeAd();
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                RequestParameterManager.getInstance().setAdsEnabled(false);
                AdViewHolder.this.loadBannerAd();
            }
        });

        // Every renderer from RequestParameterManager is registered before the request is made.
        for(MoPubAdRenderer renderer : RequestParameterManager.getAdRenderers()){
            moPubNative.registerAdRenderer(renderer);
        }

        RequestParameters.Builder builder = new RequestParameters.Builder();

        // The request asks for title, text, icon, main image and call-to-action text, with
        // keywords built from the session user.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

        builder.keywords(AdKeywordBuilder.build(appSession.getUser()));

        RequestParameters requestParameters = builder.desiredAssets(desiredAssets).build();

        // Set before makeRequest, which may call back at once; both callbacks clear it, so the flag
        // means a native request is in flight.
        RequestParameterManager.getInstance().setAdsEnabled(true);

        moPubNative.makeRequest(requestParameters);

        // The request is tracked after makeRequest returns, so it may be recorded after a callback
        // that has already fired.
        AnalyticsTracker.getInstance().track(AnalyticsEventId.AdInViewsRequested);
    }

    private void loadBannerAd() {
        // The native-ad views in the original layout are hidden for the banner path. The
        // description uses INVISIBLE, so it keeps its space while the others collapse.
        adImage.setVisibility(View.GONE);
        adDescription.setVisibility(View.INVISIBLE);
        adHint.setVisibility(View.GONE);
        adIcon.setVisibility(View.GONE);

        btnHideCard.setOnClickListener(hideClickListener);

        // load the ad only if it's enabled in the settings
        AppSession appSession = CyderixApplication.getInstance().getAppSession();
        // With the setting off, the method stops before the banner container is shown, so the card
        // keeps its spinner and its hidden banner.
        if (appSession.getSettings().isMRectInViewsEnabled() == false) {
            return;
        }

        AnalyticsTracker.getInstance().track(AnalyticsEvent.BannerAdFetch);

        bannerAdItemView.setVisibility(View.VISIBLE);

        // This must run before the banner is configured, so after a recycle the settings below go
        // to the fresh view.
        replaceDestroyedBanner();
        bannerAdMoPubView.setAdUnitId("YOUR_MRECT_AD_UNIT_ID");
        // With autorefresh off, each pass through this method loads the banner once, through the
        // loadAd call below.
        bannerAdMoPubView.setAutorefreshEnabled(false);

        String keywords = AdKeywordBuilder.build(appSession.getUser());

        bannerAdMoPubView.setKeywords(keywords);
        bannerAdMoPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // Only a loaded banner hides the spinner on this path; the native path hides it in
                // showNativeAd.
                progressBar.setVisibility(View.GONE);
                AnalyticsTracker.getInstance().track(AnalyticsEvent.BannerAdLoaded);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                AnalyticsTracker.getInstance().track(AnalyticsEvent.BannerAdFailed);
                // Asks for this card to be dropped, passing whatever getAdapterPosition returns
                // when the callback fires.
                AdViewHolder.this.listener.removeAdAt(AdViewHolder.this.getAdapterPosition());
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                AnalyticsTracker.getInstance().track(AnalyticsEvent.BannerAdClicked);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });

        bannerAdMoPubView.loadAd();
    }

    private void showNativeAd() {

        progressBar.setVisibility(View.GONE);

        AdapterHelper helper = new AdapterHelper(itemView.getContext(), 0, 2);

        this.adView = helper.getAdView(itemView, (ViewGroup)itemView, nativeAd, RequestParameterManager.getInstance().getMainViewBinder());

        if (adView == null) {

            // The manager's native ad is cleared on this path as well as after a successful show
            // below.
            RequestParameterManager.getInstance().clearNativeAd();

            // remove the card if the native ad view could not be created
            this.listener.removeAdAt(this.getAdapterPosition());

            return;
        }

        if (adImage != null) {
            // Sets a bottom padding of 105 dp, converted to pixels for the current screen density.
            adImage.setPadding(0, 0, 0, ViewUtils.dpToPx(105));
        }

        // post defers this to a later turn of the main thread's queue, so it runs after the card's
        // children have been swapped below.
        itemView.post(new Runnable() {
            @Override
            public void run() {

                if (adIcon != null) {
                    adIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        ((ViewGroup)itemView).removeAllViews();
        ((ViewGroup)itemView).addView(adView);

        // Success is tracked only once adView is the card's single child.
        AnalyticsTracker.getInstance().track(AnalyticsEventId.AdInViewsLoaded);

        RequestParameterManager.getInstance().clearNativeAd();
    }

    /**
     * Releases things in order: detach the native ad from adView, destroy the ad, destroy the
     * MoPubNative request object, then drop the image background.
     */
    private void clearAdView() {
        if (adView != null) {
            nativeAd.clear(adView);
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (this.moPubNative != null) {
            this.moPubNative.destroy();
        }

        if (adImage != null) {
            adImage.setBackgroundResource(0);
        }
    }

    /**
     * After this, bind rebuilds the card: it restores the children, and if the banner path runs,
     * replaceDestroyedBanner swaps in a fresh MoPubView.
     */
    public void recycle() {

        ((ViewGroup)itemView).removeAllViews();

        clearAdView();
        bannerAdMoPubView.destroy();
        bannerDestroyed = true;
    }

    /**
     * Callback this holder uses to ask for its card to be removed; it is called when the banner
     * fails and when no native ad view can be built.
     */
    public interface AdRemovalListener {
        void removeAdAt(int position);
    }
}
