package com.cyderix.cyderix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.network.rpcV2.RPCExceptionV5;
import com.cyderix.cyderix.testing.RpcServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        assertTrue(api.getWinkReplyReceive().blockingFirst().getSetting());

        Throwable error = api.getCarouselSummary().test().awaitDone(10, TimeUnit.SECONDS).errors().get(0);
        assertEquals("json", server.calls("carousel/summary/get").get(0).params.get("format"));
        assertTrue(String.valueOf(error), error.getCause() instanceof RPCExceptionV5);
        assertEquals(ErrorCode.RequiresPhoto, ((RPCExceptionV5) error.getCause()).getErrorCode());
        assertEquals("Add a photo first", error.getMessage());
    }
}
