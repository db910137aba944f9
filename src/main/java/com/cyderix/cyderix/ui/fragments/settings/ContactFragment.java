/*
 * Shows the contact page in the web view provided by BaseWebFragment. getUrl builds the address
 * from the network base URL and the device locale, getPostData supplies a body carrying the stored
 * auth token, and onCreateView adds a JsObject to the web view under a JavaScript name.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.objects.java.JsObject;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.fragments.BaseWebFragment;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class ContactFragment extends BaseWebFragment {
    @Override
    public String getResult() {
        return getResources().getString(R.string.Contact);
    }

    @Override
    protected String getUrl() {
        String baseUrl = NetworkSettings.getInstance().getBaseUrl();
        // Locale.US fixes how the format itself is applied; the user's language travels only in
        // the local parameter, built from the default locale.
        return String.format(Locale.US, "%s/contactinfo.php?local=%s", baseUrl, LocalizedStrings.localeToString(Locale.getDefault()));
    }

    @Override
    protected Byte[] getPostData() {
        // The body is "zs=" followed by the auth token, passed through ImprintHelper.boxBytes to
        // get the Byte[] this method must return.
        return ImprintHelper.boxBytes(EncodingUtils.getBytes("zs=" + CyderixPreferences.getInstance().getAuthSmartToken(), "BASE64"));
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from BaseWebFragment, so the layout must contain R.id.webView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        JsObject jsObject = new JsObject();
        // postToJs is called on the object before it is attached to the web view.
        jsObject.postToJs("Contact page");
        // The page reaches this object through the name "cyderixAndroid".
        webView.addJavascriptInterface(jsObject, "cyderixAndroid");
        return view;
    }

    @Override
    public String getTrackingName() {
        return "Contact";
    }

}
