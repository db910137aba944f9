/*
 * Wraps the JSON record of a user's add-on subscription, exposing its status, renewal, payment
 * type and date fields as typed values. The nested add-on object is built on first request and
 * cached for later calls.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.SubscriptionStatus;

public class UserAddOn extends JSONBackedObject {

    /**
     * Cached wrapper for the nested "add_on" object; it stays null until getAddOn finds that key.
     */
    protected AddOn addOn;

    public UserAddOn(JsonObject jsonObject) {
        super(jsonObject);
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

    public Integer getTransactionDate() {
        return this.jsonObject.getInteger("transaction_date");
    }

    public Integer getStartDate() {
        return this.jsonObject.getInteger("start_date");
    }

    public Integer getEndDate() {
        return this.jsonObject.getInteger("end_date");
    }

    public Integer getLastChargedDate() {
        return this.jsonObject.getInteger("last_charged_date");
    }

    public Integer getMode() {
        return this.jsonObject.getInteger("mode");
    }

    public Integer getDaysUntil() {
        // Absence of "days_until" is reported as null rather than read.
        if (this.jsonObject.has("days_until")) {
            return this.jsonObject.getInteger("days_until");
        } else {
            return null;
        }
    }

    public Boolean getCanReactivateAddOn() {
        return this.jsonObject.getBoolean("can_reactivate_add_on");
    }

    public AddOn getAddOn() {
        // A cached value is returned without checking the payload again.
        if(this.addOn != null) { 
            return this.addOn; 
        }
        else if(this.jsonObject.has("add_on")) {

            this.addOn = new AddOn(this.jsonObject.getJSONObject("add_on"));
        
            return this.addOn;
        }
        // When "add_on" is missing nothing is cached, so every later call checks the payload
        // again.
        return null;
    }
}
