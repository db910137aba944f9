/*
 * Binds a compact profile summary into observables: until a user arrives, a placeholder and a
 * loading state show. setUser with a non-null user swaps in the content and fills the name,
 * subtitle, verified badge and three optional text sections. Only the photo click acts on the held
 * user.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.util.UserActions;
public class PagerProfileSummaryViewModel extends BaseViewModel {

    private UserActions profileActions = UserActions.INSTANCE;

    public ObservableField<String> guid = new ObservableField<>();
    public ObservableInt verifiedVisibility = new ObservableInt();
    public ObservableField<String> aboutText = new ObservableField<>();
    public ObservableField<String> subtitle = new ObservableField<>();
    public ObservableInt storyVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> storyText = new ObservableField<>();
    public ObservableInt perfectMatchVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> perfectMatchText = new ObservableField<>();
    public ObservableInt idealDateVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> idealDateText = new ObservableField<>();
    public ObservableInt contentVisibility = new ObservableInt(View.GONE);
    public ObservableInt placeholderVisibility = new ObservableInt(View.VISIBLE);
    public ObservableBoolean loading = new ObservableBoolean(true);
    public ObservableFloat messageBoxHeight = new ObservableFloat();

    private User user;

    public PagerProfileSummaryViewModel(FragmentHost hostFragment, SessionManager dataManager) {
        super(hostFragment);

        // The block height depends on the unified-interaction flag; the pixel value is truncated
        // to a whole number before being stored as a float, so 56.7 becomes 56.0.
        float verifiedX = getDimension(dataManager.getUserConfig().isUnifiedInteractionEnabled()
                ? R.dimen.profile_interaction_message_box_block_height_unified
                : R.dimen.profile_interaction_message_box_block_height);
        messageBoxHeight.set((int) verifiedX);
    }

    public void setUser(User user) {
        this.user = user;
        // A null user is stored but leaves every observable as it was, including content already
        // bound from an earlier user.
        if (this.user != null) {
            bindUser();
        }
    }

    public void onPhotoClick(View view) {
        // Needs the host's activity and a bound user; otherwise the click is ignored.
        if (getHostFragment() != null && user != null) {
            profileActions.showPhotoVerificationTip(getHostFragment().getActivity(), view, user);
        }
    }

    private void bindUser() {
        contentVisibility.set(View.VISIBLE);
        placeholderVisibility.set(View.GONE);
        loading.set(false);

        guid.set(user.getGuid());
        // Shown for any verified primary photo; this page does not consult the unified-interaction
        // flag.
        verifiedVisibility.set(user.isPrimaryPhotoVerified() ? View.VISIBLE : View.GONE);
        aboutText.set(profileActions.getNameAndAge(user));
        // Without a relationship there is no distance, so the subtitle falls back to the city
        // alone, e.g. "Austin" instead of "Austin (3 miles)".
        if (user.getUserRelationship() != null) {
            subtitle.set(String.format("%s (%s)", user.getCity(), user.getUserRelationship().getUserDistance()));
        } else {
            subtitle.set(user.getCity());
        }

        String story = user.getStory();
        // Each optional section shows only for a non-null, non-empty string; when it is hidden,
        // its text field keeps whatever it held before.
        if (story != null && !story.isEmpty()) {
            storyVisibility.set(View.VISIBLE);
            storyText.set(story);
        } else {
            storyVisibility.set(View.GONE);
        }

        String perfectMatch = user.getPerfectMatch();
        if (perfectMatch != null && !perfectMatch.isEmpty()) {
            perfectMatchVisibility.set(View.VISIBLE);
            perfectMatchText.set(perfectMatch);
        } else {
            perfectMatchVisibility.set(View.GONE);
        }

        String idealDate = user.getIdealDate();
        if (idealDate != null && !idealDate.isEmpty()) {
            idealDateVisibility.set(View.VISIBLE);
            idealDateText.set(idealDate);
        } else {
            idealDateVisibility.set(View.GONE);
        }
    }
}
