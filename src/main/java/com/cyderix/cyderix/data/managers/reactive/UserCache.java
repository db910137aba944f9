package com.cyderix.cyderix.data.managers.reactive;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.gson.UserDetailedResponse;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Holds user data in a cache. Accessing data from an intermediate cache avoids unneeded
 * network requests.
 */
public class UserCache {

   /**
    * In-memory cache of users keyed by GUID, plus pass-through access to photo sets held by the
    * PhotoSetManager.
    */
   private final ReactiveAPIManager apiManager;

   private UserProfileManager userData;

   private PhotoSetManager photoSetManager;

   /**
    * Entries are mutated in place by merge, so callers holding a cached User see later updates.
    */
   private Map<String, User> usersByGuid = new HashMap<>();

   public UserCache(PhotoSetManager photoSetManager, UserProfileManager userData, ReactiveAPIManager apiManager) {
      this.userData = userData;
      this.apiManager = apiManager;
      this.photoSetManager = photoSetManager;
   }

   /**
    * Adds the specified user data to the cache. Pre-existing user data will be updated.
    *
    * @param user user data to store in the cache.
    */
   public void cacheUser(User user) {
      // An existing entry is merged with the new data instead of replaced, keeping the first
      // stored instance.
      if (usersByGuid.containsKey(user.getGuid())) {
         usersByGuid.get(user.getGuid()).merge(user);
      } else {
         usersByGuid.put(user.getGuid(), user);
      }
   }

   /**
    * Drops a user from the cache, so a later read fetches them again.
    */
   public void removeUser(String userGuid) {
      usersByGuid.remove(userGuid);
   }

   /**
    * Gets user data. If it has already been fetched and it is full, it will be retrieved from the cache.
    * Otherwise a new request to the web service will be made.
    *
    * @param userGuid the GUID of the user to fetch data for.
    * @return An {@link Observable} with the specified user, or an empty observable if
    * {@code userGuid} is empty
    */
   public Observable<User> getUser(String userGuid) {
      // Cached users that are not full are fetched again; a full cached user is returned without a
      // network call.
      if (usersByGuid.containsKey(userGuid) && usersByGuid.get(userGuid).isFullUser()) {
         return getCachedOrFetchUser(userGuid);
      } else {
         return fetchUser(userGuid);
      }
   }

   /**
    * Gets user data. If user has already been fetched, it will be retrieved from the cache.
    * Otherwise a new request to the web service will be made.
    *
    * @param userGuid the GUID of the user to fetch data for.
    * @return An {@link Observable} with the specified user, or an empty observable if
    * {@code userGuid} is empty
    */
   public Observable<User> getCachedOrFetchUser(String userGuid) {
      if (usersByGuid.containsKey(userGuid)) {
         return Observable.just(usersByGuid.get(userGuid));
      } else {
         return fetchUser(userGuid);
      }
   }

   /**
    * Fetches detailed user data from API.
    *
    * @param userGuid the GUID of the user to fetch data for.
    * @return An {@link Observable} with the specified user, or an empty observable if
    * {@code userGuid} is empty
    */
   public Observable<User> fetchUser(String userGuid) {
      // Null or empty GUIDs complete without emitting or calling the API.
      if (TextUtils.isEmpty(userGuid)) {
         return Observable.empty();
      }

      return apiManager
         .getDetailedUser(userGuid).map(userResponse -> storeFetchedUser(userGuid, userResponse));
   }

   /**
    * Returns the cached instance rather than the response's user, so a merged entry is what
    * callers get.
    */
   private User storeFetchedUser(final String userGuid, final UserDetailedResponse userResponse) throws Exception {
      storeDetailedUser(userResponse);
      return usersByGuid.get(userGuid);
   }

   public Observable<List<PhotoSet>> getPhotoSets(String userGuid) {
      return photoSetManager.getPhotoSetsForUser(userGuid);
   }

