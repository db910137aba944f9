/*
 * Shows a legal document in the web view provided by BaseWebFragment. The document type is read
 * from the arguments under LegalDocument's canonical name, set either by newInstance or by callers
 * that build the Bundle themselves and may add a referrer. getUrl passes the type and referrer to
 * LegalDocumentHelper, getPostData sends the auth token, and the title is "safety tips" for that
 * one document and "terms" for every other.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.notificationsettings.LegalDocument;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.ui.fragments.BaseWebFragment;
import com.cyderix.cyderix.util.ImprintHelper;

import org.apache.http.util.EncodingUtils;

public class LegalDocumentFragment extends BaseWebFragment {
    /**
     * Key for an optional referrer string; getUrl reads it, and it comes back null when absent.
     */
    public static final String referrerArgKey = LegalDocumentsFragment.class.getCanonicalName() + "ARG_REFERRER";

    public static LegalDocumentFragment newInstance(LegalDocument legalDocument) {
        LegalDocumentFragment legalDocumentFragment = new LegalDocumentFragment();
        Bundle args = new Bundle();
        args.putSerializable(LegalDocument.class.getCanonicalName(), legalDocument);
        legalDocumentFragment.setArguments(args);
        return legalDocumentFragment;
    }

    @Override
    public String getResult() {
        LegalDocument document = getPageType();
        // A missing or other document type falls through to the terms title.
        if (document != null && document.equals(LegalDocument.ONLINE_DATING_SAFETY_TIPS)) {
            return getResources().getString(R.string.safety_tips);
        }

        return getResources().getString(R.string.terms);
    }

    @Override
    protected String getUrl() {
        Bundle args = getArguments();

        // getArguments must be set, as newInstance does, before the URL is built.
        return LegalDocumentHelper.buildLegalUrl(getPageType(), args.getString(referrerArgKey));
    }

    @Override
    protected Byte[] getPostData() {
        // The same token body as the contact page: "zs=" followed by the auth token, turned into
        // Byte[].
        return ImprintHelper.boxBytes(EncodingUtils.getBytes("zs=" + CyderixPreferences.getInstance().getAuthSmartToken(), "BASE64"));
    }

    private LegalDocument getPageType() {
        return (LegalDocument) getArguments().getSerializable(LegalDocument.class.getCanonicalName());
    }

    @Override
    public String getTrackingName() {
        return null;
    }
}
