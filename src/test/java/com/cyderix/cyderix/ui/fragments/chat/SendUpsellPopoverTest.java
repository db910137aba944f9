package com.cyderix.cyderix.ui.fragments.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionUpsellFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 33: a message the server refuses with an upsell answer opens the subscription upsell
 * popover, whose button opens the store.
 */
@RunWith(RobolectricTestRunner.class)
public class SendUpsellPopoverTest {

    private static final String RELATIONSHIP = "{\"with_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"friend_status\":\"none\","
            + "\"convo_info\":{\"can_message_text\":true,\"sent_count\":0,\"rcvd_count\":0,\"total_count\":0}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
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
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"notification\","
                + "\"code\":\"upsell_subscription\",\"cdata\":\"Subscribe to send more messages\"}}");
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        RpcServer.await(() -> find(chat.getSupportFragmentManager(), SubscriptionUpsellFragment.class) != null
                && find(chat.getSupportFragmentManager(), SubscriptionUpsellFragment.class).getView() != null);

        SubscriptionUpsellFragment upsell = find(chat.getSupportFragmentManager(), SubscriptionUpsellFragment.class);
        assertEquals("Subscribe to send more messages",
                ((TextView) upsell.getView().findViewById(R.id.textViewMessage)).getText().toString());
        upsell.getView().findViewById(R.id.buttonSubscribe).performClick();
        Intent store = shadowOf(chat).getNextStartedActivity();
        assertNotNull("the store was opened", store);
        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(UpsellPlacement.PAY_WALL_RESTRICTION_UPSELL,
                store.getSerializableExtra(UpsellPlacement.class.getCanonicalName()));
    }
}
