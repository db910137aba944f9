/*
 * Shows a user's interests with the interactions view underneath. Both are set up in onCreateView
 * only when a session exists and the "ARG_USER_GUID" argument is not empty. The user is loaded
 * from the session's user cache on the main thread and handed to the interests model and the
 * interactions view. Event-bus handlers, active between onStart and onStop, refresh the
 * interactions view on user changes and dismiss the fragment when the user is removed.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.databinding.ExpandedInterestsBinding;
import com.cyderix.cyderix.events.TextHolder;
import com.cyderix.cyderix.events.UserHolder;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.interactions.viewmodels.InterestsModel;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.ThreadMode;

public class ProfileInterestsFragment extends BaseFragment
        implements FragmentHost,
                   ProfileInteractionsView.Callback
{
    ExpandedInterestsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated before any checks, so a layout is returned even when setup is skipped.
        binding = ExpandedInterestsBinding.inflate(inflater, container, false);

        SessionManager session = CyderixApplication.getInstance().getUserSession();

        String userGuid = getUserGuid();
        // Without a session or a guid, the fragment returns the bare layout with no model bound
        // and no user loaded.
        if (session != null && !userGuid.isEmpty()) {
            // A view state of 0 is used when the argument is absent.
            int viewState = getArguments().getInt("ARG_VIEW_STATE", 0);
            binding.interactionsView.bind(this, this, session.getUserConfig().isUnifiedInteractionEnabled());
            binding.interactionsView.setIsCurrentVisibleProfile(true);
            binding.interactionsView.startAnimations();
            binding.interactionsView.setProfileViewState(viewState);

            // The interests model gets the recycler directly plus the session's interest manager
            // and user config; it must exist before the user arrives, because onUserLoaded reads
            // it from the binding.
            binding.setInterestsModel(new InterestsModel(binding.interestsRecycler, session.getReactiveInterestManager(), session.getUserConfig()));

            // Added to disposables; the user is pushed into the views only when the cache emits.
            disposables.add(session
                    .getUserCache()
                    .getCachedOrFetchUser(userGuid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseDisposableObserver<User>() {
                        @Override
                        public void onNext(User user) {
                            onUserLoaded(user);
                        }

                        public void onUserLoaded(User user) {
                            binding.getInterestsModel().setUser(user);
                            binding.interactionsView.setUser(user);
                            // Runs after setUser, so the refresh shows the newly loaded user.
                            binding.interactionsView.refreshProfile();
                        }
                    })
            );
        }

        return binding.getRoot();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Frees the interactions view each time the view is destroyed; it is set up again in the
        // next onCreateView.
        binding.interactionsView.release();
    }

    @Override
    public String getTrackingName()
    {
        return "ProfileInterestsFragment";
    }

    @Override
    public AnalyticsPage getPage()
    {
        return AnalyticsPage.INTERESTS_DETAILS;
    }

    @Override
    public String getResult()
    {
        // Needs an attached context, since it reads resources through getContext.
        return getContext().getResources().getString(R.string.Interests);
    }

    private String getUserGuid()
    {
        return getArguments().getString("ARG_USER_GUID", "");
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserModified(UserHolder holder) {
        // Only the interactions view is updated here; the interests model keeps the user it got at
        // load time.
        if (holder.getUser().getGuid().equals(getUserGuid())) {
            binding.interactionsView.setUser(holder.getUser());
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveUserEventSucceeded(TextHolder holder) {
        if (holder.getValue().equals(getUserGuid())) {
            dismissFragment();
        }
    }

    @Override
    public void onAllViewsCleared() {
        // Clearing every view goes back through the base fragment's goBack.
        goBack();
    }

    @Override
    public void onQuickHelloSent(String guid, QuickHello hello) {
        // do nothing
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
