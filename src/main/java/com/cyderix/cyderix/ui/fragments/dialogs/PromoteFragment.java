/*
 * Shows a "promote yourself" dialog with up to three options: boost, which is always shown; a free
 * mega-flirt offer; and a subscription upgrade. Whether each option appears is decided from the
 * session state when the view is created. Each click goes through a small open method that records
 * analytics where needed, launches the target screen and dismisses the dialog. Without a session,
 * the plain layout is returned with no handlers.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MegaFlirtReskinActivity;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;

public class PromoteFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.promote_fragment, container, false);

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();

        if (userSession == null) {
            return v;
        }

        LinearLayout layoutMegaFlirt = (LinearLayout) v.findViewById(R.id.layoutMegaFlirt);
        LinearLayout layoutBoost = (LinearLayout) v.findViewById(R.id.layoutBoost);
        LinearLayout layoutUpgrade = (LinearLayout) v.findViewById(R.id.layoutUpgrade);

        // The boost row is made visible whatever the session state is.
        layoutBoost.setVisibility(View.VISIBLE);

        TextView promoteTextView = (TextView)v.findViewById(R.id.textViewBecomeMorePopular);
        promoteTextView.setText(LocalizedStrings.getGenderResId(R.string.boost_promote_yourself_male, R.string.boost_promote_yourself_female));

        layoutBoost.setOnClickListener((view) -> {
            onBoostClicked(view);
        });

        TextView tvConnections = (TextView) v.findViewById(R.id.textViewConnections);
        User currentUser = userSession.getCurrentUser();
        // The mega-flirt row needs the ping flag to be TRUE, a current user and a moderated
        // primary photo. If any of these is missing, the row is hidden and gets no listener.
        if (userSession.getPing().hasPromoteYourselfMegaFlirt() == Boolean.TRUE && currentUser != null && currentUser.isPrimaryPhotoModerated()) {
            tvConnections.setText(LocalizedStrings.getGenderString(R.string.introduce_yourself_free_male, R.string.introduce_yourself_free_female));
            layoutMegaFlirt.setOnClickListener((view) -> {
                onMegaFlirtClicked(view);
            });
        }
        else {
            layoutMegaFlirt.setVisibility(View.GONE);
        }

        // When the store is enabled, the listener goes on the button inside the upgrade row, not
        // on the row itself.
        if (userSession.getStoreManager().isStoreEnabled()) {

            layoutUpgrade.findViewById(R.id.buttonLaunchUpgradeSubscription).setOnClickListener((view) -> {
                onUpgradeClicked(view);
            });

            layoutUpgrade.setVisibility(View.VISIBLE);
        }
        else {

            layoutUpgrade.setVisibility(View.GONE);
        }

        return v;
    }

    private void onBoostClicked(View view) {
        openBoost();
    }

    private void onMegaFlirtClicked(View view) {
        openMegaFlirt();
    }

    private void onUpgradeClicked(View view) {
        openUpgrade();
    }

    /**
     * Records the upgrade click, launches the subscription screen, then closes this dialog.
     */
    private void openUpgrade() {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionAddOnUpgradeClickedPromote);
        MainActivityBase.launchUpgradeSubscription();
        dismissFragment();
    }

    /**
     * If ActionGate refuses, the dialog is dismissed without launching anything. If the session is
     * missing, the method returns without dismissing.
     */
    private void openMegaFlirt() {
        if (ActionGate.canSendMegaFlirt()) {

            SessionManager userSession = CyderixApplication.getInstance().getUserSession();

            if (userSession == null) {
                return;
            }

            // The flag is read again at click time. The row only got a listener when the flag was
            // TRUE at creation, so the second event is recorded only if the flag has changed since
            // then.
            if (userSession.getPing().hasPromoteYourselfMegaFlirt() == Boolean.TRUE) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinClickMegaFlirtTestAvailable);
            }
            else {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinClickMegaFlirtTestSent);
            }

            // The mega-flirt screen is started from the connection manager's current activity, not
            // from this fragment's host.
            ZActivity activity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
            activity.startActivity(new Intent(activity, MegaFlirtReskinActivity.class));
        }

        dismissFragment();
    }

    private void openBoost() {
        // Without a session the method returns early, and the dialog stays open.
        if (CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        MainActivityBase.launchBoostFragment(false);
        dismissFragment();
    }

    @Override
    public String getTrackingName() {
        return "PromoteYourself";
    }
}
