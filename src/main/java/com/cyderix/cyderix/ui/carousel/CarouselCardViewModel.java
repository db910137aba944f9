package com.cyderix.cyderix.ui.carousel;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import com.crashlytics.android.Crashlytics;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.cyderix.zaframework.request.Answer;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.events.AnalyticsAction;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.TooltipType;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.undo.FeatureAction;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.BoostManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.TutorialStateTracker;
import com.cyderix.cyderix.data.managers.UserExperienceManager;
import com.cyderix.cyderix.data.managers.reactive.CarouselManager;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.objects.builders.CarouselPlusRewindVoteHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.CarouselPlusUpsellPromptHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.java.BaseDisposableCompletable;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle;
import com.cyderix.cyderix.data.objects.json.Gallery;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselCandidatesResponse;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselSetting;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselSummary;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselVIPProgress;
import com.cyderix.cyderix.events.ListenerRegistry;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.carousel.CardStackContent;
import com.cyderix.cyderix.ui.fragments.carousel.CarouselView;
import com.cyderix.cyderix.ui.fragments.carouselpaywall.CarouselPaywallFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment;
import com.cyderix.cyderix.ui.util.DialogUtils;
import com.cyderix.cyderix.ui.util.SpannableUtils;
import com.cyderix.cyderix.ui.util.upsell.UpsellDialogFragment;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.widgets.MaterialNumberProgressBar;
import com.cyderix.cyderix.util.AdKeywordManager;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.TapTargetHelper;
import com.cyderix.cyderix.util.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the MoPub listener for the interstitial that loadInterstitial creates, so the ad's load,
 * show, click, dismiss and failure callbacks come back here and keep the interstitial field in
 * step with the ad's life.
 */
