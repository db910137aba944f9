/*
 * Runs the chat composer for the one user whose guid arrives in the fragment arguments: it
 * inflates the layout, binds the views once that user and their relationship are known (from the
 * cache in onCreateView, or later in onUserFetched), and embeds a MessageListFragment and a gift
 * selector as child fragments. Text, gifts and quick hellos go out through the injected managers,
 * and their success or failure events come back through onEvent, which ends the busy state that
 * sending started. EventBus delivers quick hello picks, user fetches and FTUE completion, but only
 * between onStart and onStop. onResume restores the draft, sends the active chat state and chains
 * the quick hello and premium messaging tutorials; onPause sends inactive; onDestroyView saves the
 * draft and sends gone. The fields selectedGift, selectedQuickHello, isComposing and upsellView
 * are shared across these paths, and upsellView doubles as the marker that the views are bound.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.databinding.MessageChatBindingBase;
import com.cyderix.cyderix.data.paging.ConvoStore;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.TooltipType;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.tracking.Module;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.ConnectionManager;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.CreditCardStore;
import com.cyderix.cyderix.data.managers.InboxManager;
import com.cyderix.cyderix.data.managers.QuickHelloRepository;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.managers.TutorialStateTracker;
import com.cyderix.cyderix.data.managers.UserExperienceManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.InteractionRepository;
import com.cyderix.cyderix.data.objects.builders.GiftSentHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.QuickHelloMessageClickHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.java.BaseDisposableCompletable;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.java.ChatDraft;
import com.cyderix.cyderix.data.objects.java.GiftDisposableObserver;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.events.EmptyEvent;
import com.cyderix.cyderix.events.LabelHolder;
import com.cyderix.cyderix.events.QuickHelloEvent;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.gift.GiftPickerFragment;
import com.cyderix.cyderix.ui.fragments.gift.GiftSelectorFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.util.ViewTransition;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.TransitionUtils;
import com.cyderix.cyderix.ui.views.quickhello.QuickHelloOptionsFragment;
import com.cyderix.cyderix.ui.widgets.EditText;
import com.cyderix.cyderix.ui.widgets.EditTextWithTextViewHint;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TapTargetHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smackx.ChatState;

/**
 * Acts as three listeners: EventListener for manager results, GiftSelectedListener for picks from
 * the gift selector, and ChatListener so the embedded message list can call onAllViewsCleared.
 */
public class ChatComposerFragment extends BaseFragment implements EventListener, GiftPickerFragment.GiftSelectedListener, MessageListFragment.ChatListener {

    /**
     * Both keys carry the canonical class name as a prefix, so they don't clash with other extras
     * in the same bundle.
     */
    public static final String EXTRA_USER_GUID = ChatComposerFragment.class.getCanonicalName() + ".EXTRA_USER_GUID";
    public static final String ARG_SHOW_UPSELL_INITIALLY = ChatComposerFragment.class.getCanonicalName() + ".ARG_SHOW_UPSELL_INITIALLY";

    /**
     * No code in this class assigns these fields; every use comes after the inject call at the top
     * of onCreateView. The field names don't match their types, so trace calls by the type.
     */
    AnalyticsTracker eventTracker;
    UserConfig userConfig;
    ConnectionManager quickHelloManager;
    ConvoManager chatDraftManager;
    InboxManager connectionRequestManager;
    SubscriptionStoreManager premiumManager;
    TutorialStateTracker blockManager;
    UserProfileManager userDataManager;
    UserExperienceManager tutorialManager;
    QuickHelloRepository quickHelloListManager;
    InteractionRepository giftManager;
    SessionManager.PingHolder walletManager;
    CreditCardStore chatStateManager;

