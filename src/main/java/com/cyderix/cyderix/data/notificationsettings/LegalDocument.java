/*
 * Lists the legal documents the app can show, pairing each with a URL path and a display name
 * taken from a string-array resource by the constant's position.
 */
package com.cyderix.cyderix.data.notificationsettings;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

public enum LegalDocument {
    /**
     * Each path starts with a slash and holds no host.
     */
    TERMS_OF_USE("/tos"),
    ELECTRONIC_RECORDS("/erecords"),
    PRIVACY("/privacy"),
    COOKIE_POLICY("/cookieprivacy"),
    COPYRIGHT_POLICY("/copyrightpolicy"),
    VIRTUAL_GOODS_AND_CURRENCY("/virtualterms"),
    ONLINE_DATING_SAFETY_TIPS("/safety"),
    AUTOMATIC_RENEWAL("/renewal"),
    EULA("/eula"),
    OVERVIEW("/privacy-center"),
    ADS("/legal-ads-policy"),
    FRAUD("/fraud"),
    CANCELLATION("/cancellation");

    private final String urlPath;

    LegalDocument(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getUrlPath() {
        return this.urlPath;
    }

    /**
     * The name is read by ordinal from R.array.legal_document_names, so that array must follow
     * this declaration order; inserting or reordering a constant shifts every later name, and an
     * array shorter than the constant list throws ArrayIndexOutOfBoundsException.
     */
    public String getLocalizedName() {
        return String.valueOf(CyderixApplication.getInstance().getResources().getTextArray(R.array.legal_document_names)[ordinal()]);
    }

}
