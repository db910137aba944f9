/*
 * Holds the data-bound state of one member's profile card: visibility flags, alphas, icons and
 * tooltip strings that a layout observes, rebuilt from the bound User's relationship whenever the
 * user, page position, visibility or lock state changes. setUser, setPagePosition,
 * setVisibleToUser and setLocked all lead into refreshUserState or updateButtons, which reset the
 * flags and then pick one branch by lock state and ConnectionStatus. Smile and like clicks send a
 * greeting through the session's InteractionRepository, tell the InteractionListener and switch
 * the message bar and message box view models, while incoming requests go through
 * showSendMessageState. The instance registers on the default EventBus when built and reacts on
 * the main thread to greeting, gift and quick hello events by reloading or clearing the adapter's
 * quick hello options. destroy() unregisters it, empties and drops the adapter, drops the listener
 * and then runs the base class destroy.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.events.ConversationState;
import com.cyderix.cyderix.events.UserHolder;
import com.cyderix.cyderix.events.GreetingEvent;
import com.cyderix.cyderix.events.UserActionEvent;
import com.cyderix.cyderix.events.UserGuidEvent;
import com.cyderix.cyderix.data.enums.tracking.Referrer;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.ConnectionManager;
import com.cyderix.cyderix.data.managers.QuickHelloRepository;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserViewsManager;
import com.cyderix.cyderix.data.managers.reactive.InteractionRepository;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.gson.UserRelationship;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.network.rpcV2.RPCException;
import com.cyderix.cyderix.ui.adapters.ProfileInteractionAdapter;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.carousel.ProfileMessageViewModel;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.gift.GiftSendFragment;
import com.cyderix.cyderix.ui.fragments.search.filter.SearchResultsFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View model for one profile card, wiring the user info card, the message bar and the message box
 * view models to a single bound User.
 */
public class DetailViewModel extends BaseViewModel {

    public static final Companion companion = new Companion();

    /**
     * Index of the profile page shown; passed to the user info card on bind and scroll, and the
     * value 2 enables the unlock prompt in updateButtons and isUnlockVisible.
     */
    private int pagePosition;
    /**
     * True from a smile or like until onInteractionFinished or onInteractionCancelled; while true
     * setUser skips refreshUserState, so a user update mid-interaction does not reset the buttons
     * the interaction changed.
     */
    private boolean interactionInProgress;
    /**
     * Null until setCurrentPage matches a known page name; getPage then falls back to GALLERY.
     */
    private AnalyticsPage currentPage;
    /**
     * When true, refreshUserState leaves the primary view's alpha as it is instead of raising it
     * to 1.
     */
    private boolean keepAlpha;
    private boolean isVisibleToUser;
    /**
     * Checked first in updateButtons, so a locked profile shows the unlock prompt whatever the
     * connection status.
     */
    private boolean isLocked;
    private User user;
    private InteractionListener listener;
    /**
     * Null before setRecyclerAdapter and again after destroy.
     */
    private ProfileInteractionAdapter adapter;
    private final SessionManager session;
    private final QuickHelloRepository quickHelloRepository;
    private final UserCardViewModel userInfoViewModel;
    private final CardViewModel newMessageBoxViewModel;
    /**
     * Starts GONE and afterwards follows the primary alpha through updateVisibility.
     */
    private final ObservableInt primaryVisibility;
    private final ObservableFloat alpha;
    private final ObservableInt smileButtonVisibility;
    private final ObservableInt likeButtonVisibility;
    private final ObservableBoolean isOnline;
    private final ObservableInt bottomBarVisibility;
    private final ObservableField<Drawable> smileIcon;
    private final ObservableField<Drawable> heartIcon;
    private final ObservableFloat iconAlpha;
    private final ObservableInt tooltipVisibility;
    private final ObservableInt messageBoxVisibility;
    private final ObservableInt quickHelloVisibility;
    private final ObservableInt tooltipMargin;
    private final ObservableField<String> tooltipTitle;
    private final ObservableField<String> tooltipText;
    private final ObservableField<String> userGuidText;
    private final ObservableField<String> guidText;
    private final ObservableInt unlockVisibility;
    private final ObservableInt unlockIconVisibility;
    private final ObservableField<String> unlockText;
    private final ObservableFloat messageAlpha;
    private final Drawable grSmileIcon;
    private final Drawable smileIconWhite;
    private final Drawable grHeartIcon;
    private final Drawable heartIconWhite;
    private final Drawable smileIconActive;
    private final Drawable heartIconActive;
    private final Drawable dismissIcon;
    private final Drawable dismissIconDark;
    /**
     * Read once from the pager profile margin dimension in the constructor.
     */
    private float baseMargin;
    /**
     * Message bar view model, also handed to the adapter in setRecyclerAdapter so both share one
     * instance.
     */
    private final ProfileMessageViewModel interactionBar;
    private final ObservableField<Drawable> closeIcon;

