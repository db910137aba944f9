/*
 * Asks for the account and contact permissions under request code 8. It calls resolveAccountEmail
 * on the landing fragment once they are held, either at once or when the matching grant result
 * comes back.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import permissions.dispatcher.PermissionUtils;

final class PermissionRequester {

    private static final String[] PERMISSIONS = {
        "android.permission.GET_ACCOUNTS",
        "android.permission.READ_CONTACTS",
    };

    static void requestAccountPermissions(FunnelLandingFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), PERMISSIONS)) {
            fragment.resolveAccountEmail();
        } else {
            // The answer comes back through onRequestPermissionsResult with this same code.
            fragment.requestPermissions(PERMISSIONS, 8);
        }
    }

    static void onRequestPermissionsResult(FunnelLandingFragment fragment, int requestCode, int[] grantResults) {
        // Below API 23 the result only counts if the permissions are actually held.
        if (requestCode == 8
            && (PermissionUtils.getTargetSdkVersion(fragment.getActivity()) >= 23
                || PermissionUtils.hasSelfPermissions(fragment.getActivity(), PERMISSIONS))
            && PermissionUtils.verifyPermissions(grantResults)) {
            fragment.resolveAccountEmail();
        }
    }
}
