/*
 * Drives the real roadblock flow end to end against a local RpcServer that answers each RPC path
 * with canned JSON. setUp registers the three answers the flow needs and starts the server, and
 * tearDown stops it. The test logs in, waits until the session's roadblock manager holds a
 * roadblock, and only then builds the main activity, which puts a RoadblockDialogFragment in its
 * support fragment manager. It then checks which roadblock was reported shown, that it cannot be
 * cancelled, and what tapping Agree sends.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Roadblocks: the roadblock the server names after login shows over the main screen. The main
 * screen is MainActivityBase (what MainActivityV2 adds is its own layout), here without a layout.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadblockDialogFragmentTest {

    /**
     * Two roadblocks, listed out of order: id 12 has sort_key "2" and id 27 has sort_key "1". The
     * test expects 27 to be reported first, so the first roadblock follows sort_key, not list
     * position.
     */
    private static final String TERMS_ROADBLOCK = "{\"timestamp\":1700000000,\"data\":{\"roadblock_list\":{\"list_item\":["
            + "{\"sort_key\":\"2\",\"roadblock\":{\"id\":12,\"roadblock_info\":{}}},"
            + "{\"sort_key\":\"1\",\"roadblock\":{\"id\":27,\"roadblock_info\":{}}}]}}}";

    /**
     * An empty subclass gives Robolectric.buildActivity a concrete activity class to build as the
     * main screen.
     */
    public static class Main extends MainActivityBase {
    }

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // Each answer is keyed by RPC path; all three return an empty data object except
        // roadblock/get, which names the two roadblocks above.
        server.answer("roadblock/get", TERMS_ROADBLOCK)
                .answer("roadblock/shown/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("account/terms/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans every fragment the activity's support fragment manager holds and returns the first
     * roadblock dialog, or null while none has been added.
     */
    private static RoadblockDialogFragment shownRoadblock(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RoadblockDialogFragment) {
                return (RoadblockDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void theFirstRoadblockShowsOverTheMainScreenAndTheTermsAreAccepted() {
        SessionManager session = Sessions.logIn(server);
        // Waits for the fetch that login starts, then for the manager to hold its result, so the
        // activity built next already has a roadblock to show.
        server.awaitCall("roadblock/get");
        RpcServer.await(() -> session.getRoadblockManager().hasRoadblock());

        FragmentActivity main = Robolectric.buildActivity(Main.class).setup().get();
        RpcServer.await(() -> shownRoadblock(main) != null);
        server.awaitCall("roadblock/shown/set");
        // 27 rather than 12, because its sort_key "1" comes before "2".
        assertEquals("27", server.calls("roadblock/shown/set").get(0).params.get("roadblock_id"));
        assertFalse(shownRoadblock(main).isCancelable());

        RoadblockDialogFragment roadblock = shownRoadblock(main);
        // The dialog's view can exist before its content is inflated, so the test waits for the
        // Agree button itself before clicking it.
        RpcServer.await(() -> roadblock.getView().findViewById(R.id.progressButtonAgree) != null);
        roadblock.getView().findViewById(R.id.progressButtonAgree).performClick();
        server.awaitCall("account/terms/set");
        assertEquals("terms_and_privacy", server.calls("account/terms/set").get(0).params.get("terms_type"));
        assertEquals("1", server.calls("account/terms/set").get(0).params.get("accept"));
    }
}
