package com.rennetec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OfferEventTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void longOfferIntervalStillHoldsBackTheOffer() {
        OfferEvent event = new OfferEvent(7);
        // 40000 minutes is about 666.7 hours, or 27.8 days.
        event.setIntervalMinutes(40000);             // about 28 days
        long now = System.currentTimeMillis();
        event.markShown(context, now - 24L * 60 * 60 * 1000);
        assertTrue(event.isRecentlyShown(context, now));
        assertFalse(event.isRecentlyShown(context, now + 40L * 24 * 60 * 60 * 1000));
    }

    @Test
    public void conditionsAreWeighedOnAFreshDevice() {
        // Deleting the file and nulling the instance makes the store start with no attributes, as
        // on a new install.
        new File(context.getFilesDir(), "sw_attdb").delete();       // no attribute stored yet
        AttributeStore.instance = null;
        OfferEvent event = new OfferEvent(8);
        event.addCondition(new Condition2("tier", 0, Condition2.OPERATOR_EQUALS, "gold", 2, false));
        assertEquals(1, event.getSatisfiedValue(context));            // unmet, not required: the priority alone
    }

    @Test
    public void tagScannedTwiceFiresItsOfferOnceInTheInterval() {
        // A one-element array lets the anonymous subclass count calls, because a captured local
        // must be effectively final.
        final int[] fired = {0};
        // Replacing the dispatcher makes each offer that reaches dispatch increment the counter
        // instead of being sent.
        EventDispatcher.instance = new EventDispatcher(context) {
            @Override
            public void dispatch(int state, Region region, OfferEvent event) {
                fired[0]++;
            }
        };
        try {
            MonitorHandler tag = new MonitorHandler("qr", 0);
            OfferEvent event = new OfferEvent(9);
            // Ten minutes easily covers two back-to-back calls, so the second enter falls inside
            // the interval.
            event.setIntervalMinutes(10);
            tag.addEvent(EventType.ENTER_EVENT, event);
            TriggerProcessor processor = new TriggerProcessor(context, new ApiRequest(context));
            EventSender sender = new EventSender() {                  // the tag's plain action, once the offer is held back
                public void sendEvent(int id, String payload, int objectType, int state) { }
                public void processAction(String state, Object proximityObject, Action action) { }
            };
            // Only the first enter should reach dispatch. The second is expected to hold the offer
            // back and go to the sender instead.
            processor.processEnter(tag, sender, "qr", true);
            processor.processEnter(tag, sender, "qr", true);
            assertEquals(1, fired[0]);
        } finally {
            EventDispatcher.instance = null;
        }
    }

    @Test
    public void aDownloadedVCardOnAndroid7IsShownThroughTheFileProvider() throws Exception {
        ProximityActivity activity = Robolectric.buildActivity(ProximityActivity.class).create().get();
        // The task is a private inner class, so it is loaded by its binary name. It is built
        // through its constructor that takes the enclosing activity.
        Class<?> taskClass = Class.forName("com.rennetec.library.ProximityActivity$VCardDownloadTask");
        Constructor<?> constructor = taskClass.getDeclaredConstructor(ProximityActivity.class);
        constructor.setAccessible(true);
        Object task = constructor.newInstance(activity);
        // These fields are set as a finished download of Download/7.vcf on external storage would
        // leave them.
        ReflectionHelpers.setField(task, "filePath", Environment.getExternalStorageDirectory() + "/Download/7.vcf");
        ReflectionHelpers.setField(task, "downloaded", true);
        Method done = taskClass.getDeclaredMethod("onPostExecute", Void.class);
        done.setAccessible(true);
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");   // as for an app targeting 24+
        try {
            done.invoke(task, (Void) null);
        } finally {
            // Turned off in finally so other tests run without the StrictMode check.
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        // The file's Download directory is expected to appear under the provider's downloads path,
        // keeping the name 7.vcf.
        assertEquals("content://com.cyderix.cyderix.provider/downloads/7.vcf",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        // After handing the file on, the activity is expected to finish itself.
        assertTrue(activity.isFinishing());
    }
}
