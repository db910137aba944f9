/*
 * Runs one RPCRequest on AsyncTask's thread pool. doInBackground executes the request's RPCTask
 * synchronously and packs the handler, RPCs, HTTP code and JSON into an HttpResponseObject.
 * onPostExecute then hands that object to RPCHandler.onRPCResponse on the main thread. While the
 * task runs, a temporary uncaught-exception handler on the worker thread posts a failure callback
 * to the main handler instead.
 */
package com.cyderix.cyderix.network.rpc;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;

import java.util.List;

/**
 * Executes an RPCRequest on a background thread
 */
public class RPCAsyncTask extends AsyncTask<RPCRequest, Void, Object>
{

    /**
     * Carries the results from the worker thread to onPostExecute; the HTTP code stays -1 unless
     * the task sets it.
     */
    private class HttpResponseObject
    {
        JsonObject jsonResponse;
        RPCHandler rpcHandler;
        List<RPC> rpcs;
        int httpResponseCode = -1;
    }

    /**
     * Executes RPCRequests using the thread pool executor
     * 
     * @param request An RPCRequest
     */
    @SuppressLint("NewApi")
    public void executeRequests(final RPCRequest... request)
    {
        // The thread pool executor lets several requests be in flight at once instead of queuing
        // behind one another.
        super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    @Override
    protected Object doInBackground(final RPCRequest... requests) throws RuntimeException
    {
        // Exactly one request per task is accepted.
        if (requests.length != 1)
        {
            throw new IllegalArgumentException(this.getClass().getCanonicalName() + " - invalid number of parameters");
        }

        final RPCRequest request = requests[0];

        // The thread's previous handler is saved so it can be restored once the task returns
        // normally.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(final Thread thread, final Throwable ex)
            {
                CyderixApplication.getMainHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Code -1 and null JSON reach onRPCResponse as a call with no answer, so
                        // each RPC still gets a response and its listeners are notified.
                        request.getRpcHandler().onRPCResponse(request.getRPCs(), -1, null);
                    }
                });
            }
        });

        final RPCTask rpcTask = request.getRPCTask();
        rpcTask.execute();

        final HttpResponseObject httpResponseObject = new HttpResponseObject();
        httpResponseObject.rpcHandler = request.getRpcHandler();
        httpResponseObject.rpcs = request.getRPCs();
        httpResponseObject.httpResponseCode = rpcTask.getHttpResponseCode();
        httpResponseObject.jsonResponse = rpcTask.getJsonResponse();

        Thread.currentThread().setUncaughtExceptionHandler(defaultUncaughtExceptionHandler);

        return httpResponseObject;
    }

    @Override
    protected void onPostExecute(final Object resultObj)
    {
        // doInBackground only ever returns an HttpResponseObject, so this cast holds.
        final HttpResponseObject httpResponseObject = (HttpResponseObject) resultObj;
        httpResponseObject.rpcHandler.onRPCResponse(httpResponseObject.rpcs, httpResponseObject.httpResponseCode, httpResponseObject.jsonResponse);
    }
}
