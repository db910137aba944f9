package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.R;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The app's one native ad state: the view binders of the search card and notification ad layouts,
 * the assets every native request asks for, the ad last loaded, and whether a request is out.
 */
public class NativeAdManager {

    private static NativeAdManager instance;

    private final ViewBinder mainViewBinder = new ViewBinder.Builder(R.layout.view_search_native_ad)
            .mainImageId(R.id.imageViewAdMainImage)
            .iconImageId(R.id.imageViewNativeIcon)
            .titleId(R.id.textViewAdTitle)
            .textId(R.id.textViewAdText)
            .privacyInformationIconImageId(R.id.imageViewAdPrivacyInformationIconImage)
            .callToActionId(R.id.buttonInstall)
            .build();

    private final ViewBinder notificationViewBinder = new ViewBinder.Builder(R.layout.native_ads_notification_item_material)
            .iconImageId(R.id.imageViewNativeIcon)
            .titleId(R.id.textViewAdTitle)
            .privacyInformationIconImageId(R.id.imageViewAdPrivacyInformationIconImage)
            .callToActionId(R.id.buttonInstall)
            .build();

    private final EnumSet<RequestParameters.NativeAdAsset> requestedAssets = EnumSet.of(
            RequestParameters.NativeAdAsset.TITLE,
            RequestParameters.NativeAdAsset.TEXT,
            RequestParameters.NativeAdAsset.ICON_IMAGE,
            RequestParameters.NativeAdAsset.MAIN_IMAGE,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

    /** True while a native ad request is out; cleared when it loads or fails. */
    private boolean adsEnabled;

    private NativeAd nativeAd;

    public static synchronized NativeAdManager getNativeAdManagerInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    /** The renderers of ads laid out with the search card binder. */
    public static List<MoPubAdRenderer> getAdRenderers() {
        return createAdRenderers(getNativeAdManagerInstance().getMainViewBinder());
    }

    public static List<MoPubAdRenderer> createAdRenderers(ViewBinder viewBinder) {
        List<MoPubAdRenderer> renderers = new ArrayList<MoPubAdRenderer>();
        renderers.add(new MoPubStaticNativeAdRenderer(viewBinder));
        return renderers;
    }

    public ViewBinder getMainViewBinder() {
        return mainViewBinder;
    }

    public ViewBinder getNotificationViewBinder() {
        return notificationViewBinder;
    }

    public EnumSet<RequestParameters.NativeAdAsset> getRequestedAssets() {
        return requestedAssets;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void clearNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
    }
}
