/*
 * Fetches the inbox paywall data, choosing between two API endpoints from the signed-in user's
 * config each time it is called.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.pojos.api.InboxPaywallResponse;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import io.reactivex.Single;

public class InboxManager {
    private ReactiveAPIManager apiManager;

    public InboxManager(ReactiveAPIManager apiManager) {
        this.apiManager = apiManager;
    }

    public Single<InboxPaywallResponse> fetchInboxPaywall() {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // With no session, or with the crush-sender flag off, the default endpoint is used.
        if (sessionManager != null &&
            sessionManager.getUserConfig().isInboxPaywallCrushSenderEnabled()) {
            return apiManager.fetchInboxPaywallDataV1();
        } else {
            return apiManager.fetchInboxPaywallData();
        }
    }
}
