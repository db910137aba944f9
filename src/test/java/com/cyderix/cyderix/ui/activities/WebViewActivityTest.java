/*
 * Robolectric tests of WebViewActivity, run against a local RpcServer started before each test and
 * stopped after it. The first test reaches the page through the roadblock's billing button, then
 * checks the intent that button starts and what the opened fragment will post. The other tests
 * open a plain page from an intent that carries only EXTRA_URL. They then call the WebView's
 * client callbacks by hand to drive error, finish and link handling, and check layout, Back and
 * recreation.
 */
package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.roadblock.DelinquentSubscriptionRoadblockFragment;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.util.ImprintHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The generic web host. A screen hosted in SimpleFullscreenFragmentActivity opens a page in
 * WebViewActivity, which posts the session token as "zs" when asked to.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // Chained setup: answer registers a canned JSON reply for reporting/client and returns the
        // server, so start() runs after that reply is in place.
        server.answer("reporting/client", "{\"timestamp\":1700000000,\"data\":{}}").start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRoadblockOpensThePaymentsPageWithTheSessionTokenPosted() {
        Sessions.logIn(server);
        SimpleFullscreenFragmentActivity host = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, DelinquentSubscriptionRoadblockFragment.class))
                .setup().get();
        // Drains every intent the login queued, so that the next read of started activities sees
        // only what the billing click starts.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // drop the screens the login started
        }

        host.findViewById(R.id.buttonUpdateBilling).performClick();
        // Takes the intent the click started, which is the one the system would launch next.
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Builds the page from that exact intent, so the fragment reads the same extras the
        // roadblock put in it.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();

        WebViewActivity.WebViewFragment fragment = (WebViewActivity.WebViewFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // The expected URL comes from the NetworkSettings singleton at run time, so the test
        // follows whatever touch host is configured and hard-codes only the path.
        assertEquals(NetworkSettings.getInstance().getTouchUrl() + "/settings/payments", fragment.getUrl());
        // The post body is unboxed into bytes and compared as a string; token1 is the session
        // token that Sessions.logIn leaves behind.
        assertEquals("zs=token1", new String(ImprintHelper.unboxBytes(fragment.getPostData())));
    }

    /** Laid out, the page lies under the toolbar and its close (the page lay over the toolbar, the close had no size). */
    @Test
    public void withoutTheZsFlagThePageIsLoadedPlainly() {
        // LaunchActivity only supplies a Context for the intent; no login takes place here.
        Intent intent = new Intent(Robolectric.buildActivity(LaunchActivity.class).get(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "http://localhost/help");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Views have no bounds until they are laid out, and assertApart compares those bounds.
        OneInboxActionsTest.layOut(page.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(page.findViewById(R.id.toolbar), page.findViewById(R.id.fragmentContainer));
        MaterialCarouselPlayFragmentTest.assertApart(page.findViewById(R.id.btn_close), page.findViewById(R.id.fragmentContainer));

        WebViewActivity.WebViewFragment fragment = (WebViewActivity.WebViewFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // Without the zs extra the fragment keeps no post data at all, so the result is null
        // rather than an empty body.
        assertNull(fragment.getPostData());
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://localhost/help", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The bare-intent path shared by the tests below; it needs no session.
     */
    private static WebViewActivity openPlainPage(String url) {
        Intent intent = new Intent(Robolectric.buildActivity(LaunchActivity.class).get(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** A page that fails shows the error view, whose tap loads it again; a page that finishes shows in place of the spinner. */
    @Test
    public void aFailedPageShowsTheErrorWhoseTapLoadsItAgain() {
        WebViewActivity page = openPlainPage("http://localhost/help");
        WebView webView = page.findViewById(R.id.webView);
        // Robolectric's WebView loads nothing by itself, so the tests fire its client's callbacks
        // directly.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://localhost/help");
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // Changes the last loaded URL first, so the check below proves that the error tap reloaded
        // the failed URL and is not just seeing the first load.
        webView.loadUrl("about:blank");
        page.findViewById(R.id.layoutError).performClick();
        assertEquals("http://localhost/help", shadowOf(webView).getLastLoadedUrl());
        // Right after the retry the spinner shows and the error hides, before any finish arrives.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.layoutError).getVisibility());

        client.onPageFinished(webView, "http://localhost/help");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.layoutError).getVisibility());
    }

    /** A page that fails keeps its error view when the WebView then reports the load finished (the page hid it again). */
    @Test
    public void aFailedPageKeepsTheErrorWhenItsLoadFinishes() {
        WebViewActivity page = openPlainPage("http://localhost/help");
        WebView webView = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://localhost/help");
        // The finish comes after the error for the same URL; that is the order under test.
        client.onPageFinished(webView, "http://localhost/help");
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }

    /** A phone or PDF link opens outside the app; another link stays in the page; Back walks the page's history first. */
    @Test
    public void phoneAndPdfLinksOpenOutsideAndBackWalksThePagesHistory() {
        WebViewActivity page = openPlainPage("http://localhost/help");
        WebView webView = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A true return means the client handled the link itself, and the started intent's data
        // carries the same URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5551234"));
        assertEquals("tel:5551234", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost/pdfs/terms.pdf"));
        assertEquals("http://localhost/pdfs/terms.pdf", shadowOf(page).getNextStartedActivity().getDataString());
        // A false return leaves the load to the WebView, and no activity is started, as the null
        // below confirms.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost/faq"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // the pages the WebView has shown, as it records them
        shadowOf(webView).pushEntryToHistory("http://localhost/help");
        // With two history entries the WebView can go back, so Back goes to the earlier page
        // instead of closing the activity.
        shadowOf(webView).pushEntryToHistory("http://localhost/faq");
        page.onBackPressed();
        // Exactly one goBack call, and the activity is still open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    /** Turned, the page shows once: Back leaves it (it showed the same page again, stacked on the one restored). */
    @Test
    public void turnedThePageIsLeftWithOneBack() {
        Sessions.logIn(server);
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(Sessions.launcher, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, "http://localhost/help")).setup();
        // recreate() runs the destroy-and-restore path of a configuration change on the same
        // controller.
        page.recreate();
        page.get().onBackPressed();
        // A single Back after the restore must finish the activity; nothing else is left to take
        // it first.
        assertTrue(page.get().isFinishing());
    }
}
