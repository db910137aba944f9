/*
 * Helpers for runtime permissions. Grant checks run against the application context, and a
 * settings dialog sends the user to this app's system details page. A confirm dialog forwards OK
 * and Cancel to a PermissionsDispatcher PermissionRequest, so the pending request proceeds or
 * stops.
 */
package com.cyderix.cyderix.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.util.ViewUtils;

import permissions.dispatcher.PermissionRequest;

public class PermissionHelper {

    public static boolean hasPermission(@NonNull String permission) {
        // Uses the application instance as context, so no activity is needed; only
        // PERMISSION_GRANTED counts as true.
        return ContextCompat.checkSelfPermission(CyderixApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission() {
        boolean hasFineLocationPerm = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasCoarseLocationPerm = hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Returns true only when both fine and coarse location are granted; coarse alone gives
        // false.
        return hasFineLocationPerm && hasCoarseLocationPerm;
    }

    public static void openAppSettings(Context context) {
        // The package-scheme URI names this app, so settings open on its details page; NEW_TASK
        // lets a non-activity context start the screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Settings opens the app details page, while Close runs onDismissClicked, which does nothing,
     * so the dialog simply closes.
     */
    public static void showSettingsDialog(final Context context, String text) {
        ViewUtils.createDialogBuilder(context)
                .setMessage(text)
                .setPositiveButton(context.getResources().getString(R.string.Settings), (dialog, which) -> {
                    openSettingsFromDialog(context, dialog, which);
                })
                .setNegativeButton(context.getResources().getString(R.string.Close), (dialog, which) -> {
                    onDismissClicked(dialog, which);
                })
                .create()
                .show();
    }

    private static void onDismissClicked(DialogInterface dialog, int which) {

    }

    private static void openSettingsFromDialog(Context context, DialogInterface dialog, int which) {
        openAppSettings(context);
    }


    /**
     * show confirm/cancel dialog.
     *
     * @param context The context to use
     * @param callback modal dialog's callback object
     * @param text message to show
     */
    public static void showConfirmDialog(final Context context,
                                         final PermissionRequest callback,
                                         String text) {
        ViewUtils.createDialogBuilder(context)
                .setMessage(text)
                .setPositiveButton(context.getResources().getString(R.string.OK), (dialog, which) -> {
                    onConfirmClicked(callback, dialog, which);
                })
                .setNegativeButton(context.getResources().getString(R.string.Cancel), (dialog, which) -> {
                    onCancelClicked(callback, dialog, which);
                })
                .show();
    }

    /**
     * execute when OK clicked
     */
    private static void onConfirmClicked(PermissionRequest callback, DialogInterface dialog, int which) {
        // proceed() resumes the pending PermissionsDispatcher request, which leads to the system
        // prompt; cancel() in onCancelClicked ends it without asking.
        callback.proceed();
    }

    /**
     * execute when cancel clicked
     */
    private static void onCancelClicked(PermissionRequest callback, DialogInterface dialog, int which) {
        callback.cancel();
    }
}
