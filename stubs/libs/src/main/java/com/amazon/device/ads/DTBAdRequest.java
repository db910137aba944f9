// Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads, DTB), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {

    private final List<DTBAdSize> sizes = new ArrayList<>();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    /** No ad network here: every request fails at once, as an offline one does. */
    public void loadAd(DTBAdCallback callback) {
        callback.onFailure(new AdError(AdError.ErrorCode.NETWORK_ERROR, "no ad network"));
    }
}
