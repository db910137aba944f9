/*
 * Builds the ad targeting keyword string and hands it back as a Single. The string starts from
 * fixed network flags, a consent flag and, with consent, the user's age and gender. When
 * shouldUseAmazonAds allows the type and placement, fetchAmazonKeywords sends a DTBAdRequest whose
 * AmazonAdCallback emits into a SingleSubject, and the emitted string is appended after a comma.
 * Interstitials chain two requests in sequence. The second request starts only after the first has
 * emitted. The callback parses the video request's custom parameters through
 * getKeywordsFromResponse, which calls buildKeywords. Every instance method is reached through the
 * static singleton.
 */
package com.cyderix.cyderix.util;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserConfig;

import java.util.Iterator;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.SingleSubject;

/**
 * Helper class for Amazon and Google keywords.
 */

public final class AdKeywordManager {

    /**
     * Eagerly created single instance; the private constructor keeps other classes from making
     * more.
     */
    public static final AdKeywordManager instance = new AdKeywordManager();

    private AdKeywordManager() {
        // singleton
    }

    /**
     * NATIVE_AD never qualifies for Amazon keywords in shouldUseAmazonAds.
     */
    public static enum AdType {
        NATIVE_AD,
        BANNER_AD,
        INTERSTITIAL_AD
    }

    /**
     * Each placement carries a banner and an interstitial slot id, null where the placement has
     * none. shouldUseAmazonAds only approves pairs whose slot here is non-null: banner for SEARCH
     * and VIEWS, interstitial for CAROUSEL and VIEWS.
     */
    public static enum AdPlacement {
        SEARCH("YOUR_SEARCH_BANNER_SLOT_UUID", null),
        CAROUSEL(null, "YOUR_CAROUSEL_INTERSTITIAL_SLOT_UUID"),
        VIEWS("YOUR_VIEWS_BANNER_SLOT_UUID", "YOUR_VIEWS_INTERSTITIAL_SLOT_UUID");

        private final String bannerAmazonSlotUuid;
        private final String interstitialAmazonSlotUuid;

        private AdPlacement(String bannerAmazonSlotUuid, String interstitialAmazonSlotUuid) {
            this.bannerAmazonSlotUuid = bannerAmazonSlotUuid;
            this.interstitialAmazonSlotUuid = interstitialAmazonSlotUuid;
        }

        public String getBannerAmazonSlotUuid() {
            return bannerAmazonSlotUuid;
        }

        public String getInterstitialAmazonSlotUuid() {
            return interstitialAmazonSlotUuid;
        }

    }

    /**
     * Passes a null placement, which shouldUseAmazonAds always rejects, so this overload returns
     * only the base keywords.
     */
    public static Single<String> getAdKeywords(User user, AdType adType) {
        return getAdKeywords(user, adType, null);
    }

    /**
     * Raw Function types are used, so each apply receives and returns Object and casts the value
     * itself.
     */
    @SuppressWarnings("unchecked")
    public static Single<String> getAdKeywords(User user, AdType adType,
                                               final AdPlacement adPlacement) {

        // Example: with ad permission and a user aged 30, the result is
        // "Facebook:Yes,Google:Yes,consent:yes,m_age:30,m_gender:" followed by the gender's
        // shortValue. Without permission it is "Facebook:Yes,Google:Yes,consent:no" and no age or
        // gender is added.
        String adKeywords = "Facebook:Yes,Google:Yes";

        CyderixApplication application = CyderixApplication.getInstance();
        if (application.getUserSession().getPing().hasAdPermission()) {
            adKeywords = adKeywords + ",consent:yes";
            // Age and gender are added only together, and only with consent; if either is null,
            // neither appears.
            if (user != null && user.getAge() != null && user.getGender() != null) {
                adKeywords = (adKeywords + ",m_age:" + user.getAge() + ",m_gender:" + user.getGender().shortValue());
            }
        } else {
            adKeywords = adKeywords + ",consent:no";
        }
        // Effectively final copy that the anonymous Functions below can capture.
        final String keywords = adKeywords;

        Single<String> result;
        // When Amazon is not used, the keywords are wrapped in an already-completed Single, so no
        // request is made.
        if (!instance.shouldUseAmazonAds(adType, adPlacement)) {
            result = Single.just(adKeywords);
        }
        else if (adType == AdType.BANNER_AD) {
            // Banner path: a single request parsed through getMoPubKeywords, since isVideo is
            // false. If the request fails, the callback emits "" and the result ends with a
            // trailing comma.
            result = instance
                    .fetchAmazonKeywords(instance.createAdSize(adType, adPlacement, false),
                            false)
                    .map(new Function() {
                        public Object apply(Object value){
                            return appendApsKeyword((String)value);
                        }

                        public final String appendApsKeyword(String apsKeyword) {
                            return keywords + "," + apsKeyword;
                        }

                    });
        } else {
            // Interstitial path: the first request uses the regular interstitial size but is
            // flagged isVideo, so its custom parameters are parsed by buildKeywords. flatMap then
            // sends a second request with the video size, parsed through getMoPubKeywords. The
            // final order is base keywords, second result, then first result.
            result = instance
                    .fetchAmazonKeywords(instance.createAdSize(adType, adPlacement, false), true)
                    .flatMap(new Function() {

                        public Object apply(Object value){
                            return fetchVideoKeywords((String)value);
                        }

                        public final Single fetchVideoKeywords(final String videoKeyword) {
                            return instance
                                    .fetchAmazonKeywords(getAmazonAdSize(instance, adType, adPlacement, true), false)
                                    .map(new Function() {
                                        public Object apply(Object value){
                                            return appendApsKeyword((String)value);
                                        }

                                        public final String appendApsKeyword(String apsKeyword) {
                                            return keywords + "," + apsKeyword + "," + videoKeyword;
                                        }

                                    });
                        }

                    });
        }

        return result;
    }

