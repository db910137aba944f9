/*
 * Exposes a SEPA mandate's text, company name, creditor id and date, with the date turned into
 * display text.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.util.TimeUtils;

public class SEPAInfo extends JSONBackedObject {
    public SEPAInfo(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getMandate() {
        return this.jsonObject.getCData("mandate");
    }

    public String getDateString() {
        Integer timestamp = this.jsonObject.getInteger("date");
        // A missing date returns null instead of reaching TimeUtils.formatTime, which otherwise
        // receives the integer value.
        if (timestamp == null) {
            return null;
        } else {
            return TimeUtils.formatTime(timestamp.intValue());
        }
    }

    public String getCompanyName() {
        return this.jsonObject.getCData("company");
    }

    public String getCreditorID() {
        return this.jsonObject.getString("creditor");
    }
}
