/*
 * Exposes invisibility status, remaining time, activation cost and purchasable duration read from
 * JSON, and supplies a MutableInvisiblityMode as its mutable copy. A local flag can hide a
 * server-reported invisible state without changing the JSON, and resetInvisibility brings the flag
 * back in line with it.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.mutable.MutableInvisiblityMode;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableZObject;

public class InvisibilityMode extends MutatableZObject<MutableInvisiblityMode> {

    /**
     * Starts true so the server value shows through until disableInvisibility is called.
     */
    private boolean isInvisible = true;

    public InvisibilityMode(JsonObject jsonObject) {
        super(jsonObject);
    }

    public InvisibilityMode(ZObject originalObject) {
        super(originalObject);
    }

    @Override
    protected MutableInvisiblityMode getMutableCopy() {
        return new MutableInvisiblityMode(this);
    }

    @Override
    protected Class<? extends DescriptorKey> putDescriptors(DescriptorMap descriptorMap) {

        descriptorMap.put(DescriptorKey.IS_INVISIBLE, Boolean.class, "is_invisible");
        descriptorMap.put(DescriptorKey.EXPIRATION_TIME, Integer.class, "time_to_invisibility_expiration");
        descriptorMap.put(DescriptorKey.ACTIVATION_COST, Integer.class, "invisibility_activation_cost");
        descriptorMap.put(DescriptorKey.TOTAL_PURCHASABLE_INVISIBLE_TIME_IN_SECONDS, Integer.class, "invisibility_period_validity_seconds");

        return DescriptorKey.class;
    }

    public Integer getExpirationTime() {
        return getInteger(DescriptorKey.EXPIRATION_TIME);

    }

    public Integer getActivationCost() {
        return getInteger(DescriptorKey.ACTIVATION_COST);
    }

    public Integer getTotalPurchasableInvisibleTimeInSeconds() {
        return getInteger(DescriptorKey.TOTAL_PURCHASABLE_INVISIBLE_TIME_IN_SECONDS);

    }

    public Boolean getIsInvisible() {
        // Only a server TRUE is overridden: with the server true and disableInvisibility called,
        // this returns false; after resetInvisibility it returns true again. A false or missing
        // server value is returned as is.
        if (getBoolean(DescriptorKey.IS_INVISIBLE) == Boolean.TRUE && !isInvisible) {
            return Boolean.FALSE;
        }
        else {
            return getBoolean(DescriptorKey.IS_INVISIBLE);
        }
    }

    public void disableInvisibility() {
        isInvisible = false;
    }

    public void resetInvisibility() {
        // Sets the flag true only if the server reports invisible; otherwise it becomes false,
        // which has no effect since only a TRUE is overridden.
        isInvisible = (getBoolean(DescriptorKey.IS_INVISIBLE) == Boolean.TRUE);
    }

    public enum DescriptorKey implements ZObject.DescriptorKey {
        IS_INVISIBLE,
        EXPIRATION_TIME,
        ACTIVATION_COST,
        TOTAL_PURCHASABLE_INVISIBLE_TIME_IN_SECONDS,
    }

}
