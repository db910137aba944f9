/*
 * Describes add-ons, each with a numeric value, a name code and optional string, drawable and
 * color resource ids. enumOf maps a number back to a constant by scanning values(). The getters
 * return the stored ids except where gender decides, as in getName for HIDE_AND_SEEK and
 * getDescription for every constant.
 */
package com.cyderix.cyderix.data.events;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.util.LocalizedStrings;

public enum AddOnType {
    /**
     * ALL has only a value and a name code, so getName, getResId, getColor and getBorderColor
     * return null for it.
     */
    ALL(0, null, null, null, null, null, null, "all"),
    PREMIUM_MESSAGING(1, R.string.premium_messaging_add_on_name, R.string.premium_messaging_add_on_description_female, R.string
            .premium_messaging_add_on_description_male, R.drawable.add_on_premium_messaging,
            R.color.premiumGreenLight, R.color.premiumGreenDark, "premium_messaging"),
    HIDE_AND_SEEK(2, R.string.hide_and_seek_add_on_name_female, R.string.invisibility_add_on_description_female,
            R.string.invisibility_add_on_description_male, R.drawable.add_on_hide_and_seek, R.color.invisibilityPurple,
            R.color.invisibilityPurpleDark, "hide_and_seek"),
    /**
     * READ_RECEIPT has no colors, so getColor and getBorderColor return null for it.
     */
    READ_RECEIPT(3, R.string.read_receipts_add_on_name, R.string.read_receipts_add_on_description_female, R.string
            .read_receipts_add_on_description_male, R.drawable.add_on_read_receipts, null, null, "read_receipts"),
    INSTANT_CRUSH(4, R.string.instant_crush_add_on_name, R.string.instant_crush_add_on_description_female, R.string
            .instant_crush_add_on_description_male, R.drawable.add_on_instant_crush, R.color.premiumGreenLight,
            R.color.premiumGreenDark, "instant_crush");

    int value;
    Integer color;
    Integer borderColor;
    Integer resId;
    Integer name;
    Integer descriptionMale;
    Integer descriptionFemale;
    String nameCode;

    /**
     * Takes the female description before the male one, so constant arguments must follow that
     * order; getDescription passes them back male first.
     */
    AddOnType(int value, Integer name, Integer descriptionFemale, Integer descriptionMale, Integer resId, Integer color, Integer
            borderColor, String nameCode) {
        this.value = value;
        this.name = name;
        this.descriptionFemale = descriptionFemale;
        this.descriptionMale = descriptionMale;
        this.resId = resId;
        this.color = color;
        this.borderColor = borderColor;
        this.nameCode = nameCode;
    }

    public static AddOnType enumOf(int value) {
        for (AddOnType addOnType: AddOnType.values()) {
            if (addOnType.value == value)
                return addOnType;
        }
        // Unknown values, such as 5, yield null.
        return null;
    }

    public String getNameCode() {
        return this.nameCode;
    }

    public Integer getName() {
        // Comparing names is the same as checking this == HIDE_AND_SEEK; in that case the stored
        // female-only name id is not used.
        if (this.name().equals(AddOnType.HIDE_AND_SEEK.name()))
            return LocalizedStrings.getGenderResId(R.string.hide_and_seek_add_on_name_male, R.string
                    .hide_and_seek_add_on_name_female);
        return name;
    }

    public String getDescription() {
        return LocalizedStrings.getGenderString(this.descriptionMale, this.descriptionFemale);
    }

    public Integer getResId() {
        return this.resId;
    }

    public Integer getColor() {
        return this.color;
    }

    public Integer getBorderColor() {
        return this.borderColor;
    }
}
