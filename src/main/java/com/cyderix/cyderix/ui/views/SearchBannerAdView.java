/*
 * Shows one banner ad inside a frame, inflating one of two layouts depending on a session feature
 * flag. Each time the view is attached to a window it reads the session's user and shows a
 * progress bar while the ad view stays hidden. It then sets up the ad view with keywords built
 * from that user and autorefresh off, and starts a load. A successful load records an analytics
 * event and swaps the progress bar for the ad. If the session or user is missing, no ad is
 * requested and the inflated layout stays as it is.
 */
package com.cyderix.cyderix.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AdKeywordBuilder;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.builders.AdsInSearchHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.User;

@Deprecated
public class SearchBannerAdView extends FrameLayout {

    private MoPubView adView;
    private ProgressBar progressBar;

    /**
     * Picks the layout once, at construction, so a later change to the flag does not affect an
     * existing instance.
     */
    public SearchBannerAdView(final Context context) {
        super(context);
        if (CyderixApplication.getInstance().getSession().getFeatureConfig().isSimplifiedNavEnabled()) {
            LayoutInflater.from(context).inflate(R.layout.full_screen_ads_views_material, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.full_screen_ads_view, this);
        }

    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        final User user = appSession.getUser();

        if (user == null) {
            return;
        }

        // Only the non-simplified layout takes its background from RequestParameterManager.
        if (!appSession.getFeatureConfig().isSimplifiedNavEnabled()) {
            findViewById(R.id.layoutMopubBannerBackground).setBackgroundResource(RequestParameterManager.getInstance().getBackgroundResource());
        }

        adView = (MoPubView) findViewById(R.id.adView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The ad stays hidden behind the progress bar until onBannerLoaded reports a loaded
        // banner.
        progressBar.setVisibility(VISIBLE);
        adView.setVisibility(GONE);
        adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        // With autorefresh off, each attach shows one ad rather than rotating ads.
        adView.setAutorefreshEnabled(false);
        String keywords = AdKeywordBuilder.build(user);
        adView.setKeywords(keywords);

        // Of the callbacks, only a successful load changes the view; failure, expand, collapse and
        // click leave it as it is.
        adView.setBannerAdListener(new MoPubView.BannerAdListener() {

            @Override
            public void onBannerLoaded(MoPubView banner) {
                AdsInSearchHiveEventDataBuilder ev = new AdsInSearchHiveEventDataBuilder();
                ev.setTypeOfAd("banner");
                AnalyticsTracker.getInstance().track(AnalyticsEventId.AdInSearchLoaded, ev);
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
                if (adView != null) {
                    adView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
            }
        });
        // The load starts only after the listener is set, so the load callback reaches it.
        adView.loadAd();

    }
}
