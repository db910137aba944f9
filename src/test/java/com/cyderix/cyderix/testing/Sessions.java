package com.cyderix.cyderix.testing;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.app.ZActivity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Logs the app in against an RpcServer as the server would: the config, the ping (with its user
 * config), the own profile and the funnel steps are answered, and the call returns once the
 * session holds the current user and its ping. It runs under a LaunchActivity, as a login does.
 */
public final class Sessions {

    public static final String USER_GUID = "guid1";

    public static final String CONFIG = "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":0}}}";

    public static final String PING = "{\"timestamp\":1700000000,\"data\":{\"user_config\":{},"
            + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0}}}}";

    public static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":{\"guid\":\"" + USER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p1\",\"width\":100,\"height\":100}}}},\"user_pending\":{}}}";

    public static final String NO_FUNNEL_STEPS = "{\"timestamp\":1700000000,\"data\":{\"step_list\":{\"list_item\":[]}}}";

    /** The launcher the login ran under: the session's requests go out while an activity shows. */
    public static LaunchActivity launcher;

    private Sessions() {
    }

    /** Answers what a login needs (a test's own answers given before stay). */
    public static RpcServer answerLogin(RpcServer server) {
        return server.answerIfUnset("config/get", CONFIG)
                .answerIfUnset("ping/get_v41", PING)
                .answerIfUnset("profile/me/get_v42", PROFILE_ME)
                .answerIfUnset("funnel/steps/get", NO_FUNNEL_STEPS);
    }

    /** Answers what a login needs (a test's own answers given before stay) and logs in. */
    public static SessionManager logIn(RpcServer server) {
        answerLogin(server);
        RpcServer.repointRetrofit();
        // ButterKnife drops clicks until a click's posted re-enabling runs; one posted on a view of an earlier test's
        // screen that was never attached again is lost with that screen, and would drop every later click
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        SessionManager session = CyderixApplication.getInstance().login(new UserCredentials("token1", USER_GUID));
        launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RpcServer.await(() -> session.getCurrentUser() != null && !session.getPing().hasExpired()
                && CyderixApplication.getInstance().getProfileManager().isFunnelStepListFetched());
        return session;
    }

    /**
     * Android ended the app's process: the app starts again from what it stored (the ended process shut no session
     * down). Returns the ended session, for the test to shut down at its end.
     */
    public static SessionManager newProcess() {
        CyderixApplication app = CyderixApplication.getInstance();
        SessionManager ended = app.getUserSession();
        ReflectionHelpers.setField(app, "userSession", null);
        app.onCreate();
        RpcServer.repointRetrofit();
        return ended;
    }

    /** Starts the main screen from the launcher as the root activity, as the launch flow does after a login. */
    public static ActivityController<MainActivityV2> startMain() {
        Intent intent = new Intent(launcher, MainActivityV2.class).putExtra(ZActivity.EXTRA_START_ROOT, true);
        return Robolectric.buildActivity(MainActivityV2.class, intent).setup();
    }

    /**
     * Ends the session that an earlier test's login left stored (CyderixPreferences outlives the
     * test, so the next application restores it): for tests that start logged out.
     */
    public static void logOutStored() {
        CyderixApplication.getInstance().logout();
    }

    /** A finger puts the view's window in touch mode, as the phone's input does ({@link #tap} goes round it). */
    public static void touchMode(View view) {
        ReflectionHelpers.callInstanceMethod(view.getViewRootImpl(), "ensureTouchModeLocally",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /**
     * A member's tap at the middle of the view, given to its window's root: what lies over the view, or a parent
     * that keeps touches from it, takes the tap as it would on a phone (performClick goes round them).
     */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A real tap on a view a member scrolls to first: its scrolling parents bring it on the screen, then {@link #tap}. */
    public static void tapScrolledTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        tap(view);
    }

    /**
     * The keyboard's Enter key on a field, as the stock keyboard sends it: the action the field's input connection names
     * (Done, Next, Search...), or a new line where the field asks for no action (a multi-line field).
     */
    public static void keyboardEnter(TextView field) {
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            connection.commitText("\n", 1);
        } else {
            connection.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        }
        ShadowLooper.idleMainLooper();
    }
}