    /**
     * Created in onCreateView; every view access below goes through it.
     */
    private MessageChatBindingBase binding;
    private String userGuid;
    /**
     * A non-null gift keeps the send button available even with empty text, takes priority over
     * text and quick hellos in sendMessage, and is written into the draft.
     */
    private Gift selectedGift;
    /**
     * Guards showMessageListFragment so the child list is created and committed only once per
     * view.
     */
    private boolean messageListShown;
    /**
     * Set by onAllViewsCleared while an inbound request still applies; consumed by the first
     * successful greeting, which then opens the quick hello options.
     */
    private boolean quickHelloPending;
    /**
     * When true, opening the options panel also shows the options tap target 600 ms later.
     */
    private boolean showQuickHelloTip;
    /**
     * Set just before sendMessage when a quick hello is picked; cleared after a completed send or
     * when the text field becomes empty.
     */
    private QuickHello selectedQuickHello;
    private QuickHelloOptionsFragment quickHelloOptionsView;
    private EditTextWithTextViewHint hintEditText;
    /**
     * Records that "composing" was the last chat state sent, so it goes out once per typing burst
     * and "paused" follows only after it.
     */
    private boolean isComposing = false;
    /**
     * Limits the focus, upsell and keyboard-listener setup in onResume to the first resume.
     */
    private boolean firstResume = true;
    /**
     * Stays null until bindMatchViews runs, so handleTextChange and onUserFetched treat null as
     * "views not bound yet".
     */
    private GiftPickerFragment upsellView;

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.CHAT_WINDOW;
    }

    @Override
    public String getTrackingName() {
        return "ChatComposer";
    }

    /**
     * Injection has to run first because every manager used below comes from it. Without a guid,
     * only the bare layout is returned: no listeners, no observers and no binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);

        // Inflated with no parent and no attach; the fragment manager attaches the returned root
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.chat_fragment, null, false);
        hintEditText = (EditTextWithTextViewHint) binding.editTextMessageForFree;

        Bundle args = getArguments();
        userGuid = (args != null) ? args.getString(EXTRA_USER_GUID) : null;

        if (userGuid == null) {
            return binding.getRoot();
        }

        // Runs before binding so both input fields start with the right margin that matches the
        // send button's current visibility.
        updateInputMargins();

        registerObserver(userDataManager);
        chatDraftManager.markConvoRead(userGuid);

        // Bind right away if the user and relationship are already cached
        User user = userDataManager.getUsers().get(userGuid);
        if (user != null && user.getUserRelationship() != null) {
            bindMatchViews(binding.getRoot(), user);
        }
        else {
            // Fetch the user and render when data available
            userDataManager.fetchBasicUser(userGuid);
        }

        return binding.getRoot();
    }

    /**
     * Wires all listeners and chooses which panel and which input field are shown. Creating
     * upsellView here is what onUserFetched checks to avoid binding twice. Example: relationship
     * status RECEIVED with canSendCannedMessage TRUE shows the inbound request panel; any other
     * case hides it. Both cases show the message list. A null user is tolerated, because every
     * relationship check starts from fromUserIsAMatch.
     */
    private void bindMatchViews(View parent, final User user) {
        binding.imageViewCloseButton.setOnClickListener(v -> onCloseClick(v));
        binding.imageViewCloseButton.setVisibility(View.VISIBLE);

        binding.buttonQuickHello.setOnClickListener(v -> onQuickHelloIconClick(v));

        upsellView = new GiftSelectorFragment();
        upsellView.setListener(this);

        View matchChatLayout = parent.findViewById(R.id.layoutMutualMatchChatView);

        // Despite the name, this only checks that the user and a relationship are present, not the
        // connection status.
        boolean fromUserIsAMatch = (user != null && user.getUserRelationship() != null);
        UserRelationship relationship = fromUserIsAMatch ? user.getUserRelationship() : null;
        ConnectionStatus connectionStatus = fromUserIsAMatch ? relationship.getConnectionStatus() : null;

        boolean hasReceivedConnectionRequest = fromUserIsAMatch && connectionStatus == ConnectionStatus.RECEIVED;
        // Comparing with Boolean.TRUE means a null flag counts as not allowed.
        if (hasReceivedConnectionRequest && relationship.getCanSendCannedMessage() == Boolean.TRUE) {
            matchChatLayout.setVisibility(View.GONE);

            binding.inboundRequestChatView.getRoot().setVisibility(View.VISIBLE);

            binding.inboundRequestChatView.inboundText.setText(LocalizedStrings.stringForGender(R.string.hes_into_you_do_you_like_him_too, R.string.shes_into_you_do_you_like_her_too,
                    user.getGender()));

            // The reject button runs onQuickHelloSendClick, which denies the request; the accept
            // button sends the greeting back.
            binding.inboundRequestChatView.buttonRejectRequest.setOnClickListener(v -> onQuickHelloSendClick(v));

            binding.inboundRequestChatView.buttonAcceptRequest.setOnClickListener(v -> sendInboundGreeting(user, v));
            showMessageListFragment();
        }
        else {
            matchChatLayout.setVisibility(View.GONE);

            binding.inboundRequestChatView.getRoot().setVisibility(View.GONE);
            showMessageListFragment();
        }

        // Read once at bind time and final because the TextWatcher below captures it.
        final boolean isPremiumMessaging = premiumManager.hasPremiumMessaging();
        // True only when the relationship reports canMessagePremiumMember TRUE. Exactly one of the
        // two fields is visible afterwards, and later methods (draft, send, focus, lock) always
        // act on the visible one.
        boolean showEditTextWithTextViewHint = user != null && user.getUserRelationship() != null &&
                (user.getUserRelationship().canMessagePremiumMember() == Boolean.TRUE);

        binding.editTextMessage.setVisibility(showEditTextWithTextViewHint ? View.GONE : View.VISIBLE);
        hintEditText.setVisibility(showEditTextWithTextViewHint ? View.VISIBLE : View.GONE);

        if (showEditTextWithTextViewHint) {
            hintEditText.setDrawableLeftResourceId(2131231640);
            hintEditText.setHintText(getResources().getString(R.string.Reply_For_Free));

            hintEditText.setupListeners();

            // Tapping the hint field while the gift panel is open closes the panel; otherwise
            // onGiftBoxClick does nothing.
            hintEditText.setEditTextClickListener(v -> onGiftBoxClick(v));
            hintEditText.setEditTextFocusChangedListener(isFocused -> notifyMessageList(isFocused));
            hintEditText.setEditTextWithTextViewHintTextChangedListener(new EditTextWithTextViewHint.TextChangedListener() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // do nothing
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Both input fields end in handleTextChange, so the typing-state and
                    // send-button rules are shared.
                    ChatComposerFragment.this.handleTextChange(editable);
                }
            });
        }
        else {
            // The icon is drawn at bind time only when the optimization flag is exactly TRUE and
            // premium messaging is active; the watcher below then manages it while the user types.
            if (userConfig.getIsPremiumMessagingOptimizationEnabled() == Boolean.TRUE && isPremiumMessaging) {
                binding.editTextMessage.setCompoundDrawablesWithIntrinsicBounds(
                        2131231640, 0, 0, 0);
            }
            else {
                binding.editTextMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            binding.editTextMessage.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                    ChatComposerFragment.this.handleTextChange(editable);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The icon stays while the field is empty and goes once there is text. Any
                    // text change on this field also closes an open quick hello panel.
                    if (TextUtils.isEmpty(s) && isPremiumMessaging) {
                        binding.editTextMessage.setCompoundDrawablesWithIntrinsicBounds(
                                2131231640, 0, 0, 0);
                    }
                    else {
                        binding.editTextMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    closeQuickHelloOptions();
                }
            });
            binding.editTextMessage.setOnFocusChangeListener((v, isFocused) -> onEditFocusChanged(v, isFocused));
            binding.editTextMessage.setOnClickListener(v -> onMessageFieldClick(v));
        }

        // The gift selector lives in this container; toggleGiftPanel shows or hides the container,
        // not the fragment.
        replaceChildFragment(R.id.messageUpsellPurchaseContainer, upsellView);

        binding.buttonSendMessage.setOnClickListener(v -> onSendClick(v));
        binding.buttonUpsellToggle.setOnClickListener(v -> onGiftToggleClick(v));

        View upsellGiftLayout = parent.findViewById(R.id.layoutUpsellGift);
        // Tapping the attached-gift row drops the selection and recomputes the send button.
        upsellGiftLayout.setOnClickListener(v -> onUpsellGiftClick(v));

        // This is the same view as matchChatLayout, already hidden in both branches above.
        binding.layoutMutualMatchChatView.setVisibility(View.GONE);
    }

    private void onCloseClick(View v) {
        // Finishes the host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * Swapping the decline icon for a spinner and disabling accept keeps the two request actions
     * from running at once. showSendError restores both buttons on failure; success is handled in
     * onEvent under CONNECTION_REQUEST_DENY_SUCCEEDED.
     */
    private void onQuickHelloSendClick(View v) {
        binding.inboundRequestChatView.declineIcon.setImageResource(R.drawable.progress_small_holo);
        binding.inboundRequestChatView.buttonAcceptRequest.setEnabled(false);
        registerObserver(quickHelloManager);
        quickHelloManager.denyConnectionRequest(userGuid, createUserInteractionBuilder());
    }

    /**
     * Sends the inbound greeting back to the user, falling back to a smile.
     *
     * @param user The user who was just greeted
     * @param buttonView The button view that was clicked
     */
    private void sendInboundGreeting(User user, View buttonView) {
        // Registration happens before the send call so the greeting's result event cannot arrive
        // before this fragment is listening.
        registerObserver(chatDraftManager);
        boolean hasInboundGreeting = user.getUserRelationship().getInboundGreeting() != null;
        // If the relationship carries no inbound greeting, a SMILE is sent.
        InteractionType greetingType = hasInboundGreeting ? user.getUserRelationship().getInboundGreeting() : InteractionType.SMILE;
        chatDraftManager.sendGreeting(userGuid, greetingType);
        // Mirrors the deny path: spinner on accept, reject disabled until success hides the panel
        // or showSendError resets it.
        binding.inboundRequestChatView.acceptIcon.setImageResource(R.drawable.progress_small_holo);
        binding.inboundRequestChatView.buttonRejectRequest.setEnabled(false);
    }

    private void onGiftBoxClick(View v) {
        // only acts while the gift drawer is open: close it and hand focus back to the hint field
        if (binding.messageUpsellPurchaseContainer.getVisibility() == View.VISIBLE) {
            binding.messageUpsellPurchaseContainer.setVisibility(View.GONE);
            binding.buttonUpsellToggle.setImageResource(R.drawable.ic_chat_gift);
            binding.buttonUpsellToggle.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.cyderix_blue_light), PorterDuff.Mode.SRC_IN);

            // Set focus on the hint text field
            EditText et = v.findViewById(R.id.editTextMessageWithHint);
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();

            ViewUtils.showKeyboard();
        }
    }

    private void onEditFocusChanged(View v, boolean isFocused) {
        // Only gaining focus scrolls the list to the bottom; losing focus does nothing.
        notifyMessageList(isFocused);
    }

    private void onMessageFieldClick(View v) {
        // With the gift panel open, tapping the plain field closes it, and toggleGiftPanel also
        // refocuses the field and shows the keyboard.
        if (binding.messageUpsellPurchaseContainer.getVisibility() == View.VISIBLE) {
            toggleGiftPanel();
        }
    }

    private void onSendClick(View v) {
        sendMessage();
    }

    private void onGiftToggleClick(View v) {
        toggleGiftPanel();
    }

    private void onUpsellGiftClick(View v) {
        clearSelectedGift();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so the @Subscribe handlers never run while
        // the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The button is disabled during the 200 ms slide and enabled again after 400 ms, so rapid taps
     * can't start overlapping transitions. When checked, it opens the options and hides the
     * inbound panel; otherwise it closes them and restores the panel only if the request still
     * qualifies.
     */
    private void onQuickHelloIconClick(View v) {
        binding.buttonQuickHello.setEnabled(false);
        TransitionUtils.slideTransition(binding.quickHelloOptionsView, 200L, 80);
        if (binding.buttonQuickHello.isChecked()) {
            //Quick Hello clicked
            eventTracker.trackHiveEvent(AnalyticsEventId.QuickHelloIconClick);
            binding.quickHelloOptionsView.setVisibility(View.VISIBLE);
            binding.inboundRequestChatView.getRoot().setVisibility(View.GONE);
            // The options fragment is told its views are cleared at 300 ms, after the slide; the
            // tip at 600 ms comes after that and after the button is enabled again.
            binding.getRoot().postDelayed(quickHelloOptionsView::onAllViewsCleared, 300);
            if (showQuickHelloTip) {
                binding.getRoot().postDelayed(quickHelloOptionsView::showTapTarget, 600);
            }
        }
        else {
            binding.quickHelloOptionsView.setVisibility(View.GONE);

            if (isQuickHelloAvailableForUser()) {
                binding.inboundRequestChatView.getRoot().setVisibility(View.VISIBLE);
            }

            quickHelloOptionsView.hideOptionsList();
        }
        binding.getRoot().postDelayed(() -> enableQuickHelloButton(), 400);
    }

    private void enableQuickHelloButton() {
        binding.buttonQuickHello.setEnabled(true);
    }

    /**
     * Runs at most once. The fade-out alone doesn't change visibility, so the listener sets the
     * spinner to GONE when the animation ends; without it the spinner would reappear.
     */
    private void showMessageListFragment() {
        if (messageListShown) return;

        messageListShown = true;

        if (binding.progressUserLoading.getVisibility() == View.VISIBLE) {
            Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    binding.progressUserLoading.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // do nothing
                }
            });
            binding.progressUserLoading.startAnimation(fadeOut);
        }

        MessageListFragment fragment = new MessageListFragment();
        // Registering this fragment as the result callback is how the list reaches
        // onAllViewsCleared.
        fragment.setResultCallback(this);
        Bundle args = new Bundle();
        args.putString(MessageListFragment.EXTRA_USER_GUID, userGuid);
        fragment.setArguments(args);
        replaceChildFragment(R.id.messageListFragmentContainer, fragment);
    }

    private void notifyMessageList(boolean isFocused) {
        // Returns null until the list fragment's transaction has been committed; focus changes
        // before then do nothing.
        MessageListFragment fragment = (MessageListFragment) getChildFragmentManager().findFragmentById(R.id.messageListFragmentContainer);
        if (fragment != null && isFocused) {
            fragment.scrollToBottom();
        }
    }

    /**
     * Shows a one-off popover above the reply field; both premium tutorials use it. Its position
     * comes from an empty Rect offset by the field's screen location, so top is the field's y.
     * Example: screen height 1920 and field y 1500 give 420, and the popup's bottom edge sits 420
     * px above the screen bottom, level with the field's top.
     */
    @SuppressLint("NewApi")
    private void showQuickHelloTutorial(int layoutResId, String tutorialDescription) {

        // housekeeping (make sure their premium messaging reply field is empty)
        if (!TextUtils.isEmpty(hintEditText.getText())) {
            return;
        }

        Rect recipientNameBounds = new Rect();
        int[] pos = new int[2];
        hintEditText.getLocationOnScreen(pos);
        recipientNameBounds.offset(pos[0], pos[1]);
        int keyboardHeight = ViewUtils.getScreenHeight() - recipientNameBounds.top;

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popoverView = inflater.inflate(layoutResId, null, false);

        // Without a cached recipient no popup is shown.
        final User recipient = userDataManager.getUsers().get(userGuid);
        if (recipient == null) {
            return;
        }
        // The root passed here is replaced by setContentView below. focusable is false, so the
        // popup doesn't take focus away from the keyboard.
        final PopupWindow popWindow = new PopupWindow(binding.getRoot(), LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);

        TextView description = popoverView.findViewById(R.id.textViewDescription);
        description.setText(tutorialDescription);

        popoverView.setOnClickListener(v -> onTutorialDismissed(popWindow, v));

        // PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on older
        // platform versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setContentView(popoverView);
        popWindow.setOutsideTouchable(true);

        // The side padding is 20 dp, but the bottom padding is a raw 20 px.
        popoverView.setPadding(ViewUtils.dpToPx(20), 0, ViewUtils.dpToPx(20), 20);

        // bottom-right aligned, lifted above the reply field
        popWindow.showAtLocation(binding.getRoot(), Gravity.BOTTOM | Gravity.RIGHT, 0, keyboardHeight);
    }

    private void onTutorialDismissed(PopupWindow popWindow, View v) {
        popWindow.dismiss();
        // Focus is posted so it moves after the dismiss has been processed.
        postRunnable(() -> focusMessageField());
    }

    private void focusMessageField() {
        binding.editTextMessage.setFocusableInTouchMode(true);
        binding.editTextMessage.requestFocus();
    }

    /**
     * Shared by both fields. Empty text leaves send available only with a gift and drops a quick
     * hello selection. For non-subscribers it only turns send on, with no chat state. For
     * subscribers, the first keystroke sends composing, and each keystroke replaces the 3000 ms
     * timer, so paused goes out 3 s after the last keystroke. Example: keys at 0, 1 and 2 s give
     * composing at 0 s and paused at 5 s.
     */
    private void handleTextChange(Editable editable) {
        // Text set before the views are bound is ignored here.
        if (upsellView == null) {
            return;
        }

        int length = editable.length();
        if (length == 0) {
            setSendButtonVisible(selectedGift != null);
            if (selectedQuickHello != null) {
                clearQuickHelloSelection();
            }
            return;
        }

        if (!ActionGate.isSubscriber()) {
            // Send is switched on only if it is off, so the transition doesn't replay on every
            // keystroke.
            if (!binding.buttonSendMessage.isEnabled()) {
                setSendButtonVisible(true);
            }
            return;
        }

        if (!isComposing) {
            sendChatState(ChatState.composing);
            isComposing = true;
        }

        // This call is what drops the previous stop timer before a new one is scheduled.
        cancelPendingRunnables();

        postRunnableDelayed(() -> stopComposingState(), 3000);

        setSendButtonVisible(true);
    }

    private void stopComposingState() {
        // paused is sent only after a composing, and the flag resets so the next burst sends
        // composing again.
        if (isComposing) {
            sendChatState(ChatState.paused);
            isComposing = false;
        }
    }

    /**
     * On first resume, the upsell argument opens the gift panel and loads suggestions at once;
     * otherwise it focuses the visible field and waits for the keyboard before loading them. Every
     * resume restores the draft, recomputes send, reports active and ensures the quick hello
     * options when enabled.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (firstResume) {
            // getArguments is dereferenced directly here, so arguments must be set whenever the
            // view was bound.
            if (getArguments().getBoolean(ARG_SHOW_UPSELL_INITIALLY)) {
                toggleGiftPanel();
                loadQuickHelloSuggestions();
            }
            else { // focus whichever message field is shown
                if (binding.editTextMessage.getVisibility() == View.VISIBLE) {
                    binding.editTextMessage.requestFocus();
                }
                else {
                    android.widget.EditText et = hintEditText.findViewById(R.id.editTextMessageWithHint);
                    et.setFocusable(true);
                    et.setFocusableInTouchMode(true);
                    et.requestFocus();
                }

                // Example: the root is 2000 px and the first frame is 1900 px, so the bars take
                // 100 and that becomes the base. With an 800 px keyboard the frame drops to 1100,
                // giving 900; 900 − 100 = 800 > 100, so the keyboard counts as shown.
                binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int baseHeight = -1;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        binding.getRoot().getWindowVisibleDisplayFrame(r);
                        int screenHeight = binding.getRoot().getRootView().getHeight();
                        // This is the root view height minus the visible frame height. The
                        // first layout gives the part taken by the system bars alone.
                        int keyboardHeight = screenHeight - (r.bottom - r.top);
                        if (baseHeight < 0) {
                            baseHeight = keyboardHeight;
                            return;
                        }

                        // a shrink of more than 100px beyond the bars means the keyboard is up
                        if (keyboardHeight - baseHeight > 100) {
                            // Removed inside the callback so suggestions load once, not on every
                            // later layout.
                            binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            postRunnable(() -> onKeyboardShown());
                        }
                    }

                    private void onKeyboardShown() {
                        loadQuickHelloSuggestions();
                    }
                });
            }

            firstResume = false;
        }

        restoreDraft();
        updateSendButton();
        sendChatState(ChatState.active);

        if (isQuickHelloEnabled()) {
            showQuickHelloOptions();
        }
    }

    /**
     * Safe to call on every resume: the button is shown and the margins fixed only if it is
     * hidden, and the options fragment is created once.
     */
    private void showQuickHelloOptions() {
        if (binding.buttonQuickHello.getVisibility() != View.VISIBLE) {
            binding.buttonQuickHello.setVisibility(View.VISIBLE);
            updateInputMargins();
        }
        if (quickHelloOptionsView == null) {
            quickHelloOptionsView = QuickHelloOptionsFragment.newInstance(userGuid);
            replaceChildFragment(R.id.quick_hello_options_view, quickHelloOptionsView);
        }
    }

    /**
     * A non-empty list shows the icon FTUE if pending, or else arms the tip; it does not start the
     * premium chain, which instead follows from the FTUE dismissal or onQuickHelloFTUECompleted.
     * An empty or null list, an error, or a disabled feature hides quick hello and moves straight
     * to the premium tutorial chain. The subscription is kept in disposables.
     */
    private void loadQuickHelloSuggestions() {
        if (isQuickHelloEnabled()) {
            disposables.add(quickHelloListManager.getQuickHellos(userGuid).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseDisposableObserver<List<QuickHello>>() {
                        @Override
                        public void onNext(List<QuickHello> response) {
                            if (response != null && !response.isEmpty()) {
                                if (shouldShowQuickHelloFtue()) {
                                    showQuickHelloTapTarget();
                                }
                                else if (shouldShowQuickHelloTip()) {
                                    showQuickHelloTip = true;
                                }
                            }
                            else {
                                hideQuickHello();
                                showPremiumTutorialOrQuickHello();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideQuickHello();
                            showPremiumTutorialOrQuickHello();
                        }
                    }));
        }
        else {
            showPremiumTutorialOrQuickHello();
        }
    }

    private void hideQuickHello() {
        // Making the button unclickable also makes clickQuickHelloIfEnabled skip it.
        binding.buttonQuickHello.setClickable(false);
        binding.buttonQuickHello.setVisibility(View.GONE);
        binding.quickHelloOptionsView.setVisibility(View.GONE);
    }

    /**
     * Needs a cached recipient for the display name. The tip flag is cleared while the target
     * shows and set again on dismissal.
     */
    private void showQuickHelloTapTarget() {
        final User recipient = userDataManager.getUsers().get(userGuid);
        if (recipient == null) {
            return;
        }

        showQuickHelloTip = false;

        TapTarget tapTargetView = com.cyderix.cyderix.ui.util.TapTargetHelper.showQuickHelloIconTutorial(binding.buttonQuickHello, recipient.getDisplayName());

        TapTargetHelper.getInstance().showTarget(getActivity(), tapTargetView, new TapTargetView.Listener() {

            @Override
            public void onOuterCircleClick(TapTargetView view) {
                view.dismiss(true);
            }

            @Override
            public void onTargetDismissed(TapTargetView overlayView, boolean isSpotlightSetOff) {
                super.onTargetDismissed(overlayView, isSpotlightSetOff);

                // Dismissal records the icon FTUE as shown. If the options panel is open, the
                // options target follows after 300 ms; otherwise the premium tutorial chain
                // continues.
                tutorialManager.setQuickHelloIconTutorial(false);
                tutorialManager.markExperienceShown(TooltipType.QUICK_HELLO_ICON);

                showQuickHelloTip = true;
                if (binding.buttonQuickHello.isChecked()) {
                    postRunnableDelayed(() -> showOptionsTapTarget(), 300);
                } else {
                    showPremiumTutorialOrQuickHello();
                }
             }

            @Override
            public void onTargetClick(TapTargetView view) {
                // A tap on the target opens the options through performClick, so the normal
                // icon-click path runs, unless they are already open.
                if (!binding.buttonQuickHello.isChecked()) {
                    binding.buttonQuickHello.performClick();
                }
                super.onTargetClick(view);
            }

            // Checks again after the delay, because the panel may have been closed in the
            // meantime.
            private void showOptionsTapTarget() {
                if (binding.buttonQuickHello.isChecked()) {
                    quickHelloOptionsView.showTapTarget();
                }
            }
        });
    }

    /**
     * If the first-time premium tutorial was scheduled, only focus is requested; otherwise
     * checkPremiumMessaging decides on the reply tip.
     */
    private void showPremiumTutorialOrQuickHello() {
        // deal with premium messaging first!
        if (!showPremiumTutorialIfNeeded()) {
            checkPremiumMessaging();
        }
        else {
            showPremiumMessagingPrompt();
        }
    }

    private void showPremiumMessagingPrompt() {
        // Posted so focus is requested on a later loop turn, after the current layout work.
        postRunnable(() -> requestMessageFocus());
    }

    private void requestMessageFocus() {
        binding.editTextMessage.requestFocus();
    }

    /**
     * Both tutorial checks need the config flag as well as the tutorial manager's pending flag.
     */
    private boolean shouldShowQuickHelloFtue() {
        return userConfig.isQuickHelloEnabled() && tutorialManager.isQuickHelloIconTutorial();
    }

    private boolean shouldShowQuickHelloTip() {
        return userConfig.isQuickHelloEnabled() && tutorialManager.isQuickHelloMessageTutorial();
    }

    /**
     * The reply tip is scheduled 200 ms out only when the relationship allows messaging a premium
     * member and that tutorial is still pending. A missing recipient, a missing relationship or
     * any other case just focuses the field.
     */
    private void checkPremiumMessaging() {
        final User recipient = userDataManager.getUsers().get(userGuid);
        if (recipient == null) {
            showPremiumMessagingPrompt();
            return;
        }

        UserRelationship relationship = recipient.getUserRelationship();
        if (relationship == null) {
            showPremiumMessagingPrompt();
            return;
        }

        if (relationship.canMessagePremiumMember() == Boolean.TRUE && tutorialManager.isPremiumMessagingReplyTutorial()) {
            postRunnableDelayed(() -> showPremiumReplyTip(recipient), 200);
        } else {
            showPremiumMessagingPrompt();
        }
    }

    private void showPremiumReplyTip(User recipient) {
        // The root can no longer be null once bound; the check only guards the delayed call.
        if (binding.getRoot() == null) {
            return;
        }

        // The tutorial flags are cleared after the call even if showQuickHelloTutorial returns
        // early because the field holds text or the recipient is not cached.
        if (hintEditText.getVisibility() == View.VISIBLE) {
            showQuickHelloTutorial(R.layout.premium_messaging_chat_box_popover, String.format(
                    LocalizedStrings.stringForGender(R.string.can_reply_free_to_him, R.string.can_reply_free_to_her, recipient.getGender()), recipient.getDisplayName()));

            tutorialManager.setPremiumMessagingReplyTutorial(false);
            tutorialManager.markExperienceShown(TooltipType.PREMIUM_MESSAGING_REPLY_TUTORIAL);
        }
    }

    /**
     * != Boolean.FALSE lets a null flag count as enabled, unlike the exact TRUE check in
     * bindMatchViews. Example: flag null, tutorial pending and recipient cached schedules the
     * tutorial 200 ms out and returns true; without a recipient it returns false so the caller
     * moves on to the reply tip.
     */
    private boolean showPremiumTutorialIfNeeded() {
        if (userConfig.getIsPremiumMessagingOptimizationEnabled() != Boolean.FALSE && tutorialManager.isPremiumMessagingTutorial()) {
            final User recipient = userDataManager.getUsers().get(userGuid);
            if (recipient == null) {
                return false;
            }

            postRunnableDelayed(() -> showPremiumTutorial(recipient), 200);
            return true;
        }
        return false;
    }

    private void showPremiumTutorial(User recipient) {
        // The flags are cleared right after the popover call, so this tutorial is requested once.
        showQuickHelloTutorial(R.layout.premium_messaging_chat_box_tutorial, String.format(getResources().getString(
                R.string.premium_messaging_tutorial), recipient.getDisplayName()));

        tutorialManager.setPremiumMessagingTutorial(false);
        tutorialManager.markExperienceShown(TooltipType.PREMIUM_MESSAGING_TUTORIAL);
    }

    /**
     * Applies a saved draft once and then removes it, so later resumes don't apply it again.
     * Setting the text fires the field's watcher, so handleTextChange also runs. Example: 50 coins
     * and a 30-coin gift re-send the gift through onGiftSelected; 20 coins skip it; a draft with
     * no gift has cost 0 and canAffordGift false, so nothing is sent.
     */
    private void restoreDraft() {
        ChatDraft draft = chatDraftManager.getChatDraft(userGuid);
        if (draft == null) {
            return;
        }

        if (binding.editTextMessage.getVisibility() == View.VISIBLE) {
            binding.editTextMessage.setText(draft.getMessage());
        }
        else {
            hintEditText.setText(draft.getMessage());
        }

        int coinCount = walletManager.getPing().getCoinCount();
        // A draft gift is sent again on restore only if there is a gift and the wallet covers its
        // cost. onGiftSelected checks the coins again itself.
        int giftCost = draft.getGift() != null ? draft.getGift().getCost() : 0;
        boolean canAffordGift = draft.getGift() != null;
        if (coinCount >= giftCost && canAffordGift) {
            onGiftSelected(draft.getGift());
        }

        chatDraftManager.removeChatDraft(userGuid);
    }

    @Override
    public void onPause() {
        // Pending delayed work (typing timer, tutorials, focus) is dropped so it can't run while
        // paused.
        cancelPendingRunnables();
        // While the fragment is being removed, inactive is skipped because onDestroyView reports
        // gone.
        if (!isRemoving()) {
            sendChatState(ChatState.inactive);
        }
        super.onPause();
    }

    /**
     * Back closes an open gift panel first and reports it as handled; only then do child fragments
     * pop.
     */
    @Override
    public boolean popChildFragment() {
        if (binding.messageUpsellPurchaseContainer.getVisibility() == View.VISIBLE) {
            toggleGiftPanel();
            return true;
        }
        return super.popChildFragment();
    }

    @Override
    public void onDestroyView() {
        // The draft is saved first, while the fields still hold their text; gone is reported last.
        saveDraft();
        super.onDestroyView();
        sendChatState(ChatState.gone);
    }

    /**
     * No cached user or no jabber id means nothing is sent, so states reported before the user
     * fetch completes are dropped.
     */
    private void sendChatState(final ChatState chatState) {
        User user = userDataManager.getUsers().get(userGuid);
        if (user == null) {
            return;
        }

        String jabberId = user.getJabberId();
        if (jabberId == null) {
            return;
        }

        chatStateManager.sendChatState(jabberId, chatState);
    }

    private void updateSendButton() {
        // Looks at both fields whatever their visibility; a gift alone also enables send.
        boolean hasText = (binding.editTextMessage.getText().length() > 0 || hintEditText.getText().length() > 0);
        boolean shouldEnable = (hasText || selectedGift != null);
        setSendButtonVisible(shouldEnable);
    }

    /**
     * Enabled state and visibility always change together. The container transition decelerates on
     * show and accelerates on hide. The margins are then recomputed: a hidden button gives each
     * field a content_padding_large right margin, a visible one gives 0.
     */
    private void setSendButtonVisible(boolean visible) {
        binding.buttonSendMessage.setEnabled(visible);
        new ViewTransition()
                .setTransitionType(5)
                .setDuration(100L)
                .setInterpolator((visible) ? new DecelerateInterpolator(2) : new AccelerateInterpolator())
                .start(binding.layoutEditContainer);
        binding.buttonSendMessage.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateInputMargins();
    }

    private void updateInputMargins() {

        int rightMargin = 0;
        if (binding.buttonSendMessage.getVisibility() == View.GONE) {
            rightMargin = getResources().getDimensionPixelSize(R.dimen.content_padding_large);
        }

        // Both casts require the two fields to sit directly in a FrameLayout; any other parent
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.editTextMessage.getLayoutParams();
        params.setMargins(0, 0, rightMargin, 0);
        binding.editTextMessage.setLayoutParams(params);

        FrameLayout.LayoutParams hintEditLayoutParams = (FrameLayout.LayoutParams) hintEditText.getLayoutParams();
        hintEditLayoutParams.setMargins(0, 0, rightMargin, 0);
        hintEditText.setLayoutParams(hintEditLayoutParams);
    }

    private void saveDraft() {
        // The draft is read from whichever message field is shown.
        String message = binding.editTextMessage.getVisibility() == View.VISIBLE
                ? binding.editTextMessage.getText().toString() : hintEditText.getText();
        // Nothing is stored when there is no text and no gift; a quick hello selection is never
        // part of the draft.
        if (TextUtils.isEmpty(message) && selectedGift == null) {
            return;
        }

        ChatDraft draft = new ChatDraft(message, selectedGift);
        chatDraftManager.putChatDraft(userGuid, draft);
    }

    /**
     * Only one thing goes out per call, in the order gift, quick hello, text. Example: typed "hi"
     * with a gift selected sends only the gift, and the text stays in the field. Non-empty text to
     * a user ActionGate won't allow becomes an intention call, and no busy state starts.
     */
    private void sendMessage() {
        String message;
        if (binding.editTextMessage.getVisibility() == View.VISIBLE) {
            message = binding.editTextMessage.getText().toString();
        }
        else {
            message = hintEditText.getText();
        }

        if (!TextUtils.isEmpty(message) || selectedGift != null || selectedQuickHello != null) {
            if (message.length() > 0 && !ActionGate.canMessageUser(userGuid)) {
                chatDraftManager.sendIntention(userGuid, createUserInteractionBuilder());
                return;
            }

            registerObserver(chatDraftManager);

            // In the gift branch isSending stays false, so the busy state always starts for gifts.
            boolean isSending = false;
            if (selectedGift != null) {
                eventTracker.trackEvent(AnalyticsEvent.GiftSent);

                giftManager.sendGift(userGuid, selectedGift.getId(), selectedGift.getCost(), createUserInteractionBuilder());
            }
            else if (selectedQuickHello != null) {

                isSending = chatDraftManager.sendQuickHello(userGuid, selectedQuickHello,
                        createUserInteractionBuilder()
                                .setModule(selectedQuickHello.getType().equals("vision") ? Module.QUICK_HELLO_VISION : Module.QUICK_HELLO));
            }
            else {
                isSending = chatDraftManager.sendMessage(userGuid, message, null, createUserInteractionBuilder());
            }

            // The manager returns true only when the message went out at once, its completed
            // event already handled; otherwise a flirt is out, and its answer's event ends the
            // busy state that setInputEnabled(true) starts here. In this code, true means the busy
            // state: it hides send, shows the progress spinner and locks the field.
            if (!isSending) {
                setInputEnabled(true);
            }
            // Drops the pending paused timer along with any other queued work.
            cancelPendingRunnables();
        }
    }

    /**
     * true hides send, shows the spinner and locks the visible field; false recomputes send from
     * the current text and gift, sets the spinner INVISIBLE (keeping its layout space) and unlocks
     * the field.
     */
    private void setInputEnabled(boolean enabled) {
        if (enabled) {
            setSendButtonVisible(false);
        }
        else {
            updateSendButton();
        }

        binding.progressBarSending.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

        final EditText editText = binding.editTextMessage;
        if (editText.getVisibility() == View.VISIBLE) {
            if (enabled) {
                disableInput(editText);
            }
            else {
                enableInput(editText);
            }
        }
        else {
            hintEditText.setEnabledEditText(!enabled);
        }
    }

    /**
     * The key listener is kept in the view's tag so enableInput can put it back. Storing only a
     * non-null listener means a second lock doesn't overwrite the saved one with null.
     */
    private void disableInput(android.widget.EditText editText) {
        if (editText.getKeyListener() != null) {
            editText.setTag(editText.getKeyListener());
        }
        editText.setKeyListener(null);
        editText.setAlpha(0.5f);
    }

    private void enableInput(android.widget.EditText editText) {
        // A field that was never locked has no tag and keeps its listener; only the alpha is
        // reset.
        if (editText.getTag() != null) {
            editText.setKeyListener((KeyListener) editText.getTag());
        }
        editText.setAlpha(1);
    }

    private boolean isGiftSelected() {
        // Returns true while the sending spinner is visible, which makes onGiftSelected ignore
        // picks during any send in progress.
        return (binding.progressBarSending.getVisibility() == View.VISIBLE);
    }

    /**
     * Opening hides the keyboard, drops focus from the visible field and shows the panel 250 ms
     * later, so the panel doesn't overlap the keyboard as it closes. Closing acts at once: it
     * restores the icon and tint, refocuses the visible field and shows the keyboard. Only GONE
     * counts as closed, so during the 250 ms gap another toggle runs the opening path again.
     */
    private void toggleGiftPanel() {
        final View giftPanel = binding.messageUpsellPurchaseContainer;

        if (giftPanel.getVisibility() == View.GONE) {
            binding.buttonUpsellToggle.setImageResource(2131231527);

            ViewUtils.hideKeyboard(giftPanel);

            // Remove cursor in the edit message text field
            if (binding.editTextMessage.getVisibility() == View.VISIBLE) {
                binding.editTextMessage.setFocusable(false);
            }
            else {
                hintEditText.setFocusableEditText(false);
            }

            postRunnableDelayed(() -> showGiftPanel(), 250);
        }
        else {
            giftPanel.setVisibility(View.GONE);
            binding.buttonUpsellToggle.setImageResource(R.drawable.ic_chat_gift);
            binding.buttonUpsellToggle.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.cyderix_blue_light), PorterDuff.Mode.SRC_IN);

            if (hintEditText.getVisibility() == View.VISIBLE) {
                hintEditText.setFocusableEditText(true);
                hintEditText.setFocusableInTouchModeForEditText(true);

                hintEditText.focusEditText();
            }
            else {
                binding.editTextMessage.setFocusableInTouchMode(true);
                binding.editTextMessage.requestFocus();
            }

            ViewUtils.showKeyboard();
        }
    }

    private void showGiftPanel() {
        binding.messageUpsellPurchaseContainer.setVisibility(View.VISIBLE);
    }

    private void clearSelectedGift() {
        // Clearing the gift can hide send if there is no text.
        selectedGift = null;
        binding.layoutUpsellGift.setVisibility(View.GONE);
        updateSendButton();
    }

    /**
     * Checks run in order: ActionGate permission, coin balance, then busy state. Example: 20 coins
     * for a 30-coin gift opens the store and sends nothing. The gift is sent at once and
     * selectedGift is not set. Both outcomes end the busy state and turn the selector's loading
     * off 700 ms later.
     */
    @Override
    public void onGiftSelected(final Gift gift) {
        if (!ActionGate.canSendGift()) {
            return;
        }

        int coinCount = walletManager.getPing().getCoinCount();
        if (coinCount < gift.getCost()) {
            MainActivityBase.launchActivationFeeStore(UpsellPlacement.COINS_GIFT);
            return;
        }

        if (isGiftSelected()) {
            return;
        }

        eventTracker.trackEvent(AnalyticsEvent.GiftClickedTest);

        setInputEnabled(true);

        upsellView.setLoading(true);

        // Kept in disposables. The callbacks run on the main thread because they touch views.
        disposables.add(
                giftManager.sendGift(userGuid, gift.getId(), gift.getCost(), createUserInteractionBuilder())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new GiftDisposableObserver(userGuid, this) {
                            @Override
                            public void onComplete() {
                                eventTracker.trackHiveEvent(AnalyticsEventId.GiftSentSuccess,
                                        new GiftSentHiveEventDataBuilder().setCost(gift.getCost())
                                                .setGiftId(String.valueOf(gift.getId()))
                                                .setLocation("message_window"));
                                eventTracker.trackEvent(AnalyticsEvent.GiftSentTest);
                                scheduleGiftSentFeedback();
                                setInputEnabled(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The input is unlocked before the base observer handles the
                                // error.
                                setInputEnabled(false);
                                scheduleGiftSentFeedback();
                                super.onError(e);
                            }
                        }));

        // Runs right after subscribing, before any result, and drops the typing timer and other
        // queued work.
        cancelPendingRunnables();
    }

    /**
     * The timer is not added to disposables, so it can fire after the fragment is gone; the
     * callback checks isAdded and upsellView for that reason.
     */
    private void scheduleGiftSentFeedback() {
        Completable.timer(700, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseDisposableCompletable() {
                    @Override
                    public void onComplete() {
                        if (upsellView != null && isAdded()) {
                            upsellView.setLoading(false);
                        }
                    }
                });
    }

    /**
     * isSameUser is true when the event data equals this guid, or when an RPC's data or an
     * RPCResponse's rpc data equals it. Send success and failure are handled without that filter.
     * On failure, responses ActionGate handles, NotDiscoverable and Blocked end silently; Locked
     * opens the message paywall; other errors show the server message, and a null response shows
     * the default alert.
     */
    @Override
    public void onEvent(Event event) {
        final RPC rpc;

        boolean isSameUser = false;
        Object obj = event.getData();
        if (obj != null) {
            isSameUser |= obj.equals(userGuid);

            if (obj instanceof RPC) {
                rpc = (RPC)obj;
                isSameUser |= (rpc.getData() != null && rpc.getData().equals(userGuid));
            }
            else if (obj instanceof RPCResponse) {
                isSameUser |= (((RPCResponse)obj).getRpcData() != null && ((RPCResponse)obj).getRpcData().equals(userGuid));
            }
        }

        Object eventType = event.getType();
        if (eventType == EventType.CONVO_SEND_FLIRT_SUCCEEDED || eventType == EventType.CONVO_SEND_CHAT_COMPLETED) {
            // Ends the busy state first, then clears both fields, the gift and the quick hello,
            // and hides the inbound panel because a message has now gone out.
            setInputEnabled(false);
            binding.editTextMessage.setText("");
            hintEditText.clearText();
            clearSelectedGift();
            clearQuickHelloSelection();

            if (!messageListShown) {
                showMessageListFragment();
            }

            binding.inboundRequestChatView.getRoot().setVisibility(View.GONE);
        }
        else if (eventType == EventType.CONVO_SEND_FLIRT_FAILED || eventType == EventType.CONVO_SEND_CHAT_FAILED) {
            setInputEnabled(false);
            // The data of send-failure events is cast to RPCResponse.
            RPCResponse rpcResponse = (RPCResponse) event.getData();

            if (rpcResponse != null) {
                final boolean handled = ActionGate.handleRpcResponse(rpcResponse);
                if (handled || rpcResponse.getErrorCode() == ErrorCode.NotDiscoverable || rpcResponse.getErrorCode() == ErrorCode.Blocked) {
                    return;
                }

                if (rpcResponse.getErrorCode() == ErrorCode.Locked) {

                    String replyMessageType = null;
                    // The paywall gets the type of the last message this user sent in this convo,
                    // or null when the convo is missing, empty or has none.
                    ConvoStore convo = chatDraftManager.getConvoMap().get(userGuid);
                    if (convo != null && !convo.isEmpty()) {
                        final Message replyMessage = convo.getLastOwnMessage();
                        if (replyMessage != null) {
                            replyMessageType = replyMessage.getType();
                        }
                    }

                    showDialogFragment((DialogFragment) SubscriptionPayWallFragment.newMessageInstance(userGuid, replyMessageType));
                }
                else {
                    showAlert(rpcResponse.getMessage());
                }
            }
            else {
                showDefaultAlert();
            }
        }
        else if (eventType == EventType.USER_REPORT_SUCCEEDED && isSameUser) {
            getActivity().finish();
        }
        else if (eventType == EventType.CONNECTION_REQUEST_DENY_SUCCEEDED && isSameUser) {
            connectionRequestManager.removeConversationsWithUser(userGuid);
            binding.inboundRequestChatView.getRoot().setVisibility(View.GONE);
        }
        else if (eventType == EventType.CONNECTION_REQUEST_DENY_FAILED && isSameUser) {
            // Here the event data is an RPCResponse; the buttons are reset whether or not an alert
            // was shown.
            if (!ActionGate.handleRpcResponse((RPCResponse) event.getData())) {
                showDefaultAlert();
            }
            showSendError();
        }
        else if (eventType == EventType.CONVO_SEND_GREETING_SUCCEEDED) {
            if (isSameUser) {
                binding.inboundRequestChatView.getRoot().setVisibility(View.GONE);
            }

            // Consumed once; the click goes through the normal icon path and opens the options.
            if (quickHelloPending && userConfig.isQuickHelloEnabled()) {
                quickHelloPending = false;
                binding.buttonQuickHello.performClick();
            }
        }

        else if (eventType == EventType.CONVO_SEND_GREETING_FAILED && isSameUser) {
            // Unlike deny failure, the data here is an RPC whose response is read with
            // getResponse.
            if (!ActionGate.handleRpcResponse(((RPC) event.getData()).getResponse())) {
                showDefaultAlert();
            }
            showSendError();
        }
    }

    private void clearQuickHelloSelection() {
        selectedQuickHello = null;
    }

    private void showSendError() {
        // Puts back both icons replaced by spinners and enables both request buttons again.
        binding.inboundRequestChatView.declineIcon.setImageResource(2131231417);
        binding.inboundRequestChatView.buttonRejectRequest.setEnabled(true);
        binding.inboundRequestChatView.acceptIcon.setImageResource(2131231371);
        binding.inboundRequestChatView.buttonAcceptRequest.setEnabled(true);
    }

    private boolean isQuickHelloAvailableForUser() {
        // The same condition that shows the inbound panel in bindMatchViews, read again from the
        // cache on every call.
        final User recipient = userDataManager.getUsers().get(userGuid);
        return recipient != null &&
                recipient.getUserRelationship() != null &&
                recipient.getUserRelationship().getConnectionStatus() == ConnectionStatus.RECEIVED &&
                recipient.getUserRelationship().getCanSendCannedMessage() == Boolean.TRUE;
    }

    private void closeQuickHelloOptions() {
        // Only closes: performClick toggles the checked state through the icon click path, so it
        // is used only while the panel is checked.
        if (isQuickHelloEnabled() && binding.buttonQuickHello.isChecked()) {
            binding.buttonQuickHello.performClick();
        }
    }

    private boolean isQuickHelloEnabled() {
        return userConfig.isQuickHelloEnabled();
    }

    /**
     * The pick is always tracked. With the panel open and messaging allowed, the panel is closed,
     * the pick stored and sendMessage called; a selected gift would still win there. Otherwise an
     * intention is sent, using the vision module when the type is "vision".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickHelloOptionSelected(QuickHelloEvent quickHelloEvent) {
        QuickHello qh = quickHelloEvent.getQuickHello();

        eventTracker.trackHiveEvent(AnalyticsEventId.QuickHelloMessageClick,
                new QuickHelloMessageClickHiveEventDataBuilder()
                        .setCategory(qh.getCategory())
                        .setSubCategory(qh.getSubcategory())
                        .setQuestionId(qh.getId())
                        .setPosition(qh.getPosition()));

        if (binding.buttonQuickHello.isChecked() && ActionGate.canMessageUser(userGuid)) {
            binding.buttonQuickHello.performClick();
            selectedQuickHello = qh;
            sendMessage();
        }
        else {
            chatDraftManager.sendIntention(userGuid, createUserInteractionBuilder()
                    .setModule(qh.getType().equals("vision") ? Module.QUICK_HELLO_VISION : Module.QUICK_HELLO));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFetched(LabelHolder labelHolder) {
        // Only a fetch of this chat's user binds the views, and only if they are not bound yet.
        if (userGuid == null || !userGuid.equals(labelHolder.getValue()) || upsellView != null) {
            // A non-null upsellView means bindMatchViews already ran.
            return;
        }
        // The user can still be missing from the cache here; bindMatchViews then binds with no
        // relationship.
        final User user = userDataManager.getUsers().get(labelHolder.getValue());
        bindMatchViews(binding.getRoot(), user);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickHelloFTUECompleted(EmptyEvent event) {
        // The end of the options FTUE continues the premium tutorial chain.
        showPremiumTutorialOrQuickHello();
    }

    /**
     * While an inbound request qualifies, opening quick hello waits for a successful greeting
     * through quickHelloPending; otherwise the icon is clicked on the next loop turn.
     */
    @Override
    public void onAllViewsCleared() {
        if (isQuickHelloEnabled()) {
            if (isQuickHelloAvailableForUser()) {
                quickHelloPending = true;
            }
            else {
                binding.buttonQuickHello.post(() -> clickQuickHelloIfEnabled());
            }
        }
    }

    private void clickQuickHelloIfEnabled() {
        // An icon made unclickable by hideQuickHello is left alone.
        if (binding.buttonQuickHello.isClickable()) {
            binding.buttonQuickHello.performClick();
        }
    }
}
