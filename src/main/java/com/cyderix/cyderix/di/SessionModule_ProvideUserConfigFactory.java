/*
 * Supplies the session's UserConfig on demand. get() calls provide(), which reads the
 * SessionManager from the provider and passes it to SessionModule.getUserConfig. Each call repeats
 * this, so a changed config on the session shows up on the next get().
 */
package com.cyderix.cyderix.di;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.UserConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionModule_ProvideUserConfigFactory implements Factory<UserConfig> {
    private final SessionModule module;

    private final Provider<SessionManager> sessionProvider;

    public SessionModule_ProvideUserConfigFactory(SessionModule module, Provider<SessionManager> sessionProvider) {
        // These null checks are active only with JVM assertions enabled. Otherwise bad arguments
        // surface at the first get().
        assert module != null;
        this.module = module;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public UserConfig get() {
        return provide();
    }

    public static Factory<UserConfig> create(SessionModule module,
                                         Provider<SessionManager> sessionProvider) {
        return new SessionModule_ProvideUserConfigFactory(module, sessionProvider);
    }

    /**
     * Proxies {@link SessionModule#getUserConfig(SessionManager)}.
     */
    public UserConfig provide() {
        // A null config from the module turns into a NullPointerException with the quoted message.
        return Preconditions.checkNotNull(module.getUserConfig(sessionProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
