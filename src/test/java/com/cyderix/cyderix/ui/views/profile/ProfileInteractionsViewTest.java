/*
 * Each test starts a local RpcServer, logs in and builds a ProfileInteractionsView by hand. Its
 * view fields are filled either one by one or through setViews, and session and profile user are
 * injected by reflection through set. Server answers are registered, or held, before the tap that
 * sends the call. The tests then wait on the server or on a condition before asserting. tearDown
 * logs out and stops the server after every test, so each test begins without a session.
 */
package com.cyderix.cyderix.ui.views.profile;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUserRelationship;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;
import com.cyderix.zaframework.json.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older interactions bar (ButterKnife; no layout inflates it, so its views are set here): a smile the
 * server refuses puts the member's relationship back and shows the smile and like buttons again; a profile
 * with no relationship shows without smile or like; the overflow menu of a bar shown again lists and runs
 * the actions of its last bind; a smile refused after the bar left the window still puts the relationship back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileInteractionsViewTest {

    /**
     * A new server per test instance; each test starts it itself, and tearDown stops it.
     */
    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        // The application is reached as a singleton that outlives a single test, so its login is
        // cleared here.
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void aSmileTheServerRefusesShowsTheButtonsAgain() throws Exception {
        server.start();
        Sessions.logIn(server);
        // Registered after login and before the tap, so this error body answers only the greeting
        // the smile sends.
        server.answer("convo/send/greeting", "{\"timestamp\":1700000000,\"error\":{\"type\":\"error\",\"code\":\"unknown\",\"cdata\":\"No\"}}");
        Context c = Sessions.launcher;
        ProfileInteractionsView bar = new ProfileInteractionsView(c);
        // Every view the smile path touches is given a bare instance here, because no layout
        // inflates the bar.
        bar.mLeftActionFAB = new FloatingActionButton(c);
        bar.mRightActionFAB = new FloatingActionButton(c);
        bar.mLeftActionLottieView = new LottieAnimationView(c);
        bar.mRightActionLottieView = new LottieAnimationView(c);
        bar.mCursorBlinkLottieView = new LottieAnimationView(c);
        bar.mMessageBoxView = new FrameLayout(c);
        bar.mMessageCountTextView = new TextView(c);
        bar.mWriteMessageTextView = new TextView(c);
        bar.mIncomingRequestYesText = new TextView(c);
        bar.mIncomingRequestNoTextView = new TextView(c);
        bar.mIncomingRequestTooltipView = new View(c);
        bar.mTriangleTooltipImageView = new ImageView(c);
        bar.mOtherUserCircleImage = new MaterialUserImageView(c);
        bar.mSelfUserCircleImage = new MaterialUserImageView(c);
        bar.mMutualImageView = new ImageView(c);
        // A one-element array lets the anonymous fragment count alerts, since it can capture only
        // effectively final locals.
        int[] alerts = new int[1];
        bar.setParentFragment(new BaseFragment() {
            @Override
            public String getTrackingName() {
                return "test";
            }

            @Override
            public void showDefaultAlert() {
                alerts[0]++;
            }
        });
        MutableUserRelationship relationship = showNewMember(bar);

        // The left action is the smile; it sends convo/send/greeting, which the server refuses
        // with the body above.
        bar.onLeftActionClicked();
        server.awaitCall("convo/send/greeting");
        // Waiting for exactly one alert, not just for the server call, lets the refusal's handling
        // finish before the assertions run.
        RpcServer.await(() -> alerts[0] == 1);

        // NONE is the state showNewMember began with (friend_status "none"), so the refused smile
        // left no trace on the relationship.
        assertEquals(ConnectionStatus.NONE, relationship.getConnectionStatus());
        assertEquals(View.VISIBLE, bar.mLeftActionFAB.getVisibility());
        assertEquals(View.VISIBLE, bar.mRightActionFAB.getVisibility());
    }

    @Test
    public void aProfileWithNoRelationshipShowsWithoutSmileOrLike() throws Exception {
        server.start();
        Sessions.logIn(server);
        ProfileInteractionsView bar = new ProfileInteractionsView(Sessions.launcher);
        // The session is injected but no profileUser: bind supplies the user, this one with no
        // relationship object.
        setViews(bar);
        set(bar, "session", CyderixApplication.getInstance().getSession());

        // An empty action list is passed, so only the missing relationship decides what shows.
        bar.bind(new User(new JsonObject("{\"guid\":\"u2\",\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"age\":30,\"sex\":\"f\","
                + "\"location\":{\"city\":{\"cdata\":\"Austin\"}},\"photos\":{\"count\":0}}}")), new ArrayList<>());

        assertEquals(View.GONE, bar.mLoadingView.getVisibility());
        assertEquals(View.GONE, bar.mLeftActionFAB.getVisibility());
        assertEquals(View.GONE, bar.mRightActionFAB.getVisibility());
    }

    @Test
    public void theOverflowMenuOfAProfileShownAgainListsAndRunsItsNewActions() throws Exception {
        server.start();
        Sessions.logIn(server);
        ProfileInteractionsView bar = new ProfileInteractionsView(Sessions.launcher);
        setViews(bar);
        // The launcher's content view is in a window, so adding and removing the bar runs its
        // attach and detach paths.
        ViewGroup content = Sessions.launcher.findViewById(android.R.id.content);
        User user = new User(new JsonObject("{\"guid\":\"u2\"}"));
        content.addView(bar);
        bar.bind(user, Arrays.asList(ProfileView.ActionItem.ReportBlock));
        // Removing and re-adding the bar before the second bind makes that bind run on a bar shown
        // again.
        content.removeView(bar);
        content.addView(bar);
        List<ProfileView.ActionItem> clicked = new ArrayList<>();
        // The listener records each action item the spinner reports; it is set before the second
        // bind, which must keep it.
        bar.setOnActionItemClickedListener(clicked::add);
        bar.bind(user, Arrays.asList(ProfileView.ActionItem.DeleteConversion, ProfileView.ActionItem.RemoveConnection));

        // Two entries means the adapter holds only the second bind's items; ReportBlock from the
        // first bind is gone.
        assertEquals(2, bar.mNoSelectionSpinner.getAdapter().getCount());
        assertEquals(ProfileView.ActionItem.DeleteConversion, bar.mNoSelectionSpinner.getAdapter().getItem(0));
        bar.mNoSelectionSpinner.setSelection(1);
        // The list holds only RemoveConnection, so neither bind reported its initial selection as
        // a click.
        assertEquals(Arrays.asList(ProfileView.ActionItem.RemoveConnection), clicked);
    }

    @Test
    public void aSmileRefusedAfterTheProfileIsLeftPutsTheRelationshipBackWithoutACrash() throws Exception {
        server.start();
        Sessions.logIn(server);
        // hold keeps the answer back until release, so the bar can leave its page while the
        // greeting is still out.
        server.hold("convo/send/greeting").answer("convo/send/greeting",
                "{\"timestamp\":1700000000,\"error\":{\"type\":\"error\",\"code\":\"unknown\",\"cdata\":\"No\"}}");
        ProfileInteractionsView bar = new ProfileInteractionsView(Sessions.launcher);
        setViews(bar);
        FrameLayout page = new FrameLayout(Sessions.launcher);
        ((ViewGroup) Sessions.launcher.findViewById(android.R.id.content)).addView(page);
        page.addView(bar);
        MutableUserRelationship relationship = showNewMember(bar);

        bar.onLeftActionClicked();
        server.awaitCall("convo/send/greeting");
        // Detached before release, so the refusal reaches a bar that is no longer in any window.
        page.removeView(bar);
        server.release();
        // The test passes if the status returns to NONE and no exception escapes on the looper.
        RpcServer.await(() -> relationship.getConnectionStatus() == ConnectionStatus.NONE);
    }

    /** Each view field gets a plain view of its type; the message box is a ViewGroup, as the transitions need. */
    private static void setViews(ProfileInteractionsView bar) throws Exception {
        // getDeclaredFields lists only fields declared in ProfileInteractionsView itself;
        // inherited view fields are not filled.
        for (Field field : ProfileInteractionsView.class.getDeclaredFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                // Every View-typed field needs a public (Context, AttributeSet) constructor; attrs
                // is null, and a type without one throws NoSuchMethodException and fails the test.
                field.set(bar, field.getType().getConstructor(Context.class, AttributeSet.class).newInstance(Sessions.launcher, null));
            }
        }
        // This overwrites whatever the loop put in this field, so it must come after the loop.
        bar.mMessageBoxView = new FrameLayout(Sessions.launcher);
    }

    /** The bar shows u2, a member with no connection yet to whom a greeting may go; returns her relationship. */
    private static MutableUserRelationship showNewMember(ProfileInteractionsView bar) throws Exception {
        // The member has no connection, may be sent a canned message and has zero messages in
        // total and zero unread.
        MutableUserRelationship relationship = new MutableUserRelationship(new JsonObject("{\"with_guid\":\"u2\",\"friend_status\":\"none\","
                + "\"convo_info\":{\"can_message_canned\":true,\"total_count\":0,\"unread_msg_count\":0}}"));
        set(bar, "session", CyderixApplication.getInstance().getSession());
        set(bar, "profileUser", new User(new JsonObject("{\"guid\":\"u2\"}"), relationship));
        // The same object is returned so the caller can watch its connection status change after
        // the greeting.
        return relationship;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // Fields are looked up on ProfileInteractionsView whatever the target is; an unknown name
        // throws NoSuchFieldException.
        Field field = ProfileInteractionsView.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
