package com.cyderix.cyderix.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.store.CardType;

import java.util.GregorianCalendar;
import java.util.Stack;

/**
 * Static helpers for masking, classifying, validating and formatting card numbers and expiry
 * dates. None of them throw on null or empty input; they return null or a default.
 */
public class PaymentUtils {

    /**
     * Takes in an account number and the number of fixed-character left to obfuscate
     * and spits out a String ready to read.
     */
    public static String getObfuscatedAccountNumber(String accountNumber, char characterToObfuscate, int numberOfFixedCharactersLeftToObfuscate) {
        // Null or empty input is returned unchanged, so callers can get back null.
        if (!TextUtils.isEmpty(accountNumber)) {
            // lets not deal with things that are out of logical bounds
            numberOfFixedCharactersLeftToObfuscate = Math.max(0, numberOfFixedCharactersLeftToObfuscate);
            // Clamps the mask to 0..12 characters. With 4 visible digits after it, the result is
            // at most 16 characters long.
            numberOfFixedCharactersLeftToObfuscate = Math.min(12, numberOfFixedCharactersLeftToObfuscate);

            StringBuilder sb = new StringBuilder();

            // substitute in the appropriate number of characterToObfuscate characters to splice in
            for (int i = 0; i < numberOfFixedCharactersLeftToObfuscate; ++i) {
                sb.append(characterToObfuscate);
            }
            // append the trailing 4 characters from the passed number (as long as we have them)
            sb.append(accountNumber.substring(accountNumber.length() - Math.min(accountNumber.length(), 4)));
            accountNumber = sb.toString();
        }

        return accountNumber;
    }

