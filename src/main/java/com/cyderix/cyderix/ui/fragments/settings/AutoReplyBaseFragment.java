/*
 * Hosts the auto-reply settings screen through a data-bound layout. Its view model exposes an
 * enabled flag and actions that open the receiving settings or the message settings as child
 * fragments, or close this screen.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingUtil;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.ChildFragmentContainerBinding;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

public class AutoReplyBaseFragment extends BaseFragment {

    @Override
    public String getResult() {
        return getResources().getString(R.string.Auto_reply);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChildFragmentContainerBinding binding = DataBindingUtil.inflate(inflater, R.layout.settings_auto_reply_base_fragment, container, false);
        // Each onCreateView starts with a new view model, so its state lasts only as long as this
        // view.
        AutoReplyBaseViewModel viewModel = new AutoReplyBaseViewModel();

        binding.setViewModel(viewModel);
        // Overrides the false default, so the bound layout always shows auto-reply as enabled.
        viewModel.setAutoReplyEnabled(true);

        return binding.getRoot();
    }

    @Override
    public String getTrackingName() {
        return "AutoReply_Base";
    }

    public class AutoReplyBaseViewModel extends BaseObservable {

        Boolean autoReplyEnabled = false;

        /**
         * Both open methods target the same childFragmentContainer from the bound layout.
         */
        public void openReceivingSettings() {
            setChildFragment(R.id.childFragmentContainer, new AutoReplyReceivingFragment());
        }

        public void goBack() {
            dismissFragment();
        }

        public void openMessageSettings() {
            setChildFragment(R.id.childFragmentContainer, new WinkReplySettingsFragment());
        }

        public Boolean getAutoReplyEnabled() {
            return autoReplyEnabled;
        }

        public void setAutoReplyEnabled(Boolean autoReplyEnabled) {
            this.autoReplyEnabled = autoReplyEnabled;
            // data binding property id
            notifyPropertyChanged(21);
        }
    }
}
