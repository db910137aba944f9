package com.cyderix.cyderix.data.managers.reactive;

import android.text.TextUtils;

import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.objects.gson.GalleryMeResponse;
import com.cyderix.cyderix.data.objects.gson.GalleryResponse;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import io.reactivex.Observable;
import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches photo sets by public id, each user's photo set ids, and the current user's sorted sets.
 */
public class PhotoSetManager {
    private final ReactiveAPIManager apiManager;
    /**
     * The cached map of photo sets by publicId
     */
    private Map<String, PhotoSet> photoSetsById = new ConcurrentHashMap<>();

    /**
     * The current user's sorted photo sets.
     */
    private List<PhotoSet> cachedPhotoSets;

    /**
     * The photo set ids of each user.
     */
    private Map<String, Set<String>> photoSetIdsByUser = new ConcurrentHashMap<>();

    public PhotoSetManager(ReactiveAPIManager apiManager) {
        this.apiManager = apiManager;
    }

    /**
     * Fetches the specified user's galleries.
     *
     * @param userGuid the user whose photos we want to fetch
     * @return The gallery of photos
     */
    private Observable<List<PhotoSet>> fetchGallery(String userGuid) {
        // A null or empty guid completes without a request.
        if (TextUtils.isEmpty(userGuid)) {
            return Observable.empty();
        }
        return apiManager.fetchUserGallery(userGuid)
            .map((gallery) -> mapGallery(userGuid, gallery));
    }

    /**
     * The response is not read. The list is built from photoSetIdsByUser and photoSetsById, which
     * must already hold this user's ids and sets or buildUserPhotoSets throws.
     */
    private List<PhotoSet> mapGallery(String userGuid, GalleryResponse gallery) throws Exception {
        return buildUserPhotoSets(userGuid);
    }

    /**
     * Fetches the current user's gallery. Use {@link #getPhotoSets()} and
     * {@link #getPhotoSetsForUser(String)} instead.
     *
     * @return a List of PhotoSets.
     */
    Single<List<PhotoSet>> fetchLocalGallery() {
        // The cache is cleared first, so getPhotoSets() starts a new fetch instead of returning
        // the old list until this one stores its result.
        cachedPhotoSets = null;
        return apiManager.fetchLocalUserGallery()
            .doOnSuccess(PhotoSetManager::storeLocalPhotos)
            .doOnError(PhotoSetManager::clearLocalPhotosOnError)
            .map(this::extractSortedPhotos);
    }

    private static void storeLocalPhotos(GalleryMeResponse galleryMeResponse) throws Exception {
        // Notify listeners of the fetched photos
        ActionDispatcher.getSharedInstance().sendPhotoSets(galleryMeResponse.getSortedPhotos(), true);
    }

    private static void clearLocalPhotosOnError(Throwable error) throws Exception {
        // Notify listeners that the fetch failed
        ActionDispatcher.getSharedInstance().sendPhotoSets(null, false);
    }

    private List<PhotoSet> extractSortedPhotos(GalleryMeResponse gallery) throws Exception {
        cachedPhotoSets = gallery.getSortedPhotos();

        // Callers get a copy, so changing it leaves the cache alone. A null sorted list becomes an
        // empty list while the cache stays null, so the next getPhotoSets() fetches again.
        return (cachedPhotoSets == null) ? new ArrayList<>() : new ArrayList<>(cachedPhotoSets);
    }

    /**
     * Get or fetch the current user's PhotoSets.
     */
    Single<List<PhotoSet>> getPhotoSets() {
        if (cachedPhotoSets != null) {
            // This is a copy, so callers may reorder it without touching the cache.
            return Single.just(new ArrayList<>(cachedPhotoSets));
        } else {
            return fetchLocalGallery();
        }
    }

    /**
     * Returns a cached or freshly fetched PhotoSet for the current user,
     * by that PhotoSet's original id.
     */
    Single<PhotoSet> getPhotoSet(final String photoSetOriginalId) {
        return getPhotoSets()
            .map((List<PhotoSet> photoSets) -> findPhotoSet(photoSetOriginalId, photoSets));
    }

