package com.cyderix.cyderix.ui.fragments.funnel.shorter;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import com.cyderix.cyderix.ui.views.funnel.LoginView;

import java.lang.ref.WeakReference;

/**
 * This class can be used to request for Contacts permissions using the run-time permissions model.
 * Once permissions are requested, the result must be handled by passing its data to handlePermissionResult.
 */
final class ContactsPermissionHelper {

    private static final String[] contactsPermissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };

    /**
     * Static, so only one request is pending across all fragment instances; a new request replaces
     * the older one.
     */
    private static GrantableRequest pendingCallback;

    static void requestLoginPermissions(LoginFragment fragment, LoginView loginView) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), contactsPermissions)) {
            fragment.resetLoginView(loginView);
        } else {
            // remember the request until the permission result arrives
            pendingCallback = new PermissionCallback(fragment, loginView);
            // Request code 5 must match the value checked in handlePermissionResult and
            // re-requested in proceed().
            fragment.requestPermissions(contactsPermissions, 5);
        }
    }

    static void handlePermissionResult(LoginFragment fragment, int requestCode, int[] grantResults) {
        // Results with other request codes leave the pending request untouched.
        if (requestCode == 5) {
            if (PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < Build.VERSION_CODES.M) {
                // below target SDK 23 the pending request is kept while the permissions are still missing
                if(!PermissionUtils.hasSelfPermissions(fragment.getActivity(), contactsPermissions)) {
                    return;
                }
            }
            // The pending request is cleared after any code-5 result that gets past the check
            // above, whether or not the callback ran.
            if (PermissionUtils.verifyPermissions(grantResults) && pendingCallback != null) {
                pendingCallback.grant();
            }
            pendingCallback = null;
        }
    }

    private static final class PermissionCallback implements GrantableRequest {

        /**
         * The fragment is held weakly so a pending request does not keep it alive; each callback
         * returns quietly once the fragment is gone.
         */
        private final WeakReference<LoginFragment> fragmentRef;
        private final LoginView loginView;

        private PermissionCallback(LoginFragment fragment, LoginView loginView) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.loginView = loginView;
        }

        @Override
        public void proceed() {
            LoginFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.requestPermissions(contactsPermissions, 5);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            LoginFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.resetLoginView(loginView);
        }
    }
}
