/*
 * Downloads one image for ImageService on a background HandlerThread and reports the result on the
 * main thread. execute takes an idle handler from a shared pool or starts a new thread, then posts
 * the download and a completion step in that order, so on that one looper the completion runs only
 * after the download. The completion step reposts to the main handler, where onPostExecute tells
 * the service and returns the handler to the pool for a later task.
 */
package com.cyderix.cyderix.services.image;

import android.os.Handler;
import android.os.HandlerThread;

import com.cyderix.cyderix.CyderixApplication;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageServiceAsyncTask {

    private static final int CONNECTION_TIMEOUT = 30000;
    private static final int SOCKET_TIMEOUT = 35000;
    /**
     * Idle handlers, each backed by its own started HandlerThread, are reused instead of starting
     * a thread per download; HANDLER_COUNT only numbers new thread names.
     */
    private static ArrayList<Handler> REUSE_HANDLERS = new ArrayList<Handler>();
    private static int HANDLER_COUNT = 0;

    private String imageFilePath;
    private ImageRequest request;
    private Handler handler;

    ImageServiceAsyncTask(ImageRequest request) {
        this.request = request;
    }

    void execute() {
        if (REUSE_HANDLERS.size() > 0) {
            handler = REUSE_HANDLERS.remove(0);
        } else {
            // New threads are named ImageServiceAsyncTask1, ImageServiceAsyncTask2 and so on.
            HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName() + ++HANDLER_COUNT);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                doInBackground();
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {
                onBackgroundTaskComplete();
            }
        });
    }

    private void doInBackground() {

        // Pooled threads keep the priority set for their previous request, so it is set again on
        // every run.
        switch (request.getPriority()) {
            case LOW:
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                break;
            case NORMAL:
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
                break;
            case HIGH:
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
                break;
        }

        HttpParams connectionParameters = new BasicHttpParams();
        connectionParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        connectionParameters.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        connectionParameters.setParameter(CoreProtocolPNames.USER_AGENT, "Apache-HttpClient/Android");
        HttpConnectionParams.setConnectionTimeout(connectionParameters, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(connectionParameters, SOCKET_TIMEOUT);
        HttpConnectionParams.setStaleCheckingEnabled(connectionParameters, false);

        HttpConnectionParams.setSocketBufferSize(connectionParameters, 8192);

        // Each download builds its own client and connection manager and shuts the manager down on
        // both the failure and the success path.
        SchemeRegistry schemeRegistry = new SchemeRegistry();  
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ThreadSafeClientConnManager connectionClientManager = new ThreadSafeClientConnManager(connectionParameters, schemeRegistry);

        HttpClient requestClient = new DefaultHttpClient(connectionClientManager, connectionParameters);

        HttpGet get = new HttpGet(request.getUri());

        InputStream imageStream;

        try {
            HttpResponse httpResponse = requestClient.execute(get);
            imageStream = httpResponse.getEntity().getContent();
        } catch (Exception e) {
            connectionClientManager.shutdown();
            return;
        }

        // The service writes the stream into its disk cache on this background thread and returns
        // the cached file path.
        String imageFilePath = CyderixApplication.getApplication().getImageService().processImageStream(request, imageStream);

        connectionClientManager.shutdown();

        this.imageFilePath = imageFilePath;
    }

    private void onBackgroundTaskComplete() {
        CyderixApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onPostExecute();
            }
        });
    }

    private void onPostExecute() {
        CyderixApplication.getApplication().getImageService().onRequestCompleted(request, imageFilePath);
        // The handler goes back to the pool only after the service is told, and the fields are
        // cleared so this object keeps no reference to it.
        REUSE_HANDLERS.add(handler);
        handler = null;
        request = null;
        imageFilePath = null;
    }
}
