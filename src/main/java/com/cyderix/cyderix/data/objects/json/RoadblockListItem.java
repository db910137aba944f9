/*
 * Describes one roadblock from its "roadblock" object: a numeric id mapped to RoadblockType, and
 * details inside "roadblock_info" such as the delinquent payment type, the activation fee waiver
 * expiry, an optional announcement and special delivery, and which verifications are required.
 * Every getter walks the JSON on each call.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.RoadblockType;
import com.cyderix.cyderix.data.payments.PaymentType;

public class RoadblockListItem extends ListItem {
    public RoadblockListItem(JsonObject jsonObject) {
        super(jsonObject);
    }

    public RoadblockType getRoadblockType() {
        // The type is derived from getId, so the two always agree; an id RoadblockType.enumOf
        // cannot map yields whatever it returns for unknowns.
        return RoadblockType.enumOf(this.getId());
    }

    public Integer getId() {
        return this.jsonObject.getJSONObject("roadblock").getInteger("id");
    }

    public String getCDATA() {
        // Reads roadblock_info as CDATA text, whereas the getters below read the same key as a
        // nested object.
        return this.jsonObject.getJSONObject("roadblock").getCData("roadblock_info");
    }

    public PaymentType getDelinquentRoadblockPaymentType() {
        // The payment_type string is mapped through PaymentType.enumOf.
        return PaymentType.enumOf(this.jsonObject.getJSONObject("roadblock")
                                                 .getJSONObject("roadblock_info")
                                                 .getString("payment_type"));
    }

    public Long getActivationFeeWaiverExpiration() {
        // The activation_fee_waived_until value is returned as-is as a Long, with no unit
        // conversion here.
        return this.jsonObject.getJSONObject("roadblock")
                              .getJSONObject("roadblock_info")
                              .getLong("activation_fee_waived_until");
    }

    public Announcement getAnnouncement() {
        // Checking presence first means a missing announcement yields null rather than an
        // Announcement being built.
        if (!this.jsonObject.getJSONObject("roadblock").getJSONObject("roadblock_info").has("announcement")) {
            return null;
        }
        return new Announcement(this.jsonObject.getJSONObject("roadblock")
                                               .getJSONObject("roadblock_info")
                                               .getJSONObject("announcement"));
    }

    /**
     * Returns null when no "special_delivery" key exists, as getAnnouncement does.
     */
    public SpecialDelivery getSpecialDelivery() {
        if (!this.jsonObject.getJSONObject("roadblock").getJSONObject("roadblock_info").has("special_delivery")) {
            return null;
        }
        return new SpecialDelivery(this.jsonObject.getJSONObject("roadblock")
                                                  .getJSONObject("roadblock_info")
                                                  .getJSONObject("special_delivery"));
    }

    public Boolean getRequiresPhoneVerification() {
        // The five verification flags come straight from roadblock_info as boxed Booleans, one key
        // each.
        return this.jsonObject.getJSONObject("roadblock")
                              .getJSONObject("roadblock_info")
                              .getBoolean("requires_phone_verification");
    }

    public Boolean getRequiresTwitterVerification() {
        return this.jsonObject.getJSONObject("roadblock")
                              .getJSONObject("roadblock_info")
                              .getBoolean("requires_twitter_verification");
    }

    public Boolean getRequiresPhotoVerification() {
        return this.jsonObject.getJSONObject("roadblock")
                              .getJSONObject("roadblock_info")
                              .getBoolean("requires_photo_verification");
    }

    public Boolean getRequiresFacebookVerification() {
        return this.jsonObject.getJSONObject("roadblock")
                              .getJSONObject("roadblock_info")
                              .getBoolean("requires_facebook_verification");
    }

    public Boolean getRequiresGoogleVerification() {
        return this.jsonObject.getJSONObject("roadblock")
                              .getJSONObject("roadblock_info")
                              .getBoolean("requires_google_verification");
    }
}
