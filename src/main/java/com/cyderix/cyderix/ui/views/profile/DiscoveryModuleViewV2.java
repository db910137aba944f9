/*
 * Shows, under another user's profile, an interaction panel whose content follows the viewer's
 * connection status with that user: smile and like buttons, an incoming request to accept or
 * decline, a sent greeting, or a mutual-match banner, above a message box with a message counter.
 * updateForUser is the entry point: it stores the user's guid and picks the layouts, and the click
 * handlers, animations and event branches later work from that stored guid, mostly by looking it
 * up in the session's user cache. Clicks change the cached connection status at once, show
 * progress, and send the request through the session's managers. Results come back through
 * onEvent, which acts only on events carrying this guid and re-enables the buttons. Views are
 * bound in onAttachedToWindow and unbound on detach, so the handlers are wired only once the view
 * is attached, and some animation callbacks check bound fields for null before use.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.interfaces.ProfileMarkViewedListener;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.UserImageView;

/**
 * Receives manager events through EventListener.onEvent once registered with ViewListenerTracker,
 * either in onAttachedToWindow or on each decline in recordInteraction.
 */
public class DiscoveryModuleViewV2 extends LinearLayout implements EventListener {

    /**
     * Called from the decline click handler after the deny request is sent and both request
     * buttons are disabled, before any reply from the server has arrived.
     */
    public interface OnDeclineListener {
        void onDeclined();
    }

    /**
     * Set by the decline click; while true, updateForUser returns at once, so no refresh can
     * redraw the panel for a request being declined. Only reset and a deny-failed event for this
     * guid clear it; the deny-succeeded branch leaves it set.
     */
    private boolean rejectPending;
    @BindView(R.id.buttonAcceptRequest)
    View acceptRequestButton;
    @BindView(R.id.acceptTV)
    TextView acceptTV;
    @BindView(R.id.animatedOutgoingIcon)
    ImageView animatedOutgoingIcon;
    @BindView(R.id.animatedOutgoingLayout)
    View animatedOutgoingLayout;
    @BindView(R.id.animatedOutgoingText)
    TextView animatedOutgoingText;

    /**
     * Holds the binding made on attach; onDetachedFromWindow calls unbind on it, which releases
     * the bound view fields.
     */
    private Unbinder unbinder;
    @BindView(R.id.interactionContainer)
    View interactionContainer;
    @BindView(R.id.sendGreetingButtons)
    View sendGreetingButtons;
    @BindView(R.id.layoutSendLikeOrSmile)
    View layoutSendLikeOrSmile;

    @BindView(R.id.layoutMutualMatch)
    View layoutMutualMatch;
    @BindView(R.id.mutualHeart)
    View mutualHeart;
    @BindView(R.id.userImageCurrent)
    UserImageView mutualUserImageCurrent;
    @BindView(R.id.userImageOther)
    UserImageView mutualUserImageOther;
    @BindView(R.id.matchTV)
    TextView matchTV;

    @BindView(R.id.buttonRejectRequest)
    View rejectRequestButton;
    @BindView(R.id.rejectTV)
    TextView rejectTV;
    /**
     * Optional; when null, the decline click still sends the deny request and shows progress, and
     * nothing else is told.
     */
    private OnDeclineListener declineListener;
    /**
     * True from the start of the match or outgoing-greeting animation until its final collapse
     * animation ends; read from outside through isAnimating().
     */
    private boolean isAnimating = false;

    /**
     * Records that this view itself sent a greeting or accepted a request. In updateForUser it
     * decides whether CONNECTED shows the match layout and SENT shows the sent layout, instead of
     * hiding interactionContainer. It is set by sendGreeting when greeting animations are off and
     * by showRequestProgress(true), and cleared only by reset.
     */
    private boolean greetingSent = false;
    /**
     * Guid of the user shown, set by updateForUser and set to null by reset; used for every cache
     * lookup and compared with event payloads in onEvent.
     */
    private String userGuid;
    /**
     * Used only to show a default alert when a request fails; nulled on detach.
     */
    private BaseFragment parentFragment;
    private ProfileMarkViewedListener markViewedListener;
    /**
     * Makes the right-to-left check in mirrorGreetingButtons run once per instance, so repeated
     * showGreetingButtons calls do not reverse the children again.
     */
    private boolean greetingButtonsMirrored = false;

    public DiscoveryModuleViewV2(final Context context) {
        super(context);
    }

    /**
     * Constructor used for XML inflation; the child views looked up by id throughout come from
     * that layout, since none are created in this class.
     */
    public DiscoveryModuleViewV2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before a failure event arrives, because the failed branches of onEvent call
     * showDefaultAlert on it.
     */
    public void setParentFragment(final BaseFragment fragment) {
        this.parentFragment = fragment;
    }

    /**
     * Builds a fresh builder on each call, tagged with the PROFILE page, for the deny request sent
     * in recordInteraction.
     */
    private UserInteractionDataBuilder getUserInteractionDataBuilder() {
        return new UserInteractionDataBuilder()
                .setPage(AnalyticsPage.PROFILE);
    }

