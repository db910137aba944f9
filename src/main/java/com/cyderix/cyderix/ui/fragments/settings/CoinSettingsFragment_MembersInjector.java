/*
 * Dagger members injector for CoinSettingsFragment that fills coinManager, autoRenewManager,
 * paymentManager and coinAccount. injectMembers forwards to the public injectFields. That method
 * checks for null and then takes one value from each of the four providers held since
 * construction, in the order they were passed in.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.CoinStoreManager;
import com.cyderix.cyderix.data.managers.PaymentMethodManager;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CoinSettingsFragment_MembersInjector implements MembersInjector<CoinSettingsFragment> {
    /**
     * coinManagerProvider supplies a SessionManager and coinAccountProvider a
     * SessionManager.PingHolder; they go into the fragment fields coinManager and coinAccount.
     */
    private final Provider<SessionManager> coinManagerProvider;
    private final Provider<CoinStoreManager> autoRenewManagerProvider;
    private final Provider<PaymentMethodManager> paymentManagerProvider;
    private final Provider<SessionManager.PingHolder> coinAccountProvider;
    
    /**
     * Only asserts guard the four providers, so with assertions off a null provider is accepted
     * here and surfaces at the first injectFields call.
     */
    public CoinSettingsFragment_MembersInjector(Provider<SessionManager> coinManagerProvider, Provider<CoinStoreManager> autoRenewManagerProvider, Provider<PaymentMethodManager> paymentManagerProvider, Provider<SessionManager.PingHolder> coinAccountProvider) {    
        assert coinManagerProvider != null;
        this.coinManagerProvider = coinManagerProvider;
        assert autoRenewManagerProvider != null;
        this.autoRenewManagerProvider = autoRenewManagerProvider;
        assert paymentManagerProvider != null;
        this.paymentManagerProvider = paymentManagerProvider;
        assert coinAccountProvider != null;
        this.coinAccountProvider = coinAccountProvider;
    }

    public static MembersInjector<CoinSettingsFragment> create(Provider<SessionManager> coinManagerProvider, Provider<CoinStoreManager> autoRenewManagerProvider, Provider<PaymentMethodManager> paymentManagerProvider, Provider<SessionManager.PingHolder> coinAccountProvider) {
        return new CoinSettingsFragment_MembersInjector(coinManagerProvider, autoRenewManagerProvider, paymentManagerProvider, coinAccountProvider);
    }

    @Override
    public void injectMembers(CoinSettingsFragment instance) {
        injectFields(instance);

    }

    /**
     * Each call overwrites all four fields, so calling it twice on one fragment replaces the
     * references from the first call.
     */
    public void injectFields(CoinSettingsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.coinManager = coinManagerProvider.get();
        instance.autoRenewManager = autoRenewManagerProvider.get();
        instance.paymentManager = paymentManagerProvider.get();
        instance.coinAccount = coinAccountProvider.get();
    }

}
