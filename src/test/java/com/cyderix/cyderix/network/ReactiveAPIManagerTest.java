/*
 * Runs ReactiveAPIManager calls against a local RpcServer that returns V5 envelopes and checks
 * what subscribers see. One envelope is a success carrying data and the other is an error carrying
 * a type and a message. The first test needs no login. The second logs in so that the opt bag of
 * an answer has a session to store its users and gifts in, and reads them back through the
 * session's profile manager and a gift repository injected from the login component. The server is
 * stopped after every test.
 */
package com.cyderix.cyderix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.GiftRepository;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.network.rpc.RPCUtils;
import com.cyderix.cyderix.network.rpcV2.RPCExceptionV5;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Retrofit layer against the test server: a V5 call's answer is unwrapped by the project's V5
 * converter, and an error answer reaches the subscriber wrapped, with the RPC exception and its
 * code as the cause.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactiveAPIManagerTest {

    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aV5AnswerIsUnwrappedAndAnErrorAnswerFailsWithItsCode() throws Exception {
        server.answer("settings/winkreply/receive/get", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},"
                        + "\"data\":{\"setting\":true}}}")
                .answer("carousel/summary/get", "{\"response\":{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                        + "\"error\":{\"type\":\"requires_photo\"},\"message\":{\"cdata\":\"Add a photo first\"}}}}")
                .start();
        // Built as the data component builds it, once the hosts point at the test server.
        ReactiveAPIManager api = new ReactiveAPIManager();

        // blockingFirst waits for the first emission, and getSetting reads data.setting from the
        // unwrapped envelope.
        assertTrue(api.getWinkReplyReceive().blockingFirst().getSetting());

        // The errors are collected with a ten-second limit instead of blocking, so the failure can
        // be inspected rather than thrown.
        Throwable error = api.getCarouselSummary().test().awaitDone(10, TimeUnit.SECONDS).errors().get(0);
        // The recorded request carried format set to json.
        assertEquals("json", server.calls("carousel/summary/get").get(0).params.get("format"));
        assertTrue(String.valueOf(error), error.getCause() instanceof RPCExceptionV5);
        // requires_photo from info.error.type maps to ErrorCode.RequiresPhoto, and the wrapper's
        // message is the cdata of info.message.
        assertEquals(ErrorCode.RequiresPhoto, ((RPCExceptionV5) error.getCause()).getErrorCode());
        assertEquals("Add a photo first", error.getMessage());
    }

    /** The opt bag of a V5 answer refreshes the session: its users (with their relationships) and its gifts are stored. */
    @Test
    public void aV5AnswersOptBagStoresItsUsersAndGifts() throws Exception {
        server.answer("settings/winkreply/receive/get", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},"
                        + "\"data\":{\"setting\":true},\"opt\":{"
                        + "\"gift_set\":{\"gift\":[{\"id\":7,\"cost\":10,\"image_set\":{\"image\":[{\"size\":\"64x64\",\"src\":\"http://img/7\"}]}}]},"
                        + "\"personals_user_relationship_set\":{\"personals_user_relationship\":[{\"with_guid\":\"g9\",\"friend_status\":\"none\"}]},"
                        + "\"personals_user_set\":{\"personals_user\":[{\"guid\":\"g9\",\"v\":5}]}}}}")
                .start();
        SessionManager session = Sessions.logIn(server);

        assertTrue(new ReactiveAPIManager().getWinkReplyReceive().blockingFirst().getSetting());

        // The user may be stored after blockingFirst returns, so the test polls until g9 appears.
        RpcServer.await(() -> session.getUserProfileManager().getUsers().get("g9") != null);
        // The relationship from personals_user_relationship_set is attached to the user with the
        // same guid.
        assertEquals("g9", session.getUserProfileManager().getUsers().get("g9").getUserRelationship().getGuid());
        // The container is injected from the login component to reach a GiftRepository through its
        // private reactiveGiftManager field.
        RPCUtils.OptBagManagerContainer managers = new RPCUtils.OptBagManagerContainer();
        CyderixApplication.getInstance().getLoginComponent().inject(managers);
        GiftRepository gifts = ReflectionHelpers.getField(managers, "reactiveGiftManager");
        // The gift's 64x64 image is looked up by asking for size 64.
        assertEquals("http://img/7", gifts.getGift(7).getImageURLString(64));
    }
}
