/*
 * Shows a security-check landing screen and records analytics for views and clicks. The back link
 * clears the deactivated flag and logs out. Continue opens the site's verify page in
 * WebViewActivity with the auth token posted. Each resume records the screen view and restarts the
 * session ping when a session exists.
 */
package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class SecurityQuestionsActivity extends ZActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_questions_landing_fragment);
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SecurityLandingPageView);

        final View backToLogin = this.findViewById(R.id.textViewBack);
        // A static method reference works here because the handler uses only application-wide
        // singletons.
        backToLogin.setOnClickListener(SecurityQuestionsActivity::onBackToLoginClicked);

        final View confirmIdentity = this.findViewById(R.id.buttonContinue);
        confirmIdentity.setOnClickListener(this::onConfirmIdentityClicked);
    }

    private static void onBackToLoginClicked(final View view) {
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SecurityQuestionsBackToLoginClick);
        // The deactivated flag is cleared before logging out.
        CyderixApplication.getInstance().setDeactivated(false);
        CyderixApplication.getInstance().logout();
    }

    private void onConfirmIdentityClicked(final View view) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SecurityLandingPageContinue);
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SecurityQuestionsConfirmIdentityClick);
        // Passing true makes WebViewActivity post the zs auth-token parameter with the page
        // request.
        startActivity(WebViewActivity.createIntent(this, NetworkSettings.getInstance().getWWWUrl() + "/verify", true));
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreenView("SecurityQuestions");
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SecurityQuestionsPageShown);

        // The ping is restarted only when a user session exists; with no session, nothing happens.
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager != null) {
            sessionManager.restartPing();
        }
    }
}
