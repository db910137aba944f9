/*
 * Builds the screen-level view models, presenters and one dialog used across the app, handing each
 * the shared managers it needs. The constructor receives every manager once and stores it in a
 * final field. Each create method then calls one constructor, mixing those stored managers with
 * the per-screen arguments the caller passes, such as a context, a listener or ids. The factory
 * keeps no other state and caches nothing, so every call returns a fresh instance that shares the
 * same manager objects with every other instance this factory has built.
 */
package com.cyderix.cyderix.ui.viewmodel;

import android.app.Activity;
import android.content.Context;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.BoostManager;
import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.data.managers.PaymentMethodManager;
import com.cyderix.cyderix.data.managers.QuickHelloRepository;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.managers.reactive.AddOnManager;
import com.cyderix.cyderix.data.managers.reactive.GiftRepository;
import com.cyderix.cyderix.data.managers.reactive.InboxManager;
import com.cyderix.cyderix.data.managers.reactive.InteractionRepository;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager;
import com.cyderix.cyderix.data.managers.reactive.PhotoDialogs;
import com.cyderix.cyderix.data.managers.reactive.ReactivePaymentManager;
import com.cyderix.cyderix.data.managers.reactive.SecretLastPageCache;
import com.cyderix.cyderix.data.managers.reactive.StorePurchaseManager;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.ui.fragments.dialogs.UpsellViewModel;
import com.cyderix.cyderix.ui.fragments.profile.material.PhotoSlotViewModel;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFormViews;
import com.cyderix.cyderix.ui.inbox.UpsellType;
import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel;
import com.cyderix.cyderix.ui.cardselection.PromoViewModel;
import com.cyderix.cyderix.ui.cardselection.SubscriptionAddOnViewModel;
import com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel;
import com.cyderix.cyderix.ui.facebookphoto.FacebookAlbumViewModel;
import com.cyderix.cyderix.ui.facebookphoto.FacebookImportViewModel;
import com.cyderix.cyderix.ui.facebookphoto.FacebookPhotoViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.CardViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.DetailViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter;
import com.cyderix.cyderix.ui.interactions.viewmodels.Presenter;
import com.cyderix.cyderix.ui.interactions.viewmodels.SecretLastPageViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.UserCardViewModel;
import com.cyderix.cyderix.ui.photocrop.PhotoCropDialog;
import com.cyderix.cyderix.ui.onboarding.GdprConsentViewModel;
import com.cyderix.cyderix.ui.inbox.paywall.InboxPaywallViewModel;
import com.cyderix.cyderix.ui.inbox.paywall.MaterialInboxPaywallViewModel;
import com.cyderix.cyderix.ui.inbox.paywall.PaywallCardViewModel;
import com.cyderix.cyderix.ui.quickhello.QuickHelloViewModel;
import com.cyderix.cyderix.ui.store.addon.AddOnCheckoutViewModel;
import com.cyderix.cyderix.ui.store.addon.PaymentViewModel;
import com.cyderix.cyderix.util.AnalyticsTracker;

/**
 * Creates view models and presenters for screens, supplying them with the
 * managers they depend on.
 */
public final class ViewModelFactory {

    /**
     * Fields are assigned only in the constructor and never reassigned, so every object built by
     * one factory sees the same manager instances for the factory's whole life.
     */
    private final AnalyticsTracker analytics;
    private final CyderixApplication application;
    private final AddOnManager addOnManager;
    private final BoostManager boostManager;
    private final CounterManager counterManager;
    private final ActionDispatcher eventBusManager;
    private final FacebookManager facebookManager;
    private final GiftRepository giftManager;
    private final InboxManager inboxManager;
    private final MutualsManager mutualsManager;
    /**
     * Fully qualified because a different InboxManager from the reactive package is already
     * imported for inboxManager. This one goes only to the navigation menu, while the reactive one
     * goes to both inbox paywall view models.
     */
    private final com.cyderix.cyderix.data.managers.InboxManager oneInboxPreviewManager;
    private final PhotoDialogs photoRestrictionManager;
    private final PaymentMethodManager paymentManager;
    private final QuickHelloRepository quickHelloManager;
    private final InteractionRepository reactiveConvoManager;
    private final ReactivePaymentManager reactivePaymentManager;
    /**
     * Shares its type with subscriptionManager, and both go into AddOnCheckoutViewModel, which
     * receives the two of them.
     */
    private final StorePurchaseManager reactiveSubscriptionManager;
    private final UserCache reactiveUserManager;
    private final SecretLastPageCache secretLastPageManager;
    private final SessionManager session;
    private final StorePurchaseManager subscriptionManager;
    private final UserProfileManager userManager;