    /**
     * Always PROFILE; passed as the page when the gift and message-box clicks open the chat.
     */
    public AnalyticsPage getPage() {
        return AnalyticsPage.PROFILE;
    }

    /**
     * Notified when a greeting is sent or when the gift or message box is tapped.
     */
    public void setProfileMarkViewedListener(final ProfileMarkViewedListener listener) {
        this.markViewedListener = listener;
    }

    public void setOnDeclineClickedListener(final OnDeclineListener listener) {
        this.declineListener = listener;
    }

    /**
     * Clears the fragment first, then lets the parent detach, then unbinds, after which the bound
     * fields can no longer be relied on; pending animation callbacks can still run after this,
     * which is why some of them null-check bound fields.
     */
    @Override
    public void onDetachedFromWindow() {
        parentFragment = null;
        super.onDetachedFromWindow();
        unbinder.unbind();
    }

    /**
     * Binds first so that the unbinder exists for detach even when no session is present; in that
     * case it returns before wiring any click listener. Listeners are set again on every attach,
     * and each reads userGuid when clicked, not when attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        unbinder = ButterKnife.bind(this);
        final AppSession appSession = CyderixApplication.getInstance().getSession();

        if (appSession == null) {
            return;
        }

        // Decline: does nothing if the user is not cached; otherwise marks the decline pending,
        // sends the deny request, sets the cached status to NONE before any reply, shows a spinner
        // on the decline button, and tells the decline listener.
        rejectRequestButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {

                final User user = appSession.getUserManager().getUserCache().get(userGuid);
                if (user == null) {
                    return;
                }

                // Set before the request goes out so that any updateForUser call made while it is
                // in flight is ignored.
                rejectPending = true;
                recordInteraction();

                // The local status change happens without waiting for the server; a later
                // deny-failed event does not restore it.
                user.getUserRelationship().getMutableObject().setConnectionStatus(ConnectionStatus.NONE);

                showRequestProgress(false);

                if (declineListener != null) {
                    declineListener.onDeclined();
                }
            }
        });

        // Accept: sets the cached status to NONE, then showRequestProgress(true) marks
        // greetingSent and plays the match animation or shows a spinner, and finally a LIKE
        // greeting is sent through the convo manager for this guid.
        acceptRequestButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {

                final User user = appSession.getUserManager().getUserCache().get(userGuid);
                if (user == null) {
                    return;
                }

                user.getUserRelationship().getMutableObject().setConnectionStatus(ConnectionStatus.NONE);

                showRequestProgress(true);

                appSession.getConvoManager().sendGreeting(userGuid, InteractionType.LIKE);
            }
        });

        // When ActionGate.canWink returns false, the tap does nothing at all; otherwise the
        // greeting is sent first and the buttons are then locked with a spinner until a result
        // event arrives.
        findViewById(R.id.buttonSendSmile).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (!ActionGate.canWink()) {
                    return;
                }

                sendGreeting(InteractionType.SMILE);

                showSmileProgress();
            }
        });

        // Same flow as the smile button, with LIKE and the spinner on the like label.
        findViewById(R.id.buttonSendLike).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (!ActionGate.canWink()) {
                    return;
                }

                sendGreeting(InteractionType.LIKE);

                showLikeProgress();
            }
        });

        // The profile is marked viewed even when canSendGift refuses; only when it allows does the
        // chat open.
        findViewById(R.id.buttonSendGiftDiscovery).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (markViewedListener != null) {
                    markViewedListener.profileMarkViewed();
                }
                if (!ActionGate.canSendGift()) {
                    return;
                }

                MainActivityBase.launchChatDefault(userGuid, getPage());
            }
        });

        // The message box has no gate: it always marks the profile viewed and opens the chat for
        // the current guid.
        findViewById(R.id.textBox).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (markViewedListener != null) {
                    markViewedListener.profileMarkViewed();
                }

                MainActivityBase.launchChatDefault(userGuid, getPage());
            }
        });

        // Registers this view with the convo manager, the manager that sendGreeting calls, only
        // when isDV2Enabled is on; registration with the connection manager happens separately, on
        // each decline.
        if (appSession.getConfig().isDV2Enabled()) {
            ViewListenerTracker.registerViewListener(this, appSession.getConvoManager());
        }

    }

    /**
     * Plays the accept animation in stages: the send and incoming layouts are hidden and
     * showMatchLayout fills the banner; both images scale in; the heart pops; a gendered match
     * text slides in and out; then the start-chatting text does the same; finally the container
     * collapses while the banner fades. At the end, the container is hidden, isAnimating is
     * cleared and the panel is redrawn from the cache.
     */
    private void showMutualMatch() {
        final AppSession appSession = CyderixApplication.getInstance().getSession();

        if (appSession == null) {
            return;
        }

        final User user = appSession.getUserManager().getUserCache().get(userGuid);
        if (user == null) {
            return;
        }

        // Set only after the user is found, so the early returns above leave isAnimating false.
        isAnimating = true;

        layoutSendLikeOrSmile.setVisibility(View.GONE);

        layoutMutualMatch.setVisibility(View.VISIBLE);

        findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);

        showMatchLayout();

