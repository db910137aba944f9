/*
 * Drives the greetings, likes and messaging block of a profile screen for the one user identified
 * by userId. It looks up that user's relationship in the session, asks the convo manager which
 * greeting state applies, and shows, disables or swaps the matching send, respond, progress and
 * exchanged-greeting views. Clicks wired in onAttachedToWindow send greetings, open a popup for
 * choosing smile, wave or wink, approve or deny an incoming like, or open the chat. Requests go
 * out through the session's convo manager and connection list store, and results come back as
 * events to onEvent, which hides progress and redraws. pendingGreetingType carries a popup choice
 * for a reply into updateGreetingState, and nearly every path first checks that a user session
 * exists and stops quietly if not.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.events.TooltipType;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.interfaces.ProfileMarkViewedListener;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.Badge;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.LocalizedStrings;

/**
 * Implements EventListener so that connection-request and convo results reach onEvent. Every view
 * lookup goes through this layout's own findViewById, so the greeting, like and message views must
 * be children of it.
 */
public class ProfileGreetingsLikesModuleView extends LinearLayout implements EventListener {
    /**
     * Child like view, found in onAttachedToWindow and set to null again by onDetachedFromWindow
     * and resetView; onEvent uses it when an approval result arrives.
     */
    private LikeView incomingLikeView;
    /**
     * Supplies the activity for inflating the greeting popup and shows the default alert when a
     * greeting send fails. It is cleared on detach, so both rely on setParentFragment having been
     * called while the view is attached.
     */
    private BaseFragment parentFragment;
    /**
     * Profile user's id: the key into the session's user map, the target of greetings, likes and
     * chat launches, and the value matched against failed greeting RPCs. resetView sets it to
     * null.
     */
    private String userId;
    /**
     * Optional; when set, most click handlers notify it before acting, but decline and
     * write-message do not.
     */
    private ProfileMarkViewedListener markViewedListener;
    /**
     * Greeting type picked in the popup when replying to an inbound greeting. When it is null,
     * updateGreetingState sends back the inbound greeting's own type; picking for a new outbound
     * greeting clears it and stores the choice as the default greeting instead.
     */
    private InteractionType pendingGreetingType;

    public ProfileGreetingsLikesModuleView(Context context) {
        super(context);
    }

    public ProfileGreetingsLikesModuleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setParentFragment(BaseFragment fragment) {
        this.parentFragment = fragment;
    }

    public void setProfileMarkViewedListener(ProfileMarkViewedListener profileMarkViewedListener) {
        this.markViewedListener = profileMarkViewedListener;
    }

    /**
     * Builds a fresh builder for each request, always tagged with the PROFILE page, even on the
     * user's own profile where getPage would give SELF_PROFILE.
     */
    private UserInteractionDataBuilder getUserInteractionDataBuilder() {
        return new UserInteractionDataBuilder().setPage(AnalyticsPage.PROFILE);
    }

