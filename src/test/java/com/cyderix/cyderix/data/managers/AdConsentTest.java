/*
 * Each test starts a local RpcServer, answers the ping RPC with a canned payload and logs a
 * session in through it. It then checks what the session derives from that ping: the MoPub consent
 * status from the ad permission, and search-ad placement from the subscriber flag.
 */
package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ads, as far as they run without an ad network: the ping's ad permission is the MoPub consent,
 * and the placement rules give search ads to non-subscribers whose config enables them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConsentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a ping reply whose user_status carries the subscriber flag. permissions is spliced in
     * raw right after coin_count, so it must be empty or start with a comma.
     */
    private static String ping(boolean subscriber, String permissions) {
        return "{\"timestamp\":1700000000,\"data\":{\"user_config\":{\"missions\":{\"m5424\":true}},"
                + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":" + subscriber + ",\"coin_count\":0"
                + permissions + "}}}}";
    }

    @Test
    public void aPingWithoutAdPermissionRevokesTheAdConsent() {
        server.answer("ping/get_v41", ping(false, ",\"permissions\":{\"ad\":false}"));
        Sessions.logIn(server);

        // The consent status changes only once the ping has been handled, so the test polls until
        // MoPub reports EXPLICIT_NO before it checks the collection flag.
        RpcServer.await(() -> MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus() == ConsentStatus.EXPLICIT_NO);
        assertFalse(MoPub.canCollectPersonalInformation());
    }

    @Test
    public void searchAdsGoToNonSubscribersAtTheStartIndexAndEveryIntervalAfter() {
        server.answer("ping/get_v41", ping(false, ""));
        Sessions.logIn(server);
        RequestParameterManager ads = RequestParameterManager.getInstance();

        assertTrue(ads.shouldShowSearchAd());
        // With start index 4 and interval 8, positions 4, 12, 20 and so on get an ad. Position 8
        // falls between slots and position 3 comes before the start.
        assertTrue(ads.shouldShowAd(4, 8, 4));
        assertTrue(ads.shouldShowAd(4, 8, 12));
        assertFalse(ads.shouldShowAd(4, 8, 8));
        assertFalse(ads.shouldShowAd(4, 8, 3));
    }

    @Test
    public void subscribersSeeNoSearchAds() {
        server.answer("ping/get_v41", ping(true, ""));
        Sessions.logIn(server);

        assertFalse(RequestParameterManager.getInstance().shouldShowSearchAd());
    }
}
