/*
 * Fills the five manager fields of an RPCUtils.OptBagManagerContainer from the providers it was
 * given. Both create and the constructor only store the providers; nothing is fetched until
 * injectMembers runs, which asks each provider once per call.
 */
package com.cyderix.cyderix.network.rpc;

import com.cyderix.cyderix.data.managers.GalleryManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.managers.reactive.GiftRepository;
import com.cyderix.cyderix.data.managers.reactive.UserCache;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per container field and pairs each with the field of the same role in
 * injectMembers.
 */
public final class RPCUtils_OptBagManagerContainer_MembersInjector implements MembersInjector<RPCUtils.OptBagManagerContainer> {
	private final Provider<SessionManager> sessionProvider;
	private final Provider<GalleryManager> galleryManagerProvider;
	private final Provider<GiftRepository> reactiveGiftManagerProvider;
	private final Provider<UserCache> reactiveUserManagerProvider;
	private final Provider<UserProfileManager> userManagerProvider;

	public RPCUtils_OptBagManagerContainer_MembersInjector(Provider<SessionManager> sessionProvider,
			Provider<GalleryManager> galleryManagerProvider, 
			Provider<GiftRepository> reactiveGiftManagerProvider,
			Provider<UserCache> reactiveUserManagerProvider, 
			Provider<UserProfileManager> userManagerProvider) {
		this.sessionProvider = sessionProvider;
		this.galleryManagerProvider = galleryManagerProvider;
		this.reactiveGiftManagerProvider = reactiveGiftManagerProvider;
		this.reactiveUserManagerProvider = reactiveUserManagerProvider;
		this.userManagerProvider = userManagerProvider;
	}

	public static MembersInjector<RPCUtils.OptBagManagerContainer> create(Provider<SessionManager> sessionProvider, 
			Provider<GalleryManager> galleryManagerProvider, 
			Provider<GiftRepository> reactiveGiftManagerProvider,
			Provider<UserCache> reactiveUserManagerProvider, 
			Provider<UserProfileManager> userManagerProvider) {
		return new RPCUtils_OptBagManagerContainer_MembersInjector(sessionProvider, galleryManagerProvider, 
				reactiveGiftManagerProvider, reactiveUserManagerProvider,
				userManagerProvider);
	}

	@Override
	public void injectMembers(RPCUtils.OptBagManagerContainer instance) {
		// A null target fails with NullPointerException before any provider is called.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}

		// Fields are filled in this fixed order; if a provider throws, the fields before it stay
		// set and the later ones are left unchanged.
		instance.session = sessionProvider.get();
		instance.galleryManager = galleryManagerProvider.get();
		instance.reactiveGiftManager = reactiveGiftManagerProvider.get();
		instance.reactiveUserManager = reactiveUserManagerProvider.get();
		instance.userManager = userManagerProvider.get();
	}
}
