/*
 * Pairs each legal document with a URL path and looks up its display name in a string-array
 * resource by position, so the entries in that array must follow the order of the constants here.
 */
package com.cyderix.cyderix.data.enums.settings;

import android.content.res.Resources;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

public enum LegalDocument {
    TERMS_OF_USE("/tos"),
    ELECTRONIC_RECORDS("/erecords"),
    PRIVACY("/privacy"),
    COOKIE_POLICY("/cookieprivacy"),
    VIRTUAL_GOODS_AND_CURRENCY("/virtualterms"),
    ONLINE_DATING_SAFETY_TIPS("/safety"),
    AUTOMATIC_RENEWAL("/renewal"),
    EULA("/eula");

    /**
     * A path that begins with a slash, such as "/tos"; no host is attached here.
     */
    private final String urlPath;

    LegalDocument(String theURLStr) {
        this.urlPath = theURLStr;
    }

    public String getUrlPath() {
        return this.urlPath;
    }

    public String getLocalizedName() {
        Resources resources = CyderixApplication.getApplication().getResources();
        return String.valueOf(resources.getTextArray(R.array.legal_document_names)[this.ordinal()]);
    }
}
