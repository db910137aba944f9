/*
 * Supplies RecentUserList values on demand. get() forwards to provide(), which fetches the
 * SessionManager from the provider and asks SessionModule.getSessionData for the list. The module
 * in turn returns the session's sync queue. Nothing is cached between calls.
 */
package com.cyderix.cyderix.di;

import com.cyderix.cyderix.data.lists.RecentUserList;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionModule_ProvideRecentUserListFactory implements Factory<RecentUserList> {
    private final SessionModule module;

    private final Provider<SessionManager> sessionProvider;

    public SessionModule_ProvideRecentUserListFactory(SessionModule module,
                                     Provider<SessionManager> sessionProvider) {
        // Assertions are checked only when the JVM enables them. Without that, a null module or
        // provider is accepted here and fails later inside provide().
        assert module != null;
        this.module = module;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public RecentUserList get() {
        return provide();
    }

    public static Factory<RecentUserList> create(SessionModule module,
                                                Provider<SessionManager> sessionProvider) {
        return new SessionModule_ProvideRecentUserListFactory(module, sessionProvider);
    }

    /**
     * Proxies {@link SessionModule#getSessionData(SessionManager)}.
     */
    public RecentUserList provide() {
        // Rejects a null list from the module with a NullPointerException that carries the quoted
        // text.
        return Preconditions.checkNotNull(module.getSessionData(sessionProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
