/*
 * Fetches and edits photo galleries over RPC and keeps the results in two observable maps:
 * galleries fetched by guid, and the current user's original photo sets. Each request registers
 * this object with the shared listener center and runs through the RPC handler. The reply comes
 * back through onRPCResponse, which branches on the API and fires a failure event carrying the
 * response or a completion event. When setting the primary photo, deleting or publishing succeeds,
 * the profile manager is also asked to refetch the own profile. Because this object listens to the
 * galleries map, each item change there is fired again as GALLERY_MODIFIED.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.rpc.OptNode;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_CURRENT_USER_FETCH_COMPLETED;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_CURRENT_USER_FETCH_FAILED;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_DELETE_COMPLETED;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_DELETE_FAILED;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_FETCH_COMPLETED;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_FETCH_FAILED;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_MAKE_PRIMARY_COMPLETED;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_MAKE_PRIMARY_FAILED;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_MODIFIED;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_PUBLISH_COMPLETED;
import static com.cyderix.cyderix.data.events.EventType.GALLERY_PUBLISH_FAILED;
import static com.cyderix.cyderix.data.rpc.GetApi.GalleryGet;
import static com.cyderix.cyderix.data.rpc.RpcApi.GalleryMeGet;
import static com.cyderix.cyderix.data.rpc.RpcApi.GalleryPhotoDelete;
import static com.cyderix.cyderix.data.rpc.RpcApi.GalleryPhotoPrimarySet;
import static com.cyderix.cyderix.data.rpc.RpcApi.GalleryPhotoPublish;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.java.PhotoTransformBuilder;
import com.cyderix.cyderix.data.objects.json.Gallery;
import com.cyderix.cyderix.data.objects.json.OriginalPhotoSet;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GalleryManager extends ActivityAwareListener implements EventListener, RPCListener {

    /**
     * Holds the shared photo set map that gallery fetches fill.
     */
    private final SessionManager userManager;
    private final RPCHandler rpcHandler;
    /**
     * Used only to refetch the own profile after setting the primary photo, deleting or publishing
     * succeeds.
     */
    private final UserProfileManager galleryRefresher;

    /**
     * Galleries from fetchGallery replies; this object listens to it for item changes.
     */
    private DataMap<Gallery> galleries = new DataMap<>();

    /**
     * The current user's original photo sets, rebuilt in full by each current-user fetch.
     */
    private DataMap<OriginalPhotoSet> originalPhotoSets = new DataMap<>();

    public GalleryManager(SessionManager userManager, RPCHandler rpcHandler, UserProfileManager galleryRefresher) {
        this.userManager = userManager;
        this.rpcHandler = rpcHandler;
        this.galleryRefresher = galleryRefresher;

        // Registering here lets onEvent turn item changes in the map into GALLERY_MODIFIED events.
        this.galleries.addListener(this);
    }

    /**
     * Removes this object from the shared listener center, so replies that arrive later are not
     * handled, then empties both maps.
     */
    public void release() {
        RPCListenerCenter.getSharedCenter().removeListener(this);

        this.galleries.reset();
        this.originalPhotoSets.reset();
        clear();
    }

    public DataMap<Gallery> getGalleries() {
        return this.galleries;
    }

    /**
     * Requests both the gallery and photo set nodes; handleCurrentUserGallery fills
     * originalPhotoSets from the reply.
     */
    public void fetchCurrentUserGallery() {
        RPC rpc =
                new RPC(GalleryMeGet).addOptNodes(OptNode.Gallery, OptNode.PhotoSets);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * A null guid sends nothing and fires no event.
     */
    public void fetchGallery(String guid) {
        if (guid == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("guid", guid);

        RPC rpc = new RPC(GalleryGet).addOptNodes(OptNode.PhotoSets).setGetParameters(params);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Returns null for an id that was not in the last current-user fetch.
     */
    public OriginalPhotoSet getOriginalPhotoSet(String id) {
        return originalPhotoSets.get(id);
    }

    public void setPrimaryPhoto(String originalPhotoId) {
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("original_id", originalPhotoId);

        RPC rpc =
                new RPC(GalleryPhotoPrimarySet).addOptNodes(OptNode.Gallery, OptNode.PhotoSets);
        rpc.setPostParameters(postParams);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    public void deletePhoto(String originalPhotoId) {
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("original_id", originalPhotoId);

        RPC rpc =
                new RPC(GalleryPhotoDelete).addOptNodes(OptNode.Gallery, OptNode.PhotoSets);
        rpc.setPostParameters(postParams);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Offsets and sizes are multiplied by 100 and sent as strings, so a width of 0.5 goes as
     * "50.0"; rotation is sent as is. The interaction data map is merged in last, so its keys
     * replace any matching keys set above.
     */
    public void publishPhoto(String originalPhotoId, PhotoTransformBuilder transform,
            UserInteractionDataBuilder userInteractionData) {
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("original_id", originalPhotoId);
        postParams.put("rotation", String.valueOf(transform.getRotation()));
        postParams.put("xoffset", String.valueOf(transform.getXOffset() * 100.0f));
        postParams.put("yoffset", String.valueOf(transform.getYOffset() * 100.0f));
        postParams.put("width", String.valueOf(transform.getWidth() * 100.0f));
        postParams.put("height", String.valueOf(transform.getHeight() * 100.0f));
        postParams.putAll(userInteractionData.asMap());

        RPC rpc =
                new RPC(GalleryPhotoPublish).addOptNodes(OptNode.Gallery, OptNode.PhotoSets);
        rpc.setPostParameters(postParams);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);

        // Starts a current-user fetch right away, alongside the publish request, not after its
        // reply.
        fetchCurrentUserGallery();
    }

    private void handleCurrentUserGallery(RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, GALLERY_CURRENT_USER_FETCH_FAILED, rpc.getResponse());
            return;
        }

        // Cleared before parsing, so photos gone from the server disappear; an error reply leaves
        // the old sets in place.
        originalPhotoSets.clear();

        // Each entry in data.original_photo_set.original_photo becomes one OriginalPhotoSet.
        Iterator iterator = rpc.getResponse().getJSONObject("data").getJSONObject("original_photo_set").getJSONArray(
                "original_photo").iterator();
        while (iterator.hasNext()) {
            JsonObject element = (JsonObject) iterator.next();
            OriginalPhotoSet originalPhotoSet = new OriginalPhotoSet(element);

            originalPhotoSets.putElement(originalPhotoSet);
        }

        fireEvent(this, GALLERY_CURRENT_USER_FETCH_COMPLETED);
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == GalleryGet) {
            if (rpc.getResponse().isError()) {
                fireEvent(this, GALLERY_FETCH_FAILED, rpc.getResponse());
                return;
            }

            // Photo sets from gallery.photo_set go into the session's shared map before the
            // gallery is stored and before the completion event fires.
            ArrayList<PhotoSet> photoSets = new ArrayList<>();
            Iterator iterator = rpc.getResponse().getJSONObject("gallery").getJSONArray("photo_set").iterator();
            while (iterator.hasNext()) {
                JsonObject element = (JsonObject) iterator.next();
                PhotoSet photoSet = new PhotoSet(element);
                photoSets.add(photoSet);
            }
            userManager.getPhotoSets().putAllElements(photoSets);

            Gallery gallery = new Gallery(rpc.getResponse().getJSONObject("gallery"));
            galleries.putElement(gallery);
            // The completion event carries the parsed gallery.
            fireEvent(this, GALLERY_FETCH_COMPLETED, gallery);

        } else if (rpc.getAPI() == GalleryMeGet) {
            handleCurrentUserGallery(rpc);

        } else if (rpc.getAPI() == GalleryPhotoPrimarySet) {
            if (rpc.getResponse().isError()) {
                fireEvent(this, GALLERY_MAKE_PRIMARY_FAILED, rpc.getResponse());
                return;
            }

            // The completion event fires before the profile refetch is started.
            fireEvent(this, GALLERY_MAKE_PRIMARY_COMPLETED);
            galleryRefresher.fetchOwnProfile();

        } else if (rpc.getAPI() == GalleryPhotoDelete) {
            if (rpc.getResponse().isError()) {
                fireEvent(this, GALLERY_DELETE_FAILED, rpc.getResponse());
                return;
            }

            fireEvent(this, GALLERY_DELETE_COMPLETED);
            galleryRefresher.fetchOwnProfile();

        } else if (rpc.getAPI() == GalleryPhotoPublish) {
            if (rpc.getResponse().isError()) {
                fireEvent(this, GALLERY_PUBLISH_FAILED, rpc.getResponse());
                // The publish result is also sent to the action dispatcher: false on failure, true
                // on success, both with -1.
                ActionDispatcher.getSharedInstance().sendAeEvent(false, -1);
                return;
            }

            fireEvent(this, GALLERY_PUBLISH_COMPLETED);
            ActionDispatcher.getSharedInstance().sendAeEvent(true, -1);
            galleryRefresher.fetchOwnProfile();
        }
    }

    @Override
    public void onEvent(Event event) {
        // The galleries map is the only source this class registers with; its event data is passed
        // on unchanged.
        if (event.getType() == DataMap.MAP_ITEM_MODIFIED_EVENT) {
            fireEvent(this, GALLERY_MODIFIED, event.getData());
        }
    }
}
