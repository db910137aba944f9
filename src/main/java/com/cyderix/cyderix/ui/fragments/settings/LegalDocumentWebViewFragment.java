/*
 * Supplies the URL for a web view of one legal document. The document and an optional referrer are
 * read from the fragment arguments and passed to LegalDocumentManager, which builds the URL.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;

import com.cyderix.cyderix.data.enums.settings.LegalDocument;
import com.cyderix.cyderix.data.managers.LegalDocumentManager;
import com.cyderix.cyderix.ui.fragments.ZWebViewFragment;

public class LegalDocumentWebViewFragment extends ZWebViewFragment {

    /**
     * Bundle key for the referrer string, made from the list fragment's class name plus a suffix.
     */
    public static final String ARG_REFERRER = LegalDocumentListFragment.class.getCanonicalName() + "ARG_REFERRER";

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected String getURL() {
        // Arguments must be set before the URL is requested, and they must hold the document under
        // its enum's canonical class name.
        Bundle args = getArguments();
        LegalDocument document = (LegalDocument) args.getSerializable(LegalDocument.class.getCanonicalName());
        String referrer = args.getString(ARG_REFERRER);
        return LegalDocumentManager.getUrlForDocumentWithReferrer(document, referrer);
    }

}
