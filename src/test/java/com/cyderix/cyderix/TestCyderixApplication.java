package com.cyderix.cyderix;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests start it (Robolectric takes Test + the manifest's application class of the same
 * package). Google Play services' advertising-id service is declared unbindable, as on a device without
 * it: the Facebook SDK's attribution look-up is then refused at once, where it would wait forever on an
 * AsyncTask thread for a connection that never comes. Each such thread outlived its test, and once the
 * pool was used up no RPC of a later test went out.
 */
public class TestCyderixApplication extends CyderixApplication {

    /*
     * Under Robolectric no platform handler stands behind the app's uncaught-exception handler, which hands each
     * crash on to the one it found: without this, a crash on the main thread (an RxJava error nobody took) showed
     * only as a NullPointerException in that hand-on. The test now fails with the crash itself.
     */
    static {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
                throw exception instanceof RuntimeException ? (RuntimeException) exception : new RuntimeException(exception);
            });
        }
    }

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }

    /**
     * Robolectric ends each test's application here. Each session starts the chat managers' HandlerThreads, which the
     * app never quits (it holds one session at a time); left running, every later clock step of the main looper woke
     * each of their loopers, and the suite slowed test by test until waits ran out.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof android.os.HandlerThread
                    && (thread.getName().equals("CreditCardStore") || thread.getName().equals("XMPPConnectionManager"))) {
                ((android.os.HandlerThread) thread).quit();
            }
        }
    }
}
