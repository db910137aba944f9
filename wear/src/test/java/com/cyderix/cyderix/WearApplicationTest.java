/*
 * Covers two properties of the watch app as a whole. First, an exception thrown on a background
 * thread reaches the phone as a message on the error path. Second, the built manifest's target SDK
 * stays high enough to install. In the crash test the phone end records the raw payload of each
 * error message. That payload is a DataMap whose exception entry holds the Throwable in Java
 * serialized form, next to the device model and Android release.
 */
package com.cyderix.cyderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.cyderix.common.wear.WearPath;
import com.cyderix.stubs.wearable.WearDataLayer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WearApplicationTest {

    @Test
    public void aCrashOnTheWatchIsReportedToThePhone() throws Exception {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End watch = layer.end("watch");
        WearDataLayer.End phone = layer.end("phone");
        List<byte[]> errors = new ArrayList<>();
        phone.addListener(phone.client(), (MessageApi.MessageListener) (MessageEvent event) -> {
            if (event.getPath().equals(WearPath.WEAR_ERROR.stringValue())) {
                errors.add(event.getData());
            }
        });
        // CarouselClient is pointed at the watch end before the activity starts, with that end
        // passed for each of the three arguments after the client, so what the watch sends arrives
        // at the phone end's listener.
        CarouselClient.getInstance().setDataLayer(watch.client(), watch, watch, watch);
        Robolectric.buildActivity(MainActivity.class).setup();

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("watch crash");
        });
        thread.start();
        // join returns only once the thread has died and its exception has gone to the default
        // uncaught handler; idling afterwards lets any send that handler posted to the main looper
        // run.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();

        // As the phone's WearableCommunicationService reads it.
        DataMap map = DataMap.fromByteArray(errors.get(0));
        // errors.get(0) throws if no error message arrived; reading the bytes back with
        // ObjectInputStream works because IllegalStateException is Serializable.
        Throwable reported = (Throwable) new ObjectInputStream(new ByteArrayInputStream(map.getByteArray("exception"))).readObject();
        assertEquals("watch crash", reported.getMessage());
        assertEquals(Build.MODEL, map.getString("model"));
        assertEquals(Build.VERSION.RELEASE, map.getString("build_version"));
    }

    /**
     * Android 14 refuses to install an app whose manifest targets an SDK below 23, Android 15 and later below 24
     * (INSTALL_FAILED_DEPRECATED_SDK_VERSION): at 22 the watch app did not install. Read from the built manifest, as no
     * install runs here.
     */
    @Test
    public void theWatchAppTargetsAnSdkCurrentWatchesInstall() {
        // Build.VERSION_CODES.N is API 24, the higher of the two floors named above.
        assertTrue(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N);
    }
}
