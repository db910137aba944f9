/*
 * Gives typed read access to a subscription JSON: status, renewal, payment type, dates and plan
 * term. Enum fields are mapped through each type's enumOf. The nested "subscription_plan" object
 * is either read directly for the term fields or wrapped once in a cached SubscriptionPlan.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.SubscriptionStatus;
import com.cyderix.cyderix.data.payments.BillingInterval;

public class UserSubscription extends JSONBackedObject {

    /**
     * Built on the first getSubscriptionPlan() call and reused on later calls.
     */
    private SubscriptionPlan subscriptionPlan;

    public UserSubscription(JsonObject json) {
        super(json);
    }

    public SubscriptionStatus getStatus() {
        return SubscriptionStatus.enumOf(this.jsonObject.getString("status"));
    }

    public Boolean getIsRenewEnabled() {
        return this.jsonObject.getBoolean("is_renew_enabled");
    }

    public PaymentType getPaymentType() {
        return PaymentType.enumOf(this.jsonObject.getString("payment_type"));
    }

    /**
     * The dates are returned as the stored Integer values, while last_charged_date comes back as a
     * string.
     */
    public Integer getStartDate() {
        return this.jsonObject.getInteger("start_date");
    }

    public Integer getUntilDate() {
        return this.jsonObject.getInteger("until_date");
    }

    public String getLastChargedDate() {
        return this.jsonObject.getString("last_charged_date");
    }

    /**
     * The term getters read subscription_plan directly rather than going through
     * getSubscriptionPlan().
     */
    public Integer getTermLength() {
        return this.jsonObject.getJSONObject("subscription_plan").getInteger("term_length");
    }

    /**
     * term_type is stored as an integer code and mapped through BillingInterval.
     */
    public BillingInterval getTermType() {
        return BillingInterval.enumOf(this.jsonObject.getJSONObject("subscription_plan").getInteger("term_type"));
    }

    /**
     * Returns the cached plan if present. Otherwise it returns null when "subscription_plan" is
     * absent, and wraps and caches the plan when it is present. A missing plan is not cached, so
     * each call repeats the has() check.
     */
    public SubscriptionPlan getSubscriptionPlan() {
        if (subscriptionPlan != null)
            return subscriptionPlan;

        if (!this.jsonObject.has("subscription_plan"))
            return null;

        subscriptionPlan = new SubscriptionPlan(this.jsonObject.getJSONObject("subscription_plan"));
        return subscriptionPlan;
    }
}
