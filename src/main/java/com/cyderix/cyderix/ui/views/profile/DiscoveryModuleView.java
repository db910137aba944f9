/*
 * Draws a profile panel about another user: send a smile or like, answer or reject an incoming
 * greeting, a sent or removed status, or a mutual match, plus a message-history button and a
 * write-message field. Callers set the parent fragment and listener, then call
 * showUserRelationship with a User, which picks layouts from the relationship's connection status.
 * Click handlers, each gated by ActionGate, send greetings or deny requests through the session
 * managers and show a spinner; onEvent matches result events to userGuid, then resets the buttons
 * or switches layout. The fields userGuid, requestRejected, matchAnimating and greetingSent are
 * shared across these paths. A greeting success sets greetingSent, so the next CONNECTED refresh
 * plays a fade-and-slide match animation that blocks refreshes until it ends, and resetView clears
 * everything for reuse.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.interfaces.ProfileMarkViewedListener;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.widgets.Badge;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.LocalizedStrings;

/**
 * Implements EventListener so that managers it registers with through ViewListenerTracker can
 * deliver greeting and connection-request results to onEvent.
 */
public class DiscoveryModuleView extends LinearLayout implements EventListener {

    /**
     * Used only to show the generic alert when a deny or greeting RPC fails and ActionGate does
     * not handle the response; nulled on detach.
     */
    private BaseFragment parentFragment;
    /**
     * Guid of the profile user. It is set by showUserRelationship and cleared by resetView, and it
     * is compared against event data, used for cache lookups and passed when launching chat.
     */
    private String userGuid;
    /**
     * Set as soon as the reject button is tapped, and while true showUserRelationship does
     * nothing. A failed deny for this user or resetView clears it; a successful deny leaves it
     * set, so the removed layout is not redrawn over.
     */
    private boolean requestRejected;
    /**
     * True from the start of animateIncomingRequestOut until the last match animation ends, so a
     * relationship refresh cannot change views that are mid-animation.
     */
    private boolean matchAnimating;
    /**
     * Set when a greeting for this user succeeds. When the relationship later arrives as
     * CONNECTED, it chooses the animated match over the static match layout; the animation end
     * callbacks clear it.
     */
    private boolean greetingSent;

    /**
     * Optional callback, notified before chat is opened or a greeting is sent, so the profile can
     * be marked viewed.
     */
    private ProfileMarkViewedListener profileMarkViewedListener;

    /**
     * Both constructors only delegate to LinearLayout; child views are looked up and wired in
     * onAttachedToWindow instead.
     */
    public DiscoveryModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryModuleView(Context context) {
        super(context);
    }

    /**
     * Must be set before a failure event reaches onEvent, because those branches call
     * showDefaultAlert on this fragment without a null check.
     */
    public void setParentFragment(BaseFragment fragment) {
        parentFragment = fragment;
    }

    /**
     * Builds a fresh builder on each call, tagged with the PROFILE page, and passes it with the
     * deny request so the interaction is attributed to this screen.
     */
    private UserInteractionDataBuilder getUserInteractionDataBuilder() {
        return new UserInteractionDataBuilder()
                .setPage(Page.PROFILE);
    }

    /**
     * Constant page passed as the source when launching the chat screen from any of the three chat
     * entry points.
     */
    public Page getPage() {
        return Page.PROFILE;
    }

    public void setProfileMarkViewedListener(ProfileMarkViewedListener profileMarkViewedListener) {
        this.profileMarkViewedListener = profileMarkViewedListener;
    }

    /**
     * Drops the fragment reference when the view leaves the window; setParentFragment has to be
     * called again after a re-attach before failure events are handled.
     */
    @Override
    public void onDetachedFromWindow() {
        this.parentFragment = null;
        super.onDetachedFromWindow();
    }

