/*
 * Supplies the user guid String on demand. get() calls provide(), which takes the SessionManager
 * from the provider and asks SessionModule.getUserGuid for it. The lookup is repeated on every
 * call.
 */
package com.cyderix.cyderix.di;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionModule_ProvideUserGuidFactory implements Factory<String> {
    private final SessionModule module;

    private final Provider<SessionManager> sessionProvider;

    public SessionModule_ProvideUserGuidFactory(SessionModule module, Provider<SessionManager> sessionProvider) {
        // These asserts only fire when the JVM has assertions enabled.
        assert module != null;
        this.module = module;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public String get() {
        return provide();
    }

    public static Factory<String> create(SessionModule module,
                                     Provider<SessionManager> sessionProvider) {
        return new SessionModule_ProvideUserGuidFactory(module, sessionProvider);
    }

    /**
     * Proxies {@link SessionModule#getUserGuid(SessionManager)}.
     */
    public String provide() {
        // A null guid fails here with a NullPointerException carrying the quoted message, so
        // callers never receive null.
        return Preconditions.checkNotNull(module.getUserGuid(sessionProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