public class CarouselCardViewModel extends BaseViewModel implements
        MoPubInterstitial.InterstitialAdListener {
    /**
     * Five seconds, used as the auto-dismiss delay of the super-like limit tooltip.
     */
    private static final long INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(5);
    /**
     * The three overlay flags are changed only through their private setters, which keep at most
     * one of them true. They also act as mode markers: maybe is shown when a new card loads, yes
     * when the candidates run out, and no while the match loads, which blocks answer() and the
     * advance in onMoreCandidatesLoaded.
     */
    public ObservableBoolean maybeOverlayVisible;
    public ObservableBoolean yesOverlayVisible;
    public ObservableBoolean noOverlayVisible;
    /**
     * Set to INVISIBLE when animateCardsIn starts and back to VISIBLE when the current card's
     * slide-in animation ends.
     */
    public ObservableInt nextCardVisibility;
    public ObservableInt loadingVisibility;
    /**
     * Always 0 to 99, because computePercent caps the value; progressText carries the same number
     * followed by "%".
     */
    public ObservableInt progressPercent;
    public ObservableFloat translationX;
    public ObservableFloat translationY;
    /**
     * Refreshed from the user config on each loadCarouselData; together with canSuperLike and
     * carouselState it drives stateChangedCallback.
     */
    public ObservableBoolean instantCrushEnabled;
    public ObservableInt photoSetVisibility;
    public ObservableInt instantCrushVisibility;
    public ObservableInt instantCrushHintVisibility;
    public ObservableInt superLikeHintVisibility;
    public ObservableInt maybeButtonVisibility;
    public ObservableBoolean maybeButtonEnabled;
    public ObservableInt undoVisibility;
    public ObservableBoolean canSuperLike;
    public ObservableInt superLikesAvailable;
    /**
     * Set by every answer to whether that answer was NO. rewind acts only while it is true and
     * clears it after stepping back.
     */
    public ObservableBoolean lastAnswerWasNo;
    public ObservableInt upsellVisibility;
    public ObservableField<String> candidateInfo;
    /**
     * Holds the manager's interest threshold, while viewedCandidateCount holds its interest count;
     * both feed computePercent.
     */
    public ObservableInt totalCandidateCount;
    public ObservableInt viewedCandidateCount;
    public ObservableField<String> currentUserGuid;
    public ObservableField<String> matchGuid;
    public ObservableField<String> matchMessage;
    public ObservableField<String> progressText;
    public ObservableInt matchLoadingVisibility;
    public ObservableBoolean matchNotFound;
    /**
     * Starts at V1_BASE and changes only through setState. Each change reruns
     * stateChangedCallback.
     */
    private ObservableField<CarouselLayout> carouselState = new ObservableField<>(CarouselLayout.V1_BASE);
    /**
     * Registered on instantCrushEnabled, canSuperLike and carouselState, so a change to any one of
     * them recomputes every dependent visibility from all three at once instead of patching a
     * single field.
     */
    private Observable.OnPropertyChangedCallback stateChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            boolean showInstantCrush = true;
            // The maybe button, its enabled state and undo share one rule: they are hidden only
            // for V2_MAYBE_REMOVED. V1_BASE or any other layout keeps all three VISIBLE and
            // enabled.
            boolean showMaybeButtonAndUpsell = carouselState.get() != CarouselLayout.V2_MAYBE_REMOVED;
            boolean showBasicFeatures = carouselState.get() == CarouselLayout.V1_BASE;
            // Instant crush and its hint need both the V1_BASE layout and the enabled flag.
            // V1_BASE with the flag off, or any other layout with it on, gives GONE.
            if (!(showBasicFeatures && instantCrushEnabled.get())) {
                showInstantCrush = false;
            }
            instantCrushVisibility.set(showInstantCrush ? View.VISIBLE : View.GONE);
            instantCrushHintVisibility.set(showInstantCrush ? View.VISIBLE : View.GONE);
            // The super-like hint also needs canSuperLike, which is why canSuperLike is one of the
            // observed fields.
            superLikeHintVisibility.set(showInstantCrush && canSuperLike.get() ? View.VISIBLE : View.GONE);
            maybeButtonVisibility.set(showMaybeButtonAndUpsell ? View.VISIBLE : View.GONE);
            maybeButtonEnabled.set(showMaybeButtonAndUpsell);
            undoVisibility.set(showMaybeButtonAndUpsell ? View.VISIBLE : View.GONE);
        }
    };
    /**
     * Guid handed to loadCandidate when candidates are already loaded. When it is non-empty,
     * loadCarouselData inserts it into the manager's candidate list.
     */
    private String currentGuid;
    /**
     * Null until the first summary arrives. rewind and superLike return early while it is null.
     */
    private CarouselSetting carouselSetting;
    /**
     * Position in the manager's candidate list of the card on screen. It starts at the excess
     * interest count on progress load, goes up by one per answer and down by one per rewind, and
     * returns to 0 on reset; loadCurrentCandidate indexes the list with it.
     */
    private int carouselIndex;
    /**
     * Set once an action event for the "yes" or "no" prompt is tracked. After that, the prompt's
     * onDismissed no longer tracks a "close" choice.
     */
    private boolean yesPromptSeen;
    private boolean noPromptSeen;
    private TutorialStateTracker tutorialManager;
    private AnalyticsTracker eventTracker;
    private SessionManager appDataManager;
    private CarouselManager carouselDataManager;
    private UserCache userDataManager;
    private UserExperienceManager upsellManager;
    private BoostManager hiddenUserManager;
    private TapTargetHelper tapTargetHelper;
    private BaseFragment fragment;
    private CarouselView carouselView;
    private View currentCardView;
    private View nextCardView;
    private View yesButtonView;
    private View noButtonView;
    /**
     * Shared state of the card on screen. It holds the guid that answer() sends and the interest,
     * gender and name used by popovers, and its busy flag gates every public answer method.
     */
    private CardItemState answerState;
    /**
     * Non-null from loadInterstitial until the ad is dismissed, fails or destroy runs.
     * shouldLoadInterstitial creates a new ad only while it is null, so at most one ad is held at
     * a time.
     */
    private MoPubInterstitial interstitial;
    /**
     * Placement set by an instant-crush prompt button just before superLike or rewind.
     * getVoteTypeFor prefers it over the action's own placement, and showUpsell clears it after
     * use.
     */
    private UpsellPlacement pendingVoteType;
    /**
     * Set by rewind so that the next answer() also tracks a rewind vote; answer() clears it after
     * that answer.
     */
    private boolean rewinding;

    /**
     * Creates every observable, takes the managers from the given SessionManager and keeps the
     * fragment and card view for dialogs, strings and card display.
     */
    public CarouselCardViewModel(SessionManager appDataManager, BaseFragment fragment, CarouselView carouselView) {

        this.maybeOverlayVisible = new ObservableBoolean();
        this.yesOverlayVisible = new ObservableBoolean();
        this.noOverlayVisible = new ObservableBoolean();
        // These defaults equal what stateChangedCallback computes for V1_BASE with instant crush
        // off, so the screen is consistent before the callback ever runs.
        this.nextCardVisibility = new ObservableInt(View.INVISIBLE);
        this.loadingVisibility = new ObservableInt(View.GONE);
        this.progressPercent = new ObservableInt(0);
        this.translationX = new ObservableFloat();
        this.translationY = new ObservableFloat();
        this.instantCrushEnabled = new ObservableBoolean();
        this.photoSetVisibility = new ObservableInt(View.GONE);
        this.instantCrushVisibility = new ObservableInt(View.GONE);
        this.instantCrushHintVisibility = new ObservableInt(View.GONE);
        this.superLikeHintVisibility = new ObservableInt(View.GONE);
        this.maybeButtonVisibility = new ObservableInt(View.VISIBLE);
        this.maybeButtonEnabled = new ObservableBoolean(true);
        this.undoVisibility = new ObservableInt(View.VISIBLE);
        this.currentUserGuid = new ObservableField<>();
        this.matchGuid = new ObservableField<>();
        this.matchMessage = new ObservableField<>();
        this.progressText = new ObservableField<>();
        this.matchLoadingVisibility = new ObservableInt(View.GONE);
        this.matchNotFound = new ObservableBoolean();
        this.canSuperLike = new ObservableBoolean();
        this.superLikesAvailable = new ObservableInt();
        this.lastAnswerWasNo = new ObservableBoolean();
        this.upsellVisibility = new ObservableInt(View.GONE);
        this.candidateInfo = new ObservableField<>();
        this.totalCandidateCount = new ObservableInt();
        this.viewedCandidateCount = new ObservableInt();


        this.appDataManager = appDataManager;
        carouselDataManager = appDataManager.getCarouselManager();
        userDataManager = appDataManager.getUserCache();
        upsellManager = appDataManager.getUserExperienceManager();
        hiddenUserManager = appDataManager.getBoostManager();
        this.fragment = fragment;
        // Starts with a null guid; answer() shows the default alert instead of sending while the
        // guid is still null.
        answerState = new CardItemState(null);
        this.carouselView = carouselView;
        tutorialManager = appDataManager.getTutorialStateTracker();
        tapTargetHelper = TapTargetHelper.getInstance();
        eventTracker = AnalyticsTracker.getInstance();
        // Registered last, after every observable exists. Registering does not run the callback,
        // so the defaults above stand until one of the three watched values changes.
        instantCrushEnabled.addOnPropertyChangedCallback(stateChangedCallback);
        canSuperLike.addOnPropertyChangedCallback(stateChangedCallback);
        carouselState.addOnPropertyChangedCallback(stateChangedCallback);
    }

    /**
     * Has two paths. With candidates already loaded, it records the guid, and when that guid has
     * no cached gallery it first fetches the user and then loads the carousel data. With no
     * candidates yet, it makes the guid the manager's cursor and loads at once.
     */
    public void loadCandidate(String guid) {
        if (appDataManager.getCarouselManager().getCandidates().size() > 0) {
            currentGuid = guid;
            if (!TextUtils.isEmpty(currentGuid)
                    && appDataManager.getGalleryManager().getGalleries().get(currentGuid) == null) {
                // Nothing cached for this candidate yet: fetch the user first, then load the carousel data
                addDisposable(
                        userDataManager.getUser(currentGuid)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new BaseDisposableObserver<User>() {
                                    @Override
                                    public void onNext(User user) {
                                        // Runs on every user emission, so each emission starts
                                        // another summary and progress load.
                                        loadCarouselData();
                                    }
                                })
                );
            } else {
                // Fetch VIP Progress and first candidate
                loadCarouselData();
            }
        } else {
            // With no candidates yet, the given guid (null when called from resetCarousel) becomes
            // the cursor for the next fetch.
            carouselDataManager.setCursor(guid);
            loadCarouselData();
        }
    }

    /**
     * Starts the summary and progress chain asynchronously, then updates the instant-crush flag
     * and the tutorial state right away, without waiting for the network.
     */
    private void loadCarouselData() {
        if (!TextUtils.isEmpty(currentGuid)) {
            // A non-empty guid is put into the candidate list before the summary is requested, so
            // it is there when onProgressLoaded reads the list.
            carouselDataManager.insertCandidate(currentGuid, true);
        }
        addDisposable(carouselDataManager.fetchSummary(false)
                .flatMap(summary -> {
                    applySettings(summary.getCarouselSetting());
                    return carouselDataManager.fetchVIPProgress();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProgressLoaded, this::onMoreCandidatesError));
        // Read from the user config at once; a changed value fires stateChangedCallback.
        instantCrushEnabled.set(appDataManager.getUserConfig().isInstantCrushEnabled());
        // The carousel-start tutorial step is marked seen on the first load where the tracker
        // still asks for it.
        if (tutorialManager.shouldShowCarousel()) {
            tutorialManager.markCarouselStartSeen();
        }
    }

    /**
     * Runs on the main thread after VIP progress arrives. It positions the carousel, fills the
     * card view and decides between the match and the next card.
     */
    private void onProgressLoaded(CarouselVIPProgress progress) throws Exception {
        if (appDataManager != null) {
            // Starts at the excess interest count, so candidates already counted are skipped. With
            // 10 candidates and a count of 3, the view gets items 3 to 9; subList needs
            // carouselIndex to be no larger than the list size.
            carouselIndex = carouselDataManager.getExcessInterestCount();
            List<CarouselCandidatesResponse.CarouselCandidate> candidates = carouselDataManager
                    .getCandidates();
            if (candidates.size() > 0) {
                carouselView.showCandidates(candidates.subList(carouselIndex, candidates.size()));
            }
        }

        // Progress is refreshed before the branch, so the bar is current whichever way the
        // threshold check goes.
        updateProgress();
        if (carouselDataManager.hasReachedThreshold()) {
            loadMatch();
        } else {
            loadNextCandidate();
        }
    }

    private static void logSummaryError(Throwable throwable) throws Exception {
        Logger.log(LogLevel.ERROR, "Error " + throwable.getMessage());
    }

    /**
     * Expects a non-null setting, since it reads from it at once. Setting canSuperLike can fire
     * stateChangedCallback and so update the super-like hint.
     */
    private void applySettings(CarouselSetting setting) {
        carouselSetting = setting;
        superLikesAvailable.set(carouselSetting.getSuperLikesAvailable());
        canSuperLike.set(carouselSetting.isCanSuperLike());
    }

    /**
     * Needs carouselSetting to be present. showInstantCrushUpsellYes sets the accepted flag to
     * false, after which this returns false until the flag is true again, so the prompt takes the
     * place of an answer only once per setting of that flag.
     */
    private boolean shouldShowSuperLikeUpsell() {
        return instantCrushEnabled.get() && upsellManager.isInstantCrushUpsellAccepted()
                && !carouselSetting.isCanSuperLike();
    }

    /**
     * Same pattern for the "no" prompt: showInstantCrushUpsellNo sets the declined flag to false,
     * so the rewind prompt follows a "no" only while that flag is true.
     */
    private boolean shouldShowRewindUpsell() {
        return instantCrushEnabled.get() && upsellManager.isInstantCrushUpsellDeclined()
                && !carouselSetting.isCanRewind();
    }

    /**
     * Gender is filled only once the candidate's user has loaded in loadCurrentCandidate, so a
     * card answered before its profile arrives shows no popover.
     */
    private void showMatchPopoverIfNeeded() {
        if (answerState.isInterested() && answerState.getGender() != null
                && appDataManager.getUserConfig().isCarouselMatchPopoverEnabled()) {
            carouselView.showSuperLikeResult(answerState.getGuid(), answerState.getGender());
        }
    }

    /**
     * Either shows the "yes" upsell prompt and sends nothing, or sends YES. When the prompt closes
     * with its target area tapped, answerYes runs again; the flag is now false, so the YES goes
     * through.
     */
    public void answerYes() {
        if (!answerState.isBusy()
                && isAnswerAllowed(AnalyticsAction.CarouselReplyYes)) {
            if (shouldShowSuperLikeUpsell()) {
                showInstantCrushUpsellYes();
            } else {
                showMatchPopoverIfNeeded();
                answer(Answer.YES);
                carouselView.showLoading();
            }
        }
    }

    /**
     * Unlike answerYes, the vote is sent first, and the rewind prompt, when due, follows the
     * answer instead of replacing it.
     */
    public void answerNo() {
        if (!answerState.isBusy()
                && isAnswerAllowed(AnalyticsAction.CarouselReplyNo)) {
            // The card is swiped away before voting, so rewind can put it back.
            carouselView.onAllViewsCleared();
            answer(Answer.NO);
            if (shouldShowRewindUpsell()) {
                showInstantCrushUpsellNo();
            }

        }
    }

    /**
     * Sends MAYBE after the same busy and gate checks; the match popover rule is the same as for
     * yes.
     */
    public void answerMaybe() {
        if (!answerState.isBusy()
                && isAnswerAllowed(AnalyticsAction.CarouselReplyMaybe)) {
            showMatchPopoverIfNeeded();
            answer(Answer.MAYBE);
            carouselView.showEmptyState();
        }
    }

    /**
     * Undo works only on the most recent "no", and only once the card stack has put that card back
     * (isCardStackEmpty is the stack's undo; it refuses while the swipe still animates). Without
     * the rewind feature, the undo upsell is shown instead.
     */
    public void rewind() {
        // The settings come with the summary: none came (refused or not yet in), so there is nothing to undo.
        if (carouselSetting == null) {
            return;
        }
        // Without the rewind feature the undo upsell opens; with it, only an immediately preceding
        // "no" can be undone, and otherwise the undo tooltip explains that.
        if (carouselSetting.isCanRewind()) {
            if (lastAnswerWasNo.get()) {
                if (carouselView.isCardStackEmpty()) {
                    rewinding = true;
                    // Steps the index back before loadCurrentCandidate reads it, so the reloaded
                    // card is the one that got the "no". Reversing the two calls would reload the
                    // card after it.
                    goBackOneCandidate();
                    loadCurrentCandidate();
                    // Cleared so that a second tap cannot step back past the last "no".
                    lastAnswerWasNo.set(false);
                    // The rewind names the candidate whose "no" is undone, the one at the index
                    // stepped back to (answerState holds the next card until the load completes).
                    // The completion handler is empty, so the result of the undo is ignored.
                    carouselDataManager.rewindCarousel(carouselDataManager.getCandidates().get(carouselIndex).getGuid()).subscribeWith(new BaseDisposableCompletable() {
                        @Override
                        public void onComplete() {
                        }
                    });
                }
            } else {
                showUndoTooltip();
            }
        } else {
            showUpsell(FeatureAction.UNDO);
        }
    }

    /**
     * Same busy and gate checks as answerYes. It returns silently while no summary has arrived,
     * shows the limit tooltip at zero remaining, and opens the crush upsell when the feature is
     * off.
     */
    public void superLike() {
        if (!answerState.isBusy()
                && isAnswerAllowed(AnalyticsAction.CarouselReplyYes)) {
            if (carouselSetting == null) {
                return;
            }
            if (carouselSetting.isCanSuperLike()) {
                if (carouselSetting.getSuperLikesAvailable() == 0) {
                    showSuperLikeLimitTooltip(false);
                } else {
                    answer(Answer.SUPERLIKE);
                }
            } else {
                showUpsell(FeatureAction.CRUSH);
            }
        }
    }

    public CardItemState getAnswerState() {
        return answerState;
    }

    /**
     * Must run before animateCardsIn and any tooltip or upsell prompt, since those use the stored
     * card and button views as anchors.
     */
    public void bindCardData(CardStackContent cardstackContent) {
        setCurrentCardView(cardstackContent.getFooterBinding().bottomLayout);
        setNextCardView(cardstackContent.getFooterBinding().contentLayout);
        setYesButtonView(cardstackContent.getSwipeView());
        setNoButtonView(cardstackContent.getPassButton());
    }

    public void setCurrentCardView(View view) {
        currentCardView = view;
    }

    public void setNextCardView(View view) {
        nextCardView = view;
    }

    public void setYesButtonView(View view) {
        yesButtonView = view;
    }

    public void setNoButtonView(View view) {
        noButtonView = view;
    }

    public void setTranslationX(float translation) {
        translationX.set(translation);
        setTranslationY(translation);
    }

    public void setTranslationY(float translation) {
        translationY.set(translation);
    }

    /**
     * ObservableField notifies only when the value changes, so setting the same layout again does
     * not rerun stateChangedCallback.
     */
    public void setState(CarouselLayout state) {
        carouselState.set(state);
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.InterstitialAdLoaded);
        // The loaded ad is kept here and shown later by showInterstitialIfNeeded when the carousel
        // index matches the configured interval.
        this.interstitial = moPubInterstitial;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.InterstitialAdClicked);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        // Clearing the field lets shouldLoadInterstitial request a fresh ad on a later card.
        this.interstitial = null;
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
        Crashlytics.log(Log.ERROR, fragment.getTrackingName(), "Mopub Interstitial Ad Failed " + moPubErrorCode.toString());
        // On failure the reference is dropped too, so the next card past index 3 tries a new load.
        this.interstitial = null;
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.InterstitialAdViewed);
    }

    public void reloadMatch() {
        // Opens the profile whose guid bindMatch stored, with the carousel as entry point.
        MainActivityBase.launchUserProfileDefault(matchGuid.get(), getEntryPoint());
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CarouselRewardsVIPMatchViewProfile);
    }

    public void reloadMatchView() {
        loadMatch();
    }

    /**
     * Starts a fresh carousel round after the match screen and records the choice.
     */
    public void onKeepPlayingClicked() {
        resetCarousel();
        AnalyticsTracker.getInstance()
                .trackEvent(AnalyticsEvent.CarouselRewardsVIPMatchKeepPlaying);
    }

    /**
     * The view is refreshed and the manager reset before the index returns to 0, and then
     * loadCandidate(null) runs. Which of its branches runs depends on whether the manager still
     * holds candidates after the reset.
     */
    private void resetCarousel() {
        carouselView.refresh();
        carouselDataManager.reset();
        carouselIndex = 0;
        loadCandidate(null);
    }

    /**
     * Mirrors advanceAfterAnswer: the index and the manager's interest count step back together,
     * and the progress fields are recomputed from the manager.
     */
    public void goBackOneCandidate() {
        carouselIndex--;
        carouselDataManager.decrementInterestCount();
        updateProgress();
    }

    @Override
    public void destroy() {
        // Disposes what the base class tracks, then destroys any held interstitial so it can no
        // longer call back.
        super.destroy();
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }

        if (appDataManager == null) {
            carouselDataManager.reset();
        }
    }

    /**
     * Showing one overlay hides the other two. The inner calls pass false, and false never
     * recurses further, so for example setYesOverlayVisible(true) sets yes true, no false and
     * maybe false, and stops there.
     */
    private void setYesOverlayVisible(boolean visible) {
        yesOverlayVisible.set(visible);
        if (visible) {
            setNoOverlayVisible(false);
            setMaybeOverlayVisible(false);
        }
    }

    private void setMaybeOverlayVisible(boolean visible) {
        maybeOverlayVisible.set(visible);
        if (visible) {
            setYesOverlayVisible(false);
            setNoOverlayVisible(false);
        }
    }

    private void setNoOverlayVisible(boolean visible) {
        noOverlayVisible.set(visible);
        if (visible) {
            setYesOverlayVisible(false);
            setMaybeOverlayVisible(false);
        }
    }

    /**
     * Needed for onAddOnsPurchaseCompleted. Because that subscriber is sticky, a purchase event
     * posted while unregistered is delivered as soon as this runs.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddOnsPurchaseCompleted(ListenerRegistry event) {
        if (event.getListeners().size() > 0
                && event.getListeners().contains(AddOnType.INSTANT_CRUSH)) {
            EventBus.getDefault().removeStickyEvent(event);
            fragment.dismissDialogFragment();
            addDisposable(carouselDataManager.fetchSummary(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::applySummary, CarouselCardViewModel::logPurchaseRefreshError)
            );
        }
    }

    /**
     * Only the settings part of a refreshed summary is used.
     */
    private void applySummary(CarouselSummary summary) throws Exception {
        applySettings(summary.getCarouselSetting());
    }

    private static void logPurchaseRefreshError(Throwable throwable) throws Exception {
        Logger.log(LogLevel.ERROR, "Error " + throwable.getMessage());
    }

    @Override
    public String getString(int resId) {
        return fragment.getString(resId);
    }

    private AnalyticsPage getEntryPoint() {
        return AnalyticsPage.CAROUSEL;
    }

    /**
     * Sets busy first, so answers are refused while the next card loads. When the manager reports
     * the index near the end of the list, it fetches more candidates behind a loading spinner;
     * otherwise it advances at once.
     */
    private void loadNextCandidate() {
        answerState.setBusy(true);
        if (carouselDataManager.isNearEnd(carouselIndex)) {
            loadingVisibility.set(View.VISIBLE);
            addDisposable(carouselDataManager.fetchCandidates()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onMoreCandidatesLoaded, this::onMoreCandidatesError));
        } else {
            advanceCandidate();
        }
    }

    /**
     * Does not advance while the no overlay is up, which means the match is loading. New
     * candidates go to the view whether or not the index advanced, and the spinner is hidden in
     * both cases.
     */
    private void onMoreCandidatesLoaded(List<CarouselCandidatesResponse.CarouselCandidate> candidates) throws Exception {
        if (!noOverlayVisible.get()) {
            advanceCandidate();
        }
        if (!candidates.isEmpty()) {
            carouselView.showCandidates(candidates);
        }
        loadingVisibility.set(View.GONE);
    }

    /**
     * On a failed fetch it still advances with the candidates already held, so the card moves on
     * and the busy flag is cleared by the normal path.
     */
    private void onMoreCandidatesError(Throwable throwable) throws Exception {
        Logger.log(LogLevel.ERROR, "Error " + throwable.getMessage());
        advanceCandidate();
        loadingVisibility.set(View.GONE);
    }

    private void advanceCandidate() {
        // An index at or past the list size means no card is left. With 5 candidates and
        // carouselIndex 5, the yes overlay shows and busy is cleared 50 ms later.
        if (carouselDataManager.getCandidates().size() <= carouselIndex) {
            setYesOverlayVisible(true);
            // Handler() binds to the calling thread's looper, which is the main thread here
            // because every caller runs after observeOn(mainThread()).
            new Handler().postDelayed(this::resetAnswerState, 50);
        } else {
            // The ad check runs before the new card loads, so it uses the index of the card about
            // to be shown.
            showInterstitialIfNeeded();
            setMaybeOverlayVisible(true);
            // Busy is cleared the same way once the new card's user is bound (or its fetch ends).
            loadCurrentCandidate();
        }
    }

    private void resetAnswerState() {
        answerState.setBusy(false);
    }

    /**
     * Sets both counts and the percent from the manager. With a threshold of 20 and a count of 5,
     * it shows 25 and "25%".
     */
    private void updateProgress() {
        totalCandidateCount.set(carouselDataManager.getInterestThreshold());
        viewedCandidateCount.set(carouselDataManager.getInterestCount());
        int percent = computePercent(carouselDataManager.getInterestThreshold(), carouselDataManager.getInterestCount());
        progressPercent.set(percent);
        progressText.set(percent + "%");
    }

    /**
     * Counts the answer in the manager and moves to the next index, then updates the viewed count
     * and percent; the total is left as it is.
     */
    private void advanceAfterAnswer() {
        carouselDataManager.incrementInterestCount();
        carouselIndex++;
        viewedCandidateCount.set(carouselDataManager.getInterestCount());
        int percent = computePercent(carouselDataManager.getInterestThreshold(), carouselDataManager.getInterestCount());
        progressPercent.set(percent);
        progressText.set(percent + "%");
        // A crush's popover that goes after the carousel was left (or the app closed) counts the crush but loads
        // nothing on the gone screen.
        if (isDestroyed()) {
            return;
        }
        // Reaching the threshold switches to the match reveal instead of another card.
        if (carouselDataManager.hasReachedThreshold()) {
            loadMatch();
        } else {
            loadNextCandidate();
        }
    }

    /**
     * Puts up the no overlay, which blocks answer() and the candidate-fetch advance, and keeps
     * busy set until the match user resolves. A null user restarts the carousel, while an error
     * shows the failure message through bindMatch(null).
     */
    private void loadMatch() {
        setNoOverlayVisible(true);
        matchLoadingVisibility.set(View.VISIBLE);
        answerState.setBusy(true);
        addDisposable(carouselDataManager.fetchVIPMatchGuid()
                .flatMap(guid -> fetchUser(guid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver<User>() {
                    @Override
                    public void onNext(User user) {
                        matchLoadingVisibility.set(View.GONE);
                        if (user == null) {
                            resetCarousel();
                        } else {
                            bindMatch(user);
                            answerState.setBusy(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        matchLoadingVisibility.set(View.GONE);
                        Logger.log(LogLevel.ERROR, "Error " + throwable.getMessage());
                        bindMatch(null);
                        answerState.setBusy(false);
                    }
                })
        );
    }

    /**
     * Returns a cached user when one is held and fetches it otherwise; used inside loadMatch's
     * flatMap.
     */
    private ObservableSource<User> fetchUser(String guid) throws Exception {
        return userDataManager.getCachedOrFetchUser(guid);
    }

    /**
     * A null user sets matchNotFound and the generic error message; otherwise it builds the
     * gendered "meet" line with the match's name and stores its guid for reloadMatch. In both
     * cases it records the signed-in user's guid and plays the card animation.
     */
    private void bindMatch(User user) {
        matchNotFound.set(user == null);
        if (user == null) {
            matchMessage
                    .set(getString(R.string.sorry_something_went_wrong));
        } else {
            matchMessage.set(String.format(LocalizedStrings.getGenderString(R.string.meet_him,
                    R.string.meet_her), user.getDisplayName()));
            matchGuid.set(user.getGuid());
        }

        currentUserGuid.set(getCurrentUser().getGuid());
        animateCardsIn();
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CarouselRewardsVIPMatchViewed);
    }

    /**
     * Needs bindCardData to have run. The current card slides in from the left and the next card
     * from the right, each for 800 ms, and nextCardVisibility returns to VISIBLE only when the
     * current card's slide ends.
     */
    protected void animateCardsIn() {
        Activity activity = getActivity();
        Animation firstAnim = AnimationUtils
                .loadAnimation(activity, R.anim.slide_in_right);
        Animation secondAnim;
        secondAnim = AnimationUtils
                .loadAnimation(activity, R.anim.slide_in_left);
        nextCardVisibility.set(View.INVISIBLE);
        secondAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nextCardVisibility.set(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        firstAnim.setDuration(800);
        secondAnim.setDuration(800);
        currentCardView.startAnimation(secondAnim);
        nextCardView.startAnimation(firstAnim);
    }

    /**
     * Applies only to non-subscribers. When an ad may be loaded, this card requests it and shows
     * nothing; otherwise a held ad is shown when the index fits the schedule. With the defaults
     * (start 4, interval 8) and an ad loaded, it shows at indexes 12, 20, 28 and so on.
     */
    private void showInterstitialIfNeeded() {
        if (shouldShowAds()) {
            if (shouldLoadInterstitial()) {
                loadInterstitial();
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AdInCarouselRequested);
            } else if (shouldShowInterstitial()) {
                interstitial.show();
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AdInCarouselShown);
            }
        }
    }

    private boolean shouldShowAds() {
        return !appDataManager.getPing().getIsSubscriber();
    }

    private boolean shouldLoadInterstitial() {
        // Loads start only after index 3, and only while no ad is held; the field is assigned at
        // load start, so a load in progress also blocks a second one.
        return (carouselIndex > 3) && (interstitial == null);
    }

    private boolean shouldShowInterstitial() {
        Integer intervalInteger = appDataManager
                .getUserConfig().getInterstitialAdIntervalInCarousel();
        // The config values are nullable Integers: a missing interval counts as 8 and a missing
        // start index as 4.
        int interval = (intervalInteger == null) ? 8 : intervalInteger;
        Integer indexInteger = appDataManager
                .getUserConfig().getInterstitialAdStartIndexInCarousel();
        int startIndex = (indexInteger == null) ? 4 : indexInteger;

        // For start 4 and interval 8: index 12 gives (12 - 4) % 8 == 0, so true; index 13 gives 1,
        // so false; index 2 is below the start, so false.
        return carouselIndex >= startIndex && ((carouselIndex - startIndex) % interval) == 0;
    }

    private void loadInterstitial() {
        com.cyderix.cyderix.data.objects.json.User user = getCurrentUser();
        // The ad is created and its listener set at once, but load() waits until the keywords for
        // the signed-in user arrive.
        interstitial = new MoPubInterstitial(getActivity(), "YOUR_MOPUB_AD_UNIT_ID");
        interstitial.setInterstitialAdListener(this);
        addDisposable(AdKeywordManager.getAdKeywords(user,
                AdKeywordManager.AdType.INTERSTITIAL_AD,
                AdKeywordManager.AdPlacement.CAROUSEL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableSingle() {
                    @Override
                    public void onSuccess(Object o) {
                        // The Single delivers an Object that is cast to String before it becomes
                        // the ad's keywords.
                        handleKeywords((String) o);
                    }

                    public void handleKeywords(String keywords) {
                        interstitial.setKeywords(keywords);
                        interstitial.load();
                    }
                })
        );
    }

    /**
     * Reads the candidate at carouselIndex, so the index must be inside the list; advanceCandidate
     * checks that, and rewind reaches it only after stepping back.
     */
    private void loadCurrentCandidate() {
        final boolean militaryVerificationEnabled = appDataManager.getUserConfig()
                .isMilitaryVerificationEnabled();
        final CarouselCandidatesResponse.CarouselCandidate candidate = carouselDataManager.getCandidates().get(carouselIndex);
        String guid = candidate.getGuid();
        // The card names its candidate, her interest (with its badge's words) and her boost mark before her profile
        // comes, which for one who is gone never comes.
        answerState.setGuid(guid);
        answerState.setInterested(candidate.isInterested());
        answerState.setLikesYouText(LocalizedStrings
                .getPreferenceString(R.string.he_likes_you_lower,
                        R.string.she_likes_you_lower));
        // Hidden means the boost store already holds the guid; it is checked before the profile
        // arrives and again once it has.
        answerState.setHidden(isCandidateHidden(guid));
        addDisposable(userDataManager.getUser(guid)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> new Handler().postDelayed(this::resetAnswerState, 50))
                .subscribeWith(new BaseDisposableObserver<User>() {
                    @Override
                    public void onNext(User user) {
                        // A late answer for a card no longer shown (an undo brought the one before back) is not this card's.
                        if (guid.equals(answerState.getGuid())) {
                            handleUser(user);
                        }
                    }

                    public void handleUser(User user) {
                        // The guid, age, badges, gender, name and interest are replaced from the
                        // fetched user, so popovers and answers read the loaded profile.
                        answerState.setGuid(user.getGuid());
                        answerState.setAge(user.getAge());
                        answerState.setPhotoVerified(user.isPrimaryPhotoVerified());
                        // The military badge shows only when the feature is enabled in the config
                        // and the user is verified.
                        answerState.setMilitaryVerified(militaryVerificationEnabled && user.isMilitaryVerified());
                        answerState.setHidden(isCandidateHidden(user.getGuid()));
                        answerState.setGender(user.getGender());
                        answerState.setInterested(candidate.isInterested());
                        answerState.setDisplayName(user.getDisplayName());
                        // Builds a debug-style text with the display name, the guid in brackets
                        // and a line such as "Age: 30, Photo: true, Military: false".
                        candidateInfo.set(String.format("%s\n(%s)\nAge: %d, Photo: %b, Military: %b",
                                user.getDisplayName(),
                                user.getGuid(),
                                user.getAge(),
                                user.isPrimaryPhotoVerified(),
                                user.isMilitaryVerified()));
                        Gallery gallery = appDataManager.getGalleryManager().getGalleries().get(guid);
                        // A missing gallery counts as zero photo sets. The photo-set icon needs at
                        // least two sets and the config flag, so one set or a disabled flag gives
                        // GONE.
                        int photoIds = (gallery == null) ? 0 : gallery.getPhotoSetIds().size();
                        boolean multipleGalleriesEnabled = appDataManager.getUserConfig()
                                .isMultiplePhotosInCarouselEnabled();
                        photoSetVisibility.set(photoIds > 1 && multipleGalleriesEnabled ? View.VISIBLE : View.GONE);
                    }
                })
        );
    }

    /**
     * Looks the guid up in the boost user store.
     */
    private boolean isCandidateHidden(String userGuid) {
        return hiddenUserManager.getBoostUserStore().contains(userGuid);
    }

    /**
     * Marks the guid as viewed in the boost store; answer() calls it only when answerState says
     * the card should be hidden.
     */
    private void addHiddenCandidate(String userGuid) {
        hiddenUserManager.getBoostUserStore().markViewed(userGuid);
    }

    void answer(Answer action) {
        // Ignored while the match loads or once the threshold is reached. A super-like lowers the
        // displayed count at once, and the server's summary replaces it in onAnswerSaved.
        if (!noOverlayVisible.get() && !carouselDataManager.hasReachedThreshold()) {
            if (action == Answer.SUPERLIKE) {
                superLikesAvailable.set(superLikesAvailable.get() - 1);
            }

            lastAnswerWasNo.set(action == Answer.NO);
            final String actionString = action.stringValue();
            answerState.setBusy(true);
            // Captured before the advance, because advanceAfterAnswer starts loading the next card
            // into the same answerState.
            final String candidateGuid = answerState.getGuid();
            if (candidateGuid == null) {
                fragment.showDefaultAlert();
                answerState.setBusy(false);
            } else {
                // Worked out now for the same reason: after the advance, answerState describes the
                // next candidate.
                final boolean showMatchPopover = action != Answer.NO && answerState.isInterested();
                // Not ended with the screen: a member who leaves before the answer comes still has it sent and its
                // allowances kept for the carousel's next opening.
                carouselDataManager
                        .sendCarouselResponse(actionString, candidateGuid, fragment.createUserInteractionBuilder())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(summary -> onAnswerSaved(showMatchPopover, candidateGuid, summary), CarouselCardViewModel::logAnswerError);
                // The hidden mark, the mutual-like counter and the event removal all use the
                // captured guid and run right after the send starts, without waiting for the
                // server.
                if (answerState.shouldHide()) {
                    addHiddenCandidate(candidateGuid);
                }
                trackMutualLikes(Answer.enumOf(actionString));
                appDataManager.getEventManager().getEvents().removeCarouselInterested(candidateGuid,
                        EventType2.CAROUSEL_INTERESTED);
                // A super-like waits to advance until its popover is dismissed; every other answer
                // advances at once.
                if (Answer.enumOf(actionString) == Answer.SUPERLIKE) {
                    showSuperLikePopover();
                } else {
                    advanceAfterAnswer();
                }

                // Only the first answer after a rewind is tracked as a rewind vote, because the
                // flag is cleared just below.
                if (rewinding) {
                    trackRewindVote(actionString);
                }

                rewinding = false;
            }
        }
    }

    /**
     * Runs on the main thread when the server accepts the answer. The returned summary replaces
     * carouselSetting and so corrects the local super-like count set in answer().
     */
    private void onAnswerSaved(boolean showMatchPopover, String candidateGuid, CarouselSummary summary) throws Exception {
        if (showMatchPopover) {
            appDataManager.getUserCache()
                    .fetchUser(candidateGuid)
                    .subscribeWith(new BaseDisposableObserver<User>() {
                        @Override
                        public void onNext(User user) {
                            handleUser(user);
                        }

                        public void handleUser(User user) {
                        }
                    });
        }

        applySettings(summary.getCarouselSetting());
    }

    private static void logAnswerError(Throwable throwable) throws Exception {
        Logger.log(LogLevel.ERROR, "Error " + throwable.getMessage());
    }

    private void showSuperLikePopover() {
        // Uses the count from before this super-like's summary arrives, hence the minus one. With
        // 3 available, 2 remain and the plural "more crushes" message is shown; with 1 available,
        // 0 remain and the message gives the time until the reset, in hours and minutes.
        int remainingSuperLikes = carouselSetting.getSuperLikesAvailable() - 1;
        String title;
        String message;
        if (remainingSuperLikes > 0) {
            title = String
                    .format(getString(R.string.you_have_a_crush_on), answerState.getDisplayName());
            message = String.format(LocalizedStrings.getPluralString(
                    R.array.you_have_x_more_crushes_left_for_day, remainingSuperLikes),
                    remainingSuperLikes);
        } else {
            // The reset timestamp and nowSeconds are both in seconds, so the difference is the
            // wait in seconds.
            long timeLeft = carouselSetting.getSuperLikesResetTimeStamp() - TimeUtils.nowSeconds();
            title = String.format(getString(R.string.last_crush_of_day), answerState.getDisplayName());
            message = String.format(getString(R.string.you_can_send_more_crushes_in),
                    TimeUtils.formatDurationHm(timeLeft));
        }

        TapTargetView targetView = tapTargetHelper.showTarget(getActivity(),
                tapTargetHelper.createTarget(yesButtonView,
                        title,
                        message)
                        .textColor(R.color.material_blue_900)
                        .outerCircleColor(R.color.material_accent_orange),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean fromUser) {
                        super.onTargetDismissed(view, fromUser);
                        // Whether dismissed by the user or by the timer below, this is where a
                        // super-like moves on to the next card.
                        onSuperLikePopoverDismissed();
                    }

                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        view.dismiss(true);
                    }
                });

        // The helper's default delay closes the popover, which also runs the dismissal path.
        tapTargetHelper.dismissAfterDelay(targetView);
    }

    private void onSuperLikePopoverDismissed() {
        carouselView.showError();
        // advanceAfterAnswer runs here for super-likes, mirroring the immediate call in answer()
        // for the other answers.
        advanceAfterAnswer();
    }

    private void showSuperLikeLimitTooltip(boolean superLikeAlreadySent) {
        String title;
        String message;
        if (superLikeAlreadySent) {
            title = String.format(getString(R.string.you_already_have_sent_a_crush),
                    answerState.getDisplayName());
            message = getString(R.string.send_crush_to_someone_else);
        } else {
            // The zero-left case gives the remaining wait until the reset, formatted by
            // formatDuration with its flag set to true.
            title = getString(R.string.you_have_used_all_your_crushes_for_today);
            long timeLeft = carouselSetting.getSuperLikesResetTimeStamp() - TimeUtils.nowSeconds();
            message = String
                    .format(getString(R.string.you_can_send_more_crushes_in),
                            TimeUtils.formatDuration(timeLeft, true));
        }

        TapTargetView targetView = tapTargetHelper.showTarget(getActivity(),
                tapTargetHelper.createTarget(yesButtonView,
                        title,
                        message),
                new TapTargetView.Listener() {
                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        view.dismiss(true);
                    }
                });

        // Closes on its own after five seconds.
        tapTargetHelper.dismissAfterDelay(targetView, INTERVAL_MILLIS);
    }

    private void showUpsell(FeatureAction action) {
        // Works out the placement before pendingVoteType is cleared below. Subscribers get the
        // carousel paywall dialog for the action, while everyone else goes to the store for the
        // instant-crush add-on.
        UpsellPlacement voteType = getVoteTypeFor(action);
        if (appDataManager.getPing().getIsSubscriber()) {
            PopoverFragment popoverFragment = CarouselPaywallFragment
                    .newInstance(action, voteType);
            fragment
                    .showDialogFragment(popoverFragment);
        } else {
            launchStore(voteType);
        }
        pendingVoteType = null;
    }

    protected void launchStore(final UpsellPlacement source) {
        // The store receives the add-on as an int array holding INSTANT_CRUSH's ordinal, together
        // with the placement.
        MainActivityBase.launchSubscriptionForAddOns(new int[]{AddOnType.INSTANT_CRUSH.ordinal()},
                source, false);
    }

    private void trackRewindVote(String action) {
        // Records which answer string followed a rewind.
        CarouselPlusRewindVoteHiveEventDataBuilder builder = new CarouselPlusRewindVoteHiveEventDataBuilder();
        builder.setVoteType(action);
        eventTracker.trackHiveEvent(AnalyticsEventId.CarouselPlusRewindVote, builder);
    }

    private UpsellPlacement getVoteTypeFor(FeatureAction action) {
        // A pending placement from a prompt wins over the action. For example, the "no" prompt's
        // target sets VOTE_FIRST_NO, then rewind calls showUpsell(UNDO), and the placement is
        // VOTE_FIRST_NO instead of UNDO; other actions fall back to UPSELL.
        if (pendingVoteType != null) {
            return pendingVoteType;
        } else if (FeatureAction.CRUSH.equals(action)) {
            return UpsellPlacement.CRUSH;
        } else if (FeatureAction.UNDO.equals(action)) {
            return UpsellPlacement.UNDO;
        }

        return UpsellPlacement.UPSELL;
    }

    private void trackUpsellPrompt(AnalyticsEventId eventType, final String context,
            final String choice) {
        CarouselPlusUpsellPromptHiveEventDataBuilder dataBuilder = new CarouselPlusUpsellPromptHiveEventDataBuilder()
                .setEntryPoint(context);
        // View events pass an empty choice, which is left out of the event data.
        if (!TextUtils.isEmpty(choice)) {
            dataBuilder.setChoice(choice);
        }

        AnalyticsTracker.getInstance().trackHiveEvent(eventType, dataBuilder);
        // Tracking a "purchase" or "do not show me again" action on a prompt marks that prompt
        // seen, so a later onDismissed on the same prompt does not also track "close".
        if (eventType.equals(AnalyticsEventId.CarouselPlusUpsellPromptAction)) {
            if (context.equals("yes")) {
                yesPromptSeen = true;
            } else if (context.equals("no")) {
                noPromptSeen = true;
            }
        }
    }

    private int computePercent(int total, int viewed) {
        // Integer division truncates and 100 or more is capped at 99, so the bar never shows
        // complete: 7 of 20 gives 35, 20 of 20 gives 99.
        int percent = viewed * 100 / total;
        return (percent >= 100) ? 99 : percent;
    }

    public void onPhotoVerificationClicked(View view) {
        // The branch depends on the signed-in user's verification. A verified user gets a plain
        // explanation; any other user gets the candidate's badge text followed by a button that
        // opens video verification.
        if (getCurrentUser().getIsPrimaryPhotoVerified()) {
            String hisHerPhotoVerified = LocalizedStrings
                    .getPreferenceString(R.string.his_photo_is_verified,
                            R.string.her_photo_is_verified);
            tapTargetHelper.showTarget(getActivity(), tapTargetHelper.createTarget(view,
                    getString(R.string.this_photo_has_been_verified),
                    hisHerPhotoVerified));
        } else {
            String message = String.format(LocalizedStrings
                    .getPreferenceString(R.string.photo_verification_badge_description_male,
                            R.string.photo_verification_badge_description_female),
                    answerState.getDisplayName()) + "\n\n";
            message = message + getString(R.string.let_other_member_know_you_look_like_photo);

            TapTarget target = tapTargetHelper
                    .createTarget(view, getString(R.string.Photo_Verified), message);
            tapTargetHelper.decorateTarget(target,
                    getString(R.string.Verify_Your_Photo));
            tapTargetHelper.showTarget(getActivity(), target, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    view.dismiss(true);
                    MainActivityBase.launchOverlayClass(VideoVerificationFragment.class);
                    AnalyticsTracker.getInstance()
                            .trackEvent(AnalyticsEvent.CarouselPhotoVerificationButtonClicked);
                }

                @Override
                public void onOuterCircleClick(TapTargetView view) {
                    view.dismiss(true);
                }
            });
        }

        // The badge click is tracked in both branches.
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CarouselPhotoVerificationBadgeClicked);
    }

    public void onProfileInfoClicked(View view) {
        // Delegates to the tutorial tracker, passing the card's display name.
        tutorialManager.showMilitaryServiceTutorial(view, getActivity(), answerState.getDisplayName());
    }

    public void onBoostIconClicked(View view) {
        String boostedMemberTutorial = getString(R.string.boost_is_quick_and_easy);
        boostedMemberTutorial += "\n\n";
        boostedMemberTutorial += getString(R.string.get_seen_by_more_members);
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        // The target rectangle starts at the view's screen position and spans half its width and
        // height. A view at (100, 200) sized 80 by 40 gives Rect(100, 200, 140, 220).
        Rect rect = new Rect(loc[0], loc[1], loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2);
        TapTarget target = tapTargetHelper
                .createTarget(rect, getString(R.string.this_is_a_boosted_member),
                        boostedMemberTutorial);
        tapTargetHelper.decorateTarget(target, getString(R.string.Boost));
        tapTargetHelper.showTarget(getActivity(), target, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                view.dismiss(true);
                // Tapping the target opens the boost screen; tapping outside only closes the
                // tooltip.
                MainActivityBase.launchBoostFragment(false);
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CarouselBoostButtonClicked);
            }

            @Override
            public void onOuterCircleClick(TapTargetView view) {
                view.dismiss(true);
            }
        });

        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CarouselBoostedIconClicked);
    }

    public void onSayYesTooltip(View view) {
        String sayYes = SpannableUtils.decorateResourceDefault(R.string.Say_Yes).toString();
        String tutorialMessage = LocalizedStrings
                .getPreferenceString(R.string.Interested_In_Him_Too_male,
                        R.string.Interested_In_Her_Too_male) + "\n" + sayYes;

        TapTarget target = tapTargetHelper
                .createTarget(view, answerState.getLikesYouText(), tutorialMessage);
        tapTargetHelper.decorateTarget(target, sayYes.toUpperCase());
        tapTargetHelper.showTarget(getActivity(), target, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                view.dismiss(true);
                // The tooltip's button goes through answerYes, so the busy, gate and upsell checks
                // still apply.
                answerYes();
            }

            @Override
            public void onOuterCircleClick(TapTargetView view) {
                view.dismiss(true);
            }
        });
    }

    public void onProgressBarClicked(View view) {
        // Other views are ignored; the tooltip anchors on the progress bar's indicator view, not
        // on the bar itself.
        if (view instanceof MaterialNumberProgressBar) {
            MaterialNumberProgressBar progressBar = (MaterialNumberProgressBar) view;


            String carouselRewardsTooltip = getString(R.string.carousel_rewards_tooltip_msg1_short);
           TapTarget target = tapTargetHelper
                   .createTarget(progressBar.getProgressIndicatorView(), carouselRewardsTooltip,
                           getString(R.string.carousel_rewards_tooltip_msg2));
           tapTargetHelper.decorateTarget(target, getString(R.string.OK));
           tapTargetHelper.showTarget(getActivity(), target, new TapTargetView.Listener() {
               @Override
               public void onTargetClick(TapTargetView view) {
                   view.dismiss(true);
               }

               @Override
               public void onOuterCircleClick(TapTargetView view) {
                   view.dismiss(true);
               }
           });
        }
    }

    public void onRewardsTooltip(View view) {
        // Same rewards text and OK button as onProgressBarClicked, but anchored on the tapped view
        // itself.
        String carouselRewardsTooltip = getString(R.string.carousel_rewards_tooltip_msg1_short);
        TapTarget target = tapTargetHelper
                .createTarget(view, carouselRewardsTooltip,
                        getString(R.string.carousel_rewards_tooltip_msg2));
        tapTargetHelper.decorateTarget(target, getString(R.string.OK));
        tapTargetHelper.showTarget(getActivity(), target, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                view.dismiss(true);
            }

            @Override
            public void onOuterCircleClick(TapTargetView view) {
                view.dismiss(true);
            }
        });
    }

    public void onProfilePhotoClicked(View view) {
        String action = SpannableUtils.decorateResourceDefault(R.string.Say_Yes).toString().toUpperCase();
        TapTarget target = tapTargetHelper
                .createTarget(view,
                        LocalizedStrings.getPreferenceString(R.string.Interested_In_Him_male,
                                R.string.Interested_In_Her_male),
                        "")
                .outerCircleColor(R.color.material_online);
        tapTargetHelper.decorateTarget(target, action);
        tapTargetHelper.showTarget(getActivity(), target, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                view.dismiss(true);
                // Both a tap and a long press on the target answer yes through answerYes.
                answerYes();
            }

            @Override
            public void onTargetLongClick(TapTargetView view) {
                view.dismiss(true);
                answerYes();
            }

            @Override
            public void onOuterCircleClick(TapTargetView view) {
                view.dismiss(true);
            }
        });

        AnalyticsTracker.getInstance()
                .trackEvent(AnalyticsEvent.CarouselProfilePhotoClickedPlayTab);
    }

    public void showTutorial(View anchorView) {
        // With no session manager there is no tracker to read, so nothing is shown.
        if (appDataManager == null) {
            return;
        }

        TutorialStateTracker ftueTracker = appDataManager.getTutorialStateTracker();
        // Shown only when the tracker still wants the answer tutorial and a dialog can be shown on
        // the fragment manager.
        boolean didShowTutorial = ftueTracker.shouldShowCarouselAnswer()
                && DialogUtils.canShowDialog(fragment.getFragmentManager());
        if (didShowTutorial) {
            // Marked seen before it shows, so it does not come back even if the user leaves
            // without finishing it.
            ftueTracker.markCarouselAnswerSeen();
            AnalyticsTracker.getInstance()
                    .trackHiveEvent(AnalyticsEventId.TutorialCarouselView);

            com.cyderix.cyderix.data.objects.json.User user = getCurrentUser();
            TapTargetView.Listener listener = new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    answerYes();
                    view.dismiss(true);
                }

                @Override
                public void onOuterCircleClick(TapTargetView view) {
                    super.onOuterCircleClick(view);
                    view.dismiss(true);
                }

                @Override
                public void onTargetDismissed(TapTargetView tapTargetView, boolean userInitiated) {
                    super.onTargetDismissed(tapTargetView, userInitiated);
                    AnalyticsTracker.getInstance()
                            .trackHiveEvent(AnalyticsEventId.TutorialCarouselComplete);
                }
            };

            // The description picks its male or female text from the signed-in user's gender
            // preference.
            TapTarget tutorialTarget = TapTargetHelper.getInstance()
                    .createTarget(anchorView, getString(R.string.ftue_carousel_answer_title),
                            getString(LocalizedStrings
                                    .resIdForGender(R.string.ftue_carousel_answer_description_male,
                                            R.string.ftue_carousel_answer_description_female,
                                            user.getGenderPreference())));
            TapTargetView.showFor(getActivity(), tutorialTarget, listener);
        }
    }

    private void showUndoTooltip() {
        // Anchored on the no button, since undo applies only to the last "no".
        TapTarget target = tapTargetHelper.createTarget(noButtonView,
                getString(R.string.you_can_only_undo_your_last_no), null);
        TapTargetView targetView = tapTargetHelper.showTarget(getActivity(), target, new TapTargetView.Listener() {
            @Override
            public void onOuterCircleClick(TapTargetView view) {
                view.dismiss(true);
            }
        });

        tapTargetHelper.dismissAfterDelay(targetView);
    }

    private void showInstantCrushUpsellYes() {
        // With the fragment inactive it returns early, and the tap that called it sends no answer
        // at all.
        if (!fragment.isActive()) {
            return;
        }

        // Clears the accepted flag before showing, so shouldShowSuperLikeUpsell is false from now
        // on and the next answerYes sends the vote.
        upsellManager.setInstantCrushUpsellAccepted(false);
        upsellManager.markExperienceShown(TooltipType.INSTANT_CRUSH_UPSELL_PROMPT_YES);

        String title = LocalizedStrings.getPreferenceString(R.string.really_get_his_attention,
                R.string.really_get_her_attention);
        String message = String.format(LocalizedStrings
                .getPreferenceString(R.string.let_him_know_he_is_your_crush,
                        R.string.let_her_know_she_is_your_crush), answerState.getDisplayName());
        trackUpsellPrompt(AnalyticsEventId.CarouselPlusUpsellPromptView, "yes", "");

        new UpsellDialogFragment
                .Builder(fragment, yesButtonView)
                .setTargetColor(R.color.material_yellow)
                .setBottomActionText(getString(R.string.dont_show_me_this_again))
                .setLayoutResId(R.layout.view_instant_crush_upsell_yes)
                .setTitle(title)
                .setMessage(message)
                .setTargetAreaWidth(getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.upsell_target_area_width))
                .setListener(new UpsellDialogFragment.UpsellInteractionListener() {
                    @Override
                    public void onDismissed(boolean isTargetAreaTapped) {
                        // Closing by tapping the target area still counts as a yes.
                        if (isTargetAreaTapped) {
                            answerYes();
                        }

                        if (!yesPromptSeen) {
                            trackUpsellPrompt(
                                    AnalyticsEventId.CarouselPlusUpsellPromptAction,
                                    "yes", "close");
                        }
                    }

                    @Override
                    public void onTargetClicked() {
                        // Sets the placement before superLike, so an upsell raised by superLike
                        // uses VOTE_FIRST_YES.
                        pendingVoteType = UpsellPlacement.VOTE_FIRST_YES;
                        superLike();
                        trackUpsellPrompt(
                                AnalyticsEventId.CarouselPlusUpsellPromptAction, "yes",
                                "purchase");
                    }

                    @Override
                    public void onBottomActionClicked() {
                        upsellManager.markExperienceComplete(
                                TooltipType.INSTANT_CRUSH_UPSELL_PROMPT_YES);
                        // Marks the prompt complete and then sends the yes it stood in front of.
                        answerYes();
                        trackUpsellPrompt(
                                AnalyticsEventId.CarouselPlusUpsellPromptAction, "yes",
                                "do not show me again");
                    }
                })
                .show();
    }

    private void showInstantCrushUpsellNo() {
        // Clears the declined flag before showing, so shouldShowRewindUpsell is false after this.
        // The "no" has already been sent, so closing the prompt sends nothing.
        upsellManager.setInstantCrushUpsellDeclined(false);
        upsellManager.markExperienceShown(TooltipType.INSTANT_CRUSH_UPSELL_PROMPT_NO);

        String title = getString(R.string.you_can_always_go_back);
        String message = String.format(getString(
                R.string.accidental_no_no_problem), answerState.getDisplayName());

        trackUpsellPrompt(AnalyticsEventId.CarouselPlusUpsellPromptView, "no", "");
        new UpsellDialogFragment
                .Builder(fragment, noButtonView)
                .setTargetColor(R.color.white)
                .setBottomActionText(getString(R.string.dont_show_me_this_again))
                .setLayoutResId(R.layout.view_instant_crush_upsell_no)
                .setTitle(title)
                .setMessage(message)
                .setTargetAreaWidth(getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.upsell_target_area_width))
                .setListener(new UpsellDialogFragment.UpsellInteractionListener() {
                    @Override
                    public void onDismissed(boolean isTargetAreaTapped) {
                        if (!noPromptSeen) {
                            trackUpsellPrompt(
                                    AnalyticsEventId.CarouselPlusUpsellPromptAction,
                                    "no", "close");
                        }
                    }

                    @Override
                    public void onTargetClicked() {
                        // Sets the placement so an undo upsell raised by rewind uses
                        // VOTE_FIRST_NO; with rewind rights, rewind undoes the last "no" instead.
                        pendingVoteType = UpsellPlacement.VOTE_FIRST_NO;
                        rewind();
                        trackUpsellPrompt(
                                AnalyticsEventId.CarouselPlusUpsellPromptAction, "no",
                                "purchase");
                    }

                    @Override
                    public void onBottomActionClicked() {
                        upsellManager.markExperienceComplete(
                                TooltipType.INSTANT_CRUSH_UPSELL_PROMPT_NO);
                        trackUpsellPrompt(
                                AnalyticsEventId.CarouselPlusUpsellPromptAction, "no",
                                "do not show me again");
                    }
                })
                .show();
    }

    boolean isAnswerAllowed(AnalyticsAction entryPointDetail) {
        // Every answer path asks the action gate with its analytics action; a false result makes
        // the answer method do nothing.
        return ActionGate.canUseFeature(entryPointDetail);
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    /**
     * Returns the json User type, not the gson User that the user cache delivers.
     */
    private com.cyderix.cyderix.data.objects.json.User getCurrentUser() {
        return appDataManager.getCurrentUser();
    }

    private void trackMutualLikes(Answer action) {
        // A non-"no" answer to a candidate who is already interested makes a mutual like, so the
        // mutual-likes counter goes up.
        if (answerState.isInterested() && action != Answer.NO) {
            appDataManager.getCounterManager().incrementCounter(BadgeType.MUTUAL_LIKES);
        }
    }
}
