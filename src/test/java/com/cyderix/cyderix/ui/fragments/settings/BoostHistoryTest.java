package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.BoostFragment;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings' boost row opens the boost panel in its history form, which
 * lists the past boosts the server reports, or the no-history notice when they cannot be fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostHistoryTest {

    private static final long BOOSTED = 1696000000L;

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("boost/info/get", "{\"timestamp\":1700000000,\"data\":{\"purchase_boost\":{\"count\":1,\"cost_coins\":50},"
                        + "\"boost_campaign\":{\"has_boost\":false,\"views_remaining\":0,\"views_total\":0}}}")
                .answer("boost/stats/get", "{\"timestamp\":1700000000,\"data\":{\"boost_stats_list\":{\"list_item\":[{\"sort_key\":\"s1\","
                        + "\"boost_stats\":{\"created\":" + BOOSTED + ",\"views_total\":120,\"boost_campaign_stats\":{\"num_views\":120,"
                        + "\"num_messages\":3,\"num_interests\":4,\"num_chat_requests\":1}}}]}}}")
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"public_id\":\"p1\"",
                        "\"public_id\":\"p1\",\"width\":400,\"height\":400,\"url_base\":\"http://127.0.0.1/p1\""))
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHistoryListsPastBoosts() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Boost), BoostFragment.class);
        server.awaitCall("boost/stats/get");
        // the history's rows come with the stats' answer (the history layout shows before it)
        RpcServer.await(() -> activity.findViewById(R.id.layoutBoostHistory).getVisibility() == View.VISIBLE
                && SettingsFragmentTest.rowWithText(activity.findViewById(R.id.adapterLinearLayoutHistory), TimeUtils.formatLongDate(BOOSTED)) != null);

        assertEquals(View.GONE, activity.findViewById(R.id.layoutNoBoostHistory).getVisibility());
        assertNotNull(SettingsFragmentTest.rowWithText(activity.findViewById(R.id.adapterLinearLayoutHistory), TimeUtils.formatLongDate(BOOSTED)));
    }

    @Test
    public void aFailedHistoryShowsTheNoHistoryNotice() {
        server.answer("boost/stats/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"boost\",\"code\":\"failed\",\"cdata\":\"no\"}}");
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Boost), BoostFragment.class);
        server.awaitCall("boost/stats/get");
        RpcServer.await(() -> activity.findViewById(R.id.layoutNoBoostHistory).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.layoutBoostHistory).getVisibility());
        // the notice says so (it stood an empty group)
        assertTrue(StoreActivitiesTest.texts(activity.findViewById(R.id.layoutNoBoostHistory)).contains(activity.getString(R.string.no_boost_history)));
    }

    /** A page the server says has more shows See more, which asks for the next page from its last boost; the last page hides it. */
    @Test
    public void seeMoreFetchesTheNextPageUntilTheLast() {
        server.answer("boost/stats/get", statsPage(stats("s1", BOOSTED) + "," + stats("s2", BOOSTED + 86400L), true));
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Boost), BoostFragment.class);
        View history = activity.findViewById(R.id.adapterLinearLayoutHistory);
        View seeMore = activity.findViewById(R.id.progressButtonBoostPanelFragmentSeeMoreBoostHistory);
        RpcServer.await(() -> SettingsFragmentTest.rowWithText(history, TimeUtils.formatLongDate(BOOSTED + 86400L)) != null);
        assertEquals(View.VISIBLE, seeMore.getVisibility());
        // the rows stand one under another and See more says so (the rows stood side by side, the second 0 wide, and
        // the button had no word); the panel scrolls it onto the screen (it lay below it)
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(history.getRootView());
        MaterialCarouselPlayFragmentTest.assertApart(((ViewGroup) history).getChildAt(0), ((ViewGroup) history).getChildAt(1), seeMore);
        assertEquals(activity.getString(R.string.More), ((TextView) seeMore).getText().toString());
        // the written line held its name, "Boost for get noticed"
        assertEquals("Boost your profile to get noticed.", ((TextView) activity.findViewById(R.id.textViewGetNoticed)).getText().toString());
        seeMore.requestRectangleOnScreen(new Rect(0, 0, seeMore.getWidth(), seeMore.getHeight()), true);
        assertTrue(MaterialCarouselPlayFragmentTest.onScreen(seeMore).bottom <= history.getRootView().getHeight());

        server.answer("boost/stats/get", statsPage(stats("s3", BOOSTED + 2 * 86400L), false));
        seeMore.performClick();
        RpcServer.await(() -> SettingsFragmentTest.rowWithText(history, TimeUtils.formatLongDate(BOOSTED + 2 * 86400L)) != null);
        assertEquals("s2", server.calls("boost/stats/get").get(1).params.get("subset_pivot"));
        assertEquals(View.GONE, seeMore.getVisibility());
    }

    /** A next page the server refuses leaves the boosts listed and See more to tap again (they gave way to "no boost history"). */
    @Test
    public void aRefusedNextPageKeepsTheBoostsListed() {
        server.answer("boost/stats/get", statsPage(stats("s1", BOOSTED) + "," + stats("s2", BOOSTED + 86400L), true));
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Boost), BoostFragment.class);
        View history = activity.findViewById(R.id.adapterLinearLayoutHistory);
        ProgressButton seeMore = activity.findViewById(R.id.progressButtonBoostPanelFragmentSeeMoreBoostHistory);
        RpcServer.await(() -> SettingsFragmentTest.rowWithText(history, TimeUtils.formatLongDate(BOOSTED + 86400L)) != null);

        server.answerWhole("boost/stats/get", 500, "");
        seeMore.performClick();
        RpcServer.await(() -> !seeMore.getShowProgressIndicator());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBoostHistory).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNoBoostHistory).getVisibility());
        assertTrue(seeMore.isShown());
    }

    private static String stats(String sortKey, long created) {
        return "{\"sort_key\":\"" + sortKey + "\",\"boost_stats\":{\"created\":" + created + ",\"views_total\":120,"
                + "\"boost_campaign_stats\":{\"num_views\":120,\"num_messages\":3,\"num_interests\":4,\"num_chat_requests\":1}}}";
    }

    private static String statsPage(String items, boolean more) {
        return "{\"timestamp\":1700000000,\"data\":{\"boost_stats_list\":{\"list_item\":[" + items + "]},"
                + "\"subset_info\":{\"has_more\":" + more + "}}}";
    }
}
