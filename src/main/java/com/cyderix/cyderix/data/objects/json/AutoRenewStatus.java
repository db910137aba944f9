/*
 * Reads three top-level fields of an auto-renew status response, a coin count and two flags,
 * through ZObject's descriptor lookup.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class AutoRenewStatus extends ZObject {

    public AutoRenewStatus(final JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * All three paths are single top-level keys; the returned enum class declares the keys
     * registered here.
     */
    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(final DescriptorMap map) {
        map.put(DescriptorKey.NUM_COINS, Integer.class, "num_coins");
        map.put(DescriptorKey.HAS_PURCHASED_COINS, Boolean.class, "has_purchased_coins");
        map.put(DescriptorKey.IS_RENEW_ENABLED, Boolean.class, "is_renew_enabled");
        return DescriptorKey.class;
    }

    public Integer getNumCoins() {
        return getInteger(DescriptorKey.NUM_COINS);
    }

    public Boolean getHasPurchasedCoins() {
        return getBoolean(DescriptorKey.HAS_PURCHASED_COINS);
    }

    public Boolean getIsRenewEnabled() {
        return getBoolean(DescriptorKey.IS_RENEW_ENABLED);
    }

    private enum DescriptorKey implements ZObject.DescriptorKey{
        NUM_COINS, HAS_PURCHASED_COINS, IS_RENEW_ENABLED
    }

}
