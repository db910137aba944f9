/*
 * Exposes four values held by a SessionManager as separate injectable objects: the user config,
 * the user guid, the ping holder and a RecentUserList. Each method first runs Kotlin's parameter
 * check, which throws on a null session before any getter runs. It then returns whatever the
 * session's getter yields, with no caching. The generated factories in this package call these
 * methods on every request.
 */
package com.cyderix.cyderix.di;

import com.cyderix.cyderix.data.lists.RecentUserList;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.UserConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SessionModule {
    public static final SessionModuleCompanion Companion = new SessionModuleCompanion(null);

    public final UserConfig getUserConfig(SessionManager session) {
        Intrinsics.checkParameterIsNotNull(session, "session");
        return session.getUserConfig();
    }

    public final String getUserGuid(SessionManager session) {
        Intrinsics.checkParameterIsNotNull(session, "session");
        return session.getUserGuid();
    }

    public final SessionManager.PingHolder getSessionAccess(SessionManager session) {
        Intrinsics.checkParameterIsNotNull(session, "session");
        return session.getPingHolder();
    }

    /**
     * Despite the method name, the value returned is the session's sync queue, typed as
     * RecentUserList.
     */
    public final RecentUserList getSessionData(SessionManager session) {
        Intrinsics.checkParameterIsNotNull(session, "session");
        return session.getSyncQueue();
    }

    public static final class SessionModuleCompanion {
        private SessionModuleCompanion() {
        }

        public SessionModuleCompanion(DefaultConstructorMarker gVar) {
            this();
        }
    }
}
