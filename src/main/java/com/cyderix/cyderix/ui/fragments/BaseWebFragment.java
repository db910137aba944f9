/*
 * Shows a web page inside a fragment and switches between a progress layout, the page and an error
 * layout while it loads. Subclasses give the URL and optional POST body, and each load is sent as
 * a GET when the body is null and as a POST otherwise. loadContent runs on every resume and on
 * each tap of the error layout, and it clears loadFailed before loading. FragmentWebViewClient
 * sets that flag on error so onPageFinished leaves the error layout showing. Back presses go
 * through the WebView's history before the base fragment handles them.
 */
package com.cyderix.cyderix.ui.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.util.ImprintHelper;

public abstract class BaseWebFragment extends BaseFragment {
    /**
     * No separator is added, so the key is
     * "com.cyderix.cyderix.ui.fragments.BaseWebFragmentEXTRA_HEADER".
     */
    public static final String EXTRA_HEADER = BaseWebFragment.class.getCanonicalName() + "EXTRA_HEADER";

    private WebView webView;
    private View progressLayout;
    private View errorLayout;
    /**
     * Shared with FragmentWebViewClient: only loadContent clears it and only onReceivedError sets
     * it, so one failed load keeps the page hidden until the next retry.
     */
    private boolean loadFailed;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_web_view_fragment, container, false);

        errorLayout = view.findViewById(R.id.layoutError);
        progressLayout = view.findViewById(R.id.layoutProgress);
        webView = (WebView) view.findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it has expired, so a page seen
        // before can come back stale instead of being fetched again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new FragmentWebViewClient());

        Bundle args = getArguments();

        // The header layout stays at its layout default unless the arguments carry a non-null
        // EXTRA_HEADER string.
        if (args != null && args.getString(EXTRA_HEADER) != null) {
            View header = view.findViewById(R.id.layoutHeader);
            header.setVisibility(View.VISIBLE);
            TextView textView = (TextView) header.findViewById(R.id.textViewHeader);
            textView.setText(args.getString(EXTRA_HEADER));
        }

        // The error layout doubles as a retry button, because onErrorClick simply runs loadContent
        // again.
        errorLayout.setOnClickListener((v) ->
            onErrorClick(v)
        );

        return view;
    }

    private void onErrorClick(View v) {
        loadContent();
    }

    protected abstract String getUrl();
    protected abstract Byte[] getPostData();

    @Override
    public void onResume() {
        super.onResume();
        // The page is requested again on every resume, not only when the view is first created.
        loadContent();
    }

    @Override
    public void onDestroyView() {
        // Detaching the client stops later WebView callbacks from changing the layouts of a view
        // that is being torn down.
        webView.setWebViewClient(null);
        super.onDestroyView();
    }

    private void loadContent() {
        progressLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);

        loadFailed = false;
        // getPostData is called twice, once to choose GET or POST and once for the body, so it
        // should return the same value both times.
        if (getPostData() == null) {
            webView.loadUrl(getUrl());
        } else {
            webView.postUrl(getUrl(), ImprintHelper.unboxBytes(getPostData()));
        }
    }

    @Override
    public boolean popChildFragment() {
        // Each back press first steps back one page in the WebView; only with no history left does
        // the base class decide.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.popChildFragment();
    }

    private class FragmentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL with "pdfs" anywhere in it is sent out, so a link ending in "/pdfs/a.pdf"
            // opens in another app. Returning true also stops the WebView from loading it, even
            // when no app can handle it and the exception is ignored.
            if (url.startsWith("tel:") || url.contains("pdfs")) {
                // open phone dialer or pdf viewer
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // phone dialer or pdf viewer is not installed
                }

                return true;
            }

            // Every other link loads inside this WebView.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Without this check, a page that finishes after an error would hide the error layout
            // and show the broken page.
            if (loadFailed) {
                return;
            }

            webView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
            errorLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;

            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }
}
