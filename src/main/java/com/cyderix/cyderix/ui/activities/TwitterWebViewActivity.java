/*
 * Runs a Twitter OAuth sign-in page in a WebView and hands the outcome back to the calling
 * activity through setResult. The caller passes the start URL as a string extra under extraUrlKey.
 * OAuthWebViewClient keeps every navigation inside the view until a URL containing callbackUrl
 * appears, then reads that URL's query to choose the result. The close button cancels, and back
 * steps through web history before leaving the screen.
 */
package com.cyderix.cyderix.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.TwitterManager;
import com.cyderix.cyderix.ui.app.ZActivity;

import java.util.Locale;

public class TwitterWebViewActivity extends ZActivity {

    /**
     * Matched case-insensitively as a substring anywhere in a URL, not only as its prefix.
     */
    public static String callbackUrl = "zooskoauthtwitter://callback";
    /**
     * Intent extra key for the start URL, namespaced by this class's name.
     */
    public static String extraUrlKey = TwitterWebViewActivity.class.getCanonicalName() + ".EXTRA_URL";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.twitter_web_view_activity);

        this.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        WebView webView = (WebView) this.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OAuthWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(this.getIntent().getStringExtra(TwitterWebViewActivity.extraUrlKey));
    }

    @Override
    protected void onDestroy() {
        WebView webView = (WebView) this.findViewById(R.id.webView);
        // Detaches the client before destruction, so callbacks from a page still loading no longer
        // reach this activity's views.
        webView.setWebViewClient(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        WebView webView = (WebView) this.findViewById(R.id.webView);
        // Back moves to the previous sign-in page while there is one; only then does it leave the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    private class OAuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The OAuth callback ends the flow; any other URL keeps loading in this view
            if (url.toLowerCase(Locale.US).contains(callbackUrl.toLowerCase(Locale.US))) {
                view.stopLoading();
                Uri uri = Uri.parse(url);
                Intent resultData = new Intent();
                if (uri.getQuery().contains("denied")) {
                    setResult(RESULT_CANCELED);
                }
                else if (uri.getQuery().contains("oauth_verifier")) {
                    resultData.putExtra(TwitterManager.EXTRA_OAUTH_VERIFIER, uri.getQueryParameter("oauth_verifier"));
                    setResult(RESULT_OK, resultData);
                }

                finish();

            } else {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing it to another app.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress layout is shown for each page start and hidden on each finish, so
            // redirects flash it briefly.
            findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            findViewById(R.id.layoutProgress).setVisibility(View.GONE);
        }
    }
}
