package com.cyderix.cyderix.ui.fragments.dialogs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MegaFlirtReskinActivity;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtLandingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 28: "Promote yourself" offers the free MegaFlirt, which opens the MegaFlirt flow; the flow asks the server whether to show its intro. */
@RunWith(RobolectricTestRunner.class)
public class PromoteFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":0,\"promote_mf\":true"))
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"public_id\":\"p1\"", "\"public_id\":\"p1\",\"is_moderated\":true"))
                .answer("massmessage/intro/eligible", "{\"timestamp\":1700000000,\"error\":{\"type\":\"rpc\",\"code\":\"x\"}}")
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    @Test
    public void freeMegaFlirtOpensTheMegaFlirtFlow() {
        Sessions.logIn(server);
        Intent host = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, PromoteFragment.class);
        SimpleFullscreenFragmentActivity promote = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, host).setup().get();

        Intent next = StoreActivitiesTest.launched(promote.findViewById(R.id.layoutMegaFlirt)::performClick);
        assertEquals(MegaFlirtReskinActivity.class.getName(), next.getComponent().getClassName());

        MegaFlirtReskinActivity megaFlirt = Robolectric.buildActivity(MegaFlirtReskinActivity.class, next).setup().get();
        server.awaitCall("massmessage/intro/eligible");
        Fragment intro = megaFlirt.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        RpcServer.await(() -> intro.getChildFragmentManager().findFragmentById(R.id.fragmentContainerWithinFragment)
                instanceof MegaFlirtLandingFragment);
    }
}
