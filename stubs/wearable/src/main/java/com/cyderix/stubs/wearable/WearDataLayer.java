// Stand-in for the Wear data layer that Google Play services hosts on the handheld and the watch
// (play-services-wearable's DataApi, MessageApi and NodeApi behind a GoogleApiClient, and the
// delivery to each app's WearableListenerService). It carries data items, their assets and
// messages between the ends of one layer inside one process; listeners are called on the main
// looper, as the device does. Used where no Google Play services run (Robolectric).
package com.cyderix.stubs.wearable;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class WearDataLayer {

    private final List<End> ends = new CopyOnWriteArrayList<End>();
    private final Map<String, byte[]> assets = new HashMap<String, byte[]>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextId = 1;

    /** Adds a device (node) to the layer. */
    public End end(String nodeId) {
        End end = new End(nodeId);
        ends.add(end);
        return end;
    }

    /** One device on the layer: its client, its DataApi, MessageApi and NodeApi, and its listener services. */
    public class End implements DataApi, MessageApi, NodeApi, Node {
        private final String nodeId;
        private final Client client = new Client();
        private final List<DataListener> dataListeners = new CopyOnWriteArrayList<DataListener>();
        private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<MessageListener>();
        private final List<WearableListenerService> services = new CopyOnWriteArrayList<WearableListenerService>();

        End(String nodeId) {
            this.nodeId = nodeId;
        }

        public GoogleApiClient client() {
            return client;
        }

        /** Lets the layer deliver data items and messages to an app's listener service on this device. */
        public void addListenerService(WearableListenerService service) {
            services.add(service);
        }

        @Override
        public String getId() {
            return nodeId;
        }

        @Override
        public String getDisplayName() {
            // Gives the node id as the display name, where a real node reports a readable device
            // name.
            return nodeId;
        }

        @Override
        public boolean isNearby() {
            return true;
        }

        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient apiClient, PutDataRequest request) {
            Map<String, DataItemAsset> itemAssets = new LinkedHashMap<String, DataItemAsset>();
            for (Map.Entry<String, Asset> entry : request.getAssets().entrySet()) {
                // The real layer names an asset by a digest of its bytes, so equal bytes share one
                // name; here each asset of each put gets a fresh name from the counter that
                // message request ids also draw on.
                String digest = "asset" + (nextId++);
                // zza() hands out an asset's bytes in play-services-wearable 17.1.0 (it has no public getter).
                assets.put(digest, entry.getValue().zza());
                itemAssets.put(entry.getKey(), new ItemAsset(digest, entry.getKey()));
            }
            Uri uri = request.getUri().buildUpon().authority(nodeId).build();
            final Item item = new Item(uri, request.getData(), itemAssets);
            // Every put is reported to all ends, even when its data and assets equal what was put
            // before; the real layer reports only items that changed.
            for (End end : ends) {
                for (final DataListener listener : end.dataListeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChanged(new EventBuffer(item));
                        }
                    });
                }
                for (final WearableListenerService service : end.services) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            service.onDataChanged(new EventBuffer(item));
                        }
                    });
                }
            }
            return new Done<DataItemResult>(new Result(item, 0, null));
        }

        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient apiClient, String targetNodeId, String path,
                byte[] data) {
            final Message message = new Message(nodeId, path, data, nextId++);
            for (End end : ends) {
                // A target that matches no end still gets a successful result with a request id;
                // the real MessageApi fails such a send with a not-connected status.
                if (!end.nodeId.equals(targetNodeId)) {
                    continue;
                }
                for (final MessageListener listener : end.messageListeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMessageReceived(message);
                        }
                    });
                }
                for (final WearableListenerService service : end.services) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            service.onMessageReceived(message);
                        }
                    });
                }
            }
            return new Done<SendMessageResult>(new Result(null, message.requestId, null));
        }

        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient apiClient) {
            List<Node> nodes = new ArrayList<Node>();
            for (End end : ends) {
                if (end != this) {
                    nodes.add(end);
                }
            }
            return new Done<GetConnectedNodesResult>(new Result(null, 0, nodes));
        }

        @Override
        public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient apiClient) {
            return new Done<GetLocalNodeResult>(new Result(null, 0, Collections.<Node>singletonList(this)));
        }

        @Override
        public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient apiClient, Asset asset) {
            // The result is a success with a null stream when the digest is unknown, and getFd is
            // always null, where the real layer hands out a file descriptor for the asset.
            byte[] data = asset.getDigest() != null ? assets.get(asset.getDigest()) : asset.zza();
            Result result = new Result(null, 0, null);
            result.stream = data == null ? null : new ByteArrayInputStream(data);
            return new Done<GetFdForAssetResult>(result);
        }

        @Override
        public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient apiClient, DataItemAsset asset) {
            return getFdForAsset(apiClient, Asset.createFromRef(asset.getId()));
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient apiClient, DataListener listener) {
            dataListeners.add(listener);
            return new Done<Status>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient apiClient, DataListener listener, Uri uri, int filter) {
            // The uri and filter are ignored, so this listener hears every put item, not only
            // those under the given path.
            return addListener(apiClient, listener);
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient apiClient, DataListener listener) {
            dataListeners.remove(listener);
            return new Done<Status>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient apiClient, MessageListener listener) {
            messageListeners.add(listener);
            return new Done<Status>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient apiClient, MessageListener listener, Uri uri, int filter) {
            // As with data listeners, the uri and filter are ignored.
            return addListener(apiClient, listener);
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient apiClient, MessageListener listener) {
            messageListeners.remove(listener);
            return new Done<Status>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<DataItemResult> getDataItem(GoogleApiClient apiClient, Uri uri) {
            // Put items are not kept anywhere, so this and the getDataItems and deleteDataItems
            // overloads throw instead of reading or removing them as the real layer does.
            throw new UnsupportedOperationException();
        }

        @Override
        public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient apiClient) {
            throw new UnsupportedOperationException();
        }

        @Override
        public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient apiClient, Uri uri) {
            throw new UnsupportedOperationException();
        }

        @Override
        public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient apiClient, Uri uri, int filter) {
            throw new UnsupportedOperationException();
        }

        @Override
        public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient apiClient, Uri uri) {
            throw new UnsupportedOperationException();
        }

        @Override
        public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient apiClient, Uri uri, int filter) {
            throw new UnsupportedOperationException();
        }
    }

    /** The client of one end: connects at once (reported on the main looper). */
    private class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks = new CopyOnWriteArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new CopyOnWriteArrayList<OnConnectionFailedListener>();
        private boolean connected;

        @Override
        public void connect() {
            connected = true;
            for (final ConnectionCallbacks callback : callbacks) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConnected(null);
                    }
                });
            }
        }

        @Override
        public ConnectionResult blockingConnect() {
            connect();
            return new ConnectionResult(ConnectionResult.SUCCESS);
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            return blockingConnect();
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return new ConnectionResult(ConnectionResult.SUCCESS);
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            reconnect();
            return new Done<Status>(Status.RESULT_SUCCESS);
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks listener) {
            // A callback registered after connect() is not told of the connection, while the real
            // client calls onConnected at once when it is already connected.
            if (!callbacks.contains(listener)) {
                callbacks.add(listener);
            }
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) {
            return callbacks.contains(listener);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.remove(listener);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
            if (!failedListeners.contains(listener)) {
                failedListeners.add(listener);
            }
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            return failedListeners.contains(listener);
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.remove(listener);
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }

    /** A result that is there at once. */
    private static class Done<R extends com.google.android.gms.common.api.Result> extends PendingResult<R> {
        private final R result;

        Done(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            callback.onResult(result);
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            callback.onResult(result);
        }
    }

    private static class Result implements DataApi.DataItemResult, DataApi.GetFdForAssetResult,
            MessageApi.SendMessageResult, NodeApi.GetConnectedNodesResult, NodeApi.GetLocalNodeResult {
        private final DataItem item;
        private final int requestId;
        private final List<Node> nodes;
        private InputStream stream;

        Result(DataItem item, int requestId, List<Node> nodes) {
            this.item = item;
            this.requestId = requestId;
            this.nodes = nodes;
        }

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }

        @Override
        public DataItem getDataItem() {
            return item;
        }

        @Override
        public int getRequestId() {
            return requestId;
        }

        @Override
        public List<Node> getNodes() {
            return nodes;
        }

        @Override
        public Node getNode() {
            return nodes.get(0);
        }

        @Override
        public ParcelFileDescriptor getFd() {
            return null;
        }

        @Override
        public InputStream getInputStream() {
            return stream;
        }

        @Override
        public void release() {
        }
    }

    private static class Item implements DataItem {
        private final Uri uri;
        private byte[] data;
        private final Map<String, DataItemAsset> itemAssets;

        Item(Uri uri, byte[] data, Map<String, DataItemAsset> itemAssets) {
            this.uri = uri;
            this.data = data;
            this.itemAssets = itemAssets;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public DataItem setData(byte[] data) {
            this.data = data;
            return this;
        }

        @Override
        public Map<String, DataItemAsset> getAssets() {
            return itemAssets;
        }

        /**
         * Returns the same mutable item rather than the immutable copy that freeze() gives in the
         * real API, so a setData on it is seen by every listener holding the event.
         */
        @Override
        public DataItem freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }

    private static class ItemAsset implements DataItemAsset {
        private final String id;
        private final String key;

        ItemAsset(String id, String key) {
            this.id = id;
            this.key = key;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getDataItemKey() {
            return key;
        }

        @Override
        public DataItemAsset freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }

    /** A buffer of one changed data item. */
    private static class EventBuffer extends DataEventBuffer {
        private final List<DataEvent> events = new ArrayList<DataEvent>();

        EventBuffer(final DataItem item) {
            super(DataHolder.empty(0));
            events.add(new DataEvent() {
                @Override
                public DataItem getDataItem() {
                    return item;
                }

                @Override
                public int getType() {
                    // Every event is a change: nothing here removes an item, so TYPE_DELETED never
                    // occurs.
                    return TYPE_CHANGED;
                }

                @Override
                public DataEvent freeze() {
                    return this;
                }

                @Override
                public boolean isDataValid() {
                    return true;
                }
            });
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Iterator<DataEvent> iterator() {
            return events.iterator();
        }
    }

    private static class Message implements MessageEvent {
        private final String sourceNodeId;
        private final String path;
        private final byte[] data;
        private final int requestId;

        Message(String sourceNodeId, String path, byte[] data, int requestId) {
            this.sourceNodeId = sourceNodeId;
            this.path = path;
            this.data = data;
            this.requestId = requestId;
        }

        @Override
        public int getRequestId() {
            return requestId;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public String getSourceNodeId() {
            return sourceNodeId;
        }
    }
}
