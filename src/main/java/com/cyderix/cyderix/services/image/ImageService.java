/*
 * Android service that downloads images into a disk cache and calls clients back with the cached
 * file path. fetchImage answers at once on a cache hit; otherwise it records the client weakly
 * under the URI and queues a request sorted by priority. runPendingRequests starts up to four
 * ImageServiceAsyncTask downloads under priority rules. Each task stores its image through
 * processImageStream and reports to onRequestCompleted, which frees the slot, starts more work and
 * notifies the waiting clients.
 */
package com.cyderix.cyderix.services.image;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;

import com.cyderix.zaframework.lang.ref.WeakReference;
import com.cyderix.zaframework.util.LruDiskCache;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

public class ImageService extends Service {

    /**
     * Returned from onBind so a client in the same process can call getService and use this
     * instance directly.
     */
    @SuppressWarnings("unused")
    public class LocalBinder extends Binder {
        public ImageService getService() {
            return ImageService.this;
        }
    }
    
    private static final int MAX_CONCURRENT_REQUESTS = 4;
    private LruDiskCache imageCache;
    private LocalBinder binder = new LocalBinder();
    /**
     * Clients waiting on each URI are held weakly, so a waiting client can still be garbage
     * collected; the linked set keeps them in the order they asked.
     */
    private HashMap<String, LinkedHashSet<WeakReference<ImageServiceClient>>> responseChains = new HashMap<String, LinkedHashSet<WeakReference<ImageServiceClient>>>();
    /**
     * Both request lists stay sorted from HIGH down to LOW by addImageRequestToRequestList.
     */
    private LinkedList<ImageRequest> queuedRequests = new LinkedList<ImageRequest>();
    private LinkedList<ImageRequest> runningRequests = new LinkedList<ImageRequest>();
    /**
     * URIs whose last waiting client went away, used to purge their queued requests.
     */
    private HashSet<String> deadRequestUris = new HashSet<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        String cacheDir = String.format("%s/%s", getCacheDir().getAbsolutePath(), "image_cache");
        imageCache = new LruDiskCache(cacheDir, 100);
    }

    @Override
    public LocalBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public void fetchImage(ImageServiceClient imageServiceClient, String requestedUri, ImagePriority priority) {
        String imageFilePath = imageCache.get(requestedUri);

        if (imageFilePath != null) {
            // If the requested image is in the disk cache, callback immediately to the requestor
            imageServiceClient.onImageLoaded(requestedUri, imageFilePath);
        } else {
            // Image is not in local cache

            // Add requestor to response chain so he can be called when the image is ready
            LinkedHashSet<WeakReference<ImageServiceClient>> responseChain = responseChains.get(requestedUri);
            if (responseChain == null) {
                responseChain = new LinkedHashSet<WeakReference<ImageServiceClient>>();
                responseChains.put(requestedUri, responseChain);
            }
            WeakReference<ImageServiceClient> imageClientReference = new WeakReference<ImageServiceClient>(imageServiceClient);
            responseChain.add(imageClientReference);

            // Add the requested image to pending requests list, if still not running
            ImageRequest imageRequest = new ImageRequest(requestedUri, priority);
            // Equality is by URI, so a URI already downloading is not queued again; the new client
            // just joins the chain for that download.
            if (!runningRequests.contains(imageRequest)) {
                addImageRequestToRequestList(queuedRequests, imageRequest);
            }
            // A fresh request means the URI is wanted again, so it must not be purged as dead.
            deadRequestUris.remove(requestedUri);

            runPendingRequests();
        }
    }

    private void runPendingRequests() {
        while (runningRequests.size() < MAX_CONCURRENT_REQUESTS && queuedRequests.size() > 0) {
            ImageRequest imageRequest = queuedRequests.getFirst();

            // first priority to running requests
            if (runningRequests.size() > 0) {
                ImageRequest highestPriorityRunningRequest = runningRequests.get(0);
                // runningRequests is sorted, so index 0 is its most urgent entry. For example,
                // while a HIGH request runs, a NORMAL request at the head of the queue stops the
                // loop.
                if (highestPriorityRunningRequest.getPriority().ordinal() > imageRequest.getPriority().ordinal()) {
                    break;
                }
            }

            // Avoid running this low priority task if there's already two low priority requests running
            if (imageRequest.getPriority() == ImagePriority.LOW &&
                runningRequests.size() >= 2 &&
                runningRequests.get(runningRequests.size() - 1).getPriority() == ImagePriority.LOW &&
                runningRequests.get(runningRequests.size() - 2).getPriority() == ImagePriority.LOW) {
                break;
            }

            // Reserve one spot for a high priority request, to avoid
            // 4 requests running all timing out and keeping this queue blocked until they're
            // done.
            // If the next request is not of high priority and there's only one space open, don't execute
            if (imageRequest.getPriority() != ImagePriority.HIGH && (MAX_CONCURRENT_REQUESTS - runningRequests.size() == 1)) {
                break;
            }

            ImageServiceAsyncTask imageServiceTask = new ImageServiceAsyncTask(imageRequest);
            imageServiceTask.execute();
            addImageRequestToRequestList(runningRequests, imageRequest);
            queuedRequests.remove(imageRequest);
        }
    }

    /**
     * Inserts before the first entry of lower priority, so equal priorities keep arrival order;
     * adding NORMAL to [HIGH, NORMAL, LOW] gives [HIGH, NORMAL, NORMAL, LOW] with the new one
     * third.
     */
    private void addImageRequestToRequestList(LinkedList<ImageRequest> requestLinkedList, ImageRequest request) {
        int insertPosition = 0;
        for (; insertPosition < requestLinkedList.size(); insertPosition++) {
            ImageRequest aRequest = requestLinkedList.get(insertPosition);
            if (aRequest.getPriority().ordinal() < request.getPriority().ordinal()) {
                break;
            }
        }

        requestLinkedList.add(insertPosition, request);
    }

    /**
     * Runs on a download task's background thread; synchronized so writes from concurrent
     * downloads do not overlap. Returns the cached file path.
     */
    public synchronized String processImageStream(ImageRequest imageRequest, InputStream imageStream) {
        return imageCache.put(imageRequest.getUri(), imageStream);
    }

    /**
     * The slot is freed and the queue restarted before any client is notified. imageFileUri is
     * null after a failed download.
     */
    public void onRequestCompleted(ImageRequest imageRequest, String imageFileUri) {
        runningRequests.remove(imageRequest);
        runPendingRequests();

        LinkedHashSet<WeakReference<ImageServiceClient>> responseChain = responseChains.get(imageRequest.getUri());

        if (responseChain != null && (!responseChain.isEmpty())) {
            // Iterate through all the callbacks waiting on this image

            for (Iterator<WeakReference<ImageServiceClient>> responseChainIterator = responseChain.iterator(); responseChainIterator.hasNext(); ) {
                ImageServiceClient imageServiceClient = responseChainIterator.next().get();
                if (imageServiceClient != null) {
                    imageServiceClient.onImageLoaded(imageRequest.getUri(), imageFileUri);
                }
                // Every entry is removed whether or not its client was still alive, so the chain
                // ends empty and its map entry is dropped.
                responseChainIterator.remove();
            }

            if (responseChain.size() == 0) {
                responseChains.remove(imageRequest.getUri());
            }
        }
    }

    /**
     * Besides the given client, cleared weak references are pruned from every chain.
     */
    public void removeImageClient(ImageServiceClient client) {
        for (Iterator<LinkedHashSet<WeakReference<ImageServiceClient>>> responseChainsIterator = responseChains.values().iterator(); responseChainsIterator.hasNext(); ) {
            LinkedHashSet<WeakReference<ImageServiceClient>> responseChain = responseChainsIterator.next();
            for (Iterator<WeakReference<ImageServiceClient>> responseChainIterator = responseChain.iterator(); responseChainIterator.hasNext(); ) {
                ImageServiceClient imageServiceClient = responseChainIterator.next().get();
                if (imageServiceClient == null || imageServiceClient == client) {
                    responseChainIterator.remove();
                }
            }

            if (responseChain.size() == 0) {
                // The chain's URI is found by scanning the keys for the one mapped to this exact
                // chain object.
                for (String requestUri : responseChains.keySet()) {
                    if (responseChains.get(requestUri) == responseChain) {
                        deadRequestUris.add(requestUri);
                    }
                }
                responseChainsIterator.remove();
            }
        }

        cleanupDeadRequests();
    }


    /**
     * Only queued requests are dropped; running downloads still finish, and onRequestCompleted
     * then finds no chain to notify.
     */
    private void cleanupDeadRequests() {
        if (deadRequestUris.size() != 0) {

            for (Iterator<ImageRequest> queuedRequestIterator = queuedRequests.iterator(); queuedRequestIterator.hasNext(); ) {
                ImageRequest imageRequest = queuedRequestIterator.next();
                if (deadRequestUris.contains(imageRequest.getUri())) {
                    queuedRequestIterator.remove();
                }
            }

            deadRequestUris.clear();
        }
    }
}
