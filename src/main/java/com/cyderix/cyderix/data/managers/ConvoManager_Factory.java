package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.lists.RecentUserList;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds a ConvoManager from eleven providers, then runs member injection on the new instance
 * before handing it out.
 */
public final class ConvoManager_Factory implements Factory<ConvoManager> {
   private final MembersInjector<ConvoManager> userManagerProvider;
   private final javax.inject.Provider<SessionManager> appProvider;
   private final javax.inject.Provider<String> tokenProvider;
   private final javax.inject.Provider<ConnectionManager> sessionProvider;
   private final javax.inject.Provider<ConversationManager> settingsProvider;
   private final javax.inject.Provider<GiftCollectionManager> eventQueueProvider;
   private final javax.inject.Provider<SessionManager.PingHolder> listenerProvider;
   private final javax.inject.Provider<RecentUserList> addOnProvider;
   private final javax.inject.Provider<RPCHandler> rpcHandlerProvider;
   private final javax.inject.Provider<UserProfileManager> cacheProvider;
   private final javax.inject.Provider<CreditCardStore> creditCardProvider;
   private final javax.inject.Provider<ConvoPreviewStore> profileProvider;

   public ConvoManager_Factory(
      MembersInjector<ConvoManager> userManagerProvider,
      javax.inject.Provider<SessionManager> appProvider,
      javax.inject.Provider<String> tokenProvider,
      javax.inject.Provider<ConnectionManager> sessionProvider,
      javax.inject.Provider<ConversationManager> settingsProvider,
      javax.inject.Provider<GiftCollectionManager> eventQueueProvider,
      javax.inject.Provider<SessionManager.PingHolder> listenerProvider,
      javax.inject.Provider<RecentUserList> addOnProvider,
      javax.inject.Provider<RPCHandler> rpcHandlerProvider,
      javax.inject.Provider<UserProfileManager> cacheProvider,
      javax.inject.Provider<CreditCardStore> creditCardProvider,
      javax.inject.Provider<ConvoPreviewStore> profileProvider
   ) {
      // Each assert only fires when assertions are enabled; otherwise a null provider surfaces
      // later as a NullPointerException in get().
      assert userManagerProvider != null;
      this.userManagerProvider = userManagerProvider;
      assert appProvider != null;
      this.appProvider = appProvider;
      assert tokenProvider != null;
      this.tokenProvider = tokenProvider;
      assert sessionProvider != null;
      this.sessionProvider = sessionProvider;
      assert settingsProvider != null;
      this.settingsProvider = settingsProvider;
      assert eventQueueProvider != null;
      this.eventQueueProvider = eventQueueProvider;
      assert listenerProvider != null;
      this.listenerProvider = listenerProvider;
      assert addOnProvider != null;
      this.addOnProvider = addOnProvider;
      assert rpcHandlerProvider != null;
      this.rpcHandlerProvider = rpcHandlerProvider;
      assert cacheProvider != null;
      this.cacheProvider = cacheProvider;
      assert creditCardProvider != null;
      this.creditCardProvider = creditCardProvider;
      assert profileProvider != null;
      this.profileProvider = profileProvider;
   }

   /**
    * Every call builds a new ConvoManager and resolves each dependency through its provider at
    * that moment.
    */
   public ConvoManager get() {
      // Member injection runs after construction, so injected fields are not yet set while the
      // ConvoManager constructor runs.
      return MembersInjectors.injectMembers(userManagerProvider, new ConvoManager(
            appProvider.get(),
            tokenProvider.get(),
            sessionProvider.get(),
            settingsProvider,
            eventQueueProvider.get(),
            listenerProvider.get(),
            addOnProvider.get(),
            rpcHandlerProvider.get(),
            cacheProvider.get(),
            creditCardProvider.get(),
            profileProvider.get()
      ));
   }

   /**
    * Static entry point returning the factory as a Factory; argument order must match the
    * constructor exactly, since several parameters share types.
    */
   public static Factory<ConvoManager> create(
      MembersInjector<ConvoManager> userManagerProvider,
      javax.inject.Provider<SessionManager> appProvider,
      javax.inject.Provider<String> tokenProvider,
      javax.inject.Provider<ConnectionManager> sessionProvider,
      javax.inject.Provider<ConversationManager> settingsProvider,
      javax.inject.Provider<GiftCollectionManager> eventQueueProvider,
      javax.inject.Provider<SessionManager.PingHolder> listenerProvider,
      javax.inject.Provider<RecentUserList> addOnProvider,
      javax.inject.Provider<RPCHandler> rpcHandlerProvider,
      javax.inject.Provider<UserProfileManager> cacheProvider,
      javax.inject.Provider<CreditCardStore> creditCardProvider,
      javax.inject.Provider<ConvoPreviewStore> profileProvider
   ) {
      return new ConvoManager_Factory(
            userManagerProvider,
            appProvider,
            tokenProvider,
            sessionProvider,
            settingsProvider,
            eventQueueProvider,
            listenerProvider,
            addOnProvider,
            rpcHandlerProvider,
            cacheProvider,
            creditCardProvider,
            profileProvider
      );
   }
}
