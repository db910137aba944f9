/*
 * Hosts the login view and routes its two actions. The get-started action picks the next funnel
 * page from the session state, a found email and the sign-up option. The Google action goes
 * through ContactsPermissionHelper, which calls resetLoginView to start Google login either at
 * once when contacts permissions are held or after onRequestPermissionsResult forwards a granted
 * result.
 */
package com.cyderix.cyderix.ui.fragments.funnel.shorter;

import android.view.LayoutInflater;
import android.view.View;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.ContactEmailFinder;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.views.funnel.LoginView;

public class LoginFragment extends FunnelBaseFragment {

    /**
     * Kept so permission callbacks and back handling reach the same view created in
     * createChildView.
     */
    private LoginView loginView;

    @Override
    protected View createChildView(LayoutInflater layoutInflater) {
        loginView = (LoginView) layoutInflater.inflate(R.layout.login_view, null);
        loginView.setParentFragment(this);
        loginView.setOnGetStartedClickListener(this::onConsentSaved);
        loginView.setGoogleLoginOnClickListener(this::setupHeader);
        return loginView;
    }

    /**
     * A fresh session shows the ineligible alert and stops. Otherwise, with a found email, LEGACY
     * goes to the chooser while GENDERDOB and EMAILDOB both go to gender preference; with no email
     * found the chooser opens whatever the option.
     */
    private void onConsentSaved() {
        if (UserProfileManager.isSessionFresh()) {
            showAlert(this.getResources().getString(R.string.coppa_ineligible));
            return;
        }
        if (ContactEmailFinder.findUserEmail() != null) {
            switch (CyderixApplication.getInstance().getConfig().getSignUpPageOption()) {
                case LEGACY:
                    goToPage(FunnelActivity.CHOOSER_REQUEST_ID);
                    break;
                case GENDERDOB:
                    goToPage(FunnelActivity.GENDER_PREFERENCE_REQUEST_ID);
                    break;
                case EMAILDOB:
                    goToPage(FunnelActivity.GENDER_PREFERENCE_REQUEST_ID);
                    break;
            }
        } else {
            goToPage(FunnelActivity.CHOOSER_REQUEST_ID);
        }
    }

    /**
     * The clicked view is ignored; this starts the contacts permission check that leads to Google
     * login.
     */
    private void setupHeader(View view) {
        ContactsPermissionHelper.requestLoginPermissions(this, loginView);
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }

    @Override
    public boolean popChildFragment() {
        // Back presses are decided by the login view's own handling.
        return loginView.handleBackPressed();
    }

    /**
     * Starts Google login on the given view; ContactsPermissionHelper calls it once permissions
     * are present.
     */
    public void resetLoginView(LoginView view){
        view.startGoogleLogin();
    }

    @Override
    public void onEvent(Event event) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper acts only on its own request code, so other results pass through unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactsPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public String getTrackingName() {
        return "Shorter_Funnel_Login_Fragment";
    }
}