    /**
     * Format the credit-card expiration date into a more readable string.
     */
    public static String getFormattedCreditCardExpiration(Integer expirationYear, Integer expirationMonth) {

        String formattedDate = null;

        // An out-of-range month or a missing part yields null instead of a calendar that rolls
        // into another year.
        if (expirationMonth != null && expirationYear != null &&
                expirationMonth >= 1 && expirationMonth <= 12) {
            // GregorianCalendar months are zero-based
            GregorianCalendar expiration = new GregorianCalendar(expirationYear, expirationMonth - 1, 1);

            // Shows month and year only; the day is fixed at 1 and never displayed.
            formattedDate = DateUtils.formatDateTime(CyderixApplication.getApplication(),
                                                     expiration.getTimeInMillis(),
                                                     DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
        }

        return formattedDate;
    }

    public static CardType getCardTypeFromNumber(String cardNumber) {

        CardType cardType = null;

        if (!TextUtils.isEmpty(cardNumber)) {
            // Each prefix only counts if the number is not longer than that brand's maximum, so an
            // over-long "4..." number falls through to the later checks.
            if (cardNumber.length() <= PaymentUtils.getMaxCardLengthForCardType(CardType.VISA) &&
                    cardNumber.startsWith("4")) {

                cardType = CardType.VISA;
            } else if (cardNumber.length() <= PaymentUtils.getMaxCardLengthForCardType(CardType.MASTER_CARD) &&
                    cardNumber.startsWith("5")) {

                cardType = CardType.MASTER_CARD;
            } else if (cardNumber.length() <= PaymentUtils.getMaxCardLengthForCardType(CardType.AMERICAN_EXPRESS) &&
                    (cardNumber.startsWith("34") ||
                            cardNumber.startsWith("37"))) {
                cardType = CardType.AMERICAN_EXPRESS;
            } else {

                // Reaching here means the number did not match the earlier brands. Integer.valueOf
                // throws NumberFormatException if these leading characters are not all digits.
                int discoverCheck1 = Integer.valueOf(cardNumber.substring(0, Math.min(3, cardNumber.length())));
                // For numbers under 6 characters this takes the whole string, so a short prefix
                // such as "6221" gives 6221 and cannot fall in the 622126..622925 range.
                int discoverCheck2 = Integer.valueOf(cardNumber.substring(0, Math.min(6, cardNumber.length())));

                if (cardNumber.length() <= PaymentUtils.getMaxCardLengthForCardType(CardType.DISCOVER) &&
                        (cardNumber.startsWith("6011") ||
                                cardNumber.startsWith("65") ||
                                (644 <= discoverCheck1 && discoverCheck1 <= 649) ||
                                (622126 <= discoverCheck2 && discoverCheck2 <= 622925))) {

                    cardType = CardType.DISCOVER;
                }
            }
        }

        return cardType;
    }

    public static int getMinCardLengthForCardType(CardType cardType) {

        // These are the defaults for a null type or a type not listed below.
        int minCardLength = 12;

        if (cardType != null) {
            switch (cardType) {
                case VISA:
                    minCardLength = 13;
                    break;
                case MASTER_CARD:
                    minCardLength = 14;
                    break;
                case AMERICAN_EXPRESS:
                    minCardLength = 15;
                    break;
                case DISCOVER:
                    minCardLength = 16;
                    break;
            }
        }

        return minCardLength;
    }

    public static int getMaxCardLengthForCardType(CardType cardType) {

        // The default of 19 is used for a null or unlisted type, and it matches the Master Card
        // maximum.
        int maxCardLength = 19;

        if (cardType != null) {
            switch (cardType) {
                case VISA:
                    maxCardLength = 16;
                    break;
                case MASTER_CARD:
                    maxCardLength = 19;
                    break;
                case AMERICAN_EXPRESS:
                    maxCardLength = 15;
                    break;
                case DISCOVER:
                    maxCardLength = 16;
                    break;
            }
        }

        return maxCardLength;
    }

    public static int getMaxSecurityCodeLengthForCardType(CardType cardType) {

        // Unknown or null types allow 4 digits, the widest of the listed types.
        int maxSecurityCodeLength = 4;

        if (cardType != null) {
            switch (cardType) {
                case VISA:
                case MASTER_CARD:
                case DISCOVER:
                    maxSecurityCodeLength = 3;
                    break;
                case AMERICAN_EXPRESS:
                    maxSecurityCodeLength = 4;
                    break;
            }
        }

        return maxSecurityCodeLength;
    }

    /**
     * Based on card type group and return the appropriate String that represents
     * the grouped card digits.
     *
     * @return the formatted card-number, dashes separated based on card type
     */
    public static String getCardNumberWithGroupedDigits(CardType cardType, String cardNumber) {
        String groupedCardNumber = null;

        if (!TextUtils.isEmpty(cardNumber)) {
            // defaults to 4 digit grouping. AMEX needs final set of 5 digits.
            int defaultGroupingSize = 4;

            // build this in tandem with the generation.  Since we're essentially
            // maintaining and increasing this number on each set of digits, stack.pop
            // should come as the next pop size each time.  should be pushed in the reverse
            // direction, though.
            Stack<Integer> groupingSizes = new Stack<Integer>();
            // The stack pops as 4, 6, 5. Each popped size is added to the next dash position,
            // giving dashes at 4 and 10 for the 4-6-5 grouping, e.g. "3714-496353-98431".
            if (cardType == CardType.AMERICAN_EXPRESS) {
                groupingSizes.push(5);
                groupingSizes.push(6);
                groupingSizes.push(4);
            }

            StringBuilder cardNumbers = new StringBuilder();

            // index at which the next dash is inserted
            Integer currentGroupingSize = groupingSizes.size() > 0 ? groupingSizes.pop() : defaultGroupingSize;

            for (int digitIndex = 0; digitIndex < cardNumber.length(); ++digitIndex) {
                char cardDigit = cardNumber.charAt(digitIndex);

                // digitIndex > 0 guards against a dash before the first digit. Once the stack is
                // empty, the 4-digit default keeps extending the groups, so digits beyond the
                // fixed groups are still split into blocks of 4.
                if (digitIndex > 0 && digitIndex == currentGroupingSize) {
                    cardNumbers.append("-");
                    currentGroupingSize += groupingSizes.size() > 0 ? groupingSizes.pop() : defaultGroupingSize;
                }
                cardNumbers.append(cardDigit);
            }

            groupedCardNumber = cardNumbers.toString();
        }

        return groupedCardNumber;
    }

}
