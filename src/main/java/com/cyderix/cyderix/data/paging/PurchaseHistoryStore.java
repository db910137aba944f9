/*
 * Pages through purchase history events from StorePaymentHistoryGet three per request in ascending
 * order, using each event's sort key as the pivot. Every page's response also carries coin package
 * and subscription plan sets, which parsing adds to two int-keyed SparseArrays that grow across
 * pages. clear() empties them along with the list, and the getters return the live arrays.
 */
package com.cyderix.cyderix.data.paging;

import android.util.SparseArray;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.CoinPackage;
import com.cyderix.cyderix.data.objects.json.PurchaseHistoryEvent;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.RpcApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchaseHistoryStore extends PivotPagingStore<PurchaseHistoryEvent>{

    /**
     * Keyed by plan id; a later page with the same id overwrites the earlier entry.
     */
    private SparseArray<SubscriptionPlan> plans = new SparseArray<SubscriptionPlan>();
    /**
     * Same rule for coin packages, keyed by package id.
     */
    private SparseArray<CoinPackage> coinPackages = new SparseArray<CoinPackage>();

    @Override
    protected String getPivotKey(PurchaseHistoryEvent item) {
        return item.getSortKey();
    }

    @Override
    protected Api getApi() {
        return RpcApi.StorePaymentHistoryGet;
    }

    @Override
    protected int getPageSize() {
        return 3;
    }

    @Override
    protected boolean isAscending() {
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        // New arrays rather than emptied ones, so arrays handed out earlier by the getters keep
        // their old contents; reset() leaves both arrays as they are.
        plans = new SparseArray<SubscriptionPlan>();
        coinPackages = new SparseArray<CoinPackage>();
    }

    @Override
    protected List<PurchaseHistoryEvent> parseItems(JsonObject json) {
        final JsonObject dataJson = json.getJSONObject("data");

        // Events keep the server's order; the package and plan sets below are read from the same
        // data object.
        final List<PurchaseHistoryEvent> items = new ArrayList<PurchaseHistoryEvent>();

        final JsonObject listJson = dataJson.getJSONObject("purchase_history_event_list");
        final JsonArray itemJsons = listJson.getJSONArray("list_item");
        Iterator iterator = itemJsons.iterator();
        while (iterator.hasNext()) {
            final JsonObject itemJson = (JsonObject) iterator.next();
            final PurchaseHistoryEvent item = new PurchaseHistoryEvent(itemJson);
            items.add(item);
        }

        // Each page is expected to include coin_package_set and plan_set, even when its event list
        // is empty.
        final JsonObject coinPackageListJson = dataJson.getJSONObject("coin_package_set");
        final JsonArray coinPackageItemJsons = coinPackageListJson.getJSONArray("coin_package");
        Iterator coinPackageIterator = coinPackageItemJsons.iterator();
        while (coinPackageIterator.hasNext()) {
            final JsonObject coinPackageItemJson = (JsonObject) coinPackageIterator.next();
            final CoinPackage coinPackageItem = new CoinPackage(coinPackageItemJson);
            coinPackages.put(coinPackageItem.getId(), coinPackageItem);
        }

        final JsonObject subscriptionListJson = dataJson.getJSONObject("plan_set");
        final JsonArray subscriptionItemJsons = subscriptionListJson.getJSONArray("plan");
        Iterator subscriptionIterator = subscriptionItemJsons.iterator();
        while (subscriptionIterator.hasNext()) {
            final JsonObject subscriptionItemJson = (JsonObject) subscriptionIterator.next();
            final SubscriptionPlan subscriptionItem = new SubscriptionPlan(subscriptionItemJson);
            plans.put(subscriptionItem.getId(), subscriptionItem);
        }

        return items;
    }

    /**
     * Returns the live array, which clear() replaces rather than empties.
     */
    public SparseArray<CoinPackage> getCoinPackages() {
        return coinPackages;
    }

    public SparseArray<SubscriptionPlan> getSubscriptionPlans() {
        return plans;
    }
}
