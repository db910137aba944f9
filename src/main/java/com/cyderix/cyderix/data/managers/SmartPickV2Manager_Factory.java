/*
 * Builds SmartPickV2Manager objects the same way as the SmartPickManager factory, but with a
 * fourth dependency. createInstance() fetches a GalleryManager, an InterestManager, an RPCHandler
 * and a UserProfileManager, passes them to the constructor in that order, and then applies member
 * injection. get() only delegates to createInstance() and returns the result as Object, because
 * the class implements the raw Factory type.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class SmartPickV2Manager_Factory implements Factory {

	private final MembersInjector<SmartPickV2Manager> membersInjector;
	private final Provider<GalleryManager> galleryHandlerProvider;
	private final Provider<InterestManager> interestScoresHandlerProvider;
	private final Provider<RPCHandler> rpcHandlerProvider;
	/**
	 * Supplies the UserProfileManager passed as the fourth and last constructor argument.
	 */
	private final Provider<UserProfileManager> profileDetailsHandlerProvider;

	@Override
	public Object get() {
		return createInstance();
	}

	public SmartPickV2Manager_Factory(
			MembersInjector<SmartPickV2Manager> membersInjector,
			Provider<GalleryManager> galleryHandlerProvider,
			Provider<InterestManager> interestScoresHandlerProvider,
			Provider<RPCHandler> rpcHandlerProvider,
			Provider<UserProfileManager> profileDetailsHandlerProvider) {
		// These assertions run only when assertions are enabled. Without them, a null provider is
		// stored and fails with a NullPointerException only when createInstance() calls it.
		assert membersInjector != null;
		this.membersInjector = membersInjector;
		assert galleryHandlerProvider != null;
		this.galleryHandlerProvider = galleryHandlerProvider;
		assert interestScoresHandlerProvider != null;
		this.interestScoresHandlerProvider = interestScoresHandlerProvider;
		assert rpcHandlerProvider != null;
		this.rpcHandlerProvider = rpcHandlerProvider;
		assert profileDetailsHandlerProvider != null;
		this.profileDetailsHandlerProvider = profileDetailsHandlerProvider;
	}

	public SmartPickV2Manager createInstance() {
		return MembersInjectors.injectMembers(membersInjector,
				new SmartPickV2Manager(galleryHandlerProvider.get(),
						interestScoresHandlerProvider.get(),
						rpcHandlerProvider.get(),
						profileDetailsHandlerProvider.get()));
	}

	public static Factory<SmartPickV2Manager> create(
			MembersInjector<SmartPickV2Manager> membersInjector,
			Provider<GalleryManager> galleryHandlerProvider,
			Provider<InterestManager> interestScoresHandlerProvider,
			Provider<RPCHandler> rpcHandlerProvider,
			Provider<UserProfileManager> profileDetailsHandlerProvider) {
		return new SmartPickV2Manager_Factory(membersInjector,
				galleryHandlerProvider, interestScoresHandlerProvider,
				rpcHandlerProvider, profileDetailsHandlerProvider);
	}
}
