/*
 * Shows the inbox auto-reply receiving setting and lets the user save it. onCreateView injects the
 * API manager, binds a view model, and subscribes to the current setting; the response fills both
 * the receive flag and the notification flag. saveWinkReplyReceive sends the receive flag back and
 * closes the screen without waiting for the request to finish.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingUtil;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.databinding.WinkReplyBinding;
import com.cyderix.cyderix.data.objects.java.BaseDisposableCompletable;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.java.SettingResponse;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutoReplyReceivingFragment extends BaseFragment {

    ReactiveAPIManager apiManager;

    /**
     * Created in onCreateView before the subscription below starts, so the response observer
     * always finds it assigned.
     */
    private AutoReplyReceivingViewModel viewModel;

    @Override
    public String getResult() {
        return getResources().getString(R.string.Inbox_auto_replies);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WinkReplyBinding binding = DataBindingUtil.inflate(inflater, R.layout.settings_auto_reply_receiving_fragment, container, false);
        CyderixApplication application = (CyderixApplication) getActivity().getApplication();

        // Must run before apiManager is used below; AutoReplyReceivingFragmentInjector fills that
        // field.
        application.getLoginComponent().inject(this);
        viewModel = new AutoReplyReceivingViewModel();

        binding.setViewModel(viewModel);

        // The subscription is tracked in disposables, and results move to the main thread because
        // the view model setters notify the bound views.
        disposables.add(apiManager.getWinkReplyReceive().observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseDisposableObserver() {
            @Override
            public void onNext(Object response) {
                // The cast assumes the stream emits SettingResponse objects; any other type throws
                // ClassCastException here.
                handleResponse((SettingResponse) response);
            }

            public void handleResponse(SettingResponse response) {
                // One server setting drives both flags, so the two bound values match after each
                // load.
                viewModel.setWinkReplyReceive(response.getSetting());
                viewModel.setReplyNotification(response.getSetting());
            }
        }));

        viewModel.setAutoReplyEnabled(true);

        return binding.getRoot();
    }

    public class AutoReplyReceivingViewModel extends BaseObservable {

        /**
         * These stay null until the first response arrives.
         */
        Boolean winkReplyReceive = null;
        Boolean replyNotification = null;
        Boolean autoReplyEnabled = false;

        public Boolean getWinkReplyReceive() {
            return winkReplyReceive;
        }

        public void setWinkReplyReceive(Boolean setting) {
            this.winkReplyReceive = setting;
            // data binding property id
            notifyPropertyChanged(16);
        }

        public Boolean getReplyNotification() {
            return replyNotification;
        }

        public void setReplyNotification(Boolean replyNotification) {
            this.replyNotification = replyNotification;
            // data binding property id
            notifyPropertyChanged(39);
        }

        public Boolean getAutoReplyEnabled() {
            return autoReplyEnabled;
        }

        public void setAutoReplyEnabled(Boolean autoReplyEnabled) {
            this.autoReplyEnabled = autoReplyEnabled;
            // data binding property id
            notifyPropertyChanged(21);
        }

        public void saveWinkReplyReceive() {
            // This request is not added to disposables, so dismissing the fragment right after
            // does not cancel it; onComplete disposes the observer itself. If the setting has not
            // loaded yet, winkReplyReceive is still null when sent.
            apiManager.setWinkReplyReceive(winkReplyReceive).subscribe(new BaseDisposableCompletable() {

                @Override
                public void onComplete() {
                    dispose();
                }
            });

            dismissFragment();
        }

        public void goBack() {
            dismissFragment();
        }
    }

    @Override
    public String getTrackingName() {
        return "AutoReply_Receiving";
    }
}
