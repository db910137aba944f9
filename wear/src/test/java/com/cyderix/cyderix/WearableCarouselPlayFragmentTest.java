/*
 * Drives the watch's carousel screen end to end through an in-memory data layer with a watch end
 * and a phone end. The helpers wire the CarouselClient singleton to the watch end, start
 * MainActivity, and play the phone's part. They put candidate lists and image assets on the phone
 * end, while listeners there record the messages and answers the watch sends. The main looper is
 * idled after steps so that deliveries, image decoding and screen changes have run before anything
 * is asserted. Tests cover the cards, loading, match, out-of-singles, sign-in and lost-connection
 * screens. They also cover lifecycle changes such as the screen going off and on, and a second
 * activity opened from the notification.
 */
package com.cyderix.cyderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.common.wear.WearPath;
import com.cyderix.stubs.wearable.WearDataLayer;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WearableCarouselPlayFragmentTest {

    @Test
    public void playsCandidateFromHandheldAndSendsAnswerBack() {
        // AsyncTasks then run inline on the thread that starts them, so an image decode finishes
        // inside the looper idle that delivered its asset.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End watch = layer.end("watch");
        WearDataLayer.End phone = layer.end("phone");
        // Keyed by path, so a later message on the same path replaces an earlier one, while
        // insertion order is kept.
        final Map<String, String> messages = new LinkedHashMap<>();
        phone.addListener(phone.client(), (MessageApi.MessageListener) (MessageEvent event) ->
                messages.put(event.getPath(), new String(event.getData())));
        final Map<String, DataMap> items = new LinkedHashMap<>();
        phone.addListener(phone.client(), (DataApi.DataListener) (DataEventBuffer events) -> {
            for (DataEvent event : events) {
                // Items are keyed by their full URI path, which can carry an appended part; hence
                // the prefix match and fromPath lookups below.
                items.put(event.getDataItem().getUri().getPath(), DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            }
        });
        // Wired before the activity is built, so the activity's first request already goes out
        // over the watch end.
        CarouselClient.getInstance().setDataLayer(watch.client(), watch, watch, watch);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RuntimeEnvironment.getApplication() instanceof WearApplication);
        // The first request's payload must be two integers joined by x, for example 320x320; if no
        // request was sent the lookup gives null and matches throws.
        assertTrue(messages.get(WearPath.WEAR_REQUEST_PATH.stringValue()).matches("\\d+x\\d+"));

        // The handheld answers with one candidate, then with the image the watch asks for.
        sendCandidate(phone);
        // The watch asks for g1's image with a data item whose guid and url are copied from the
        // guid and image_url that sendCandidates put in the list.
        DataMap assetRequest = items.entrySet().stream().filter(e -> e.getKey().startsWith("/request_asset/"))
                .findFirst().get().getValue();
        assertEquals("g1", assetRequest.getString("asset_guid"));
        assertEquals("http://images/g1", assetRequest.getString("asset_url"));

        sendImage(phone);

        // The tests read the front card's tag as the guid of the candidate it shows.
        View card = activity.findViewById(R.id.content_first);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutCandidate).getVisibility());
        assertEquals("g1", card.getTag());
        assertNotNull(((ImageView) card.findViewById(R.id.userImageView)).getDrawable());

        card.findViewById(R.id.buttonResponseYes).performClick();
        // Idling delivers the answer data item and the tracking message to the phone's listeners
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // fromPath maps the item's path, appended part and all, back to its WearPath, so the
        // lookup does not depend on that part.
        DataMap response = items.entrySet().stream().filter(e -> WearPath.fromPath(e.getKey()) == WearPath.WEAR_RESPONSE_PATH)
                .findFirst().get().getValue();
        assertEquals("yes", response.getString("response"));
        assertEquals("g1", response.getString("responded_guid"));
        assertEquals("wear_carousel_Yes", messages.get(WearPath.WEAR_TRACKING_EVENTS.stringValue()));
    }

    @Test
    public void tryAgainAfterLostConnectionShowsTheSameCandidateAgain() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End watch = layer.end("watch");
        WearDataLayer.End phone = layer.end("phone");
        Activity activity = showingG1(watch, phone);

        // Simulates the connection being suspended; idling lets the lost-connection screen with
        // its Try again link come up.
        CarouselClient.getInstance().onConnectionSuspended(0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.textViewTryAgain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone answers the new request with the same g1 and image, so the card still tagged
        // g1 is the case under test.
        sendCandidate(phone);
        sendImage(phone);
        // The card still tagged g1 from before was taken for drawn, and the loading screen stayed up.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutCandidate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
    }

    @Test
    public void signingInAgainOnThePhoneShowsTheSameCandidateAgain() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End watch = layer.end("watch");
        WearDataLayer.End phone = layer.end("phone");
        Activity activity = showingG1(watch, phone);

        // The sign-in message carries an empty payload and the credentials message the text true;
        // the watch then asks again and the phone sends g1 back.
        phone.sendMessage(phone.client(), "watch", WearPath.WEAR_NEED_SIGN_IN.stringValue(), new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        phone.sendMessage(phone.client(), "watch", WearPath.WEAR_CREDENTIALS_CHANGED.stringValue(), "true".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        sendCandidate(phone);
        sendImage(phone);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutCandidate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNeedSignIn).getVisibility());
    }

    @Test
    public void theCardsWaitForTheFirstCandidatesImage() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        Activity activity = started(layer.end("watch"));
        // No interested guid, and only g2's image is sent: g1, at the head of the list, never gets
        // hers.
        sendCandidates(phone, null, "g1", "g2");
        sendImage(phone, "g2");
        // The first card stood empty over g2's, and its yes answered g1, not shown.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutCandidate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutLoading).getVisibility());
    }

    @Test
    public void aMatchOnTheLastCardStaysWhenThePhoneHasNoMore() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        Activity activity = started(layer.end("watch"));
        // The list holds g1 alone and names her as interested, so the yes on her card is a match.
        sendCandidates(phone, "g1", "g1");
        sendImage(phone);
        activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list with no one interested: the phone has no more candidates.
        sendCandidates(phone, null);
        // The out-of-singles screen took the match's place before Keep playing or View on phone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMutualMatch).getVisibility());
    }

    @Test
    public void theSameCandidateIsShownWhenTheConnectionComesBack() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End watch = layer.end("watch");
        WearDataLayer.End phone = layer.end("phone");
        Activity activity = showingG1(watch, phone);

        // Suspending first puts the watch on the lost-connection screen, which connect must then
        // clear.
        CarouselClient.getInstance().onConnectionSuspended(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Play services restores the connection, and the watch asks again.
        watch.client().connect();
        shadowOf(Looper.getMainLooper()).idle();
        sendCandidate(phone);
        sendImage(phone);
        // Both checks are needed: the lost-connection layout must be hidden and the card shown,
        // not just one of them.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutConnectionLost).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutCandidate).getVisibility());
    }

    @Test
    public void tryAgainAfterALostConnectionOnAMatchShowsTheCards() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        Activity activity = started(layer.end("watch"));
        // g1 alone and interested, so the yes is a match; the suspend follows without idling, so
        // both are handled in the same idle.
        sendCandidates(phone, "g1", "g1");
        sendImage(phone);
        activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes).performClick();
        CarouselClient.getInstance().onConnectionSuspended(0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.textViewTryAgain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Try again the list leads with g2, a candidate the watch has not shown before.
        sendCandidates(phone, null, "g2");
        sendImage(phone, "g2");
        // The match, gone with the lost connection, still held the cards back: the watch stayed on Loading.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutCandidate).getVisibility());
    }

    @Test
    public void wakingAfterASignInOnAMatchShowsTheCards() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End watch = layer.end("watch");
        WearDataLayer.End phone = layer.end("phone");
        // Same wiring as started, but the controller is kept so the activity can be paused and
        // resumed later.
        CarouselClient.getInstance().setDataLayer(watch.client(), watch, watch, watch);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        sendCandidates(phone, "g1", "g1");
        sendImage(phone);
        controller.get().findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes).performClick();
        // The sign-in message arrives while the match screen from the yes is up.
        phone.sendMessage(phone.client(), "watch", WearPath.WEAR_NEED_SIGN_IN.stringValue(), new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Signed in on the phone, the member wakes the watch, which asks again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        sendCandidates(phone, null, "g2");
        sendImage(phone, "g2");
        // The match, gone with the sign-in screen, still held the cards back: the watch stayed on that screen.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.layoutCandidate).getVisibility());
    }

    @Test
    public void theWatchsLaunchIsTrackedOnThePhone() {
        WearDataLayer layer = new WearDataLayer();
        // The listener is attached before the watch starts, so the launch message sent during
        // startup is recorded.
        List<String> sent = sent(layer.end("phone"));
        started(layer.end("watch"));
        assertTrue(sent.contains("/tracking_events wear_launch_Manual"));
    }

    @Test
    public void aNoAnswersTheShownCardAndTheNextComesUp() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        List<String> sent = sent(phone);
        Activity activity = started(layer.end("watch"));
        // Three candidates, each with her image, so after a No at least two remain to fill the
        // front and second cards.
        sendCandidates(phone, null, "g1", "g2", "g3");
        sendImage(phone, "g1");
        sendImage(phone, "g2");
        sendImage(phone, "g3");
        // Cleared so the checks below see only what the No tap caused, not the startup request or
        // earlier tracking.
        sent.clear();
        activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.contains("/response no g1"));
        assertTrue(sent.contains("/tracking_events wear_carousel_No"));
        // Under five left, the watch asks for more.
        assertTrue(sent.stream().anyMatch(s -> s.startsWith("/request ")));
        // The answered g1 leaves the front, g2 moves up and g3 becomes the second card.
        assertEquals("g2", activity.findViewById(R.id.content_first).getTag());
        assertEquals("g3", activity.findViewById(R.id.content_second).getTag());
    }

    /** Two quick answers are two data items: the second does not take the first one's place before it reaches the phone. */
    @Test
    public void twoQuickAnswersAreTwoDataItems() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        Set<String> paths = new HashSet<>();
        // Only answer items are kept, and the set keeps each distinct path once, so two answers
        // sharing one path would count as one.
        phone.addListener(phone.client(), (DataApi.DataListener) (DataEventBuffer events) -> {
            for (DataEvent event : events) {
                if (WearPath.fromPath(event.getDataItem().getUri().getPath()) == WearPath.WEAR_RESPONSE_PATH) {
                    paths.add(event.getDataItem().getUri().getPath());
                }
            }
        });
        Activity activity = started(layer.end("watch"));
        sendCandidates(phone, null, "g1", "g2", "g3");
        sendImage(phone, "g1");
        sendImage(phone, "g2");
        sendImage(phone, "g3");
        activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseNo).performClick();
        // The second tap comes before any idle, while the first answer is still queued for
        // delivery.
        activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two distinct paths mean each answer got its own appended part; the set's contents are
        // the failure message.
        assertEquals(paths.toString(), 2, paths.size());
    }

    @Test
    public void aYesToAnInterestedCandidateShowsTheMatchAndViewOnPhoneOpensIt() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        List<String> sent = sent(phone);
        Activity activity = started(layer.end("watch"));
        // g1 is interested, g2 is not, and only g1's image is sent, so the front card is g1.
        sendCandidates(phone, "g1", "g1", "g2");
        sendImage(phone, "g1");
        activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // sent renders the answer path through fromPath, so a yes to an interested candidate reads
        // as /interested_response yes g1 with no appended part.
        assertTrue(sent.contains("/interested_response yes g1"));
        assertTrue(sent.contains("/tracking_events wear_carousel_Match"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMutualMatch).getVisibility());
        assertEquals("You matched! She likes you too.", ((TextView) activity.findViewById(R.id.textViewMatched)).getText().toString());
        Bitmap small = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.userSmallImageView)).getDrawable()).getBitmap();
        // The small photo is scaled from the 4 by 4 test image to a third of the display width,
        // for example 120 px on a display 360 px wide.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() / 3, small.getWidth());

        activity.findViewById(R.id.textViewViewOnPhone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // View on phone sends the launch message with the payload crm, adds the Match_Exit
        // tracking event and finishes the activity.
        assertTrue(sent.contains("/launch_cyderix crm"));
        assertTrue(sent.contains("/tracking_events wear_carousel_Match_Exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepPlayingAfterAMatchShowsTheNextCard() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        List<String> sent = sent(phone);
        Activity activity = started(layer.end("watch"));
        sendCandidates(phone, "g1", "g1", "g2");
        sendImage(phone, "g1");
        // g2's image is sent too, so the card behind the match is ready when Keep playing is
        // tapped.
        sendImage(phone, "g2");
        activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.textViewKeepPlaying).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.contains("/tracking_events wear_carousel_Match_Continue"));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMutualMatch).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutCandidate).getVisibility());
        // Keep playing hides the match and shows the cards with the next candidate, g2, in front.
        assertEquals("g2", activity.findViewById(R.id.content_first).getTag());
    }

    /**
     * A round 180 by 180 dp screen at xhdpi density, with native graphics so text is laid out and
     * measured for real.
     */
    @Test
    @Config(qualifiers = "w180dp-h180dp-round-watch-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMatchScreensLinksLieInsideARoundWatchsCircle() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        Activity activity = started(layer.end("watch"));
        sendCandidates(phone, "g1", "g1");
        sendImage(phone);
        activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Left-aligned in the column under the match words, Keep playing began in the round screen's cut-off edge.
        assertInsideTheCircle((TextView) activity.findViewById(R.id.textViewViewOnPhone));
        assertInsideTheCircle((TextView) activity.findViewById(R.id.textViewKeepPlaying));
    }

    @Test
    @Config(qualifiers = "w180dp-h180dp-round-watch-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLostConnectionsLinksLieInsideARoundWatchsCircleInLargeText() {
        // A font scale of 1.24 enlarges the text, so the links take more room toward the round
        // edge.
        RuntimeEnvironment.setFontScale(1.24f);
        // With no phone end in the layer, the watch ends up on the lost-connection screen, as
        // closeAppOnTheLostConnectionScreenCloses checks.
        Activity activity = started(new WearDataLayer().end("watch"));
        // Left-aligned under the wider words, Close app began in the round screen's cut-off edge.
        assertInsideTheCircle((TextView) activity.findViewById(R.id.textViewTryAgain));
        assertInsideTheCircle((TextView) activity.findViewById(R.id.textViewCloseApp));
    }

    /** Each line of the text, at its middle, lies inside the circle a round screen shows. */
    private static void assertInsideTheCircle(TextView text) {
        View screen = text.getRootView();
        // The radius is taken as half the root's width; the screens used here are square, so half
        // the height would be the same.
        float cx = screen.getWidth() / 2f, cy = screen.getHeight() / 2f;
        int[] at = new int[2];
        // Window coordinates share an origin with the root view, whose size gives the centre.
        text.getLocationInWindow(at);
        for (int i = 0; i < text.getLayout().getLineCount(); i++) {
            // The vertical point checked is halfway between the line's top and its baseline,
            // offset by the view's position and top padding.
            float y = at[1] + text.getTotalPaddingTop() + (text.getLayout().getLineTop(i) + text.getLayout().getLineBaseline(i)) / 2f;
            float left = at[0] + text.getTotalPaddingLeft() + text.getLayout().getLineLeft(i);
            float right = at[0] + text.getTotalPaddingLeft() + text.getLayout().getLineRight(i);
            // Both ends of the line must lie within the radius of the centre; with a 360 px root,
            // each end must be no more than 180 px from (180, 180).
            assertTrue(text.getText() + " " + left + ".." + right, Math.hypot(left - cx, y - cy) <= cx
                    && Math.hypot(right - cx, y - cy) <= cx);
        }
    }

    @Test
    public void theOutOfSinglesWordsReadOnTheirBackground() {
        WearDataLayer layer = new WearDataLayer();
        Activity activity = started(layer.end("watch"));
        // An empty list brings up the out-of-singles screen, whose background follows the male
        // gender sendCandidates sends.
        sendCandidates(layer.end("phone"), null);
        int text = ((TextView) activity.findViewById(R.id.textViewOutOfSingles)).getCurrentTextColor();
        Bitmap male = ((BitmapDrawable) activity.findViewById(R.id.layoutOutOfSingles).getBackground()).getBitmap();
        // The female background is read from its drawable directly, since this test sends only the
        // male gender.
        Bitmap female = ((BitmapDrawable) activity.getDrawable(R.drawable.background_image_female)).getBitmap();
        // Only the top-left pixel of each background is sampled; 4.5 is the WCAG minimum contrast
        // for normal text.
        assertTrue(contrast(text, male.getPixel(0, 0)) >= 4.5);
        assertTrue(contrast(text, female.getPixel(0, 0)) >= 4.5);
    }

    /** The contrast ratio of two colours (WCAG), 1 for equal ones to 21 for black on white. */
    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        // The 0.05 added to both sides keeps the ratio finite for black; for example, mid grey
        // 0x777777 (luminance about 0.1845) on white gives 1.05 / 0.2345, about 4.48, just under
        // 4.5.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            // Each channel is linearised from sRGB, with a straight line below 0.03928 and a power
            // curve above; for example c = 0.5 gives about 0.214 before weighting.
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    @Test
    public void anEmptyListShowsOutOfSinglesAndSearchOnPhoneOpensIt() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        List<String> sent = sent(phone);
        Activity activity = started(layer.end("watch"));
        sendCandidates(phone, null);
        // Out of singles replaces the loading screen once the empty list arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutOutOfSingles).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
        // The male text is the one shown, matching the gender sendCandidates sends.
        assertEquals(activity.getString(R.string.out_of_singles_male),
                ((TextView) activity.findViewById(R.id.textViewOutOfSingles)).getText().toString());
        activity.findViewById(R.id.textViewSearchOnPhone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Search on phone sends the launch message with the payload s and finishes the activity.
        assertTrue(sent.contains("/launch_cyderix s"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openOnPhoneFromTheSignInScreenOpensIt() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        List<String> sent = sent(phone);
        Activity activity = started(layer.end("watch"));
        // This test sends a null payload where others send an empty array; the sign-in screen must
        // come up either way.
        phone.sendMessage(phone.client(), "watch", WearPath.WEAR_NEED_SIGN_IN.stringValue(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNeedSignIn).getVisibility());
        activity.findViewById(R.id.buttonNeedToSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Open on phone from the sign-in screen sends the same launch payload as Search on phone.
        assertTrue(sent.contains("/launch_cyderix s"));
        assertTrue(activity.isFinishing());
    }

    /** The sign-in screen keeps clear of the screen's bottom inset by the inset itself, already in pixels. */
    @Test
    @Config(qualifiers = "w180dp-h180dp-round-watch-xhdpi")
    public void theSignInScreenIsPaddedByTheBottomInset() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        Activity activity = started(layer.end("watch"));
        activity.findViewById(R.id.fragment_carousel_play).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 0, 0, 30)).build());
        phone.sendMessage(phone.client(), "watch", WearPath.WEAR_NEED_SIGN_IN.stringValue(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-in screen is shown after the insets were dispatched, so its padding must come
        // from insets the watch kept.
        assertEquals(30, activity.findViewById(R.id.layoutNeedSignIn).getPaddingBottom());
    }

    @Test
    public void closeAppOnTheLostConnectionScreenCloses() {
        Activity activity = started(new WearDataLayer().end("watch"));
        // No phone end exists, so the started watch shows the lost-connection screen rather than
        // loading.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutConnectionLost).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
        activity.findViewById(R.id.textViewCloseApp).performClick();
        // No idle is needed: finish marks the activity as finishing straight away.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCandidateWhosePhotoCannotBeReadIsPassedOver() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        List<String> sent = sent(phone);
        Activity activity = started(layer.end("watch"));
        sendCandidates(phone, null, "g1", "g2");
        // g1's asset has no data the watch can read.
        PutDataMapRequest asset = PutDataMapRequest.create(WearPath.WEAR_ASSET_PATH.stringValue());
        asset.getDataMap().putString("asset_guid", "g1");
        asset.getDataMap().putAsset("asset", Asset.createFromRef("gone"));
        phone.putDataItem(phone.client(), asset.asPutDataRequest());
        shadowOf(Looper.getMainLooper()).idle();
        sendImage(phone, "g2");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutCandidate).getVisibility());
        // g2, whose image was readable, takes the front card in g1's place.
        assertEquals("g2", activity.findViewById(R.id.content_first).getTag());
        activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The yes answers g2, the candidate on the card, not the passed-over g1.
        assertTrue(sent.contains("/response yes g2"));
    }

    @Test
    public void aPhotoDecodedWhileTheWatchSleptIsDropped() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End watch = layer.end("watch");
        WearDataLayer.End phone = layer.end("phone");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CarouselClient.getInstance().setDataLayer(watch.client(), watch, watch, watch);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        sendCandidates(phone, null, "g1", "g2");
        List<Runnable> decoding = new ArrayList<>();
        // From here decode tasks are collected instead of run, so they can be run after the pause
        // and resume.
        ShadowPausedAsyncTask.overrideExecutor(decoding::add);
        sendImage(phone, "g1");
        // The screen goes off and on while g1's photo decodes; the woken watch asks again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs g1's decode only now, after the resume has emptied the queue and sent a new
        // request.
        decoding.forEach(Runnable::run);
        // The decoded photo found no g1 in the emptied queue: the watch crashed.
        shadowOf(Looper.getMainLooper()).idle();
        // Inline decoding is restored so the phone's fresh answer is decoded at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sendCandidates(phone, null, "g1", "g2");
        sendImage(phone, "g1");
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.layoutCandidate).getVisibility());
        // g1 shows again from the new list, so the earlier decode was dropped rather than applied.
        assertEquals("g1", controller.get().findViewById(R.id.content_first).getTag());
    }

    @Test
    public void aTapOnTheCardsOfAWokenWatchBeforeThePhonesListAnswersNobody() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End watch = layer.end("watch");
        WearDataLayer.End phone = layer.end("phone");
        List<String> sent = sent(phone);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CarouselClient.getInstance().setDataLayer(watch.client(), watch, watch, watch);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        sendCandidate(phone);
        sendImage(phone);
        // Pausing and resuming makes the watch ask again while g1's card is still on screen.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The woken watch still shows g1 over its emptied queue; the tap crashed it.
        controller.get().findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Until the phone's list arrives again the tap sends no answer.
        assertTrue(sent.stream().noneMatch(s -> s.startsWith("/response")));
        sendCandidate(phone);
        sendImage(phone);
        controller.get().findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once g1 and her image arrive again, the same tap answers her.
        assertTrue(sent.contains("/response yes g1"));
    }

    @Test
    public void aTapOnTheCardsOverANewListLedByAnotherCandidateAnswersNobodyUntilHerPhotoComes() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        List<String> sent = sent(phone);
        Activity activity = showingG1(layer.end("watch"), phone);
        // The phone's next list no longer holds g1 (answered there, or sent before the watch's answer to her).
        sendCandidates(phone, null, "g3", "g4");
        // The button is held by reference, so both clicks below go to the same front card's yes.
        View yes = activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes);
        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The yes on g1's card went to g3, never shown.
        assertTrue(sent.toString(), sent.stream().noneMatch(s -> s.startsWith("/response")));
        sendImage(phone, "g3");
        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only once g3's photo arrives does the yes answer g3.
        assertTrue(sent.toString(), sent.contains("/response yes g3"));
    }

    @Test
    public void aSecondYesDuringTheSwapThatMatchesKeepsTheMatchScreen() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        Activity activity = started(layer.end("watch"));
        // g2 is interested; the list is g1, g2, g3, all with images, so a yes to g2 is a match.
        sendCandidates(phone, "g2", "g1", "g2", "g3");
        sendImage(phone, "g1");
        sendImage(phone, "g2");
        sendImage(phone, "g3");
        View yes = activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseYes);
        yes.performClick();
        // The second yes, before the cards have swapped, answers g2, who likes the member too.
        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The swap's end drew g3's card over the match.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMutualMatch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutCandidate).getVisibility());
        activity.findViewById(R.id.textViewKeepPlaying).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keep playing brings the cards back with g3, the next after g2, in front.
        assertEquals("g3", activity.findViewById(R.id.content_first).getTag());
    }

    @Test
    public void aConnectionLostDuringTheSwapKeepsItsScreen() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        Activity activity = started(layer.end("watch"));
        sendCandidates(phone, null, "g1", "g2", "g3");
        sendImage(phone, "g1");
        sendImage(phone, "g2");
        // The No starts the swap; the suspend comes before any idle, so the lost connection
        // arrives mid-swap.
        activity.findViewById(R.id.content_first).findViewById(R.id.buttonResponseNo).performClick();
        CarouselClient.getInstance().onConnectionSuspended(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The swap's end drew g2's card over the lost-connection screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutConnectionLost).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutCandidate).getVisibility());
    }

    /**
     * The notification's Play Carousel opens a second screen over the one playing; Back ends it after the
     * first has come back and connected again.
     */
    @Test
    public void backFromPlayCarouselOpenedOverTheCardsTheWatchStillTalksToThePhone() {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End watch = layer.end("watch");
        WearDataLayer.End phone = layer.end("phone");
        // The listener service is registered so the start-path item below posts the notification
        // whose action opens the second screen.
        watch.addListenerService(Robolectric.setupService(HandheldListenerService.class));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CarouselClient.getInstance().setDataLayer(watch.client(), watch, watch, watch);
        ActivityController<MainActivity> playing = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        sendCandidates(phone, null, "g1", "g2");
        sendImage(phone, "g1");
        sendImage(phone, "g2");
        // Built like the item in HandheldListenerServiceTest.
        PutDataMapRequest notification = PutDataMapRequest.createWithAutoAppendedId(WearPath.WEAR_START_PATH.stringValue());
        notification.getDataMap().putString("title", "New match");
        notification.getDataMap().putString("body", "Someone likes you");
        phone.putDataItem(phone.client(), notification.asPutDataRequest());
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);

        // The calls follow the order in which one activity opens over another: the first pauses,
        // the second is set up, then the first stops.
        playing.pause();
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
                shadowOf(shown.actions[0].actionIntent).getSavedIntent()).setup();
        playing.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Attached only now, so the checks see only what is sent after Back.
        List<String> sent = sent(phone);
        opened.pause();
        // Back: the second screen pauses, the first restarts and resumes, then the second stops
        // and is destroyed last.
        playing.restart().resume();
        opened.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        sendCandidates(phone, null, "g3", "g4");
        sendImage(phone, "g3");
        sendImage(phone, "g4");
        playing.get().findViewById(R.id.content_first).findViewById(R.id.buttonResponseNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second screen's end disconnected the client the first had connected: its ask and its No never left.
        assertTrue(sent.toString(), sent.stream().anyMatch(m -> m.startsWith(WearPath.WEAR_REQUEST_PATH.stringValue() + " ")));
        assertTrue(sent.toString(), sent.contains(WearPath.WEAR_RESPONSE_PATH.stringValue() + " no g3"));
        // Tears down the first activity so its client does not carry into later tests.
        playing.pause().stop().destroy();
    }

    /** What the watch sends the phone: each message as its path and text, each answer as its path, answer and guid. */
    private static List<String> sent(WearDataLayer.End phone) {
        List<String> sent = new ArrayList<>();
        phone.addListener(phone.client(), (MessageApi.MessageListener) (MessageEvent event) ->
                sent.add(event.getPath() + " " + new String(event.getData())));
        phone.addListener(phone.client(), (DataApi.DataListener) (DataEventBuffer events) -> {
            for (DataEvent event : events) {
                DataMap map = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                // Only items with a response key count, so asset requests and other items are left
                // out.
                if (map.containsKey("response")) {
                    // fromPath drops any appended part, so an answer reads as path, answer and
                    // guid, for example /response no g1.
                    sent.add(WearPath.fromPath(event.getDataItem().getUri().getPath()).stringValue() + " " + map.getString("response") + " "
                            + map.getString("responded_guid"));
                }
            }
        });
        return sent;
    }

    /** The watch linked to the phone, showing g1 with its image as the phone sent them. */
    private static Activity showingG1(WearDataLayer.End watch, WearDataLayer.End phone) {
        Activity activity = started(watch);
        sendCandidate(phone);
        sendImage(phone);
        return activity;
    }

    /** The watch's app started, linked to the phone. */
    private static Activity started(WearDataLayer.End watch) {
        // Inline decoding and the wiring must both precede building the activity, so the first
        // request and any decodes happen within the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CarouselClient.getInstance().setDataLayer(watch.client(), watch, watch, watch);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The handheld answers with one candidate, g1. */
    private static void sendCandidate(WearDataLayer.End phone) {
        sendCandidates(phone, null, "g1");
    }

    /** The handheld answers with these candidates, one of them (or none) interested in the member. */
    private static void sendCandidates(WearDataLayer.End phone, String interestedGuid, String... guids) {
        ArrayList<DataMap> list = new ArrayList<>();
        ArrayList<DataMap> interested = new ArrayList<>();
        for (String guid : guids) {
            DataMap candidate = new DataMap();
            candidate.putString("guid", guid);
            candidate.putString("image_url", "http://images/" + guid);
            list.add(candidate);
            // The interested list holds the same DataMap as the matching candidate; a null
            // interestedGuid matches none, since equals on null is false.
            if (guid.equals(interestedGuid)) {
                interested.add(candidate);
            }
        }
        // A fixed path with no appended part, so each list replaces the phone's previous one.
        PutDataMapRequest data = PutDataMapRequest.create(WearPath.WEAR_DATA_PATH.stringValue());
        data.getDataMap().putDataMapArrayList("list", list);
        data.getDataMap().putDataMapArrayList("interested_guids", interested);
        // The genders are fixed: the member is male and prefers female, which chooses the male
        // out-of-singles text and background above.
        data.getDataMap().putString("current_user_gender", "male");
        data.getDataMap().putString("current_user_gender_preference", "female");
        phone.putDataItem(phone.client(), data.asPutDataRequest());
        // Idling delivers the list to the watch and lets it react, for example by asking for the
        // first candidate's image.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The handheld sends g1's image. */
    private static void sendImage(WearDataLayer.End phone) {
        sendImage(phone, "g1");
    }

    private static void sendImage(WearDataLayer.End phone, String guid) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4 by 4 PNG is enough for the watch to decode; PNG ignores the quality of 100.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PutDataMapRequest asset = PutDataMapRequest.create(WearPath.WEAR_ASSET_PATH.stringValue());
        asset.getDataMap().putString("asset_guid", guid);
        asset.getDataMap().putAsset("asset", Asset.createFromBytes(png.toByteArray()));
        phone.putDataItem(phone.client(), asset.asPutDataRequest());
        // Idling delivers the asset and, with inline AsyncTasks, finishes its decode before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
