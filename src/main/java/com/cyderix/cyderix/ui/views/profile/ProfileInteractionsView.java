/*
 * Shows the interactive part of a member's profile: the main photo or a no-photo placeholder with
 * a request-photo button, name, age, city, distance and online status, a message box with a count
 * bubble, two action buttons and a mutual-match row. bind() stores the user and fills the sections
 * from the user and their relationship data. The click handlers send smiles, likes, accepts and
 * declines through the session's managers; smiles, likes and accepts change the connection status
 * locally first and play a confirmation. The actionInProgress flag makes bind() and the update
 * methods skip redrawing until a timed three-step reset, reset() or a failure event in onEvent
 * clears it. Views are bound in onFinishInflate, and callers supply listeners and the host
 * fragment through setters, which a detach clears.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.animation.Animator;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.PhotoAction;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.interfaces.OnActionItemClickedListener;
import com.cyderix.cyderix.data.objects.interfaces.ProfileMarkViewedListener;
import com.cyderix.cyderix.data.objects.interfaces.UserPhotoActionListener;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.chat.v2.ChatPopoverFactory;
import com.cyderix.cyderix.ui.fragments.popover.PopoverFragment;
import com.cyderix.cyderix.ui.util.AnimationUtil;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.TextFormatter;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;

import java.util.List;
import java.util.Locale;

/**
 * Implements EventListener so that onEvent can react to failed greeting and connection requests
 * once the view has registered itself with the greeting manager through ViewListenerTracker.
 * Implements NoSelectionSpinner.OnItemTouchedListener so that taps on the overflow menu entries
 * reach the action-item listener.
 */
public class ProfileInteractionsView extends ConstraintLayout implements EventListener, NoSelectionSpinner.OnItemTouchedListener {

