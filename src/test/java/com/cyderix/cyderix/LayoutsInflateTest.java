package com.cyderix.cyderix;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * Inflates every layout of src/main/res/layout against a plain AppCompat theme.
 * Rule: a layout is skipped when one of its view classes (or those of the layouts it includes)
 * does not load, that is a project or library view that is not in the build yet. The layouts of
 * KNOWN_FAULTS do not inflate yet (see README): their views need the running app with a logged-in
 * session, or the layout does not match its code; the test checks that they still fail, so that a
 * mended one is taken off the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    private static final List<String> KNOWN_FAULTS = Arrays.asList(
            // views that need the running app and a logged-in session (the profile ones inflate under one:
            // ProfileLayoutsUnderSessionTest, ProfileFragmentTest; the SmartPick ones in their screens:
            // SmartPickV2FragmentTest (with hide_and_seek_impact_card), SmartPickSettingsFragmentTest; the subscribed subscription settings in
            // SubscriptionManagementTest, the unsubscribed ones, whose SubscriptionUpgradesView lists the
            // session's add-ons, in SettingsFragmentTest and SettingsUnsubscribedFragmentTest; the add-on store, whose
            // premium messaging view is injected from the login component, in AddOnsStoreFragmentTest and AddOnPurchaseTest)
            "profile_view", "profile_pager_view", "fragment_material_gallery", "view_profile_stories", "fragment_profile_single",
            "view_expanded_interests", "smart_pick_settings_fragment", "subscription_add_ons_store",
            "hide_and_seek_change_visibility_fragment", "hide_and_seek_impact_card", "smartpick_v2_fragment",
            "settings_subscription_unsubscribed_fragment", "settings_subscription_subscribed_fragment");

    /**
     * Views that need the running app only (CyderixApplication.getInstance(), which an earlier test
     * of the same JVM leaves set, so here they would inflate or not by test order): they are
     * inflated in their screens instead (FunnelLoginTest, FunnelSignupTest).
     */
    private static final List<String> IN_THEIR_SCREENS = Arrays.asList("login_view", "signup_view");

    @Test
    public void layoutsWithViewsInTheBuildInflate() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            int id = (Integer) R.layout.class.getField(name).get(null);
            if (!viewClassesLoad(context, id) || IN_THEIR_SCREENS.contains(name)) {
                continue;
            }
            try {
                inflater.inflate(id, new FrameLayout(context), true);
                inflated++;
                if (KNOWN_FAULTS.contains(name)) {
                    failures.add(name + " inflates now: take it off KNOWN_FAULTS");
                }
            } catch (RuntimeException | StackOverflowError e) {
                if (KNOWN_FAULTS.contains(name)) {
                    continue;
                }
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + cause);
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
        assertTrue(inflated > 0);
    }

    private static boolean viewClassesLoad(Context context, int id) throws Exception {
        XmlResourceParser parser = context.getResources().getLayout(id);
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("include")) {
                if (!viewClassesLoad(context, parser.getAttributeResourceValue(null, "layout", 0))) {
                    return false;
                }
            } else if (!tag.equals("merge") && !loads(tag.equals("view") ? parser.getAttributeValue(null, "class") : tag)) {
                return false;
            }
        }
        return true;
    }

    private static boolean loads(String name) {
        String[] prefixes = name.contains(".") ? new String[]{""} : new String[]{"android.widget.", "android.view.", "android.webkit."};
        for (String prefix : prefixes) {
            try {
                Class.forName(prefix + name);
                return true;
            } catch (ClassNotFoundException e) {
                // try the next prefix
            }
        }
        return false;
    }
}
