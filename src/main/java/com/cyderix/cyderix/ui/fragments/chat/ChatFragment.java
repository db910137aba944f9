/*
 * Runs the chat composer for one other user, whose id comes from the fragment arguments.
 * onCreateView builds the screen at once from a cached user that has a relationship; otherwise it
 * starts a profile fetch and leaves setupChatView to onUserFetched or onStart. Typing drives the
 * send button and the composing and paused chat states. Sends go through the convo manager, and
 * their results come back through onEvent, which clears the input or shows an error. Gift picking,
 * quick hello options and one-time tutorial popovers share the pending gift, the selected quick
 * hello and the sending spinner. Drafts are saved when the view is torn down and restored on each
 * resume.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.TooltipType;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.tracking.Module;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.UserExperienceManager;
import com.cyderix.cyderix.data.objects.builders.GiftSentHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.QuickHelloMessageClickHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.java.ChatDraft;
import com.cyderix.cyderix.data.objects.java.GiftDisposableObserver;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.data.paging.ConvoStore;
import com.cyderix.cyderix.events.EmptyEvent;
import com.cyderix.cyderix.events.QuickHelloEvent;
import com.cyderix.cyderix.events.LabelHolder;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TapTargetHelper;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.gift.GiftPickerFragment;
import com.cyderix.cyderix.ui.fragments.chat.v2.MessageUpsellPurchaseFragmentV2;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.util.AnimationUtil;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.ViewTransition;
import com.cyderix.cyderix.ui.views.quickhello.QuickHelloOptionsFragment;
import com.cyderix.cyderix.ui.widgets.EditText;
import com.cyderix.cyderix.ui.widgets.EditTextWithTextViewHint;
import com.cyderix.cyderix.ui.widgets.GiftImageView;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smackx.ChatState;

/**
 * Gets manager results through onEvent, the gift picker's choice through onGiftSelected and
 * message list callbacks through the listener methods; its EventBus subscribers hear posts only
 * between onStart and onStop.
 */
public class ChatFragment extends BaseFragment implements EventListener, MessageListFragment.ChatListener, GiftPickerFragment.GiftSelectedListener {
    /**
     * Limits the initial focus, upsell and quick hello loading in onResume to the first resume of
     * this instance; later resumes only restore the draft, the send button and the active chat
     * state.
     */
    private boolean firstResume = true;

    /**
     * Argument key for the other user's id, read in onCreateView; prefixing the canonical class
     * name keeps it apart from other keys in the same bundle.
     */
    public static final String EXTRA_USER_GUID = ChatFragment.class.getCanonicalName() + ".EXTRA_USER_GUID";
    /**
     * Read with getBoolean in the first onResume, so an absent key means false and the input gets
     * focus instead of the gift upsell opening.
     */
    public static final String ARG_SHOW_UPSELL_INITIALLY = ChatFragment.class.getCanonicalName() + ".ARG_SHOW_UPSELL_INITIALLY";

    @BindView(R.id.acceptConnectionButton) View acceptConnectionButton;
    @BindView(R.id.acceptIcon) ImageView acceptIcon;
    @BindView(R.id.closeButton) ImageView closeButton;
    @BindView(R.id.declineIcon) ImageView declineIcon;
    @BindView(R.id.editTextMessage) EditText editTextMessage;
    @BindView(R.id.editTextMessageFree) EditTextWithTextViewHint editTextMessageFree;

    /**
     * Id of the other user; stays null when the arguments are missing, and onCreateView then skips
     * all setup, so the loading bar stays up.
     */
    private String userGuid;
    /**
     * Gift attached to the next message when gift optimization is off; while set it enables the
     * send button even with empty text and is written into the saved draft. removeGift clears it.
     */
    private Gift pendingGift;
    /**
     * Guards showMessageList so the message list child fragment is added only once; it stays false
     * while the mutual match intro is shown, so a later send success or gift success still adds
     * the list.
     */
    private boolean messageListShown;

    @BindView(R.id.inboundRequestLayout) View inboundRequestLayout;
    @BindView(R.id.inboundTV) TextView inboundTV;
    @BindView(R.id.messageActionsLayout) ViewGroup messageActionsLayout;
    @BindView(R.id.quickHelloButton) ToggleButton quickHelloButton;
    @BindView(R.id.quickHelloOptionsView) FrameLayout quickHelloOptionsView;
    @BindView(R.id.rejectConnectionButton) View rejectConnectionButton;
    @BindView(R.id.userLoadingProgressBar) ProgressBar userLoadingProgressBar;

    /**
     * Gift picker created in setupChatView; it is null before setup, which onMessageTextChanged
     * uses to ignore text changes that arrive first.
     */
    private GiftPickerFragment upsellFragment;

    @BindView(R.id.sendMessageButton) ImageButton sendMessageButton;
    @BindView(R.id.toggleUpsellButton) ImageButton toggleUpsellButton;

    /**
     * True from the moment composing is sent until the 3-second paused timer fires; pause and send
     * reset it so the next keystroke sends composing again.
     */
    private boolean typingStateSent = false;

    /**
     * Set by onAllViewsCleared when the options could not open because an inbound request was
     * pending; a greeting success for this user then opens them.
     */
    private boolean quickHelloPending;
    /**
     * While true, opening the options also shows the options' own tap target 600 ms later.
     */
    private boolean quickHelloTooltipPending;
    /**
     * When non-null, sendMessage sends this quick hello instead of the typed text; it is cleared
     * when the input becomes empty and on any send success or failure.
     */
    private QuickHello selectedQuickHello;
    /**
     * Child fragment created once by showQuickHelloButton; the button click handler and the icon
     * tutorial call into it, so they rely on it already existing.
     */
    private QuickHelloOptionsFragment quickHelloOptions;

    @Override
    public AnalyticsPage getPage() {
        // Identifies this screen as the chat window for analytics.
        return AnalyticsPage.CHAT_WINDOW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment manager.
        View view = inflater.inflate(R.layout.chat_fragment, null, false);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        // Missing arguments give a null id, which skips the whole setup block below.
        userGuid = bundle != null ? bundle.getString(EXTRA_USER_GUID) : null;
        CyderixSession appSession = CyderixApplication.getInstance().getSession();

        if (userGuid != null && appSession != null) {
            // Sets the right margin of both inputs from the send button's current visibility
            // before any text state is known.
            updateEditTextMargins();
            registerObserver(CyderixApplication.getInstance().getUserSession().getUserProfileManager());
            // A send's answer can come to the chat recreated while it was out (the phone turned).
            registerObserver(appSession.getConvoManager());
            // Makes sure a conversation exists for this user before drafts are looked up or
            // messages are sent on resume.
            appSession.getConvoManager().ensureConvo(userGuid);

            User user = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(userGuid);
            // A user absent from the cache, or one without relationship data, cannot choose the
            // layout, so a basic fetch is started instead; the loading bar stays visible, because
            // only setupChatView hides it.
            if (user == null || user.getUserRelationship() == null) {
                CyderixApplication.getInstance().getUserSession().getUserProfileManager().fetchBasicUser(userGuid);
            } else {
                setupChatView(view, appSession, user);
            }
        }
        return view;
    }

