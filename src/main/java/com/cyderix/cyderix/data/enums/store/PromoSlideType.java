/*
 * Maps the integer promo slide codes to constants and back. The codes run from 1 to 15 and then
 * jump to 19, so a lookup of 0, 16, 17, 18 or any other unlisted code returns null.
 */
package com.cyderix.cyderix.data.enums.store;

import com.cyderix.cyderix.data.enums.IIntValuedEnum;

public enum PromoSlideType implements IIntValuedEnum {
    ANNOUNCEMENTS(1),
    POPULARITY(2),
    MESSENGER_DOWNLOAD(3),
    SMS_PHONE_NUMBER(4),
    COMPATIBILITY(5),
    ABOUT_YOU(6),
    YOUR_LIKES(7),
    IPHONE_DOWNLOAD(8),
    IPAD_DOWNLOAD(9),
    ANDROID_DOWNLOAD(10),
    SOCIAL_MEDIA(11),
    FYF_EMAIL(12),
    FYF_FACEBOOK(13),
    FACEBOOK_TOKEN_REFRESH(14),
    AD_UNIT(15),
    WIDGET(19);

    private final int value;

    private PromoSlideType(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    /**
     * Compares the stored code, not the ordinal. WIDGET has ordinal 15 but code 19, so enumOf(15)
     * returns AD_UNIT and enumOf(19) returns WIDGET.
     */
    public static PromoSlideType enumOf(int searchValue) {
        PromoSlideType enumOf = null;

        for (PromoSlideType value : PromoSlideType.values()) {
            if (value.value == searchValue) {
                enumOf = value;
                break;
            }
        }

        return enumOf;
    }

    /**
     * Converts the Integer value to the enumeration value.
     */
    public static PromoSlideType enumOf(Integer searchValue) {
        PromoSlideType enumObject = null;

        if (searchValue != null) {
            enumObject = enumOf((int) searchValue);
        }

        return enumObject;
    }
}
