/*
 * Adapts the Amazon ad SDK callback to a SingleSubject. Both outcomes emit a string, so the
 * AdKeywordManager chain receives a value on success and on failure alike.
 */
package com.cyderix.cyderix.util;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;

import io.reactivex.subjects.SingleSubject;

public final class AmazonAdCallback implements DTBAdCallback {

    final SingleSubject subject;
    final DTBAdSize     size;
    final boolean       isVideo;

    AmazonAdCallback(SingleSubject subject, DTBAdSize size, boolean isVideo) {
        this.subject = subject;
        this.size = size;
        this.isVideo = isVideo;
    }

    /**
     * Failure is emitted as an empty string rather than an error, so the keywords are still
     * produced without Amazon's part.
     */
    public void onFailure(AdError adError) {
        subject.onSuccess("");
    }

    /**
     * isVideo selects the parser: the default video custom parameters through buildKeywords, or
     * the response's getMoPubKeywords string.
     */
    public void onSuccess(DTBAdResponse dtbAdResponse) {
        if (isVideo) {
            subject.onSuccess(AdKeywordManager.getKeywordsFromResponse(AdKeywordManager.instance, dtbAdResponse));
        }
        else {
            subject.onSuccess(dtbAdResponse.getMoPubKeywords());
        }
    }

}
