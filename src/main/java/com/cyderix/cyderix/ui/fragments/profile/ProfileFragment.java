/*
 * Hosts a ProfileView for either the signed-in user or another user. onCreateView inflates the
 * view, links it to this fragment and its referrer, and passes it the GUID from the arguments. A
 * missing GUID, or no arguments at all, selects the current user's profile. That choice is stored
 * in isCurrentUser, which getTrackingName reads.
 */
package com.cyderix.cyderix.ui.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.views.profile.ProfileView;

import javax.inject.Inject;

public class ProfileFragment extends BaseFragment {

    public static final String ARG_USER_GUID = ProfileFragment.class.getCanonicalName() + ".ARG_USER_GUID";
    public static final String ARG_IS_BOOSTED_USER = ProfileFragment.class.getCanonicalName() + ".ARG_IS_BOOSTED_USER";

    /**
     * Defaults to false and is set only in onCreateView, so getTrackingName reports "OtherProfile"
     * until a view without a GUID has been created.
     */
    private boolean isCurrentUser;

    @Inject
    UserProfileManager mUserManager;

    @Inject
    SessionManager mSession;

    @Override
    public String getTrackingName() {
        return (isCurrentUser ? "MyProfile" : "OtherProfile");
    }

    protected void removeAsListener() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final ProfileView profileView = (ProfileView) inflater.inflate(R.layout.profile_view, container, false);
        profileView.setParentFragment(this);
        profileView.setReferrer(getReferrer());

        String userGuid = null;
        boolean isBoosted = false;

        final Bundle arguments = getArguments();
        if (arguments != null) {
            userGuid = arguments.getString(ARG_USER_GUID);
            isBoosted = arguments.getBoolean(ARG_IS_BOOSTED_USER);
        }

        // A null GUID, whether absent from the arguments or given as null, marks this as the
        // current user's profile.
        if (userGuid == null) {
            isCurrentUser = true;
        }

        profileView.setUserGuid(userGuid);

        return profileView;
    }
}
