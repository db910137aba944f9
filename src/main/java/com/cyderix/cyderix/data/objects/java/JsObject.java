/*
 * Holds one JSON message string reachable from WebView JavaScript. Both post methods overwrite it,
 * and toString returns the latest value.
 */
package com.cyderix.cyderix.data.objects.java;

import android.webkit.JavascriptInterface;

public class JsObject {

    private String messageJson;

    @Override
    @JavascriptInterface
    public String toString() { return messageJson; }

    @JavascriptInterface
    public void postToJs(String messageJson) {
        this.messageJson = messageJson;
    }

    @JavascriptInterface
    public void postToAndroid(String messageJson) {
        this.messageJson = messageJson;
    }
}
