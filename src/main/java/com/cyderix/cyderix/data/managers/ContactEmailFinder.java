/*
 * Finds an email address for the device user. It first reads email rows from the contacts Profile,
 * then falls back to the name of the first Google account, and records an analytics event for
 * whether one was found.
 */
package com.cyderix.cyderix.data.managers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.PermissionHelper;

public class ContactEmailFinder {

    public static String findUserEmail() {
        // Without READ_CONTACTS it returns null at once, before either lookup and without tracking
        // any event.
        if (!PermissionHelper.hasPermission("android.permission.READ_CONTACTS")) {
            return null;
        }

        String sEmail = null;

        // Queries the profile's data rows, filtered to the email MIME type, with a single-column
        // projection.
        final Cursor cursor = CyderixApplication.getInstance().getContentResolver().query(ContactsEmailColumn.PROFILE_EMAIL_URI, ContactsEmailColumn.PROJECTION, ContactsContract.Data.MIMETYPE + " = ?", ContactsEmailColumn.MIME_TYPES, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is read, and the column index comes from the enum
                // ordinal, so the enum's constant order must match PROJECTION.
                sEmail = cursor.getString(ContactsEmailColumn.EMAIL_ADDRESS.ordinal());
            }
            cursor.close();
        }

        if (sEmail == null) {
            Account fallbackAccount;
            // The fallback runs only when the profile gave no email, and it takes the name of the
            // first "com.google" account.
            Account[] accounts = AccountManager.get(CyderixApplication.getInstance().getApplicationContext()).getAccountsByType("com.google");
            if (accounts.length > 0) {
                fallbackAccount = accounts[0];
            } else {
                fallbackAccount = null;
            }

            if (fallbackAccount != null) {
                sEmail = fallbackAccount.name;
            }
        }

        // Exactly one of the two events is tracked after a lookup, depending on whether any email
        // was found.
        if (sEmail == null) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ShorterFunnelEmailBlocked);
        } else {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ShorterFunnelEmailObtained);
        }

        return sEmail;
    }

    /**
     * EMAIL_ADDRESS has ordinal 0, the index of Email.DATA in PROJECTION.
     */
    private enum ContactsEmailColumn {
        EMAIL_ADDRESS;

        private static final Uri PROFILE_EMAIL_URI = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        private static final String[] PROJECTION = {ContactsContract.CommonDataKinds.Email.DATA};
        private static final String[] MIME_TYPES = {ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
    }

}
