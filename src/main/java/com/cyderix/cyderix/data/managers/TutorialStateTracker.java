/*
 * Keeps one-time tutorial flags in a SharedPreferences file named by a scope, and shows a
 * tap-target tutorial about military service. initialize must run first, because every flag method
 * reads tutorialPreferences, which stays null until then. Only the first call creates the store;
 * later calls with another scope keep the first store. Each flag reads false until its mark or
 * dismiss method sets it true, and nothing here resets one.
 */
package com.cyderix.cyderix.data.managers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.cyderix.zaframework.preferences.PreferenceStore;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TapTargetHelper;

public class TutorialStateTracker {

    private static final String CAROUSEL_START_KEY = "tutorial_carousel_start";
    private static final String CAROUSEL_ANSWER_KEY = "tutorial_carousel_answer";
    private static final String NAVIGATION_MENU_KEY = "tutorial_navigation_menu";
    private static final String FILTER_KEY = "tutorial_filter";
    private static final String NAVIGATION_MENU_NOT_FIRST_LAUNCH = "tutorial_navigation_menu_not_first_launch";
    private static final String PREFERENCES_SCOPE_PREFIX = "tap_target_utils_";

    /**
     * Null until initialize; the flag methods fail if called before it.
     */
    private PreferenceStore tutorialPreferences;

    public void initialize(String scope) {
        if (this.tutorialPreferences == null) {
            this.tutorialPreferences = new PreferenceStore(CyderixApplication
                    .getInstance()
                    .getSharedPreferences(PREFERENCES_SCOPE_PREFIX + scope, Context.MODE_PRIVATE)
            );
        }
    }

    /**
     * The carousel start tutorial shows only while neither flag is set, so having seen the answer
     * step also suppresses the start step.
     */
    public boolean shouldShowCarousel() {
        return !this.isFlagSet(CAROUSEL_START_KEY) && !this.isFlagSet(CAROUSEL_ANSWER_KEY);
    }

    public void markCarouselStartSeen() {
        this.setFlag(CAROUSEL_START_KEY);
    }

    public boolean shouldShowCarouselAnswer() {
        return !this.isFlagSet(CAROUSEL_ANSWER_KEY);
    }

    public void markCarouselAnswerSeen() {
        this.setFlag(CAROUSEL_ANSWER_KEY);
    }

    public boolean shouldShowNavigationMenuTutorial() {
        // The first call on a store only records the first launch and returns false. Later calls
        // return true until the menu is marked seen, so the menu tutorial never appears on that
        // first check.
        if (!this.tutorialPreferences.getBoolean(NAVIGATION_MENU_NOT_FIRST_LAUNCH, false)) {
            this.tutorialPreferences.putBoolean(NAVIGATION_MENU_NOT_FIRST_LAUNCH, true);
            return false;
        }

        return !this.isFlagSet(NAVIGATION_MENU_KEY);
    }

    public void markNavigationMenuSeen() {
        this.setFlag(NAVIGATION_MENU_KEY);
    }

    /**
     * The search filter tutorial is shown until it has been dismissed once.
     */
    public boolean shouldShowFilterTutorial() {
        return !this.isFlagSet(FILTER_KEY);
    }

    public void onFilterTutorialDismissed() {
        this.setFlag(FILTER_KEY);
    }

    private boolean isFlagSet(String key) {
        return this.tutorialPreferences.getBoolean(key, false);
    }

    private void setFlag(String key) {
        this.tutorialPreferences.putBoolean(key, true);
    }

    /**
     * Chooses the male or female description through LocalizedStrings and fills in the first name.
     * Tapping the outer circle dismisses the view. No flag is read or written, so the tutorial
     * shows each time this is called.
     */
    public void showMilitaryServiceTutorial(View target, Activity activity, String firstName) {
        String descriptionFormat = LocalizedStrings.getPreferenceString(R.string.military_service_ftue_description_male,
                R.string.military_service_ftue_description_female);
        String description = String.format(descriptionFormat, firstName);

        TapTarget tutorialMilitaryServiceLocked =
                TapTargetHelper.getInstance().createTarget(target,
                        activity.getString(R.string.military_service_verified), description);
        TapTargetHelper.getInstance().showTarget(
                activity,
                tutorialMilitaryServiceLocked,
                new TapTargetView.Listener() {
                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        view.dismiss(true);
                    }
                }
        );
    }
}
