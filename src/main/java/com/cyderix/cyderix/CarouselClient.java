package com.cyderix.cyderix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.cyderix.common.carousel.ActivityTarget;
import com.cyderix.common.wear.WearPath;
import com.cyderix.cyderix.WearableCarouselPlayFragment.CarouselAction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Locale;

/**
 * The wearable's side of the carousel: asks the handheld for candidates and their images, sends
 * the answers, tracking events and errors, and hands what the handheld sends to its listeners,
 * over the Wear data layer.
 * 
 */
public class CarouselClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener, MessageApi.MessageListener {

    /**
     * Receives the candidates the handheld sends.
     */
    public interface DataListener {
        void onCandidatesReceived(DataMap dataMap);
    }

    /**
     * Receives the candidates' images the handheld sends.
     */
    public interface AddOnCatalog {
        void onImageReceived(Asset asset, String nodeId);
    }

    /**
     * Told, with true (the value the fragment reads as the connection lost), when the handheld
     * can no longer be reached; false is never sent.
     */
    public interface StateListener {
        void onConnectionStateChanged(boolean connected);
    }

    /**
     * Told when the handheld answers that the user has to sign in.
     */
    public interface ResponseListener {
        void onSignInRequired();
    }

    private static CarouselClient instance;

    /**
     * The Wear data layer: Google Play services' unless another was handed in.
     */
    private GoogleApiClient apiClient;
    private DataApi dataApi = Wearable.DataApi;
    private MessageApi messageApi = Wearable.MessageApi;
    private NodeApi nodeApi = Wearable.NodeApi;

    private StateListener stateListener;
    private DataListener dataListener;
    private ResponseListener responseListener;
    private AddOnCatalog addOnCatalog;

    /**
     * Size of the wearable's screen; the handheld scales the images to it.
     */
    private Point screenSize;

    public static CarouselClient getInstance() {
        if (instance == null) {
            instance = new CarouselClient();
        }
        return instance;
    }

    /**
     * Hands in the Wear data layer to talk through, where Google Play services' own is not there.
     */
    public void setDataLayer(GoogleApiClient apiClient, DataApi dataApi, MessageApi messageApi, NodeApi nodeApi) {
        this.apiClient = apiClient;
        this.dataApi = dataApi;
        this.messageApi = messageApi;
        this.nodeApi = nodeApi;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setAddOnCatalog(AddOnCatalog addOnCatalog) {
        this.addOnCatalog = addOnCatalog;
    }

    public void setScreenSize(Point screenSize) {
        this.screenSize = screenSize;
    }

    /**
     * Connects to the data layer; once connected, the candidates are asked for.
     */
    public void connect(Context context) {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        }
        apiClient.registerConnectionCallbacks(this);
        apiClient.registerConnectionFailedListener(this);
        apiClient.connect();
    }

