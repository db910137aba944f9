// Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads, DTB), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.amazon.device.ads;

import java.util.HashMap;
import java.util.Map;

public class DTBAdResponse {

    public String getMoPubKeywords() {
        return "";
    }

    public Map<String, String> getDefaultVideoAdsRequestCustomParams() {
        return new HashMap<>();
    }
}
