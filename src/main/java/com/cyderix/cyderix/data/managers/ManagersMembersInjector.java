/*
 * Copies one value from each of ten javax.inject providers into the matching public field of a
 * Managers instance. The providers are fixed at construction, through the constructor or the
 * static create factory, and kept in final fields. injectMembers delegates to injectFields, which
 * calls get() on every provider once per injection. Each provider fills the field named by its
 * parameter prefix, not by its type; for example, userManagerProvider supplies an
 * ActivityLifecycleTracker into userManager.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ManagersMembersInjector implements MembersInjector<Managers> {
	private final Provider<ActivityLifecycleTracker> userManagerProvider;
	private final Provider<AttributionTracker> photoManagerProvider;
	private final Provider<AmazonPurchaseManager> eventManagerProvider;
	private final Provider<FacebookManager> messageManagerProvider;
	private final Provider<FunnelManager> searchManagerProvider;
	private final Provider<GoogleSignInManager> settingsManagerProvider;
	private final Provider<LocationSuggestManager> sessionManagerProvider;
	private final Provider<RPCHandler> rpcHandlerProvider;
	private final Provider<LaunchFlowManager> locationManagerProvider;
	private final Provider<ReactiveAPIManager> reactiveApiManagerProvider;

	public ManagersMembersInjector(
			Provider<ActivityLifecycleTracker> userManagerProvider,
			Provider<AttributionTracker> photoManagerProvider,
			Provider<AmazonPurchaseManager> eventManagerProvider,
			Provider<FacebookManager> messageManagerProvider,
			Provider<FunnelManager> searchManagerProvider,
			Provider<GoogleSignInManager> settingsManagerProvider,
			Provider<LocationSuggestManager> sessionManagerProvider,
			Provider<RPCHandler> rpcHandlerProvider,
			Provider<LaunchFlowManager> locationManagerProvider,
			Provider<ReactiveAPIManager> reactiveApiManagerProvider) {
		// These null checks are Java assert statements, so they run only when assertions are
		// enabled on the VM; otherwise a null provider is stored and fails later with a
		// NullPointerException at get() inside injectFields.
		assert userManagerProvider != null;
		this.userManagerProvider = userManagerProvider;
		assert photoManagerProvider != null;
		this.photoManagerProvider = photoManagerProvider;
		assert eventManagerProvider != null;
		this.eventManagerProvider = eventManagerProvider;
		assert messageManagerProvider != null;
		this.messageManagerProvider = messageManagerProvider;
		assert searchManagerProvider != null;
		this.searchManagerProvider = searchManagerProvider;
		assert settingsManagerProvider != null;
		this.settingsManagerProvider = settingsManagerProvider;
		assert sessionManagerProvider != null;
		this.sessionManagerProvider = sessionManagerProvider;
		assert rpcHandlerProvider != null;
		this.rpcHandlerProvider = rpcHandlerProvider;
		assert locationManagerProvider != null;
		this.locationManagerProvider = locationManagerProvider;
		assert reactiveApiManagerProvider != null;
		this.reactiveApiManagerProvider = reactiveApiManagerProvider;
	}

	@Override
	public void injectMembers(Managers instance) {
		injectFields(instance);
	}

	/**
	 * Passes its arguments straight through to the constructor, so the parameter order must match
	 * the constructor's, where rpcHandlerProvider comes before locationManagerProvider.
	 */
	public static MembersInjector<Managers> create(
			Provider<ActivityLifecycleTracker> userManagerProvider,
			Provider<AttributionTracker> photoManagerProvider,
			Provider<AmazonPurchaseManager> eventManagerProvider,
			Provider<FacebookManager> messageManagerProvider,
			Provider<FunnelManager> searchManagerProvider,
			Provider<GoogleSignInManager> settingsManagerProvider,
			Provider<LocationSuggestManager> sessionManagerProvider,
			Provider<RPCHandler> rpcHandlerProvider,
			Provider<LaunchFlowManager> locationManagerProvider,
			Provider<ReactiveAPIManager> reactiveApiManagerProvider) {
		return new ManagersMembersInjector(
				userManagerProvider,
				photoManagerProvider,
				eventManagerProvider,
				messageManagerProvider,
				searchManagerProvider,
				settingsManagerProvider,
				sessionManagerProvider,
				rpcHandlerProvider,
				locationManagerProvider,
				reactiveApiManagerProvider);
	}

	public void injectFields(Managers instance) {
		// A null instance is rejected up front with an explicit message, so no provider's get()
		// runs for it.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.userManager = userManagerProvider.get();
		instance.photoManager = photoManagerProvider.get();
		instance.eventManager = eventManagerProvider.get();
		instance.messageManager = messageManagerProvider.get();
		instance.searchManager = searchManagerProvider.get();
		instance.settingsManager = settingsManagerProvider.get();
		instance.sessionManager = sessionManagerProvider.get();
		// rpcHandler is assigned before locationManager, following the constructor's parameter
		// order rather than the field order in Managers; any side effects of the providers' get()
		// calls happen in this order.
		instance.rpcHandler = rpcHandlerProvider.get();
		instance.locationManager = locationManagerProvider.get();
		instance.reactiveApiManager = reactiveApiManagerProvider.get();
	}
}
