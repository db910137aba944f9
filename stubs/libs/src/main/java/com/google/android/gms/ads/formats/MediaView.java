// Stand-in for play-services-ads' MediaView (the MoPub AdMob adapter's renderer links against it; play-services-ads is served only
// from Google's own repository, which this build does not reach): only the members the adapter calls; it shows no ad, it
// only lets the calling code load.

package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
