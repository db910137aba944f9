/*
 * Builds a Retrofit client with the project's call adapter and V4 converter over an OkHttp
 * interceptor that answers every request with a fixed JSON body, then checks three envelope
 * shapes. A response object yields its data. An error object yields a wrapped RPCExceptionV4
 * carrying code, type, field and message. A body with none of response, success or error yields an
 * RPCExceptionV4 without a code.
 */
package com.cyderix.cyderix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.RpcErrorType;
import com.cyderix.cyderix.network.rpcV2.RPCExceptionV4;

import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A V4 call made the way ReactiveAPIManager builds it: the converter unwraps the body and the call
 * adapter hands failures on wrapped, with the RPC exception as the cause. The body comes from an
 * interceptor, so nothing goes over the network. (Retrofit picks its Android platform, hence Robolectric.)
 */
@RunWith(RobolectricTestRunner.class)
public class V4ApiCallTest {

    /**
     * A single GET endpoint whose data is an Integer, which is enough to see the converter unwrap
     * a value.
     */
    interface Api {
        @GET("v4.0/api.php")
        Single<Integer> get();
    }

    private static Api api(final String body) {
        // The interceptor never calls chain.proceed, so each request gets the canned 200 response
        // without any connection.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .code(200)
                        .message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), body))
                        .build())
                .build();
        // The V4 converter wraps Gson's factory, and both it and the call adapter must be
        // registered for the envelope handling under test.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl("http://localhost/")
                .addCallAdapterFactory(CyderixCallAdapterFactory.create())
                .addConverterFactory(new CyderixConverterFactoryV4(GsonConverterFactory.create()))
                .build()
                .create(Api.class);
    }

    @Test
    public void returnsTheDataOfTheResponse() {
        // Only response.data, here 7, is returned, and the success field beside it plays no part
        // in the result.
        assertEquals(Integer.valueOf(7), api("{\"response\":{\"data\":7},\"success\":3}").get().blockingGet());
    }

    @Test
    public void anErrorReachesTheSubscriberWithTheRpcExceptionAsCause() {
        // The error envelope maps code blocked to ErrorCode.Blocked, type FatalException to
        // RpcErrorType.Fatal, field to getErrorField, and cdata to the wrapper's message.
        Throwable error = api("{\"error\":{\"code\":\"blocked\",\"type\":\"FatalException\",\"field\":\"with\",\"cdata\":\"Not allowed\"}}")
                .get().test().awaitDone(5, TimeUnit.SECONDS).errors().get(0);

        assertTrue(error.getCause() instanceof RPCExceptionV4);
        RPCExceptionV4 cause = (RPCExceptionV4) error.getCause();
        assertEquals(ErrorCode.Blocked, cause.getErrorCode());
        assertEquals(RpcErrorType.Fatal, cause.getV4RPCErrorType());
        assertEquals("with", cause.getErrorField());
        assertEquals("Not allowed", error.getMessage());
    }

    @Test
    public void aBodyWithoutResponseSuccessOrErrorFailsWithAnEmptyException() {
        Throwable error = api("{}").get().test().awaitDone(5, TimeUnit.SECONDS).errors().get(0);

        assertTrue(error.getCause() instanceof RPCExceptionV4);
        // An empty object still fails, with an exception that carries no error code.
        assertNull(((RPCExceptionV4) error.getCause()).getErrorCode());
    }
}
