/*
 * Builds SmartPickManager objects. get() calls createInstance(), which takes a GalleryManager, an
 * InterestManager and an RPCHandler from their providers, constructs the manager with them in that
 * order, and then lets the members injector set its injected fields. Callers obtain the factory
 * through the static create(), typed as Factory<SmartPickManager> even though the class implements
 * the raw type.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class SmartPickManager_Factory implements Factory {

	private final MembersInjector<SmartPickManager> membersInjector;
	private final Provider<GalleryManager> galleryHandlerProvider;
	/**
	 * Supplies the InterestManager given as the second constructor argument.
	 */
	private final Provider<InterestManager> interestScoresHandlerProvider;
	private final Provider<RPCHandler> rpcHandlerProvider;

	@Override
	public Object get() {
		return createInstance();
	}

	public SmartPickManager_Factory(
			MembersInjector<SmartPickManager> membersInjector,
			Provider<GalleryManager> galleryHandlerProvider,
			Provider<InterestManager> interestScoresHandlerProvider,
			Provider<RPCHandler> rpcHandlerProvider) {
		assert membersInjector != null;
		this.membersInjector = membersInjector;
		assert galleryHandlerProvider != null;
		this.galleryHandlerProvider = galleryHandlerProvider;
		assert interestScoresHandlerProvider != null;
		this.interestScoresHandlerProvider = interestScoresHandlerProvider;
		assert rpcHandlerProvider != null;
		this.rpcHandlerProvider = rpcHandlerProvider;
	}

	public SmartPickManager createInstance() {
		// Member injection runs on the finished object and the same instance is returned. Injected
		// fields are therefore set only after the constructor has returned.
		return MembersInjectors.injectMembers(membersInjector,
				new SmartPickManager(galleryHandlerProvider.get(),
						interestScoresHandlerProvider.get(),
						rpcHandlerProvider.get()));
	}

	public static Factory<SmartPickManager> create(
			MembersInjector<SmartPickManager> membersInjector,
			Provider<GalleryManager> galleryHandlerProvider,
			Provider<InterestManager> interestScoresHandlerProvider,
			Provider<RPCHandler> rpcHandlerProvider) {
		return new SmartPickManager_Factory(membersInjector,
				galleryHandlerProvider, interestScoresHandlerProvider,
				rpcHandlerProvider);
	}
}