   /**
    * Gets all photo sets (albums) for the current user.
    *
    * @param fetch whether to force fetching set from remote.
    * @return an {@link io.reactivex.Single} with the list of photo sets for the current user.
    */
   public io.reactivex.Single<List<PhotoSet>> getPhotoSetsCached(boolean fetch) {
      // Passing true always goes to the remote; false uses the photo set cache.
      return fetch ? photoSetManager.fetchLocalGallery() : photoSetManager.getPhotoSets();
   }

   /**
    * Gets a particular photo set (album).
    *
    * @param setGuid the set ID of the photo set (album).
    * @return an {@link io.reactivex.Single} with the specified photo set.
    */
   public io.reactivex.Single<PhotoSet> getPhotoSet(String setGuid) {
      return photoSetManager.getPhotoSet(setGuid);
   }

   public void setPhotoSets(List<PhotoSet> photoSets) {
      photoSetManager.cachePhotoSets(photoSets);
   }

   public void setPhotoSetTags(Map<String, Set<String>> tagsMap) {
      photoSetManager.cachePhotoIds(tagsMap);
   }

   /**
    * Deletes a photo set.
    *
    * @param setGuid the set ID
    * @return {@link Completable}
    */
   public Completable deletePhotoSet(String setGuid) {
      return photoSetManager.deletePhoto(setGuid, -1);
   }

   /**
    * Set the order of the set.
    *
    * @param setGuid   the set ID.
    * @param newPosition the new order of the set after the reorder
    * @return {@link Completable}
    */
   public Completable setPhotoSetOrder(String setGuid, int newPosition) {
      return photoSetManager.reorderPhotos(new JsonObject(Collections.singletonMap(setGuid, newPosition)).toString());
   }

   public Completable savePhotoOrder(String photoOrderJson) {
      return photoSetManager.reorderPhotos(photoOrderJson);
   }

   /**
    * Clears both the user map and the photo set cache.
    */
   public void clearCache() {
      if (usersByGuid != null) {
         usersByGuid.clear();
      }

      photoSetManager.clearCache();
   }

   /**
    * Writes the user both into the session's legacy user map, via a JSON round trip, and into this
    * cache.
    */
   private void storeDetailedUser(UserDetailedResponse userDetailedResponse) {
      DataMap<com.cyderix.cyderix.data.objects.json.User> users = userData.getUsers();
      Gson gson = new Gson();
      final Type userType = new TypeToken<com.cyderix.cyderix.data.objects.gson.User>() {}.getType();
      final Type userRelationshipType = new TypeToken<com.cyderix.cyderix.data.objects.gson.UserRelationship>() {}.getType();

      com.cyderix.cyderix.data.objects.gson.User user = userDetailedResponse.getUser();
      com.cyderix.cyderix.data.objects.gson.UserRelationship relationship = userDetailedResponse.getUserRelationship();
      com.cyderix.cyderix.data.objects.gson.UserProfilePages pages = userDetailedResponse.getUserPages();

      String jsonUser = gson.toJson(user, userType);
      JsonObject jsonObjectUser = new JsonObject(jsonUser);

      // The legacy user carries a relationship only when the response has one.
      if (relationship != null) {
         String jsonRelationship = gson.toJson(relationship, userRelationshipType);
         JsonObject jsonObjectRelationship = new JsonObject(jsonRelationship);

         com.cyderix.cyderix.data.objects.json.UserRelationship userRelationship
            = new com.cyderix.cyderix.data.objects.json.UserRelationship(jsonObjectRelationship);

         users.putElement(new com.cyderix.cyderix.data.objects.json.User(jsonObjectUser, userRelationship));
      } else {
         users.putElement(new com.cyderix.cyderix.data.objects.json.User(jsonObjectUser));
      }

      // Set after the JSON copy, so these fields go only to the cached gson User.
      user.setUserRelationship(relationship);
      user.setUserProfilePages(pages != null ? pages.getUserPageList() : null);
      // Marking it full lets getUser serve it from cache next time.
      user.setFullUser(true);

      cacheUser(user);
   }
}
