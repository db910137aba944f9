/*
 * Builds the first-use tutorial targets for the quick hello icon and message, the navigation menu
 * and the carousel. Each method reads its title and description strings from the view's resources
 * and passes them to createTarget on the util package's TapTargetHelper instance, then returns the
 * TapTarget it gives back. Only the two quick hello methods log an analytics event, and they log
 * it each time a target is built.
 */
package com.cyderix.cyderix.ui.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class TapTargetHelper {

    /**
     * Logs QuickHelloIconFTUETriggered on every call, then targets the button itself.
     */
    public static com.getkeepsafe.taptargetview.TapTarget showQuickHelloIconTutorial(Button quickHelloButton, String name) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.QuickHelloIconFTUETriggered);
        Resources resources = quickHelloButton.getResources();
        String title = resources.getString(R.string.quick_hello_icon_ftue_title);
        // name is substituted into the description resource with String.format, so that resource
        // must hold a matching placeholder.
        String description =
                String.format(resources.getString(R.string.quick_hello_icon_ftue_description), name);
        return com.cyderix.cyderix.util.TapTargetHelper.getInstance().createTarget(quickHelloButton, title, description);
    }

    public static com.getkeepsafe.taptargetview.TapTarget showQuickHelloMessageTutorial(View rootView) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.QuickHelloMessageFTUETriggered);
        Resources resources = rootView.getResources();

        // Side length in pixels of the square target, taken from pager_profile_tap_target_size.
        int tapTargetDim = rootView.getResources().getDimensionPixelOffset(R.dimen.pager_profile_tap_target_size);
        int[] location = new int[2];
        // Fills location with the root view's top-left x and y on screen.
        rootView.getLocationOnScreen(location);

        // The target is a square anchored at that corner rather than the view's own bounds.
        // Example: location (0, 240) and a 96px size give Rect(0, 240, 96, 336).
        Rect targetRect =
                new Rect(
                        location[0],
                        location[1],
                        location[0] + tapTargetDim,
                        location[1] + tapTargetDim);

        String title = resources.getString(R.string.quick_hello_option_ftue_title);
        String description = resources.getString(R.string.quick_hello_option_ftue_description);

        // Uses the Rect form of createTarget, unlike the other methods, which pass a view.
        return com.cyderix.cyderix.util.TapTargetHelper.getInstance().createTarget(targetRect, title, description);
    }

    /**
     * Logs no analytics event, unlike the quick hello methods.
     */
    public static com.getkeepsafe.taptargetview.TapTarget showNavigationMenuTutorial(View menuButton) {
        Resources resources = menuButton.getResources();
        String menuTitle = resources.getString(R.string.navigation_menu_ftue_title);
        String menuDescription = resources.getString(R.string.navigation_menu_ftue_description);
        return com.cyderix.cyderix.util.TapTargetHelper.getInstance()
                .createTarget(menuButton, menuTitle, menuDescription);
    }

    public static com.getkeepsafe.taptargetview.TapTarget showCarouselTutorial(View heroOrderControl) {
        Resources resources = heroOrderControl.getResources();
        String title = resources.getString(R.string.carousel_tutorial_title);
        String description = resources.getString(R.string.carousel_tutorial_desc);
        return com.cyderix.cyderix.util.TapTargetHelper.getInstance()
                .createTarget(heroOrderControl, title, description);
    }

}
