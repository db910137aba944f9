/*
 * Masks card numbers for display, guesses a card type from the leading digits, and maps a card
 * type to number lengths, security-code length and an icon resource. detectCardType reads the
 * current user's country from the application session, and getCardIconResId runs it on the typed
 * number before it picks an icon. The length, security-code and icon lookups switch on CardType
 * ordinals, so reordering CardType's constants changes their results.
 */
package com.cyderix.cyderix.util;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.payments.CardType;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.managers.SessionManager;

public class CreditCardUtils {

    /**
     * The result is four mask characters, a hyphen, a masked middle that depends on the type, then
     * the last four characters. For example, mask '*' with a default type and 4111111111111111
     * gives ****-****-****-1111. An empty or null number is returned unchanged.
     */
    public static String formatCardNumber(String cardNumber, char maskChar, CardType cardType) {
        if (TextUtils.isEmpty(cardNumber)) {
            return cardNumber;
        }

        StringBuilder displayString = new StringBuilder();

        for  (int i = 0; i < 4; i++) {
            displayString.append(maskChar);
        }

        displayString.append('-');

        if (cardType == null) {
            appendDefaultSeparators(maskChar, displayString);
        } else {
            switch (cardType) {
                // This gives ****-******-* before the last four digits, e.g. ****-******-*0005.
                case AMERICAN_EXPRESS: {
                    for (int i = 0; i < 6; i++) {
                        displayString.append(maskChar);
                    }
                    displayString.append('-');
                    displayString.append(maskChar);
                    break;
                }
                // The middle group ends in a hyphen with no extra mask character, giving
                // ****-******- before the last four.
                case DINERS: {
                    for (int i = 0; i < 6; i++) {
                        displayString.append(maskChar);
                    }
                    displayString.append('-');
                    break;
                }
                default: {
                    appendDefaultSeparators(maskChar, displayString);
                    break;
                }
            }
        }

        // Show the last four digits
        displayString.append(cardNumber.substring(cardNumber.length() - Math.min(cardNumber.length(), 4)));

        // The tail takes min(length, 4) characters, so a number shorter than four is appended
        // whole: 12 with a null type gives ****-****-****-12.
        return displayString.toString();
    }

    /**
     * Appends two groups of four mask characters, each followed by a hyphen. formatCardNumber has
     * already written the first group, so together they make the three-group default layout.
     */
    public static void appendDefaultSeparators(char maskChar, StringBuilder displayString) {
        for (int i = 0; i < 4; i++) {
            displayString.append(maskChar);
        }
        displayString.append('-');

        for (int i = 0; i < 4; i++) {
            displayString.append(maskChar);
        }

        displayString.append('-');
    }

    /**
     * Tests the types in a fixed order and returns the first match, or null for an empty number or
     * no match. Each test also requires the number to be no longer than getMaxCardNumberLength for
     * that type.
     */
    public static CardType detectCardType(String cardNumber) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (TextUtils.isEmpty(cardNumber)) {
            return null;
        }

        Integer bins = -1; //impossible bins, won't enter in any if
        try {
            // Takes up to six leading characters and right-pads them with zeros, so a partial
            // entry such as 2221 becomes 222100 and falls in the MASTER_CARD range below.
            // Non-digit input makes parseInt throw, which is logged and leaves bins at -1.
            StringBuilder bin = new StringBuilder(cardNumber.substring(0, Math.min(6, cardNumber.length())));
            for (int i = 0; i < 6 - cardNumber.length(); i++) {
                bin.append("0");
            }
            bins = Integer.parseInt(bin.toString());
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }

        // With no session the country stays null, which picks VISA rather than CARTE_BLEUE for
        // numbers starting with 4.
        Country userCountry = null;
        if (sessionManager != null) {
            userCountry = sessionManager.getCurrentUser().getCountryIso();
        }

        boolean membershipWithVisaCardNumber = (cardNumber.length() <= CreditCardUtils.getMaxCardNumberLength(CardType.VISA));
        // VISA and CARTE_BLEUE share the leading 4 and are told apart only by whether the user's
        // country is FR.
        if (membershipWithVisaCardNumber && cardNumber.startsWith("4") && userCountry != Country.FR) {
            return CardType.VISA;
        }

        boolean membershipWithCarteBleueCardNumber = (cardNumber.length() <= CreditCardUtils.getMaxCardNumberLength(CardType.CARTE_BLEUE));
        if (membershipWithCarteBleueCardNumber && cardNumber.startsWith("4") && userCountry == Country.FR) {
            return CardType.CARTE_BLEUE;
        }

