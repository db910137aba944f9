/*
 * Holds native ad settings in one lazily created shared instance: view binders for the main,
 * search and notification ad layouts, each built once on first use, a slot for one prefetched
 * NativeAd, an ads-enabled flag, and the search ad start index and interval read from the session
 * config on first request. Mediation renderer lists are derived from a binder, and request
 * parameters are built from keywords that AdKeywordManager supplies asynchronously. Subscriber and
 * search-ad checks read the current session on every call, and reset() drops the instance so the
 * next getInstance starts fresh.
 */
package com.cyderix.cyderix.data.managers;

import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.util.AdKeywordManager;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class RequestParameterManager {

    private static RequestParameterManager instance = null;

    /**
     * Three assets exposed through getRequestedAssets; fetchRequestParameters uses its own set of
     * five instead.
     */
    private final EnumSet<RequestParameters.NativeAdAsset> requestedAssets = EnumSet.of(
            RequestParameters.NativeAdAsset.TITLE,
            RequestParameters.NativeAdAsset.ICON_IMAGE,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
    );
    /**
     * Marks the search ad settings as not loaded; either getter loads both values when it sees
     * this.
     */
    private final int noIndex = -1;
    private int searchAdStartIndex = noIndex;
    private int searchAdInterval = noIndex;
    private ViewBinder mainViewBinder = null;
    private ViewBinder searchViewBinder = null;
    private ViewBinder notificationViewBinder = null;
    private NativeAd nativeAd = null;
    /**
     * Starts false, so ads stay off until setAdsEnabled(true) is called.
     */
    private Boolean adsEnabled = false;
    private Boolean searchAdsEnabledCache = null;

    public RequestParameterManager() {

    }

    /**
     * Creates the instance on the first call and again after reset() clears it.
     */
    public static RequestParameterManager getInstance() {
        if (instance == null) {
            instance = new RequestParameterManager();
        }
        return instance;
    }

    /**
     * Renderers for the main views-list ad layout, built from the cached main binder.
     */
    public static List<MoPubAdRenderer> getAdRenderers() {
        return createAdRenderers(getInstance().getMainViewBinder());
    }

    /**
     * Each call builds a new list of renderers, each with a binder built from the given one. Arrays.asList gives
     * a fixed-size list: adding or removing entries throws.
     */
    public static List<MoPubAdRenderer> createAdRenderers(ViewBinder viewBinder) {
        // Each id is read from the MoPub binder and reused for the Facebook and Google binders, so
        // all three renderers inflate the same layout.
        final int layoutId = binderField(viewBinder, "layoutId");
        final int titleId = binderField(viewBinder, "titleId");
        final int textId = binderField(viewBinder, "textId");
        final int callToActionId = binderField(viewBinder, "callToActionId");
        final Map<String, Integer> extras = binderField(viewBinder, "extras");

        // The Google binder takes the main image id as its media layout id.
        return Arrays.asList(
                new FacebookAdRenderer(new FacebookAdRenderer.FacebookViewBinder.Builder(layoutId)
                        .titleId(titleId).textId(textId).callToActionId(callToActionId).extras(extras).build()),
                new GooglePlayServicesAdRenderer(new MediaViewBinder.Builder(layoutId)
                        .mediaLayoutId(binderField(viewBinder, "mainImageId")).iconImageId(binderField(viewBinder, "iconImageId"))
                        .titleId(titleId).textId(textId).callToActionId(callToActionId)
                        .privacyInformationIconImageId(binderField(viewBinder, "privacyInformationIconImageId"))
                        .addExtras(extras).build()),
                new MoPubStaticNativeAdRenderer(viewBinder)
        );
    }

    /**
     * ViewBinder keeps its ids package-private, so the mediation binders read them by field name.
     */
    @SuppressWarnings("unchecked")
    private static <T> T binderField(ViewBinder viewBinder, String name) {
        // A missing field name ends in an IllegalStateException wrapping the reflection error; int
        // fields come back boxed and are unboxed by the int-typed callers.
        try {
            java.lang.reflect.Field field = ViewBinder.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(viewBinder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Built on the first call and cached until reset(); synchronized so concurrent first calls
     * share one binder.
     */
    public synchronized ViewBinder getMainViewBinder() {
        if (mainViewBinder == null) {
            mainViewBinder = buildMainViewBinder();
        }
        return mainViewBinder;
    }

    private ViewBinder buildMainViewBinder() {
        return new ViewBinder.Builder(R.layout.vertical_views_ad_view_binder)
                .mainImageId(R.id.iv_native_ad_image)
                .iconImageId(R.id.iv_native_ad_icon)
                .titleId(R.id.tv_ad_title)
                .textId(R.id.tv_ad_description)
                .privacyInformationIconImageId(R.id.iv_ad_hint)
                .callToActionId(R.id.btn_hide_card)
                .build();
    }

    public synchronized ViewBinder getSearchViewBinder() {
        if (searchViewBinder == null) {
            searchViewBinder = buildSearchViewBinder(R.layout.view_search_native_ad);
        }
        return searchViewBinder;
    }

    private synchronized ViewBinder buildSearchViewBinder(final int layoutId) {
        return new ViewBinder.Builder(layoutId)
                .mainImageId(R.id.imageViewAdMainImage)
                .iconImageId(R.id.imageViewNativeIcon)
                .titleId(R.id.textViewAdTitle)
                .textId(R.id.textViewAdText)
                .privacyInformationIconImageId(R.id.imageViewAdPrivacyInformationIconImage)
                .callToActionId(R.id.buttonInstall)
                .build();
    }

    public synchronized ViewBinder getNotificationViewBinder() {
        if (notificationViewBinder == null) {
            notificationViewBinder = buildNotificationViewBinder(R.layout.native_ads_notification_item_material);
        }
        return notificationViewBinder;
    }

    /**
     * Notification ads bind only icon, title, privacy icon and call-to-action; no main image or
     * text id is set.
     */
    public ViewBinder buildNotificationViewBinder(final int layoutId) {
        return new ViewBinder.Builder(layoutId)
                .iconImageId(R.id.imageViewNativeIcon)
                .titleId(R.id.textViewAdTitle)
                .privacyInformationIconImageId(R.id.imageViewAdPrivacyInformationIconImage)
                .callToActionId(R.id.buttonInstall)
                .build();
    }

    public EnumSet<RequestParameters.NativeAdAsset> getRequestedAssets() {
        return requestedAssets;
    }

    /**
     * The native ad fetched ahead for the next ad cell of the views list, or null when none is
     * waiting; the cell that shows it clears it.
     */
    public synchronized NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Held until clearNativeAd or reset(); a new value replaces any ad still waiting.
     */
    public synchronized void setNativeAd(final NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public synchronized void clearNativeAd() {
        nativeAd = null;
    }

    /**
     * Background drawn behind the search banner in the classic (non-simplified) layout.
     */
    public int getBackgroundResource() {
        return R.drawable.background_mopub_banner;
    }

    public synchronized boolean isAdsEnabled() {
        return adsEnabled;
    }

    public synchronized void setAdsEnabled(final boolean enabled) {
        adsEnabled = enabled;
    }

    /**
     * Ad slots fall at 5, 13, 21 and every eighth index after; e.g. 13 gives (13 - 5) % 8 = 0,
     * true, while 4 returns false at once.
     */
    public boolean isAdIndex(final int index) {
        if (index < 5) {
            return false;
        }
        return (index - 5) % 8 == 0;
    }

    /**
     * Both values are set together, from the session's user config or both from the defaults when
     * either config value is missing.
     */
    private void loadSearchAdSettings() {
        final SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null || userSession.getUserConfig().getAdStartIndexInSearch() == null || userSession.getUserConfig().getAdIntervalInSearch() == null) {
            // Defaults when the session or its settings are not available.
            searchAdStartIndex = 4;
            searchAdInterval = 8;
        } else {
            searchAdStartIndex = userSession.getUserConfig().getAdStartIndexInSearch();
            searchAdInterval = userSession.getUserConfig().getAdIntervalInSearch();
        }
    }

    /**
     * Loads the settings on first use; with the defaults the first search ad sits at index 4 and
     * then every 8th index.
     */
    public int getSearchAdStartIndex() {
        if (searchAdStartIndex == noIndex) {
            loadSearchAdSettings();
        }
        return searchAdStartIndex;
    }

    public int getSearchAdInterval() {
        if (searchAdInterval == noIndex) {
            loadSearchAdSettings();
        }
        return searchAdInterval;
    }

    /**
     * Clears the cached binders and native ad on the old instance too, so a caller still holding
     * it sees them rebuilt or empty; the next getInstance makes a new instance with ads disabled
     * and search settings unloaded.
     */
    public static void reset() {
        if (instance != null) {
            instance.mainViewBinder = null;
            instance.searchViewBinder = null;
            instance.notificationViewBinder = null;
            instance.nativeAd = null;
            instance = null;
        }
    }

    /**
     * Needs a session, a non-subscriber user and the config flag for native ads in search, all
     * read at call time.
     */
    public boolean isSearchAdsEnabled() {
        final SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        return userSession != null
                && isNotSubscriber()
                && userSession.getUserConfig().getIsNativeAdsInSearchEnabled();
    }

    public boolean isNotSubscriber() {
        final SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        return userSession != null && !userSession.getPing().getIsSubscriber();
    }

    /**
     * True at startIndex and every interval after it; e.g. start 4, interval 8 gives 4, 12, 20.
     * Indices below the start give false, interval must be non-zero once adapterIndex passes
     * startIndex, and without a session the answer is false.
     */
    public boolean shouldShowAd(int startIndex, int interval, int adapterIndex) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return false;
        } else {
            return adapterIndex == startIndex
                    || (adapterIndex > startIndex && (adapterIndex - startIndex) % interval == 0);
        }
    }

    /**
     * Goes through the shared instance rather than this object, reading the session at call time.
     */
    public boolean shouldShowSearchAd() {
        return getInstance().isSearchAdsEnabled() && getInstance().isNotSubscriber();
    }

    /**
     * Asks AdKeywordManager for search native ad keywords for the user and, once they arrive,
     * builds request parameters from them and five assets that add text and main image to the
     * field's set.
     */
    public io.reactivex.Single<RequestParameters> fetchRequestParameters(final User user) {
        final EnumSet<RequestParameters.NativeAdAsset> requestedAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
        );
        return AdKeywordManager.getAdKeywords(user, AdKeywordManager.AdType.NATIVE_AD, AdKeywordManager.AdPlacement.SEARCH)
                .map(adKeywords -> buildRequestParameters(requestedAssets, adKeywords));
    }

    /**
     * Declared to throw Exception so it fits as the mapping function for the keyword Single.
     */
    private static RequestParameters buildRequestParameters(final EnumSet<RequestParameters.NativeAdAsset> requestedAssets, final String adKeywords) throws Exception {
        return new RequestParameters.Builder()
                .keywords(adKeywords)
                .desiredAssets(requestedAssets)
                .build();
    }
}
