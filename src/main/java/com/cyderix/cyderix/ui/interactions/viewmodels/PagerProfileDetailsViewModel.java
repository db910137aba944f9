/*
 * Binds one profile's details into data-binding observables for a pager page: visibility flags, a
 * name-and-age line, a city-and-distance subtitle and three bullet-joined attribute rows. setUser
 * stores the user and runs bindUser, which fills every field from that object at once and then
 * subscribes to the user cache for the same guid. Each cache emission replaces the held user and
 * recomputes the story visibility. The unified-interaction flag from the session's user config
 * sets the message box height, hides the separate verified badge and the interaction row, and
 * shows the unified mapping row. Click handlers act only once a user is set.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.objects.builders.PagerProfileDetailsClickEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.java.HeightHelper;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfileAboutFragment;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.UserActions;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;

public class PagerProfileDetailsViewModel extends BaseViewModel {

    /**
     * Forwarded unchanged to ProfileAboutFragment.createArguments when the story overlay is
     * opened.
     */
    private int photoIndex;

    private UserActions profileActions = UserActions.INSTANCE;
    private SessionManager dataManager;
    private UserCache profileRepository;

    public ObservableInt verifiedVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> aboutText = new ObservableField<>();
    public ObservableField<String> subtitle = new ObservableField<>();

    public ObservableField<String> readStoryText = new ObservableField<>();
    public ObservableInt storyVisibility = new ObservableInt(View.GONE);
    public ObservableBoolean storyLoaded = new ObservableBoolean(false);

    public ObservableInt interactionVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt messageBoxHeight = new ObservableInt(0);
    public ObservableInt mappingVisibility = new ObservableInt();
    public ObservableInt mobileMappingVisibility = new ObservableInt();
    public ObservableInt militaryVisibility = new ObservableInt();
    public ObservableInt facebookMappingVisibility = new ObservableInt();
    public ObservableInt googleMappingVisibility = new ObservableInt();
    public ObservableInt twitterMappingVisibility = new ObservableInt();
    public ObservableInt unifiedMappingVisibility = new ObservableInt();

    public ObservableField<String> attributesText = new ObservableField<>();
    public ObservableInt attributesVisibility = new ObservableInt();
    public ObservableField<String> educationText = new ObservableField<>();
    public ObservableInt educationVisibility = new ObservableInt();
    public ObservableField<String> familyText = new ObservableField<>();
    public ObservableInt familyVisibility = new ObservableInt();
    public ObservableField<String> guid = new ObservableField<>();

    /**
     * Starts as whatever setUser received and is replaced by each user the cache emits, so clicks
     * made after loading use the cached copy.
     */
    private User user;

    public PagerProfileDetailsViewModel(FragmentHost hostFragment, int photoIndex) {
        super(hostFragment);

        dataManager = CyderixApplication.getInstance().getUserSession();
        profileRepository = dataManager.getUserCache();

        this.photoIndex = photoIndex;

        // The block height depends on whether unified interaction is on; getDimension returns
        // pixels as a float, and the int cast below drops the fraction, so 56.7 becomes 56.
        float verifiedX = getHostFragment().getContext().getResources()
                .getDimension(dataManager.getUserConfig().isUnifiedInteractionEnabled()
                        ? R.dimen.profile_interaction_message_box_block_height_unified
                        : R.dimen.profile_interaction_message_box_block_height);

        messageBoxHeight.set((int) verifiedX);
    }

    /**
     * bindUser reads the user without a null check, so the argument must be non-null.
     */
    public void setUser(User user) {
        this.user = user;
        bindUser();
    }

    public void onMessageClick(View view) {
        // Needs both the host, for its activity, and a bound user; before setUser the click does
        // nothing.
        if (getHostFragment() != null && user != null) {
            profileActions.showPhotoVerificationTip(getHostFragment().getActivity(), view, user);
        }
    }

    public void onReadStoryClick(View view) {
        // Opens the about overlay for the held user at this page's photo index and records the
        // click with the user's guid; does nothing before a user is set.
        if (user != null) {
            MainActivityBase.launchOverlayWithArgs(ProfileAboutFragment.class, ProfileAboutFragment.createArguments(user, photoIndex));
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.PagerProfileReadStoryClick,
                    new PagerProfileDetailsClickEventDataBuilder().setGuid(user.getGuid()));
        }
    }

    private void bindUser() {
        if (dataManager == null) {
            return;
        }

        guid.set(user.getGuid());
        boolean isMilitaryEnabled = dataManager.getUserConfig().isMilitaryVerificationEnabled();
        boolean isUnifiedInteractionEnabled = dataManager.getUserConfig().isUnifiedInteractionEnabled();

        aboutText.set(profileActions.getNameAndAge(user));
        // A city of "Austin" and a distance of "3 miles" give "Austin (3 miles)".
        subtitle.set(String.format("%s (%s)", user.getCity(), user.getUserRelationship().getUserDistance()));
        // The separate badge shows only when unified interaction is off and the primary photo is
        // verified; with unified on it is always hidden.
        verifiedVisibility.set(!isUnifiedInteractionEnabled && user.isPrimaryPhotoVerified() ? View.VISIBLE : View.GONE);
        // The male or female wording is picked from the viewing user's gender preference, not from
        // the profile's own gender.
        readStoryText.set(getString(LocalizedStrings.resIdForGender(R.string.read_story_male, R.string.read_story_female, dataManager.getCurrentUser().getGenderPreference())));
        mappingVisibility.set(user.hasMapping() ? View.VISIBLE : View.GONE);
        // The unified mapping row shows only with unified interaction and when the user has a
        // mapping.
        unifiedMappingVisibility.set(isUnifiedInteractionEnabled && user.hasMapping() ? View.VISIBLE : View.GONE);
        // Needs both the config switch and the user's own verification.
        militaryVisibility.set(isMilitaryEnabled && user.isMilitaryVerified() ? View.VISIBLE : View.GONE);
        // Each provider row follows only its own flag, whatever the unified setting.
        mobileMappingVisibility.set(user.hasMobileMapping() ? View.VISIBLE : View.GONE);
        facebookMappingVisibility.set(user.hasFacebookMapping() ? View.VISIBLE : View.GONE);
        googleMappingVisibility.set(user.hasGoogleMapping() ? View.VISIBLE : View.GONE);
        twitterMappingVisibility.set(user.hasTwitterMapping() ? View.VISIBLE : View.GONE);

        bindAttributes();
        bindEducation();
        bindFamily();

        // Provisional value from the summary flag; replaced once the cache emits the full user
        // below.
        storyVisibility.set(user.getHasDetailedStory() ? View.VISIBLE : View.GONE);

        // The lookup is registered with addDisposable and delivered on the main thread; every
        // emission, not just the first, runs onUserLoaded.
        addDisposable(profileRepository.getUser(user.getGuid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver() {
                    @Override
                    public void onNext(Object object) {
                        onUserLoaded((User) object);
                    }

                    public void onUserLoaded(User user) {
                        PagerProfileDetailsViewModel.this.user = user;
                        // The story shows only when the loaded user has extended info with a
                        // non-null field list; storyLoaded becomes true on the first emission and
                        // stays true.
                        storyVisibility.set(PagerProfileDetailsViewModel.this.user.getExtendedInfo() != null
                                && PagerProfileDetailsViewModel.this.user.getExtendedInfo().getFields() != null
                                ? View.VISIBLE : View.GONE);
                        storyLoaded.set(true);
                    }
                }));

        interactionVisibility.set(isUnifiedInteractionEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Collects height, ethnicity and body type in that order, skipping nulls; ethnicity and body
     * type are localized with the profile's gender. With none present the row is hidden and
     * attributesText keeps its previous value.
     */
    private void bindAttributes() {
        ArrayList<String> attributes = new ArrayList<>();
        if (user.getHeight() != null) {
            attributes.add(HeightHelper.localizedValue(user.getHeight()));
        }
        if (user.getEthnicity() != null) {
            attributes.add(user.getEthnicity().toLocalizedString(user.getGender()));
        }
        if (user.getBodyType() != null) {
            attributes.add(user.getBodyType().toLocalizedString(user.getGender()));
        }

        String joinedAttributes = joinValues(attributes);
        if (!joinedAttributes.isEmpty()) {
            attributesText.set(joinedAttributes);
            attributesVisibility.set(View.VISIBLE);
        } else {
            attributesVisibility.set(View.GONE);
        }
    }

    /**
     * Despite the name, this combines education and smoking preference; an empty result hides the
     * row without clearing educationText.
     */
    private void bindEducation() {
        ArrayList<String> education = new ArrayList<>();
        if (user.getEducation() != null) {
            education.add(user.getEducation().toLocalizedString(user.getGender()));
        }
        if (user.getSmokingPreference() != null) {
            education.add(user.getSmokingPreference().toLocalizedString(user.getGender()));
        }

        String joinedAttributes = joinValues(education);
        if (!joinedAttributes.isEmpty()) {
            educationText.set(joinedAttributes);
            educationVisibility.set(View.VISIBLE);
        } else {
            educationVisibility.set(View.GONE);
        }
    }

    /**
     * Same pattern for children, marital status and religion.
     */
    private void bindFamily() {
        ArrayList<String> family = new ArrayList<>();
        if (user.getHasChildren() != null) {
            family.add(user.getHasChildren().toLocalizedString(user.getGender()));
        }
        if (user.getMaritalStatus() != null) {
            family.add(user.getMaritalStatus().toLocalizedString(user.getGender()));
        }
        if (user.getReligion() != null) {
            family.add(user.getReligion().toLocalizedString(user.getGender()));
        }

        String joinedAttributes = joinValues(family);
        if (!joinedAttributes.isEmpty()) {
            familyText.set(joinedAttributes);
            familyVisibility.set(View.VISIBLE);
        } else {
            familyVisibility.set(View.GONE);
        }
    }

    // Joins the values with a bullet separator
    private String joinValues(ArrayList<String> values) {
        // An empty list gives "", which each bind method treats as a signal to hide its row.
        if (values.isEmpty()) {
            return "";
        }

        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);

            // The separator goes only between items, so ["a", "b", "c"] becomes "a • b • c" and a
            // single item gets no separator.
            if (i > 0) {
                ret.append(" \u2022 ");
            }
            ret.append(value);
        }

        return ret.toString();
    }
}