        boolean membershipWithMasterCardNumber = (cardNumber.length() <= CreditCardUtils.getMaxCardNumberLength(CardType.MASTER_CARD));
        // A leading 5 matches whatever bins holds, so this test still works when parsing failed.
        if (membershipWithMasterCardNumber && ((cardNumber.startsWith("5") || (222100 <= bins && bins <= 272099)))) {
            return CardType.MASTER_CARD;
        }

        boolean membershipWithAmericanExpressCardNumber = (cardNumber.length() <= CreditCardUtils.getMaxCardNumberLength(CardType.AMERICAN_EXPRESS));
        if (membershipWithAmericanExpressCardNumber && (cardNumber.startsWith("34") || cardNumber.startsWith("37"))) {
            return CardType.AMERICAN_EXPRESS;
        }

        boolean membershipWithDiscoverCardNumber = (cardNumber.length() <= CreditCardUtils.getMaxCardNumberLength(CardType.DISCOVER));
        // Prefix tests read the raw string, while range tests read the zero-padded six-digit bins.
        if (membershipWithDiscoverCardNumber && (cardNumber.startsWith("6011") ||
                                                cardNumber.startsWith("65") ||
                                                644000 <= bins && bins <=  649999 ||
                                                622126 <= bins && bins <= 622925)) {
            return CardType.DISCOVER;
        }

        return null;
    }

    /**
     * Gives the expected digit count per type by ordinal; null and any ordinal without a case give
     * 12.
     */
    public static int getCardNumberLength(CardType cardType) {
        if (cardType == null) {
            return 12;
        }

        // Cases are CardType ordinals
        switch (cardType.ordinal()) {
            case 3:
                return 15;
            case 2:
                return 16;
            case 1:
                return 14;
            case 0:
                return 13;
            case 7:
                return 13;
            default:
                return 12;

        }
    }

    /**
     * This is the upper bound on typed digits that detectCardType checks; null and unlisted
     * ordinals give 19.
     */
    public static int getMaxCardNumberLength(CardType cardType) {
        if (cardType == null) {
            return 19; // max of all maximum lengths
        }

        // Cases are CardType ordinals
        switch (cardType.ordinal()) {
            case 3:
                return 15;
            case 2:
                return 16;
            case 1:
                return 19;
            case 0:
                return 16;
            case 7:
                return 16;
            default:
                return 19;

        }
    }

    /**
     * Ordinal 3, null and unlisted ordinals give 4; ordinals 0, 1, 2 and 7 give 3.
     */
    public static int getSecurityCodeLength(CardType cardType) {
        if (cardType == null) {
            return 4;
        }

        // Cases are CardType ordinals
        switch (cardType.ordinal()) {
            case 3:
                return 4;
            case 2:
            case 1:
            case 0:
            case 7:
                return 3;
            default:
                return 4;

        }
    }

    /**
     * True when a session exists and the user has no country, is in US, or has the user config's
     * emergent-payments flag equal to Boolean.TRUE. No session gives false.
     */
    public static boolean canUseEmergentPayments() {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return false;
        }

        return sessionManager.getCurrentUser().getCountryIso() == null ||
                sessionManager.getCurrentUser().getCountryIso() == Country.US ||
                sessionManager.getUserConfig().isEmergentPaymentsEnabled() == Boolean.TRUE;
    }

    /**
     * An empty string gives 0. Otherwise the type detected from the number picks the icon, and a
     * null type or an ordinal without a case keeps the fallback id set below.
     */
    public static int getCardIconResId(String cardNumber) {

        if (cardNumber.length() > 0) {
            CardType cardType = CreditCardUtils.detectCardType(cardNumber);
            int resourceId = 2131231412;

            if (cardType == null) {
                return resourceId;
            }

            // Cases are CardType ordinals
            switch (cardType.ordinal()) {
                case 3:
                    resourceId = 2131231372;
                    break;
                case 2:
                    resourceId = 2131231420;
                    break;
                case 1:
                    resourceId = R.drawable.icon_master_card;
                    break;
                case 0:
                    resourceId = 2131231525;
                    break;
                case 7:
                    resourceId = 2131231395;
                    break;
                default:
                    break;
            }
            return resourceId;
        } else {
            return 0;
        }
    }

    /**
     * Returns a fixed pattern with eleven # slots; the builder adds nothing to the literal.
     */
    public static String getTaxIdMask() {
        StringBuilder mask = new StringBuilder("###.###.###-##");
        return mask.toString();
    }

    /**
     * Returns a fixed pattern with eight # slots.
     */
    public static String getPostalCodeMask() {
        StringBuilder mask = new StringBuilder("#####-###");
        return mask.toString();
    }



}
