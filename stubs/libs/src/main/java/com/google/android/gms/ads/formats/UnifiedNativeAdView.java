// Stand-in for play-services-ads' UnifiedNativeAdView (the MoPub AdMob adapter's renderer links against it; play-services-ads is served only
// from Google's own repository, which this build does not reach): only the members the adapter calls; it shows no ad, it
// only lets the calling code load.

package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setImageView(View view) {
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void setAdChoicesView(AdChoicesView adChoicesView) {
    }
}
