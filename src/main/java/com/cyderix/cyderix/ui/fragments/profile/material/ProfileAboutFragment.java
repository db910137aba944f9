/*
 * Shows the full-screen about view for one user, whose guid comes in the arguments. onCreateView
 * inflates the layout, builds a PagerProfileSummaryViewModel, sets up the interactions view, and
 * subscribes to the session's user cache so each emitted user reaches both. Between onStart and
 * onStop, EventBus user changes refresh the interactions view, and removal of this user dismisses
 * the screen. onDestroyView tears down what onCreateView built. The fragment also serves as its
 * own FragmentHost and interactions callback.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.databinding.ViewProfileStoriesBinding;
import com.cyderix.cyderix.events.TextHolder;
import com.cyderix.cyderix.events.UserHolder;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfileSummaryViewModel;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ProfileAboutFragment extends BaseFragment implements FragmentHost, ProfileInteractionsView.Callback {

    ViewProfileStoriesBinding binding;
    private PagerProfileSummaryViewModel presenter;

    /**
     * The user must be non-null, since its guid is read here. These keys are the ones getUserGuid
     * and onCreateView read back.
     */
    public static Bundle createArguments(final User user, final int viewState) {
        final Bundle bundle = new Bundle();
        bundle.putString("ARGUMENT_USER_GUID", user.getGuid());
        bundle.putInt("ARG_VIEW_STATE", viewState);
        return bundle;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.view_profile_stories, container, false);
        final View view = binding.getRoot();

        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Yields "" when the argument is absent, which the check below treats like a missing
        // session.
        final String userGuid = getUserGuid();

        // With no session or no guid the bare view is returned, presenter stays null and the
        // interactions view unbound, so onDestroyView skips both.
        if (sessionManager == null || userGuid.isEmpty()) {
            return view;
        }

        presenter = new PagerProfileSummaryViewModel(this, sessionManager);
        binding.setViewModel(presenter);

        // A missing view state falls back to 0.
        final int viewState = getArguments().getInt("ARG_VIEW_STATE", 0);
        binding.interactionsView.bind(this, this, sessionManager.getUserConfig().isUnifiedInteractionEnabled());
        binding.interactionsView.setIsCurrentVisibleProfile(true);
        binding.interactionsView.startAnimations();
        binding.interactionsView.setProfileViewState(viewState);
        // The subscription joins the fragment's disposables and delivers on the main thread, so
        // each emitted user can update the binding directly.
        disposables.add(sessionManager.getUserCache()
                .getUser(userGuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver<User>() {
                    @Override
                    public void onNext(final User value) {
                        showUser(value);
                    }

                    public void showUser(final User user) {
                        // A null user leaves both views as they were.
                        if (user == null) {
                            return;
                        }

                        presenter.setUser(user);
                        binding.interactionsView.setUser(user);
                        binding.interactionsView.refreshProfile();
                    }
                }));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only while the fragment is started; a change or removal that happens while
        // it is stopped is not seen here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
            binding.interactionsView.release();
        }
    }

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.ABOUT_DETAILS;
    }

    @Override
    public String getResult() {
        return getContext().getString(R.string.about);
    }

    private String getUserGuid() {
        return getArguments().getString("ARGUMENT_USER_GUID", "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserModified(final UserHolder eventHolder) {
        User user = eventHolder.getUser();

        // Only changes to the shown guid reach the interactions view; the presenter keeps the user
        // it got from the cache.
        if (user.getGuid().equals(getUserGuid())) {
            binding.interactionsView.setUser(user);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveUserEventSucceeded(final TextHolder textEvent) {
        String guid = textEvent.getValue();

        // Removing the shown user closes this screen.
        if (guid.equals(getUserGuid())) {
            dismissFragment();
        }
    }

    @Override
    public void onAllViewsCleared() {
        // When the interactions view reports every view cleared, the activity's back handling
        // closes the screen.
        getActivity().onBackPressed();
    }

    @Override
    public String getTrackingName() {
        return "About full screen";
    }

    @Override
    public void onQuickHelloSent(final String userGuid, final QuickHello quickHello) {

    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
