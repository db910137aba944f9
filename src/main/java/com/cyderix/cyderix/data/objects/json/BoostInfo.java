/*
 * Models a profile boost: the running campaign, the price of one purchasable view package and
 * campaign statistics, each read from its own nested JSON object. Package and level math treats
 * view counts in triangular bands: with n views per package, band k spans counts above n*k*(k-1)/2
 * up to n*k*(k+1)/2. getNextPackageCount and getBoostLevel both place the remaining view count in
 * these bands, and getNextPackageCoinCost multiplies the first by the per-package coin price.
 * Changes are announced app-wide through broadcastBoostInfoChanged.
 */
package com.cyderix.cyderix.data.objects.json;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;

public class BoostInfo extends ZObject {

    private enum DescriptorKey implements ZObject.DescriptorKey {
        REMAINING_VIEWS, VIEWS_TOTAL, HAS_BOOST, CAMPAIGN_CREATED, COUNT, COST_COINS, NUM_VIEWS, NUM_CHAT_REQUEST, NUM_MESSAGES, NUM_INTERESTS
    }

    /**
     * Action string derived from the class's canonical name; receivers filter on it.
     */
    public static final String BROADCAST_ACTION_BOOST_INFO_CHANGED = BoostInfo.class.getCanonicalName() + ".BROADCAST_ACTION_BOOST_INFO_CHANGED";

    public BoostInfo(final JsonObject jsonObject) {
        super(jsonObject);
    }

    public BoostInfo(final BoostInfo boostInfo) {
        super(boostInfo);
    }

    /**
     * Sends the given object as an extra keyed by this class's canonical name, through the
     * application instance, to receivers of the action above.
     */
    public static void broadcastBoostInfoChanged(final BoostInfo boostInfo) {
        Intent intent = new Intent(BROADCAST_ACTION_BOOST_INFO_CHANGED);
        intent.putExtra(BoostInfo.class.getCanonicalName(), boostInfo);
        CyderixApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(final DescriptorMap map) {

        map.put(DescriptorKey.REMAINING_VIEWS, Integer.class, "boost_campaign", "views_remaining");
        map.put(DescriptorKey.VIEWS_TOTAL, Integer.class, "boost_campaign", "views_total");
        map.put(DescriptorKey.HAS_BOOST, Boolean.class, "boost_campaign", "has_boost");
        map.put(DescriptorKey.CAMPAIGN_CREATED, Long.class, "boost_campaign", "campaign_created");
        map.put(DescriptorKey.COUNT, Integer.class, "purchase_boost", "count");
        map.put(DescriptorKey.COST_COINS, Integer.class, "purchase_boost", "cost_coins");
        map.put(DescriptorKey.NUM_VIEWS, Integer.class, "boost_campaign_stats", "num_views");
        map.put(DescriptorKey.NUM_CHAT_REQUEST, Integer.class, "boost_campaign_stats", "num_chat_requests");
        map.put(DescriptorKey.NUM_MESSAGES, Integer.class, "boost_campaign_stats", "num_messages");
        map.put(DescriptorKey.NUM_INTERESTS, Integer.class, "boost_campaign_stats", "num_interests");

        return DescriptorKey.class;
    }

    /**
     * Narrows ZObject.merge's result; the cast requires that merge returns an object of this
     * class.
     */
    public BoostInfo merge(final BoostInfo objectToMerge) {
        return (BoostInfo) super.merge(objectToMerge);
    }

    /**
     * Returns 1 when no views remain or the package size is missing, otherwise the band index plus
     * one, capped at 8. With 100 views per package and 250 remaining, i = 2 matches (100, 300] and
     * gives 3; i = 0 never matches because both bounds are 0, and counts above 2100 return 8.
     */
    public int getNextPackageCount() {
        int count = getBoostCampaignViewsRemaining();
        int viewCount;
        try {
            viewCount = getPurchasableViewsCount();
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
            return 1;
        }
        if (count == 0) {
            return 1;
        }
        for (int i = 0; i < 8; i++) {
            if (i == 7) {
                if (count > (viewCount * i * (i - 1)) / 2) {
                    return 8;
                }
            } else if (count > (viewCount * (i - 1) * i) / 2 && count <= (viewCount * i * (i + 1)) / 2) {
                return i + 1;
            }
        }
        return 8;
    }

    public int getNextPackageCoinCost() {
        int packageCount = getNextPackageCount();
        int coinCostSinglePackage = getPurchasableViewsCoinCost();
        return packageCount * coinCostSinglePackage;
    }

    /**
     * Uses the same bands but returns the band index itself and checks one band further, so level
     * 8 starts above 28 packages' worth: 100 per package and 250 remaining gives level 2, and 3000
     * gives 8.
     */
    public int getBoostLevel() {
        int count = getBoostCampaignViewsRemaining();
        int viewCount = getPurchasableViewsCount();
        if (count == 0) {
            return 0;
        }
        for (int i = 0; i <= 8; i++) {
            if (i == 8) {
                if (count > (viewCount * i * (i - 1)) / 2) {
                    return 8;
                }
            } else if (count > (viewCount * (i - 1) * i) / 2 && count <= (viewCount * i * (i + 1)) / 2) {
                return i;
            }
        }
        return 8;
    }

    public Integer getBoostCampaignViewsRemaining() {
        return getInteger(DescriptorKey.REMAINING_VIEWS);
    }

    public Integer getBoostCampaignViewsTotal() {
        return getInteger(DescriptorKey.VIEWS_TOTAL);
    }

    public Boolean getHasBoostCampaign() {
        return getBoolean(DescriptorKey.HAS_BOOST);
    }

    public Long getBoostCampaignCreatedTimestamp() {
        return getLong(DescriptorKey.CAMPAIGN_CREATED);
    }

    public Integer getPurchasableViewsCount() {
        return getInteger(DescriptorKey.COUNT);
    }

    public Integer getPurchasableViewsCoinCost() {
        return getInteger(DescriptorKey.COST_COINS);
    }

    public Integer getBoostCampaignStatsNumViews() {
        return getInteger(DescriptorKey.NUM_VIEWS);
    }

    public Integer getBoostCampaignStatsNumChatRequests() {
        return getInteger(DescriptorKey.NUM_CHAT_REQUEST);
    }

    public Integer getBoostCampaignStatsNumMessages() {
        return getInteger(DescriptorKey.NUM_MESSAGES);
    }

    public Integer getBoostCampaignStatsNumInterests() {
        return getInteger(DescriptorKey.NUM_INTERESTS);
    }

}
