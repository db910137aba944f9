// Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads, DTB), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.amazon.device.ads;

public class AdError {

    public enum ErrorCode {
        NETWORK_ERROR
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }
}
