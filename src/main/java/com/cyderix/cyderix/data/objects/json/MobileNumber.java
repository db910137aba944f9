/*
 * Reads a phone entry from either the nested pending object or the nested validated object and
 * formats it for display. Both public formatters go through formattedNumber, which takes the
 * country code and the number from the same side. The has checks look only at the phone field.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

import java.util.Locale;

public class MobileNumber extends JSONBackedObject {

    public MobileNumber(JsonObject jsonObject) {
        super(jsonObject);
    }

    public boolean hasPendingNumber() {
        return getPendingMobileNumber() != null;
    }

    public String getFormattedPendingNumber() {
        return formattedNumber(true);
    }

    public boolean hasValidatedNumber() {
        return getValidatedMobileNumber() != null;
    }

    public String getFormattedValidatedNumber() {
        return formattedNumber(false);
    }

    /**
     * Country code 1 with 5551234567 gives +1 555-123-4567. Country code 44 with 2071234567 gives
     * +44 2071234567, because dashes are added only for code 1 with exactly ten digits. With no
     * country code the bare number is returned, and with neither value an empty string is
     * returned.
     */
    private String formattedNumber(boolean pending) {
        Integer countryCode;
        String formattedNumber;
        if (pending) {
            countryCode = getPendingCountryCode();
        } else {
            countryCode = getValidatedCountryCode();
        }

        Long mobileNumber;
        if (pending) {
            mobileNumber = getPendingMobileNumber();
        } else {
            mobileNumber = getValidatedMobileNumber();
        }

        if (mobileNumber != null) {
            formattedNumber = mobileNumber.toString();
            if (Integer.valueOf(1).equals(countryCode) && formattedNumber.length() == 10) {
                formattedNumber = String.format("%s-%s-%s",
                        formattedNumber.substring(0, 3), formattedNumber.substring(3, 6), formattedNumber.substring(6));
            }
        } else {
            formattedNumber = null;
        }
        if (countryCode == null && formattedNumber == null) {
            return "";
        } else if (countryCode == null) {
            return formattedNumber;
        } else {
            return String.format(Locale.US, "+%d %s", countryCode, formattedNumber);
        }
    }

    /**
     * Reads country_code from the nested pending object; the validated getters mirror this on the
     * validated object.
     */
    public Integer getPendingCountryCode() {
        return jsonObject.getJSONObject("pending").getInteger("country_code");
    }

    public Long getPendingMobileNumber() {
        return jsonObject.getJSONObject("pending").getLong("phone");
    }

    public Integer getValidatedCountryCode() {
        return jsonObject.getJSONObject("validated").getInteger("country_code");
    }

    public Long getValidatedMobileNumber() {
        return jsonObject.getJSONObject("validated").getLong("phone");
    }
}