        // Pivots of 0.5 relative to self make the images grow from their centres; one animation
        // object drives both images, so they scale in step over 300 ms.
        final ScaleAnimation animation =
            new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        mutualUserImageOther.startAnimation(animation);
        mutualUserImageCurrent.startAnimation(animation);

        // The heart starts at 225 ms, when the images are three quarters grown (225 of 300), and
        // is full size at 375 ms; fillAfter keeps it at full scale after the animation ends.
        final ScaleAnimation heartAnimation =
            new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        heartAnimation.setDuration(150);
        heartAnimation.setStartOffset(225);
        heartAnimation.setFillAfter(true);
        mutualHeart.startAnimation(heartAnimation);

        // It's a match!
        showAnimatedText(matchTV, getResources().getString(
                user.getGender() == Gender.FEMALE ? R.string.it_is_a_match_female : R.string.it_is_a_match_male),
                450, new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {

                        // The bound views are null once the view has detached and unbound.
                        if (matchTV == null) {
                            return;
                        }
                        // Each later step of the chain is delayed, so the guard above covers
                        // detaching at any point before this callback; here the first text is
                        // hidden before the second one is played.
                        matchTV.setVisibility(GONE);
                        // The second text uses a 75 ms offset instead of 450, so it follows the
                        // first text's exit almost at once.
                        showAnimatedText(matchTV, getResources().getString(R.string.Now_start_chatting), 75,

                        new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(final Animation animation1) {
                            }

                            @Override
                            public void onAnimationRepeat(final Animation animation1) {
                            }

                            @Override
                            public void onAnimationEnd(final Animation animation1) {

                                // Same guard as the outer callback, since this runs later still.
                                if (matchTV == null) {
                                    return;
                                }
                                matchTV.setVisibility(GONE);

                                // With no pivot given, the pivot is the top-left corner, so the
                                // container keeps its width and its height shrinks to zero toward
                                // its top edge between 225 and 375 ms; fillAfter is false, so the
                                // view snaps back to full size at the end, which is why the
                                // listener then hides it.
                                final ScaleAnimation topAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
                                topAnimation.setFillAfter(false);
                                topAnimation.setStartOffset(225);
                                topAnimation.setDuration(150);
                                topAnimation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(final Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(final Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(final Animation animation) {
                                        // Checked because unbind may have cleared the field while
                                        // the animation ran.
                                        if (interactionContainer != null) {
                                            interactionContainer.setVisibility(GONE);
                                        }

                                        // Cleared before the redraw; the session and user are read
                                        // fresh here, so the panel reflects the cache at the end
                                        // of the animation, and if either is missing the panel is
                                        // left as the animation left it.
                                        isAnimating = false;

                                        final AppSession appSession = CyderixApplication.getInstance().getSession();
                                        if (appSession != null
                                                && appSession.getUserManager().getUserCache()
                                                        .get(userGuid) != null) {
                                            updateForUser(appSession.getUserManager()
                                                    .getUserCache().get(userGuid));
                                        }
                                    }
                                });

                                // Fades the match banner out with the same 225 ms offset and 150
                                // ms duration as the collapse, so the two end together.
                                final AlphaAnimation matchAnimation = new AlphaAnimation(1.0f, 0.0f);
                                matchAnimation.setStartOffset(225);
                                matchAnimation.setDuration(150);

                                layoutMutualMatch.startAnimation(matchAnimation);
                                // Started last; its listener ends the whole chain.
                                interactionContainer.startAnimation(topAnimation);

                            }
                        });

                    }
                });
    }

    // Slides the text in, then after a pause slides it out and hands over to the given listener.
    private void showAnimatedText(final TextView tv, final String text, final long offset,
            final Animation.AnimationListener listener) {
        tv.setText(text);

        // The entry animation comes from a resource; only its start offset is set here, 450 ms for
        // the first text and 75 ms for the second in both chains.
        final Animation tvAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom_w_alpha);
        tvAnimation.setStartOffset(offset);
        tvAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(final Animation animation) {
                final Animation topAnimation =
                        AnimationUtils.loadAnimation(getContext(),
                                R.anim.slide_out_top_with_alpha);
                // The exit starts 700 ms after the entry ends; fillBefore applies the exit's
                // starting transformation during that pause.
                topAnimation.setStartOffset(700);
                topAnimation.setFillBefore(true);
                // The caller's listener is attached to the exit, not the entry, so its
                // onAnimationEnd fires once the text has left; that is how the chains move to the
                // next stage.
                topAnimation.setAnimationListener(listener);
                tv.startAnimation(topAnimation);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {}

            @Override
            public void onAnimationStart(final Animation animation) {}

        });

        tv.startAnimation(tvAnimation);
    }

    /**
     * Plays the outgoing-greeting animation: only SMILE and LIKE are handled, each with a gendered
     * text and its icon. The send buttons give way to the animated layout, the icon scales in over
     * 300 ms, the greeting text and then the say-hi text slide in and out, and the layout finally
     * collapses and is hidden before the panel is redrawn from the cache.
     */
    private void animateOutgoingGreeting(final InteractionType type) {

        final AppSession appSession = CyderixApplication.getInstance().getSession();

        if (appSession == null) {
            return;
        }

        isAnimating = true;

        int text;

        final User user = appSession.getUserManager().getUserCache().get(userGuid);
        if (user == null) {
            return;
        }

        // Any type other than SMILE or LIKE clears isAnimating and returns before any view is
        // changed.
        switch (type) {
        case SMILE:
            text = user.getGender() == Gender.FEMALE ? R.string.You_smiled_at_her : R.string.You_smiled_at_him;
            animatedOutgoingIcon.setImageResource(R.drawable.smile);
            break;
        case LIKE:
            text = user.getGender() == Gender.FEMALE ? R.string.You_liked_her : R.string.You_liked_him;
            animatedOutgoingIcon.setImageResource(R.drawable.like_heart);
            break;
        default:
            isAnimating = false;
            return;

        }

        // The animated layout takes the place of the send buttons for the length of the chain.
        animatedOutgoingLayout.setVisibility(View.VISIBLE);
        sendGreetingButtons.setVisibility(View.GONE);

        final ScaleAnimation animation =
                new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animatedOutgoingIcon.startAnimation(animation);

        // Same two-stage text chain as the match animation: 450 ms offset for the first text, then
        // 75 ms for the second.
        showAnimatedText(animatedOutgoingText, getResources().getString(text), 450, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {}

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {

                animatedOutgoingText.setVisibility(GONE);
                showAnimatedText(animatedOutgoingText, getResources().getString(R.string.Now_say_hi), 75,

                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(final Animation animation) {}

                    @Override
                    public void onAnimationRepeat(final Animation animation) {}

                    @Override
                    public void onAnimationEnd(final Animation animation) {

                        animatedOutgoingText.setVisibility(GONE);

                        // Collapses the layout's height toward its top edge from 225 to 375 ms,
                        // the same timing as the match collapse.
                        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
                        scaleAnimation.setFillAfter(false);
                        scaleAnimation.setStartOffset(225);
                        scaleAnimation.setDuration(150);
                        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(final Animation animation) {}

                            @Override
                            public void onAnimationRepeat(final Animation animation) {}

                            @Override
                            public void onAnimationEnd(final Animation animation) {
                                // Checked because unbind may have cleared the field while the
                                // chain ran.
                                if (animatedOutgoingLayout != null) {
                                    animatedOutgoingLayout.setVisibility(GONE);
                                }

                                // Clears the flag and redraws from the cached user, as the match
                                // chain does at its end.
                                isAnimating = false;

                                final AppSession appSession = CyderixApplication.getInstance().getSession();
                                if (appSession != null
                                        && appSession.getUserManager()
                                                .getUserCache().get(userGuid) != null) {
                                    updateForUser(appSession.getUserManager()
                                            .getUserCache().get(userGuid));
                                }
                            }
                        });

                        final AlphaAnimation matchAnimation = new AlphaAnimation(1.0f, 0.0f);
                        matchAnimation.setStartOffset(225);
                        matchAnimation.setDuration(150);
                        animatedOutgoingLayout.startAnimation(matchAnimation);

                        // The collapse animation carries the listener that hides the layout,
                        // clears isAnimating and redraws the panel.
                        animatedOutgoingLayout.startAnimation(scaleAnimation);

                    }
                });
            }

        });
    }

    /**
     * Puts a spinner where the smile icon was, clears its label, and disables both greeting
     * buttons so that no second greeting can be tapped; restoreSendButtons undoes all three.
     */
    private void showSmileProgress() {
        final TextView textViewSendSmile = findViewById(R.id.textViewSendSmile);
        final View buttonSendSmile = findViewById(R.id.buttonSendSmile);
        final View buttonSendLike = findViewById(R.id.buttonSendLike);

        textViewSendSmile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.progress_small_holo, 0, 0, 0);
        textViewSendSmile.setText("");

        buttonSendLike.setEnabled(false);
        buttonSendSmile.setEnabled(false);
    }

    /**
     * Same as showSmileProgress, with the spinner on the like label.
     */
    private void showLikeProgress() {
        final TextView textViewSendLike = findViewById(R.id.textViewSendLike);
        final View buttonSendSmile = findViewById(R.id.buttonSendSmile);
        final View buttonSendLike = findViewById(R.id.buttonSendLike);

        textViewSendLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.progress_small_holo, 0, 0, 0);
        textViewSendLike.setText("");

        buttonSendLike.setEnabled(false);
        buttonSendSmile.setEnabled(false);
    }

    /**
     * The accept path marks greetingSent and either plays the match animation or, with mutual
     * animations off, shows a spinner on accept; the decline path shows a spinner on decline. Both
     * request buttons are disabled either way, but with no session nothing changes.
     */
    private void showRequestProgress(final boolean isAccept) {

        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        if (isAccept) {

            // Set so that a later updateForUser with a CONNECTED status shows the match layout
            // instead of hiding the panel.
            greetingSent = true;
            if (appSession.getConfig().isDV2MutualAnimationsEnabled()) {
                showMutualMatch();
            } else {
                acceptTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.progress_small_holo, 0, 0, 0);
            }

        } else {
            rejectTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.progress_small_holo, 0, 0, 0);
        }

        acceptRequestButton.setEnabled(false);
        rejectRequestButton.setEnabled(false);

    }

    /**
     * Puts both request buttons and both greeting buttons back to enabled with their normal icons
     * and labels, whichever one was busy; onEvent calls it for every result concerning this guid,
     * so the buttons are re-enabled after a success or a failure.
     */
    private void restoreSendButtons() {
        rejectRequestButton.setEnabled(true);
        acceptRequestButton.setEnabled(true);

        rejectTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_decline_red, 0, 0, 0);
        acceptTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_accept_check, 0, 0, 0);

        final TextView textViewSendSmile = findViewById(R.id.textViewSendSmile);
        final TextView textViewSendLike = findViewById(R.id.textViewSendLike);
        final View buttonSendSmile = findViewById(R.id.buttonSendSmile);
        final View buttonSendLike = findViewById(R.id.buttonSendLike);

        textViewSendLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_heart, 0, 0, 0);
        textViewSendSmile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.smile, 0, 0, 0);

        textViewSendLike.setText(getResources().getString(R.string.Like));
        textViewSendSmile.setText(getResources().getString(R.string.smile_greeting));

        buttonSendLike.setEnabled(true);
        buttonSendSmile.setEnabled(true);

    }

    /**
     * Registration with the connection manager comes before the deny call, so this view is already
     * listening when the request is sent; it runs on every decline.
     */
    private void recordInteraction() {

        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        ViewListenerTracker.registerViewListener(this, appSession.getConnectionManager());
        appSession.getConnectionManager().denyConnectionRequest(userGuid, getUserInteractionDataBuilder());

    }

    /**
     * Needs userGuid set by an earlier updateForUser and the user in the cache; otherwise nothing
     * happens. It then plays the outgoing animation or marks greetingSent, notifies the viewed
     * listener, sets the cached status to SENT and sends the greeting. If the user has no
     * relationship object, it returns after the animation and listener call, and nothing is sent.
     */
    public void sendGreeting(final InteractionType greetingType) {

        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        final User user = appSession.getUserManager().getUserCache().get(userGuid);
        if (user == null) {
            return;
        }

        // Example: with greeting animations on, a smile leaves greetingSent false, so the
        // updateForUser run at the animation's end takes the SENT branch and hides
        // interactionContainer; with them off, greetingSent is true and the SENT branch shows the
        // sent layout instead.
        if (appSession.getConfig().isDV2GreetingAnimationsEnabled()) {
            animateOutgoingGreeting(greetingType);
        } else {
            greetingSent = true;
        }

        if (markViewedListener != null) {
            markViewedListener.profileMarkViewed();
        }

        final UserRelationship userRelationship = user.getUserRelationship();
        if (userRelationship == null) {
            return;
        }

        // The status is changed locally before the send call, so a redraw now shows the SENT
        // state.
        userRelationship.getMutableObject().setConnectionStatus(ConnectionStatus.SENT);
        appSession.getConvoManager().sendGreeting(userGuid, greetingType);
    }

    /**
     * Hides the view and clears the guid and every per-user flag so that the view can be filled
     * for another user; greetingButtonsMirrored is kept, and the layouts inside keep their
     * visibility until the next updateForUser sets them.
     */
    public void reset() {

        setVisibility(GONE);
        userGuid = null;
        isAnimating = false;
        rejectPending = false;
        greetingSent = false;

        setBackgroundColor(getResources().getColor(R.color.transparent));

        findViewById(R.id.messageCountContainer).setBackgroundResource(R.drawable.message_history);
        ((TextView) findViewById(R.id.textViewWriteMessageDiscovery)).setText("");

    }

    /**
     * Skips the update when there is no session, when a decline is pending, or when the user is
     * the session's own user. Otherwise it stores the guid, picks the layouts for the connection
     * status, fills the message box and shows the view. With no relationship object the guid is
     * still stored, but nothing is drawn and the view's visibility is unchanged.
     */
    public void updateForUser(final User user) {

        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        if (rejectPending) {
            return;
        }

        // The viewer's own profile gets no panel; the view keeps whatever visibility it had.
        if (appSession.getUserGuid().equals(user.getGuid())) {
            return;
        }

        userGuid = user.getGuid();

        final UserRelationship userRelationship = user.getUserRelationship();
        if (userRelationship == null) {
            return;
        }

        // Each branch hides the layouts of the other states, since layouts shown for an earlier
        // status stay visible until some branch hides them.
        switch (userRelationship.getConnectionStatus()) {
        // Connected users get the match banner only if this view sent the greeting or accepted the
        // request; otherwise the whole interaction container is hidden.
        case CONNECTED:

            findViewById(R.id.animatedOutgoingLayout).setVisibility(View.GONE);
            findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.GONE);
            findViewById(R.id.layoutOutgoingRequests).setVisibility(View.GONE);
            findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);

            if (greetingSent) {
                showMatchLayout();
            } else {
                findViewById(R.id.interactionContainer).setVisibility(View.GONE);
            }

            break;
        // No connection: the send buttons show only when getCanSendCannedMessage is Boolean.TRUE
        // (null counts as not allowed) and greetings are not disabled in the convo manager.
        case NONE:
            findViewById(R.id.animatedOutgoingLayout).setVisibility(View.GONE);

            setBackgroundColor(getResources().getColor(R.color.transparent));

            findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
            findViewById(R.id.interactionContainer).setVisibility(View.VISIBLE);

            if (userRelationship.getCanSendCannedMessage() == Boolean.TRUE && appSession != null
                    && !appSession.getConvoManager().isGreetingDisabled()) {
                showGreetingButtons();
            } else {
                findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.GONE);
            }

            findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);
            findViewById(R.id.layoutOutgoingRequests).setVisibility(View.GONE);
            break;
        // A sent request shows the sent layout only after this view's own send; otherwise the
        // container is hidden.
        case SENT:

            findViewById(R.id.animatedOutgoingLayout).setVisibility(View.GONE);

            findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
            findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.GONE);
            findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);

            if (greetingSent) {
                findViewById(R.id.interactionContainer).setVisibility(View.VISIBLE);
                setUpSentLayout(userRelationship);
            } else {
                findViewById(R.id.interactionContainer).setVisibility(View.GONE);
            }
            break;
        // An incoming request first hides the container and the other layouts; showIncomingRequest
        // below then shows the container and the incoming layout again on a blue background.
        case RECEIVED:
            findViewById(R.id.animatedOutgoingLayout).setVisibility(View.GONE);

            findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
            findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.GONE);
            findViewById(R.id.interactionContainer).setVisibility(View.GONE);

            findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(
                    userRelationship.getCanSendCannedMessage() == Boolean.TRUE ? View.VISIBLE : View.GONE);

            findViewById(R.id.layoutOutgoingRequests).setVisibility(View.GONE);
            showIncomingRequest();
            break;
        // Any other status leaves the layouts as they were, but still updates the counts and shows
        // the view.
        default:
            break;
        }

        updateMessageCounts(user);

        setVisibility(VISIBLE);

    }

    /**
     * Styles the message box and its counter from the relationship: free-reply text and a green
     * border when messaging a premium member is allowed, the plain prompt otherwise. Unread
     * messages take priority over the total count, and the counter is hidden when both are zero or
     * the total is null.
     */
    private void updateMessageCounts(final User user) {

        final UserRelationship userRelationship = user.getUserRelationship();

        if (userRelationship == null) {
            return;
        }

        final TextView textViewWriteMessage = findViewById(R.id.textViewWriteMessageDiscovery);
        final TextView messageCount = findViewById(R.id.messageCount);
        final View messageCountContainer = findViewById(R.id.messageCountContainer);

        final RelativeLayout rl = findViewById(R.id.textBox);

        // A free reply to a premium member gets its own text and a green border
        if (userRelationship.canMessagePremiumMember()) {
            textViewWriteMessage.setText(R.string.Reply_For_Free);
            rl.setBackgroundResource(R.drawable.background_green_border_rounded);
            textViewWriteMessage.setTextColor(getContext().getResources().getColor(R.color.premiumGreenDark));
        } else {
            textViewWriteMessage.setText(R.string.Write_A_Message);
            rl.setBackgroundResource(R.drawable.ios_textfield);
            textViewWriteMessage.setTextColor(getContext().getResources().getColor(R.color.text));
        }

        // Example: 3 unread shows "3" in white on the new-message background; 0 unread with a
        // total of 5 shows "5" in the text colour on the plain background; 0 unread with a total
        // of 0 or null hides the counter and clears its text.
        if (userRelationship.getUnreadMessageCount() > 0) {
            messageCountContainer.setVisibility(View.VISIBLE);
            messageCount.setText(String.valueOf(userRelationship.getUnreadMessageCount()));
            messageCount.setTextColor(getResources().getColor(R.color.white));
            messageCountContainer.setBackgroundResource(R.drawable.new_message_history);
        } else {
            messageCountContainer.setVisibility(View.VISIBLE);
            messageCountContainer.setBackgroundResource(R.drawable.message_history);
            if (userRelationship.getTotalMessageCount() != null && userRelationship.getTotalMessageCount() > 0) {
                messageCount.setTextColor(getResources().getColor(R.color.text));
                messageCount.setText(String.valueOf(userRelationship.getTotalMessageCount()));
            } else {
                messageCountContainer.setVisibility(View.GONE);
                messageCount.setText("");
            }
        }

    }

    /**
     * Shows the smile and like buttons with their normal icons and labels, which also replaces any
     * spinner left by showSmileProgress or showLikeProgress; it is called from updateForUser and
     * from setUpSentLayout.
     */
    private void showGreetingButtons() {
        setBackgroundColor(getResources().getColor(R.color.transparent));
        findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.VISIBLE);

        final ViewGroup greetingButtons = findViewById(R.id.sendGreetingButtons);
        greetingButtons.setVisibility(View.VISIBLE);
        mirrorGreetingButtons(greetingButtons);

        final TextView sendSmile = findViewById(R.id.textViewSendSmile);
        sendSmile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.smile, 0, 0, 0);
        sendSmile.setText(getResources().getString(R.string.smile_greeting));
        final TextView sendLike = findViewById(R.id.textViewSendLike);
        sendLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_heart, 0, 0, 0);
        sendLike.setText(getResources().getString(R.string.Like));

    }

    /**
     * The flag is set before the session and config are checked, so even when the config is off or
     * the session is missing, the check is never repeated for this instance.
     */
    private void mirrorGreetingButtons(final ViewGroup greetingButtons) {
        if (!greetingButtonsMirrored) {
            greetingButtonsMirrored = true;

            final AppSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession != null && appSession.getConfig().getIsGreetingButtonsRightToLeft()) {
                // With the right-to-left setting, the button order is reversed, and like then gets
                // the left-edge background and smile the right-edge one.
                ViewUtils.reverseChildren(greetingButtons);
                greetingButtons.findViewById(R.id.buttonSendLike).setBackgroundResource(R.drawable.button_left);
                greetingButtons.findViewById(R.id.buttonSendSmile).setBackgroundResource(R.drawable.button_right);
            }
        }
    }

    /**
     * Shows the outgoing request in the sent state: an outbound SMILE or LIKE gets a gendered text
     * and its icon; any other value hides the request layouts and may show the greeting buttons
     * instead. It reads the user through the userGuid field, not from the relationship passed in,
     * so userGuid must be set first; if that user is not cached, only the background is changed.
     */
    public void setUpSentLayout(final UserRelationship userRelationship) {

        setBackgroundColor(getResources().getColor(R.color.transparent));

        // First check for an outgoing greeting
        final InteractionType type = userRelationship.getOutboundGreeting();

        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null || appSession.getUserManager().getUserCache().get(userGuid) == null) {
            return;
        }

        final User user = appSession.getUserManager().getUserCache().get(userGuid);

        final TextView textViewOutgoingRequest = findViewById(R.id.textViewOutgoingRequest);

        // If found, use that to set the status message
        if (type != null && type == InteractionType.SMILE) {
            textViewOutgoingRequest.setVisibility(View.VISIBLE);
            findViewById(R.id.layoutOutgoingRequests).setVisibility(View.VISIBLE);

            textViewOutgoingRequest.setText(user.getGender() == Gender.FEMALE
                    ? R.string.You_smiled_at_her : R.string.You_smiled_at_him);

            textViewOutgoingRequest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.smile, 0, 0, 0);

        } else if (type != null && type == InteractionType.LIKE) {
            textViewOutgoingRequest.setVisibility(View.VISIBLE);
            findViewById(R.id.layoutOutgoingRequests).setVisibility(View.VISIBLE);
            textViewOutgoingRequest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_heart, 0, 0, 0);

            textViewOutgoingRequest.setText(user.getGender() == Gender.FEMALE
                    ? R.string.You_liked_her : R.string.You_liked_him);
        } else {
            // Otherwise we default to Greetings, if allowed. In that case, remove this request layout.
            textViewOutgoingRequest.setVisibility(View.GONE);
            textViewOutgoingRequest.setText("");
            findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
            findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);
            findViewById(R.id.layoutOutgoingRequests).setVisibility(View.GONE);

            // In the fallback, the greeting buttons appear only when getCanSendCannedMessage is
            // Boolean.TRUE; otherwise this state shows no buttons and no request text.
            if (user.getUserRelationship().getCanSendCannedMessage() == Boolean.TRUE) {
                showGreetingButtons();
            }
        }
    }

    /**
     * Shows the incoming request prompt on a blue banner, making the container and the incoming
     * layout visible whatever the caller set before.
     */
    private void showIncomingRequest() {

        setBackgroundColor(getResources().getColor(R.color.bannerBlue));

        final TextView textViewRequest = findViewById(R.id.textViewIncomingRequestPrompt);
        findViewById(R.id.interactionContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.VISIBLE);
        textViewRequest.setText(LocalizedStrings.getPreferenceString(R.string.hes_into_you_do_you_like_him_too,
                R.string.shes_into_you_do_you_like_her_too));

    }

    /**
     * Fills the match banner: a blue background, both images with a gray border of width 2 and an
     * elliptical shape, the session user's picture and the other user's picture, and a gendered
     * match text. matchTV here is a local found by id that shadows the bound field, so this method
     * does not depend on the binding.
     */
    private void showMatchLayout() {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        setBackgroundColor(getResources().getColor(R.color.bannerBlue));
        findViewById(R.id.layoutMutualMatch).setVisibility(View.VISIBLE);
        findViewById(R.id.interactionContainer).setVisibility(View.VISIBLE);

        final UserImageView currentUI = findViewById(R.id.userImageCurrent);
        final UserImageView otherUI = findViewById(R.id.userImageOther);
        final TextView matchTV = findViewById(R.id.matchTV);

        currentUI.setBorderColor(getResources().getColor(R.color.gray));
        currentUI.setBorderWidth(2);
        currentUI.setElliptical(true);

        otherUI.setBorderColor(getResources().getColor(R.color.gray));
        otherUI.setBorderWidth(2);
        otherUI.setElliptical(true);

        // The current image always shows the session's own user and the other image shows the guid
        // this view holds.
        currentUI.setUserGuid(appSession.getUserGuid());
        otherUI.setUserGuid(userGuid);

        matchTV.setVisibility(VISIBLE);
        matchTV.setText(LocalizedStrings.getGenderString(R.string.Youre_A_Match_male, R.string.Youre_A_Match_female));
    }

    /**
     * After a decline succeeds, it shows in the request layout what the other user sent: a like or
     * smile text from the inbound greeting, or no text when there is none. The match, send and
     * incoming layouts are hidden in every case.
     */
    private void showOutgoingRequestState() {
        final AppSession appSession = CyderixApplication.getInstance().getSession();

        if (appSession == null) {
            return;
        }

        final User user = appSession.getUserManager().getUserCache().get(userGuid);
        if (user == null) {
            return;
        }

        final UserRelationship userRelationship = user.getUserRelationship();

        if (userRelationship == null) {
            return;
        }

        final TextView textView = findViewById(R.id.textViewOutgoingRequest);
        final InteractionType type = userRelationship.getInboundGreeting();
        textView.setVisibility(View.VISIBLE);

        if (type != null && type == InteractionType.LIKE) {
            textView.setText(LocalizedStrings.getPreferenceString(R.string.he_likes_you_lower, R.string.she_likes_you_lower));
        } else if (type != null && type == InteractionType.SMILE) {
            textView.setText(LocalizedStrings.getPreferenceString(R.string.he_smiled_you, R.string.she_smiled_you));
        } else {
            textView.setVisibility(View.GONE);
        }

        findViewById(R.id.layoutOutgoingRequests).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutMutualMatch).setVisibility(View.GONE);
        findViewById(R.id.layoutSendLikeOrSmile).setVisibility(View.GONE);
        findViewById(R.id.layoutIncomingSmileLikeRequest).setVisibility(View.GONE);
    }

    /**
     * Each branch acts only when its payload matches userGuid, and the payloads differ: success
     * events carry the guid itself, deny and approve failures carry an RPCResponse whose
     * getRpcData holds it, and a greeting failure carries an RPC whose getData holds it. On
     * failure, the parent fragment shows a default alert unless ActionGate.handleRpcResponse
     * returns true, and then the buttons are restored.
     */
    @Override
    public void onEvent(final Event event) {
        if (event.getType() == EventType.CONNECTION_REQUEST_DENY_SUCCEEDED) {
            // A successful decline restores the buttons and shows the other user's greeting state;
            // rejectPending stays set, so updateForUser keeps ignoring this view until reset.
            if (event.getData().equals(userGuid)) {
                restoreSendButtons();
                showOutgoingRequestState();
            }

        } else if (event.getType() == EventType.CONNECTION_REQUEST_DENY_FAILED) {
            // Cleared only when the failed decline is for this user, so this view updates again.
            final RPCResponse rpcResponse = (RPCResponse) event.getData();
            if (rpcResponse != null && rpcResponse.getRpcData() != null && rpcResponse.getRpcData().equals(userGuid)) {
                rejectPending = false;
                if (!ActionGate.handleRpcResponse(rpcResponse)) {
                    parentFragment.showDefaultAlert();
                }
                restoreSendButtons();
            }
        } else if (event.getType() == EventType.CONVO_SEND_GREETING_SUCCEEDED) {
            // A successful greeting only restores the buttons; the layouts themselves change only
            // on the next updateForUser.
            if (event.getData().equals(userGuid)) {
                restoreSendButtons();
            }
        } else if (event.getType() == EventType.CONVO_SEND_GREETING_FAILED) {
            // The failure payload is an RPC; its getData is compared with the guid and its
            // getResponse goes to ActionGate.
            final RPC data = (RPC) event.getData();
            if (data.getData().equals(userGuid)) {
                if (!ActionGate.handleRpcResponse(data.getResponse())) {
                    parentFragment.showDefaultAlert();
                }
                restoreSendButtons();
            }
        } else if (event.getType() == EventType.CONNECTION_REQUEST_APPROVE_SUCCEEDED) {
            // On a successful approve, the match banner is shown, whether or not the match
            // animation already ran.
            if (event.getData().equals(userGuid)) {
                restoreSendButtons();
                showMatchLayout();
            }

        } else if (event.getType() == EventType.CONNECTION_REQUEST_APPROVE_FAILED) {
            final RPCResponse rpcResponse = (RPCResponse) event.getData();
            // As in the deny branch, getRpcData is null-checked before equals.
            if (rpcResponse != null && rpcResponse.getRpcData() != null && rpcResponse.getRpcData().equals(userGuid)) {
                if (!ActionGate.handleRpcResponse(rpcResponse)) {
                    parentFragment.showDefaultAlert();
                }
                restoreSendButtons();
            }
        }
    }

    /**
     * True while one of the two animation chains is running; a chain that ends normally always
     * clears it in its final callback.
     */
    public boolean isAnimating() {
        return isAnimating;
    }

}