    /**
     * Builds every observable with its starting value, loads the icon drawables, wires the message
     * box callbacks and registers on EventBus, so a bound layout sees defined values before
     * setUser is called.
     */
    public DetailViewModel(FragmentHost contract, SessionManager mSession, QuickHelloRepository mQuickHelloManager, UserCardViewModel userInfoViewModel, CardViewModel newMessageBoxViewModel) {
        super(contract);
        this.session = mSession;
        this.quickHelloRepository = mQuickHelloManager;
        this.userInfoViewModel = userInfoViewModel;
        this.newMessageBoxViewModel = newMessageBoxViewModel;
        this.primaryVisibility = new ObservableInt(View.GONE);
        this.alpha = new ObservableFloat(1.0F);
        this.smileButtonVisibility = new ObservableInt(View.VISIBLE);
        this.likeButtonVisibility = new ObservableInt(View.VISIBLE);
        this.isOnline = new ObservableBoolean();
        this.bottomBarVisibility = new ObservableInt(View.INVISIBLE);
        this.smileIcon = new ObservableField<>();
        this.heartIcon = new ObservableField<>();
        this.iconAlpha = new ObservableFloat();
        this.tooltipVisibility = new ObservableInt(View.GONE);
        this.messageBoxVisibility = new ObservableInt(View.GONE);
        this.quickHelloVisibility = new ObservableInt(View.GONE);
        this.tooltipMargin = new ObservableInt(90);
        this.tooltipTitle = new ObservableField<>();
        this.tooltipText = new ObservableField<>();
        this.userGuidText = new ObservableField<>();
        this.guidText = new ObservableField<>();
        this.unlockVisibility = new ObservableInt(View.GONE);
        this.unlockIconVisibility = new ObservableInt(View.GONE);
        this.unlockText = new ObservableField<>();
        this.messageAlpha = new ObservableFloat();
        this.grSmileIcon = this.getDrawable(R.drawable.gr_smile);
        this.smileIconWhite = this.getDrawable(R.drawable.ic_smile_white);
        this.grHeartIcon = this.getDrawable(R.drawable.gr_heart);
        this.heartIconWhite = this.getDrawable(R.drawable.ic_heart_white);
        this.smileIconActive = this.getDrawable(2131231417);
        this.heartIconActive = this.getDrawable(2131231371);
        this.dismissIcon = this.getDrawable(R.drawable.ic_dismiss);
        this.dismissIconDark = this.getDrawable(R.drawable.ic_dismiss_dark);
        // Both white icons get a gray MULTIPLY tint once here; the null checks cover getDrawable
        // returning nothing.
        Drawable whiteSmile = this.smileIconWhite;
        if (whiteSmile != null) {
            whiteSmile.setColorFilter(this.getColor(R.color.material_gray), PorterDuff.Mode.MULTIPLY);
        }

        Drawable whiteHeart = this.heartIconWhite;
        if (whiteHeart != null) {
            whiteHeart.setColorFilter(this.getColor(R.color.material_gray), PorterDuff.Mode.MULTIPLY);
        }

        this.baseMargin = this.getDimension(R.dimen.pager_profile_margin);
        Context context = this.getContext();
        this.interactionBar = new ProfileMessageViewModel(context, false);
        // The message box's general click opens the gift dialog through onCloseClicked with no
        // view, and its message click forwards to the message bar's send action.
        this.newMessageBoxViewModel.setClickListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                DetailViewModel.this.onCloseClicked(null);
                return Unit.INSTANCE;
            }
        });
        this.newMessageBoxViewModel.setMessageClickListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                DetailViewModel.this.interactionBar.onSendClick(null);
                return Unit.INSTANCE;
            }
        });
        // Starts with the light dismiss icon; useDarkCloseIcon and useLightCloseIcon swap it
        // later.
        this.closeIcon = new ObservableField<>(this.dismissIcon);
        // EventBus refuses to register the same subscriber twice, so the check avoids that error
        // if this ever runs again for one instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    public final ObservableInt getPrimaryVisibility() {
        return this.primaryVisibility;
    }

    public final ObservableFloat getAlpha() {
        return this.alpha;
    }

    public final ObservableInt getSmileButtonVisibility() {
        return this.smileButtonVisibility;
    }

    public final ObservableInt getLikeButtonVisibility() {
        return this.likeButtonVisibility;
    }

    public final ObservableInt getBottomBarVisibility() {
        return this.bottomBarVisibility;
    }

    public final ObservableField<Drawable> getSmileIcon() {
        return this.smileIcon;
    }

    public final ObservableField<Drawable> getHeartIcon() {
        return this.heartIcon;
    }

    public final ObservableFloat getIconAlpha() {
        return this.iconAlpha;
    }

    public final ObservableInt getTooltipVisibility() {
        return this.tooltipVisibility;
    }

    public final ObservableInt getMessageBoxVisibility() {
        return this.messageBoxVisibility;
    }

    public final ObservableInt getQuickHelloVisibility() {
        return this.quickHelloVisibility;
    }

    public final ObservableField<String> getTooltipTitle() {
        return this.tooltipTitle;
    }

    public final ObservableField<String> getTooltipText() {
        return this.tooltipText;
    }

    public final ObservableField<String> getUserGuidText() {
        return this.userGuidText;
    }

    public final ObservableField<String> getGuidText() {
        return this.guidText;
    }

    public final ObservableField<Drawable> getCloseIcon() {
        return this.closeIcon;
    }

    public final ObservableInt getUnlockVisibility() {
        return this.unlockVisibility;
    }

    public final ObservableInt getUnlockIconVisibility() {
        return this.unlockIconVisibility;
    }

    public final ObservableField<String> getUnlockText() {
        return this.unlockText;
    }

    public final ObservableFloat getMessageAlpha() {
        return this.messageAlpha;
    }

    public final User getUser() {
        return this.user;
    }

    /**
     * A null user is stored but nothing else changes, so the bound views keep the previous
     * member's state; a non-null user is pushed to the message bar and message box first, then
     * refreshed unless an interaction is running, then given to the adapter.
     */
    public final void setUser(User user) {
        User previous = this.user;
        this.user = user;
        User current = this.user;
        if (current != null) {
            this.interactionBar.setUserChecked(current);
            this.newMessageBoxViewModel.setUser(current);
            if (!this.interactionInProgress) {
                this.refreshUserState();
            }

            ProfileInteractionAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                // A search card used again for another member drops the quick hello lines of the one before.
                if (previous != null && !Objects.equals(previous.getGuid(), current.getGuid())) {
                    currentAdapter.setOptions(new ArrayList<>());
                }
                currentAdapter.setUser(current);
            }
        }

    }

    /**
     * Replaces any earlier listener; destroy clears it again.
     */
    public final void setListener(InteractionListener listener) {
        this.listener = listener;
    }

    public final boolean isVisibleToUser() {
        return this.isVisibleToUser;
    }

    /**
     * Refreshes before the flag is stored, and only when becoming visible with a user bound;
     * hiding the card changes nothing but the flag.
     */
    public final void setVisibleToUser(boolean visible) {
        if (visible && this.user != null) {
            this.refreshUserState();
        }

        this.isVisibleToUser = visible;
    }

    /**
     * In unified mode both buttons hide while the interaction runs; otherwise only the like button
     * is forced visible.
     */
    public final void onInteractionStarted() {
        this.interactionInProgress = true;
        if (this.isUnifiedInteractionEnabled()) {
            this.smileButtonVisibility.set(View.GONE);
            this.likeButtonVisibility.set(View.GONE);
        } else {
            this.likeButtonVisibility.set(View.VISIBLE);
        }

    }

    /**
     * Opens the message box's write state only in unified mode; in the other mode the call does
     * nothing.
     */
    public final void onWriteMessageRequested() {
        if (this.isUnifiedInteractionEnabled()) {
            this.newMessageBoxViewModel.showWriteMessage();
        }

    }

    /**
     * Needs a bound user. If the relationship is still NONE the smile button comes back; any other
     * status, or no relationship, hides it, re-enables sending, hides the unlock prompt and,
     * outside unified mode, shows the bottom bar.
     */
    public final void onInteractionFinished() {
        this.interactionInProgress = false;
        this.newMessageBoxViewModel.markSent();
        this.likeButtonVisibility.set(View.GONE);
        UserRelationship relationship = this.user.getUserRelationship();
        if (relationship != null && relationship.getConnectionStatus() == ConnectionStatus.NONE) {
            this.smileButtonVisibility.set(View.VISIBLE);
        } else {
            this.smileButtonVisibility.set(View.GONE);
            this.interactionBar.setSendEnabled(true);
            this.unlockVisibility.set(View.GONE);
            if (!this.isUnifiedInteractionEnabled()) {
                this.bottomBarVisibility.set(View.VISIBLE);
            }
        }

    }

    /**
     * Clears the flag and re-enables sending but leaves the button visibilities as the interaction
     * set them.
     */
    public final void onInteractionCancelled() {
        this.interactionInProgress = false;
        this.interactionBar.setSendEnabled(true);
    }

    /**
     * Matches page against four page names ignoring case and picks the online-now variant when the
     * host fragment is a SearchResultsFragment showing online members only; for example "about"
     * with online-only set gives ABOUT_ONLINE_NOW, while an unmatched or null string leaves
     * currentPage null.
     */
    public final void setCurrentPage(String page) {
        FragmentHost host = this.getContract();
        AnalyticsPage analyticsPage = null;
        BaseFragment fragment;
        if (host != null) {
            fragment = host.getFragment();
        } else {
            fragment = null;
        }

        boolean onlineOnly;
        if (fragment instanceof SearchResultsFragment) {
            onlineOnly = ((SearchResultsFragment) fragment).isOnlineOnly();
        } else {
            onlineOnly = false;
        }

        if (StringsKt.equals(page, AnalyticsPage.ABOUT.name(), true)) {
            analyticsPage = onlineOnly ? AnalyticsPage.ABOUT_ONLINE_NOW : AnalyticsPage.ABOUT;
        } else if (StringsKt.equals(page, AnalyticsPage.GALLERY.name(), true)) {
            analyticsPage = onlineOnly ? AnalyticsPage.GALLERY_ONLINE_NOW : AnalyticsPage.GALLERY;
        } else if (StringsKt.equals(page, AnalyticsPage.INTERESTS.name(), true)) {
            analyticsPage = onlineOnly ? AnalyticsPage.INTERESTS_ONLINE_NOW : AnalyticsPage.INTERESTS;
        } else if (StringsKt.equals(page, AnalyticsPage.SECRET_LAST_PAGE.name(), true)) {
            analyticsPage = onlineOnly ? AnalyticsPage.SECRET_LAST_PAGE_ONLINE_NOW : AnalyticsPage.SECRET_LAST_PAGE;
        }

        this.currentPage = analyticsPage;
    }

    public final void setKeepAlpha(boolean keepAlpha) {
        this.keepAlpha = keepAlpha;
    }

    /**
     * Does nothing without a listener; reports the greeting type with the current
     * unified-interaction setting.
     */
    private final void notifyListener(InteractionType greetingType) {
        InteractionListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onInteractionSent(greetingType, this.isUnifiedInteractionEnabled());
        }

    }

    /**
     * Sends a ConversationState whose first flag is the inverse of minimized, with both guids and
     * the live tooltip and visibility fields, so the listener can bind to them; the bar field is
     * the quick hello flag in unified mode and the bottom bar flag otherwise. Needs a bound user
     * when a listener is set.
     */
    private final void notifyListenerOfState(boolean minimized) {
        InteractionListener currentListener = this.listener;
        if (currentListener != null) {
            String guid = this.user.getGuid();
            String userGuid = this.session.getUserGuid();
            ObservableField<String> title = this.tooltipTitle;
            ObservableField<String> text = this.tooltipText;
            ObservableInt messageBox = this.messageBoxVisibility;
            ObservableInt bar = this.isUnifiedInteractionEnabled() ? this.quickHelloVisibility : this.bottomBarVisibility;
            currentListener.onInteractionChanged(new ConversationState(!minimized, guid, userGuid, title, text, messageBox, bar));
        }

    }

    /**
     * Stores the position first so the refresh binds the card and chooses the buttons for the new
     * page.
     */
    public final void setPagePosition(int startPosition) {
        this.pagePosition = startPosition;
        if (this.user != null) {
            this.refreshUserState();
        }

    }

    /**
     * Sets only the user info card (type 1) to alpha 0 at the current page position; the primary
     * view keeps its alpha.
     */
    public final void resetAlpha() {
        this.setAlphaForViews(0.0F, new int[]{1});
    }

    /**
     * Sets the user info card's visibility from showFavoriteButton.
     */
    public final void setFlags(boolean showFavoriteButton, boolean isFavorite) {
        this.userInfoViewModel.setVisible(showFavoriteButton);
    }

    // View type 0 is the primary view, 1 the user info card.
    public final void setAlphaForViews(float alpha, int... viewTypes) {
        // Types are applied in the given order and unknown types are ignored, so {0, 1} updates
        // both views with the same alpha.
        int count = viewTypes.length;

        for (int index = 0; index < count; ++index) {
            switch (viewTypes[index]) {
                case 0:
                    this.alpha.set(alpha);
                    this.updateVisibility(this.primaryVisibility, alpha);
                    break;
                case 1:
                    this.userInfoViewModel.applyScroll(this.pagePosition, alpha);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Alpha 0 hides the view entirely; a positive alpha restores only a GONE view, so an INVISIBLE
     * view stays INVISIBLE. For example 0.3 on a GONE view makes it VISIBLE, while a negative
     * alpha changes nothing.
     */
    private final void updateVisibility(ObservableInt oi, float alpha) {
        if (alpha == 0.0F) {
            oi.set(View.GONE);
        } else if (alpha > 0.0F && oi.get() == View.GONE) {
            oi.set(View.VISIBLE);
        }

    }

    /**
     * Binds the card, refreshes the message bar and picks the buttons before fading the primary
     * view in, so the view becomes visible with its final buttons already set.
     */
    private final void refreshUserState() {
        this.userInfoViewModel.bind(this.user, this.pagePosition);
        this.interactionBar.refresh();
        this.updateButtons();
        if (!this.keepAlpha) {
            this.setAlphaForViews(1.0F, new int[]{0});
        }

    }

    /**
     * With no user or no relationship only the smile button and dim white icons are set, leaving
     * the other flags as they were. Otherwise every flag is reset first and exactly one branch
     * runs: locked, incoming request with canned messages, no connection with canned messages,
     * unified mode, or the bottom bar.
     */
    private final void updateButtons() {
        if ((this.user != null ? this.user.getUserRelationship() : null) == null) {
            this.smileButtonVisibility.set(View.VISIBLE);
            this.smileIcon.set(this.smileIconWhite);
            this.heartIcon.set(this.heartIconWhite);
            this.iconAlpha.set(0.5F);
            return;
        }

        ConnectionStatus status = this.user.getUserRelationship().getConnectionStatus();
        this.messageBoxVisibility.set(View.GONE);
        this.tooltipVisibility.set(View.GONE);
        this.smileButtonVisibility.set(View.GONE);
        this.likeButtonVisibility.set(View.GONE);
        this.unlockVisibility.set(View.GONE);
        this.bottomBarVisibility.set(View.INVISIBLE);
        this.unlockIconVisibility.set(View.GONE);
        this.quickHelloVisibility.set(View.GONE);
        this.messageAlpha.set(this.isUnifiedInteractionEnabled() ? this.baseMargin : 1.0F);
        boolean useCannedMessage = this.user.getUserRelationship().canSendCannedMessage();
        // The unlock text is chosen by the member's gender.
        if (this.isLocked) {
            this.unlockVisibility.set(View.VISIBLE);
            this.unlockIconVisibility.set(View.VISIBLE);
            this.unlockText.set(LocalizedStrings.stringForGender(R.string.unlock_profile_male, R.string.unlock_profile_female, this.user.getGender()));
        } else if (status == ConnectionStatus.RECEIVED && useCannedMessage) {
            this.updateCannedMessage();
            this.smileButtonVisibility.set(View.VISIBLE);
            this.smileIcon.set(this.smileIconActive);
            this.heartIcon.set(this.heartIconActive);
            this.iconAlpha.set(1.0F);
            this.tooltipVisibility.set(View.VISIBLE);
            this.tooltipText.set(LocalizedStrings.getPreferenceString(R.string.pager_profile_incoming_request_tooltip_text_male, R.string.pager_profile_incoming_request_tooltip_text_female));
            this.tooltipTitle.set(LocalizedStrings.getPreferenceString(R.string.pager_profile_incoming_request_tooltip_title_male, R.string.pager_profile_incoming_request_tooltip_title_female));
        } else if (status == ConnectionStatus.NONE && useCannedMessage) {
            this.smileButtonVisibility.set(View.VISIBLE);
            this.smileIcon.set(this.grSmileIcon);
            this.heartIcon.set(this.grHeartIcon);
            this.iconAlpha.set(0.5F);
            if (this.pagePosition == 2) {
                this.unlockVisibility.set(View.VISIBLE);
            }

            if (this.isUnifiedInteractionEnabled()) {
                this.quickHelloVisibility.set(View.VISIBLE);
            }
        } else if (this.isUnifiedInteractionEnabled()) {
            this.quickHelloVisibility.set(View.VISIBLE);
        } else {
            this.bottomBarVisibility.set(View.VISIBLE);
            if (this.session.getUserConfig().isQuickHelloEnabled()) {
                if (this.user.getUserRelationship().getOutboundGreeting() != null) {
                    this.loadQuickHelloOptions();
                }
            }
        }
    }

    /**
     * Captures the member's guid at request time so the result can be matched against whoever is
     * bound when it arrives; the subscription is registered through addDisposable.
     */
    private final void loadQuickHelloOptions() {
        String guid = this.user.getGuid();
        Disposable disposable = this.quickHelloRepository.getQuickHellos(guid)
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseDisposableObserver() {
            @Override
            public void onNext(Object options) {
                // The base observer delivers an untyped value, so it is cast to the quick hello
                // list here.
                handleOptions((List<QuickHello>) options);
            }

            public void handleOptions(List<QuickHello> optionsList) {
                // The result can arrive after destroy() has nulled the adapter, so it is dropped
                // once the view model is destroyed, or once a search card left by then shows
                // another member.
                if (!DetailViewModel.this.isDestroyed() && guid.equals(DetailViewModel.this.user.getGuid())) {
                    // At most three quick hello options are shown.
                    if (optionsList.size() > 3) {
                        DetailViewModel.this.adapter.setOptions(optionsList.subList(0, 3));
                    } else {
                        DetailViewModel.this.adapter.setOptions(optionsList);
                    }
                }

            }
        });
        this.addDisposable(disposable);
    }

    /**
     * Fills the two guid fields bound by the canned message view with the signed-in user's guid
     * and the member's guid.
     */
    private final void updateCannedMessage() {
        this.userGuidText.set(this.session.getUserGuid());
        this.guidText.set(this.user.getGuid());
    }

    /**
     * Quick hello results and onQuickHelloOptionSentEvent write to this adapter, so it should be
     * set before they arrive; the adapter gets the shared message bar before being attached to the
     * list.
     */
    public final void setRecyclerAdapter(RecyclerView view, ProfileInteractionAdapter adapter) {
        this.adapter = adapter;
        adapter.setMessageBoxViewModel(this.interactionBar);
        view.setAdapter(adapter);
    }

    /**
     * Returns the message box to its state for false, the same call sendInteraction makes after a
     * smile.
     */
    public final void resetMessageBox() {
        this.newMessageBoxViewModel.refreshState(false);
    }

    /**
     * Posts the current user, which may be null, wrapped in a UserHolder through the shared
     * ActionDispatcher.
     */
    public final void dispatchUserEvent() {
        ActionDispatcher dispatcher = ActionDispatcher.holder.getInstance();
        dispatcher.post(new UserHolder(this.user));
    }

    public final void useDarkCloseIcon() {
        this.closeIcon.set(this.dismissIconDark);
    }

    public final void useLightCloseIcon() {
        this.closeIcon.set(this.dismissIcon);
    }

    /**
     * Only rebuilds the buttons, not the card or message bar, and only when a user is bound.
     */
    public final void setLocked(boolean locked) {
        this.isLocked = locked;
        if (this.user != null) {
            this.updateButtons();
        }

    }

    /**
     * Emptying the options before dropping the adapter leaves the list with no stale quick hello
     * lines; unregistering stops the event handlers, which read user and adapter.
     */
    @Override
    public void destroy() {
        ProfileInteractionAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.setOptions(new ArrayList<>());
        }

        this.adapter = null;
        EventBus.getDefault().unregister(this);
        this.listener = null;
        super.destroy();
    }

    /**
     * Opens the gift send dialog for the bound member, tagged with the message bar source and the
     * current page, only when a user is bound and canInteract allows it; nothing shows if there is
     * no host or fragment.
     */
    public final void onCloseClicked(View view) {
        if (this.user != null && this.canInteract()) {
            Context context = this.getContext();
            PopoverFragment dialog = GiftSendFragment.createDialog(context, this.user.getGuid(), "profile_message_bar", this.getPage());
            FragmentHost host = this.getContract();
            if (host != null) {
                BaseFragment fragment = host.getFragment();
                if (fragment != null) {
                    fragment.showDialogFragment(dialog);
                }
            }
        }
    }

    /**
     * No connection sends a smile only when ActionGate allows a wink; an incoming request opens
     * the send message state without that check; any other status does nothing.
     */
    public final void onSmileClicked() {
        if ((this.user != null ? this.user.getUserRelationship() : null) == null) {
            return;
        }

        ConnectionStatus connectionStatus = this.user.getUserRelationship().getConnectionStatus();
        if (connectionStatus == ConnectionStatus.NONE && ActionGate.canWink()) {
            this.interactionInProgress = true;
            this.sendInteraction(InteractionType.SMILE);
        } else if (connectionStatus == ConnectionStatus.RECEIVED) {
            this.interactionInProgress = true;
            this.showSendMessageState(true);
        }
    }

    /**
     * The wink check guards both branches, and interactionInProgress is set before the status is
     * looked at, so it turns true for any status once the check passes.
     */
    public final void onLikeClicked() {
        if ((this.user != null ? this.user.getUserRelationship() : null) != null && ActionGate.canWink()) {
            this.interactionInProgress = true;
            if (this.user.getUserRelationship().getConnectionStatus() == ConnectionStatus.NONE) {
                this.sendInteraction(InteractionType.LIKE);
            } else if (this.user.getUserRelationship().getConnectionStatus() == ConnectionStatus.RECEIVED) {
                this.showSendMessageState(false);
            }
        }
    }

    /**
     * Order: the request goes out, the listener is told, the message bar shows the greeting (smile
     * or not), and the message box moves to the refresh state for a smile or to the smile state
     * for a like.
     */
    private final void sendInteraction(InteractionType greetingType) {
        this.sendInteractionRequest(greetingType);
        this.notifyListener(greetingType);
        this.interactionBar.showGreeting(greetingType == InteractionType.SMILE);
        if (greetingType == InteractionType.SMILE) {
            this.newMessageBoxViewModel.refreshState(false);
        } else {
            this.newMessageBoxViewModel.showSmileState(false);
        }

    }

    /**
     * Success needs no handling; a failure is logged and, when its cause is an RPCException,
     * passed on to ActionGate with the greeting call and the greeted member's guid.
     */
    private final void sendInteractionRequest(InteractionType greetingType) {
        InteractionRepository repository = this.session.getInteractionRepository();
        // The refusal names the user greeted, not whoever a search card left by then shows.
        final String greeted = this.user.getGuid();
        Disposable disposable = repository.sendGreeting(greeted, greetingType, this.buildInteractionData())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
            @Override
            public void onError(Throwable e) {
                Logger.log(LogLevel.ERROR, e.getLocalizedMessage());
                Throwable cause = e.getCause();
                if (cause instanceof RPCException) {
                    ActionGate.handleRpcExceptionWithContext((RPCException) cause, GetApi.ConvoSendGreeting, greeted);
                }

            }

            @Override
            public void onComplete() {
            }
        });
        this.addDisposable(disposable);
    }

    /**
     * smileBack reports a minimized state to the listener and also sets the message bar text; a
     * like-back only sets the text and sends a like greeting without telling the listener.
     */
    private final void showSendMessageState(boolean smileBack) {
        this.notifyListenerOfState(smileBack);
        ProfileMessageViewModel bar = this.interactionBar;
        String messageText = LocalizedStrings.getString(R.string.profile_interactions_send_message);
        bar.setMessageText(messageText);
        if (smileBack) {
            ActionDispatcher dispatcher = ActionDispatcher.holder.getInstance();
            // The no-argument Handler binds to the calling thread's Looper, so this path must run
            // on a thread that has one, normally the main thread. The runnable fires 1000 ms later
            // and denies the request of the user declined now (a search card left by then may
            // already show another member), setting the local relationship status to NONE.
            dispatcher.sendUserEvent(this.user.getGuid());
            // The user and the interaction data are captured now so the delayed deny uses this
            // member and this page even if state changes in the meantime.
            final User declined = this.user;
            final UserInteractionDataBuilder interactionData = this.buildInteractionData();
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ConnectionManager connectionManager = DetailViewModel.this.session.getConnectionManager();
                    connectionManager.denyConnectionRequest(declined.getGuid(), interactionData);
                    DetailViewModel.this.session.getInteractionRepository().applyConnectionStatus(declined, ConnectionStatus.NONE);
                }
            }, 1000L);
        } else {
            // Both buttons hide and the flag stays set until the caller finishes or cancels the
            // interaction.
            this.smileButtonVisibility.set(View.GONE);
            this.likeButtonVisibility.set(View.GONE);
            this.interactionInProgress = true;
            this.sendInteractionRequest(InteractionType.LIKE);
        }

    }

    /**
     * Read from the session config on every call, so a config change takes effect on the next
     * refresh or click.
     */
    private final boolean isUnifiedInteractionEnabled() {
        return this.session.getUserConfig().isUnifiedInteractionEnabled();
    }

    /**
     * Gift sending is gated by ActionGate; subclasses may override this check.
     */
    protected boolean canInteract() {
        return ActionGate.canSendGift();
    }

    /**
     * Tags each request with the current page and the host fragment's referrer, or a null referrer
     * when there is no host or fragment.
     */
    private final UserInteractionDataBuilder buildInteractionData() {
        UserInteractionDataBuilder builder = (new UserInteractionDataBuilder()).setPage(this.getPage());
        FragmentHost host = this.getContract();
        BaseFragment fragment;
        Referrer referrer;
        if (host != null && (fragment = host.getFragment()) != null) {
            referrer = fragment.getReferrer();
        } else {
            referrer = null;
        }

        return builder.setReferrer(referrer);
    }

    /**
     * Never returns null: an unset or unmatched page reports GALLERY.
     */
    public final AnalyticsPage getPage() {
        AnalyticsPage page = this.currentPage;
        return page == null ? AnalyticsPage.GALLERY : page;
    }

    /**
     * Runs on the main thread and needs a bound user with a relationship; for the bound member
     * with quick hello enabled it reloads options only while the total message count is at most 1,
     * so a count of 0 or 1 reloads and 2 does not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGreetingSent(GreetingEvent event) {
        if (this.session.getUserConfig().isQuickHelloEnabled()) {
            if (Objects.equals(this.user.getGuid(), event.getUserGuid())) {
                UserRelationship relationship = this.user.getUserRelationship();
                if (relationship.getTotalMessageCount() <= 1) {
                    this.loadQuickHelloOptions();
                }
            }
        }

    }

    /**
     * Same rule as onGreetingSent, applied after a gift is sent: the bound member, quick hello
     * enabled, and a total message count of at most 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGiftSent(UserActionEvent event) {
        if (this.session.getUserConfig().isQuickHelloEnabled()) {
            if (Objects.equals(this.user.getGuid(), event.getUserGuid())) {
                UserRelationship relationship = this.user.getUserRelationship();
                if (relationship.getTotalMessageCount() <= 1) {
                    this.loadQuickHelloOptions();
                }
            }
        }

    }

    /**
     * Once a quick hello option was sent to the bound member, the remaining options are cleared
     * from the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onQuickHelloOptionSentEvent(UserGuidEvent event) {
        String eventGuid = event.getUserGuid();
        if (Objects.equals(eventGuid, this.user.getGuid())) {
            this.adapter.setOptions(new ArrayList<>());
        }

    }

    /**
     * True only on page position 2 and only while unlockVisibility holds the compared value.
     */
    public final boolean isUnlockVisible() {
        return this.pagePosition == 2 && this.unlockVisibility.get() == 8;
    }

    /**
     * Opens the views paywall for the member when a fragment is available, and separately records
     * a view back when the config turns on view-back-on-click and does not disable the views
     * paywall, even if no dialog was shown.
     */
    public final void onViewClicked() {
        PopoverFragment popover = SubscriptionPayWallFragment.newInstance(this.user.getGuid(), SubscriptionPayWallFragment.Type.VIEW, null);
        FragmentHost host = this.getContract();
        if (host != null) {
            BaseFragment fragment = host.getFragment();
            if (fragment != null) {
                fragment.showDialogFragment(popover);
            }
        }

        if (this.session.getUserConfig().isViewBackOnlyOnClickEnabled() && !this.session.getUserConfig().isViewsPaywallDisabled()) {
            UserViewsManager viewsManager = this.session.getUserViewsManager();
            viewsManager.addViewBack(this.user.getGuid(), this.buildInteractionData());
        }

    }

    /**
     * onInteractionSent follows each smile or like greeting; onInteractionChanged follows a
     * smile-back on an incoming request.
     */
    public interface InteractionListener {
        void onInteractionSent(InteractionType greetingType, boolean unifiedInteraction);

        void onInteractionChanged(ConversationState state);
    }

    /**
     * Holds nothing; the static companion field is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