    /**
     * Wires every button each time the view is attached, replacing any listener set before. With
     * no session nothing is wired and no registration happens.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        // Sets the flag before sending the deny, so any showUserRelationship call that arrives
        // while the request is in flight is ignored, and then shows the spinner and disables all
        // three reply controls.
        findViewById(R.id.buttonRejectRequest).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRejected = true;
                rejectRequest();
                showRejectProgress();
            }
        });

        findViewById(R.id.buttonReplyWithSmile).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ActionGate refuses, the handler returns before sending anything, so no
                // spinner appears and the buttons stay enabled.
                if (!ActionGate.canAcceptChatRequest()) {
                    return;
                }
                sendGreeting(InteractionType.SMILE);
                showSmileReplyProgress();
            }
        });

        // Same flow as the smile reply, sending LIKE instead and putting the spinner on the like
        // button.
        findViewById(R.id.buttonReplyWithLike).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActionGate.canAcceptChatRequest()) {
                    return;
                }
                sendGreeting(InteractionType.LIKE);
                showLikeReplyProgress();
            }
        });

        findViewById(R.id.buttonSendSmile).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outgoing greetings are gated by canWink rather than canAcceptChatRequest, which
                // the reply buttons use.
                if (!ActionGate.canWink()) {
                    return;
                }
                sendGreeting(InteractionType.SMILE);
                showSendSmileProgress();
            }
        });

        findViewById(R.id.buttonSendLike).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActionGate.canWink()) {
                    return;
                }
                sendGreeting(InteractionType.LIKE);
                showSendLikeProgress();
            }
        });

        findViewById(R.id.buttonSendGiftDiscovery).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile is marked viewed before the gift gate is checked, so it is reported
                // even when canSendGift refuses and chat is not opened.
                if (profileMarkViewedListener != null) {
                    profileMarkViewedListener.profileMarkViewed();
                }
                if (!ActionGate.canSendGift()) {
                    return;
                }
                MainActivityBase.launchChatDefault(userGuid, getPage());
            }
        });

        // Opens the same default chat screen as the write-message field, after marking the profile
        // viewed.
        findViewById(R.id.layoutMessageHistoryButtonInDiscovery).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileMarkViewedListener != null) {
                    profileMarkViewedListener.profileMarkViewed();
                }
                MainActivityBase.launchChatDefault(userGuid, getPage());
            }
        });

        findViewById(R.id.textViewWriteMessageDiscovery).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileMarkViewedListener != null) {
                    profileMarkViewedListener.profileMarkViewed();
                }
                MainActivityBase.launchChatDefault(userGuid, getPage());
            }
        });

        // The greeting manager is registered here only when this setting is on, and that
        // registration is what lets CONVO_SEND_GREETING results reach onEvent by this route; the
        // connection manager is registered later, in rejectRequest.
        if (appSession.getSettings().getIsDiscoveryV21Enabled() == Boolean.TRUE.booleanValue()) {
            ViewListenerTracker.registerViewListener(this, appSession.getGreetingManager());
        }
    }

    /**
     * Replaces the smile label's left drawable with a spinner and blanks its text, so only the
     * spinner shows. Both send buttons are disabled so no second greeting can go out until
     * resetGreetingButtons runs on a matching result event.
     */
    private void showSendSmileProgress() {
        final TextView textViewSendSmile = (TextView) findViewById(R.id.textViewSendSmile);
        final View buttonSendSmile = findViewById(R.id.buttonSendSmile);
        final View buttonSendLike = findViewById(R.id.buttonSendLike);

        // Show progress spinner
        textViewSendSmile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.progress_small_holo, 0, 0, 0);
        textViewSendSmile.setText("");
        buttonSendLike.setEnabled(false);
        buttonSendSmile.setEnabled(false);
    }

    /**
     * Mirror of the smile progress for the like button; both send buttons are disabled either way.
     */
    private void showSendLikeProgress() {

        final TextView textViewSendLike = (TextView) findViewById(R.id.textViewSendLike);
        final View buttonSendSmile = findViewById(R.id.buttonSendSmile);
        final View buttonSendLike = findViewById(R.id.buttonSendLike);

        // Show progress spinner
        textViewSendLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.progress_small_holo, 0, 0, 0);
        textViewSendLike.setText("");
        buttonSendLike.setEnabled(false);
        buttonSendSmile.setEnabled(false);
    }

    /**
     * Puts the spinner on the reject button and disables all three reply buttons until a deny
     * result event for this user arrives.
     */
    private void showRejectProgress() {
        final ImageButton buttonRejectRequest = (ImageButton) findViewById(R.id.buttonRejectRequest);
        final ImageButton buttonReplyWithSmile = (ImageButton) findViewById(R.id.buttonReplyWithSmile);
        final ImageButton buttonReplyWithLike = (ImageButton) findViewById(R.id.buttonReplyWithLike);

        // Show progress spinner
        buttonRejectRequest.setImageResource(R.drawable.progress_small_holo);
        buttonRejectRequest.setEnabled(false);
        buttonReplyWithSmile.setEnabled(false);
        buttonReplyWithLike.setEnabled(false);
    }

    /**
     * Spinner on the smile reply button; the reject button is disabled too, so reject and reply
     * cannot overlap.
     */
    private void showSmileReplyProgress() {
        final ImageButton buttonRejectRequest = (ImageButton) findViewById(R.id.buttonRejectRequest);
        final ImageButton buttonReplyWithSmile = (ImageButton) findViewById(R.id.buttonReplyWithSmile);
        final ImageButton buttonReplyWithLike = (ImageButton) findViewById(R.id.buttonReplyWithLike);

        // Show progress spinner
        buttonReplyWithSmile.setImageResource(R.drawable.progress_small_holo);
        buttonRejectRequest.setEnabled(false);
        buttonReplyWithSmile.setEnabled(false);
        buttonReplyWithLike.setEnabled(false);
    }

    /**
     * Spinner on the like reply button, with the same three-button lockout as the other reply
     * paths.
     */
    private void showLikeReplyProgress() {
        final ImageButton buttonRejectRequest = (ImageButton) findViewById(R.id.buttonRejectRequest);
        final ImageButton buttonReplyWithSmile = (ImageButton) findViewById(R.id.buttonReplyWithSmile);
        final ImageButton buttonReplyWithLike = (ImageButton) findViewById(R.id.buttonReplyWithLike);

        // Show progress spinner
        buttonReplyWithLike.setImageResource(R.drawable.progress_small_holo);
        buttonRejectRequest.setEnabled(false);
        buttonReplyWithSmile.setEnabled(false);
        buttonReplyWithLike.setEnabled(false);
    }

    /**
     * Restores the icons, labels and enabled state of all five greeting controls whichever one
     * showed the spinner. It runs on both success and failure of a matching greeting or deny
     * event, so no spinner outlives its result.
     */
    private void resetGreetingButtons() {
        final ImageButton buttonRejectRequest = (ImageButton) findViewById(R.id.buttonRejectRequest);
        final ImageButton buttonReplyWithSmile = (ImageButton) findViewById(R.id.buttonReplyWithSmile);
        final ImageButton buttonReplyWithLike = (ImageButton) findViewById(R.id.buttonReplyWithLike);

        buttonRejectRequest.setImageResource(R.drawable.icon_decline_dark_gray);
        buttonReplyWithSmile.setImageResource(R.drawable.icon_smile_blue);
        buttonReplyWithLike.setImageResource(R.drawable.icon_heart_blue);
        buttonRejectRequest.setEnabled(true);
        buttonReplyWithSmile.setEnabled(true);
        buttonReplyWithLike.setEnabled(true);

        final TextView textViewSendSmile = (TextView) findViewById(R.id.textViewSendSmile);
        final TextView textViewSendLike = (TextView) findViewById(R.id.textViewSendLike);
        final View buttonSendSmile = findViewById(R.id.buttonSendSmile);
        final View buttonSendLike = findViewById(R.id.buttonSendLike);

        textViewSendLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_heart_blue, 0, 0, 0);
        textViewSendSmile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_smile_blue, 0, 0, 0);
        textViewSendLike.setText(getResources().getString(R.string.Like));
        textViewSendSmile.setText(getResources().getString(R.string.smile_greeting));
        buttonSendLike.setEnabled(true);
        buttonSendSmile.setEnabled(true);
    }

    /**
     * Registers with the connection manager before sending the deny, so that DENY_SUCCEEDED or
     * DENY_FAILED for this request reaches onEvent.
     */
    private void rejectRequest() {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
        ViewListenerTracker.registerViewListener(this, appSession.getConnectionManager());
        appSession.getConnectionManager().denyConnectionRequest(userGuid, getUserInteractionDataBuilder());
    }

    /**
     * Marks the profile viewed first, then sends only when the user is in the cache with a
     * non-null relationship; otherwise it returns with nothing sent.
     */
    public void sendGreeting(InteractionType greeting) {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
		if (profileMarkViewedListener != null) {
			profileMarkViewedListener.profileMarkViewed();
		}
        // The recipient is read from the session's user cache by userGuid, not from the User last
        // passed to showUserRelationship.
        User recipient = appSession.getUserManager().getUserCache().get(userGuid);
        if (recipient == null) {
            return;
        }

        if (recipient.getUserRelationship() == null) {
            return;
        }

        appSession.getGreetingManager().sendGreeting(userGuid, greeting);
    }

    /**
     * Returns the view to its empty state for reuse: hidden, no user, all three flags false,
     * transparent background, no history button or badge, and the plain write-message field.
     */
    public void resetView() {
        this.setVisibility(View.GONE);
        this.userGuid = null;
        this.requestRejected = false;
        this.matchAnimating = false;
        this.greetingSent = false;
        setBackgroundColor(getResources().getColor(R.color.transparent));
        findViewById(R.id.layoutMessageHistoryButtonInDiscovery).setVisibility(View.GONE);
        Badge badge = (Badge) findViewById(R.id.badgeMessageHistoryDiscovery);
        badge.setText(null);
        badge.setVisibility(View.GONE);
        TextView textViewWriteMessage = (TextView) findViewById(R.id.textViewWriteMessageDiscovery);
        textViewWriteMessage.setBackgroundResource(R.drawable.ios_textfield);
        textViewWriteMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Padding of 8dp on left, top and bottom with 0 on the right, the same padding each branch
        // of showUserRelationship sets, so styles can switch without a jump.
        textViewWriteMessage.setPadding(ViewUtils.dpToPx(8), ViewUtils.dpToPx(8), 0, ViewUtils.dpToPx(8));
        textViewWriteMessage.setText("");
        textViewWriteMessage.setGravity(Gravity.BOTTOM);
    }

    /**
     * Main entry point: draws the panel for the given user from its relationship. It redraws
     * nothing while a reject is pending or a match is animating, or when the user is the session
     * user, and the view is only made visible after a full pass.
     */
    public void showUserRelationship(User user) {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        // Do not update anything when user has rejected the request.
        if (requestRejected) {
            return;
        }

        // Do not update anything when the match is currently being animated.
        if (matchAnimating) {
            return;
        }

        // Do not show the view if the user is the self user.
        if (appSession.getUserGuid().equals(user.getGuid())) {
            return;
        }

        // Stored before the relationship check, so button handlers and events target this user
        // even when a null relationship stops the redraw.
        this.userGuid = user.getGuid();

        // Get the user relationship.
        UserRelationship userRelationship = user.getUserRelationship();
        if (userRelationship == null) {
            return;
        }
        // Only RECEIVED sets this, and it keeps the incoming-greeting layout on screen by skipping
        // the message-sent override and hiding the message-history button.
        boolean showingIncomingGreetingLayout = false;

        // Each branch sets the visibility of the same group of layouts, so the panel state depends
        // only on the current status and not on the previous one.
        switch (userRelationship.getConnectionStatus()) {
            // No connection yet: only the send smile or like row is shown, with its labels reset
            // to their defaults.
            case NONE:
                findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
                findViewById(R.id.userImageOtherAnimate).setVisibility(View.GONE);
                findViewById(R.id.userImageCurrentAnimate).setVisibility(View.GONE);
                findViewById(R.id.layoutMutualMatchTablet).setVisibility(View.GONE);
                findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);
                findViewById(R.id.layoutOutgoingRequests).setVisibility(View.GONE);
                setDefaultGreetingLayout();
                break;

            // An outgoing greeting is pending: the outgoing-request row shows what was sent, and
            // setUpSentLayout may fall back to the send row.
            case SENT:
                findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
                findViewById(R.id.userImageOtherAnimate).setVisibility(View.GONE);
                findViewById(R.id.userImageCurrentAnimate).setVisibility(View.GONE);
                findViewById(R.id.layoutMutualMatchTablet).setVisibility(View.GONE);
                findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.GONE);
                findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);
                findViewById(R.id.layoutOutgoingRequests).setVisibility(View.VISIBLE);
                setUpSentLayout(userRelationship);
                break;

            // An incoming greeting awaits an answer: the reply row is shown on a blue background
            // with a prompt chosen by the greeting type.
            case RECEIVED:
                showingIncomingGreetingLayout = true;
                findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
                findViewById(R.id.userImageOtherAnimate).setVisibility(View.GONE);
                findViewById(R.id.userImageCurrentAnimate).setVisibility(View.GONE);
                findViewById(R.id.layoutMutualMatchTablet).setVisibility(View.GONE);
                findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.GONE);
                findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutOutgoingRequests).setVisibility(View.GONE);
                setUpReceivedLayout(userRelationship);
                break;

            // When a greeting from this view just succeeded, the incoming layout is animated away
            // into the match; otherwise the static match layout is shown at once. The send and
            // outgoing rows are hidden in both cases.
            case CONNECTED:
                findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.GONE);
                findViewById(R.id.layoutOutgoingRequests).setVisibility(View.GONE);
                if(greetingSent) {
                    animateIncomingRequestOut();
                }
                else {
                    findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);
                    showMatchLayout();
                }
                break;
        }

        // Once a non-greeting message has been sent, every greeting and match layout is hidden
        // unless the status is RECEIVED. For example, CONNECTED with greetingSent false first
        // shows the match layout, then this block hides it and clears the background, leaving only
        // the history button and write field.
        if(userRelationship.hasNonGreetingMessageBeenSent() && !showingIncomingGreetingLayout) {
            this.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
            findViewById(R.id.userImageOtherAnimate).setVisibility(View.GONE);
            findViewById(R.id.userImageCurrentAnimate).setVisibility(View.GONE);
            findViewById(R.id.layoutMutualMatchTablet).setVisibility(View.GONE);
            findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.GONE);
            findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);
            findViewById(R.id.layoutOutgoingRequests).setVisibility(View.GONE);
        }

        View layoutMessageHistory = findViewById(R.id.layoutMessageHistoryButtonInDiscovery);
        if (!showingIncomingGreetingLayout) {
            // The history button shows when any non-greeting message was sent or received and the
            // conversation is not marked deleted; a null deleted flag is not identical to
            // Boolean.TRUE, so it counts as not deleted.
            layoutMessageHistory.setVisibility(userRelationship.hasNonGreetingMessageBeenSentOrReceived()
                    && userRelationship.getConvoIsDeleted() != Boolean.TRUE ? View.VISIBLE : View.GONE);
            Badge badge = (Badge) findViewById(R.id.badgeMessageHistoryDiscovery);
            // A null unread count is treated as 0. A count of 3 on a conversation that is not
            // deleted shows a badge reading "3"; 0 or a deleted conversation clears and hides the
            // badge.
            int unreadMessageCount = userRelationship.getUnreadMessageCount() == null ? 0 : userRelationship.getUnreadMessageCount();
            if(userRelationship.getConvoIsDeleted() != Boolean.TRUE && unreadMessageCount > 0) {
                badge.setText(String.valueOf(unreadMessageCount));
                badge.setVisibility(View.VISIBLE);
            }
            else {
                badge.setText(null);
                badge.setVisibility(View.GONE);
            }
        }
        else {
            layoutMessageHistory.setVisibility(View.GONE);
        }
        // The write-message field gets one of three styles: a green free-reply prompt when
        // canMessagePremiumMember is TRUE, a double-heart prompt when connected, or the plain
        // bottom-aligned field otherwise. The free-reply check wins over CONNECTED.
        TextView textViewWriteMessage = (TextView) findViewById(R.id.textViewWriteMessageDiscovery);
        if(userRelationship != null && userRelationship.canMessagePremiumMember() == Boolean.TRUE) {
            textViewWriteMessage.setBackgroundResource(R.drawable.background_green_border_rounded);
            textViewWriteMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reply_for_free_pencil_text_view, 0, 0, 0);
            textViewWriteMessage.setCompoundDrawablePadding(ViewUtils.dpToPx(4));
            textViewWriteMessage.setPadding(ViewUtils.dpToPx(8), ViewUtils.dpToPx(8), 0, ViewUtils.dpToPx(8));
            textViewWriteMessage.setText(getResources().getString(R.string.Reply_For_Free));
            textViewWriteMessage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        else if(userRelationship != null && userRelationship.getConnectionStatus() == ConnectionStatus.CONNECTED) {
            textViewWriteMessage.setBackgroundResource(R.drawable.ios_textfield);
            textViewWriteMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_double_heart_blue, 0, 0, 0);
            textViewWriteMessage.setCompoundDrawablePadding(ViewUtils.dpToPx(4));
            textViewWriteMessage.setPadding(ViewUtils.dpToPx(8), ViewUtils.dpToPx(8), 0, ViewUtils.dpToPx(8));
            textViewWriteMessage.setText(LocalizedStrings.getPreferenceString(R.string.Message_Him, R.string.Message_Her));
            textViewWriteMessage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        else { // default layout
            textViewWriteMessage.setBackgroundResource(R.drawable.ios_textfield);
            textViewWriteMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textViewWriteMessage.setPadding(ViewUtils.dpToPx(8), ViewUtils.dpToPx(8), 0, ViewUtils.dpToPx(8));
            textViewWriteMessage.setText(LocalizedStrings.getPreferenceString(R.string.Message_Him, R.string.Message_Her));
            textViewWriteMessage.setGravity(Gravity.BOTTOM);
        }
        // Reached only after a complete pass; each early return above leaves the earlier
        // visibility as it was.
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the send row back to its idle look: transparent background with smile and heart icons
     * and their labels, replacing any spinner.
     */
    private void setDefaultGreetingLayout() {
        setBackgroundColor(getResources().getColor(R.color.transparent));
        // Default layout
        TextView textViewSendSmile = (TextView) findViewById(R.id.textViewSendSmile);
        textViewSendSmile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_smile_blue, 0, 0, 0);
        textViewSendSmile.setText(getResources().getString(R.string.smile_greeting));

        TextView textViewSendLike = (TextView) findViewById(R.id.textViewSendLike);
        textViewSendLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_heart_blue, 0, 0, 0);
        textViewSendLike.setText(getResources().getString(R.string.Like));
    }

    /**
     * Hides the prompt line that showRemovedLayout uses and disables the status row so it acts
     * only as a label. The label follows the outbound greeting: SMILE shows a smiled text, any
     * other non-null type shows Liked, and with no recorded greeting the panel falls back to the
     * NONE send row.
     */
    public void setUpSentLayout(UserRelationship userRelationship) {
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
        findViewById(R.id.textViewOutgoingRequest).setVisibility(View.GONE);
        findViewById(R.id.layoutDeclinedOrSentRequest).setEnabled(false);
        TextView textViewDeclinedOrSentRequestButton = (TextView) findViewById(R.id.textViewDeclinedOrSentRequestButton);
        InteractionType sentGreeting = userRelationship.getOutboundGreeting();
        if (sentGreeting != null && sentGreeting == InteractionType.SMILE) {
            textViewDeclinedOrSentRequestButton.setText(LocalizedStrings.getGenderString(R.string.smiled_male, R.string.smiled_female));
            textViewDeclinedOrSentRequestButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_smile_gray, 0, 0, 0);
        } else if(sentGreeting != null) {
            textViewDeclinedOrSentRequestButton.setText(R.string.Liked);
            textViewDeclinedOrSentRequestButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_liked_gray, 0, 0, 0);
        } else {
            findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
            findViewById(R.id.layoutMutualMatchTablet).setVisibility(View.GONE);
            findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);
            findViewById(R.id.layoutOutgoingRequests).setVisibility(View.GONE);
            setDefaultGreetingLayout();
        }
    }

    /**
     * Blue banner background for the incoming request; the prompt text is chosen from the inbound
     * greeting type, with a generic interested text when the greeting is null or another type.
     */
    private void setUpReceivedLayout(UserRelationship userRelationship) {
        this.setBackgroundColor(getResources().getColor(R.color.bannerBlue));
        // Display user has received a greeting
        TextView textViewIncomingRequestPrompt = (TextView) findViewById(R.id.textViewIncomingRequestPrompt);
        InteractionType greeting = userRelationship.getInboundGreeting();
        if (greeting != null && greeting == InteractionType.LIKE) {
            textViewIncomingRequestPrompt.setText(LocalizedStrings.getPreferenceString(R.string.he_likes_you_lower, R.string.she_likes_you_lower));
        } else if (greeting != null && greeting == InteractionType.SMILE) {
            textViewIncomingRequestPrompt.setText(LocalizedStrings.getPreferenceString(R.string.he_smiled_you, R.string.she_smiled_you));
        } else {
            textViewIncomingRequestPrompt.setText(LocalizedStrings.getPreferenceString(R.string.interested_in_you_male, R.string.interested_in_you_female));
        }
    }

    /**
     * Static match display: AppConfig.isTablet picks either the tablet or the phone match layout,
     * and the other one is hidden. Both avatars get a 2-wide gray elliptical border; the session
     * user goes on one side and userGuid on the other.
     */
    private void showMatchLayout() {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        setBackgroundColor(getResources().getColor(R.color.bannerBlue));

        UserImageView imageViewCurrent;
        UserImageView imageViewOther;
        TextView matchTV;

        if (AppConfig.isTablet) {
            findViewById(R.id.layoutMutualMatchTablet).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);

            matchTV = ((TextView) findViewById(R.id.textViewItsAMatchTablet));
            imageViewCurrent = (UserImageView) findViewById(R.id.userImageCurrentTablet);
            imageViewOther = (UserImageView) findViewById(R.id.userImageOtherTablet);
        } else {
            findViewById(R.id.layoutMutualMatchTablet).setVisibility(View.GONE);
            findViewById(R.id.layoutMutualMatch).setVisibility(View.VISIBLE);

            imageViewCurrent = (UserImageView) findViewById(R.id.userImageCurrent);
            imageViewOther = (UserImageView) findViewById(R.id.userImageOther);
            matchTV = ((TextView) findViewById(R.id.matchTV));
        }

        imageViewCurrent.setBorderColor(getResources().getColor(R.color.gray));
        imageViewCurrent.setBorderWidth(2);
        imageViewCurrent.setElliptical(true);

        imageViewOther.setBorderColor(getResources().getColor(R.color.gray));
        imageViewOther.setBorderWidth(2);
        imageViewOther.setElliptical(true);

        imageViewCurrent.setUserGuid(appSession.getUserGuid());
        imageViewOther.setUserGuid(userGuid);

        matchTV.setText(LocalizedStrings.getGenderString(R.string.Youre_A_Match_male, R.string.Youre_A_Match_female));
    }

    /**
     * Drawn after a successful deny. It re-reads the relationship from the user cache, shows the
     * inbound greeting's prompt (hidden when the greeting is neither LIKE nor SMILE) above a
     * disabled removed label, and hides the message-history button and the other greeting and
     * match layouts.
     */
    private void showRemovedLayout() {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
        User recipient = appSession.getUserManager().getUserCache().get(userGuid);
        if (recipient == null) {
            return;
        }

        UserRelationship relationship = recipient.getUserRelationship();
        if (relationship == null) {
            return;
        }
        findViewById(R.id.layoutDeclinedOrSentRequest).setEnabled(false);
        TextView textViewOutgoingRequest = (TextView) findViewById(R.id.textViewOutgoingRequest);
        TextView textViewDeclinedOrSentRequestButton = (TextView) findViewById(R.id.textViewDeclinedOrSentRequestButton);
        InteractionType greeting = relationship.getInboundGreeting();
        textViewOutgoingRequest.setVisibility(View.VISIBLE);
        if (greeting != null && greeting == InteractionType.LIKE) {
            textViewOutgoingRequest.setText(LocalizedStrings.getPreferenceString(R.string.he_likes_you_lower, R.string.she_likes_you_lower));
        } else if (greeting != null && greeting == InteractionType.SMILE) {
            textViewOutgoingRequest.setText(LocalizedStrings.getPreferenceString(R.string.he_smiled_you, R.string.she_smiled_you));
        } else {
            textViewOutgoingRequest.setVisibility(View.GONE);
        }
        textViewDeclinedOrSentRequestButton.setText(LocalizedStrings.getGenderString(R.string.removed_male, R.string.removed_female));
        textViewDeclinedOrSentRequestButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_decline_gray, 0, 0, 0);
        findViewById(R.id.layoutMessageHistoryButtonInDiscovery).setVisibility(View.GONE);
        findViewById(R.id.layoutOutgoingRequests).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
        findViewById(R.id.userImageOtherAnimate).setVisibility(View.GONE);
        findViewById(R.id.userImageCurrentAnimate).setVisibility(View.GONE);
        findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.GONE);
        findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);
    }

    /**
     * Handles results for any user but acts only when the event's guid equals userGuid. The
     * payload differs by type: success events carry the guid itself, a deny failure carries an
     * RPCResponse whose getRpcData holds it, and a greeting failure carries an RPC whose getData
     * holds it.
     */
    @Override
    public void onEvent(Event anEvent) {
        if (anEvent.getType() == EventType.CONNECTION_REQUEST_DENY_SUCCEEDED) {
            // requestRejected stays true after a successful deny, so later relationship refreshes
            // do not replace the removed layout until resetView.
            if (anEvent.getData().equals(userGuid)) {
                this.resetGreetingButtons();
                showRemovedLayout();
            }

        } else if (anEvent.getType() == EventType.CONNECTION_REQUEST_DENY_FAILED) {
            // The rejection flag is cleared only when the failed deny is for this user, so this
            // view updates again.
            RPCResponse rpcResponse = (RPCResponse) anEvent.getData();
            // Clearing the flag only for this user's failure lets showUserRelationship draw again
            // and the reject can be retried after the buttons reset.
            if (rpcResponse != null && rpcResponse.getRpcData().equals(this.userGuid)) {
                this.requestRejected = false;
                // ActionGate gets the first chance to handle the failed response; only when it
                // returns false is the fragment's generic alert shown.
                if (!ActionGate.handleRpcResponse(rpcResponse)) {
                    this.parentFragment.showDefaultAlert();
                }
                this.resetGreetingButtons();
            }
        } else if (anEvent.getType() == EventType.CONVO_SEND_GREETING_SUCCEEDED) {
            // The buttons reset and greetingSent is set, but nothing is redrawn here; the match
            // animation starts only when a later showUserRelationship call sees CONNECTED.
            if (anEvent.getData().equals(userGuid)) {
                this.resetGreetingButtons();
                this.greetingSent = true;
            }
        } else if (anEvent.getType() == EventType.CONVO_SEND_GREETING_FAILED) {
            // greetingSent is left unchanged on failure, so a later CONNECTED status does not
            // animate, and the reset buttons allow another try.
            RPC rpc = (RPC) anEvent.getData();
            if (rpc.getData().equals(this.userGuid)) {
                if (!ActionGate.handleRpcResponse(rpc.getResponse())) {
                    this.parentFragment.showDefaultAlert();
                }
                this.resetGreetingButtons();
            }
        }
    }

    /**
     * First stage of the animated match. It needs the user in the cache with a relationship;
     * otherwise it returns before setting matchAnimating, so nothing further is drawn on this
     * pass.
     */
    private void animateIncomingRequestOut(){
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
        User recipient = appSession.getUserManager().getUserCache().get(userGuid);
        if (recipient == null) {
            return;
        }

        if (recipient.getUserRelationship() == null) {
            return;
        }
        // Set before the fade starts, so showUserRelationship calls that come in while any stage
        // runs return early.
        this.matchAnimating = true;

        final LinearLayout layout = (LinearLayout) findViewById(R.id.layoutIncomingSmileLikeRequest);
        Animation animation = AnimationUtils.loadAnimation(CyderixApplication.getInstance().getApplicationContext(), android.R.anim.fade_out);
        // fillAfter holds the faded-out state after the animation ends, so the layout does not
        // flash back before it is made invisible.
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the layout's space, unlike GONE. It becomes GONE later, in
                // animateMatchPhone's end callback or in animateMatchTablet.
                layout.setVisibility(View.INVISIBLE);

                // The tablet continues with a slide-up of its match layout; the phone first shows
                // the two animated avatars and slides them toward the centre.
                if (AppConfig.isTablet) {
                    animateMatchTablet();
                } else {
                    findViewById(R.id.userImageOtherAnimate).setVisibility(View.VISIBLE);
                    findViewById(R.id.userImageCurrentAnimate).setVisibility(View.VISIBLE);
                    animateMatchImages();
                }
            }
        });

        layout.startAnimation(animation);
    }

    /**
     * Phone stage two: slides the two animated avatars from opposite sides toward the middle while
     * fading them in over 400 ms. Only the other avatar's set has a listener, and its end starts
     * animateMatchPhone.
     */
    private void animateMatchImages() {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
        final UserImageView imageViewOther = (UserImageView) findViewById(R.id.userImageOtherAnimate);
        final UserImageView imageViewCurrent = (UserImageView) findViewById(R.id.userImageCurrentAnimate);

        imageViewCurrent.setElliptical(true);
        imageViewOther.setElliptical(true);

        imageViewCurrent.setUserGuid(appSession.getUserGuid());
        imageViewOther.setUserGuid(userGuid);

        // TranslateAnimation takes pixel offsets from the view's own position. With getLeft 0,
        // getRight 1080 and dpToPx(50) returning 150, the other avatar moves from 0 to 390 and the
        // current one from 930 to 540; Y stays at each view's top.
        TranslateAnimation animationOther = new TranslateAnimation(getLeft(), (getRight() / 2) - ViewUtils.dpToPx(50), imageViewOther.getTop(), imageViewOther.getTop());
        animationOther.setDuration(400);

        TranslateAnimation animationUser = new TranslateAnimation(getRight() - ViewUtils.dpToPx(50), getRight() / 2, imageViewCurrent.getTop(), imageViewCurrent.getTop());
        animationUser.setDuration(400);

        Animation animationFadeIn = AnimationUtils.loadAnimation(CyderixApplication.getInstance().getApplicationContext(), android.R.anim.fade_in);
        animationFadeIn.setDuration(400);

        // Passing true makes the set share one interpolator across its translation and fade; the
        // same fade instance is added to both sets, and fillAfter keeps the end positions on
        // screen.
        AnimationSet setOther = new AnimationSet(true);
        setOther.addAnimation(animationOther);
        setOther.addAnimation(animationFadeIn);
        setOther.setFillAfter(true);

        AnimationSet setSelf = new AnimationSet(true);
        setSelf.addAnimation(animationUser);
        setSelf.addAnimation(animationFadeIn);
        setSelf.setFillAfter(true);

        setOther.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateMatchPhone();
            }
        });

        imageViewOther.startAnimation(setOther);
        imageViewCurrent.startAnimation(setSelf);
    }

    /**
     * Tablet match: shows the tablet layout with both avatars set up like showMatchLayout, then
     * slides it up from one parent height below its place to its place over 400 ms.
     */
    private void animateMatchTablet() {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
        setBackgroundColor(getResources().getColor(R.color.bannerBlue));
        findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
        findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);
        findViewById(R.id.layoutMutualMatchTablet).setVisibility(View.VISIBLE);

        TextView matchTV = ((TextView) findViewById(R.id.textViewItsAMatchTablet));
        UserImageView imageViewCurrent = (UserImageView) findViewById(R.id.userImageCurrentTablet);
        UserImageView imageViewOther = (UserImageView) findViewById(R.id.userImageOtherTablet);

        imageViewCurrent.setBorderColor(getResources().getColor(R.color.gray));
        imageViewCurrent.setBorderWidth(2);
        imageViewCurrent.setElliptical(true);

        imageViewOther.setBorderColor(getResources().getColor(R.color.gray));
        imageViewOther.setBorderWidth(2);
        imageViewOther.setElliptical(true);

        imageViewCurrent.setUserGuid(appSession.getUserGuid());
        imageViewOther.setUserGuid(userGuid);

        matchTV.setText(LocalizedStrings.getGenderString(R.string.Youre_A_Match_male, R.string.Youre_A_Match_female));

        // RELATIVE_TO_PARENT values are fractions of the parent's size: X stays at 0, and Y goes
        // from 1 (a full parent height down) to 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(400);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing both flags here reopens showUserRelationship and makes the next
                // CONNECTED refresh show the static layout, not another animation.
                matchAnimating = false;
                greetingSent = false;
                findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
                findViewById(R.id.layoutMutualMatchTablet).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.layoutMutualMatchTablet).startAnimation(animation);
    }

    /**
     * Phone stage three: fills both the animated and the static avatars, keeps the static match
     * layout invisible but laid out, slides the animated avatars to the static avatar's position,
     * and then swaps to the static layout. Its fade-in end clears the flags.
     */
    private void animateMatchPhone() {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
        UserImageView imageViewOther = (UserImageView) findViewById(R.id.userImageOtherAnimate);
        UserImageView imageViewCurrent = (UserImageView) findViewById(R.id.userImageCurrentAnimate);

        imageViewCurrent.setElliptical(true);
        imageViewOther.setElliptical(true);

        imageViewCurrent.setUserGuid(appSession.getUserGuid());
        imageViewOther.setUserGuid(userGuid);

        UserImageView imageViewOtherStatic = ((UserImageView) findViewById(R.id.userImageOther));
        UserImageView imageViewCurrentStatic = ((UserImageView) findViewById(R.id.userImageCurrent));
        imageViewCurrentStatic.setElliptical(true);
        imageViewOtherStatic.setElliptical(true);

        imageViewCurrentStatic.setUserGuid(appSession.getUserGuid());
        imageViewOtherStatic.setUserGuid(userGuid);

        final LinearLayout layoutStaticView = (LinearLayout) findViewById(R.id.layoutMutualMatch);
        // INVISIBLE rather than GONE keeps the static layout measured and placed, so
        // imageViewOtherStatic.getLeft() below gives a usable target.
        layoutStaticView.setVisibility(View.INVISIBLE);

        // With a screen width of 1080 and dpToPx(50) returning 150, the translation starts at 390,
        // where stage two left the other avatar, and ends 8dp to the right of the static other
        // avatar's left edge.
        TranslateAnimation animation = new TranslateAnimation((ViewUtils.getScreenWidth() / 2) - ViewUtils.dpToPx(50), imageViewOtherStatic.getLeft() + ViewUtils.dpToPx(8), imageViewOther.getTop(), imageViewOther.getTop());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the slide ends, the animated avatars and the faded incoming layout are
                // removed and the static phone match layout takes their place; the tablet layout
                // is hidden for safety of layout state.
                findViewById(R.id.userImageOtherAnimate).setVisibility(View.GONE);
                findViewById(R.id.userImageCurrentAnimate).setVisibility(View.GONE);
                findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);

                findViewById(R.id.layoutMutualMatchTablet).setVisibility(View.GONE);
                findViewById(R.id.layoutMutualMatch).setVisibility(View.VISIBLE);
            }
        });
        animation.setDuration(400);
        animation.setFillAfter(true);

        Animation animationFadeIn = AnimationUtils.loadAnimation(CyderixApplication.getInstance().getApplicationContext(), android.R.anim.fade_in);
        animationFadeIn.setDuration(400);
        animationFadeIn.setFillAfter(true);

        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The end of the match-text fade, not the avatar slide, re-enables
            // showUserRelationship and resets greetingSent; both run for 400 ms.
            @Override
            public void onAnimationEnd(Animation animation) {
                matchAnimating = false;
                greetingSent = false;
            }
        });

        TextView matchTV = ((TextView) findViewById(R.id.matchTV));
        matchTV.setText(LocalizedStrings.getGenderString(R.string.Youre_A_Match_male, R.string.Youre_A_Match_female));

        // The same translation instance is started on both animated avatars, so they move along
        // the same X path at the same time.
        imageViewOther.startAnimation(animation);
        imageViewCurrent.startAnimation(animation);
        // Fade in the match text
        matchTV.startAnimation(animationFadeIn);

    }
}
