package com.cyderix.cyderix.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.databinding.BoostPanelBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 27: the boost panel shows the server's boost price and spends coins on a boost, or opens the coin store when they are too few. */
@RunWith(RobolectricTestRunner.class)
public class BoostFragmentTest {

    static final String BOOST_INFO = "{\"timestamp\":1700000000,\"data\":{\"purchase_boost\":{\"count\":1,\"cost_coins\":50},"
            + "\"boost_campaign\":{\"has_boost\":false,\"views_remaining\":0,\"views_total\":0}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("boost/info/get", BOOST_INFO).start();
    }

    @After
    public void tearDown() {
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    private BoostPanelBinding openPanel(int coins) {
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":" + coins))
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"public_id\":\"p1\"",
                        "\"public_id\":\"p1\",\"width\":400,\"height\":400,\"url_base\":\"http://127.0.0.1/p1\""));
        Sessions.logIn(server);
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, BoostFragment.class);
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        server.awaitCall("boost/info/get");
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        BoostPanelBinding binding = DataBindingUtil.getBinding(fragment.getView());
        RpcServer.await(() -> binding.boostButton.isEnabled() && binding.textViewCoinCount.getText().toString().contains("50"));
        return binding;
    }

    @Test
    public void boostUpSpendsCoinsThroughTheServer() {
        server.answer("boost/purchase/coins", "{\"timestamp\":1700000000,\"data\":{}}");
        BoostPanelBinding binding = openPanel(120);

        binding.boostButton.performClick();
        server.awaitCall("boost/purchase/coins");
        assertEquals("1", server.calls("boost/purchase/coins").get(0).params.get("num_packages"));
        RpcServer.await(() -> server.calls("boost/info/get").size() >= 2);
    }

    @Test
    public void tooFewCoinsOpenTheCoinStoreInsteadOfBuying() {
        BoostPanelBinding binding = openPanel(10);

        Intent next = StoreActivitiesTest.launched(binding.boostButton::performClick);
        assertEquals(CoinStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UpsellPlacement.COINS_BOOST, next.getSerializableExtra(UpsellPlacement.class.getCanonicalName()));
        assertTrue(server.calls("boost/purchase/coins").isEmpty());
    }
}
