/*
 * Describes payment card brands, each with a lowercase string value, a localized label and a
 * drawable chosen by position. cardTypesForCountry decides which brands a country offers by
 * testing fixed country sets, walking values() so the result keeps declaration order.
 * localizedCardTypesForCountry turns that list into labels through toLocalizedString, and enumOf
 * parses the string value back, ignoring case.
 */
package com.cyderix.cyderix.data.payments;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.StringValued;
import com.cyderix.cyderix.data.enums.user.Country;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public enum CardType implements StringValued {

    VISA("visa"),
    MASTER_CARD("mastercard"),
    DISCOVER("discover"),
    AMERICAN_EXPRESS("amex"),
    MAESTRO("maestro"),
    SOLO("solo"),
    SWITCH("switch"),
    CARTE_BLEUE("carte_bleue"),
    CARTE_BANACARIA("carte_banacaria"),
    DINERS("diners"),
    DANKORT("dankort"),
    ;

    /**
     * Compared case-insensitively by enumOf.
     */
    private final String value;

    CardType(String val) {
        value = val;
    }

    @Override
    public String stringValue() {
        return value;
    }

    /**
     * Label read by ordinal from R.array.card_types, so the array must follow declaration order; a
     * constant added past the array's end throws ArrayIndexOutOfBoundsException.
     */
    public String toLocalizedString() {
        return String.valueOf(CyderixApplication.getInstance().getResources().getTextArray(R.array.card_types)[ordinal()]);
    }

    /**
     * Returns a new mutable list, empty when the country is in none of the sets; a null country
     * also gives an empty list, since EnumSet.contains returns false for null.
     */
    public static List<CardType> cardTypesForCountry(Country countryCode) {
        ArrayList<CardType> cardTypes = new ArrayList<CardType>();
        // The sets are rebuilt on each call, and membership in them alone decides which brands the
        // loop below adds.
        final EnumSet<Country> supportsVisa = EnumSet.of(Country.US, Country.FR, Country.DE, Country.CA, Country.GB, Country.ZA, Country.AU, Country.IE, Country.FI,
                                                            Country.PT, Country.ES, Country.AT, Country.BE, Country.CY, Country.GR, Country.IT, Country.LU, Country.MT,
                                                            Country.NL, Country.SI, Country.NZ, Country.CH, Country.HK, Country.SG, Country.SE, Country.DK, Country.PL,
                                                            Country.NO, Country.HU, Country.CZ, Country.IL, Country.MX, Country.SK, Country.BG, Country.RO, Country.TR, Country.UA,
                                                            Country.AR, Country.CL, Country.PE, Country.PR, Country.BR, Country.CO, Country.CR, Country.DO, Country.EG,
                                                            Country.GT, Country.HR, Country.IN, Country.MY, Country.VE, Country.KR, Country.IS, Country.ID, Country.SA,
                                                            Country.TH, Country.JO, Country.KW, Country.TW
        );
        final EnumSet<Country> supportsMastercard = EnumSet.of(Country.US, Country.FR, Country.DE, Country.CA, Country.GB, Country.JP, Country.AU, Country.IE, Country.FI, Country.PT,
                                                                        Country.ES, Country.AT, Country.BE, Country.CY, Country.GR, Country.IT, Country.LU, Country.MT, Country.NL,
                                                                        Country.SI, Country.SK, Country.SK, Country.PR);

        final EnumSet<Country> supportsDiscover = EnumSet.of(Country.US, Country.PR);

        final EnumSet<Country> supportsAmericanExpress = EnumSet.of(Country.US, Country.FR, Country.DE, Country.GB, Country.AU, Country.IE, Country.FI, Country.PT, Country.ES, Country.AT,
                                                                             Country.BE, Country.CY, Country.GR, Country.IT, Country.LU, Country.MT, Country.NL, Country.SI, Country.NZ,
                                                                             Country.CH, Country.HK, Country.SG, Country.SE, Country.DK, Country.PL, Country.NO, Country.CZ, Country.IL, Country.SK, Country.BG, Country.RO, Country.TR, Country.PR,
                                                                             Country.KR, Country.IS, Country.SA, Country.TH, Country.JO, Country.KW, Country.TW);

        final EnumSet<Country> supportsSolo = EnumSet.of(Country.GB);
        // Walking values() keeps declaration order: US yields VISA, MASTER_CARD, DISCOVER,
        // AMERICAN_EXPRESS, DINERS, and GB yields VISA, MASTER_CARD, AMERICAN_EXPRESS, MAESTRO,
        // SOLO, SWITCH, DINERS.
        for (CardType cardType : CardType.values()) {
            // CARTE_BLEUE, CARTE_BANACARIA and DANKORT have no case, so they are never added.
            switch (cardType) {
                case MASTER_CARD:
                // Visa and Mastercard share one test: a country in either set gets both brands, so
                // JP, listed for Mastercard but not Visa, yields VISA and MASTER_CARD.
                case VISA:
                    if (supportsVisa.contains(countryCode) || supportsMastercard.contains(countryCode)) {
                        cardTypes.add(cardType);
                    }
                    break;
                case DISCOVER:
                    if (supportsDiscover.contains(countryCode)) {
                        cardTypes.add(cardType);
                    }
                    break;
                case AMERICAN_EXPRESS:
                    // A country in the Discover set also gets American Express.
                    if (supportsAmericanExpress.contains(countryCode) || supportsDiscover.contains(countryCode)) {
                        cardTypes.add(cardType);
                    }
                    break;
                case MAESTRO:
                // All three brands follow the same set, so they are added together or not at all.
                case SOLO:
                case SWITCH:
                    if (supportsSolo.contains(countryCode)) {
                        cardTypes.add(cardType);
                    }
                    break;
                case DINERS:
                    // Diners follows the Visa set alone, so a Mastercard-only country such as JP
                    // gets no DINERS.
                    if (supportsVisa.contains(countryCode)) {
                        cardTypes.add(cardType);
                    }
                    break;
            }
        }
        return cardTypes;
    }

    /**
     * Labels come out in the same order as cardTypesForCountry's list.
     */
    public static List<String> localizedCardTypesForCountry(Country countryCode) {
        ArrayList<String> localizedCardTypes = new ArrayList<String>();
        for (CardType cardType : cardTypesForCountry(countryCode)) {
            localizedCardTypes.add(cardType.toLocalizedString());
        }
        return localizedCardTypes;
    }

    /**
     * Case-insensitive: "VISA" and "Visa" both give VISA; null or unknown input gives null.
     */
    public static CardType enumOf(String s) {
        for (CardType cardType : CardType.values()) {
            if (cardType.value.equalsIgnoreCase(s)) {
                return cardType;
            }
        }
        return null;
    }

    // drawable resource ids, chosen by card ordinal
    public int cardGraphicRes() {
        // Because the switch is on ordinal, reordering constants changes which drawable each brand
        // gets; MASTER_CARD uses a named resource, and every ordinal without its own case shares
        // the default.
        switch (ordinal()) {
            case 0:
                return 2131231525;
            case 1:
                return R.drawable.icon_master_card;
            case 2:
                return 2131231420;
            case 3:
                return 2131231372;
            case 7:
                return 2131231395;
            default:
                return 2131231412;
        }
    }
}
