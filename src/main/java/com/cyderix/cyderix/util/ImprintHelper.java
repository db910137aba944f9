/*
 * Static helpers with no shared purpose. They cover distinct ids from one shared atomic counter,
 * null-tolerant equality, parsing "a/b" fractions, a view intent for the imprint page built from
 * the configured web base URL, and a check of the app config for whether the imprint is required.
 * They also box and unbox byte arrays, wipe WebView cookies by API level, and read the current
 * process name from procfs. The counter is the only state kept between calls, and no call depends
 * on another having run first.
 */
package com.cyderix.cyderix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.objects.json.Config;
import com.cyderix.cyderix.network.NetworkSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class ImprintHelper {

    /**
     * Shared by all callers; incrementAndGet raises the value before returning it, so the first id
     * handed out is 1025 and concurrent callers never receive the same value.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1024);

    public static int nextId() {
        return idCounter.incrementAndGet();
    }

    public static boolean equalsSafe(Object o1, Object o2) {
        // The identity check also covers both being null, so equals is reached only when both are
        // non-null.
        return (o1 == o2) || (o1 != null && o2 != null && o1.equals(o2));
    }

    public static float parseFraction(String fraction) {
        // "3/4" splits into two parts and yields 0.75. "1/2/3" and "3/" both fail the length
        // check, because split drops trailing empty parts. A zero denominator gives Infinity or
        // NaN rather than an exception, since this is float division.
        String[] splitted = fraction.split("/");
        if(splitted.length != 2) {
            throw new NumberFormatException("Illegal fraction");
        }

        float first = Float.parseFloat(splitted[0]);
        float second = Float.parseFloat(splitted[1]);

        return first/second;
    }

    public static Intent createImprintIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("%1$s/imprint", NetworkSettings.getInstance().getWWWUrl())));
        return intent;
    }

    public static boolean isImpressumRequired() {
        Config config = CyderixApplication.getInstance().getConfig();

        // An explicit showImpressum value wins over the country code, and only "DE" in any letter
        // case makes the imprint required.
        if (config.getShowImpressum() != null) {
            return config.getShowImpressum().equalsIgnoreCase("DE");
        } else {

            // Without that setting, fall back to the country code; a missing country code means
            // not required.
            return config.getCountryCode() != null && config.getCountryCode().equalsIgnoreCase("DE");
        }
    }	
    
    public static byte[] unboxBytes(Byte[] bytes) {
        // Each element is unboxed on assignment, so a null entry throws NullPointerException.
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[i];
        }

        return result;
    }

    public static Byte[] boxBytes(byte[] bytes) {
        Byte[] result = new Byte[bytes.length];
        int i = 0;
        for (byte b : bytes) {
            result[i++] = b;
        }

        return result;
    }

    /**
     * Removes all WebView cookies.
     * @param context  context for clear
     */
    public static void clearCookies(Context context) {
        // Newer devices remove cookies asynchronously with no callback and then flush to storage.
        // Older ones must create the CookieSyncManager before CookieManager changes are synced.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(context);
            cookieSyncMgr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMgr.stopSync();
            cookieSyncMgr.sync();
        }
    }

    /**
     * Reads the current process name from /proc/&lt;pid&gt;/cmdline.
     * @return  current process name, or an empty string if it can not be read
     */
    public static String getProcessName() {
        File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // readLine returns null for an empty file, so callers can get null as well as the
            // empty string.
            return reader.readLine();
        } catch (IOException e) {
            return "";
        }
    }

}
