/*
 * Names payment card brands by lowercase wire strings, gives localized names and decides which
 * brands a country may use. cardTypesForCountry tests the country against fixed country sets for
 * each group of brands, and localizedCardTypesForCountry turns that result into display names.
 * Names come from a string-array resource indexed by ordinal, so that array must follow the order
 * of the constants. enumOf ignores case, so "VISA" and "visa" both give VISA.
 */
package com.cyderix.cyderix.data.enums.store;

import android.content.res.Resources;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IStringValuedEnum;
import com.cyderix.cyderix.data.enums.user.Country;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public enum CardType implements IStringValuedEnum {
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
    DANKORT("dankort");

    private final String value;

    private CardType(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if the card_types array has fewer entries than there
     * are constants.
     */
    public String toLocalizedString() {
        Resources resources = CyderixApplication.getApplication().getResources();
        return String.valueOf(resources.getTextArray(R.array.card_types)[this.ordinal()]);
    }

    /**
     * Maps a given Country to the card types available for the country.
     * @param country The country to get the card types for.
     * @return A list of CardTypes for the given country. The list will be empty if the country is not supported.
     */
    public static List<CardType> cardTypesForCountry(Country country) {

        // The sets are built anew on each call. A brand is offered when the country is in any set
        // that feeds it: VISA and MASTER_CARD use this set or PaypalVisaMastercard, and DINERS
        // uses only this one.
        EnumSet<Country> GlobalCollectVisaMastercardDiners = EnumSet.of(
                Country.US, Country.FR, Country.DE, Country.CA, Country.GB,
                Country.ZA, Country.AU, Country.IE, Country.FI, Country.PT,
                Country.ES, Country.AT, Country.BE, Country.CY, Country.GR,
                Country.IT, Country.LU, Country.MT, Country.NL, Country.SI,
                Country.NZ, Country.CH, Country.HK, Country.SG, Country.SE,
                Country.DK, Country.PL, Country.NO, Country.HU, Country.CZ,
                Country.IL, Country.MX, Country.SK, Country.BG, Country.RO,
                Country.TR, Country.UA, Country.AR, Country.CL, Country.PE,
                Country.PR, Country.BR, Country.CO, Country.CR, Country.DO,
                Country.EG, Country.GT, Country.HR, Country.IN, Country.MY,
                Country.VE, Country.KR, Country.IS, Country.ID, Country.SA,
                Country.TH, Country.JO, Country.KW, Country.TW
        );

        EnumSet<Country> GlobalCollectAmex = EnumSet.of(
                Country.US, Country.FR, Country.DE, Country.GB, Country.AU,
                Country.IE, Country.FI, Country.PT, Country.ES, Country.AT,
                Country.BE, Country.CY, Country.GR, Country.IT, Country.LU,
                Country.MT, Country.NL, Country.SI, Country.NZ, Country.CH,
                Country.HK, Country.SG, Country.SE, Country.DK, Country.PL,
                Country.NO, Country.CZ, Country.IL, Country.SK, Country.BG,
                Country.RO, Country.TR, Country.PR, Country.KR, Country.IS,
                Country.SA, Country.TH, Country.JO, Country.KW, Country.TW
        );

        // Only GB gets MAESTRO, SOLO and SWITCH.
        EnumSet<Country> GlobalCollectMaestroSoloSwitch = EnumSet.of(Country.GB);

        EnumSet<Country> PaypalVisaMastercard = EnumSet.of(Country.US, Country.FR, Country.DE, Country.CA, Country.GB,
                Country.JP, Country.AU, Country.IE, Country.FI, Country.PT,
                Country.ES, Country.AT, Country.BE, Country.CY, Country.GR,
                Country.IT, Country.LU, Country.MT, Country.NL, Country.SI,
                Country.SK, Country.SK, Country.PR
        );

        // DISCOVER depends only on this set, so it is offered for US and PR alone;
        // AMERICAN_EXPRESS also uses GlobalCollectAmex.
        EnumSet<Country> PaypalAmexDiscover = EnumSet.of(Country.US, Country.PR);

        // Looping over values() keeps the results in the order the constants are declared, not the
        // order of the sets. For US the result is VISA, MASTER_CARD, DISCOVER, AMERICAN_EXPRESS,
        // DINERS. For GB it is VISA, MASTER_CARD, AMERICAN_EXPRESS, MAESTRO, SOLO, SWITCH, DINERS.
        // JP, which is only in PaypalVisaMastercard, gets VISA and MASTER_CARD. A country in no
        // set gets an empty list.
        ArrayList<CardType> cardTypes = new ArrayList<CardType>();
        for (CardType cardType : CardType.values()) {
            switch (cardType) {
                case VISA:
                case MASTER_CARD:
                    if (GlobalCollectVisaMastercardDiners.contains(country) || PaypalVisaMastercard.contains(country)) {
                        cardTypes.add(cardType);
                    }
                    break;
                case AMERICAN_EXPRESS:
                    if (GlobalCollectAmex.contains(country) || PaypalAmexDiscover.contains(country)) {
                        cardTypes.add(cardType);
                    }
                    break;
                case DISCOVER:
                    if (PaypalAmexDiscover.contains(country)) {
                        cardTypes.add(cardType);
                    }
                    break;
                case DINERS:
                    if (GlobalCollectVisaMastercardDiners.contains(country)) {
                        cardTypes.add(cardType);
                    }
                    break;
                case MAESTRO:
                case SOLO:
                case SWITCH:
                    if (GlobalCollectMaestroSoloSwitch.contains(country)) {
                        cardTypes.add(cardType);
                    }
                    break;
                // These brands are never added for any country.
                case CARTE_BLEUE:
                case CARTE_BANACARIA:
                case DANKORT:
                default:
                    break;
            }
        }

        return cardTypes;
    }

    /**
     * Returns a list of localized card type names for a given country.
     * @param country The country to get localized card types for.
     * @return A String list of localized names for the given country. The list will be empty if the country is not
     * supported.
     */
    public static List<String> localizedCardTypesForCountry(Country country) {
        ArrayList<String> localizedCardTypes = new ArrayList<String>();
        // The names line up one to one with the order from cardTypesForCountry, so the two lists
        // can be read together by index.
        List<CardType> cardTypes = CardType.cardTypesForCountry(country);
        for (CardType cardType : cardTypes) {
            localizedCardTypes.add(cardType.toLocalizedString());
        }

        return localizedCardTypes;
    }

    public static CardType enumOf(String searchValue) {
        CardType enumOf = null;

        for (CardType value : CardType.values()) {
            // Returns null when no constant matches, including for null input, because
            // equalsIgnoreCase returns false for null.
            if (value.value.equalsIgnoreCase(searchValue)) {
                enumOf = value;
                break;
            }
        }

        return enumOf;
    }
}