    public void disconnect() {
        if (apiClient != null && apiClient.isConnected()) {
            dataApi.removeListener(apiClient, this);
            messageApi.removeListener(apiClient, this);
            apiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        dataApi.addListener(apiClient, this);
        messageApi.addListener(apiClient, this);
        nodeApi.getConnectedNodes(apiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {

            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                // Without a handheld there is nobody to ask.
                if (result.getNodes().isEmpty()) {
                    stateListener.onConnectionStateChanged(true);
                } else {
                    requestCandidates();
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        stateListener.onConnectionStateChanged(true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        stateListener.onConnectionStateChanged(true);
    }

    /**
     * Asks the handheld for candidates, sending the screen size as "WIDTHxHEIGHT".
     */
    public void requestCandidates() {
        sendMessage(WearPath.WEAR_REQUEST_PATH, (screenSize.x + "x" + screenSize.y).getBytes());
    }

    /**
     * Asks the handheld for a candidate's image; it arrives through the AddOnCatalog.
     */
    public void requestImage(String imageUrl, String candidateId) {
        PutDataMapRequest request = PutDataMapRequest.createWithAutoAppendedId(WearPath.WEAR_REQUEST_ASSET_PATH.stringValue());
        request.getDataMap().putString("asset_url", imageUrl);
        request.getDataMap().putString("asset_guid", candidateId);
        putDataItem(request);
    }

    /**
     * Sends the answer to a candidate; answers to candidates interested in the user go on their own path.
     */
    public void sendResponse(String response, String candidateId, CarouselAction action) {
        WearPath path = action == CarouselAction.MATCH ? WearPath.WEAR_INTERESTED_RESPONSE_PATH : WearPath.WEAR_RESPONSE_PATH;
        PutDataMapRequest request = PutDataMapRequest.createWithAutoAppendedId(path.stringValue());
        request.getDataMap().putString("response", response);
        request.getDataMap().putString("responded_guid", candidateId);
        request.getDataMap().putLong("time", new Date().getTime());
        putDataItem(request);
    }

    /**
     * Opens the handheld app at the target.
     */
    public void openOnPhone(ActivityTarget target) {
        sendMessage(WearPath.WEAR_LAUNCH_CYDERIX, target.stringValue().getBytes());
    }

    public void trackEvent(String event) {
        sendMessage(WearPath.WEAR_TRACKING_EVENTS, event.getBytes());
    }

    /**
     * Sends an exception, with the device's model, Android version and locale, to the handheld.
     */
    public void logException(Throwable throwable) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(throwable);
            out.close();
        } catch (IOException e) {
            return;
        }
        DataMap map = new DataMap();
        map.putByteArray("exception", bytes.toByteArray());
        map.putString("model", Build.MODEL);
        map.putString("build_version", Build.VERSION.RELEASE);
        map.putString("localeInfo", Locale.getDefault().toString());
        sendMessage(WearPath.WEAR_ERROR, map.toByteArray());
    }

    /**
     * Reads an image the handheld sent; blocks, so it is called off the UI thread. Null if it can't be read.
     */
    public Bitmap decodeAsset(Asset asset) {
        InputStream assetInputStream = dataApi.getFdForAsset(apiClient, asset).await().getInputStream();
        if (assetInputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(assetInputStream);
        } finally {
            try {
                assetInputStream.close();
            } catch (IOException e) {
                // Nothing more to release.
            }
        }
    }

    /**
     * Makes the small copy of a candidate's image shown on the match screen: a square a third of the screen wide.
     */
    public Bitmap createSmallImage(Bitmap bitmap) {
        int size = screenSize.x / 3;
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent dataEvent : dataEvents) {
            if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                continue;
            }
            DataItem item = dataEvent.getDataItem();
            WearPath path = WearPath.fromPath(item.getUri().getPath());
            if (path == WearPath.WEAR_DATA_PATH) {
                dataListener.onCandidatesReceived(DataMapItem.fromDataItem(item).getDataMap());
            } else if (path == WearPath.WEAR_ASSET_PATH) {
                DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                addOnCatalog.onImageReceived(dataMap.getAsset("asset"), dataMap.getString("asset_guid"));
            }
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        WearPath path = WearPath.enumOf(messageEvent.getPath());
        if (path == WearPath.WEAR_NEED_SIGN_IN) {
            responseListener.onSignInRequired();
        } else if (path == WearPath.WEAR_CREDENTIALS_CHANGED && Boolean.parseBoolean(new String(messageEvent.getData()))) {
            // The user signed in or out on the handheld: ask again.
            requestCandidates();
        }
    }

    private void putDataItem(PutDataMapRequest request) {
        if (apiClient == null || !apiClient.isConnected()) {
            return;
        }
        dataApi.putDataItem(apiClient, request.asPutDataRequest());
    }

    /**
     * Sends a message to every connected handheld.
     */
    private void sendMessage(final WearPath path, final byte[] data) {
        if (apiClient == null || !apiClient.isConnected()) {
            return;
        }
        nodeApi.getConnectedNodes(apiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {

            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                for (Node node : result.getNodes()) {
                    messageApi.sendMessage(apiClient, node.getId(), path.stringValue(), data);
                }
            }
        });
    }
}
