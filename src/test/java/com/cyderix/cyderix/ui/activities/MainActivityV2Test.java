package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.app.ZActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 10, the main shell: the main screen opens Search, and each navigation entry opens its screen;
 * job 41, the exit prompt: Back on the main screen asks before the app closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityV2Test {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The session ends (its pings stop), so the next test starts logged out.
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    private ActivityController<MainActivityV2> controller;

    private MainActivityV2 startMain() {
        Intent intent = new Intent(Sessions.launcher, MainActivityV2.class).putExtra(ZActivity.EXTRA_START_ROOT, true);
        // Not made visible: the screens are checked as the navigation shows them, not laid out.
        controller = Robolectric.buildActivity(MainActivityV2.class, intent).create().start().postCreate(null).resume();
        MainActivityV2 main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment shown(MainActivityV2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    @Test
    public void eachNavigationEntryOpensItsScreen() {
        MainActivityV2 main = startMain();
        assertEquals(NavigationSection.Search.getActionClass(), shown(main).getClass());

        for (NavigationSection section : new NavigationSection[] {NavigationSection.Carousel, NavigationSection.OnlineNow,
                NavigationSection.Search}) {
            MainActivityBase.launchSection(section, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(section.name(), section.getActionClass(), shown(main).getClass());
            assertEquals(section, main.getCurrentSection());
        }

        MainActivityBase.launchSection(NavigationSection.Subscribe, null);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
    }

    @Test
    public void backOnTheMainScreenAsksBeforeClosing() {
        MainActivityV2 main = startMain();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertFalse(main.isFinishing());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
