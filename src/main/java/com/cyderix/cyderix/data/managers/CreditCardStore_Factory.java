package com.cyderix.cyderix.data.managers;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Creates a new store on each get() and then runs member injection on it. No instance is shared.
 */
public final class CreditCardStore_Factory implements Factory<CreditCardStore> {
	private final MembersInjector<CreditCardStore> chatManagerProvider;

	public CreditCardStore_Factory(MembersInjector<CreditCardStore> chatManagerProvider) {
		// The check runs only when assertions are enabled.
		assert chatManagerProvider != null;
		this.chatManagerProvider = chatManagerProvider;
	}

	@Override
	public CreditCardStore get() {
		return newChatManager();
	}

	public CreditCardStore newChatManager() {
		return MembersInjectors.injectMembers(
				this.chatManagerProvider, 
				new CreditCardStore()
				);
	}
	
	public static Factory<CreditCardStore> create(
			MembersInjector<CreditCardStore> chatManagerProvider) {
		return new CreditCardStore_Factory(chatManagerProvider);
	}
}
