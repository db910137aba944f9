package com.cyderix.cyderix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The system broadcasts the manifest registers: a locale change pings at once
 * (LocaleBroadcastReceiver); the Play Store's install referrer is kept and goes with a sign-up
 * (GooglePlayBroadcastReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastsTest {

    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        server.stop();
        // the referrer receiver takes one broadcast a process: the next test's gets in too
        ReflectionHelpers.setStaticField(GooglePlayBroadcastReceiver.class, "received", false);
    }

    @Test
    public void aLocaleChangePingsAtOnce() throws Exception {
        server.start();
        Sessions.logIn(server);
        int pings = server.calls("ping/get_v41").size();

        long sent = SystemClock.uptimeMillis();
        CyderixApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        RpcServer.await(() -> server.calls("ping/get_v41").size() > pings);
        // well before the next ping of the 60 s loop
        assertTrue(SystemClock.uptimeMillis() - sent < 20_000);
    }

    @Test
    public void theInstallReferrerGoesWithASignUp() throws Exception {
        Sessions.logOutStored();
        server.answer("signup/email_v45", "{\"timestamp\":1700000000,\"data\":{}}").start();
        RpcServer.repointRetrofit();
        String referrer = "utm_source=google&utm_campaign=spring";
        CyderixApplication.getInstance().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(CyderixApplication.getInstance().getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();

        CyderixApplication.getInstance().getProfileManager().signUp(Gender.FEMALE, Gender.MALE, 642902400L, "ann@example.com", null,
                GetApi.SignupEmail);
        server.awaitCall("signup/email_v45");
        RpcServer.Call signup = server.calls("signup/email_v45").get(0);
        assertEquals(referrer, signup.params.get("app_install_referrer"));
        assertEquals("spring", signup.params.get("source"));
    }

    /** A referrer with an empty value (an ad's unset utm_term) still gives its campaign to the sign-up. */
    @Test
    public void anInstallReferrerWithAnEmptyValueStillGivesItsCampaign() throws Exception {
        Sessions.logOutStored();
        server.answer("signup/email_v45", "{\"timestamp\":1700000000,\"data\":{}}").start();
        RpcServer.repointRetrofit();
        CyderixApplication.getInstance().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(CyderixApplication.getInstance().getPackageName())
                .putExtra("referrer", "utm_source=google&utm_term=&utm_campaign=spring"));
        shadowOf(Looper.getMainLooper()).idle();

        CyderixApplication.getInstance().getProfileManager().signUp(Gender.FEMALE, Gender.MALE, 642902400L, "ann@example.com", null,
                GetApi.SignupEmail);
        server.awaitCall("signup/email_v45");
        assertEquals("spring", server.calls("signup/email_v45").get(0).params.get("source"));
    }

    /**
     * The permissions the screens ask for at run time (storage for a photo from the gallery, contacts and accounts for
     * the sign-up) are declared: Android refuses an undeclared one at once, without asking the user.
     */
    @Test
    public void thePermissionsTheScreensAskForAreDeclared() throws Exception {
        server.start();
        CyderixApplication app = CyderixApplication.getInstance();
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                        Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA)));
    }
}