    /**
     * Chooses one of three layouts (mutual match intro, inbound request, or plain message list),
     * then one of two inputs, then wires the buttons. It hides the loading bar last, and onStart
     * reads that as the mark that setup is done. It can run again from onUserFetched, and each run
     * builds and installs a new gift picker.
     */
    private void setupChatView(View view, CyderixSession appSession, User user)
    {
        closeButton.setOnClickListener(v -> {
            getActivity().finish();
        });
        closeButton.setVisibility(View.VISIBLE);

        upsellFragment = new MessageUpsellPurchaseFragmentV2();
        upsellFragment.setListener(this);

        View mutualMatchView = view.findViewById(R.id.layoutMutualMatchChatView);

        // These null-guarded locals let the branch conditions below test the status without
        // dereferencing a missing relationship.
        boolean hasRelationship = user != null && user.getUserRelationship() != null;
        UserRelationship userRelationship = hasRelationship ? user.getUserRelationship() : null;
        ConnectionStatus connectionStatus = hasRelationship ? userRelationship.getConnectionStatus() : null;

        // Mutual match intro: the users are connected, only greetings have passed, and the
        // discovery flag is on. The message list is deliberately not added, so the first
        // successful send or gift fades the intro out through showMessageList.
        if (hasRelationship && connectionStatus == ConnectionStatus.CONNECTED && !userRelationship.hasNonGreetingMessageBeenSentOrReceived() && appSession.getConfig().getIsDiscoveryV21Enabled()) {
            mutualMatchView.setVisibility(View.VISIBLE);
            inboundRequestLayout.setVisibility(View.GONE);

            UserImageView userImageView1 = (UserImageView) mutualMatchView.findViewById(R.id.userImageView1);
            userImageView1.setElliptical(true);
            userImageView1.setUserGuid(appSession.getUserGuid());

            UserImageView userImageView2 = (UserImageView) mutualMatchView.findViewById(R.id.userImageView2);
            userImageView2.setElliptical(true);
            userImageView2.setUserGuid(userGuid);

            messageListShown = false;
        } else
        if (hasRelationship && connectionStatus == ConnectionStatus.RECEIVED && appSession.getConfig().isDV2Enabled() && userRelationship.getCanSendCannedMessage() == Boolean.TRUE) {
            mutualMatchView.setVisibility(View.GONE);
            inboundRequestLayout.setVisibility(View.VISIBLE);

            // The prompt text is picked by the other user's gender.
            inboundTV.setText(LocalizedStrings.stringForGender(R.string.hes_into_you_do_you_like_him_too, R.string.shes_into_you_do_you_like_her_too, user.getGender()));

            // Rejecting shows a spinner on the decline icon and disables both buttons until the deny
            // result event arrives.
            rejectConnectionButton.setOnClickListener((v) -> {
                declineIcon.setImageResource(R.drawable.progress_small_holo);
                rejectConnectionButton.setEnabled(false);
                acceptConnectionButton.setEnabled(false);

                // The connection manager is registered only here, right before the deny request,
                // so its result events can reach onEvent.
                registerObserver(appSession.getConnectionManager());
                appSession.getConnectionManager().denyConnectionRequest(userGuid, createUserInteractionBuilder());
            });

            acceptConnectionButton.setOnClickListener((v) -> {
                registerObserver(appSession.getConvoManager());

                // Accepting answers with the greeting the other user sent, falling back to SMILE
                // when none is recorded.
                boolean hasInboundGreeting = user.getUserRelationship().getInboundGreeting() != null;
                appSession.getConvoManager().sendGreeting(userGuid, hasInboundGreeting ? user.getUserRelationship().getInboundGreeting() : InteractionType.SMILE);

                // The accept icon becomes a spinner and both buttons stay disabled until a
                // greeting result arrives: failure restores them through resetConnectionButtons,
                // and success hides the layout.
                acceptIcon.setImageResource(R.drawable.progress_small_holo);
                acceptConnectionButton.setEnabled(false);
                rejectConnectionButton.setEnabled(false);
            });

            // The message list is shown under the request buttons, unlike the mutual match branch.
            showMessageList();
        } else {
            mutualMatchView.setVisibility(View.GONE);
            inboundRequestLayout.setVisibility(View.GONE);

            showMessageList();
        }

        // A null subscriber flag counts as not premium.
        final boolean isPremium = appSession.getAccount().getIsSubscriber() == Boolean.TRUE;
        // When the relationship allows this premium member to be messaged, the free-reply input
        // replaces the standard one. Exactly one of the two is visible afterwards, and typedText,
        // restoreDraft, sendMessage and setSending all choose the input by that visibility.
        boolean showPremiumEditText = user != null && user.getUserRelationship() != null &&
                user.getUserRelationship().canMessagePremiumMember() == Boolean.TRUE;

        editTextMessage.setVisibility(showPremiumEditText ? View.GONE : View.VISIBLE);
        editTextMessageFree.setVisibility(showPremiumEditText ? View.VISIBLE : View.GONE);

        if (showPremiumEditText) {
            editTextMessageFree.setDrawableLeftResourceId(R.drawable.reply_for_free_pencil_text_view);
            editTextMessageFree.setHintText(getResources().getString(R.string.Reply_For_Free));
            editTextMessageFree.setupListeners();

            // Tapping the free input while the gift upsell is open closes it and gives focus and
            // the keyboard back to the inner field; when the upsell is already closed the tap is
            // left alone.
            editTextMessageFree.setEditTextClickListener((editTextParent) -> {
                final View upsellContainer = getView().findViewById(R.id.messageUpsellPurchaseContainer);
                if (upsellContainer.getVisibility() != View.VISIBLE) {
                    return;
                }

                upsellContainer.setVisibility(View.GONE);

                toggleUpsellButton.setImageResource(R.drawable.ic_gift);

                EditText editTextMessageFree = (EditText)editTextParent.findViewById(R.id.editTextMessageWithHint);
                editTextMessageFree.setFocusable(true);
                editTextMessageFree.setFocusableInTouchMode(true);
                editTextMessageFree.requestFocus();

                ViewUtils.showKeyboard();
            });

            // Gaining focus scrolls the message list to the bottom; losing it does nothing.
            editTextMessageFree.setEditTextFocusChangedListener((boolean hasFocus) -> {
                refreshMessages(hasFocus);
            });

            editTextMessageFree.setEditTextWithTextViewHintTextChangedListener(new EditTextWithTextViewHint.TextChangedListener() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onMessageTextChanged(s);
                }
            });
        } else {
            // The star icon marks an empty standard input for subscribers when the premium
            // messaging flag is on.
            if (appSession.getConfig().getIsPremiumMessagingOptimizationEnabled() == Boolean.TRUE && isPremium) {
                editTextMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.regular_star, 0, 0, 0);
            } else {
                editTextMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            editTextMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Rechecked on every change, so the star shows only while the field is empty.
                    // For example, typing one letter removes it and deleting that letter brings it
                    // back.
                    if(TextUtils.isEmpty(s) && isPremium && appSession.getConfig().getIsPremiumMessagingOptimizationEnabled()) {
                        editTextMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.regular_star, 0, 0, 0);
                    } else {
                        editTextMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }

                    // Typing closes the quick hello options if they are open.
                    closeQuickHelloOnTyping();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onMessageTextChanged(s);
                }
            });

            editTextMessage.setOnFocusChangeListener((v, hasFocus) -> {
                refreshMessages(hasFocus);
            });

            // Tapping the standard input while the upsell is open closes the upsell through
            // toggleUpsell, which also refocuses and shows the keyboard.
            editTextMessage.setOnClickListener((editTextParent) -> {
                final View upsellContainer = getView().findViewById(R.id.messageUpsellPurchaseContainer);
                if (upsellContainer.getVisibility() == View.VISIBLE) {
                    toggleUpsell();
                }
            });
        }

        // Installs the new gift picker in its container; toggleUpsell controls whether that
        // container is visible.
        replaceChildFragment(R.id.messageUpsellPurchaseContainer, upsellFragment);

        sendMessageButton.setOnClickListener((v) -> {
            sendMessage();
        });

        toggleUpsellButton.setOnClickListener((v) -> {
            toggleUpsell();
        });

        // Tapping the attached gift preview detaches the gift.
        View layoutUpsellGift = view.findViewById(R.id.layoutUpsellGift);
        layoutUpsellGift.setOnClickListener((v) -> {
            removeGift();
        });

        // Hiding the bar marks setup as finished for the check in onStart.
        userLoadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus subscribers below receive posts only while the fragment is started; onStop
        // unregisters.
        EventBus.getDefault().register(this);

        // A user fetch answered while the chat was stopped (the app left) is not heard: the chat is set up now.
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        User user = appSession == null || userGuid == null ? null : CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(userGuid);
        // Runs setup only while the loading bar still shows, meaning it has not run yet, and only
        // once the cached user has relationship data.
        if (userLoadingProgressBar.getVisibility() == View.VISIBLE && user != null && user.getUserRelationship() != null) {
            setupChatView(getView(), appSession, user);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Optional
    @OnClick(R.id.quickHelloButton)
    public void onQuickHelloButtonClick(View view) {
        // The button is disabled during the slide so rapid taps cannot interleave; it is
        // re-enabled after 400 ms, after the 300 ms options reset has run.
        quickHelloButton.setEnabled(false);

        AnimationUtil.setupSlideTransition(quickHelloOptionsView, 200L, 80);

        if (quickHelloButton.isChecked()) {

            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.QuickHelloIconClick);

            quickHelloOptionsView.setVisibility(View.VISIBLE);

            // hide the inbound request container if visible
            inboundRequestLayout.setVisibility(View.GONE);

            // The options list is reset 300 ms after opening and, if its tip is still due, the tap
            // target follows at 600 ms.
            getView().postDelayed(quickHelloOptions::onAllViewsCleared, 300L);

            if (quickHelloTooltipPending) {
                getView().postDelayed(quickHelloOptions::showTapTarget, 600L);
            }
        } else {
            quickHelloOptionsView.setVisibility(View.GONE);

            // restore the inbound request container for a pending inbound request
            if (isInboundRequest()) {
                inboundRequestLayout.setVisibility(View.VISIBLE);
            }

            quickHelloOptions.hideOptionsList();
        }

        // re-enable the button after a short delay
        getView().postDelayed(() -> {
            quickHelloButton.setEnabled(true);
        }, 400L);
    }

    /**
     * Adds the message list once. If the mutual match intro is visible it fades out and is hidden
     * when the animation ends. When this runs from onCreateView, getView() is still null, so the
     * fade is skipped.
     */
    private void showMessageList() {
        if (messageListShown) {
            return;
        }

        messageListShown = true;

        View view = getView();

        if (view != null && view.findViewById(R.id.layoutMutualMatchChatView).getVisibility() == View.VISIBLE) {

            final View mutualMatchView = view.findViewById(R.id.layoutMutualMatchChatView);

            Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mutualMatchView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mutualMatchView.startAnimation(fadeAnimation);
        }

        // The list fragment gets this fragment as its callback and the same user id.
        final MessageListFragment fragment = new MessageListFragment();
        fragment.setResultCallback(this);

        final Bundle arguments = new Bundle();
        arguments.putString(MessageListFragment.EXTRA_USER_GUID, userGuid);
        fragment.setArguments(arguments);

        replaceChildFragment(R.id.messageListFragmentContainer, fragment);
    }

    /**
     * Only a true argument acts, scrolling an existing list to the bottom; with no list fragment
     * yet nothing happens.
     */
    private void refreshMessages(boolean shouldRefresh) {
        final MessageListFragment messageListFragment = (MessageListFragment) getChildFragmentManager().findFragmentById(R.id.messageListFragmentContainer);
        if (messageListFragment != null) {
            if (shouldRefresh) {
                messageListFragment.scrollToBottom();
            }
        }
    }

    /**
     * Shows a tip popover anchored just above the free-reply input, and only while that input is
     * empty. The fresh Rect is all zeros, so offsetting it by the input's screen location makes
     * top the input's on-screen y. For example, with a 1920 px screen and an input top of 1700,
     * the popover sits 220 px up from the bottom.
     */
    @SuppressLint("NewApi")
    private void showPopover(int popoverLayout, String text) {
        if (!TextUtils.isEmpty(editTextMessageFree.getText())) {
            return;
        }

        Rect editTextRect = new Rect();
        int[] editTextLocation = new int[2];

        editTextMessageFree.getLocationOnScreen(editTextLocation);

        editTextRect.offset(editTextLocation[0], editTextLocation[1]);

        int screenWidth = ViewUtils.getScreenWidth();
        int screenBottom = ViewUtils.getScreenHeight() - editTextRect.top;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(popoverLayout, null, false);

        // The session and the cached user are checked after inflating; if either is missing,
        // nothing is shown.
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        User user = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(userGuid);
        if (user == null) {
            return;
        }

        // Tablets get a 300 dp wide window and phones one as wide as the screen; the window is not
        // focusable, so the keyboard keeps focus.
        final PopupWindow window = new PopupWindow(getView(), AppConfig.isTablet ? ViewUtils.dpToPx(300) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        TextView textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
        textViewDescription.setText(text);

        view.setOnClickListener(v -> {
            window.dismiss();
        });

        /* An empty background drawable must be set for setOutsideTouchable to work */
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setContentView(view);
        window.setOutsideTouchable(true);

        if (AppConfig.isTablet) {
            // The x offset is measured from the right edge: half the screen width minus 150 dp
            // centres a 300 dp window. For example, at a width of 1200 px with 150 dp equal to 300
            // px, the window spans from 300 px to 900 px measured from the right.
            window.showAtLocation(getView(), Gravity.BOTTOM | Gravity.RIGHT, (screenWidth / 2) - ViewUtils.dpToPx(150), screenBottom);
        } else {
            view.setPadding(ViewUtils.dpToPx(20), 0, ViewUtils.dpToPx(20), 20);
            window.showAtLocation(getView(), Gravity.BOTTOM | Gravity.RIGHT, 0, screenBottom);
        }
    }

    /**
     * Empty text enables send only when a gift is attached and drops any selected quick hello.
     * Non-subscribers only get the send button. Subscribers send composing once and restart a
     * 3-second timer that sends paused. For example, keystrokes at 0 s and 1 s send composing at 0
     * s and paused at 4 s.
     */
    private void onMessageTextChanged(final Editable s) {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        // Text set before setup has created the gift picker, such as during a restore while the
        // user is still loading, is ignored.
        if (appSession == null || upsellFragment == null) {
            return;
        }

        int messageLength = s.length();
        if (messageLength == 0) {
            setSendEnabled(pendingGift != null);

            if (selectedQuickHello != null) {
                clearSelectedQuickHello();
            }

            return;
        }

        // Non-subscribers never send typing states; only the send button is turned on.
        if (!ActionGate.isSubscriber()) {
            // The check avoids rerunning the enable transition on every keystroke.
            if (!sendMessageButton.isEnabled()) {
                setSendEnabled(true);
            }
            return;
        }

        // send composing state
        if (!typingStateSent) {
            setChatState(ChatState.composing);
            typingStateSent = true;
        }

        // Cancels the earlier paused timer so each keystroke restarts the 3-second window.
        cancelPendingRunnables();

        // send paused state
        postRunnableDelayed(() -> {
            if (typingStateSent) {
                setChatState(ChatState.paused);
                typingStateSent = false;
            }
        }, 3000L);

        setSendEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (firstResume) {
            // Opening with the upsell shows the gift picker and loads quick hellos at once;
            // otherwise the visible input gets focus and the load waits for the keyboard, as
            // detected below.
            if (getArguments().getBoolean(ARG_SHOW_UPSELL_INITIALLY)) {
                toggleUpsell();
                loadQuickHellos();
            } else {
                if (editTextMessage.getVisibility() == View.VISIBLE) {
                    editTextMessage.requestFocus();
                } else {
                    // The free-reply widget wraps an inner field, which is the one made focusable
                    // and focused.
                    android.widget.EditText editText = (android.widget.EditText) editTextMessageFree.findViewById(R.id.editTextMessageWithHint);
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                }

                // The window frame is compared with the root height to detect the keyboard; the
                // first layout gives the gap of the system bars alone, quick hellos load once the
                // gap grows past it by more than 100 px, and the listener then removes itself so
                // this runs only once.
                getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // -1 marks that no layout has been measured yet.
                    private int baseHeightDiff = -1;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        View rootView = getView();

                        if (rootView != null) {
                            rootView.getWindowVisibleDisplayFrame(r);
                            // The gap between the root height and the visible frame. For example,
                            // a 1920 px root with a frame of 0 to 1820 gives 100; with the
                            // keyboard open, a frame of 0 to 1100 gives 820, and 820 - 100 = 720
                            // is over the threshold.
                            int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
                            if (baseHeightDiff < 0) {
                                baseHeightDiff = heightDiff;
                                return;
                            }

                            // the keyboard is considered visible above this height difference
                            int keyboardVisibleDiff = 100;
                            if (heightDiff - baseHeightDiff > keyboardVisibleDiff) {
                                // The listener is removed before scheduling the load, so quick
                                // hellos load at most once through this path.
                                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                postRunnable(() -> {
                                    loadQuickHellos();
                                });
                            }
                        }
                    }
                });
            }

            firstResume = false;
        }

        // On every resume, a stored draft is applied and consumed, the send button is recomputed
        // from text, gift and spinner, and the active chat state is sent.
        restoreDraft();
        updateSendButtonState();
        setChatState(ChatState.active);

        // The button depends only on the config flag here; loadQuickHellos may hide it again when
        // no quick hellos come back.
        if (isQuickHelloEnabled()) {
            showQuickHelloButton();
        }
    }

    private void showQuickHelloButton() {
        // Margins are recomputed only when the button actually changes visibility.
        if (quickHelloButton.getVisibility() != View.VISIBLE) {
            quickHelloButton.setVisibility(View.VISIBLE);
            updateEditTextMargins();
        }

        // The options fragment is created and installed once per instance.
        if (quickHelloOptions == null) {
            quickHelloOptions = QuickHelloOptionsFragment.newInstance(userGuid);
            replaceChildFragment(R.id.quick_hello_options_view, quickHelloOptions);
        }
    }

    /**
     * With the flag off, the premium hints are shown directly. With it on, the fetched quick
     * hellos decide between hiding the button, showing the icon tutorial and deferring the options
     * tip, with results handled on the main thread.
     */
    private void loadQuickHellos() {
        if (isQuickHelloEnabled()) {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();

            if (appSession != null) {
                disposables.add(appSession.getQuickHelloManager().getQuickHellos(userGuid).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new BaseDisposableObserver<List<QuickHello>>() {
                    @Override
                    public void onNext(List<QuickHello> quickHellos) {
                        handleQuickHellos(quickHellos);
                    }

                    // With no quick hellos or a failed fetch the button is hidden and the premium
                    // hints are shown instead; the icon's tap target is shown only while its
                    // tutorial is still due.
                    private void handleQuickHellos(List<QuickHello> quickHellos) {
                        if (quickHellos == null || quickHellos.isEmpty()) {
                            hideQuickHello();
                            showPremiumHints();
                        } else if (shouldShowQuickHello()) {
                            showQuickHelloTapTarget();
                        } else {
                            // the options' tip alone waits for the member to open the options
                            quickHelloTooltipPending = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        hideQuickHello();
                        showPremiumHints();
                    }
                }));
            }
        } else {
            showPremiumHints();
        }
    }

    /**
     * Also makes the button unclickable, which stops the posted click in onAllViewsCleared.
     */
    private void hideQuickHello() {
        quickHelloButton.setClickable(false);
        quickHelloButton.setVisibility(View.GONE);
        quickHelloOptionsView.setVisibility(View.GONE);
    }

    /**
     * Shows the icon tutorial and clears the pending options tip while it is up. On dismissal the
     * tutorial is marked done and the options tip becomes due: it shows 300 ms later if the
     * options are open, and otherwise the premium hints show instead.
     */
    private void showQuickHelloTapTarget() {
        final CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        final User user = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(userGuid);
        if (user == null) {
            return;
        }

        quickHelloTooltipPending = false;

        com.getkeepsafe.taptargetview.TapTarget quickHelloTapTarget = com.cyderix.cyderix.ui.util.TapTargetHelper.showQuickHelloIconTutorial(quickHelloButton, user.getDisplayName());

        TapTargetView.Listener listener = new TapTargetView.Listener() {
            @Override
            public void onOuterCircleClick(TapTargetView view) {
                view.dismiss(true);
            }

            @Override
            public void onTargetClick(TapTargetView view) {
                // Tapping the target opens the options unless they are already open, then
                // dismisses the target through the default handling.
                if (!quickHelloButton.isChecked()) {
                    quickHelloButton.performClick();
                }

                super.onTargetClick(view);
            }

            @Override
            public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                super.onTargetDismissed(view, userInitiated);

                final UserExperienceManager tutorialStore = appSession.getUserExperienceManager();
                tutorialStore.setQuickHelloIconTutorial(false);
                tutorialStore.markExperienceShown(TooltipType.QUICK_HELLO_ICON);

                quickHelloTooltipPending = true;

                if (quickHelloButton.isChecked()) {
                    postRunnableDelayed(() -> {
                        // The check is repeated after the delay, since the options may have been
                        // closed in the meantime.
                        if (quickHelloButton.isChecked()) {
                            quickHelloOptions.showTapTarget();
                        }
                    }, 300L);
                } else {
                    showPremiumHints();
                }
            }
        };

        TapTargetHelper.getInstance().showTarget(getActivity(), quickHelloTapTarget, listener);
    }

    /**
     * The premium tutorial takes priority; the reply-for-free popover is tried only when the
     * tutorial was not scheduled.
     */
    private void showPremiumHints() {
        if (!showPremiumTutorial()) {
            showReplyForFreePopover();
        }
    }

    /**
     * True only when the config flag is on and the icon tutorial is still due.
     */
    private boolean shouldShowQuickHello() {
        final CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return false;
        }

        UserExperienceManager tutorialStore = appSession.getUserExperienceManager();
        return appSession.getConfig().isQuickHelloEnabled() && tutorialStore.isQuickHelloIconTutorial();
    }

    private void showReplyForFreePopover() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        final User user = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(userGuid);
        if (user == null) {
            return;
        }

        final UserRelationship userRelationship = user.getUserRelationship();
        if (userRelationship == null) {
            return;
        }

        // Requires that this premium member can be messaged and that the reply tutorial is still
        // due. After 200 ms the view and the free input are checked again, and the flags are
        // cleared after the showPopover call even when it returned early because the input had
        // text.
        if (userRelationship.canMessagePremiumMember() == Boolean.TRUE && appSession.getUserExperienceManager().isPremiumMessagingReplyTutorial()) {
            this.postRunnableDelayed(() -> {
                if (getView() == null || editTextMessageFree.getVisibility() != View.VISIBLE) {
                    return;
                }

                showPopover(
                        R.layout.premium_messaging_chat_box_popover, String.format(LocalizedStrings
                                        .stringForGender(R.string.can_reply_free_to_him, R.string.can_reply_free_to_her, user.getGender()),
                                user.getDisplayName()));

                appSession.getUserExperienceManager().setPremiumMessagingReplyTutorial(false);
                appSession.getUserExperienceManager().markExperienceShown(TooltipType.PREMIUM_MESSAGING_REPLY_TUTORIAL);

            }, 200L);
        }
    }

    /**
     * Returns true once the tutorial is scheduled, even though the popover may still be skipped
     * for non-empty text, which blocks the reply popover for this round. A null optimization flag
     * does not block it, because only FALSE does.
     */
    private boolean showPremiumTutorial() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();

        if (appSession == null ||
                appSession.getConfig().getIsPremiumMessagingOptimizationEnabled() == Boolean.FALSE ||
                appSession.getUserExperienceManager().isPremiumMessagingTutorial() == false) {
            return false;
        }

        final User user = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(userGuid);
        if (user == null) {
            return false;
        }

        this.postRunnableDelayed(() -> {

            showPopover(R.layout.premium_messaging_chat_box_tutorial,
                    String.format(getResources().getString(R.string.premium_messaging_tutorial), user.getDisplayName()));

            appSession.getUserExperienceManager().setPremiumMessagingTutorial(false);

            appSession.getUserExperienceManager().markExperienceShown(TooltipType.PREMIUM_MESSAGING_TUTORIAL);
        }, 200L);

        return true;
    }

    /**
     * Applies a stored draft once: the text goes into the visible input and the gift goes through
     * onGiftSelected only when coins cover its cost. With gift optimization on, that call sends
     * the restored gift right away. For example, with 30 coins and a cost of 50, the gift is
     * dropped.
     */
    private void restoreDraft() {
        final CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        final ChatDraft chatDraft = appSession.getConvoManager().getChatDraft(userGuid);
        if (chatDraft == null) {
            return;
        }

        if (editTextMessage.getVisibility() == View.VISIBLE) {
            editTextMessage.setText(chatDraft.getMessage());
        } else {
            editTextMessageFree.setText(chatDraft.getMessage());
        }

        int coinCount = appSession.getAccount().getCoinCount();
        int giftCost = chatDraft.getGift() != null ? chatDraft.getGift().getCost() : 0;
        boolean sufficientCoins = coinCount >= giftCost;

        if (sufficientCoins && chatDraft.getGift() != null) {
            onGiftSelected(chatDraft.getGift());
        }

        // The draft is removed whether or not the gift was kept; saveDraft writes a new one when
        // the view is next torn down.
        appSession.getConvoManager().removeChatDraft(userGuid);
    }

    @Override
    public void onPause() {
        cancelPendingRunnables();
        // The paused timer is dropped with the runnables, so typing after a return sends composing again.
        typingStateSent = false;

        // A fragment being removed skips inactive here, because onDestroyView sends gone.
        if (!isRemoving()) {
            setChatState(ChatState.inactive);
        }

        super.onPause();
    }

    @Override
    public boolean handleBackPressed() {
        // Back first closes an open gift upsell and consumes the press; otherwise the base class
        // handles it.
        final View messageUpsellPurchaseContainer = getView().findViewById(R.id.messageUpsellPurchaseContainer);
        if (messageUpsellPurchaseContainer.getVisibility() == View.VISIBLE) {
            toggleUpsell();
            return true;
        }

        return super.handleBackPressed();
    }

    @Override
    public void onDestroyView() {
        // The draft is saved before the view is torn down, from the input shown.
        saveDraft();

        super.onDestroyView();

        // Gone is sent after teardown; setChatState needs only the session and the cached user,
        // not any views.
        setChatState(ChatState.gone);
    }

    /**
     * Silently sends nothing when the session, the cached user or its jabber id is missing;
     * otherwise the state goes through the user session's store for that jabber id.
     */
    private void setChatState(ChatState chatState) {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        User user = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(userGuid);
        if (user == null) {
            return;
        }

        final String jabberId = user.getJabberId();
        if (jabberId == null) {
            return;
        }

        CyderixApplication.getInstance().getUserSession().getCreditCardStore().sendChatState(jabberId, chatState);
    }

    private void updateSendButtonState() {
        // Send is off while the sending spinner shows; otherwise it is on when the visible input
        // has text or a gift is attached.
        setSendEnabled(!isSending() && (typedText().length() > 0 || pendingGift != null));
    }

    /** The text of the input shown: the standard one or the free-reply one. */
    private String typedText() {
        return editTextMessage.getVisibility() == View.VISIBLE ? editTextMessage.getText().toString() : editTextMessageFree.getText();
    }

    /**
     * A disabled send button is also hidden, and the actions layout animates with a decelerating
     * curve when showing and an accelerating one when hiding; margins follow the new visibility.
     */
    private void setSendEnabled(boolean isEnabled) {
        sendMessageButton.setEnabled(isEnabled);

        new ViewTransition()
                .setTransitionType(5)
                .setDuration(100L)
                .setInterpolator(isEnabled ? new DecelerateInterpolator(2.0f) : new AccelerateInterpolator())
                .start(this.messageActionsLayout);

        sendMessageButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);

        updateEditTextMargins();
    }

    private void updateEditTextMargins() {
        // The right margin of both inputs is the large content padding while the send button is
        // gone and 0 while it is visible.
        int dp = (sendMessageButton.getVisibility() == View.GONE) ? getResources().getDimensionPixelSize(R.dimen.content_padding_large) : 0;

        FrameLayout.LayoutParams editTextLayoutParams = (FrameLayout.LayoutParams) editTextMessage.getLayoutParams();
        editTextLayoutParams.setMargins(0, 0, dp, 0);

        editTextMessage.setLayoutParams(editTextLayoutParams);

        FrameLayout.LayoutParams editTextMessageFreeLayoutParams = (FrameLayout.LayoutParams) editTextMessageFree.getLayoutParams();
        editTextMessageFreeLayoutParams.setMargins(0, 0, dp, 0);

        editTextMessageFree.setLayoutParams(editTextMessageFreeLayoutParams);
    }

    /**
     * Saves only when there is text or a gift, taking the text from the visible input, so an empty
     * composer stores nothing.
     */
    private void saveDraft() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        final String message = typedText();
        if (!TextUtils.isEmpty(message) || pendingGift != null) {
            final ChatDraft chatDraft = new ChatDraft(message, pendingGift);
            appSession.getConvoManager().putChatDraft(userGuid, chatDraft);
        }
    }

    /**
     * Order matters: the empty check, then the session, then the message gate for text, then
     * observer registration before the send, so the result event reaches onEvent. A selected quick
     * hello takes priority over the typed text, and the gift analytics fire even on the quick
     * hello path.
     */
    private void sendMessage() {
        String messageText;
        if (editTextMessage.getVisibility() == View.VISIBLE) {
            messageText = editTextMessage.getText().toString();
        } else {
            messageText = editTextMessageFree.getText();
        }

        // A selected quick hello alone passes even with an empty input.
        if (TextUtils.isEmpty(messageText) && pendingGift == null && selectedQuickHello == null) {
            return;
        }

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        // Only messages with text go through the send check for this user
        if (messageText.length() > 0 && !ActionGate.canMessageUser(userGuid)) {
            // A blocked text message turns into an intention to message, and nothing is sent.
            appSession.getConvoManager().sendIntention(userGuid, createUserInteractionBuilder());

            return;
        }

        registerObserver(appSession.getConvoManager());

        boolean sent;
        if (pendingGift != null) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.GiftSent);
        }

        if (selectedQuickHello != null) {
            // Type "vision" picks the vision module; every other type is tracked as a plain quick
            // hello.
            Module module = selectedQuickHello.getType().equals("vision") ?
                                        Module.QUICK_HELLO_VISION : Module.QUICK_HELLO;
            sent = appSession.getConvoManager().sendQuickHello(userGuid, selectedQuickHello, createUserInteractionBuilder().setModule(module));
        }
        else {
            sent = appSession.getConvoManager().sendMessage(userGuid, messageText, pendingGift, createUserInteractionBuilder());
        }

        // A false result shows the spinner and locks the input until a send result event arrives
        // in onEvent and calls setSending(false).
        if (!sent) {
            setSending(true);
        }

        cancelPendingRunnables();
        // The paused timer is dropped with the runnables, so typing the next message sends composing again.
        typingStateSent = false;
    }

    /**
     * The spinner's visibility is the only sending flag, and isSending reads it back. Ending a
     * send recomputes the button from text and gift. The standard input is locked through its key
     * listener, while the free input uses its own enable switch.
     */
    private void setSending(boolean isSending) {
        getView().findViewById(R.id.progressBarSending).setVisibility(isSending ? View.VISIBLE : View.INVISIBLE);

        if (isSending) {
            setSendEnabled(false);
        } else {
            updateSendButtonState();
        }

        EditText editTextNormal = (EditText) getView().findViewById(R.id.editTextMessage);

        if (editTextNormal.getVisibility() == View.VISIBLE) {
            if (isSending) {
                lockEditText(editTextNormal);
            } else {
                unlockEditText(editTextNormal);
            }
        }
        else {
            editTextMessageFree.setEnabledEditText(!isSending);
        }
    }

    /**
     * The key listener is parked in the view tag so unlockEditText can restore it. A second lock
     * finds a null listener and keeps the tag from the first one.
     */
    private void lockEditText(android.widget.EditText editText) {
        if (editText.getKeyListener() != null) {
            editText.setTag(editText.getKeyListener());
        }
        editText.setKeyListener(null);
        editText.setAlpha(0.5f);
    }

    /**
     * Without a stored tag the listener stays null and only the alpha is restored.
     */
    private void unlockEditText(android.widget.EditText editText) {
        if (editText.getTag() != null) {
            editText.setKeyListener((KeyListener) editText.getTag());
        }
        editText.setAlpha(1.0f);
    }

    private boolean isSending() {
        return getView().findViewById(R.id.progressBarSending).getVisibility() == View.VISIBLE;
    }

    /**
     * Opening swaps the icon to an X, hides the keyboard, makes the input unfocusable and shows
     * the container after 250 ms if the view still exists. Closing hides it at once, restores the
     * gift icon, refocuses the visible input and shows the keyboard.
     */
    private void toggleUpsell() {
        final View messageUpsellPurchaseContainer = getView().findViewById(R.id.messageUpsellPurchaseContainer);

        if (messageUpsellPurchaseContainer.getVisibility() == View.GONE) {
            toggleUpsellButton.setImageResource(R.drawable.icon_x_gray);
            ViewUtils.hideKeyboard(messageUpsellPurchaseContainer);

            if (editTextMessage.getVisibility() == View.VISIBLE) {
                editTextMessage.setFocusable(false);
            } else {
                editTextMessageFree.setFocusableEditText(false);
            }

            // Show the upsell after a short delay
            postRunnableDelayed(() -> {
                if (getView() != null) {
                    getView().findViewById(R.id.messageUpsellPurchaseContainer).setVisibility(View.VISIBLE);
                }
            }, 250L);

        } else {
            messageUpsellPurchaseContainer.setVisibility(View.GONE);
            toggleUpsellButton.setImageResource(R.drawable.ic_gift);

            if (editTextMessageFree.getVisibility() == View.VISIBLE) {
                editTextMessageFree.setFocusableEditText(true);
                editTextMessageFree.setFocusableInTouchModeForEditText(true);
                editTextMessageFree.focusEditText();
            }
            else {
                editTextMessage.setFocusableInTouchMode(true);
                editTextMessage.requestFocus();
            }
            ViewUtils.showKeyboard();
        }
    }

    /**
     * Detaches the gift, hides its preview and recomputes the send button.
     */
    private void removeGift() {
        pendingGift = null;
        getView().findViewById(R.id.layoutUpsellGift).setVisibility(View.GONE);
        updateSendButtonState();
    }

    /**
     * Gated by the session and the gift gate; too few coins opens the coin store instead. For
     * example, 30 coins against a cost of 50 opens the store. With gift optimization on the gift
     * is sent at once; otherwise it is attached to the next message.
     */
    @Override
    public void onGiftSelected(final Gift gift) {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null || !ActionGate.canSendGift()) {
            return;
        }

        // User doesn't have enough coins to send the gift
        if (appSession.getAccount().getCoinCount() < gift.getCost()) {
            MainActivityBase.launchActivationFeeStore(UpsellPlacement.COINS_GIFT);
            return;
        }

        if (appSession.getConfig().isGiftOptimizationEnabled()) {
            // Ignored while another send shows its spinner, so two gift requests cannot overlap.
            if (isSending()) {
                return;
            }

            final User user = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(userGuid);
            if (user == null) {
                return;
            }

            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.GiftClickedTest);

            // Shows the spinner and the picker's loading state; both outcomes end the spinner, and
            // the picker's loading clears 700 ms later through hideUpsellDelayed.
            setSending(true);
            upsellFragment.setLoading(true);

            disposables.add(ReactiveAPIManager.getInstance().sendGiftUpsell(user.getGuid(), gift.getId(), createUserInteractionBuilder())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new GiftDisposableObserver(userGuid, this) {
                        @Override
                        public void onComplete() {
                            AnalyticsTracker.getInstance().trackHiveEvent(
                                    AnalyticsEventId.GiftSentSuccess,
                                    new GiftSentHiveEventDataBuilder()
                                            .setCost(gift.getCost())
                                            .setGiftId(String.valueOf(gift.getId()))
                                            .setLocation("message_window"));

                            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.GiftSentTest);
                            // the ping brings the coins left, as after a gift from a profile
                            CyderixApplication.getInstance().getUserSession().restartPing();
                            // the open chat fetches what is newer, the gift sent
                            CyderixApplication.getInstance().getUserSession().getConvoManager().invalidateConvo(userGuid);
                            // a new match's intro gives way to the messages, as after a message sent
                            showMessageList();

                            hideUpsellDelayed();
                            setSending(false);
                        }

                        @Override
                        public void onError(Throwable exception) {
                            setSending(false);
                            hideUpsellDelayed();
                            // The base error handling runs only while a session still exists.
                            if (CyderixApplication.getInstance().getSession() != null) {
                                super.onError(exception);
                            }
                        }
                    }));

            cancelPendingRunnables();

        } else {
            // Only attached here; sendMessage sends it with the next message.
            pendingGift = gift;

            View layout = getView().findViewById(R.id.layoutUpsellGift);
            layout.setVisibility(View.VISIBLE);

            GiftImageView giftImageView = (GiftImageView) layout.findViewById(R.id.giftImageView);
            giftImageView.setGift(gift);

            updateSendButtonState();
        }
    }

    /**
     * Turns off the picker's loading state after 700 ms on the main thread, and only if the
     * fragment is still added.
     */
    private void hideUpsellDelayed() {
        io.reactivex.Completable.timer(700L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DisposableCompletableObserver() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                if (upsellFragment != null && isAdded()) {
                    upsellFragment.setLoading(false);
                }
            }
        });
    }

    /**
     * Builds guidMatch from the event data, which counts when it is this user's id itself, an RPC
     * whose data is the id, or an RPCResponse whose RPC data is the id, then dispatches on the
     * event type.
     */
    @Override
    public void onEvent(Event event) {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        // Indicates whether a given GUID matched current composer's GUID.
        // Used to filter messages based on GUID.
        boolean guidMatch = false;

        Object objKey = event.getData();
        if (objKey != null) {
            guidMatch = guidMatch || objKey.equals(userGuid);

            if (objKey instanceof RPC) {
                RPC rpc = (RPC) objKey;
                guidMatch = guidMatch || (rpc.getData() != null && rpc.getData().equals(userGuid));
            } else if (objKey instanceof RPCResponse) {
                RPCResponse rpcResponse = (RPCResponse) objKey;
                guidMatch = guidMatch || (rpcResponse.getRpcData() != null && rpcResponse.getRpcData().equals(userGuid));
            }
        }

        Object obj = event.getType();
        // A flirt's answer is this composer's only when it names its user: the answer to one sent
        // in a chat left before it came belongs to that chat. A message over the chat connection goes at once, from the chat shown.
        if ((obj == EventType.CONVO_SEND_FLIRT_SUCCEEDED && guidMatch) || (obj == EventType.CONVO_SEND_CHAT_COMPLETED && isResumed())) {
            // A successful send ends the spinner, empties both inputs, detaches the gift, drops
            // the quick hello, adds the message list if missing and hides the request buttons.
            setSending(false);
            editTextMessage.setText("");
            editTextMessageFree.clearText();
            removeGift();
            clearSelectedQuickHello();

            if (!messageListShown) {
                showMessageList();
            }

            // Remove Inbound request buttons if it is showing
            inboundRequestLayout.setVisibility(View.GONE);

        } else if ((obj == EventType.CONVO_SEND_FLIRT_FAILED && guidMatch) || obj == EventType.CONVO_SEND_CHAT_FAILED) {
            setSending(false);
            // A refused quick hello is not kept, or the next typed message would go out as it.
            clearSelectedQuickHello();

            // The response is read from the event data; without one, the default alert is shown
            // below.
            RPCResponse rpcResponse = (RPCResponse) event.getData();
            if (rpcResponse != null) {
                // Errors handled by ActionGate, and NotDiscoverable or Blocked, return without
                // any further message.
                if (ActionGate.handleRpcResponse(rpcResponse)
                        || rpcResponse.getErrorCode() == ErrorCode.NotDiscoverable
                        || rpcResponse.getErrorCode() == ErrorCode.Blocked) {
                    return;
                }

                // A locked send opens the message paywall with the type of this user's last own
                // message, or null when the conversation is missing or empty.
                if (rpcResponse.getErrorCode() == ErrorCode.Locked) {
                    String messageType = null;
                    ConvoStore conversation = appSession.getConvoManager().getConvoMap().get(userGuid);
                    if ((conversation != null) && !conversation.isEmpty()) {
                        Message message = conversation.getLastOwnMessage();
                        if (message != null) {
                            messageType = message.getType();
                        }
                    }
                    showDialogFragment((DialogFragment) SubscriptionPayWallFragment.newMessageInstance(userGuid, messageType));
                    return;
                }

                // The server's message is shown alone; the generic error is for a failure without one.
                showAlert(rpcResponse.getMessage());
                return;
            }

            showDefaultAlert();

        } else if (obj == EventType.USER_REPORT_SUCCEEDED && guidMatch) {
            // A successful report of this user closes the activity.
            getActivity().finish();

        } else if (obj == EventType.CONNECTION_REQUEST_DENY_SUCCEEDED && guidMatch) {

            // The denied user's conversations leave the inbox and the request layout is hidden;
            // the buttons stay disabled.
            appSession.getOneInboxManager().removeConversationsWithUser(userGuid);
            inboundRequestLayout.setVisibility(View.GONE);

        } else if (obj == EventType.CONNECTION_REQUEST_DENY_FAILED && guidMatch) {

            // The gate handles the response first, and the default alert is shown only when it
            // does not; either way both buttons are restored.
            if (!ActionGate.handleRpcResponse((RPCResponse)event.getData())) {
                showDefaultAlert();
            }

            resetConnectionButtons();

        } else if (obj == EventType.CONVO_SEND_GREETING_SUCCEEDED) {

            // The request layout is hidden only for this user's greeting.
            if (guidMatch) {
                inboundRequestLayout.setVisibility(View.GONE);
            }

            // A quick hello open that was deferred while the inbound request was pending runs now,
            // after this chat's greeting has been sent (another chat's leaves its request pending).
            if (quickHelloPending && guidMatch) {
                if (appSession.getConfig().isQuickHelloEnabled()) {
                    quickHelloPending = false;
                    quickHelloButton.performClick();
                }
            }

        } else if (obj == EventType.CONVO_SEND_GREETING_FAILED && guidMatch) {
            // Greeting failures carry an RPC, whose response is handed to the gate.
            if (!ActionGate.handleRpcResponse(((RPC) event.getData()).getResponse())) {
                showDefaultAlert();
            }

            resetConnectionButtons();
        }
    }

    private void clearSelectedQuickHello() {
        selectedQuickHello = null;
    }

    /**
     * Restores the icons that were replaced by spinners and re-enables both buttons.
     */
    private void resetConnectionButtons() {
        declineIcon.setImageResource(R.drawable.icon_decline_red);
        rejectConnectionButton.setEnabled(true);

        acceptIcon.setImageResource(R.drawable.icon_accept_check);
        acceptConnectionButton.setEnabled(true);
    }

    /**
     * Same test as the inbound request branch of setupChatView, run against the current cache.
     */
    private boolean isInboundRequest() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return false;
        }

        final User user = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(userGuid);

        return user != null &&
                user.getUserRelationship() != null &&
                user.getUserRelationship().getConnectionStatus() == ConnectionStatus.RECEIVED &&
                appSession.getConfig().isDV2Enabled() &&
                user.getUserRelationship().getCanSendCannedMessage() == Boolean.TRUE;
    }

    /**
     * performClick toggles the button off, which runs the closing path of onQuickHelloButtonClick.
     */
    private void closeQuickHelloOnTyping() {
        if (isQuickHelloEnabled() && quickHelloButton.isChecked()) {
            quickHelloButton.performClick();
        }
    }

    private boolean isQuickHelloEnabled() {
        final CyderixSession appSession = CyderixApplication.getInstance().getSession();
        return appSession != null && appSession.getConfig().isQuickHelloEnabled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickHelloOptionSelected(QuickHelloEvent event) {
        QuickHello quickHello = event.getQuickHello();

        AnalyticsTracker.getInstance()
                .trackHiveEvent(AnalyticsEventId.QuickHelloMessageClick,
                        new QuickHelloMessageClickHiveEventDataBuilder()
                                .setCategory(quickHello.getCategory())
                                .setSubCategory(quickHello.getSubcategory())
                                .setQuestionId(quickHello.getId())
                                .setPosition(quickHello.getPosition()));

        // send the selected quick hello when the options are open and sending is allowed
        if (quickHelloButton.isChecked() && ActionGate.canMessageUser(userGuid)) {
            // Closing comes before selecting, and the message gate was already checked here, so
            // sendMessage goes straight to sendQuickHello.
            quickHelloButton.performClick();
            selectedQuickHello = quickHello;
            sendMessage();
        } else {
            Module module = quickHello.getType().equals("vision") ?
                    Module.QUICK_HELLO_VISION : Module.QUICK_HELLO;

            CyderixApplication.getInstance().getSession().getConvoManager().sendIntention(userGuid, createUserInteractionBuilder().setModule(module));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFetched(LabelHolder event) {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        // Any user's fetch is posted; only this chat's user finishes its setup.
        if (appSession != null && TextUtils.equals(userGuid, event.getValue())) {
            User user = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(event.getValue());
            setupChatView(getView(), appSession, user);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickHelloFTUECompleted(EmptyEvent event) {
        showPremiumHints();
    }

    @Override
    public void onAllViewsCleared() {
        if (isQuickHelloEnabled()) {
            if (isInboundRequest()) {
                quickHelloPending = true;
            } else {
                quickHelloButton.post(() -> {
                    if (quickHelloButton.isClickable()) {
                        quickHelloButton.performClick();
                    }
                });
            }
        }
    }

    @Override
    public String getTrackingName() {
        // Fixed tracking name for this screen.
        return "ChatComposer";
    }
}
