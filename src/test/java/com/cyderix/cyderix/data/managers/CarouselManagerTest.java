/*
 * Logs in with a ping whose config enables carousel coins. It then checks that the carousel
 * manager still reports coins as off, because the flag alone is not enough: the coin summary has
 * not been fetched yet.
 */
package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertFalse;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The carousel's coins, as the session's user config and coin summary enable them. */
@RunWith(RobolectricTestRunner.class)
public class CarouselManagerTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // carousel_coins_enabled is set inside the standard ping, so the only missing condition
        // left for the test is the coin summary.
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}",
                "\"user_config\":{\"ab_tests\":{\"carousel_coins_enabled\":true}}")).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void coinsAreOffUntilTheCoinSummaryIsFetched() {
        assertFalse(CyderixApplication.getInstance().getSession().getCarouselManager().isCarouselCoinsEnabled());
    }
}
