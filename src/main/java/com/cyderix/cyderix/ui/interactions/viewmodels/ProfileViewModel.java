/*
 * Backs a profile header: the photo counter text, the verified badge visibility, and click
 * handlers that close the screen, open the user menu or show the photo-verification tip.
 * setContract, setHost and setUser must be called before the click handlers run, because those
 * handlers dereference them.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.util.UserActions;

public class ProfileViewModel extends BaseViewModel {

    public ObservableInt verifiedVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> photoCountText = new ObservableField<>();

    private UserActions navigator;

    private FragmentHost contract;
    private DetailViewModel host;
    private User user;

    public ProfileViewModel() {
        navigator = UserActions.INSTANCE;
    }

    public void setContract(FragmentHost contract) {
        this.contract = contract;
    }
    public void setHost(DetailViewModel host) {
        this.host = host;
    }
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The text is index and max as given, so 2 and 5 give "2/5". Only a value identical to
     * Boolean.TRUE shows the badge, and null hides it.
     */
    public void updatePhotoCount(int index, int max, PhotoSet photoSet) {
        photoCountText.set(String.valueOf(index) + '/' + String.valueOf(max));
        if (photoSet.isVerified() == Boolean.TRUE) {
            verifiedVisibility.set(android.view.View.VISIBLE);
        } else {
            verifiedVisibility.set(android.view.View.GONE);
        }
    }

    public void close() {
        contract.getFragment().getActivity().finish();
    }

    public void onProfileClick(android.view.View view) {
        // The menu gets the host's unlock visibility as it is at click time.
        navigator.showUserMenu(contract.getFragment(), user, view, host.isUnlockVisible());
    }

    public void onMessageClick(android.view.View view) {
        navigator.showPhotoVerificationTip(contract.getFragment().getActivity(), view, user);
    }
}
