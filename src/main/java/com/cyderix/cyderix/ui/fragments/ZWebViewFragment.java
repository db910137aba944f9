/*
 * Shows the URL a subclass supplies in a WebView, switching between progress, page and error
 * layouts. Each onResume, and each tap on the error layout, calls loadWebViewUrl, which shows the
 * progress layout and starts loading. The client's callbacks then reveal the page or the error
 * layout. mLoadFailed, shared by the load and the callbacks, stops a finish after an error from
 * hiding the error layout. tel: links open the dialer.
 */
package com.cyderix.cyderix.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyderix.cyderix.R;

import org.holoeverywhere.LayoutInflater;

@SuppressWarnings("deprecation")
public abstract class ZWebViewFragment extends ZFragment {

    /**
     * Reset at the start of every load and set by onReceivedError.
     */
    private boolean mLoadFailed;

    private class ZWebViewFragmentWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean handled = false;

            if (url.startsWith("tel:")) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                getSupportActivity().startActivity(intent);
                handled = true;
            }

            return handled;
        }

        /**
         * Also runs after a failed load; then it leaves the error layout that onReceivedError
         * just showed in place.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mLoadFailed) {
                return;
            }
            getView().findViewById(R.id.webView).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutProgress).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.layoutError).setVisibility(View.INVISIBLE);
        }

        /**
         * This four-argument overload is deprecated, which the class-level SuppressWarnings
         * covers.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mLoadFailed = true;
            getView().findViewById(R.id.layoutError).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.webView).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.layoutProgress).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This fragment registers no listeners, so nothing needs removing.
     */
    @Override
    protected void removeAsListener() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // HoloEverywhere's inflater takes only the layout id here.
        View rootView = inflater.inflate(R.layout.z_web_view_fragment);
        WebView webView = (WebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ZWebViewFragmentWebClient());

        // Tapping the error layout starts the load again.
        rootView.findViewById(R.id.layoutError).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadWebViewUrl();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads the page from the start.
        loadWebViewUrl();

    }

    @Override
    public void onDestroyView() {
        WebView webView = (WebView) getView().findViewById(R.id.webView);
        // Clearing the client before the view goes stops later callbacks, which call getView(),
        // from running.
        webView.setWebViewClient(null);

        super.onDestroyView();
    }

    protected abstract String getURL();

    /**
     * The flag is reset before loadUrl so that only errors from this load set it again.
     */
    private void loadWebViewUrl() {
        mLoadFailed = false;
        getView().findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.webView).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layoutError).setVisibility(View.INVISIBLE);

        WebView webView = (WebView) getView().findViewById(R.id.webView);
        webView.loadUrl(getURL());
    }
}
