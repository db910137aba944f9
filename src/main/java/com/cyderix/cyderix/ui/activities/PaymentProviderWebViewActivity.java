package com.cyderix.cyderix.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyderix.cyderix.data.payments.StoreResult;
import com.cyderix.cyderix.ui.app.ZActivity;

/**
 * Shows the page of an outside payment provider (the URL of the order the store created). The
 * order was created with the store's result URLs (StoreResult); when the provider sends the
 * browser to one of them, the activity ends with the matching result: RESULT_OK for success,
 * RESULT_FAILED for failure, RESULT_CANCELED for cancel (also when the user leaves the page).
 */
public class PaymentProviderWebViewActivity extends ZActivity {

    public static final String EXTRA_URL = PaymentProviderWebViewActivity.class.getCanonicalName() + ".EXTRA_URL";

    /** Result code of a payment the provider reported as failed. */
    public static final int RESULT_FAILED = -729;

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onProviderUrl(url);
            }
        });
        this.setContentView(webView);
        if (savedInstanceState == null) {
            webView.loadUrl(this.getIntent().getStringExtra(EXTRA_URL));
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * @return true when the URL is one of the store's result URLs, which ends the activity.
     */
    boolean onProviderUrl(final String url) {
        for (StoreResult result : StoreResult.values()) {
            if (url != null && url.startsWith(result.getURL())) {
                switch (result) {
                    case SUCCESS:
                        this.setResult(Activity.RESULT_OK);
                        break;
                    case FAILURE:
                        this.setResult(RESULT_FAILED);
                        break;
                    default:
                        this.setResult(Activity.RESULT_CANCELED);
                        break;
                }
                this.finish();
                return true;
            }
        }
        return false;
    }
}
