// Stand-in for a permission helper name that exists in no PermissionsDispatcher release (package c.a
// is the obfuscated permissions.dispatcher): only the members the app calls.

// Each member answers as its permissions.dispatcher.PermissionUtils counterpart.
package c.a;

import android.app.Activity;
import android.content.Context;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return permissions.dispatcher.PermissionUtils.hasSelfPermissions(context, perms);
    }

    public static boolean shouldShowRationale(Activity activity, String... perms) {
        return permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(activity, perms);
    }

    public static int getSdkInt(Context context) {
        return permissions.dispatcher.PermissionUtils.getTargetSdkVersion(context);
    }

    public static boolean allGranted(int... grantResults) {
        return permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults);
    }
}