    @BindView(R.id.view_loading)
    View mLoadingView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.text_error)
    TextView mErrorTextView;
    @BindView(R.id.image_noPhoto)
    MaterialUserImageView mNoPhotoImageView;
    @BindView(R.id.button_leftAction)
    FloatingActionButton mLeftActionFAB;
    @BindView(R.id.button_rightAction)
    FloatingActionButton mRightActionFAB;
    @BindDrawable(R.drawable.gr_smile)
    Drawable mSmileDrawable;
    @BindDrawable(R.drawable.gr_heart)
    Drawable mLikeDrawable;
    @BindView(R.id.text_messageCount)
    TextView mMessageCountTextView;
    @BindView(R.id.image_status)
    ImageView mUserStatusImageView;
    @BindView(R.id.text_userName)
    TextView mUserNameTextView;
    @BindView(R.id.text_userLocation)
    TextView mUserLocationTextView;
    @BindView(R.id.text_userDistance)
    TextView mUserDistanceTextView;
    @BindView(R.id.view_backgroundMessageBox)
    View mMessageBoxView;
    @BindView(R.id.text_writeMessage)
    TextView mWriteMessageTextView;
    @BindView(R.id.text_incoming_request_yes)
    TextView mIncomingRequestYesText;
    @BindView(R.id.text_incoming_request_no)
    TextView mIncomingRequestNoTextView;
    @BindView(R.id.button_moreOptions)
    ImageView mMoreOptionsButton;
    @BindView(R.id.text_incoming_request_title)
    TextView mIncomingRequestTitleTextView;
    @BindView(R.id.image_user_self)
    MaterialUserImageView mSelfUserCircleImage;
    @BindView(R.id.image_other_user)
    MaterialUserImageView mOtherUserCircleImage;
    @BindView(R.id.image_mutual_heart)
    ImageView mMutualImageView;
    @BindView(R.id.view_topGradient)
    View mTopGradientView;
    @BindView(R.id.view_bottomGradient)
    View mBottomGradientView;
    @BindView(R.id.lottie_leftAction)
    LottieAnimationView mLeftActionLottieView;
    @BindView(R.id.lottie_rightAction)
    LottieAnimationView mRightActionLottieView;
    @BindDrawable(R.drawable.ic_smile)
    Drawable mSmileSmallDrawable;
    @BindDrawable(R.drawable.ic_heart)
    Drawable mLikeSmallDrawable;
    @BindDrawable(R.drawable.ic_online)
    Drawable mOnlineNowDrawable;
    @BindDrawable(R.drawable.ic_online_recently)
    Drawable mRecentlyOnlineDrawable;
    @BindView(R.id.text_userPhotoCount)
    TextView mPhotoCountTextView;
    @BindView(R.id.text_incoming_request_text)
    TextView mIncomingRequestDescriptionTextView;
    @BindView(R.id.image_user)
    MaterialUserImageView mUserImageView;
    @BindDrawable(R.drawable.background_profile_gradient_bottom_to_top)
    Drawable mGradientBottomDrawable;
    @BindDrawable(R.drawable.background_profile_gradient_top_to_bottom)
    Drawable mGradientTopDrawable;
    @BindDrawable(R.drawable.background_profile_gradient_bottom_to_top_light)
    Drawable mGradientBottomLightDrawable;
    @BindDrawable(R.drawable.background_profile_gradient_top_to_bottom_light)
    Drawable mGradientTopLightDrawable;
    /**
     * initViews tints these six chat bubble drawables once. Several of them load the same
     * resource, the stroke or the filled bubble, and differ only in the gray, green or red tint
     * applied there. updateMessageBox then just picks one.
     */
    @BindDrawable(R.drawable.ic_chat_messages_stroke)
    Drawable mChatBubbleEmptyGrayDrawable;
    @BindDrawable(R.drawable.ic_chat_messages)
    Drawable mChatBubbleFullGrayDrawable;
    @BindDrawable(R.drawable.ic_chat_messages_stroke)
    Drawable mChatBubbleEmptyGreenDrawable;
    @BindDrawable(R.drawable.ic_premium_messaging_profile)
    Drawable mChatBubblePremiumDrawable;
    @BindDrawable(R.drawable.ic_chat_messages)
    Drawable mChatBubbleFullRedDrawable;
    @BindDrawable(R.drawable.ic_chat_messages)
    Drawable mChatBubbleFullGreenDrawable;
    @BindColor(R.color.material_gray)
    int mMaterialGrayColor;
    /**
     * Bound to the same gray as mMaterialGrayColor, and used as the text color of the non-premium
     * write-a-message prompt.
     */
    @BindColor(R.color.material_gray)
    int mTextColor;
    @BindColor(R.color.white)
    int mWhiteColor;
    @BindColor(R.color.material_theme_red_400)
    int mMaterialRedColor;
    @BindColor(R.color.material_profile_green)
    int mPremiumGreenColor;
    @BindDrawable(R.drawable.icon_accept_check)
    Drawable mAcceptDrawable;
    @BindDrawable(R.drawable.icon_decline_red)
    Drawable mDeclineDrawable;
    @BindView(R.id.text_noPhotoDescription)
    TextView mNoPhotoDescriptionTextView;
    @BindView(R.id.image_militaryVerifiedIcon)
    ImageView mMilitaryVerificationImageView;
    @BindView(R.id.button_requestPhoto)
    Button mRequestPhotoButton;
    @BindView(R.id.lottie_cursorBlink)
    LottieAnimationView mCursorBlinkLottieView;
    @BindView(R.id.incoming_request_tooltip)
    View mIncomingRequestTooltipView;
    @BindDrawable(R.drawable.ic_camera)
    Drawable mCameraDrawable;
    @BindDrawable(R.drawable.gr_verified_24dp)
    Drawable mPhotoVerifiedDrawable;
    @BindView(R.id.image_tooltipTriangle)
    ImageView mTriangleTooltipImageView;
    @BindView(R.id.spinner_moreOptions)
    NoSelectionSpinner mNoSelectionSpinner;

    /**
     * Receives GALLERY when the main photo is tapped and the user has photos, and REQUEST_PHOTO
     * from the request button.
     */
    private UserPhotoActionListener photoActionListener;
    /**
     * Told that the profile was viewed before a smile or like is sent, and on a gift or message
     * tap.
     */
    private ProfileMarkViewedListener markViewedListener;
    /**
     * Receives the ActionItem at the touched position of the overflow spinner.
     */
    private OnActionItemClickedListener actionItemClickedListener;
    /**
     * Notified right after a decline of an incoming request has been handed to the connection
     * manager.
     */
    private DiscoveryModuleViewV2.OnDeclineListener declineClickedListener;
    /**
     * Shows the default alert after a failed request and hosts the gift popover. It is null until
     * setParentFragment is called and again after a detach.
     */
    private BaseFragment hostFragment;
    /**
     * Taken from the application in initViews. Most handlers and update methods return early while
     * it is null.
     */
    private AppSession session;
    /**
     * Set by a tap on an action button. While it is set, bind(), updateActionButtons() and
     * updateMessageBox() return early, so the locked buttons and the sent confirmation stay on
     * screen.
     */
    private boolean actionInProgress;
    /**
     * The user on display, set by bind() and cleared by reset(). Most private update methods read
     * it without a null check, so they run only after bind() has stored a user.
     */
    private User profileUser;
    /**
     * Backs the overflow spinner. It is created in initViews, dropped on detach and recreated by
     * setupActionsSpinner on the next bind().
     */
    private ArrayAdapter<ProfileView.ActionItem> actionsAdapter;
    @BindView(R.id.image_photoIcon)
    ImageView mCameraImageView;
    @BindView(R.id.image_sendGift)
    ImageView mGiftImageView;
    /**
     * True from the start of a photo load until the image view reports a result. bind() returns
     * early meanwhile, so a rebind during the load does not restart it or redraw around it.
     */
    private boolean imageLoading = false;

    /**
     * Each constructor only calls super. Views and resources are bound in onFinishInflate, which
     * Android calls after inflating the view from XML, so the bound fields are filled only for an
     * inflated instance.
     */
    public ProfileInteractionsView(Context context) {
        super(context);
    }

    public ProfileInteractionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileInteractionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs right after ButterKnife binding, so every bound field is available here. The view
     * starts in the loading state with light gradients. The bubble drawables are tinted once, and
     * the self circle of the match row is given the signed-in user's guid; nothing else in this
     * class changes that guid.
     */
    private void initViews() {
        session = CyderixApplication.getInstance().getSession();

        // The main photo crops around faces, and the three small images are drawn elliptical
        // inside a forced square.
        mUserImageView.setCenterCropFaces(true);
        mSelfUserCircleImage.setElliptical(true);
        mSelfUserCircleImage.setForceSquare(true);
        mOtherUserCircleImage.setElliptical(true);
        mOtherUserCircleImage.setForceSquare(true);
        mNoPhotoImageView.setElliptical(true);
        mNoPhotoImageView.setForceSquare(true);

        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        ViewUtils.tintDrawable(mChatBubbleEmptyGrayDrawable, mMaterialGrayColor);
        ViewUtils.tintDrawable(mChatBubbleEmptyGreenDrawable, mPremiumGreenColor);
        ViewUtils.tintDrawable(mChatBubblePremiumDrawable, mPremiumGreenColor);
        ViewUtils.tintDrawable(mChatBubbleFullRedDrawable, mMaterialRedColor);
        ViewUtils.tintDrawable(mChatBubbleFullGrayDrawable, mMaterialGrayColor);
        ViewUtils.tintDrawable(mChatBubbleFullGreenDrawable, mPremiumGreenColor);

        mSelfUserCircleImage.setUserGuid(session.getUserGuid());
        mSelfUserCircleImage.setBorderWidth(1);
        mSelfUserCircleImage.setBorderColor(getResources().getColor(R.color.white));

        mNoPhotoImageView.setBorderWidth(1);
        mNoPhotoImageView.setBorderColor(getResources().getColor(R.color.material_theme_primary_12));

        showLightGradients();

        // Created empty here. setupActionsSpinner attaches it to the spinner and fills it on each
        // bind().
        actionsAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item);
    }

    @Override
    protected void onFinishInflate() {
        // Binding must come before initViews, which reads the bound views and resources.
        super.onFinishInflate();
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the listener, fragment and adapter references when the view leaves the window. The
        // setters must supply them again before the next use; setupActionsSpinner recreates the
        // adapter itself.
        hostFragment = null;
        photoActionListener = null;
        markViewedListener = null;
        actionItemClickedListener = null;
        declineClickedListener = null;
        actionsAdapter = null;

        super.onDetachedFromWindow();
    }

    @Override
    public void onItemTouched(AdapterView<?> parent, View view, int position, long id) {
        // The checks cover a detach (null adapter or listener) and a position at or past the item
        // count. For example, with three items, a touch at position 3 is ignored.
        if (actionsAdapter != null && actionsAdapter.getCount() > position && actionItemClickedListener != null) {
            actionItemClickedListener.onActionItemClicked(actionsAdapter.getItem(position));
        }
    }

    @Override
    public void onEvent(Event event) {
        // Only the four failure types below are handled, and only when the failed request concerns
        // the bound user. Other events, and failures for other users, change nothing.
        String guid = profileUser != null ? profileUser.getGuid() : "";

        // A failed greeting or connection request for this user restores the previous state
        if (event.getType() == EventType.CONVO_SEND_GREETING_FAILED ||
                event.getType() == EventType.CONNECTION_REQUEST_APPROVE_FAILED ||
                event.getType() == EventType.CONNECTION_REQUEST_DENY_FAILED ||
                event.getType() == EventType.CONNECTION_REQUEST_SEND_FAILED) {

            // For these event types the data is an RPC. Its getData() is compared with the user's
            // guid, and its getResponse() goes to ActionGate.
            RPC rpc = (RPC) event.getData();

            if (rpc.getData().equals(guid)) {
                // The status set locally before the send goes back (SENT to NONE after a smile or
                // like, CONNECTED to RECEIVED after an accept) and actionInProgress is cleared, as
                // both update methods return early while it is set; then the view is redrawn.
                UserRelationship relationship = profileUser.getUserRelationship();
                if (relationship.getConnectionStatus() == ConnectionStatus.SENT || relationship.getConnectionStatus() == ConnectionStatus.CONNECTED) {
                    relationship.getMutableObject().setConnectionStatus(relationship.getConnectionStatus() == ConnectionStatus.SENT ? ConnectionStatus.NONE : ConnectionStatus.RECEIVED);
                }
                actionInProgress = false;
                updateMessageBox();
                updateActionButtons();

                // The default alert shows only when ActionGate does not handle the response itself,
                // and only while a fragment holds the view (a detach drops it).
                if (!ActionGate.handleRpcResponse(rpc.getResponse()) && hostFragment != null) {
                    hostFragment.showDefaultAlert();
                }
            }
        }
    }

    /**
     * The left button smiles while there is no connection and ActionGate allows it, and declines
     * while a request has been received. The FABs are hidden and disabled before anything is sent.
     * Any other case, including a smile that ActionGate refuses, clears the flag and redraws the
     * buttons at once.
     */
    @OnClick(R.id.button_leftAction)
    void onLeftActionClicked() {
        if (profileUser == null || session == null) {
            return;
        }

        actionInProgress = true;
        lockActions();

        if (profileUser.getUserRelationship().getConnectionStatus() == ConnectionStatus.NONE && ActionGate.canWink()) {
            sendInteraction(InteractionType.SMILE);
        } else if (profileUser.getUserRelationship().getConnectionStatus() == ConnectionStatus.RECEIVED) {
            // A decline does not change the local status and schedules no timed reset.
            // actionInProgress therefore stays set until reset() or a deny-failure event clears
            // it, and later bind() calls leave the view as it is.
            session.getConnectionManager().denyConnectionRequest(profileUser.getGuid(), new UserInteractionDataBuilder().setPage(AnalyticsPage.PROFILE));
            if (declineClickedListener != null) {
                declineClickedListener.onDeclined();
            }
        } else {
            actionInProgress = false;
            updateActionButtons();
        }
    }

    /**
     * The right button likes while there is no connection and ActionGate allows it, and accepts
     * while a request has been received. Any other status clears the flag and redraws the buttons.
     */
    @OnClick(R.id.button_rightAction)
    void onRightActionClicked() {
        actionInProgress = true;
        if (session == null || profileUser == null) {
            return;
        }

        lockActions();

        if (profileUser.getUserRelationship().getConnectionStatus() == ConnectionStatus.NONE && ActionGate.canWink()) {
            sendInteraction(InteractionType.LIKE);
        } else if (profileUser.getUserRelationship().getConnectionStatus() == ConnectionStatus.RECEIVED) {
            // An accept is sent as a LIKE greeting. The view registers for the greeting manager's
            // events first, so that a failure reaches onEvent, which turns CONNECTED back into
            // RECEIVED.
            ViewListenerTracker.registerViewListener(ProfileInteractionsView.this, session.getGreetingManager());
            session.getGreetingManager().sendGreeting(profileUser.getGuid(), InteractionType.LIKE);

            // The status becomes CONNECTED locally before any answer arrives, so the match row
            // shows at once. setUpMatchView(true) animates it and starts the timed reset that
            // clears the flag.
            profileUser.getUserRelationship().getMutableObject().setConnectionStatus(ConnectionStatus.CONNECTED);

            mIncomingRequestTooltipView.setVisibility(View.GONE);
            mTriangleTooltipImageView.setVisibility(View.GONE);

            setUpMatchView(true);
        } else {
            actionInProgress = false;
            updateActionButtons();
        }
    }

    @OnClick(R.id.image_sendGift)
    public void onSendImageClick() {
        // The profile is marked viewed even when ActionGate then refuses the gift. With gift
        // optimization on, a chat popover built with the profile_message_bar source string is
        // shown in the host fragment. Otherwise the default chat opens for this user.
        if (session == null || profileUser == null) {
            return;
        }

        if (markViewedListener != null) {
            markViewedListener.profileMarkViewed();
        }

        if (!ActionGate.canSendGift()) {
            return;
        }

        if (session.getConfig().isGiftOptimizationEnabled()) {
            PopoverFragment fragment = ChatPopoverFactory.create(getContext(), profileUser.getGuid(), "profile_message_bar");
            hostFragment.showDialogFragment(fragment);
        } else {
            MainActivityBase.launchChatDefault(profileUser.getGuid(), getPage());
        }
    }

    @OnClick(R.id.view_backgroundMessageBox)
    public void onSendMessageClick() {
        // Unlike the gift icon, this needs no session. It marks the profile viewed and opens the
        // default chat for the bound user.
        if (profileUser == null) {
            return;
        }

        if (markViewedListener != null) {
            markViewedListener.profileMarkViewed();
        }

        MainActivityBase.launchChatDefault(profileUser.getGuid(), getPage());
    }

    @OnClick(R.id.button_requestPhoto)
    public void onRequestPhotoClick() {
        // Taps stop at once, whether or not a listener took the request.
        // updateRequestPhotoSection, also run by refreshPhotoRequest, sets the button's
        // clickability again from the relationship.
        if (photoActionListener != null) {
            photoActionListener.onPhotoAction(PhotoAction.REQUEST_PHOTO);
        }

        mRequestPhotoButton.setClickable(false);
    }

    @OnClick({R.id.image_user, R.id.background})
    public void onMainImageClick() {
        // Taps on the photo or the background open the gallery only when the user has at least one
        // photo. With no photo the tap does nothing.
        if (profileUser == null) {
            return;
        }

        if (photoActionListener != null && profileUser.getPhotoCount() > 0) {
            photoActionListener.onPhotoAction(PhotoAction.GALLERY);
        }
    }

    @OnClick(R.id.button_moreOptions)
    public void onMoreOptionsClick() {
        // Records the overflow tap in analytics, then opens the spinner's drop-down by clicking
        // it. The entries shown come from the last bind().
        AnalyticsTracker.getInstance().track(AnalyticsEvent.StatsProfileActionOverflowClick);
        mNoSelectionSpinner.performClick();
    }

    /**
     * Returns the view to its loading state so it can be reused for another user. It clears the
     * bound user and both flags, removes the load callbacks from the image views, hides the match
     * row, rewinds both Lottie overlays, re-enables the FABs and stops the cursor blink. Listeners
     * and the host fragment are kept.
     */
    public void reset() {
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        mNoPhotoImageView.setVisibility(View.GONE);
        profileUser = null;
        imageLoading = false;
        actionInProgress = false;

        mUserImageView.setUserGuid(null);
        mUserImageView.setOnImageLoadedListener(null);

        hideMatchViews();

        mOtherUserCircleImage.setUserGuid(null);
        mOtherUserCircleImage.setOnImageLoadedListener(null);

        showLightGradients();

        mLeftActionLottieView.setProgress(0f);
        mRightActionLottieView.setProgress(0f);

        mLeftActionFAB.setEnabled(true);
        mRightActionFAB.setEnabled(true);

        mCursorBlinkLottieView.setVisibility(View.GONE);
        mCursorBlinkLottieView.cancelAnimation();
    }

    /**
     * The user is stored and the overflow menu refreshed even while busy. The sections are redrawn
     * only when no action or photo load is pending and a session exists. updatePhotoSection sets
     * imageLoading, so a second bind() during the load returns after the menu update. The loading
     * view hides at the end; with a photo, the load callback also hides it along with the progress
     * bar.
     */
    public void bind(User user, List<ProfileView.ActionItem> actions) {
        if (user == null) {
            // A null user is logged and ignored, and the previous user and menu stay in place.
            Logger.log(LogLevel.ERROR, "User should not be null");
            return;
        }

        profileUser = user;

        setupActionsSpinner(actions);

        if (isActionInProgress() || imageLoading) {
            return;
        }

        if (session == null) {
            return;
        }

        updateMilitaryBadge();
        updatePhotoSection();
        updateUserInfo();
        updateMessageBox();
        updateActionButtons();

        mLoadingView.setVisibility(View.GONE);
    }

    public AnalyticsPage getPage() {
        // This fixed page is passed along when chat is opened from this view.
        return AnalyticsPage.PROFILE;
    }

    public void setProfileMarkViewedListener(ProfileMarkViewedListener markViewedListener) {
        this.markViewedListener = markViewedListener;
    }

    public void setPhotoActionListener(UserPhotoActionListener photoActionListener) {
        this.photoActionListener = photoActionListener;
    }

    public void setOnActionItemClickedListener(OnActionItemClickedListener actionItemClickedListener) {
        this.actionItemClickedListener = actionItemClickedListener;
    }

    public void setOnDeclineClickedListener(DiscoveryModuleViewV2.OnDeclineListener clickedListener) {
        this.declineClickedListener = clickedListener;
    }

    public void setParentFragment(BaseFragment baseFragment) {
        this.hostFragment = baseFragment;
    }

    /**
     * Reports whether a tap's confirmation or request is still pending. bind() consults the same
     * flag before redrawing.
     */
    public boolean isActionInProgress() {
        return actionInProgress;
    }

    /**
     * The result flag is not read. The section is rebuilt from the user's current relationship,
     * which decides the button's text and clickability.
     */
    public void refreshPhotoRequest(boolean wasRequestSuccessful) {
        updateRequestPhotoSection();
    }

    private void updateMilitaryBadge() {
        // The badge needs both the config switch and the user's verified flag; if either is false,
        // the badge is hidden.
        if (session.getConfig().isMilitaryVerificationEnabled() && profileUser.getIsMilitaryVerified()) {
            mMilitaryVerificationImageView.setVisibility(View.VISIBLE);
        } else {
            mMilitaryVerificationImageView.setVisibility(View.GONE);
        }
    }

    /**
     * With photos, the image view stays invisible until the load callback picks the loaded or the
     * error state. Without photos, the placeholder, description and request button show at once,
     * with light gradients. For example, a count of 3 shows the plural count text and starts the
     * load, while a count of 0 hides the count and the progress bar immediately.
     */
    private void updatePhotoSection() {
        if (profileUser.getPhotoCount() > 0) {
            imageLoading = true;

            mUserImageView.setVisibility(View.INVISIBLE);

            // Hides the no-photo texts and button. The placeholder stays visible only if an error
            // text is already showing.
            hideNoPhotoViews();

            // The callback ends the load. On failure, the gendered placeholder and the network
            // error text replace the photo, with light gradients. On success, the photo shows with
            // the regular gradients.
            mUserImageView.setOnImageLoadedListener((view, loaded) -> {
                imageLoading = false;
                mProgressBar.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);

                if (!loaded) {
                    mErrorTextView.setText(TextFormatter.format(getResources().getString(R.string.views_network_error_message)));

                    mNoPhotoImageView.setGender(profileUser.getGender());
                    mNoPhotoImageView.setUserGuid(null);

                    mErrorTextView.setVisibility(View.VISIBLE);
                    mNoPhotoImageView.setVisibility(View.VISIBLE);
                    mUserImageView.setVisibility(View.INVISIBLE);

                    showLightGradients();
                } else {
                    mUserImageView.setVisibility(View.VISIBLE);
                    mErrorTextView.setVisibility(View.GONE);
                    mNoPhotoImageView.setVisibility(View.GONE);

                    showGradients();
                }
            });

            mUserImageView.setUserGuid(profileUser.getGuid());

            mPhotoCountTextView.setVisibility(View.VISIBLE);
            mPhotoCountTextView.setText(LocalizedStrings.formatPluralString(R.array.photo_count, profileUser.getPhotoCount()));

            // The flag is a Boolean compared with Boolean.TRUE, so a null value counts as not
            // verified and shows the plain camera icon.
            if (profileUser.getIsPrimaryPhotoVerified() == Boolean.TRUE) {
                mCameraImageView.setImageDrawable(mPhotoVerifiedDrawable);
            } else {
                mCameraImageView.setImageDrawable(mCameraDrawable);
            }
        } else {
            mPhotoCountTextView.setVisibility(View.GONE);
            mUserImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mNoPhotoImageView.setGender(profileUser.getGender());
            mNoPhotoImageView.setUserGuid(null);

            updateRequestPhotoSection();
            showNoPhotoViews();

            showLightGradients();
        }
    }

    private void updateUserInfo() {
        Drawable drawable = null;
        // The status icon shows only for AVAILABLE (the online-now icon) or RECENT (the
        // recently-online icon). Any other status hides it.
        if (profileUser.getOnlineStatus() == OnlineStatus.AVAILABLE || profileUser.getOnlineStatus() == OnlineStatus.RECENT) {
            drawable = profileUser.getOnlineStatus() == OnlineStatus.AVAILABLE ? mOnlineNowDrawable : mRecentlyOnlineDrawable;

            mUserStatusImageView.setImageDrawable(drawable);
            mUserStatusImageView.setVisibility(View.VISIBLE);
        } else {
            mUserStatusImageView.setVisibility(View.GONE);
        }

        // An empty or null display name falls back to a generic member label chosen by the profile
        // user's gender.
        String displayName = TextUtils.isEmpty(profileUser.getDisplayName()) ?
                LocalizedStrings.stringForGender(R.string.A_Cyderix_Member_male, R.string.A_Cyderix_Member_female, profileUser.getGender()) :
                profileUser.getDisplayName();

        // The name and the age fill name_age_template with US locale formatting. The age is passed
        // as text, so an age of 29 is inserted as the string "29".
        String text = String.format(
                Locale.US,
                getContext().getString(R.string.name_age_template),
                displayName,
                String.valueOf(profileUser.getAge())
        );
        mUserNameTextView.setText(text);

        mUserLocationTextView.setText(profileUser.getCity());

        // The distance text comes from the relationship, so without a relationship the row is
        // hidden.
        if (profileUser.getUserRelationship() != null) {
            mUserDistanceTextView.setVisibility(View.VISIBLE);
            mUserDistanceTextView.setText(profileUser.getUserRelationship().getDistanceMessage());
        } else {
            mUserDistanceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the overflow entries from the given list on every bind() and registers this view as
     * the touch listener again. An adapter dropped by a detach is recreated first.
     */
    private void setupActionsSpinner(List<ProfileView.ActionItem> actions) {
        if (actionsAdapter == null) {
            actionsAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item);
        }

        // The adapter is set on the spinner only when it is new (first bind, or after a detach
        // dropped it). Later calls just replace its contents.
        if (mNoSelectionSpinner.getAdapter() != actionsAdapter) {
            mNoSelectionSpinner.setAdapter(actionsAdapter);
        }

        actionsAdapter.clear();
        // The list must not be null, since ArrayAdapter.addAll reads it directly.
        actionsAdapter.addAll(actions);
        actionsAdapter.notifyDataSetChanged();

        mNoSelectionSpinner.setOnItemTouchedListener(this);
    }

    /**
     * Redraws the buttons, the request tooltip and the match row from the relationship. A null
     * relationship gives a null status, which hides every action view and the match row.
     */
    private void updateActionButtons() {
        if (isActionInProgress() || session == null) {
            return;
        }

        UserRelationship userRelationship = profileUser.getUserRelationship();
        ConnectionStatus status = userRelationship != null ? userRelationship.getConnectionStatus() : null;
        // A greeting already sent turns canSend off, so the smile and like actions stay hidden
        // once one of them has gone out.
        boolean greetingSent = userRelationship != null && userRelationship.getOutboundGreeting() != null;
        boolean canSend = !greetingSent && userRelationship != null && userRelationship.getCanSendCannedMessage() == Boolean.TRUE;

        // Visibility rules, all requiring canSend (a relationship, no greeting sent yet and canned
        // messages allowed). The FABs show for NONE or RECEIVED. The Lottie overlays show only for NONE.
        // The incoming-request texts and tooltip show only for RECEIVED. For example, canSend with
        // RECEIVED shows the accept/decline FABs and the tooltip but not the Lottie views.
        int actionButtonsVisibility = canSend && (status == ConnectionStatus.NONE || status == ConnectionStatus.RECEIVED) ? View.VISIBLE : View.GONE;
        int smileAndLikeAnimationsViewsVisibility = canSend && status == ConnectionStatus.NONE ? View.VISIBLE : View.GONE;

        mLeftActionFAB.setVisibility(actionButtonsVisibility);
        mLeftActionLottieView.setVisibility(smileAndLikeAnimationsViewsVisibility);
        mRightActionLottieView.setVisibility(smileAndLikeAnimationsViewsVisibility);
        mRightActionFAB.setVisibility(actionButtonsVisibility);

        // This step only re-enables the buttons. lockActions is what disables them, and hidden
        // buttons keep whatever state they had.
        if (actionButtonsVisibility == View.VISIBLE) {
            mLeftActionFAB.setEnabled(true);
            mRightActionFAB.setEnabled(true);
        }

        int incomingRequestViewsVisibility = canSend && status == ConnectionStatus.RECEIVED ? View.VISIBLE : View.GONE;

        mIncomingRequestYesText.setVisibility(incomingRequestViewsVisibility);
        mIncomingRequestNoTextView.setVisibility(incomingRequestViewsVisibility);
        mIncomingRequestTooltipView.setVisibility(incomingRequestViewsVisibility);
        mTriangleTooltipImageView.setVisibility(incomingRequestViewsVisibility);

        // The other user's circle gets the photo for both RECEIVED and CONNECTED. The match row
        // itself shows only for CONNECTED, through setUpMatchView.
        if (status == ConnectionStatus.RECEIVED || status == ConnectionStatus.CONNECTED) {
            mOtherUserCircleImage.setUserGuid(profileUser.getGuid());
            mOtherUserCircleImage.setBorderWidth(1);
            mOtherUserCircleImage.setBorderColor(getResources().getColor(R.color.white));
        }

        if (status == ConnectionStatus.RECEIVED) {
            // The tooltip title and text are picked with getGenderString, which is given no
            // profile gender here, unlike stringForGender in updateUserInfo.
            mIncomingRequestDescriptionTextView.setText(LocalizedStrings.getGenderString(R.string.pager_profile_incoming_request_tooltip_text_male, R.string.pager_profile_incoming_request_tooltip_text_female));
            mIncomingRequestTitleTextView.setText(LocalizedStrings.getGenderString(R.string.pager_profile_incoming_request_tooltip_title_male, R.string.pager_profile_incoming_request_tooltip_title_female));

            // The icons match the click handlers. For a received request, left declines and right
            // accepts; for NONE, left smiles and right likes.
            mLeftActionFAB.setImageDrawable(mDeclineDrawable);
            mRightActionFAB.setImageDrawable(mAcceptDrawable);
        } else if (status == ConnectionStatus.NONE) {
            mLeftActionFAB.setImageDrawable(mSmileDrawable);
            mRightActionFAB.setImageDrawable(mLikeDrawable);
        } else if (status == ConnectionStatus.CONNECTED) {
            // A static redraw, with no animation and no timed reset, since no new match is being
            // made here.
            setUpMatchView(false);
        }

        // Any status other than CONNECTED, including null, removes the match row. For example, a
        // failed accept turns CONNECTED back into RECEIVED, and the next redraw hides the row.
        if (status != ConnectionStatus.CONNECTED) {
            hideMatchViews();
        }
    }

    /**
     * Sets the prompt and the count bubble beside it. When canMessagePremiumMember is TRUE, a
     * green reply-for-free prompt shows. Otherwise the gendered write-a-message prompt shows in
     * mTextColor.
     */
    private void updateMessageBox() {
        if (isActionInProgress()) {
            return;
        }

        UserRelationship userRelationship = profileUser.getUserRelationship();

        ConnectionStatus connectionStatus = userRelationship != null ? userRelationship.getConnectionStatus() : null;
        boolean isPremiumMember = userRelationship != null && userRelationship.canMessagePremiumMember() == Boolean.TRUE;
        Drawable bubbleDrawable;
        int textColor;

        if (isPremiumMember) {
            mWriteMessageTextView.setText(TextFormatter.format(R.string.Reply_For_Free_Bold));
            mWriteMessageTextView.setTextColor(mPremiumGreenColor);
        } else {
            String text = LocalizedStrings.getGenderString(R.string.pager_profile_write_a_message_male, R.string.pager_profile_write_a_message_female);

            mWriteMessageTextView.setText(text);
            mWriteMessageTextView.setTextColor(mTextColor);

        }

        // A sent greeting that is the only message shows its icon instead of a count: the smile
        // icon when the outbound greeting equals SMILE, the like icon otherwise. The status is
        // SENT only when a relationship exists, so userRelationship is non-null in this branch.
        if (connectionStatus == ConnectionStatus.SENT && userRelationship.getTotalMessageCount() == 1) {
            mMessageCountTextView.setText("");

            Drawable actionDrawable = InteractionType.SMILE.equals(userRelationship.getOutboundGreeting()) ? mSmileSmallDrawable : mLikeSmallDrawable;
            mMessageCountTextView.setBackground(actionDrawable);
        } else {
            // Unread messages take priority over the total. For example, premium with 3 unread
            // gives a filled green bubble with a white "3". Non-premium with none unread and 5 in
            // total gives a filled gray bubble with a white "5". No messages at all gives the
            // premium icon or the gray outline, with no text.
            if (userRelationship != null && userRelationship.getUnreadMessageCount() > 0) {
                bubbleDrawable = isPremiumMember ? mChatBubbleFullGreenDrawable : mChatBubbleFullRedDrawable;
                textColor = mWhiteColor;

                mMessageCountTextView.setTextColor(textColor);
                mMessageCountTextView.setText(String.valueOf(userRelationship.getUnreadMessageCount()));
                mMessageCountTextView.setBackground(bubbleDrawable);
            } else {
                if (userRelationship != null && userRelationship.getTotalMessageCount() > 0) {
                    bubbleDrawable = isPremiumMember ? mChatBubbleEmptyGreenDrawable : mChatBubbleFullGrayDrawable;
                    textColor = isPremiumMember ? mPremiumGreenColor : mWhiteColor;

                    mMessageCountTextView.setTextColor(textColor);
                    mMessageCountTextView.setBackground(bubbleDrawable);
                    mMessageCountTextView.setText(String.valueOf(userRelationship.getTotalMessageCount()));
                } else {
                    bubbleDrawable = isPremiumMember ? mChatBubblePremiumDrawable : mChatBubbleEmptyGrayDrawable;
                    mMessageCountTextView.setBackground(bubbleDrawable);
                    mMessageCountTextView.setText("");
                }
            }
        }
    }

    private void updateRequestPhotoSection() {
        // Does nothing without a session or user. The description template is picked by the
        // profile user's gender, the display name is formatted into it, and
        // TextFormatter.applySpan bolds that name.
        if (session != null && profileUser != null) {

            int textId = LocalizedStrings.resIdForGender(R.string.request_photo_description_male, R.string.request_photo_description_female, profileUser.getGender());
            String requestPhotoDescription = String.format(Locale.US, getResources().getString(textId), profileUser.getDisplayName());

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

            TextFormatter.applySpan(mNoPhotoDescriptionTextView, requestPhotoDescription, profileUser.getDisplayName(), boldSpan);

            // Once canned messages can no longer be sent, or with no relationship, the button shows
            // the already-requested text and does not respond to taps.
            if (profileUser.getUserRelationship() != null && profileUser.getUserRelationship().getCanSendCannedMessage() == Boolean.TRUE) {
                mRequestPhotoButton.setText(getResources().getString(R.string.request_photo));
                mRequestPhotoButton.setClickable(true);
            } else {
                mRequestPhotoButton.setText(getResources().getString(R.string.requested_photo));
                mRequestPhotoButton.setClickable(false);
            }
        }
    }

    private void showNoPhotoViews() {
        mNoPhotoDescriptionTextView.setVisibility(View.VISIBLE);
        mRequestPhotoButton.setVisibility(View.VISIBLE);
        mNoPhotoImageView.setVisibility(View.VISIBLE);
    }

    private void hideNoPhotoViews() {
        mNoPhotoDescriptionTextView.setVisibility(View.GONE);
        mRequestPhotoButton.setVisibility(View.GONE);
        // The placeholder follows the error text. When an error is showing, it stays visible as
        // the fallback for the failed load; otherwise it hides with the other no-photo views.
        mNoPhotoImageView.setVisibility(mErrorTextView.getVisibility());
    }

    /**
     * Shows the match row (both circles and the mutual icon) and hides the smile and like
     * overlays. With fromSender true, after this user's accept, the change is animated, the prompt
     * shows the mutual-like text and the timed reset starts. With false it is a plain redraw.
     */
    private void setUpMatchView(boolean fromSender) {
        if (session == null) {
            return;
        }

        mRightActionLottieView.setVisibility(View.GONE);
        mLeftActionLottieView.setVisibility(View.GONE);

        mSelfUserCircleImage.setVisibility(View.VISIBLE);
        mOtherUserCircleImage.setVisibility(View.VISIBLE);

        mMutualImageView.setVisibility(View.VISIBLE);

        if (fromSender) {
            AnimationUtil.animateChanges(ProfileInteractionsView.this, 333);
            AnimationUtil.beginTransition((ViewGroup) mMessageBoxView);

            mWriteMessageTextView.setTextColor(getResources().getColor(R.color.material_copy_primary_inv));
            mWriteMessageTextView.setText(getContext().getResources().getString(R.string.profile_interactions_mutual_like));

            scheduleMessageBoxReset();
        }
    }

    /**
     * Public entry point for sending a smile or like. It expects a bound user, since profileUser
     * is read without a check, and it does not set actionInProgress itself; the click handlers do
     * that. Without a relationship, nothing is sent and no animation plays.
     */
    public void sendInteraction(InteractionType greetingType) {
        if (session == null) {
            return;
        }

        if (markViewedListener != null) {
            markViewedListener.profileMarkViewed();
        }

        UserRelationship userRelationship = profileUser.getUserRelationship();

        if (userRelationship == null) {
            return;
        }

        showSentAnimation(greetingType);

        ViewListenerTracker.registerViewListener(ProfileInteractionsView.this, session.getGreetingManager());

        // SENT is set locally before the send. onEvent turns it back to NONE if the greeting
        // fails, so this order keeps the view consistent on failure.
        userRelationship.getMutableObject().setConnectionStatus(ConnectionStatus.SENT);

        session.getGreetingManager().sendGreeting(profileUser.getGuid(), greetingType);
    }

    private void showSentAnimation(InteractionType greetingType) {
        // Only SMILE and LIKE have a confirmation. Any other type plays nothing, but
        // sendInteraction still sends it.
        switch (greetingType) {
            case SMILE: {
                showSmileSent();
                break;
            }

            case LIKE: {
                showLikeSent();
                break;
            }
        }
    }

    /**
     * Plays the like overlay, puts the small like icon in the count bubble and a gendered
     * like-sent prompt in the message box, then schedules the reset that restores the prompt and
     * clears the flag.
     */
    private void showLikeSent() {
        playAnimationAndHide(mRightActionLottieView);

        mMessageCountTextView.setText("");
        mMessageCountTextView.setBackground(mLikeSmallDrawable);
        AnimationUtil.animateChanges(mMessageCountTextView, 333);
        AnimationUtil.beginTransition((ViewGroup) mMessageBoxView);

        mWriteMessageTextView.setTextColor(getResources().getColor(R.color.material_copy_primary_inv));
        mWriteMessageTextView.setText(LocalizedStrings.getGenderString(R.string.profile_interactions_like_sent_male, R.string.profile_interactions_like_sent_female));

        scheduleMessageBoxReset();
    }

    /**
     * The same steps as showLikeSent, using the left overlay and the smile icon and text.
     */
    private void showSmileSent() {
        playAnimationAndHide(mLeftActionLottieView);

        mMessageCountTextView.setText("");
        mMessageCountTextView.setBackground(mSmileSmallDrawable);
        AnimationUtil.animateChanges(mMessageCountTextView, 333);
        AnimationUtil.beginTransition((ViewGroup) mMessageBoxView);

        mWriteMessageTextView.setTextColor(getResources().getColor(R.color.material_copy_primary_inv));
        mWriteMessageTextView.setText(LocalizedStrings.getGenderString(R.string.profile_interactions_smile_sent_male, R.string.profile_interactions_smile_sent_female));

        scheduleMessageBoxReset();
    }

    private void scheduleMessageBoxReset() {
        // Three timed steps run after a sent greeting or a new match. If the tap is at 0 ms, the
        // text goes back to the neutral prompt at 1000 ms, the color and viewer-gendered prompt
        // return at 2000 ms, and at 3000 ms actionInProgress is cleared. Until that last step (or a
        // failure of the send, see onEvent), bind(), updateActionButtons() and updateMessageBox()
        // leave the view alone, so the sent animation is not overwritten.
        postDelayed(ProfileInteractionsView.this::resetMessageBox1, 1000);
        postDelayed(ProfileInteractionsView.this::resetMessageBox2, 2000);
        postDelayed(ProfileInteractionsView.this::resetMessageBox3, 3000);
    }

    private void lockActions() {
        // INVISIBLE keeps the buttons' layout space while they are hidden. Disabling them as well
        // blocks further taps until updateActionButtons or reset() enables them again. The request
        // texts and tooltip go GONE at once.
        mLeftActionFAB.setVisibility(View.INVISIBLE);
        mLeftActionFAB.setEnabled(false);
        mRightActionFAB.setVisibility(View.INVISIBLE);
        mRightActionFAB.setEnabled(false);
        AnimationUtil.animateChanges(this, 333);
        mIncomingRequestYesText.setVisibility(View.GONE);
        mIncomingRequestNoTextView.setVisibility(View.GONE);
        mIncomingRequestTooltipView.setVisibility(View.GONE);
        mTriangleTooltipImageView.setVisibility(View.GONE);
    }

    private void hideMatchViews() {
        mOtherUserCircleImage.setVisibility(View.GONE);
        mSelfUserCircleImage.setVisibility(View.GONE);
        mMutualImageView.setVisibility(View.GONE);
    }

    /**
     * First timed step. Only the prompt text changes; the confirmation color stays until the
     * second step.
     */
    private void resetMessageBox1() {
        AnimationUtil.beginTransition((ViewGroup) mMessageBoxView);
        mWriteMessageTextView.setText(R.string.profile_interactions_write_a_message);
    }

    /**
     * Second timed step. It restores the gray color and the gendered write-a-message prompt that
     * updateMessageBox uses for non-premium users; a premium prompt is not restored here.
     */
    private void resetMessageBox2() {
        AnimationUtil.beginTransition((ViewGroup) mMessageBoxView);
        mWriteMessageTextView.setTextColor(getResources().getColor(R.color.material_gray));
        mWriteMessageTextView.setText(LocalizedStrings.getGenderString(R.string.pager_profile_write_a_message_male, R.string.pager_profile_write_a_message_female));
    }

    /**
     * Last timed step. It clears the flag so later bind() calls redraw again, and starts the
     * cursor blink. It does not redraw the buttons or the message box itself.
     */
    private void resetMessageBox3() {
        actionInProgress = false;
        blinkCursor();
    }

    /**
     * Used after a photo has loaded. The light versions cover the loading state, a profile with no
     * photo and a failed load.
     */
    private void showGradients() {
        mBottomGradientView.setBackground(mGradientBottomDrawable);
        mTopGradientView.setBackground(mGradientTopDrawable);
    }

    private void showLightGradients() {
        mBottomGradientView.setBackground(mGradientBottomLightDrawable);
        mTopGradientView.setBackground(mGradientTopLightDrawable);
    }

    /**
     * Plays the given overlay. When that overlay's animation ends, both overlays and both FABs are
     * hidden, whichever one played, so after a smile or like the action area stays empty until a
     * redraw brings the buttons back.
     */
    private void playAnimationAndHide(LottieAnimationView animationView) {
        animationView.playAnimation();

        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtil.animateChanges(ProfileInteractionsView.this, 333);

                mLeftActionLottieView.setVisibility(View.GONE);
                mLeftActionFAB.setVisibility(View.GONE);
                mRightActionFAB.setVisibility(View.GONE);
                mRightActionLottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Starts after the timed reset. reset() hides the cursor and cancels its animation again.
     */
    private void blinkCursor() {
        mCursorBlinkLottieView.playAnimation();
        mCursorBlinkLottieView.setVisibility(View.VISIBLE);
    }
}
