/*
 * Robolectric tests run the settings screens against a local RpcServer that answers named calls
 * with canned JSON and records each call's params. setUp registers the wink-reply get and set
 * answers before starting the server, and tearDown stops it after each test. Each test logs in
 * through Sessions, opens a screen, waits for asynchronous work with RpcServer.await or awaitCall,
 * then checks views and the recorded params.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.ChildFragmentContainerBinding;
import com.cyderix.cyderix.databinding.WinkReplyBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wink reply: the receiving setting shows the server's value; turning it off is sent to the
 * server; the hub leaves the row out where the user's config hides auto-reply.
 */
@RunWith(RobolectricTestRunner.class)
public class WinkReplySettingsTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // The get answer reports setting true, so the receiving screen should open with On
        // checked; the set answer returns empty data. Answers are chained before start so they
        // exist when the first request arrives.
        server.answer("settings/winkreply/receive/get", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},"
                        + "\"data\":{\"setting\":true}}}")
                .answer("settings/winkreply/receive/set", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}")
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void receivingWinkRepliesIsTurnedOff() {
        Sessions.logIn(server);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Auto_reply), AutoReplyBaseFragment.class);
        Fragment base = SettingsHub.fragment(activity);
        ChildFragmentContainerBinding menu = DataBindingUtil.getBinding(base.getView());
        // the menu's two rows show their words one under the other (empty, they lay on top of each other at no height)
        assertEquals(activity.getString(R.string.Inbox_auto_replies), ((TextView) menu.layoutLeft.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.Your_auto_reply), ((TextView) menu.layoutRight.getChildAt(0)).getText().toString());
        // Left's top at or below right's bottom, with right taller than zero, means the rows are
        // stacked rather than overlapping.
        assertTrue(menu.layoutLeft.getTop() >= menu.layoutRight.getBottom() && menu.layoutRight.getHeight() > 0);
        menu.layoutLeft.performClick();
        // The receiving fragment is swapped into the child container asynchronously after the
        // click, so the lookup on the next line only runs once it is there.
        RpcServer.await(() -> base.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof AutoReplyReceivingFragment);
        Fragment receiving = base.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer);
        WinkReplyBinding binding = DataBindingUtil.getBinding(receiving.getView());
        // Waiting for the get request first means On is checked because of the server's value, not
        // a default.
        server.awaitCall("settings/winkreply/receive/get");
        RpcServer.await(() -> binding.radioButtonOn.isChecked());
        assertEquals(activity.getString(R.string.Turn_Off), binding.radioButtonOff.getText().toString());
        assertEquals(activity.getString(R.string.Save), binding.buttonSubmit.getText().toString());

        binding.radioButtonOff.performClick();
        RpcServer.await(() -> binding.radioButtonOff.isChecked());
        binding.buttonSubmit.performClick();
        server.awaitCall("settings/winkreply/receive/set");

        // Turning the setting off travels as the string "0" in the set call's "setting" param.
        assertEquals("0", server.calls("settings/winkreply/receive/set").get(0).params.get("setting"));
        assertTrue(!binding.radioButtonOn.isChecked());
    }

    @Test
    public void theRowIsLeftOutWhereTheUsersConfigHidesAutoReply() {
        // Registered before logIn so the session's ping carries mission m4056 in user_config, in
        // place of the empty object in Sessions.PING.
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4056\":\"1\"}}"));
        Sessions.logIn(server);
        FragmentActivity hub = SettingsFragmentTest.host(SettingsFragment.class);

        assertNull(SettingsFragmentTest.rowWithText(hub.findViewById(R.id.layoutMainSettings), hub.getString(R.string.Auto_reply)));
        // The Coins row being present shows the hub did render its rows, so the missing Auto reply
        // row is not an empty list.
        assertNotNull(SettingsFragmentTest.rowWithText(hub.findViewById(R.id.layoutMainSettings), hub.getString(R.string.Coins)));
    }
}
