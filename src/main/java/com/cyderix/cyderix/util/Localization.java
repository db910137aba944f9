package com.cyderix.cyderix.util;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.logging.LogLevel;

import java.util.Locale;

public class Localization {

    /**
     * Returns a string representing the specific Locale.
     * 
     * @param locale The locale to describe.
     * @return String representing the Locale, e.g. en_US
     */
    public static String getLocaleString(final Locale locale) {
        String language = locale.getLanguage();
        final String country = locale.getCountry();

        // Only two-letter language codes are accepted; anything else yields null so callers fall
        // back.
        if (language == null || language.length() != 2) {
            language = null;
        }
        else if (country != null && country.length() == 2) {
            // Country is appended only when it has two letters, giving e.g. "pt_PT"; numeric
            // region codes are dropped.
            language += '_' + country;
        }

        return language;
    }

    /**
     * Picks the plural form for a quantity in the current locale from a string array resource. Each language has its
     * own rules for which form a quantity uses; this function calculates the correct index for the language and
     * selects the matching string from the array.
     * 
     * @param stringArrayResId Resource ID of the desired string array.
     * @param quantity Integer representing plural string format.
     * @return String that matches input quantity for the initialized locale and String resource id.
     */
    public static String getPluralForm(final int stringArrayResId, final int quantity) {
        final Locale locale = Locale.getDefault();
        final Language language = Language.enumOf(locale);
        final int index = language.getQuantityIndex(quantity);

        final String[] strings = CyderixApplication.getApplication().getResources().getStringArray(stringArrayResId);
        // The string array must hold at least as many entries as the language's plural form count,
        // or this index throws.
        final String str = strings[index];

        return str;
    }

    /**
     * Gets a string formatted with the quantity in the format chosen by the plural rules for the given quantity.
     * 
     * @param stringArrayResId Resource ID of the desired string array.
     * @param quantity Integer representing plural string format.
     * @return String with input quantity fill in the format ID.
     */
    public static String getQuantityString(final int stringArrayResId, final int quantity) {
        String str = getPluralForm(stringArrayResId, quantity);

        // always decimal numbers for all languages.
        str = String.format(Locale.US, str, quantity);

        return str;
    }

    public static enum Language {
        DA,// Danish
        DE,// German
        EL,// Greek
        EN,// English
        ES,// Spanish (Latin America)
        ES_ES,// Spanish - Spain
        FI,// Finnish
        FR,// French
        HR,// Croatian
        HU,// Hungarian
        IT,// Italian
        JA,// Japanese
        KO,// Korean
        NB,// Norwegian
        NL,// Dutch
        PT,// Portuguese (Brazil)
        PT_PT,// Portuguese (Portugal)
        RO,// Romanian
        RU,// Russian
        SR,// Serbian
        SV,// Swedish
        TH,// Thai
        TR,// Turkish
        ZH,// Chinese (Mainland)
        ZH_TW;// Chinese (Taiwan)

        public static Language enumOf(final Locale locale) {
            Language language = null;

            final String localeString = Localization.getLocaleString(locale);
            if (localeString == null) {
                language = Language.EN;
            }
            else {
                // Tries the full language_country name first, e.g. "ZH_TW", then the bare
                // language, then English.
                try {
                    language = Language.valueOf(localeString.toUpperCase(Locale.US));
                }
                catch (final IllegalArgumentException exception) {
                    // Fall back to the language without the country
                    try {
                        language = Language.valueOf(locale.getLanguage().toUpperCase(Locale.US));
                    }
                    catch (final Exception e) {
                        language = Language.EN;
                    }
                }
            }

            return language;
        }

        /**
         * @param quantity Plural form of word.
         * @return The string array index for the correct string representation dependent on quantity.
         */
        public int getQuantityIndex(final int quantity) {
            int quantityIndex = 0;
            switch (this) {
                case JA:
                case KO:
                case TH:
                case ZH:
                case ZH_TW:
                    quantityIndex = 0;
                    break;
                case FR:
                case TR:
                    // Here 0 and 1 share the singular form.
                    quantityIndex = quantity <= 1 ? 0 : 1;
                    break;
                case DA:
                case DE:
                case EL:
                case EN:
                case ES:
                case ES_ES:
                case IT:
                case NB:
                case NL:
                case PT:
                case PT_PT:
                case SV:
                case FI:
                case HU:
                    quantityIndex = quantity == 1 ? 0 : 1;
                    break;
                case HR:
                case SR:
                case RU:

                    // Russian-style rule: 1, 21, 101 take form 0; 2 to 4, 22 to 24 take form 1; 11
                    // to 14 and the rest take form 2.
                    if (quantity % 10 == 1 && quantity % 100 != 11) {
                        quantityIndex = 0;
                    }
                    else if (quantity % 10 >= 2 && quantity % 10 <= 4 && (quantity % 100 < 10 || quantity % 100 >= 20)) {
                        quantityIndex = 1;
                    }
                    else {
                        quantityIndex = 2;
                    }
                    break;
                case RO:
                    if (quantity == 1) {
                        quantityIndex = 0;
                    }
                    else {
                        // Romanian: 0 and 2 to 19 take form 1; 20, 100, 120 take form 2, since
                        // remainders 0 and 20 or more fall through.
                        if (quantity == 0 || quantity % 100 > 0 && quantity % 100 < 20) {
                            quantityIndex = 1;
                        }
                        else {
                            quantityIndex = 2;
                        }
                    }
                    break;
                // Only reached by a constant added without a case; the index then stays 0.
                default:
                    Logger.log(LogLevel.ERROR, this, "Cannot get quantity index for " + this);
                    break;
            }

            return quantityIndex;
        }

        /**
         * @return The number of plural forms for this language.
         */
        public int getPluralFormCount() {
            int count = 0;
            switch (this) {
                case JA:
                case KO:
                case TH:
                case ZH:
                case ZH_TW:
                    count = 1;
                    break;
                case DA:
                case DE:
                case EL:
                case EN:
                case ES:
                case ES_ES:
                case IT:
                case NB:
                case NL:
                case PT:
                case PT_PT:
                case SV:
                case FI:
                case HU:
                case FR:
                case TR:
                    count = 2;
                    break;
                case HR:
                case SR:
                case RU:
                case RO:
                    count = 3;
                    break;
                default:
                    Logger.log(LogLevel.ERROR, this, "Cannot get plural form count for " + this);
                    break;
            }

            return count;
        }

    }

}
