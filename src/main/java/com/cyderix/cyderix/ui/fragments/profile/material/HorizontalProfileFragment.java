/*
 * Shows one user's profile in a pager view, keyed by the "ARG_USER_GUID" argument, and dismisses
 * itself when that guid is missing or an event reports the user gone. The inflated layout and
 * pager view are kept across view recreation, so the presenter's event-bus registration is
 * switched off in onDestroyView and back on in the next onCreateView. The fragment receives its
 * own events only between onStart and onStop. The pager view is destroyed only once, in onDestroy.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.events.GuidEvent;
import com.cyderix.cyderix.events.TextHolder;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;
import com.cyderix.cyderix.util.LocalizedStrings;

import org.greenrobot.eventbus.ThreadMode;

public class HorizontalProfileFragment extends BaseFragment implements FragmentHost {

    private SessionManager session;
    private ProfilePagerView pagerView;
    private ConstraintLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in a field so getResult can later choose a gender-specific title; may be null,
        // which getResult handles.
        session = CyderixApplication.getInstance().getUserSession();
        String userGuid = getUserGuid();
        // An empty guid requests dismissal and no view is built.
        if (TextUtils.isEmpty(userGuid)) {
            dismissFragment();
            return null;
        }

        // The first call builds the layout and starts loading; later calls reuse the kept layout,
        // because pagerView and rootView outlive the view.
        if (rootView == null) {
            rootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_profile_single, container, false);
            pagerView = rootView.findViewById(R.id.include_profile_view);

            pagerView.setUpView(this);

            // Presenter setup runs only after setUpView, since getPresenter reads the view model
            // from pagerView.
            getPresenter().setNavMode(0);
            getPresenter().loadUser(userGuid);
            getPresenter().onPrepare();

            loadProfile(userGuid);
        } else {
            // Pairs with unregisterEventBus in onDestroyView, so a recreated view gets presenter
            // events again.
            getPresenter().registerEventBus();
        }

        // Runs on both branches, so a reused layout is also reset to its initial visibility.
        pagerView.show(false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts until onStop, so the two subscriber methods below fire only while the
        // fragment is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionDeletedEvent(GuidEvent event) {
        // TextUtils.equals also accepts null on either side, so a missing guid never throws here.
        if (TextUtils.equals(event.getGuid(), getUserGuid())) {
            dismissFragment();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRemovedFromResults(TextHolder holder) {
        if (TextUtils.equals(holder.getValue(), getUserGuid())) {
            dismissFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null pagerView means no view was built, so there is no presenter to unregister.
        if (pagerView != null) {
            getPresenter().unregisterEventBus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pagerView is created in onCreateView, so it exists only if a view was made at least once.
        if (pagerView != null) {
            pagerView.destroy();
        }
    }

    @Override
    public String getTrackingName() {
        return "Horizontal Profile";
    }

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.SELF_PROFILE;
    }

    @Override
    public String getResult() {
        // Before onCreateView has stored a session, or when none exists, the base class result is
        // used.
        if (session != null) {
            // Passes both male and female string ids plus the current user's gender preference,
            // and LocalizedStrings picks the text.
            return LocalizedStrings.stringForGender(
                    R.string.screen_other_profile_male,
                    R.string.screen_other_profile_female,
                    session.getCurrentUser().getGenderPreference()
            );
        }

        return super.getResult();
    }

    private PagerProfilePresenter getPresenter() {
        // Valid only after onCreateView has set pagerView; calling it earlier fails on the null
        // field.
        return pagerView.getProfileViewModel();
    }

    private String getUserGuid() {
        // Gives "" when there are no arguments, but getString can still give null if the key is
        // absent; callers use TextUtils, which treats both as empty.
        return getArguments() != null ? getArguments().getString("ARG_USER_GUID") : "";
    }

    private void loadProfile(final String userGuid) {
        // Reads the session again instead of the field; with no session the basic user fetch is
        // skipped.
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session != null) {
            session.getUserProfileManager().fetchBasicUser(userGuid);
        }
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
