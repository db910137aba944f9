/*
 * Fetches the store's available add-ons, groups them by AddOnType and caches the grouping in
 * memory. getAddOns serves that cache unless asked to refresh. Parsing also hands the raw add-on
 * array to the session's SubscriptionStoreManager as a side effect. The constructor registers with
 * EventBus, and two main-thread handlers act on the cache: a StopMarker removes add-on types the
 * user already owns, and a PauseMarker starts a refetch when the user's subscriber status has
 * changed since it was last recorded.
 */
package com.cyderix.cyderix.data.managers.reactive;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.objects.gson.StoreAddOns;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.json.UserAddOn;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.data.objects.json.store.AddOnSet;
import com.cyderix.cyderix.data.objects.json.store.AddOnV2;
import com.cyderix.cyderix.events.PauseMarker;
import com.cyderix.cyderix.events.StopMarker;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.util.AddOnUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddOnManager {

   private final ReactiveAPIManager apiManager;
   private final SessionManager appData;
   private final SubscriptionStoreManager userDataSource;
   /**
    * Subscriber status when last checked, compared against the current subscription to detect a
    * change.
    */
   private boolean isSubscriber;

   /**
    * Null until the first successful parse, so callers get a network fetch until then.
    */
   private HashMap<AddOnType, List<AddOnV2>> addOnsByType;

   public AddOnManager(SessionManager appData, ReactiveAPIManager apiManager, SubscriptionStoreManager userDataSource) {
      this.appData = appData;
      this.apiManager = apiManager;
      this.userDataSource = userDataSource;
      // Without this registration neither @Subscribe handler below would receive events.
      EventBus.getDefault().register(this);
      isSubscriber = appData.getPing().getIsSubscriber();
   }

   /**
    * For example, with refresh false and a cached map, no request is made; with refresh true the
    * cache is rebuilt from the response.
    */
   public Observable<HashMap<AddOnType, List<AddOnV2>>> getAddOns(boolean refresh) {
      if (!refresh && addOnsByType != null) {
         return Observable.just(addOnsByType);
      } else {
         return fetchAddOns();
      }
   }

   private Observable<HashMap<AddOnType, List<AddOnV2>>> fetchAddOns() {
      // Errors are logged and turned into an empty map instead of being propagated.
      return apiManager.getStoreAvailableAddOns()
            .map(element -> parseAddOns(element))
            .onErrorReturn(error -> logError(error));

   }

   /**
    * The response is read twice: with Gson to get typed add-ons, and as a JsonObject so the raw
    * add_on array can be stored in the subscription store manager.
    */
   private HashMap<AddOnType, List<AddOnV2>> parseAddOns(final JsonElement element) throws Exception {
      final String jsonString = element.toString();
      final StoreAddOns storeAddOns = new Gson().fromJson(jsonString, StoreAddOns.class);
      final SessionManager session = CyderixApplication.getInstance().getUserSession();
      final JsonArray addOnsArray = new JsonObject(jsonString).getJSONObject("add_on_set").getJSONArray("add_on");
      session.getSubscriptionStoreManager().setAddOns(addOnsArray);

      // The cache is replaced before the null check, so a response with no add_on_set leaves an
      // empty cache rather than the old one.
      addOnsByType = new HashMap<>();

      final AddOnSet addOnSet = storeAddOns.getAddOnSet();

      if (addOnSet == null) {
         return addOnsByType;
      }

      for (final AddOnV2 addOn : addOnSet.getAddOnList()) {

         // Read-receipt add-ons never appear in the grouped map.
         if (AddOnUtils.isReadReceipt(addOn.getAddOnType())) {
            continue;
         }

         // Groups add-ons in response order, so for types A, B, A the map becomes {A:[first,
         // third], B:[second]}.
         List<AddOnV2> addOnsOfType = addOnsByType.get(addOn.getAddOnType());

         if (addOnsOfType == null) {
            addOnsOfType = new ArrayList<>();
            addOnsByType.put(addOn.getAddOnType(), addOnsOfType);
         }

         addOnsOfType.add(addOn);
      }
      return addOnsByType;
   }

   /**
    * Returning an empty map turns a failed fetch into a normal emission, and the cache is left
    * unchanged.
    */
   private static HashMap<AddOnType, List<AddOnV2>> logError(final Throwable error) throws Exception {
      Log.e("ADD_ON_MANAGER", "Error: " + error.getMessage());
      return new HashMap<>();
   }

   public Observable<HashMap<AddOnType, AddOnV2>> getAddOnsPerType(boolean refresh) {

      return getAddOns(refresh).map(addOnMap -> firstAddOnPerType(addOnMap));

   }

   /**
    * Keeps the first add-on of each non-empty list; for {A:[x, y], B:[]} the result is {A:x}, and
    * B is dropped.
    */
   private static HashMap firstAddOnPerType(final HashMap addOnMap) throws Exception {
      HashMap result = new HashMap<AddOnType, AddOnV2>();

      for (final AddOnType key : (Set<AddOnType>) addOnMap.keySet()) {
         final List<AddOnV2> addOns = (List<AddOnV2>) addOnMap.get(key);
         if (addOns != null && addOns.size() > 0) {
            result.put(key, addOns.get(0));
         }
      }
      return result;
   }


   /**
    * Removes from the cache every type the user already holds an add-on for; user add-ons with no
    * add-on object are skipped.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void updateStoreAvailableAddOns(final StopMarker marker) {
      final List<UserAddOn> addOns = userDataSource.getUserAddOns();

      if (addOns == null || addOnsByType == null) {
         return;
      }

      for (final UserAddOn addOn : addOns) {
         if (addOn.getAddOn() == null) {
            continue;
         }

         final AddOnType type = addOn.getAddOn().getAddOnType();
         addOnsByType.remove(type);
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onUserSubscriptionFetchedEvent(final PauseMarker event) {
      UserSubscription userSubscription = userDataSource.getUserSubscription();

      // Refetches only when the stored status and the presence of a subscription disagree, for
      // example a stored subscriber who now has no subscription.
      if ((userSubscription == null && isSubscriber) || (userSubscription != null && !isSubscriber)) {
         fetchAddOns()
               .observeOn(AndroidSchedulers.mainThread())
               .subscribeWith(new BaseDisposableObserver() {
                  @Override
                  public void onNext(final Object o) {

                  }

                  @Override
                  public void onComplete() {
                     // The observer disposes itself once the fetch completes; the emitted map is
                     // ignored because parseAddOns already updated the cache.
                     dispose();
                  }
               });
         // The flag is refreshed from the ping so the next PauseMarker compares against the new
         // status.
         isSubscriber = appData.getPing().getIsSubscriber();
      }
   }
}
