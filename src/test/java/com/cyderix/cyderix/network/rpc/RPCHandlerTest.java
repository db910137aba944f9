package com.cyderix.cyderix.network.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.rpc.RpcErrorType;
import com.cyderix.cyderix.testing.RpcServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The legacy RPC layer against the test server: RPCs queued together go out as one batch and get
 * their answers back in order, an error answer reaches the listener as an error with its code, a
 * batch answer of the wrong length fails every RPC of the batch, and a unique RPC is not sent
 * again while one is in flight.
 */
@RunWith(RobolectricTestRunner.class)
public class RPCHandlerTest {

    private final RpcServer server = new RpcServer();
    private final List<RPC> answered = Collections.synchronizedList(new ArrayList<RPC>());
    /** Held here: the listener center keeps listeners weakly. */
    private final RPCListener listener = answered::add;

    @Before
    public void setUp() throws Exception {
        // The shared handler outlives each test's app, but Robolectric drops the main looper's posts
        // between tests: RPCs an earlier test left queued would keep the batcher from ever sending.
        for (String name : new String[] {"v4AutoBatcher", "v5AutoBatcher"}) {
            Field batcher = RPCHandler.class.getDeclaredField(name);
            batcher.setAccessible(true);
            Field queue = RPCAutoBatcher.class.getDeclaredField("rpcQueue");
            queue.setAccessible(true);
            ((List<?>) queue.get(batcher.get(RPCHandler.getSharedHandler()))).clear();
        }
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rpcsQueuedTogetherGoOutAsOneBatchAndGetTheirOwnAnswers() {
        server.answer("carousel/coins", "{\"timestamp\":1700000000,\"data\":{\"n\":1}}")
                .answer("carousel/summary/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\","
                        + "\"code\":\"insufficient_coins\",\"field\":\"coins\",\"cdata\":\"Not enough coins\"}}");
        HashMap<String, Object> params = new HashMap<>();
        params.put("num", 3);
        RPC coins = new RPC(RpcApi.CarouselCoins).setGetParameters(params);
        RPC summary = new RPC(RpcApi.CarouselSummaryGet);
        RPCListenerCenter.getSharedCenter().addListener(listener, coins, summary);

        RPCHandler.getSharedHandler().runRPCs(coins);
        RPCHandler.getSharedHandler().runRPCs(summary);
        RpcServer.await(() -> answered.size() == 2);

        RpcServer.Call call = server.calls("carousel/coins").get(0);
        assertTrue(call.params.get("endpoints"), call.params.get("endpoints").contains("carousel/coins|carousel/summary/get"));
        assertEquals("3", call.params.get("num"));
        assertEquals(1, server.calls("carousel/summary/get").size());

        assertTrue(coins.getResponse().isSuccess());
        assertEquals(Integer.valueOf(1), coins.getResponse().getJSONObject("data").getInteger("n"));
        RPCResponse error = summary.getResponse();
        assertTrue(error.isError());
        assertEquals(ErrorCode.InsufficientCoins, error.getErrorCode());
        assertEquals(RpcErrorType.Validation, error.getErrorType());
        assertEquals("coins", error.getErrorData());
        assertEquals("Not enough coins", error.getMessage());
    }

    @Test
    public void aBatchAnswerOfTheWrongLengthFailsEveryRpcOfTheBatch() {
        // The server's answer to the first path holds two answers: three for a batch of two.
        server.answer("carousel/coins", "{\"timestamp\":1700000000,\"data\":{}},{\"timestamp\":1700000000,\"data\":{}}")
                .answer("carousel/summary/get", "{\"timestamp\":1700000000,\"data\":{}}");
        RPC coins = new RPC(RpcApi.CarouselCoins);
        RPC summary = new RPC(RpcApi.CarouselSummaryGet);
        RPCListenerCenter.getSharedCenter().addListener(listener, coins, summary);

        RPCHandler.getSharedHandler().runRPCsImmediately(coins, summary);
        RpcServer.await(() -> answered.size() == 2);

        assertTrue(coins.getResponse().isError());
        assertTrue(summary.getResponse().isError());
        assertNull(summary.getResponse().getErrorCode());
    }

    @Test
    public void aUniqueRpcIsNotSentAgainWhileOneIsInFlight() {
        server.answer("carousel/coins", "{\"timestamp\":1700000000,\"data\":{}}");
        RPC first = new RPC(RpcApi.CarouselCoins);
        RPCListenerCenter.getSharedCenter().addListener(listener, first);

        assertTrue(RPCHandler.getSharedHandler().runUniqueRPCs("coins", first));
        assertFalse(RPCHandler.getSharedHandler().runUniqueRPCs("coins", new RPC(RpcApi.CarouselCoins)));
        RpcServer.await(() -> answered.size() == 1);
        assertEquals(1, server.calls("carousel/coins").size());

        // Once the answer is in, the tag is free again.
        assertTrue(RPCHandler.getSharedHandler().runUniqueRPCs("coins", new RPC(RpcApi.CarouselCoins)));
        RpcServer.await(() -> server.calls("carousel/coins").size() == 2);
    }
}
