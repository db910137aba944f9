package com.cyderix.cyderix.ui.views.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AnalyticsEvents;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.AdsInSearchHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.databinding.SearchBannerAdBinding;
import com.cyderix.cyderix.ui.widgets.ZCardView;
import com.cyderix.cyderix.util.AdKeywordManager;
import com.cyderix.cyderix.util.AnalyticsTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * setupBannerAd must run before loadBannerAd or releaseAd, because both use binding without a null
 * check.
 */
public class SearchBannerAdView extends ZCardView {
    SearchBannerAdBinding binding;
    private User user;

    private CompositeDisposable disposables = new CompositeDisposable();

    public SearchBannerAdView(Context context) {
        super(context);
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        // The user is read once, at construction; without a session it stays null and loadBannerAd
        // only shows the progress bar.
        user = userSession != null ? userSession.getCurrentUser() : null;
    }

    public SearchBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        user = userSession != null ? userSession.getCurrentUser() : null;
    }

    public SearchBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        user = userSession != null ? userSession.getCurrentUser() : null;
    }

    public void loadBannerAd() {
        // The spinner shows and the banner is hidden until onBannerLoaded swaps them.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.mopubView.setVisibility(View.INVISIBLE);

        if (user != null) {
            // The keyword request is kept in the composite so that releaseAd can cancel it.
            disposables.add(
                AdKeywordManager.getAdKeywords(
                        user,
                        AdKeywordManager.AdType.BANNER_AD,
                        AdKeywordManager.AdPlacement.SEARCH
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableSingle<String>() {
                    // Runs on the main thread because of observeOn, so the view can be touched
                    // here.
                    @Override
                    public void onSuccess(String keywords) {
                        setKeywordsAndLoad(keywords);
                    }

                    public void setKeywordsAndLoad(String keywords) {
                        binding.mopubView.setKeywords(keywords);
                        binding.mopubView.loadAd();
                    }
                })
            );
        }
    }

    public void setupBannerAd() {
        // attachToRoot is true, so the inflated layout becomes this card's child.
        binding = SearchBannerAdBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.mopubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        // With autorefresh off, a new ad is shown only through another loadBannerAd call.
        binding.mopubView.setAutorefreshEnabled(false);
        binding.mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            // On failure nothing changes: the progress bar stays visible and the banner stays
            // hidden.
            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            }

            @Override
            public void onBannerLoaded(MoPubView banner) {
                AdsInSearchHiveEventDataBuilder builder = new AdsInSearchHiveEventDataBuilder();
                builder.setTypeOfAd("banner");
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEvent2.AdInSearchLoaded, builder);

                if (binding != null) {
                    binding.progressBar.setVisibility(View.GONE);
                    binding.mopubView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }
        });
    }

    public void releaseAd() {
        // A disposed CompositeDisposable disposes anything added later, so loadBannerAd cannot
        // load an ad after this.
        disposables.dispose();
        binding.mopubView.destroy();
    }

}