    /**
     * Returns true only for three cases: a banner at SEARCH or VIEWS with the banner flag on; an
     * interstitial at CAROUSEL with the carousel flag on; an interstitial at VIEWS with the views
     * flag on. A null session or null UserConfig yields false.
     */
    public final boolean shouldUseAmazonAds(AdType adType,
                                            AdPlacement adPlacement) {

        boolean             result = false;
        CyderixApplication    application = CyderixApplication.getInstance();
        SessionManager      sessionManager = application.getUserSession();

        if (adType != AdType.NATIVE_AD && adPlacement != null) {
            if (adType == AdType.BANNER_AD) {
                if (sessionManager != null) {
                    UserConfig userConfig = sessionManager.getUserConfig();
                    if (userConfig != null && userConfig.isAmazonBannerAdsEnabled()
                            && (adPlacement == AdPlacement.SEARCH || adPlacement == AdPlacement.VIEWS)) {
                        result = true;
                    }
                }
            } else if (adPlacement == AdPlacement.CAROUSEL && sessionManager != null) {
                UserConfig userConfig = sessionManager.getUserConfig();
                if (userConfig != null && userConfig.isAmazonInterstitialForCarouselEnabled()) {
                    result = true;
                }
            } else if (adPlacement == AdPlacement.VIEWS && sessionManager != null) {
                UserConfig userConfig = sessionManager.getUserConfig();
                if (userConfig != null && userConfig.isAmazonInterstitialForViewsEnabled()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * The subject exists before loadAd so the callback has a target. Because a SingleSubject keeps
     * its value, a subscriber attaching after the callback still receives it.
     */
    private final SingleSubject<String> fetchAmazonKeywords(DTBAdSize size, boolean isVideo) {
        // Add the size to an ad request.
        SingleSubject<String> subject = SingleSubject.create();
        DTBAdRequest        adRequest = new DTBAdRequest();
        adRequest.setSizes(size);
        // Add listener.
        adRequest.loadAd(new AmazonAdCallback(subject, size, isVideo));
        return subject;
    }


    /**
     * Static route to the private createAdSize, used from the nested Function in the interstitial
     * chain.
     */
    public static final DTBAdSize getAmazonAdSize(AdKeywordManager manager, AdType adType,
                                                 AdPlacement adPlacement,
                                                 boolean getVideoId) {

            return manager.createAdSize(adType, adPlacement, getVideoId);
    }


    /**
     * Lets AmazonAdCallback, a separate class, reach the private buildKeywords.
     */
    public static final String getKeywordsFromResponse(AdKeywordManager manager, DTBAdResponse dtbAdResponse) {
            return manager.buildKeywords(dtbAdResponse);
    }

    /**
     * isVideo overrides both type and placement and always uses the fixed interstitial slot.
     * Otherwise an interstitial gets a 480x320 DTBVideo with the placement's interstitial slot,
     * and everything else gets a 300x250 banner size with its banner slot. adPlacement must be
     * non-null unless isVideo is true.
     */
    private final DTBAdSize createAdSize(AdType adType, AdPlacement adPlacement, boolean isVideo) {

        DTBAdSize adSize;
        if (isVideo) {
            adSize = (DTBAdSize) new DTBAdSize.DTBInterstitialAdSize("YOUR_VIDEO_INTERSTITIAL_SLOT_UUID");
        }
        else if (adType == AdType.INTERSTITIAL_AD) {
            adSize = (DTBAdSize) new DTBAdSize.DTBVideo(480, 320, adPlacement.getInterstitialAmazonSlotUuid());
        }
        else {
            adSize = new DTBAdSize(300, 250, adPlacement.getBannerAmazonSlotUuid());
        }

        return adSize;
    }


    /**
     * Joins the response's default video custom parameters as key:value pairs in the map's
     * iteration order. Each pair is followed by a comma, so the result ends with one, for example
     * "amzn_vid1:<value>,dc1:<value>,".
     */
    private final String buildKeywords(DTBAdResponse dtbAdResponse) {

        StringBuilder   stringBuilder = new StringBuilder();
        Map             keywordMap = dtbAdResponse.getDefaultVideoAdsRequestCustomParams();
        Iterator        iterator = keywordMap.keySet().iterator();

        while (iterator.hasNext()) {
            String      key = (String) iterator.next();
            // Known video keys get a "1" suffix; other keys are kept as they are.
            String      hashKey = key;
            if (key != null) {
                // The hash only narrows the candidates; the equals check confirms the match, so
                // another key that happens to share a hash keeps its own name.
                switch (key.hashCode()) {
                    case -1195145294:
                        if (key.equals("amzn_vid")) {
                            hashKey = "amzn_vid1";
                        }
                        break;
                    case 3199:
                        if (key.equals("dc")) {
                            hashKey = "dc1";
                        }
                        break;
                    case 1623380437:
                        if (key.equals("amznslots")) {
                            hashKey = "amznslots1";
                        }
                        break;
                }
            }

            stringBuilder.append(hashKey);
            stringBuilder.append(":");
            stringBuilder.append((String) keywordMap.get(key));
            stringBuilder.append(",");
        }

        String keywordString = stringBuilder.toString();
        return keywordString;
    }

}
