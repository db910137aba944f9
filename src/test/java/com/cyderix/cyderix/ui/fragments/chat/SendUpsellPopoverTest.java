/*
 * Checks what the chat shows when the server refuses a sent message, chosen by the error's code
 * and type: a subscription upsell whose button opens the subscription store, a daily-limit popover
 * worded for new messages or for replies, the coin store for gifts, or an alert carrying the
 * server's own text. The server starts empty in `setUp`, and each test then answers
 * `convo/send/flirt` with its refusal, opens a chat and sends a typed message. `find` searches the
 * whole fragment tree depth-first, because these popovers can sit inside another fragment's child
 * manager; `MessageGateTest` calls it too.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.dialogs.LimitReachedFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionUpsellFragment;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A message the server refuses with an upsell answer opens the subscription upsell
 * popover, whose button opens the store; one refused for the daily limit opens the limit popover.
 */
@RunWith(RobolectricTestRunner.class)
public class SendUpsellPopoverTest {

    /**
     * Same relationship as in `MessageGateTest`: text is allowed and all counts are zero, so any
     * refusal comes from the server's answer alone.
     */
    private static final String RELATIONSHIP = "{\"with_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"friend_status\":\"none\","
            + "\"convo_info\":{\"can_message_text\":true,\"sent_count\":0,\"rcvd_count\":0,\"total_count\":0}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // Started with no answers; each test adds its `convo/send/flirt` answer afterwards.
        server.start();
    }

    @After
    public void tearDown() {
        ChatFragmentTest.closeChats();
        server.stop();
    }

    /**
     * Walks the tree depth-first, testing each fragment before searching its child manager, and
     * returns the first match or null. A fragment that matches hides any matches inside it.
     */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void anUpsellAnswerToAMessageShowsThePopoverAndItsButtonOpensTheStore() {
        // A `notification` error with code `upsell_subscription` is answered with the upsell
        // popover.
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"notification\","
                + "\"code\":\"upsell_subscription\",\"cdata\":\"Subscribe to send more messages\"}}");
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        // The popover must both exist and have its view before its text can be read.
        RpcServer.await(() -> find(chat.getSupportFragmentManager(), SubscriptionUpsellFragment.class) != null
                && find(chat.getSupportFragmentManager(), SubscriptionUpsellFragment.class).getView() != null);

        SubscriptionUpsellFragment upsell = find(chat.getSupportFragmentManager(), SubscriptionUpsellFragment.class);
        assertEquals("Subscribe to send more messages",
                ((TextView) upsell.getView().findViewById(R.id.textViewMessage)).getText().toString());
        assertEquals("Subscribe", ((TextView) upsell.getView().findViewById(R.id.buttonSubscribe)).getText().toString());
        // Subscribe starts `SubscriptionActivity` with the placement
        // `PAY_WALL_RESTRICTION_UPSELL`, stored as an extra keyed by `UpsellPlacement`'s canonical
        // name.
        upsell.getView().findViewById(R.id.buttonSubscribe).performClick();
        Intent store = shadowOf(chat).getNextStartedActivity();
        assertNotNull("the store was opened", store);
        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(UpsellPlacement.PAY_WALL_RESTRICTION_UPSELL,
                store.getSerializableExtra(UpsellPlacement.class.getCanonicalName()));
    }

    @Test
    public void aMessageOverTheDailyLimitShowsTheLimitPopoverNamingTheUser() {
        // The `limit` code triggers the limit popover; its `cdata` text is not what the popover
        // shows.
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"notification\","
                + "\"code\":\"limit\",\"cdata\":\"Limit reached\"}}");
        // opened as the other chat tests open theirs, to be closed after the test
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        // The manager is taken once and reused by every lookup below.
        FragmentManager fragments = chat.getSupportFragmentManager();
        RpcServer.await(() -> find(fragments, LimitReachedFragment.class) != null
                && find(fragments, LimitReachedFragment.class).getView() != null);

        LimitReachedFragment limit = find(fragments, LimitReachedFragment.class);
        // The header and body are built by the app rather than taken from `cdata`, and the body
        // names the other member from the loaded profile.
        String header = ((TextView) limit.getView().findViewById(R.id.textViewMessageHeader)).getText().toString();
        String body = ((TextView) limit.getView().findViewById(R.id.textViewMessageBody)).getText().toString();
        // the limit's words read as sentences (they read their names: "You have been busy You hit the daily message limit")
        assertEquals("You've been busy! You reached today's limit for new messages.", header);
        assertEquals("Sorry, you can't send any more new messages today. Come back tomorrow to send Bea a message.", body);

        // (the login's start of the main screen is taken off first)
        shadowOf(chat).getNextStartedActivity();
        // Checks the wording of the limit popover's Okay button.
        FunnelLoginTest.assertWorded(limit.getView(), R.id.buttonOkay);
        // the pop-over around it shows its close image, laid out above the limit's words (it lay over them)
        View popover = OneInboxActionsTest.layOut(limit.getParentFragment().getView());
        assertNotNull(((ImageView) popover.findViewById(R.id.imageViewClose)).getDrawable());
        MaterialCarouselPlayFragmentTest.assertApart(popover.findViewById(R.id.imageViewClose), limit.getView());
        // Okay comes after the words it answers
        assertTrue(limit.getView().findViewById(R.id.textViewMessageBody).getBottom() <= limit.getView().findViewById(R.id.buttonOkay).getTop());
        limit.getView().findViewById(R.id.buttonOkay).performClick();
        // Okay removes the limit popover and starts no activity.
        RpcServer.await(() -> find(fragments, LimitReachedFragment.class) == null);
        assertNull("the limit popover opens nothing", shadowOf(chat).getNextStartedActivity());
    }

    /** A reply over the day's limit (she wrote first) says the replies are used up. */
    @Test
    public void aReplyOverTheDailyLimitSaysTheRepliesAreUsedUp() {
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"notification\","
                + "\"code\":\"limit\",\"cdata\":\"Limit reached\"}}");
        // With `rcvd_count` at 1 the other member wrote first, so the same `limit` refusal reads
        // "replies" instead of "new messages".
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP.replace("\"rcvd_count\":0", "\"rcvd_count\":1"));

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        FragmentManager fragments = chat.getSupportFragmentManager();
        RpcServer.await(() -> find(fragments, LimitReachedFragment.class) != null
                && find(fragments, LimitReachedFragment.class).getView() != null);

        View limit = find(fragments, LimitReachedFragment.class).getView();
        assertEquals("You've been busy! You reached today's limit for replies.",
                ((TextView) limit.findViewById(R.id.textViewMessageHeader)).getText().toString());
        assertEquals("Sorry, you can't send any more replies today. Come back tomorrow to send Bea a message.",
                ((TextView) limit.findViewById(R.id.textViewMessageBody)).getText().toString());
    }

    @Test
    public void aMessageRefusedForWantOfCoinsOpensTheCoinStoreForGifts() {
        // A `ValidationException` with code `insufficient_coins` sends the member to the coin
        // store, not to an alert.
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\","
                + "\"code\":\"insufficient_coins\",\"cdata\":\"Not enough coins\"}}");
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        // The store intent is whatever `StoreActivitiesTest.launched` returns for this block.
        Intent store = StoreActivitiesTest.launched(() -> {
            chat.findViewById(R.id.buttonSendMessage).performClick();
            server.awaitCall("convo/send/flirt");
            // The block peeks rather than takes, so the started intent stays queued.
            RpcServer.await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        });
        // The coin store is opened with the `COINS_GIFT` placement.
        assertEquals(CoinStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(UpsellPlacement.COINS_GIFT, store.getSerializableExtra(UpsellPlacement.class.getCanonicalName()));
        // No alert is found anywhere in the fragment tree.
        assertNull("no alert", find(chat.getSupportFragmentManager(), MessageDialogFragment.class));
    }

    @Test
    public void aNotificationRefusalShowsTheServersMessageAlone() {
        // A `NotificationException` shows its `cdata` as the alert's message.
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"NotificationException\","
                + "\"code\":\"too_fast\",\"cdata\":\"Slow down a little\"}}");
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        MessageDialogFragment[] alert = new MessageDialogFragment[1];
        server.awaitTelling(() -> (alert[0] = find(chat.getSupportFragmentManager(), MessageDialogFragment.class)) != null
                && alert[0].getDialog() != null);
        // The alert shows the server's text unchanged.
        assertEquals("Slow down a little", ((TextView) alert[0].getDialog().findViewById(android.R.id.message)).getText().toString());
        // the generic error does not follow it
        assertEquals(1, chat.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MessageDialogFragment).count());
    }

    /** A refusal no gate handles shows the server's message (the generic error took its place). */
    @Test
    public void aPlainRefusalShowsTheServersMessage() {
        // An `input`/`invalid` error matches none of the special cases above.
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"invalid\",\"cdata\":\"Bea takes no messages\"}}");
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        // Idling the main looper after the first alert appears lets any alert queued after it be
        // added too.
        server.awaitTelling(() -> find(chat.getSupportFragmentManager(), MessageDialogFragment.class) != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // `reduce((a, b) -> b)` takes the last added `MessageDialogFragment`. If a generic error
        // were added after the server's message, this would read it and fail.
        MessageDialogFragment shown = (MessageDialogFragment) chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageDialogFragment && f.isAdded()).reduce((a, b) -> b).get();
        assertEquals("Bea takes no messages", ((TextView) shown.getDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
