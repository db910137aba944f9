package com.cyderix.cyderix.data.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing states of a US card address, by their postal abbreviations.
 */
public enum USState {
    AL,
    AK,
    AZ,
    AR,
    CA,
    CO,
    CT,
    DE,
    DC,
    FL,
    GA,
    HI,
    ID,
    IL,
    IN,
    IA,
    KS,
    KY,
    LA,
    ME,
    MD,
    MA,
    MI,
    MN,
    MS,
    MO,
    MT,
    NE,
    NV,
    NH,
    NJ,
    NM,
    NY,
    NC,
    ND,
    OH,
    OK,
    OR,
    PA,
    RI,
    SC,
    SD,
    TN,
    TX,
    UT,
    VT,
    VA,
    WA,
    WV,
    WI,
    WY;

    /**
     * Case-insensitive; null or an unknown abbreviation returns null.
     */
    public static USState enumOf(String abbreviation) {
        for (USState value : values()) {
            if (value.name().equalsIgnoreCase(abbreviation)) {
                return value;
            }
        }

        return null;
    }

    /**
     * The abbreviations in declaration order, as the billing state spinner lists them.
     */
    public static List<String> valuesAsList() {
        List<String> list = new ArrayList<>();
        for (USState value : values()) {
            list.add(value.name());
        }

        return list;
    }
}
