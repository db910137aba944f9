// Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads, DTB), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.amazon.device.ads;

public enum MRAIDPolicy {
    MOPUB
}
