/*
 * Shows the chat between the signed-in member and one other member, whose guid comes from the
 * fragment arguments. Messages are copied from the shared ConvoStore into a local list and
 * reversed so the newest message is last. Messages that arrive as XMPP events are appended to that
 * list. onResume registers the fragment with the stores, and onEvent reacts to fetch results,
 * incoming messages, typing states and purchase results by changing fields and calling
 * refreshList. The inner MessageAdapter reads those same fields (fetchFailed, composing,
 * deliveryConfirmationPending and the read markers) to decide which rows exist and how each row is
 * drawn.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.levels.MessageTrimLevel;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.ConnectionManager;
import com.cyderix.cyderix.data.managers.ConversationManager;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.CreditCardStore;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.objects.json.UpsellCosts;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.data.paging.ConvoStore;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.widgets.GiftImageView;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.jivesoftware.smackx.ChatState;

/**
 * Plays three roles for the chat screen. The dialog click handler closes the screen after an
 * alert, the item click handler acts on the special rows and on locked messages, and the event
 * listener receives store and XMPP events once onResume has registered it.
 */
public class MessageListFragment extends BaseFragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, EventListener {

    /**
     * Argument key for the other member's guid. onCreateView returns the bare layout, with no
     * adapter attached, when this argument is missing.
     */
    public static final String EXTRA_USER_GUID = MessageListFragment.class.getCanonicalName() + ".EXTRA_USER_GUID";
    /**
     * The row tags are compared with == throughout. That works because setTag stores these very
     * constant objects, so a recycled row is matched to its kind by reference.
     */
    private static final String VIEW_TAG_RETRY_ROW = MessageListFragment.class.getCanonicalName() + ".VIEW_TAG_RETRY_ROW";
    private static final String VIEW_TAG_LOADING_ROW = MessageListFragment.class.getCanonicalName() + ".VIEW_TAG_LOADING_ROW";
    private static final String VIEW_TAG_DELETED_CONVO_ROW = MessageListFragment.class.getCanonicalName() + ".VIEW_TAG_DELETED_CONVO_ROW";
    private static final String VIEW_TAG_DELIVERY_CONFIRMATION_ROW = MessageListFragment.class.getCanonicalName() + ".VIEW_TAG_DELIVERY_CONFIRMATION_ROW";
    private static final String VIEW_TAG_COMPOSING_ROW = MessageListFragment.class.getCanonicalName() + ".VIEW_TAG_COMPOSING_ROW";
    private static final String VIEW_TAG_MESSAGE_ROW = MessageListFragment.class.getCanonicalName() + ".VIEW_TAG_MESSAGE_ROW";
    /**
     * Computed once when the class loads: 8 dp converted to pixels. It is used as the outer margin
     * of each chat bubble on the side away from its sender.
     */
    private static final int sideMarginPx = ViewUtils.dpToPx(8);
    /**
     * Set when the other member's read receipt arrives over XMPP. updateReadReceipt consumes it
     * and clears it again, and the current user's latest message then counts as read.
     */
    private Message pendingReadReceipt;
    /**
     * Both markers are compared by identity in getView, so only that exact Message instance gets
     * the "Read" or "Unread" label.
     */
    private Message lastReadMessage;
    private Message lastUnreadMessage;

    @Inject
    SessionManager sessionManager;

    @Inject
    UserConfig userConfig;

    @Inject
    ConnectionManager requestManager;

    @Inject
    ConvoManager convoManager;

    @Inject
    UserProfileManager userStore;

    @Inject
    SubscriptionStoreManager readReceiptManager;

    @Inject
    CreditCardStore xmppManager;

