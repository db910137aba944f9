/*
 * Logs in against a local RPC server whose config sets a 5-second client reporting interval and
 * turns crash reporting on. Each report is read back by parsing its event[] parameter, and the
 * meta_data nested inside it, as query strings. One test moves the main looper's clock to show
 * that a logged error waits for the interval. The other calls the default uncaught exception
 * handler directly and checks both the crash report and that the runtime's handler still receives
 * the exception.
 */
package com.cyderix.cyderix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.net.Uri;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's client reporting: errors and warnings it logs go out together to reporting/client_reporting_v2.php once
 * the config's reporting interval has passed; with the config's crash reporting on, an uncaught exception is sent at
 * once with its stack and causes.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    private static final String REPORTING = "reporting/client_reporting_v2.php";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // the reporter is one per process: one left from another test could hold a batch whose send was never run
        ReflectionHelpers.setStaticField(CrashReporter.class, "instance", null);
        // The client_reporting value of 5 is the number of seconds the first test steps around: 4
        // seconds after the log nothing is sent, and 5 seconds after it the batch goes.
        server.answer("config/get", "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":0},"
                + "\"intervals\":{\"client_reporting\":5},\"features\":{\"cyderix_crash_reporting_enabled\":true}}}")
                .answer(REPORTING, "{\"timestamp\":1700000000,\"data\":{}}").start();
        // Logging in needs the server already started, and it runs after the reset so its own log
        // lines go to the new reporter.
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        // Logging out leaves no session for the next test's login to run into.
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** The event sent (its query string), read back into its fields. */
    private static Uri event(RpcServer.Call call) {
        // The event[] value is itself a query string, so putting it after a placeholder URI and
        // "?" lets Uri split it into fields.
        return Uri.parse("http://event/?" + call.params.get("event[]"));
    }

    private static Uri metaData(RpcServer.Call call) {
        // meta_data sits inside the event as a second query string, so it is parsed the same way.
        return Uri.parse("http://meta/?" + event(call).getQueryParameter("meta_data"));
    }

    private boolean sentWith(String message) {
        return server.calls(REPORTING).stream().anyMatch(call -> message.equals(metaData(call).getQueryParameter("message")));
    }

    @Test
    public void aLoggedErrorIsSentWhenTheReportingIntervalHasPassed() {
        // what the login logged goes first, in its own batch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // The "%s" is filled in with "refused", and the message sent is prefixed with the class's
        // simple name in brackets, giving "[CrashReporterTest] - upload refused".
        Logger.log(LogLevel.ERROR, CrashReporterTest.class, "upload %s", "refused");
        // At 4 seconds, still under the 5-second interval, no report with this message may exist
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(!sentWith("[CrashReporterTest] - upload refused"));

        // One more second reaches the interval, and await polls the server until the batch
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RpcServer.await(() -> sentWith("[CrashReporterTest] - upload refused"));
        RpcServer.Call sent = server.calls(REPORTING).stream()
                .filter(call -> "[CrashReporterTest] - upload refused".equals(metaData(call).getQueryParameter("message"))).findFirst().get();
        assertEquals("CyderixAndroid", sent.params.get("app_id"));
        assertEquals("log", event(sent).getQueryParameter("type"));
        // A message logged at ERROR goes out with severity "critical".
        assertEquals("critical", metaData(sent).getQueryParameter("severity"));
        assertEquals("CrashReporterTest", metaData(sent).getQueryParameter("title"));
    }

    @Test
    public void anUncaughtExceptionIsSentAtOnceWithItsCause() {
        List<Throwable> passedOn = new ArrayList<>();
        // Keeps the application's stored handler so that the finally block can put it back even if
        // handling throws.
        Thread.UncaughtExceptionHandler runtimes = ReflectionHelpers.getField(CyderixApplication.getInstance(), "defaultExceptionHandler");
        ReflectionHelpers.setField(CyderixApplication.getInstance(), "defaultExceptionHandler",
                (Thread.UncaughtExceptionHandler) (thread, exception) -> passedOn.add(exception));
        IllegalStateException crash = new IllegalStateException("bad state", new RuntimeException("root"));
        try {
            // The process-wide default handler is the application's own, which reports the crash
            // and then passes it to defaultExceptionHandler, here the recorder.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            ReflectionHelpers.setField(CyderixApplication.getInstance(), "defaultExceptionHandler", runtimes);
        }

        // Filters on type "crash" so that log batches sent after the login are skipped.
        RpcServer.await(() -> server.calls(REPORTING).stream().anyMatch(call -> "crash".equals(event(call).getQueryParameter("type"))));
        RpcServer.Call sent = server.calls(REPORTING).stream().filter(call -> "crash".equals(event(call).getQueryParameter("type"))).findFirst().get();
        assertEquals("crash", event(sent).getQueryParameter("type"));
        assertEquals(IllegalStateException.class.getName(), metaData(sent).getQueryParameter("title"));
        String described = metaData(sent).getQueryParameter("crash");
        // The crash field carries the stack as text: the first line is "class: message", and each
        // frame follows indented by four spaces with "at".
        assertTrue(described, described.startsWith("java.lang.IllegalStateException: bad state\n    at "));
        assertTrue(described, described.contains("\nCaused by: java.lang.RuntimeException: root"));
        // the runtime's own handler still gets the crash
        assertEquals(1, passedOn.size());
        // An identity check: the exact object thrown is the one passed on.
        assertTrue(passedOn.get(0) == crash);
    }
}
