/*
 * Builds a ViewModelFactory out of twenty-one providers of managers, caches, the application and
 * analytics. The constructor and the static create only store the providers. Each get() call goes
 * through createScreenFactory, which asks every provider for a value (one of them twice) and
 * passes the results positionally to the ViewModelFactory constructor. Nothing is cached here, so
 * every get() returns a new ViewModelFactory. Whether its dependencies are shared with those of
 * earlier calls depends on how each provider is bound.
 */
package com.cyderix.cyderix.ui.viewmodel;

import com.cyderix.cyderix.CyderixApplication;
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
import com.cyderix.cyderix.util.AnalyticsTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Implements the raw Factory type, so get() is declared to return Object. create hands the same
 * object out as a Factory<ViewModelFactory>, which compiles as an unchecked conversion.
 */
public final class ViewModelFactory_Factory implements Factory {
    /**
     * Providers are held rather than their values, so no dependency is created until get() runs.
     * The field order matches the constructor and create parameter lists.
     */
    private final Provider<AnalyticsTracker> analyticsProvider;
    private final Provider<CyderixApplication> applicationProvider;
    private final Provider<AddOnManager> addOnManagerProvider;
    private final Provider<BoostManager> boostManagerProvider;
    private final Provider<CounterManager> counterManagerProvider;
    /**
     * Several provider names differ from the types they supply. This one yields an
     * ActionDispatcher, giftManagerProvider a GiftRepository, reactiveConvoManagerProvider an
     * InteractionRepository, and reactiveUserManagerProvider a UserCache. Match arguments by type,
     * not by name.
     */
    private final Provider<ActionDispatcher> eventBusManagerProvider;
    private final Provider<FacebookManager> facebookManagerProvider;
    private final Provider<GiftRepository> giftManagerProvider;
    private final Provider<InboxManager> inboxManagerProvider;
    private final Provider<MutualsManager> mutualsManagerProvider;
    /**
     * Two different InboxManager types are in play. The imported one from the reactive package
     * backs inboxManagerProvider, while this fully qualified one from the managers package backs
     * oneInboxPreviewManagerProvider. Because the types differ, mixing the two up does not
     * compile.
     */
    private final Provider<com.cyderix.cyderix.data.managers.InboxManager> oneInboxPreviewManagerProvider;
    private final Provider<PhotoDialogs> photoRestrictionManagerProvider;
    private final Provider<PaymentMethodManager> paymentManagerProvider;
    private final Provider<QuickHelloRepository> quickHelloManagerProvider;
    private final Provider<InteractionRepository> reactiveConvoManagerProvider;
    private final Provider<ReactivePaymentManager> reactivePaymentManagerProvider;
    /**
     * This provider feeds two ViewModelFactory arguments, the seventeenth and the twenty-first, so
     * it is asked twice on each get().
     */
    private final Provider<StorePurchaseManager> reactiveSubscriptionManagerProvider;
    private final Provider<UserCache> reactiveUserManagerProvider;
    private final Provider<SecretLastPageCache> secretLastPageManagerProvider;
    private final Provider<SessionManager> sessionProvider;
    private final Provider<UserProfileManager> userManagerProvider;

    /**
     * Each call yields a new ViewModelFactory, because createScreenFactory constructs one every
     * time and nothing is memoized between calls.
     */
    @Override
    public Object get() {
        return createScreenFactory();
    }

    /**
     * Every parameter has its own Provider type, so passing the arguments in a different order
     * than create does fails to compile instead of wiring the wrong dependency.
     */
    public ViewModelFactory_Factory(final Provider<AnalyticsTracker> analyticsProvider,
                                  final Provider<CyderixApplication> applicationProvider,
                                  final Provider<AddOnManager> addOnManagerProvider,
                                  final Provider<BoostManager> boostManagerProvider,
                                  final Provider<CounterManager> counterManagerProvider,
                                  final Provider<ActionDispatcher> eventBusManagerProvider,
                                  final Provider<FacebookManager> facebookManagerProvider,
                                  final Provider<GiftRepository> giftManagerProvider,
                                  final Provider<InboxManager> inboxManagerProvider,
                                  final Provider<MutualsManager> mutualsManagerProvider,
                                  final Provider<com.cyderix.cyderix.data.managers.InboxManager> oneInboxPreviewManagerProvider,
                                  final Provider<PhotoDialogs> photoRestrictionManagerProvider,
                                  final Provider<PaymentMethodManager> paymentManagerProvider,
                                  final Provider<QuickHelloRepository> quickHelloManagerProvider,
                                  final Provider<InteractionRepository> reactiveConvoManagerProvider,
                                  final Provider<ReactivePaymentManager> reactivePaymentManagerProvider,
                                  final Provider<StorePurchaseManager> reactiveSubscriptionManagerProvider,
                                  final Provider<UserCache> reactiveUserManagerProvider,
                                  final Provider<SecretLastPageCache> secretLastPageManagerProvider,
                                  final Provider<SessionManager> sessionProvider,
                                  final Provider<UserProfileManager> userManagerProvider) {
        // An assert runs only when Java assertions are enabled. With them off, a null provider is
        // stored without complaint, and the failure shows up as a NullPointerException at the
        // first get().
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;

        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;

        assert addOnManagerProvider != null;
        this.addOnManagerProvider = addOnManagerProvider;

        assert boostManagerProvider != null;
        this.boostManagerProvider = boostManagerProvider;

        assert counterManagerProvider != null;
        this.counterManagerProvider = counterManagerProvider;

        assert eventBusManagerProvider != null;
        this.eventBusManagerProvider = eventBusManagerProvider;

        assert facebookManagerProvider != null;
        this.facebookManagerProvider = facebookManagerProvider;

        assert giftManagerProvider != null;
        this.giftManagerProvider = giftManagerProvider;

        assert inboxManagerProvider != null;
        this.inboxManagerProvider = inboxManagerProvider;

        assert mutualsManagerProvider != null;
        this.mutualsManagerProvider = mutualsManagerProvider;

        // Each check comes before its assignment, so with assertions on, a null argument throws
        // AssertionError and no factory object is produced.
        assert oneInboxPreviewManagerProvider != null;
        this.oneInboxPreviewManagerProvider = oneInboxPreviewManagerProvider;

        assert photoRestrictionManagerProvider != null;
        this.photoRestrictionManagerProvider = photoRestrictionManagerProvider;

        assert paymentManagerProvider != null;
        this.paymentManagerProvider = paymentManagerProvider;

        assert quickHelloManagerProvider != null;
        this.quickHelloManagerProvider = quickHelloManagerProvider;

        assert reactiveConvoManagerProvider != null;
        this.reactiveConvoManagerProvider = reactiveConvoManagerProvider;

        assert reactivePaymentManagerProvider != null;
        this.reactivePaymentManagerProvider = reactivePaymentManagerProvider;

        assert reactiveSubscriptionManagerProvider != null;
        this.reactiveSubscriptionManagerProvider = reactiveSubscriptionManagerProvider;

        assert reactiveUserManagerProvider != null;
        this.reactiveUserManagerProvider = reactiveUserManagerProvider;

        assert secretLastPageManagerProvider != null;
        this.secretLastPageManagerProvider = secretLastPageManagerProvider;

        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;

        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
    }

