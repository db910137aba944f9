/*
 * Sets ten manager fields on a UserProfileManager.InjectedManagers object by assigning each one
 * directly from its own provider. create() and the constructor only store the providers; the work
 * happens in injectMembers(). That method can be called on any number of instances and asks every
 * provider again each time. Because it writes the fields directly, those fields on
 * InjectedManagers must be accessible from this package.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.managers.reactive.SearchResultsPager;
import com.cyderix.cyderix.data.managers.reactive.UserCache;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that fills the manager fields of UserProfileManager.InjectedManagers
 * from their providers.
 */
public final class UserProfileManager_InjectedManagers_MembersInjector implements MembersInjector<UserProfileManager.InjectedManagers> {
	/**
	 * There is one provider per target field. Each is read in injectMembers() and assigned to the
	 * field of the matching name.
	 */
	private final Provider<UserCache> userCacheProvider;
	private final Provider<ConnectionManager> connectionManagerProvider;
	private final Provider<SearchCriteriaManager> searchCriteriaManagerProvider;
	private final Provider<SearchResultsPager> searchResultsPagerProvider;
	private final Provider<ConvoPreviewStore> convoPreviewStoreProvider;
	private final Provider<ConversationManager> conversationManagerProvider;
	private final Provider<InboxManager> inboxManagerProvider;
	private final Provider<InterestManager> interestManagerProvider;
	private final Provider<GalleryManager> galleryManagerProvider;
	private final Provider<GiftCollectionManager> giftManagerProvider;

	public UserProfileManager_InjectedManagers_MembersInjector(Provider<UserCache> userCacheProvider,
			Provider<ConnectionManager> connectionManagerProvider,
			Provider<SearchCriteriaManager> searchCriteriaManagerProvider,
			Provider<SearchResultsPager> searchResultsPagerProvider,
			Provider<ConvoPreviewStore> convoPreviewStoreProvider,
			Provider<ConversationManager> conversationManagerProvider,
			Provider<InboxManager> inboxManagerProvider,
			Provider<InterestManager> interestManagerProvider,
			Provider<GalleryManager> galleryManagerProvider,
			Provider<GiftCollectionManager> giftManagerProvider) {
		// Unlike the factories in this package, the constructor makes no null checks on the
		// providers. A null provider only fails when injectMembers() calls it.
		this.userCacheProvider = userCacheProvider;
		this.connectionManagerProvider = connectionManagerProvider;
		this.searchCriteriaManagerProvider = searchCriteriaManagerProvider;
		this.searchResultsPagerProvider = searchResultsPagerProvider;
		this.convoPreviewStoreProvider = convoPreviewStoreProvider;
		this.conversationManagerProvider = conversationManagerProvider;
		this.inboxManagerProvider = inboxManagerProvider;
		this.interestManagerProvider = interestManagerProvider;
		this.galleryManagerProvider = galleryManagerProvider;
		this.giftManagerProvider = giftManagerProvider;
	}

	public static MembersInjector<UserProfileManager.InjectedManagers> create(Provider<UserCache> userCacheProvider,
			Provider<ConnectionManager> connectionManagerProvider,
			Provider<SearchCriteriaManager> searchCriteriaManagerProvider,
			Provider<SearchResultsPager> searchResultsPagerProvider,
			Provider<ConvoPreviewStore> convoPreviewStoreProvider,
			Provider<ConversationManager> conversationManagerProvider,
			Provider<InboxManager> inboxManagerProvider,
			Provider<InterestManager> interestManagerProvider,
			Provider<GalleryManager> galleryManagerProvider,
			Provider<GiftCollectionManager> giftManagerProvider) {
		return new UserProfileManager_InjectedManagers_MembersInjector(userCacheProvider, connectionManagerProvider,
				searchCriteriaManagerProvider, searchResultsPagerProvider, convoPreviewStoreProvider,
				conversationManagerProvider, inboxManagerProvider, interestManagerProvider, galleryManagerProvider,
				giftManagerProvider);
	}

	@Override
	public void injectMembers(UserProfileManager.InjectedManagers instance) {
		// A null target is rejected before any provider is called, so no dependency is created for
		// a call that cannot complete.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}

		// Fields are filled in this fixed order. If a provider throws, the fields before it are
		// already set and the ones after it keep their earlier values.
		instance.userCache = userCacheProvider.get();
		instance.connectionManager = connectionManagerProvider.get();
		instance.searchCriteriaManager = searchCriteriaManagerProvider.get();
		instance.searchResultsPager = searchResultsPagerProvider.get();
		instance.convoPreviewStore = convoPreviewStoreProvider.get();
		instance.conversationManager = conversationManagerProvider.get();
		instance.inboxManager = inboxManagerProvider.get();
		instance.interestManager = interestManagerProvider.get();
		instance.galleryManager = galleryManagerProvider.get();
		// Each call replaces all ten fields. Injecting the same instance twice therefore
		// overwrites its earlier managers with whatever the providers return now.
		instance.giftManager = giftManagerProvider.get();
	}
}