    /**
     * Stores each argument as given, with no null checks, so a null manager only fails later
     * inside whichever view model uses it. The two StorePurchaseManager parameters have the same
     * type, so swapping them at the call site still compiles but routes each instance into the
     * other's slot in AddOnCheckoutViewModel.
     */
    public ViewModelFactory(
            final AnalyticsTracker mAnalytics,
            final CyderixApplication mApplication,
            final AddOnManager mAddOnManager,
            final BoostManager mBoostManager,
            final CounterManager mCounterManager,
            final ActionDispatcher mEventBusManager,
            final FacebookManager mFacebookManager,
            final GiftRepository mGiftManager,
            final InboxManager mInboxManager,
            final MutualsManager mMutualsManager,
            final com.cyderix.cyderix.data.managers.InboxManager mOneInboxPreviewManager,
            final PhotoDialogs mPhotoRestrictionManager,
            final PaymentMethodManager mPaymentManager,
            final QuickHelloRepository mQuickHelloManager,
            final InteractionRepository mReactiveConvoManager,
            final ReactivePaymentManager mReactivePaymentManager,
            final StorePurchaseManager mReactiveSubscriptionManager,
            final UserCache mReactiveUserManager,
            final SecretLastPageCache mSecretLastPageManager,
            final SessionManager mSession,
            final StorePurchaseManager mSubscriptionManager,
            final UserProfileManager mUserManager) {

        this.analytics = mAnalytics;
        this.application = mApplication;
        this.addOnManager = mAddOnManager;
        this.boostManager = mBoostManager;
        this.counterManager = mCounterManager;
        this.eventBusManager = mEventBusManager;
        this.facebookManager = mFacebookManager;
        this.giftManager = mGiftManager;
        this.inboxManager = mInboxManager;
        this.mutualsManager = mMutualsManager;
        this.oneInboxPreviewManager = mOneInboxPreviewManager;
        this.photoRestrictionManager = mPhotoRestrictionManager;
        this.paymentManager = mPaymentManager;
        this.quickHelloManager = mQuickHelloManager;
        this.reactiveConvoManager = mReactiveConvoManager;
        this.reactivePaymentManager = mReactivePaymentManager;
        this.reactiveSubscriptionManager = mReactiveSubscriptionManager;
        this.reactiveUserManager = mReactiveUserManager;
        this.secretLastPageManager = mSecretLastPageManager;
        this.session = mSession;
        this.subscriptionManager = mSubscriptionManager;
        this.userManager = mUserManager;
    }

    /**
     * The guid is passed straight through. The quick-hello manager is the same instance handed to
     * CarouselMatchViewModel and DetailViewModel.
     */
    public QuickHelloViewModel createGuidView(final String guid) {
        return new QuickHelloViewModel(this.quickHelloManager, guid);
    }

    /**
     * Combines session, counter and the non-reactive inbox manager. The context is not kept by the
     * factory, only by the returned view model.
     */
    public NavigationMenuViewModel createCounterView(final Context context) {
        return new NavigationMenuViewModel(context, this.session,
                this.counterManager,
                this.oneInboxPreviewManager);
    }

    public GdprConsentViewModel createConsentView(final GdprConsentViewModel.ConsentListener listener) {
        return new GdprConsentViewModel(this.session, listener);
    }

    /**
     * Builds the photo crop dialog here, not a view model, with the same photo restriction manager
     * that Presenter receives.
     */
    public PhotoCropDialog createEventListenerView(final PhotoCropDialog.Listener eventListener) {
        return new PhotoCropDialog(this.session, eventListener, this.photoRestrictionManager);
    }

    /**
     * The user ids and gender pass through unchanged, in the order given after the session and
     * quick-hello manager.
     */
    public CarouselMatchViewModel createUserMatchView(final Context context,
                                                              final String leftUserId,
                                                              final String rightUserId,
                                                              final Gender rightUserGender) {
        return new CarouselMatchViewModel(context, this.session, this.quickHelloManager,
                leftUserId, rightUserId, rightUserGender);
    }

    public Presenter createUserInfoView() {
        return new Presenter(this.session, this.photoRestrictionManager);
    }

    /**
     * Depends only on the application object, not on any manager.
     */
    public UpsellViewModel createSnackbarView() {
        return new UpsellViewModel(this.application);
    }

    public PhotoSlotViewModel createMaterialProfileView(final Context context) {
        return new PhotoSlotViewModel(context, this.session);
    }

    public MutualsViewModel createMutualsView(final Context context) {
        return new MutualsViewModel(context, this.mutualsManager);
    }

    /**
     * Builds a FacebookImportViewModel from the given activity, the session and the Facebook
     * manager.
     */
    public FacebookImportViewModel createBillingView(final Activity activity) {
        return new FacebookImportViewModel(activity, this.session, this.facebookManager);
    }