    @Inject
    ConversationManager chatManager;
    /**
     * Both guids are set in onCreateView and are not changed afterwards. Every sender comparison
     * in this class is made against otherUserGuid.
     */
    private String currentUserGuid;
    private String otherUserGuid;
    /**
     * The paged store for this conversation, shared through convoManager's map. Its fetch results
     * come back to onEvent as PAGED_LIST_STORE events.
     */
    private ConvoStore convo;
    /**
     * Read once from the other member's User record in onCreateView. When it is AVAILABLE, the
     * delivery confirmation row is never shown.
     */
    private OnlineStatus onlineStatus;
    /**
     * True from the moment the purchase request is sent until this chat hears its completion or
     * its failure. While it is true, onPause keeps convoManager registered so that the answer is
     * not lost.
     */
    private boolean deliveryConfirmationPending;
    /**
     * Three states. null means the value has not yet been read from the convo, and the first
     * completed fetch fills it. After that only local events change it: sending a chat or flirt
     * resets it to false, and a completed purchase sets it.
     */
    private Boolean deliveryConfirmationPurchased;
    /**
     * Becomes null once the intro header has been removed for good, or when the view is destroyed.
     * updateHeader checks for null and stops early.
     */
    private TextView headerView;
    /**
     * Set when a fetch fails with an error that has no special handling. It switches the top row
     * from loading to retry, and it is cleared by a successful fetch or by tapping retry.
     */
    private boolean fetchFailed = false;
    /**
     * Oldest message first, newest last. Adapter positions are offset by one whenever a retry or
     * loading row occupies position 0.
     */
    private final ArrayList<Message> messages = new ArrayList<>();
    /**
     * Holds the messages that show a time label, and is rebuilt from the messages list after every
     * change to that list.
     */
    private final HashSet<Message> messagesWithTimestamp = new HashSet<>();
    /**
     * Set when a message arrives or is sent from this chat. If it is set when the view is
     * destroyed, convoManager.ensureConvo is called for this member.
     */
    private boolean needsScroll = false;
    private boolean composing = false;
    private ChatListener listener3;
    /**
     * Set when binding the loading row starts a fetch of the next page. updateMessages reads it to
     * keep the list near its old place instead of jumping to the end, and binding any other row
     * clears it.
     */
    private boolean pendingScrollToUnread = false;
    /**
     * Makes sure the ChatListener is notified at most once for the life of this fragment.
     */
    private boolean listenerNotified = false;

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.CHAT_WINDOW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);

        View view = inflater.inflate(R.layout.message_list_fragment, container, false);

        currentUserGuid = sessionManager.getUserGuid();
        // Each early return leaves the layout with no adapter and no header, so getMessageAdapter
        // later finds no MessageAdapter.
        if (currentUserGuid == null) { return view; }

        otherUserGuid = getArguments().getString(EXTRA_USER_GUID);
        if (otherUserGuid == null) { return view; }

        // Creates the store and puts it into the shared map when none exists yet, so other code
        // that looks up this guid gets the same instance.
        convo = convoManager.getConvoMap().get(otherUserGuid);
        if (convo == null) {
            convo = new ConvoStore(otherUserGuid);
            convoManager.getConvoMap().putElement(convo);
        }

        // This is the other member's record, despite the local name. Without it no list or avatar
        // is set up.
        User currentUser = userStore.getUsers().get(otherUserGuid);
        if (currentUser == null) { return view; }

        // The store's order is reversed so that the newest message is last, which is the order the
        // adapter, the timestamp pass and the read-receipt search all rely on.
        messages.addAll(convo);
        Collections.reverse(messages);
        rebuildTimestamps();

        onlineStatus = currentUser.getOnlineStatus();

        // Inflated without a parent and added before setAdapter, which older platform versions
        // required. Adding a header makes the ListView wrap the adapter in a
        // HeaderViewListAdapter.
        headerView = (TextView) inflater.inflate(R.layout.message_list_header, null, false);

        ListView list = (ListView) view.findViewById(android.R.id.list);
        list.addHeaderView(headerView);
        list.setAdapter(new MessageAdapter());
        list.setOnItemClickListener(this);

        UserImageView imageView = (UserImageView) view.findViewById(R.id.userImageView);
        imageView.setElliptical(true);
        imageView.setBorderWidth(2);
        imageView.setUserGuid(otherUserGuid);
        imageView.setOnlineStatus(currentUser.getOnlineStatus());
        // Tapping the avatar opens the member's profile, logs the visit, and closes this chat
        // screen.
        imageView.setOnClickListener(this::onProfileClick);

        return view;
    }

    private void onProfileClick(View view) {
        MainActivityBase.launchUserProfileDefault(otherUserGuid, getPage());
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ChatWindowViewedProfile);
        this.getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause removes the fragment from these same three stores, except convoManager while a
        // delivery purchase is still out.
        registerObserver(convo);
        registerObserver(convoManager);
        // Subscribes to changes of this member's entry in the convo map.
        registerSubscription(convoManager.getConvoMap(), otherUserGuid);
        registerObserver(xmppManager);

        updateHeader();
        // Runs after updateHeader. It may start a fetch whose result reaches onEvent later.
        updateConvoState();

        Ping ping = sessionManager.getPing();
        // Comparing with Boolean.TRUE treats a null subscriber flag as not subscribed. Read
        // receipts are only loaded for subscribers who have the add-on enabled.
        if (ping.getIsSubscriber() == Boolean.TRUE && userConfig.getIsReadReceiptAddOnEnabled()) {
            readReceiptManager.fetchAddOns();
            updateReadReceipt();
        }
    }

    @Override
    public void onPause() {
        convo.removeListener(this);
        // A delivery confirmation still out is heard while paused.
        if (!deliveryConfirmationPending) {
            convoManager.removeListener(this);
        }
        xmppManager.removeListener(this);
        // Drops any delayed scroll and any scheduled clearing of the typing row that is still
        // queued.
        this.cancelPendingRunnables();
        // The timer that clears the typing row is dropped and no chat state is heard while paused.
        clearComposing();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // After this, updateHeader does nothing, because its null check returns at once.
        headerView = null;
        getListView().setOnItemClickListener(null);
        super.onDestroyView();

        // Only when a message was sent or received during this visit.
        if (needsScroll) {
            convoManager.ensureConvo(otherUserGuid);
        }
    }

    /**
     * Appends one message at the newest end. A null message is ignored. Timestamps are rebuilt
     * before the refresh so the new row gets the right time label, and the list then scrolls down
     * to it.
     */
    private void addMessage(Message newMessage) {
        if (newMessage == null) {
            return;
        }

        messages.add(newMessage);
        rebuildTimestamps();
        refreshList();
        scrollToBottom();
    }

    private void updateHeader() {
        if (headerView == null) {
            return;
        }

        User user = getCurrentUser();
        if (user == null || user.getUserRelationship() == null) {
            return;
        }

        // The intro header is removed for good once a message has been received or the convo is
        // deleted. Setting headerView to null makes later calls return early.
        boolean receivedMessage = user.getUserRelationship().getReceivedMessageCount() > 0;
        // The comparison with Boolean.TRUE makes a null deleted flag count as not deleted.
        if (receivedMessage || convo.isDeleted() == Boolean.TRUE) {
            getListView().removeHeaderView(headerView);
            headerView = null;
        } else {
            String headerText;
            // Header text is chosen in priority order: an accepted request, then a request sent by
            // the current user, then a connected relationship, then the other member being
            // available, and otherwise a plain invitation to message.
            if (requestManager.getApproveTime(otherUserGuid) != null) {
                long acceptTime = requestManager.getApproveTime(otherUserGuid);
                long elapsed = TimeUtils.nowSeconds() - acceptTime;
                if (elapsed < 60L) {
                    headerText = getString(R.string.accepted_chat_request_moments_ago);
                } else {
                    // Whole minutes, rounded down. For example, an acceptance 150 seconds ago
                    // gives 150 / 60 = 2, and that count picks the plural form from the
                    // gender-specific string array.
                    int elapsedMins = (int) elapsed / 60;
                    int numberId = LocalizedStrings.resIdForGender(
                            R.array.accepted_chat_request_minutes_ago_male,
                            R.array.accepted_chat_request_minutes_ago_female,
                            user.getGender()
                    );
                    headerText = LocalizedStrings.formatPluralString(numberId, elapsedMins);
                }
            } else if (requestManager.getRequestSendTime(otherUserGuid) != null) {
                long sentTime = requestManager.getRequestSendTime(otherUserGuid);
                long elapsed = TimeUtils.nowSeconds() - sentTime;
                if (elapsed < 60L) {
                    headerText = LocalizedStrings.stringForGender(
                            R.string.sent_him_request_moments_ago,
                            R.string.sent_her_request_moments_ago,
                            user.getGender()
                    );
                } else {
                    int elapsedMins = (int) elapsed / 60;
                    int numberId = LocalizedStrings.resIdForGender(
                            R.array.sent_him_request_minutes_ago,
                            R.array.sent_her_request_minutes_ago,
                            user.getGender()
                    );
                    headerText = LocalizedStrings.formatPluralString(numberId, elapsedMins);
                }
            } else if (user.getUserRelationship().getConnectionStatus() == ConnectionStatus.CONNECTED) {
                // This lookup takes no gender argument, unlike the others. The connected text is
                // formatted with the display name and then joined by a space to the
                // gender-specific "message now" text.
                int messageId = LocalizedStrings.getGenderResId(
                        R.string.connected_message_user_male,
                        R.string.connected_message_user_female
                );
                // Locale.US fixes how the format pattern is applied no matter what the device
                // locale is.
                String connectedMessage = String.format(Locale.US, getString(messageId), user.getDisplayName());
                String sendMessage = LocalizedStrings.stringForGender(
                        R.string.Message_Him_Now,
                        R.string.Message_Her_Now,
                        user.getGender()
                );
                headerText = String.format(Locale.US, "%s %s", connectedMessage, sendMessage);
            } else if (user.getOnlineStatus() == OnlineStatus.AVAILABLE) {
                int messageId = LocalizedStrings.resIdForGender(
                        R.string.user_ready_to_chat_male,
                        R.string.user_ready_to_chat_female,
                        user.getGender()
                );
                headerText = String.format(Locale.US, getString(messageId), user.getDisplayName());
            } else {
                int messageId = LocalizedStrings.resIdForGender(
                        R.string.send_user_message_male,
                        R.string.send_user_message_female,
                        user.getGender()
                );
                headerText = String.format(Locale.US, getString(messageId), user.getDisplayName());
            }

            headerView.setText(headerText);
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the store for data only when this pair already has a conversation: one was received or
     * sent, or the relationship says it exists. A store that has not loaded yet gets its first
     * page through fetchNext, and one already loaded fetches previous data. Nothing is fetched
     * otherwise.
     */
    private void updateConvoState() {
        User user = getCurrentUser();
        if (user == null || user.getUserRelationship() == null) {
            return;
        }

        boolean allowed = convo.hasReceived() == Boolean.TRUE ||
                convo.hasSent() == Boolean.TRUE ||
                user.getUserRelationship().getHasConvo() == Boolean.TRUE;
        if (!allowed) {
            return;
        }

        if (convo.isLoaded()) {
            convo.fetchPrevious();
        } else {
            convo.fetchNext();
        }
        refreshList();
    }

    /**
     * Returns null once the fragment's view is gone.
     */
    private ListView getListView() {
        if (getView() == null) {
            return null;
        }

        return (ListView) getView().findViewById(android.R.id.list);
    }

    /**
     * Because of the header view, the ListView usually holds a HeaderViewListAdapter, so the
     * MessageAdapter has to be unwrapped from it. Returns null when no MessageAdapter is attached.
     */
    private MessageAdapter getMessageAdapter() {
        if (getListView().getAdapter() instanceof MessageAdapter) {
            return (MessageAdapter) getListView().getAdapter();
        } else if (getListView().getAdapter() instanceof HeaderViewListAdapter &&
                ((HeaderViewListAdapter) getListView().getAdapter()).getWrappedAdapter() instanceof MessageAdapter) {
            return (MessageAdapter) ((HeaderViewListAdapter) getListView().getAdapter())
                    .getWrappedAdapter();
        }
        return null;
    }

    /**
     * The read markers are updated before notifyDataSetChanged so that the rebinding rows see
     * current values.
     */
    private void refreshList() {
        Ping ping = sessionManager.getPing();
        if (ping.getIsSubscriber() == Boolean.TRUE && userConfig.getIsReadReceiptAddOnEnabled()) {
            if (readReceiptManager.hasReadReceipt()) {
                updateReadReceipt();
            }
        }

        MessageAdapter messageAdapter = getMessageAdapter();
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list from the store. Messages that came in over XMPP exist only in the local
     * list, so they are saved first. They are appended again only after a next-page fetch (xmpp
     * true) and are dropped otherwise.
     */
    private void updateMessages(boolean xmpp) {
        int prevSize = messages.size();
        ArrayList<Message> xmppMessages = new ArrayList<>();
        for (Message message : messages) {
            if (message.isFromXMPP()) {
                xmppMessages.add(message);
            }
        }
        messages.clear();
        messages.addAll(convo);
        Collections.reverse(messages);
        if (xmpp) {
            messages.addAll(xmppMessages);
        }
        rebuildTimestamps();
        refreshList();

        // Since the message list can be any length, we have to make sure
        // the location is preserved so the message list doesn't jump back to the top
        ListView list = getListView();
        int position;
        if (pendingScrollToUnread) {
            int size = messages.size();
            // With no earlier messages, the target is the last row of the adapter.
            if (prevSize == 0) {
                position = getMessageAdapter().getCount() - 1;
            } else {
                int diff = size - prevSize;
                // A single new message also goes to the last row.
                if (diff == 1) {
                    position = getMessageAdapter().getCount() - 1;
                } else {
                    int pageSize = CyderixApplication.getInstance().getConfig().getConvoPageSize();
                    // A bigger jump is treated as pages loaded at the top. For example, with a
                    // page size of 20, going from 20 to 45 messages gives a diff of 25 and a
                    // remainder of 5, so the position is 4. Going from 20 to 40 gives a remainder
                    // of 0, so the position is 19, or 20 when more can load and the loading row
                    // still sits at position 0.
                    int modulus = diff % pageSize;
                    if (modulus == 0) {
                        position = pageSize - 1;
                        if (convo.canLoadMore()) {
                            position += 1;
                        }
                    } else {
                        position = modulus - 1;
                    }
                }
            }
        } else {
            position = messages.size() - 1;
        }

        final int scrollPosition = position;
        // The selection is applied 250 ms later rather than right away. cancelPendingRunnables,
        // called in onPause and on typing and message events, discards it if it has not run yet.
        postRunnableDelayed(() -> {
            scrollToPosition(list, scrollPosition);
        }, 250);

        int size = messages.size();
        if (size == 0) {
            return;
        }
        Message newestMessage = messages.get(size - 1);
        // Notifies the listener, once at most, when the only message is not a text message, or
        // when there are two messages and the newest is a greet-back.
        if ((size == 1 && !newestMessage.isTextMessage()) ||
                (size == 2 && newestMessage.isGreetBack())) {
            notifyListener();
        }
    }

    private static void scrollToPosition(ListView list, int position) {
        list.setSelection(position);
    }

    private void notifyListener() {
        // If a listener was set, notify it once.
        if (listener3 != null && !listenerNotified) {
            listener3.onAllViewsCleared();
            listenerNotified = true;
        }
    }

    /**
     * Callback set through setResultCallback. It fires at most once per fragment, from
     * updateMessages or from a NotFound fetch failure.
     */
    public interface ChatListener {
        void onAllViewsCleared();
    }

    /**
     * Smoothly scrolls to the adapter's last index, which may be the delivery confirmation row or
     * the typing row rather than a message. It does nothing when there is no view or no adapter.
     */
    public void scrollToBottom() {
        ListView list = getListView();
        if (list == null) {
            return;
        }

        MessageAdapter adapter = getMessageAdapter();
        if (adapter == null) {
            return;
        }

        list.smoothScrollToPosition(adapter.getCount() - 1);
    }

    /**
     * The oldest message always shows a time. Each later message shows one only when its gap from
     * the previous message is strictly larger than a threshold, and the threshold depends on how
     * old the message is. For example, with now at 10000, a message sent at 9000 is 1000 seconds
     * old, so its gap must exceed 240; if the previous message was at 8700, the gap of 300 earns a
     * timestamp.
     */
    private void rebuildTimestamps() {
        messagesWithTimestamp.clear();
        if (messages.size() == 0) {
            return;
        }

        messagesWithTimestamp.add(messages.get(0));
        if (messages.size() == 1) {
            return;
        }

        long now = TimeUtils.nowSeconds();
        for (int i = 1; i < messages.size(); i++) {
            Message message = messages.get(i);
            long timeAgo = now - message.getSentTime();

            // Minimum gap in seconds between messages before a new timestamp is shown
            int diff;
            // The thresholds are 4 minutes for messages under an hour old, 1 hour for those under
            // 48 hours old, and 1 day for anything older.
            if (timeAgo < 3600L) {
                diff = 240;
            } else if (timeAgo < 172800L) {
                diff = 3600;
            } else {
                diff = 86400;
            }

            Message prev = messages.get(i - 1);
            if ((message.getSentTime() - prev.getSentTime()) > diff) {
                messagesWithTimestamp.add(message);
            }
        }
    }

    private User getCurrentUser() {
        return userStore.getUsers().get(otherUserGuid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Retry row...
        if (view.getTag() == VIEW_TAG_RETRY_ROW) {
            // Starts the fetch again, then clears the failure so that the next refresh shows the
            // loading row instead of the retry row.
            updateConvoState();
            fetchFailed = false;
            refreshList();
            return;
        }

        // Delivery confirmation upsell row...
        if (view.getTag() == VIEW_TAG_DELIVERY_CONFIRMATION_ROW) {
            // Taps are ignored while a purchase is in flight, while the convo still has a
            // confirmation pending, or once confirmation is already bought.
            if (deliveryConfirmationPending || convo.hasPendingDeliveryConfirmation() == Boolean.TRUE
                    || deliveryConfirmationPurchased == Boolean.TRUE) {
                return;
            }

            Ping ping = sessionManager.getPing();
            if (ping == null || ping.getCoinCount() == null) {
                return;
            }

            UpsellCosts upsellCosts = convoManager.getUpsellCosts();
            if (upsellCosts == null || upsellCosts.getDeliveryConfirmationCost() == null) {
                return;
            }

            int coinCount = ping.getCoinCount();
            int costCoins = upsellCosts.getDeliveryConfirmationCost();
            // For example, 5 coins against a cost of 10 opens the coin store. Otherwise the
            // purchase is sent, and the pending flag makes the row show its progress bar until
            // onEvent hears the result.
            if (coinCount < costCoins) {
                MainActivityBase.launchActivationFeeStore(UpsellPlacement.COINS_DELIVERY_CONFIRMATION);
            } else {
                convoManager.sendUpsell(otherUserGuid, createUserInteractionBuilder());
                deliveryConfirmationPending = true;
                refreshList();
            }
            return;
        }

        // Deleted convo row...
        if (view.getTag() == VIEW_TAG_DELETED_CONVO_ROW) {
            // Restores the deleted conversation and fetches it again.
            chatManager.restoreConversation(getCurrentUser().getGuid());
            updateConvoState();
            refreshList();
            return;
        }

        // Ignore the loading row, the header and the composing row as those aren't message rows.
        if (view.getTag() == VIEW_TAG_LOADING_ROW
                || view == headerView
                || view.getTag() == VIEW_TAG_COMPOSING_ROW) {
            return;
        }

        // The id is the MessageAdapter position, because HeaderViewListAdapter reports the wrapped
        // adapter's getItemId, which returns the position itself. getMessageAt then subtracts the
        // top-row offset, so with a loading row shown, id 3 maps to messages index 2.
        Message message = getMessageAdapter().getMessageAt((int) id);
        // Only messages from the other member react to taps.
        if (!otherUserGuid.equals(message.getSenderGuid())) {
            return;
        }

        // A trimmed or fully hidden message opens the subscription store. The placement depends on
        // whether chatting with this member is currently allowed.
        if (message.getObfuscation() != MessageTrimLevel.NONE) {
            UpsellPlacement source;
            if (convoManager.canSendChat(otherUserGuid)) {
                source = UpsellPlacement.PAY_WALL_CHAT_LOCKED;
            } else {
                source = UpsellPlacement.PAY_WALL_FLIRT_LOCKED;
            }
            MainActivityBase.launchSubscriptionStore(source, true, message.getType());
        }
    }

    /**
     * The alert's button click comes back to onClick, which closes the activity.
     */
    private void showAlertThenFinish(String message) {
        MessageDialogFragment dialog = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                .setMessage(message)
                .setClickListener(MessageListFragment.this)
                .build();
        showDialogFragment(dialog);
    }

    /**
     * Any button closes the screen, whichever one was pressed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.getActivity().finish();
    }

    @Override
    public void onEvent(Event event) {

        if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_NEXT_COMPLETED
                || event.getType() == EventType.PAGED_LIST_STORE_FETCH_PREVIOUS_COMPLETED
                || event.getType() == EventType.PAGED_LIST_STORE_RESET_COMPLETED) {
            // Taken from the convo only on the first completed fetch. Later values come only from
            // this chat's own send and purchase events.
            if (deliveryConfirmationPurchased == null) {
                deliveryConfirmationPurchased = convo.getHasDeliveryConfirmation2();
            }
            fetchFailed = false;
            updateHeader();
            // A true flag keeps the XMPP-only messages when the list is rebuilt.
            updateMessages(event.getType() == EventType.PAGED_LIST_STORE_FETCH_NEXT_COMPLETED);
        } else if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
            // The failure carries an RPCResponse. If this member cannot be reached or is blocked,
            // an alert appears, the screen closes when it is dismissed, and the member is removed
            // from the sync queue. NotFound notifies the listener. Any other error sets
            // fetchFailed, and the retry row then appears only while more data can load.
            RPCResponse rpcResponse = (RPCResponse) event.getData();
            if ((rpcResponse.getErrorCode() == ErrorCode.NotDiscoverable)
                    || rpcResponse.getErrorCode() == ErrorCode.Blocked) {
                showAlertThenFinish(rpcResponse.getMessage());
                sessionManager.getSyncQueue().remove(otherUserGuid);
            } else if (rpcResponse.getErrorCode() == ErrorCode.NotFound) {
                notifyListener();
            } else {
                fetchFailed = true;
            }
            refreshList();
        } else if (event.getType() == EventType.XMPP_MESSAGE) {
            Message message = (Message) event.getData();
            if (!otherUserGuid.equals(message.getSenderGuid())) {
                return;
            }
            // A read receipt is not shown as a message. It is stored for updateReadReceipt to
            // consume during the refresh below, which can move the "Read" marker onto the current
            // user's latest message.
            if (message.getIsReadReceipt()) {
                pendingReadReceipt = message;
                rebuildTimestamps();
                refreshList();
                scrollToBottom();
                needsScroll = true;
                return;
            }
            User user = userStore.getUsers().get(message.getSenderGuid());
            if (user != null) {
                // Acknowledges the message back over XMPP, using the sender's jabber id. This is
                // skipped when the sender's User record is not loaded.
                xmppManager.sendReadReceipt(user.getJabberId(), message.getId());
            }
            // A real message ends the typing state, and any queued clear or scroll is dropped
            // before the message is appended.
            composing = false;
            cancelPendingRunnables();
            addMessage(message);
            needsScroll = true;
        } else if (event.getType() == EventType.XMPP_CHAT_STATE) {
            @SuppressWarnings("unchecked")
            Map<String, Object> allData = (Map<String, Object>) event.getData();
            // Chat-state data arrives as a map keyed by class names: the String entry holds the
            // sender guid and the ChatState entry holds the state.
            String senderGuid = (String) allData.get(String.class.getCanonicalName());
            if (!otherUserGuid.equals(senderGuid)) {
                return;
            }
            ChatState state = (ChatState) allData.get(ChatState.class.getCanonicalName());
            switch (state) {
                case active:
                    break;
                case composing:
                    // Shows the typing row and cancels any pending clear.
                    composing = true;
                    cancelPendingRunnables();
                    refreshList();
                    scrollToBottom();
                    break;
                case paused:
                    // A pause hides the typing row only after 10 seconds without another state. A
                    // new composing state, a message, or onPause cancels that timer.
                    cancelPendingRunnables();
                    postRunnableDelayed(this::clearComposing, 10000);
                    break;
                case inactive:
                case gone:
                    composing = false;
                    refreshList();
                    break;
            }
        } else if (event.getType() == EventType.CONVO_SEND_CHAT_COMPLETED && isResumed()) {
            Message message = (Message) event.getData();
            // a new message of this chat's own, its delivery not yet confirmed, as after a flirt
            deliveryConfirmationPurchased = false;
            addMessage(message);
            needsScroll = true;
        } else if (event.getType() == EventType.CONVO_SEND_FLIRT_SUCCEEDED && otherUserGuid.equals(((RPCResponse) event.getData()).getRpcData())) {
            // Only this chat's own new message needs its delivery confirmed anew: one sent in a
            // chat left before its answer came went to another member.
            deliveryConfirmationPurchased = false;
        } else if (event.getType() == EventType.CONVO_PURCHASE_DELIVERY_CONFIRMATION_COMPLETE && deliveryConfirmationPending) {
            // Answers are heard only while this chat's own purchase is out: a purchase made in a
            // chat left before its answer came was for another member.
            deliveryConfirmationPurchased = (Boolean) event.getData();
            deliveryConfirmationPending = false;
            refreshList();
        } else if (event.getType() == EventType.CONVO_PURCHASE_DELIVERY_CONFIRMATION_FAILED && deliveryConfirmationPending) {
            // The progress bar is removed first. ActionGate gets the first chance to handle the
            // error, and the generic alert is shown only when it does not.
            deliveryConfirmationPending = false;
            refreshList();
            if (!ActionGate.handleRpcResponse((RPCResponse) event.getData())) {
                showDefaultAlert();
            }
        } else if (event.getType() == EventType.CONVO_MODIFIED) {
            // A changed convo can remove the header and can start a new fetch.
            updateHeader();
            updateConvoState();
        }
    }

    /**
     * Also runs from the 10-second timer scheduled for a paused chat state.
     */
    private void clearComposing() {
        composing = false;
        refreshList();
    }

    /**
     * A like or smile counts as a mutual match when it is flagged as a greet-back, or when any
     * like or smile in the list, from either sender, was sent strictly earlier. For example, with
     * a smile at 100 and a like at 200, the like is a match but the smile is not, unless it is
     * flagged.
     */
    private boolean isMutualMatch(Message lastMessage) {
        boolean isLikeOrSmile = lastMessage.getType() != null &&
                (lastMessage.getType().equalsIgnoreCase(InteractionType.LIKE.stringValue()) ||
                        lastMessage.getType().equalsIgnoreCase(InteractionType.SMILE.stringValue()));
        if (isLikeOrSmile) {
            if (lastMessage.isGreetBack() == Boolean.TRUE) {
                return true;
            }

            if (messages != null) {
                for (Message message : messages) {
                    if (message.getType() != null &&
                            (message.getType().equalsIgnoreCase(InteractionType.LIKE.stringValue()) ||
                                    message.getType().equalsIgnoreCase(InteractionType.SMILE.stringValue())) &&
                            (message.getSentTime() < lastMessage.getSentTime())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A fresh read receipt marks the current user's latest message as read. Otherwise the read
     * marker moves to the convo's last read message only when that message is newer. lastUnreadMessage
     * always points at the current user's latest message.
     */
    private void updateReadReceipt() {
        boolean freshReadReceipt = false;
        if (pendingReadReceipt != null) {
            pendingReadReceipt = null;
            freshReadReceipt = true;
        }

        // Find the latest message sent by the current user...
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message msg = messages.get(i);
            String senderGuid = msg.getSenderGuid();
            if (senderGuid != null && senderGuid.equals(currentUserGuid)) {
                lastUnreadMessage = msg;
                break;
            }
        }

        if (freshReadReceipt) {
            lastReadMessage = lastUnreadMessage;
        } else {
            Message candidate = null;
            if (lastReadMessage != null) {
                candidate = lastReadMessage;
            }

            Message latestReceivedMessage = convo.getLastReadMessage();
            if (latestReceivedMessage != null) {
                // Without a fresh receipt, the convo's last read message replaces the candidate only
                // when it is strictly newer.
                if (candidate == null || candidate.getSentTime() < latestReceivedMessage.getSentTime()) {
                    candidate = latestReceivedMessage;
                }
            }

            // For example, with the marker on a message sent at 500 and the convo's last read
            // message sent at 600, the marker moves to 600. If the convo's message was sent at 400
            // instead, the candidate stays the current marker, whose id matches, so nothing
            // changes.
            if (lastReadMessage == null) {
                lastReadMessage = candidate;
            } else if (candidate == null) {
                lastReadMessage = null;
            } else if (!lastReadMessage.getId().equals(candidate.getId())) {
                if (candidate.getSentTime() >= lastReadMessage.getSentTime()) {
                    lastReadMessage = candidate;
                }
            }
        }
    }

    /**
     * Lays out the rows in this order: at position 0, an optional retry, loading or deleted row;
     * then the messages, oldest first; then an optional delivery confirmation row or typing row at
     * the end. Every decision reads the fragment's fields afresh each time it is called.
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getMessageAt(position);
        }

        /**
         * Retry is only offered while the store can still load more.
         */
        private boolean shouldShowRetryRow() {
            return fetchFailed && convo.canLoadMore();
        }

        /**
         * Shown while a request is running, or when the store has loaded, has more pages and has
         * not just failed.
         */
        private boolean shouldShowLoadingRow() {
            return convo.hasPendingRequest() ||
                    (convo.isLoaded() && convo.canLoadMore() && !fetchFailed);
        }

        private boolean shouldShowDeletedRow() {
            // The comparison with Boolean.TRUE makes a null deleted flag count as not deleted.
            // Once a fetch has failed, the deleted row gives way to the retry row.
            return convo.isDeleted() == Boolean.TRUE && !fetchFailed;
        }

        /**
         * Hidden for subscribers who have read receipts, while the other member is available, when
         * the list is empty, or when the convo is deleted. Otherwise it is shown when the newest
         * message came from the current user and is not a mutual match.
         */
        private boolean shouldShowDeliveryRow() {
            if (sessionManager.getPing().getIsSubscriber() == Boolean.TRUE && readReceiptManager.hasReadReceipt()) {
                return false;
            }

            int numMessages = messages.size();
            if (onlineStatus == OnlineStatus.AVAILABLE
                    || numMessages == 0
                    || convo.isDeleted() == Boolean.TRUE) {
                return false;
            }

            Message lastMessage = messages.get(numMessages - 1);
            return !otherUserGuid.equals(lastMessage.getSenderGuid()) && !isMutualMatch(lastMessage);
        }

        private boolean shouldShowComposingRow() {
            return composing;
        }

        /**
         * Reuses a recycled view only when it carries the retry tag. Otherwise it inflates a fresh
         * row and tags it. The loading, deleted and typing rows below follow the same pattern.
         */
        private View getRetryRow(View convertView) {
            if (convertView != null && convertView.getTag() == VIEW_TAG_RETRY_ROW) {
                return convertView;
            }

            View retryRow = getActivity().getLayoutInflater().inflate(R.layout.simple_retry_row_light, null);
            retryRow.setTag(VIEW_TAG_RETRY_ROW);
            return retryRow;
        }

        private View getLoadingRow(View convertView) {
            if (convertView != null && convertView.getTag() == VIEW_TAG_LOADING_ROW) {
                return convertView;
            }

            View loadingRow = getActivity().getLayoutInflater().inflate(R.layout.simple_indeterminate_progress_row, null);
            loadingRow.setTag(VIEW_TAG_LOADING_ROW);
            return loadingRow;
        }

        private View getDeletedRow(View convertView) {
            if (convertView != null && convertView.getTag() == VIEW_TAG_DELETED_CONVO_ROW) {
                return convertView;
            }

            View convoRestoreRow = getActivity().getLayoutInflater().inflate(R.layout.deleted_convo_row, null);
            convoRestoreRow.setTag(VIEW_TAG_DELETED_CONVO_ROW);
            return convoRestoreRow;
        }

        private View getDeliveryRow(View convertView) {
            // Unlike the simpler rows, this row is rebound every time, because its status,
            // progress bar and cost change with purchase state.
            if (convertView == null || convertView.getTag() != VIEW_TAG_DELIVERY_CONFIRMATION_ROW) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.delivery_confirmation_row, null);
                convertView.setTag(VIEW_TAG_DELIVERY_CONFIRMATION_ROW);
            }

            User user = getCurrentUser();
            if (user == null) {
                return convertView;
            }

            View layoutPurchase = convertView.findViewById(R.id.layoutPurchaseDeliveryConfirmation);
            View progressBarPurchase = convertView.findViewById(R.id.progressBarDeliveryConfirmationPurchase);
            TextView textDeliveryConfirmationUpsell = (TextView) convertView.findViewById(R.id.textViewDeliveryConfirmationUpsell);
            TextView textViewCoinCount = (TextView) convertView.findViewById(R.id.textViewCoinCost);
            TextView textDeliveryConfirmationStatus = (TextView) convertView.findViewById(R.id.textViewDeliveryConfirmationStatus);

            // Status text replaces the purchase button once a confirmation is pending in the convo
            // or has been bought. A pending confirmation shows "not read", and a bought one shows
            // "confirmed".
            if (convo.hasPendingDeliveryConfirmation() == Boolean.TRUE
                    || deliveryConfirmationPurchased == Boolean.TRUE) {
                layoutPurchase.setVisibility(View.GONE);

                textDeliveryConfirmationStatus.setVisibility(View.VISIBLE);
                if (convo.hasPendingDeliveryConfirmation() == Boolean.TRUE) {
                    int statusId = LocalizedStrings.resIdForGender(
                            R.string.message_not_read_male,
                            R.string.message_not_read_female,
                            user.getGender()
                    );
                    textDeliveryConfirmationStatus.setText(statusId);
                } else {
                    int statusId = LocalizedStrings.resIdForGender(
                            R.string.delivery_confirmed_male,
                            R.string.delivery_confirmed_female,
                            user.getGender()
                    );
                    textDeliveryConfirmationStatus.setText(statusId);
                }
            } else {
                textDeliveryConfirmationStatus.setVisibility(View.GONE);
                layoutPurchase.setVisibility(View.VISIBLE);

                // INVISIBLE rather than GONE keeps the layout's size while the progress bar is
                // hidden.
                if (deliveryConfirmationPending) {
                    progressBarPurchase.setVisibility(View.VISIBLE);
                } else {
                    progressBarPurchase.setVisibility(View.INVISIBLE);
                }

                int upsellId = LocalizedStrings.resIdForGender(
                        R.string.delivery_confirmation_upsell_male,
                        R.string.delivery_confirmation_upsell_female,
                        user.getGender()
                );
                textDeliveryConfirmationUpsell.setText(upsellId);

                UpsellCosts upsellCosts = convoManager.getUpsellCosts();
                // Without known costs, the purchase button is hidden entirely.
                if (upsellCosts == null) {
                    layoutPurchase.setVisibility(View.GONE);
                } else {
                    int costId = R.array.coin_count_parenthesized;
                    String text = LocalizedStrings.formatPluralString(
                            costId,
                            convoManager.getUpsellCosts().getDeliveryConfirmationCost()
                    );
                    textViewCoinCount.setText(text);
                }
            }

            return convertView;
        }

        View getComposingRow(View convertView) {
            if (convertView != null && convertView.getTag() == VIEW_TAG_COMPOSING_ROW) {
                return convertView;
            }

            @SuppressLint("InflateParams")
            View composing = getActivity().getLayoutInflater().inflate(R.layout.animating_composing_chat_row, null);
            composing.setTag(VIEW_TAG_COMPOSING_ROW);
            return composing;
        }

        /**
         * For example, 10 messages plus a loading row and a typing row gives 12. A deleted convo
         * collapses the whole list to a single row.
         */
        @Override
        public int getCount() {
            int count = messages.size();
            if (shouldShowDeletedRow()) {
                return 1;
            }
            if (shouldShowRetryRow() || shouldShowLoadingRow()) {
                count += 1;
            }
            if (shouldShowDeliveryRow() || shouldShowComposingRow()) {
                count += 1;
            }
            return count;
        }

        /**
         * Subtracts one when a retry or loading row takes position 0. getView handles the end row
         * before calling this, so the index stays inside the list.
         */
        public Message getMessageAt(int position) {
            int offset = (shouldShowLoadingRow() || shouldShowRetryRow()) ? 1 : 0;
            return messages.get(position - offset);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("CutPasteId")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Show retry row if appropriate...
            if (position == 0 && shouldShowRetryRow()) {
                return getRetryRow(convertView);
            }

            // Show loading row if appropriate...
            if (position == 0 && shouldShowLoadingRow()) {
                // Binding the loading row is what starts the next-page fetch, and the flag lets
                // updateMessages keep the scroll position. It only happens after the store has
                // loaded and no fetch has failed.
                if (!fetchFailed && convo.isLoaded()) {
                    convo.fetchNext();
                    pendingScrollToUnread = true;
                }

                return getLoadingRow(convertView);
            }

            // Reset the 'scroll to unread' value.
            pendingScrollToUnread = false;

            // Show deleted conversation row if appropriate...
            if (position == 0 && shouldShowDeletedRow()) {
                return getDeletedRow(convertView);
            }

            // Show the delivery confirmation or composing row in the last position.
            if (position == getCount() - 1) {
                if (shouldShowDeliveryRow()) {
                    return getDeliveryRow(convertView);
                } else if (shouldShowComposingRow()) {
                    return getComposingRow(convertView);
                }
            }

            // A recycled view of another row kind is discarded, so a fresh message row is inflated
            // for it.
            if (convertView == null || convertView.getTag() != VIEW_TAG_MESSAGE_ROW) {
                convertView = null;
            }

            final Message message = getMessageAt(position);

            // The gender-specific "read more" and "subscribe to reply" texts depend only on the
            // other member, so they are set only when the row is first inflated.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.message_row, null);
                convertView.setTag(VIEW_TAG_MESSAGE_ROW);

                User user = getCurrentUser();
                if (user == null) {
                    return convertView;
                }

                TextView textViewReadMore = (TextView) convertView.findViewById(R.id.textViewReadMore);
                TextView textViewSubscribeUpsell = (TextView) convertView.findViewById(R.id.textViewSubscribeUpsell);

                int readMoreId = LocalizedStrings.resIdForGender(
                        R.string.Subscribe_To_Read_More_male,
                        R.string.Subscribe_To_Read_More_female,
                        user.getGender()
                );
                textViewReadMore.setText(readMoreId);

                int upsellId = LocalizedStrings.resIdForGender(
                        R.string.subscribe_to_reply_male,
                        R.string.subscribe_to_reply_female,
                        user.getGender()
                );
                textViewSubscribeUpsell.setText(upsellId);
            }

            TextView textViewTimeAgo = (TextView) convertView.findViewById(R.id.textViewTimeAgo);
            if (messagesWithTimestamp.contains(message)) {
                String elapsed = TimeUtils.timeAgo(message.getSentTime());
                textViewTimeAgo.setText(elapsed);
                textViewTimeAgo.setVisibility(View.VISIBLE);
            } else {
                textViewTimeAgo.setText(null);
                textViewTimeAgo.setVisibility(View.GONE);
            }


            if (shouldShowReadReceipt()) {
                // Show or hide subscriber read receipt
                LinearLayout linearLayoutReadReceipt = (LinearLayout) convertView.findViewById(R.id.linearLayoutReadReceipt);
                // Compared by identity. The same message cannot get both labels because the "Read"
                // branch is checked first.
                if (lastReadMessage == message) {
                    linearLayoutReadReceipt.setVisibility(View.VISIBLE);

                    convertView.findViewById(R.id.imageViewReadReceipt).setVisibility(View.VISIBLE);

                    TextView textViewSubscriberReadReceipt = (TextView) convertView.findViewById(R.id.textViewReadReceipt);
                    textViewSubscriberReadReceipt.setText(getResources().getString(R.string.Read));
                    textViewSubscriberReadReceipt.setTextColor(Color.WHITE);
                    textViewSubscriberReadReceipt.setVisibility(View.VISIBLE);
                } else if (lastUnreadMessage == message) {
                    linearLayoutReadReceipt.setVisibility(View.VISIBLE);

                    convertView.findViewById(R.id.imageViewReadReceipt).setVisibility(View.GONE);

                    TextView textViewSubscriberReadReceipt = (TextView) convertView.findViewById(R.id.textViewReadReceipt);
                    textViewSubscriberReadReceipt.setText(getResources().getString(R.string.Unread_messages));
                    textViewSubscriberReadReceipt.setTextColor(Color.LTGRAY);
                    textViewSubscriberReadReceipt.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutReadReceipt.setVisibility(View.GONE);
                }
            }

            // Configure the layout...
            View convoMessageLayoutBackground = convertView.findViewById(R.id.layoutBackground);
            // The long-press listener is cleared on every bind, because a recycled row may still
            // carry a copy action from another message; a bubble without one leaves taps to the row.
            convoMessageLayoutBackground.setOnLongClickListener(null);
            convoMessageLayoutBackground.setLongClickable(false);

            TextView convoMessageTextView = (TextView) convertView.findViewById(R.id.textViewMessageContent);
            // The other member's messages sit on the left with dark text, and the current user's
            // sit on the right with white text. New layout params are made on each bind, so a
            // recycled row does not keep the other side's margins.
            if (otherUserGuid.equals(message.getSenderGuid())) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.leftMargin = 0;
                params.rightMargin = sideMarginPx;
                params.gravity = Gravity.LEFT;
                convoMessageLayoutBackground.setLayoutParams(params);
                convoMessageLayoutBackground.setBackgroundResource(R.drawable.background_chat_bubble_left_sender);
                convoMessageTextView.setTextColor(getResources().getColor(R.color.text));
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.leftMargin = sideMarginPx;
                params.rightMargin = 0;
                params.gravity = Gravity.RIGHT;
                convoMessageLayoutBackground.setLayoutParams(params);
                convoMessageLayoutBackground.setBackgroundResource(R.drawable.background_chat_bubble_right_sender);
                convoMessageTextView.setTextColor(getResources().getColor(R.color.white));
            }

            View convoMessageReadMoreTextView = convertView.findViewById(R.id.textViewReadMore);
            View convoMessageSubscribeUpsellTextView = convertView.findViewById(R.id.textViewSubscribeUpsell);

            // NONE shows the full content, TRIMMED shows the shortened content with an ellipsis
            // and a "read more" line, and FULL hides the text and shows only the subscribe prompt.
            MessageTrimLevel trimLevel = message.getObfuscation();
            switch (trimLevel) {
                case NONE:
                    String chatMessage;
                    chatMessage = MessageTrimLevel.obfuscateMessage(message.getContent(), trimLevel);
                    // A mutual match shows the match text and both members' avatars instead of the
                    // message content.
                    if (isMutualMatch(message)) {
                        convoMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        convoMessageTextView.setText(getString(
                                getCurrentUser().getGender() == Gender.MALE ?
                                        R.string.it_is_a_match_male : R.string.it_is_a_match_female
                        ));

                        UserImageView userImageViewOther = (UserImageView) convertView.findViewById(R.id.userImageOther);
                        UserImageView userImageViewCurrent = (UserImageView) convertView.findViewById(R.id.userImageCurrent);
                        userImageViewOther.setBorderColor(getResources().getColor(R.color.gray));
                        userImageViewOther.setBorderWidth(2);
                        userImageViewOther.setElliptical(true);
                        userImageViewCurrent.setBorderColor(getResources().getColor(R.color.gray));
                        userImageViewCurrent.setBorderWidth(2);
                        userImageViewCurrent.setElliptical(true);

                        userImageViewCurrent.setUserGuid(currentUserGuid);
                        userImageViewOther.setUserGuid(otherUserGuid);
                    } else {
                        // A smile or like shows only its icon, and its text is cleared.
                        boolean isSmile = InteractionType.SMILE.stringValue().equalsIgnoreCase(message.getType());
                        boolean isLike = InteractionType.LIKE.stringValue().equalsIgnoreCase(message.getType());
                        if (isSmile) {
                            convoMessageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smiley_blue, 0, 0, 0);
                            convoMessageTextView.setCompoundDrawablePadding(ViewUtils.dpToPx(3));
                            convoMessageTextView.setText("");
                        } else if (isLike) {
                            convoMessageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_large, 0, 0, 0);
                            convoMessageTextView.setCompoundDrawablePadding(ViewUtils.dpToPx(3));
                            convoMessageTextView.setText("");
                        } else {
                            // reset drawable
                            convoMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            convoMessageTextView.setText(chatMessage);
                            // Gift messages get no long-tap copy option
                            if (message.getGift() == null) {
                                convoMessageLayoutBackground.setOnLongClickListener(
                                        (v) -> copyMessageToClipboard(convoMessageTextView, v));
                            }
                        }
                    }
                    convoMessageTextView.setVisibility(View.VISIBLE);
                    convoMessageReadMoreTextView.setVisibility(View.GONE);
                    convoMessageSubscribeUpsellTextView.setVisibility(View.GONE);
                    break;
                case TRIMMED:
                    chatMessage = MessageTrimLevel.obfuscateMessage(message.getContent(), trimLevel);
                    // a recycled row may still hold a smile's or like's icon
                    convoMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // Appends a horizontal ellipsis character to show that the content was cut.
                    convoMessageTextView.setText(String.format(Locale.US, "%s\u2026", chatMessage));

                    convoMessageTextView.setVisibility(View.VISIBLE);
                    convoMessageReadMoreTextView.setVisibility(View.VISIBLE);
                    convoMessageSubscribeUpsellTextView.setVisibility(View.GONE);
                    break;
                case FULL:
                    convoMessageTextView.setVisibility(View.GONE);
                    convoMessageReadMoreTextView.setVisibility(View.GONE);
                    convoMessageSubscribeUpsellTextView.setVisibility(View.VISIBLE);
                    break;
            }

            GiftImageView giftImageView = (GiftImageView) convertView.findViewById(R.id.giftImageView);
            // A gift with no text drops the bubble background so that only the gift image shows.
            if (message.getGift() != null) {
                giftImageView.setGift(message.getGift());
                giftImageView.setVisibility(View.VISIBLE);

                // If there is no content
                if (message.getContent() == null || message.getContent().isEmpty()) {
                    // Set the background transparent
                    convoMessageLayoutBackground.setBackgroundResource(R.drawable.transparent);
                }
            } else {
                giftImageView.setVisibility(View.GONE);
            }

            // Show the match banner for untrimmed mutual matches
            convertView.findViewById(R.id.mutualMatchLayout).setVisibility(isMutualMatch(message) &&
                    trimLevel == MessageTrimLevel.NONE ? View.VISIBLE : View.GONE);


            return convertView;
        }

        /**
         * Copies the text as displayed in the bubble, shows a toast, and logs the copy. Returning
         * true consumes the long press.
         */
        private boolean copyMessageToClipboard(TextView convoMessageTextView, View v) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null,
                    convoMessageTextView.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ChatMessageCopied);
            return true;
        }

        /**
         * The same three conditions that refreshList checks before it updates the read markers.
         */
        private boolean shouldShowReadReceipt() {
            return (sessionManager.getPing().getIsSubscriber() == Boolean.TRUE) &&
                    userConfig.getIsReadReceiptAddOnEnabled() && readReceiptManager.hasReadReceipt();
        }
    }

    @Override
    public String getTrackingName() {
        return null;
    }

    /**
     * Replaces any earlier listener. Once a notification has fired, a newly set listener is never
     * notified.
     */
    public void setResultCallback(ChatListener listener2) {
        listener3 = listener2;
    }
}
