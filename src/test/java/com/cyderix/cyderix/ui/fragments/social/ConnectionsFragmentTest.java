package com.cyderix.cyderix.ui.fragments.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.lang.reflect.Field;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.databinding.BaseListBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.ConnectionsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 22, connections: the Connections entry lists the mutuals. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsFragmentTest {

    static final String OTHER_GUID = "guid2";

    static String v5(String data) {
        return "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":" + data + "}}";
    }

    static String mutuals(String... guids) {
        StringBuilder items = new StringBuilder();
        for (String guid : guids) {
            if (items.length() > 0) items.append(',');
            items.append("{\"sort_key\":\"1\",\"user_mutual\":{\"has_viewed\":false,\"source\":\"carousel\",\"created\":1700000000,"
                    + "\"personals_user_ref\":{\"guid\":\"").append(guid).append("\"}}}");
        }
        return v5("{\"user_mutual_list\":{\"list_item\":[" + items + "]},\"subset_info\":{\"has_more\":false,\"total_count\":" + guids.length + "}}");
    }

    /** The own profile with its photo's size and count, which the boost upsell cards read. */
    static final String PROFILE_ME = Sessions.PROFILE_ME.replace("\"photos\":{\"photo_set\":{\"public_id\":\"p1\"}}",
            "\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p1\",\"width\":100,\"height\":100}}");

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", PROFILE_ME).answer("user/mutuals/online/get", mutuals()).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    private void await(java.util.function.BooleanSupplier condition) {
        try {
            RpcServer.await(condition);
        } catch (AssertionError e) {
            throw new AssertionError("sent " + server.allPaths(), e);
        }
    }

    private MainActivityV2 openConnections() {
        Intent intent = new Intent(Sessions.launcher, MainActivityV2.class).putExtra(ZActivity.EXTRA_START_ROOT, true);
        MainActivityV2 main = (controller = Robolectric.buildActivity(MainActivityV2.class, intent).setup()).get();
        MainActivityBase.launchSection(NavigationSection.Connections, null);
        await(() -> shown(main) instanceof ConnectionsFragment);
        return main;
    }

    private static Fragment shown(MainActivityV2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    private static BaseListBinding binding(Fragment fragment) throws Exception {
        Field field = ConnectionsFragment.class.getDeclaredField("binding");
        field.setAccessible(true);
        return (BaseListBinding) field.get(fragment);
    }

    @Test
    public void theMutualsAreListed() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID));
        MainActivityV2 main = openConnections();
        server.awaitCall("user/mutuals/get");

        RecyclerView grid = binding(shown(main)).list;
        // the header, the mutual and the boost upsell
        await(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(OTHER_GUID, ((com.cyderix.cyderix.ui.adapters.MutualsGridAdapter) grid.getAdapter()).getMutual(1).getUserGuid());
    }
}