    /**
     * Gives SELF_PROFILE only when the session's user guid equals userId; with no session, or with
     * any other id, it gives PROFILE.
     */
    public AnalyticsPage getPage() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return AnalyticsPage.PROFILE;
        }

        return userSession.getUserGuid().equals(this.userId) ? AnalyticsPage.SELF_PROFILE : AnalyticsPage.PROFILE;
    }

    /**
     * Type for a new outbound greeting: the convo manager's stored default, or SMILE when there is
     * no session. The popup's non-reply choices write that default, so this returns the last such
     * choice.
     */
    private InteractionType getGreetingType() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        return userSession == null ? InteractionType.SMILE : userSession.getConvoManager().getDefaultGreeting();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Without a session none of this class's click handlers are attached and the like view is
        // not looked up.
        if (CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        // The greeting buttons send right away, while the two select layouts open the choice popup
        // first.
        findViewById(R.id.layoutGreetingsButton).setOnClickListener(this::onGreetingsButtonClicked);
        findViewById(R.id.layoutRespondGreetingButton).setOnClickListener(this::onRespondGreetingButtonClicked);
        findViewById(R.id.relativeLayoutSelectSendGreetings).setOnClickListener(this::onSelectSendGreetingsClicked);
        findViewById(R.id.relativeLayoutSelectRespondGreeting).setOnClickListener(this::onSelectRespondGreetingClicked);
        findViewById(R.id.imageViewDeclineGreeting).setOnClickListener(this::onDeclineGreetingClicked);
        findViewById(R.id.buttonSendGiftInGL).setOnClickListener(this::onSendGiftClicked);
        findViewById(R.id.layoutMessageHistoryButtonInGL).setOnClickListener(this::onMessageHistoryClicked);
        findViewById(R.id.textViewWriteMessageInGL).setOnClickListener(this::onWriteMessageClicked);

        // Looked up again on every attach because onDetachedFromWindow and resetView drop the
        // reference.
        this.incomingLikeView = (LikeView) findViewById(R.id.layoutIncomingLike);
        this.incomingLikeView.setLikeButtonClickListener(this::onLikeApproveClicked);
        this.incomingLikeView.setDenyLikeRequestClickListener(this::onLikeDenyClicked);
    }

    /**
     * Sends with the current default type; updateGreetingState picks what is actually sent from
     * the greeting state.
     */
    private void onGreetingsButtonClicked(View v) {
        if (this.markViewedListener != null) {
            this.markViewedListener.profileMarkViewed();
        }

        updateGreetingState();
    }

    /**
     * Takes the same path as the send button. updateGreetingState sees INBOUND_GREETING and
     * replies with pendingGreetingType, or with the inbound greeting's type when that is null.
     */
    private void onRespondGreetingButtonClicked(View v) {
        if (this.markViewedListener != null) {
            this.markViewedListener.profileMarkViewed();
        }

        updateGreetingState();
    }

    /**
     * Opens the choice popup anchored to the clicked layout. showGreetingPopup builds no popup
     * unless the state is READY_TO_SEND_GREETING or INBOUND_GREETING.
     */
    private void onSelectSendGreetingsClicked(View v) {
        if (this.markViewedListener != null) {
            this.markViewedListener.profileMarkViewed();
        }

        showGreetingPopup(v);
    }

    private void onSelectRespondGreetingClicked(View v) {
        if (this.markViewedListener != null) {
            this.markViewedListener.profileMarkViewed();
        }

        showGreetingPopup(v);
    }

    /**
     * Only hides the incoming-greeting row on screen; nothing is sent, and the next
     * updateGreetingsView in INBOUND_GREETING state shows the row again.
     */
    private void onDeclineGreetingClicked(View v) {
        findViewById(R.id.layoutIncomingGreeting).setVisibility(View.GONE);
    }

    private void onSendGiftClicked(View v) {
        if (this.markViewedListener != null) {
            this.markViewedListener.profileMarkViewed();
        }

        // The profile-viewed notification happens before this gate, so it fires even when sending
        // a gift is not allowed.
        if (!ActionGate.canSendGift()) {
            return;
        }

        // Gift sending opens the same default chat screen as the message buttons, with the page
        // chosen by getPage.
        MainActivityBase.launchChatDefault(this.userId, getPage());
    }

    private void onMessageHistoryClicked(View v) {
        if (this.markViewedListener != null) {
            this.markViewedListener.profileMarkViewed();
        }

        MainActivityBase.launchChatDefault(this.userId, getPage());
    }

    /**
     * Unlike the other chat entry points, this one does not notify markViewedListener.
     */
    private void onWriteMessageClicked(View v) {
        MainActivityBase.launchChatDefault(this.userId, getPage());
    }

    /**
     * Approves the incoming like through the session's connection list store. On either early exit
     * it calls resetState on the like view, so the view is reset rather than left as the click
     * left it.
     */
    private void onLikeApproveClicked() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            if (this.incomingLikeView != null) {
                this.incomingLikeView.resetState();
            }

            return;
        }

        if (!ActionGate.canAcceptChatRequest()) {
            if (this.incomingLikeView != null) {
                this.incomingLikeView.resetState();
            }

            return;
        }

        // ViewListenerTracker.registerViewListener is given this view and the store before approveConnectionRequest is called. The
        // outcome arrives as a CONNECTION_REQUEST_APPROVE_* event in onEvent.
        ViewListenerTracker.registerViewListener(this, userSession.getConnectionListStore());
        userSession.getConnectionListStore().approveConnectionRequest(this.userId, getUserInteractionDataBuilder());
    }

    /**
     * Denies the incoming like under the same session and ActionGate checks as approval. It does
     * not register this view for a result and does not reset the like view on an early exit.
     */
    private void onLikeDenyClicked() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        if (!ActionGate.canAcceptChatRequest()) {
            return;
        }

        userSession.getConnectionListStore().denyConnectionRequest(this.userId, getUserInteractionDataBuilder());
    }

    @Override
    public void onDetachedFromWindow() {
        // Dropping the fragment means the popup and the failure alert, which both need
        // parentFragment, only work while the view is attached.
        this.parentFragment = null;

        // The like view is told about the detach and the reference is cleared; the next
        // onAttachedToWindow finds it again.
        if (this.incomingLikeView != null) {
            this.incomingLikeView.onDetachedFromWindow();
            this.incomingLikeView = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * Returns the module to a blank, hidden state for reuse. It clears userId and any pending
     * reply choice, blanks the greeting emoji and label, hides both progress buttons and the
     * exchanged text, re-enables the greeting buttons, and gives the write-message view the same
     * look as updateMessageHistoryBadge's branch for when free replies are not offered.
     */
    public void resetView() {
        setVisibility(View.GONE);

        this.userId = null;

        // Here release is called rather than onDetachedFromWindow, and the reference stays null
        // until the next attach looks the view up.
        if (this.incomingLikeView != null) {
            this.incomingLikeView.release();
            this.incomingLikeView = null;
        }

        this.pendingGreetingType = null;
        findViewById(R.id.layoutIncomingGreeting).setVisibility(View.GONE);

        ImageView greetingImage = (ImageView) findViewById(R.id.imageViewEmoji);
        TextView greetingNameText = (TextView) findViewById(R.id.textViewEmojiName);
        // Resource id 0 clears the image, and re-enabling the label undoes the disabled look that
        // OUTBOUND_GREETING gives it.
        greetingImage.setImageResource(0);
        greetingNameText.setText("");
        greetingNameText.setEnabled(true);

        // Progress indicators are switched off and both progress buttons hidden, so no progress
        // from the previous profile stays visible.
        ProgressButton sendGreetingProgressButton = (ProgressButton) findViewById(R.id.progressButtonSendGreeting);
        sendGreetingProgressButton.setShowProgressIndicator(false);
        sendGreetingProgressButton.setEnabled(true);
        sendGreetingProgressButton.setVisibility(View.GONE);

        ProgressButton respondGreetingProgressButton =
                (ProgressButton) findViewById(R.id.progressButtonRespondGreeting);
        respondGreetingProgressButton.setShowProgressIndicator(false);
        respondGreetingProgressButton.setEnabled(true);
        respondGreetingProgressButton.setVisibility(View.GONE);

        findViewById(R.id.layoutRespondGreetingButton).setEnabled(true);
        findViewById(R.id.layoutGreetingsButton).setEnabled(true);

        findViewById(R.id.textViewGreetingsExchanged).setVisibility(View.GONE);

        findViewById(R.id.layoutMessageHistoryButtonInGL).setVisibility(View.GONE);
        Badge messageBadge = (Badge) findViewById(R.id.badgeMessageHistoryInGL);
        messageBadge.setText(null);
        messageBadge.setVisibility(View.GONE);

        TextView writeMessageView = (TextView) findViewById(R.id.textViewWriteMessageInGL);
        writeMessageView.setBackgroundResource(R.drawable.border_background);
        writeMessageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Padding is 8dp on the left, top and bottom with none on the right, the same as in
        // updateMessageHistoryBadge.
        writeMessageView.setPadding(ViewUtils.dpToPx(8), ViewUtils.dpToPx(8), 0, ViewUtils.dpToPx(8));
        writeMessageView.setText(getResources().getString(R.string.Write_A_Message));
        writeMessageView.setGravity(Gravity.BOTTOM);
    }

    /**
     * Refreshes the unread badge, the write-message button and the history button from the profile
     * user's relationship. It returns with the views unchanged when there is no session, no cached
     * user for userId or no relationship.
     */
    private void updateMessageHistoryBadge() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        User user = userSession.getUserManager().getUsers().get(userId);
        if (user == null) {
            return;
        }

        UserRelationship userRelationship = user.getUserRelationship();
        if (userRelationship == null) {
            return;
        }

        int unreadCount = userRelationship.getUnreadMessageCount();

        Badge messageBadge = (Badge) findViewById(R.id.badgeMessageHistoryInGL);

        // The flag is compared by reference with Boolean.TRUE, so a null flag takes the
        // not-deleted branch. A deleted convo hides the badge whatever the unread count.
        if (userRelationship.getConvoIsDeleted() == Boolean.TRUE) {
            messageBadge.setText(null);
            messageBadge.setVisibility(View.GONE);
        } else {
            // Example: 3 unread messages show the text 3; a count of 0 or below hides the badge
            // and clears its text.
            if (unreadCount > 0) {
                messageBadge.setText(String.valueOf(unreadCount));
                messageBadge.setVisibility(View.VISIBLE);
            } else {
                messageBadge.setText(null);
                messageBadge.setVisibility(View.GONE);
            }
        }

        TextView writeMessageView = (TextView) findViewById(R.id.textViewWriteMessageInGL);
        // A null flag counts as not true here as well. The true branch sets drawable padding but
        // keeps any compound drawables already on the view, while the other branch removes them.
        if (userRelationship.canMessagePremiumMember() == Boolean.TRUE) {
            writeMessageView.setBackgroundResource(R.drawable.background_green_border_rounded);
            writeMessageView.setCompoundDrawablePadding(ViewUtils.dpToPx(4));
            writeMessageView.setPadding(ViewUtils.dpToPx(8), ViewUtils.dpToPx(8), 0, ViewUtils.dpToPx(8));
            writeMessageView.setText(getResources().getString(R.string.Reply_For_Free));
            writeMessageView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            writeMessageView.setBackgroundResource(R.drawable.border_background);
            writeMessageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            writeMessageView.setPadding(ViewUtils.dpToPx(8), ViewUtils.dpToPx(8), 0, ViewUtils.dpToPx(8));
            writeMessageView.setText(getResources().getString(R.string.Write_A_Message));
            writeMessageView.setGravity(Gravity.BOTTOM);
        }

        int visibility;
        // The history button appears only once a message other than a greeting has been sent or
        // received.
        if (userRelationship.hasNonGreetingMessageBeenSentOrReceived()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        findViewById(R.id.layoutMessageHistoryButtonInGL).setVisibility(visibility);
    }

    /**
     * Redraws the greeting area for the state the convo manager derives from the relationship. In
     * each handled state exactly one of the send button, the exchanged text and the
     * incoming-greeting row is visible, except CANT_SEND_GREETING, which hides all three.
     */
    private void updateGreetingsView() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        User user = userSession.getUserManager().getUsers().get(userId);
        if (user == null) {
            return;
        }

        UserRelationship userRelationship = user.getUserRelationship();
        if (userRelationship == null) {
            return;
        }

        // While a greeting is in flight only the send progress is shown and the rest of the area
        // is left as it was. The send-result branches of onEvent hide the progress and then call
        // this again.
        if (userSession.getConvoManager().hasPendingGreeting()) {
            showSendGreetingProgress(true);
            return;
        }

        View sendGreetingView = findViewById(R.id.layoutGreetingsButton);
        ImageView evelopeEmojiView = (ImageView) findViewById(R.id.imageViewEmoji);
        TextView sayHiView = (TextView) findViewById(R.id.textViewEmojiName);
        View selectGreetingView = findViewById(R.id.relativeLayoutSelectSendGreetings);
        TextView greetingsExchangedText = (TextView) findViewById(R.id.textViewGreetingsExchanged);
        LinearLayout respondGreetingLayout = (LinearLayout) findViewById(R.id.layoutIncomingGreeting);
        TextView greetingText = (TextView) findViewById(R.id.textViewIncomingGreeting);
        ImageView respondEnvelopeEmojiView = (ImageView) findViewById(R.id.imageViewEmojiInRespond);
        TextView replybackText = (TextView) findViewById(R.id.textViewEmojiNameInRespond);
        View respondEmojiView = findViewById(R.id.layoutRespondGreetingButton);
        View selectRespondGreetingView = findViewById(R.id.relativeLayoutSelectRespondGreeting);

        // States with a send or respond button also set that button's emoji and label. The
        // exchanged states instead put the emoji on the exchanged text as a left compound
        // drawable.
        switch (userSession.getConvoManager().getGreetingState(userRelationship)) {
            case CANT_SEND_GREETING:
                sendGreetingView.setVisibility(View.GONE);
                greetingsExchangedText.setVisibility(View.GONE);
                respondGreetingLayout.setVisibility(View.GONE);
                break;
            case READY_TO_SEND_GREETING:
                // Labels the send button with the default greeting; any type other than WINK or
                // WAVE falls back to the smile drawable and text.
                InteractionType greetingType = getGreetingType();
                switch (greetingType) {
                    case WINK:
                        evelopeEmojiView.setBackgroundResource(R.drawable.icon_emoji_wink);
                        sayHiView.setText(getResources().getString(R.string.Wink));
                        break;
                    case WAVE:
                        evelopeEmojiView.setBackgroundResource(R.drawable.icon_emoji_wave);
                        sayHiView.setText(getResources().getString(R.string.wave_greeting));
                        break;
                    default:
                        evelopeEmojiView.setBackgroundResource(R.drawable.icon_emoji_smile);
                        sayHiView.setText(getResources().getString(R.string.smile_greeting));
                        break;
                }
                // Enabled state is restored here because OUTBOUND_GREETING disables these three
                // views.
                sendGreetingView.setEnabled(true);
                evelopeEmojiView.setEnabled(true);
                sayHiView.setEnabled(true);
                sendGreetingView.setVisibility(View.VISIBLE);
                selectGreetingView.setVisibility(View.VISIBLE);
                greetingsExchangedText.setVisibility(View.GONE);
                respondGreetingLayout.setVisibility(View.GONE);
                break;
            case SAME_GREETINGS_EXCHANGED:
                // Both sides sent the same type, so the inbound type names it; any type other than
                // WAVE or SMILE is shown as a wink.
                switch (userRelationship.getInboundGreeting()) {
                    case WAVE:
                        greetingsExchangedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_emoji_wave, 0, 0,
                                0);
                        greetingsExchangedText.setCompoundDrawablePadding(ViewUtils.dpToPx(3));
                        greetingsExchangedText.setText(
                                LocalizedStrings.getGenderVariant(R.array.both_waved_each_other));
                        break;
                    case SMILE:
                        greetingsExchangedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_emoji_smile, 0,
                                0, 0);
                        greetingsExchangedText.setCompoundDrawablePadding(ViewUtils.dpToPx(3));
                        greetingsExchangedText.setText(
                                LocalizedStrings.getGenderVariant(R.array.both_smiled_each_other));
                        break;
                    default:
                        greetingsExchangedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_emoji_wink, 0,
                                0, 0);
                        greetingsExchangedText.setCompoundDrawablePadding(ViewUtils.dpToPx(3));
                        greetingsExchangedText.setText(
                                LocalizedStrings.getGenderVariant(R.array.both_winked_each_other));
                        break;
                }
                greetingsExchangedText.setEnabled(false);
                greetingsExchangedText.setVisibility(View.VISIBLE);
                sendGreetingView.setVisibility(View.GONE);
                respondGreetingLayout.setVisibility(View.GONE);
                break;
            case DIFFERENT_GREETINGS_EXCHANGED:
                // Mixed greetings always use the smile drawable with one shared exchanged text,
                // whatever types were sent.
                greetingsExchangedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_emoji_smile, 0, 0, 0);
                greetingsExchangedText.setText(
                        LocalizedStrings.getGenderVariant(R.array.both_exchanged_greeting));
                greetingsExchangedText.setEnabled(false);
                greetingsExchangedText.setVisibility(View.VISIBLE);
                sendGreetingView.setVisibility(View.GONE);
                respondGreetingLayout.setVisibility(View.GONE);
                break;
            case OUTBOUND_GREETING:
                // Shows the greeting already sent, with a past-tense label that LocalizedStrings
                // picks from two string resources; any type other than WINK or WAVE shows as a
                // smile.
                switch (userRelationship.getOutboundGreeting()) {
                    case WINK:
                        evelopeEmojiView.setBackgroundResource(R.drawable.icon_emoji_wink);
                        sayHiView.setText(LocalizedStrings.getGenderString(R.string.Winked_male,
                                R.string.Winked_female));
                        break;
                    case WAVE:
                        evelopeEmojiView.setBackgroundResource(R.drawable.icon_emoji_wave);
                        sayHiView.setText(LocalizedStrings.getGenderString(R.string.waved_male, R.string.waved_female));
                        break;
                    default:
                        evelopeEmojiView.setBackgroundResource(R.drawable.icon_emoji_smile);
                        sayHiView.setText(
                                LocalizedStrings.getGenderString(R.string.smiled_male, R.string.smiled_female));
                        break;
                }
                // The send button and its label are disabled and the select layout hidden, and
                // showGreetingPopup also refuses this state, so no second greeting can be chosen
                // here.
                evelopeEmojiView.setEnabled(false);
                sendGreetingView.setEnabled(false);
                sayHiView.setEnabled(false);
                sendGreetingView.setVisibility(View.VISIBLE);
                selectGreetingView.setVisibility(View.GONE);
                greetingsExchangedText.setVisibility(View.GONE);
                respondGreetingLayout.setVisibility(View.GONE);
                break;
            case INBOUND_GREETING:
                switch (userRelationship.getInboundGreeting()) {
                    case WAVE:
                        // The incoming text puts the sender's display name into a string that
                        // LocalizedStrings picks, and the reply button offers the same type back;
                        // any type other than WAVE or SMILE is treated as a wink.
                        greetingText.setText(String.format(LocalizedStrings.getPreferenceString(
                                        R.string.waved_you_male, R.string.waved_you_female),
                                user.getDisplayName()));
                        replybackText.setText(getResources().getString(R.string.wave_back_greeting));
                        respondEnvelopeEmojiView.setBackgroundResource(R.drawable.icon_emoji_wave);
                        break;
                    case SMILE:
                        greetingText.setText(String.format(LocalizedStrings.getPreferenceString(
                                        R.string.smiled_you_male, R.string.smiled_you_female),
                                user.getDisplayName()));
                        replybackText.setText(getResources().getString(R.string.smile_back_greeting));
                        respondEnvelopeEmojiView.setBackgroundResource(R.drawable.icon_emoji_smile);
                        break;
                    default:
                        greetingText.setText(String.format(LocalizedStrings.getPreferenceString(
                                        R.string.winked_you_male, R.string.winked_you_female),
                                user.getDisplayName()));
                        replybackText.setText(getResources().getString(R.string.wink_back_greeting));
                        respondEnvelopeEmojiView.setBackgroundResource(R.drawable.icon_emoji_wink);
                        break;
                }
                // Re-enabled here because showGreetingPopup disables the respond button, label and
                // emoji while its popup is open.
                respondEmojiView.setEnabled(true);
                selectRespondGreetingView.setEnabled(true);
                respondEnvelopeEmojiView.setEnabled(true);
                respondEmojiView.setVisibility(View.VISIBLE);
                respondGreetingLayout.setVisibility(View.VISIBLE);
                selectRespondGreetingView.setVisibility(View.VISIBLE);
                sendGreetingView.setVisibility(View.GONE);
                greetingsExchangedText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends a greeting to userId after the session, ActionGate.canWink, cached-user and
     * relationship checks. INBOUND_GREETING replies with pendingGreetingType, or with the inbound
     * type when that is null, and shows the respond progress. READY_TO_SEND_GREETING uses the
     * default greeting and shows the send progress.
     */
    public void updateGreetingState() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        if (!ActionGate.canWink()) {
            return;
        }

        User user = userSession.getUserManager().getUsers().get(userId);
        if (user == null) {
            return;
        }

        UserRelationship userRelationship = user.getUserRelationship();
        if (userRelationship == null) {
            return;
        }

        // Starting value, sent unchanged when the state is neither INBOUND_GREETING nor
        // READY_TO_SEND_GREETING; no progress is shown in that case.
        InteractionType greetingType = InteractionType.SMILE;

        switch (userSession.getConvoManager().getGreetingState(userRelationship)) {
            case INBOUND_GREETING:
                // The progress button replaces the respond button before the request goes out;
                // onEvent swaps them back on either send result.
                showRespondGreetingProgress(true);

                // Example: for an inbound WAVE with SMILE picked in the popup, SMILE is sent; with
                // no pick, WAVE is sent back.
                greetingType = pendingGreetingType;
                if (greetingType == null) {
                    greetingType = userRelationship.getInboundGreeting();
                }
                break;
            case READY_TO_SEND_GREETING:
                showSendGreetingProgress(true);

                greetingType = getGreetingType();
                break;
        }

        // onEvent handles CONVO_SEND_GREETING_SUCCEEDED and CONVO_SEND_GREETING_FAILED by hiding
        // both progress buttons and redrawing.
        userSession.getConvoManager().sendGreeting(this.userId, greetingType);
    }

    /**
     * Opens a focusable popup of smile, wave and wink buttons next to parentView for choosing the
     * greeting to send or reply with. The lint suppression silences API-level warnings in this
     * method.
     */
    @SuppressLint("NewApi")
    public void showGreetingPopup(View parentView) {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        User user = userSession.getUserManager().getUsers().get(userId);
        if (user == null) {
            return;
        }

        UserRelationship userRelationship = user.getUserRelationship();
        if (userRelationship == null) {
            return;
        }

        boolean isInboundGreeting = false;
        // Disables the button group the choice is being made for while the popup is open, and
        // onGreetingPopupDismissed re-enables both groups. States with nothing to choose return
        // before any popup is built.
        switch (userSession.getConvoManager().getGreetingState(userRelationship)) {
            case READY_TO_SEND_GREETING:
                findViewById(R.id.layoutGreetingsButton).setEnabled(false);
                findViewById(R.id.textViewEmojiName).setEnabled(false);
                findViewById(R.id.imageViewEmoji).setEnabled(false);
                break;
            case INBOUND_GREETING:
                findViewById(R.id.layoutRespondGreetingButton).setEnabled(false);
                findViewById(R.id.textViewEmojiNameInRespond).setEnabled(false);
                findViewById(R.id.imageViewEmojiInRespond).setEnabled(false);
                isInboundGreeting = true;
                break;
            case SAME_GREETINGS_EXCHANGED:
            case DIFFERENT_GREETINGS_EXCHANGED:
            case OUTBOUND_GREETING:
            case CANT_SEND_GREETING:
                return;
        }

        // The last argument makes the popup focusable, so it takes input while it is shown.
        final PopupWindow statesPopup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Needs parentFragment set and attached to an activity; the popup layout is inflated
        // without a parent.
        final View popupView = LayoutInflater.from(this.parentFragment.getActivity())
                .inflate(R.layout.select_greeting_layout, null, false);

        // Set the text of the popup
        TextView selectGreetingText = (TextView) popupView.findViewById(R.id.textViewSelectGreeting);
        // The description line appears only while the greetings tutorial flag is on.
        // dismissGreetingsTooltip clears that flag on the first pick or dismissal, so later popups
        // leave the line out.
        if (userSession.getUserExperienceManager().isGreetingsDescriptionTutorial()) {
            if (isInboundGreeting) {
                selectGreetingText.setText(
                        String.format(LocalizedStrings.getPreferenceString(R.string.select_a_greeting_male,
                                R.string.select_a_greeting_female), user.getDisplayName()));
            } else {
                selectGreetingText.setText(String.format(
                        LocalizedStrings.getPreferenceString(R.string.select_a_greeting_to_sent_to_user_male,
                                R.string.select_a_greeting_to_sent_to_user_female), user.getDisplayName()));
            }
            selectGreetingText.setVisibility(View.VISIBLE);
        } else {
            selectGreetingText.setVisibility(View.GONE);
        }


        // Disable the currently selected greeting
        InteractionType selectedGreetingType;
        // For a reply the disabled button is the inbound type, not pendingGreetingType; for a new
        // greeting it is the stored default. Example: a default of WAVE disables buttonWave, and
        // any type other than WINK or WAVE disables buttonSmile.
        if (isInboundGreeting) {
            selectedGreetingType = userRelationship.getInboundGreeting();
        } else {
            selectedGreetingType = getGreetingType();
        }

        switch (selectedGreetingType) {
            case WINK:
                ((TextView) popupView.findViewById(R.id.buttonWink)).setEnabled(false);
                break;
            case WAVE:
                ((TextView) popupView.findViewById(R.id.buttonWave)).setEnabled(false);
                break;
            default:
                ((TextView) popupView.findViewById(R.id.buttonSmile)).setEnabled(false);
                break;
        }

        statesPopup.setContentView(popupView);
        statesPopup.setOutsideTouchable(true);
        // With outside touch on, a background drawable is what lets older platform versions
        // dismiss the popup when the user touches outside it.
        statesPopup.setBackgroundDrawable(new BitmapDrawable());

        //get view position
        Rect viewRect = new Rect();
        // viewRect starts empty at 0,0, so offsetting it by the on-screen location leaves its left
        // and top equal to parentView's screen x and y.
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        viewRect.offset(location[0], location[1]);
        //get offsets of the view from the right and bottom screen edges
        int startX = ViewUtils.getScreenWidth() - viewRect.left;
        int startY = ViewUtils.getScreenHeight() - viewRect.top;

        popupView.findViewById(R.id.viewTriangleDownRight).setVisibility(View.VISIBLE);
        // With BOTTOM and RIGHT gravity the offsets are measured from the right and bottom screen
        // edges. In the example the popup's right edge lands at x 1000, the view's right edge, and
        // its bottom at y 1500, the view's top.
        statesPopup.showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT, startX - parentView.getWidth(), startY);

        // Any dismissal, whether by a pick or by an outside touch, runs this listener and
        // re-enables the buttons disabled above.
        statesPopup.setOnDismissListener(this::onGreetingPopupDismissed);

        // Copied into an effectively final local because isInboundGreeting is reassigned and
        // lambdas can only capture effectively final variables.
        final boolean finalIsInboundGreeting = isInboundGreeting;

        popupView.findViewById(R.id.buttonSmile).setOnClickListener((v) -> {
            onSmileSelected(finalIsInboundGreeting, statesPopup, v);
        });
        popupView.findViewById(R.id.buttonWave).setOnClickListener((v) -> {
            onWaveSelected(finalIsInboundGreeting, statesPopup, v);
        });
        popupView.findViewById(R.id.buttonWink).setOnClickListener((v) -> {
            onWinkSelected(finalIsInboundGreeting, statesPopup, v);
        });
    }

    /**
     * Also clears the tutorial flag. Both the send and respond groups are re-enabled because
     * either one may have been disabled when the popup opened.
     */
    private void onGreetingPopupDismissed() {
        dismissGreetingsTooltip();

        // Enable all buttons again
        findViewById(R.id.layoutRespondGreetingButton).setEnabled(true);
        findViewById(R.id.textViewEmojiNameInRespond).setEnabled(true);
        findViewById(R.id.imageViewEmojiInRespond).setEnabled(true);
        findViewById(R.id.layoutGreetingsButton).setEnabled(true);
        findViewById(R.id.textViewEmojiName).setEnabled(true);
        findViewById(R.id.imageViewEmoji).setEnabled(true);
    }

    /**
     * For a reply the pick is kept only in pendingGreetingType for updateGreetingState to use; for
     * a new greeting it becomes the convo manager's default, which getGreetingType then reads. The
     * greeting is sent before the popup is dismissed.
     */
    private void onSmileSelected(boolean isInboundGreeting, PopupWindow statesPopup, View v) {
        dismissGreetingsTooltip();

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        if (isInboundGreeting) {
            this.pendingGreetingType = InteractionType.SMILE;
        } else {
            this.pendingGreetingType = null;
            userSession.getConvoManager().setDefaultGreeting(InteractionType.SMILE);
        }
        updateGreetingState();
        statesPopup.dismiss();
    }

    /**
     * Same flow as onSmileSelected, with WAVE as the picked type.
     */
    private void onWaveSelected(boolean isInboundGreeting, PopupWindow statesPopup, View v) {
        dismissGreetingsTooltip();

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        if (isInboundGreeting) {
            this.pendingGreetingType = InteractionType.WAVE;
        } else {
            this.pendingGreetingType = null;
            userSession.getConvoManager().setDefaultGreeting(InteractionType.WAVE);
        }
        updateGreetingState();
        statesPopup.dismiss();
    }

    /**
     * Same flow as onSmileSelected, with WINK as the picked type.
     */
    private void onWinkSelected(boolean isInboundGreeting, PopupWindow statesPopup, View v) {
        dismissGreetingsTooltip();

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        if (isInboundGreeting) {
            this.pendingGreetingType = InteractionType.WINK;
        } else {
            this.pendingGreetingType = null;
            userSession.getConvoManager().setDefaultGreeting(InteractionType.WINK);
        }
        updateGreetingState();
        statesPopup.dismiss();
    }

    /**
     * Acts only while the greetings-description tutorial flag is on: it turns the flag off and
     * records TooltipType.GREETINGS_DESCRIPTION as shown, so later calls do nothing.
     */
    private void dismissGreetingsTooltip() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        if (userSession.getUserExperienceManager().isGreetingsDescriptionTutorial()) {
            userSession.getUserExperienceManager().setGreetingsDescriptionTutorial(false);
            userSession.getUserExperienceManager().markExperienceShown(TooltipType.GREETINGS_DESCRIPTION);
        }
    }

    /**
     * Swaps the send button and its progress button so that exactly one of them is visible: true
     * shows the progress button with its indicator and hides the send button, and false does the
     * reverse.
     */
    private void showSendGreetingProgress(boolean showProgress) {
        ProgressButton progressButton = (ProgressButton) findViewById(R.id.progressButtonSendGreeting);
        View sendGreetingView = findViewById(R.id.layoutGreetingsButton);
        if (showProgress) {
            progressButton.setShowProgressIndicator(true);
            progressButton.setVisibility(View.VISIBLE);
            sendGreetingView.setVisibility(View.GONE);
        } else {
            progressButton.setShowProgressIndicator(false);
            progressButton.setVisibility(View.GONE);
            sendGreetingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the same swap for the respond button and its progress button.
     */
    private void showRespondGreetingProgress(boolean showProgress) {
        ProgressButton progressButton = (ProgressButton) findViewById(R.id.progressButtonRespondGreeting);
        View respondGreetingView = findViewById(R.id.layoutRespondGreetingButton);
        if (showProgress) {
            progressButton.setShowProgressIndicator(true);
            progressButton.setVisibility(View.VISIBLE);
            respondGreetingView.setVisibility(View.GONE);
        } else {
            progressButton.setShowProgressIndicator(false);
            progressButton.setVisibility(View.GONE);
            respondGreetingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEvent(Event event) {
        // Approval success and failure are handled alike: the like view is reset and the greeting
        // area redrawn.
        if (event.getType() == EventType.CONNECTION_REQUEST_APPROVE_SUCCEEDED) {
            this.incomingLikeView.reset();
            updateGreetingsView();
        } else if (event.getType() == EventType.CONNECTION_REQUEST_APPROVE_FAILED) {
            this.incomingLikeView.reset();
            updateGreetingsView();
        } else if (event.getType() == EventType.CONVO_SEND_GREETING_FAILED) {
            // The failure payload is the RPC. Its data is compared with userId so that the alert
            // shows only for this profile's greeting, and only when ActionGate.handleRpcResponse
            // returns false for the response.
            RPC rpc = (RPC) event.getData();
            if (rpc.getData().equals(this.userId)) {
                if (!ActionGate.handleRpcResponse(rpc.getResponse())) {
                    this.parentFragment.showDefaultAlert();
                }
            }
            // Both progress buttons are hidden for any failed greeting, not only this profile's,
            // before the area is redrawn.
            showSendGreetingProgress(false);
            showRespondGreetingProgress(false);
            updateGreetingsView();
        } else if (event.getType() == EventType.CONVO_SEND_GREETING_SUCCEEDED) {
            // Progress is hidden before redrawing, and a successful send also refreshes the
            // message badge, the write-message button and the history button.
            showSendGreetingProgress(false);
            showRespondGreetingProgress(false);
            updateGreetingsView();
            updateMessageHistoryBadge();
        } else if (event.getType() == EventType.CONVO_DEFAULT_GREETING_CHANGED) {
            // A changed default greeting relabels the send button through the
            // READY_TO_SEND_GREETING branch.
            updateGreetingsView();
        } else if (event.getType() == EventType.CONVO_MODIFIED) {
            // CONVO_MODIFIED refreshes only the message views; the greeting area changes only on
            // the greeting and approval events above.
            updateMessageHistoryBadge();
        }
    }
}
