package com.cyderix.cyderix.ui.fragments.search.filter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 12, search filters: the filter screen lists the saved searches, and choosing one sets its criteria. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardsSearchFilterFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("search/criteria/saved/get", "{\"timestamp\":1700000000,\"data\":{\"criteria_list\":{\"list_item\":["
                        + "{\"criteria\":{\"name\":\"Nearby\",\"numerics\":{\"age_min\":25,\"age_max\":35}}}]}}}")
                .answer("search/criteria/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
        Sessions.logIn(server);
        server.awaitCall("search/criteria/saved/get");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosingASavedSearchSetsItsCriteria() {
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileCardsSearchFilterFragment.class);
        FragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        RecyclerView filters = activity.findViewById(R.id.recycler_filter_items);
        RpcServer.await(() -> filters.getAdapter().getItemCount() == 4);
        filters.scrollToPosition(2);
        RpcServer.await(() -> filters.findViewHolderForAdapterPosition(2) != null);

        // rows: default, Online Now, the saved searches, create
        View saved = filters.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Nearby", ((TextView) ((android.view.ViewGroup) saved).getChildAt(1)).getText().toString());
        saved.performClick();
        server.awaitCall("search/criteria/set");

        Map<String, String> criteria = server.calls("search/criteria/set").get(0).params;
        assertEquals("Nearby", criteria.get("name"));
        assertEquals("25", criteria.get("age_min"));
        assertEquals("35", criteria.get("age_max"));
    }
}