    /**
     * Iterates through the list of of photo sets to find one matching the requested id.
     * Returns the PhotoSet, or null if not found.
     */
    private static PhotoSet findPhotoSet(String photoSetOriginalId, List<PhotoSet> photoSets) throws Exception {
        // Returns null when no set matches. Each set's original id must be non-null.
        for (PhotoSet photoSet : photoSets) {
            if (photoSet.getOriginalId().equals(photoSetOriginalId)) {
                return photoSet;
            }
        }
        return null;
    }

    /**
     * Returns the cached or freshly fetched PhotoSets of any user.
     * Use {@link #getPhotoSets()} and {@link #getPhotoSetsForUser(String)} to fetch photos to manipulate.
     *
     * @param userGuid the user to fetch photos for.
     */
    Observable<List<PhotoSet>> getPhotoSetsForUser(String userGuid) {
        if (userGuid != null) {
            // A user with cached ids is built locally with no request.
            if (photoSetIdsByUser.get(userGuid) == null) {
                return fetchGallery(userGuid);
            } else {
                return Observable.just(buildUserPhotoSets(userGuid));
            }
        } else {
            return Observable.empty();
        }
    }

    /**
     * Store the photosets.
     */
    void cachePhotoSets(List<PhotoSet> photoSets) {
        // A later set with the same public id replaces the earlier one.
        for (PhotoSet photoSet : photoSets) {
            photoSetsById.put(photoSet.getPublicId(), photoSet);
        }
    }

    /**
     * Store a user's photo ids.
     */
    void cachePhotoIds(Map<String, Set<String>> photos) {
        if (photos != null) {
            // putAll replaces a user's whole id set rather than merging it.
            photoSetIdsByUser.putAll(photos);
        }
    }

    /**
     * Build a list of user's photo sets based on their latest gallery data.
     */
    private List<PhotoSet> buildUserPhotoSets(String userGuid) {
        List<PhotoSet> photoSets = new ArrayList<>();

        // Every non-null id must have an entry in photoSetsById, or isPrimary() throws. Primary
        // sets move to the front: ids a, b (primary), c iterated in that order give b, a, c. With
        // several primaries, the last one seen comes first.
        for (String photoId : photoSetIdsByUser.get(userGuid)) {
            if (photoId != null) {
                PhotoSet set = photoSetsById.get(photoId);
                if (set.isPrimary()) {
                    photoSets.add(0, set);
                } else {
                    photoSets.add(set);
                }
            }
        }
        return photoSets;
    }

    //region Public API Methods

    /**
     * Sends ordering of the photos to the server.
     */
     public Completable reorderPhotos(String photoIds) {
        // photoIds is passed through as one string, and listeners get a reorder event with true or
        // false.
        return apiManager.reorderPhotos(photoIds)
            .doOnComplete(PhotoSetManager::notifyReorderSuccess)
            .doOnError(PhotoSetManager::notifyReorderError);
    }


    private static void notifyReorderSuccess() throws Exception {
        ActionDispatcher.getSharedInstance().sendPhotosReorderedEvent(true);
    }

    private static void notifyReorderError(Throwable error) throws Exception {
        ActionDispatcher.getSharedInstance().sendPhotosReorderedEvent(false);
    }

    public Completable deletePhoto(final String photoId, final int position) {
        // position is only echoed in the delete event, so listeners can tell which slot it was.
        return apiManager.deletePhoto(photoId)
            .doOnComplete(() -> PhotoSetManager.notifyDeleteSuccess(position))
            .doOnError(error -> PhotoSetManager.notifyDeleteError(position, error));
    }

    private static void notifyDeleteSuccess(int position) throws Exception {
        ActionDispatcher.getSharedInstance().sendPhotoDeletedEvent(true, position);
    }

    private static void notifyDeleteError(int position, Throwable error) throws Exception {
        ActionDispatcher.getSharedInstance().sendPhotoDeletedEvent(false, position);
    }
    //endregion

    void clearCache() {
        // The current user's cachedPhotoSets is not cleared here.
        if (photoSetsById != null) {
            photoSetsById.clear();
        }
        if (photoSetIdsByUser != null) {
            photoSetIdsByUser.clear();
        }
    }
}
