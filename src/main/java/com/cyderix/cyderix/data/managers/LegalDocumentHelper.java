/*
 * Builds web URLs for legal documents and opens them in the in-app web view, either directly or
 * through a chooser dialog listing a fixed, ordered set of documents. Each entry point passes a
 * source label that becomes the from query parameter.
 */
package com.cyderix.cyderix.data.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.cyderix.cyderix.data.notificationsettings.LegalDocument;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.Locale;

public class LegalDocumentHelper {

    /**
     * A null document returns only the base web URL with no query. Otherwise, path P with from
     * "regfunnel" yields base+P?product=android&from=regfunnel&local= plus the default locale
     * string. Values are appended without URL encoding.
     */
    public static String buildLegalUrl(LegalDocument document, String from) {
        StringBuilder url = new StringBuilder();
        url.append(NetworkSettings.getInstance().getWWWUrl());
        if (document == null) {
            return url.toString();
        }

        url.append(document.getUrlPath());

        url.append("?").append("product=").append("android");

        if (from != null) {
            url.append("&").append("from=").append(from);
        }

        url.append("&").append("local=").append(LocalizedStrings.localeToString(Locale.getDefault()));

        return url.toString();
    }

    public static DialogFragment createRegFunnelDialog(Activity activity) {

        // Array order is the order of the dialog items and of the index lookup in
        // onDocumentChosen.
        LegalDocument[] orderedDocuments = {LegalDocument.TERMS_OF_USE, LegalDocument.ELECTRONIC_RECORDS, LegalDocument.PRIVACY};
        return createDocumentChooser(activity, orderedDocuments, "regfunnel");
    }

    public static DialogFragment createRoadblockDialog(Activity activity) {

        LegalDocument[] orderedDocuments = {LegalDocument.TERMS_OF_USE, LegalDocument.PRIVACY, LegalDocument.COOKIE_POLICY};
        return createDocumentChooser(activity, orderedDocuments, "roadblock");
    }

    public static void openRegFunnelLegal(Activity activity, LegalDocument document) {
        openDocument(activity, document, "regfunnel");
    }

    public static void openSubscriptionStoreLegal(Activity activity, LegalDocument document) {
        openDocument(activity, document, "subscription_store");
    }

    private static void openDocument(Activity activity, LegalDocument document, String from) {
        activity.startActivity(WebViewActivity.createIntent(activity, buildLegalUrl(document, from), true));
    }

    private static DialogFragment createDocumentChooser(final Activity activity, final LegalDocument[] documents, final String from) {
        // A null array yields null rather than a dialog.
        if (documents == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        String[] documentStrings = new String[documents.length];
        {
            int i = 0;
            for (LegalDocument document : documents) {
                documentStrings[i++] = document.getLocalizedName();
            }
        }

        // The clicked index is a position in documentStrings, which matches documents because both
        // were filled in the same order.
        builder.setItems(documentStrings, (dialogInterface, i) -> onDocumentChosen(documents, activity, from, dialogInterface, i));

        AlertDialog alertDialog = builder.create();
        // Tapping outside cancels the dialog without opening anything.
        alertDialog.setCanceledOnTouchOutside(true);
        return new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CUSTOM)
                .setDialog(alertDialog)
                .build();
    }

    private static void onDocumentChosen(LegalDocument[] documents, Activity activity, String from, DialogInterface dialogInterface, int i) {
        // The dialog is dismissed before the web view activity starts.
        dialogInterface.dismiss();
        openDocument(activity, documents[i], from);
    }
}