    /**
     * Calls each provider's get() in the order of the ViewModelFactory constructor's parameters.
     * That call is positional, so this list must change together with that constructor. A provider
     * that throws aborts the whole construction, and no factory is returned.
     */
    public ViewModelFactory createScreenFactory() {
        // The same subscription manager instance serves both subscription parameters.
        return new ViewModelFactory(
                this.analyticsProvider.get(),
                this.applicationProvider.get(),
                this.addOnManagerProvider.get(),
                this.boostManagerProvider.get(),
                this.counterManagerProvider.get(),
                this.eventBusManagerProvider.get(),
                this.facebookManagerProvider.get(),
                this.giftManagerProvider.get(),
                this.inboxManagerProvider.get(),
                this.mutualsManagerProvider.get(),
                this.oneInboxPreviewManagerProvider.get(),
                this.photoRestrictionManagerProvider.get(),
                this.paymentManagerProvider.get(),
                this.quickHelloManagerProvider.get(),
                this.reactiveConvoManagerProvider.get(),
                this.reactivePaymentManagerProvider.get(),
                this.reactiveSubscriptionManagerProvider.get(),
                this.reactiveUserManagerProvider.get(),
                this.secretLastPageManagerProvider.get(),
                this.sessionProvider.get(),
                this.reactiveSubscriptionManagerProvider.get(),
                this.userManagerProvider.get()
        );
    }


    /**
     * Static entry point that matches the constructor parameter for parameter; it adds no checks
     * beyond the constructor's asserts.
     */
    public static Factory<ViewModelFactory> create(final Provider<AnalyticsTracker> analyticsProvider,
                                                           final Provider<CyderixApplication> applicationProvider,
                                                           final Provider<AddOnManager> addOnManagerProvider,
                                                           final Provider<BoostManager> boostManagerProvider,
                                                           final Provider<CounterManager> counterManagerProvider,
                                                           final Provider<ActionDispatcher> eventBusManagerProvider,
                                                           final Provider<FacebookManager> facebookManagerProvider,
                                                           final Provider<GiftRepository> giftManagerProvider,
                                                           final Provider<InboxManager> inboxManagerProvider,
                                                           final Provider<MutualsManager> mutualsManagerProvider,
                                                           final Provider<com.cyderix.cyderix.data.managers.InboxManager> oneInboxPreviewManagerProvider,
                                                           final Provider<PhotoDialogs> photoRestrictionManagerProvider,
                                                           final Provider<PaymentMethodManager> paymentManagerProvider,
                                                           final Provider<QuickHelloRepository> quickHelloManagerProvider,
                                                           final Provider<InteractionRepository> reactiveConvoManagerProvider,
                                                           final Provider<ReactivePaymentManager> reactivePaymentManagerProvider,
                                                           final Provider<StorePurchaseManager> reactiveSubscriptionManagerProvider,
                                                           final Provider<UserCache> reactiveUserManagerProvider,
                                                           final Provider<SecretLastPageCache> secretLastPageManagerProvider,
                                                           final Provider<SessionManager> sessionProvider,
                                                           final Provider<UserProfileManager> userManagerProvider) {
        // Every call returns a new ViewModelFactory_Factory, so a caller that wants one shared
        // instance must keep the returned object.
        return new ViewModelFactory_Factory(analyticsProvider,
                applicationProvider,
                addOnManagerProvider,
                boostManagerProvider,
                counterManagerProvider,
                eventBusManagerProvider,
                facebookManagerProvider,
                giftManagerProvider,
                inboxManagerProvider,
                mutualsManagerProvider,
                oneInboxPreviewManagerProvider,
                photoRestrictionManagerProvider,
                paymentManagerProvider,
                quickHelloManagerProvider,
                reactiveConvoManagerProvider,
                reactivePaymentManagerProvider,
                reactiveSubscriptionManagerProvider,
                reactiveUserManagerProvider,
                secretLastPageManagerProvider,
                sessionProvider,
                userManagerProvider
        );
    }
}
