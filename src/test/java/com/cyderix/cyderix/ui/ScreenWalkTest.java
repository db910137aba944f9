/*
 * Walks the app on a 360 by 740 dp phone from a logged-out launch into the main screen, then
 * through each menu row and three toolbar icons. The route passes the funnel's contacts rationale
 * dialog and the sign-up, email and login cards. Each screen reached is drawn and its view tree
 * checked. Problems go into a shared fault list instead of failing at once, so one run reports
 * every misplaced control, and the list must be empty at the end. Screens that a tap starts are
 * built from the started intent by open.
 */
package com.cyderix.cyderix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screens within three touches of the start on a phone of 360 by 740 dp, reached by a finger's taps: on each, every
 * control shown has a size and lies on the screen (or in a list that scrolls it there), and each tap opens the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    private final RpcServer server = new RpcServer();
    /**
     * Each entry names the screen and the control, plus either its rectangle or the view that
     * covers it.
     */
    private final List<String> faults = new ArrayList<>();

    @After
    public void tearDown() {
        // Logging out here keeps this test's session from being stored for a later test, which
        // would otherwise restore it.
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void eachScreenFromTheStartShowsItsControlsOnTheScreen() throws Exception {
        Sessions.logOutStored();
        // Beside the login reply, answerLogin adds the config, ping, profile and funnel-step
        // answers without overwriting any set before.
        Sessions.answerLogin(server.answer("login/general_v43", FunnelLoginTest.LOGIN_OK)).start();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Peeking leaves the queued intent in place, so the next line can still take it and build
        // the funnel from it.
        RpcServer.await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        // The funnel opens with the contacts rationale as its latest dialog; its negative button
        // must be tapped before the sign-up card can be checked.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        check("contacts rationale", rationale.getWindow().getDecorView());
        Sessions.tap(rationale.getButton(DialogInterface.BUTTON_NEGATIVE));
        check("sign-up card", funnel);
        Sessions.tap(funnel.findViewById(R.id.buttonEmailSignUp));
        check("email sign-up", funnel);
        Sessions.tap(funnel.findViewById(R.id.textViewLogin));
        check("login card", funnel);
        ((EditText) funnel.findViewById(R.id.editTextEmail)).setText("ann@example.com");
        ((EditText) funnel.findViewById(R.id.editTextPassword)).setText("secret");
        // The login tap sends the request, and the main screen is built only once the funnel has
        // queued an intent.
        Sessions.tap(funnel.findViewById(R.id.progressButtonLogIn));
        RpcServer.await(() -> shadowOf(funnel).peekNextStartedActivity() != null);
        MainActivityV2 main = (MainActivityV2) open(shadowOf(funnel).getNextStartedActivity());
        check("main screen", main);

        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        RecyclerView rows = main.findViewById(R.id.recycler_navigation_items);
        // Each pass reopens the drawer with its icon, then taps the row if clickable and checks
        // either the activity it started or the main screen.
        for (int row = 0; row < rows.getAdapter().getItemCount(); row++) {
            Sessions.tap(main.findViewById(R.id.container_leftDrawerIcon));
            check("menu", main);
            // The message carries the faults gathered so far, so a failure here still reports
            // them.
            assertTrue("the menu icon opens the menu, before row " + row + "\n" + String.join("\n", faults), drawer.isDrawerOpen(Gravity.START));
            View item = rows.getLayoutManager().findViewByPosition(row);
            if (item.isClickable()) {
                Sessions.tap(item);
                Intent started = shadowOf(main).getNextStartedActivity();
                check("menu row " + row, started != null ? open(started) : main);
            }
            // Closing the drawer and drawing frames lets the slide finish, so the next pass starts
            // with the drawer shut.
            drawer.closeDrawers();
            frames(main.getWindow().getDecorView());
        }
        // Back after each icon returns to the main screen before the next icon is tapped.
        for (int icon : new int[] {R.id.menu_item_sub_or_coins, R.id.menu_item_events, R.id.menu_item_promote_yourself}) {
            Sessions.tap(main.findViewById(icon));
            Intent started = shadowOf(main).getNextStartedActivity();
            check(main.getResources().getResourceEntryName(icon), started != null ? open(started) : main);
            main.onBackPressed();
        }
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /**
     * Reflection turns the intent's component class name into an activity class; a name that does
     * not resolve fails the test.
     */
    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void check(String screen, Activity activity) {
        check(screen, activity.getWindow().getDecorView());
    }

    /** The screen, drawn, has its controls checked. */
    private void check(String screen, View root) {
        frames(root);
        // The root is both the subtree and the window, and scrolls starts false, so any control
        // outside the window is a fault unless it lies under a scrolling container.
        check(screen, root, root, false);
    }

    /** Frames drawn a second apart: a drawer's slide moves as frames are drawn. */
    private static void frames(View root) {
        // Each frame advances the main looper by a second, then draws the root onto a bitmap of
        // its own size, so the slide and layout move on.
        for (int frame = 0; frame < 2; frame++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * A shown control (a view that takes taps, a list with rows) with no size, out of the screen where no list scrolls it
     * in, or under another that takes the tap at its middle, is a fault. Under an open drawer only the drawer is looked at.
     */
    private void check(String screen, View view, View root, boolean scrolls) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getParent() instanceof DrawerLayout) {
            DrawerLayout drawers = (DrawerLayout) view.getParent();
            // A DrawerLayout child with a gravity is a drawer and is skipped while closed. The
            // content child, with NO_GRAVITY, is skipped while either drawer is open. With the
            // menu open at START, only the drawer is walked.
            boolean drawer = ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != Gravity.NO_GRAVITY;
            if (drawer ? !drawers.isDrawerOpen(view) : drawers.isDrawerOpen(Gravity.START) || drawers.isDrawerOpen(Gravity.END)) {
                return;
            }
        }
        Rect place = place(view);
        Rect window = place(root);
        // An AdapterView with no items is exempt even when clickable. Ids that are zero or
        // negative fall back to the class's simple name.
        if (view.isClickable() && !(view instanceof AdapterView && ((AdapterView<?>) view).getCount() == 0)) {
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
            // For example, a control at (0, 2300, 200, 2400) in a window ending at y 2220, with no
            // scrolling ancestor, is recorded as off the screen.
            if (place.isEmpty() || !scrolls && !window.contains(place)) {
                faults.add(screen + ": " + name + " at " + place.toShortString());
            } else if (window.contains(place.centerX(), place.centerY())) {
                View taken = tapTaker(root, place.centerX(), place.centerY());
                View up = taken;
                while (up != view && up.getParent() instanceof View) {
                    up = (View) up.getParent();
                }
                if (up != view) {
                    faults.add(screen + ": " + name + " is under " + taken);
                }
            }
        }
        if (view instanceof ViewGroup) {
            // The flag passes down, so every descendant of a RecyclerView, ScrollView,
            // NestedScrollView, AbsListView or ViewPager may lie outside the window.
            boolean scrolling = scrolls || view instanceof RecyclerView || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof AbsListView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, ((ViewGroup) view).getChildAt(i), root, scrolling);
            }
        }
    }

    /** Where the view lies in its window. */
    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view whose top-left is at (40, 100), 200 wide and 48 high, gives Rect(40, 100, 240,
        // 148).
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The view a tap at the point goes to: the last drawn that takes taps, children before their parent. */
    private static View tapTaker(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || !place(view).contains(x, y)) {
            return null;
        }
        // Children are searched from last to first because later children draw on top, and the
        // first hit wins. A view that is not clickable returns null, so its parent is tried next.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View taker = tapTaker(((ViewGroup) view).getChildAt(i), x, y);
            if (taker != null) {
                return taker;
            }
        }
        return view.isClickable() ? view : null;
    }
}
