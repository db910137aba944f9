/*
 * Supplies SessionManager.PingHolder values on demand. get() delegates to provide(), which pulls
 * the current SessionManager from the provider and passes it to SessionModule.getSessionAccess. No
 * result is cached, so each get() repeats the whole lookup.
 */
package com.cyderix.cyderix.di;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionModule_ProvidePingHolderFactory implements Factory<SessionManager.PingHolder> {
    private final SessionModule module;

    private final Provider<SessionManager> sessionProvider;

    public SessionModule_ProvidePingHolderFactory(SessionModule module,
                                       Provider<SessionManager> sessionProvider) {
        // These asserts run only when the JVM has assertions enabled. Otherwise a null is stored
        // and the failure shows up at the first get().
        assert module != null;
        this.module = module;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public SessionManager.PingHolder get() {
        return provide();
    }

    public static Factory<SessionManager.PingHolder> create(SessionModule module,
                                                     Provider<SessionManager> sessionProvider) {
        return new SessionModule_ProvidePingHolderFactory(module, sessionProvider);
    }

    /**
     * Proxies {@link SessionModule#getSessionAccess(SessionManager)}.
     */
    public SessionManager.PingHolder provide() {
        // A null ping holder from the module becomes a NullPointerException carrying the quoted
        // message instead of being handed to the caller.
        return Preconditions.checkNotNull(module.getSessionAccess(sessionProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
