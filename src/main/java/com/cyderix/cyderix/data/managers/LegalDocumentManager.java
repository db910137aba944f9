/*
 * Builds web addresses for legal documents and offers pickers that list a fixed set of documents
 * for a given screen. Each public picker method passes its own document array and referrer tag to
 * one shared builder. The builder wraps a list dialog in a ZDialogFragment. Picking an entry
 * builds that document's URL with the referrer and opens it in WebViewActivity.
 */
package com.cyderix.cyderix.data.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyderix.cyderix.data.enums.settings.LegalDocument;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;

public class LegalDocumentManager {

	/**
	 * The URL is the WWW base, then the document path, then "?product=android", plus "&from=" and
	 * the referrer if one is given; the referrer is appended as passed, without encoding. For the
	 * coin store terms it ends "?product=android&from=coinstore". A null document returns the bare
	 * base URL with no query.
	 */
	public static String getUrlForDocumentWithReferrer(final LegalDocument aDocument, final String aReferrer) {
		String url = NetworkSettings.getInstance().getWWWUrl();

		if (aDocument != null) {
			url += aDocument.getUrlPath();

			url += "?product=android";

			if (aReferrer != null) {
				url += "&from=" + aReferrer;
			}
		}
		return url;
	}

	public static DialogFragment getCoinTermsDocumentSelectionDialog(final Context aContext) {
		final LegalDocument[] documents = {
				LegalDocument.TERMS_OF_USE,
				LegalDocument.VIRTUAL_GOODS_AND_CURRENCY,
				LegalDocument.PRIVACY
		};

		return getLegalDocumentSelectionDialog(aContext, documents, "coinstore");
	}

	public static DialogFragment getSubscriptionTermsDocumentSelectionDialog(final Context aContext) {
		final LegalDocument[] documents = {
				LegalDocument.TERMS_OF_USE,
				LegalDocument.ELECTRONIC_RECORDS,
				LegalDocument.AUTOMATIC_RENEWAL,
				LegalDocument.PRIVACY
		};

		return getLegalDocumentSelectionDialog(aContext, documents, "substore");
	}

	public static DialogFragment getSignUpTermsDocumentSelectionDialog(final Context aContext) {
		final LegalDocument[] documents = {
				LegalDocument.TERMS_OF_USE,
				LegalDocument.ELECTRONIC_RECORDS,
				LegalDocument.PRIVACY
		};

		return getLegalDocumentSelectionDialog(aContext, documents, "regfunnel");
	}

	public static DialogFragment getRoadBlockDocumentSelectionDialog(final Context aContext) {
		final LegalDocument[] documents = {
				LegalDocument.TERMS_OF_USE,
				LegalDocument.PRIVACY,
				LegalDocument.COOKIE_POLICY
		};

		return getLegalDocumentSelectionDialog(aContext, documents, "roadblock");
	}

	/**
	 * A null list gives a null fragment, so callers must check before showing it. An empty array
	 * gives a dialog with no entries.
	 */
	private static DialogFragment getLegalDocumentSelectionDialog(final Context aContext, final LegalDocument[] aDocumentList, final String aReferrer) {
		ZDialogFragment documentSelectionDialog;

		if (aDocumentList == null) {
			documentSelectionDialog = null;
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(aContext);

			// The labels are filled in array order, so the clicked index points back to the same
			// document.
			String[] documentsStrings = new String[aDocumentList.length];
			int count = 0;
			for (LegalDocument document : aDocumentList) {
				documentsStrings[count] = document.getLocalizedName();
				count++;
			}

			// The click handler keeps the context, array and referrer, and uses them when the user
			// taps an entry.
			alertDialogBuilder.setItems(documentsStrings, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The picker is closed before the web view starts, so it is gone when the user
					// comes back.
					dialog.dismiss();

					LegalDocument document = aDocumentList[which];

					String url = getUrlForDocumentWithReferrer(document, aReferrer);

					Intent intent = new Intent(aContext, WebViewActivity.class);
					intent.putExtra(WebViewActivity.EXTRA_URL, url);
					aContext.startActivity(intent);
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			// Tapping outside closes the list without opening anything.
			alertDialog.setCanceledOnTouchOutside(true);

			documentSelectionDialog = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CUSTOM).setDialog(alertDialog).create();
		}

		return documentSelectionDialog;
	}
}
