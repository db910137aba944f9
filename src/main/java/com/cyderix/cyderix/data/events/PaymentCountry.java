package com.cyderix.cyderix.data.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing states of an address where emergent payments apply (the CPF and "12345-678" postal code form), by their abbreviations.
 */
public enum PaymentCountry {
    AC,
    AL,
    AP,
    AM,
    BA,
    CE,
    DF,
    ES,
    GO,
    MA,
    MT,
    MS,
    MG,
    PA,
    PB,
    PR,
    PE,
    PI,
    RJ,
    RN,
    RS,
    RO,
    RR,
    SC,
    SP,
    SE,
    TO;

    /**
     * Case-insensitive; null or an unknown abbreviation returns null.
     */
    public static PaymentCountry enumOf(String abbreviation) {
        for (PaymentCountry value : values()) {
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
        for (PaymentCountry value : values()) {
            list.add(value.name());
        }

        return list;
    }
}