    /**
     * Needs only the Facebook manager, the same instance FacebookImportViewModel receives.
     */
    public FacebookAlbumViewModel createAddOnView() {
        return new FacebookAlbumViewModel(this.facebookManager);
    }

    /**
     * Builds a FacebookPhotoViewModel from the action dispatcher and the caller's
     * photo-restriction flag. No session or photo restriction manager is supplied.
     */
    public FacebookPhotoViewModel createAddOnSheet(final boolean isPhotoRestricted) {
        return new FacebookPhotoViewModel(this.eventBusManager, isPhotoRestricted);
    }

    /**
     * Resources are read from the application at each call rather than from a caller's context.
     * The PromoViewModel must be built beforehand, for example by createPromoViewModel, and passed
     * in.
     */
    public CreditCardViewModel createPromoCard(final CreditCardFormViews holder,
                                                       final PromoViewModel promoViewModel,
                                                       final boolean isAddPayment) {
        return new CreditCardViewModel(
                this.session,
                this.application.getResources(),
                holder,
                promoViewModel,
                isAddPayment);
    }

    /**
     * Takes no dependencies, so each call yields a separate promo state that the caller shares by
     * passing the same instance into createPromoCard.
     */
    public PromoViewModel createPromoViewModel() {
        return new PromoViewModel();
    }

    /**
     * Uses the reactive inbox manager and the boost manager, the same pair that createBoostSheet
     * uses. This variant also receives the session, with the context passed last.
     */
    public MaterialInboxPaywallViewModel createBoostView(final Context context) {
        return new MaterialInboxPaywallViewModel(this.analytics, this.session, this.boostManager, this.inboxManager, context);
    }

    /**
     * Gets the same managers as createBoostView but no session, and takes the context first.
     */
    public InboxPaywallViewModel createBoostSheet(final Context context) {
        return new InboxPaywallViewModel(context, this.analytics, this.inboxManager, this.boostManager);
    }

    /**
     * Gets no manager besides analytics. The upsell type and default selected user id pass through
     * unchanged.
     */
    public PaywallCardViewModel createUpsellView(final Context context,
                                                         final UpsellType upsellType,
                                                         final int defaultSelectedUserId) {
        return new PaywallCardViewModel(context, upsellType, defaultSelectedUserId, this.analytics);
    }

    /**
     * Receives only the session.
     */
    public SubscriptionAddOnViewModel createPromoBanner() {
        return new SubscriptionAddOnViewModel(this.session);
    }

    /**
     * Passes the recipients array reference through without copying it here, so later changes the
     * caller makes to the array are visible to the view model. Both StorePurchaseManager fields
     * and the reactive payment manager are supplied.
     */
    public AddOnCheckoutViewModel createStoreView(final Context context,
                                                          final AddOnCheckoutViewModel.AddOnContract contract,
                                                          final UpsellPlacement storeEntryPoint,
                                                          final int[] recipients) {
        return new AddOnCheckoutViewModel(context, contract, storeEntryPoint, recipients, this.session,
                this.addOnManager, this.subscriptionManager, this.reactiveSubscriptionManager,
                this.reactivePaymentManager);
    }

    /**
     * Shares the reactive payment manager with AddOnCheckoutViewModel, so a payment view and an
     * add-on checkout built by the same factory work against one payment manager instance.
     */
    public PaymentViewModel createStoreDialog(final PaymentViewModel.PaymentView contract,
                                                      final Context context) {
        return new PaymentViewModel(contract, context, this.session, this.reactivePaymentManager);
    }

    /**
     * Receives the secret-last-page cache that PagerProfilePresenter also gets, so the two share
     * cached state when built by the same factory.
     */
    public SecretLastPageViewModel createContractView(final FragmentHost contract) {
        return new SecretLastPageViewModel(contract,
                this.session,
                this.secretLastPageManager,
                this.giftManager,
                this.reactiveConvoManager);
    }

    /**
     * The host contract and context come from the caller. The user cache and secret-last-page
     * cache are the factory's shared instances.
     */
    public PagerProfilePresenter createInfoView(final Context context, final FragmentHost contract) {
        return new PagerProfilePresenter(context,
                contract,
                this.reactiveUserManager,
                this.secretLastPageManager,
                this.session);
    }

    /**
     * Both child view models must already exist when this is called. The factory neither creates
     * nor checks them, so the caller controls their construction and their lifetime.
     */
    public DetailViewModel createMessageView(final FragmentHost contract,
                                                     final UserCardViewModel userInfoViewModel,
                                                     final CardViewModel messageBoxViewModel) {
        return new DetailViewModel(contract, this.session, this.quickHelloManager, userInfoViewModel, messageBoxViewModel);
    }

}
