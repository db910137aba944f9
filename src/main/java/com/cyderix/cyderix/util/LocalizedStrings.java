/*
 * Picks localized strings from app resources by plural rule and by the current user's gender and
 * preferred gender, and decides between metric and non-metric units. PluralLocale turns the
 * default Locale into a constant and maps a quantity to an index in a string array;
 * getPluralString and formatPluralString read that array and pick the entry. The gender and unit
 * helpers read the current user and config from the application's SessionManager and fall back to
 * fixed defaults when the session or user is missing. getCurrentLocale reads the locale from a
 * given Context's configuration.
 */
package com.cyderix.cyderix.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocalizedStrings {

    public enum MeasureType {
        DISTANCE,
        HEIGHT
    }

    /**
     * Constants match localeToString output in upper case, so ES_ES, PT_PT and ZH_TW catch those
     * regional variants while other regions fall back to their language.
     */
    public enum PluralLocale {
        DA, DE, EL, EN, ES, ES_ES, FI, FR, HR, HU, IT,
        JA, KO, NB, NL, PL, PT, PT_PT, RO, RU, SR, SV,
        TH, TR, ZH, ZH_TW;

        /**
         * Tries language_COUNTRY first, then the bare language, then EN. For example, en_US gives
         * EN_US, which is no constant, so EN; pt_PT gives PT_PT. A locale whose language is not
         * two letters gives EN straight away.
         */
        public static PluralLocale enumOf(Locale locale) {
            final String localeName = localeToString(locale);
            if (localeName == null) {
                return EN;
            }

            try {
                return valueOf(localeName.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e1) {
                try {
                    return valueOf(locale.getLanguage().toUpperCase(Locale.US));
                } catch (Exception e2) {
                    return EN;
                }
            }
        }

        /**
         * Every constant has a case, so the logging default and its 0 are reached only by a
         * constant missing from this switch.
         */
        public int getPluralFormCount() {
            switch (this) {

                // Language has no plural forms
                case JA:
                case KO:
                case TH:
                case ZH:
                case ZH_TW:
                    return 1;

                // Regular languages that have the 1/other 2 forms
                case DE:
                case EN:
                case NB:
                case DA:
                case SV:
                case NL:
                case EL:
                case HU:
                case FI:
                case ES_ES:
                case PT_PT:
                case IT:
                case ES:
                case PT:
                case TR:
                case FR:
                    return 2;

                // Languages requiring 1/few/many forms
                case RU:
                case HR:
                case SR:
                case PL:
                case RO:
                    return 3;

                default:
                    Logger.log(LogLevel.ERROR, this, "Cannot get plural form count for " + this);
                    return 0;
            }
        }

        /**
         * Each index returned stays below getPluralFormCount for the same constant, and
         * getPluralString reads the resource array at that index.
         */
        public int getQuantityIndex(int quantity) {
            switch (this) {

                // Languages that use no marker (0). Arrays should only have one value.
                case JA:
                case KO:
                case TH:
                case ZH:
                case ZH_TW:
                    return 0;

                // Languages that use 1 vs some other number (0,2,3...) (1 -> 0; !1 -> 1)
                case DA:
                case DE:
                case EL:
                case EN:
                case ES:
                case ES_ES:
                case FI:
                case HU:
                case IT:
                case NB:
                case NL:
                case PT:
                case PT_PT:
                case SV:
                    return quantity == 1 ? 0 : 1;

                // French and Turkish distinguish singular vs plural forms (0, 1 -> 0; n > 1 -> 1)
                case FR:
                case TR:
                    // Negative quantities also give 0 here.
                    return quantity > 1 ? 1 : 0;

                case HR:
                case RU:
                case SR:
                    // Ends in 1 (not 11) -> 0; ends in 2-4 (not 12-14) -> 1; otherwise -> 2
                    if (quantity % 10 == 1 && quantity % 100 != 11) {
                        return 0;
                    }

                    // Examples: 21 gives 0, 22 gives 1, while 11 and 12 give 2 because their value
                    // % 100 lies in 10..19.
                    if ((quantity % 10 >= 2 && quantity % 10 <= 4) && !(quantity % 100 >= 10 && quantity % 100 < 20)) {
                        return 1;
                    }

                    return 2;

                case PL:
                    // 1 -> 0; ends in 2-4 (not 12-14) -> 1; otherwise -> 2
                    if (quantity == 1) {
                        return 0;
                    }

                    // Unlike HR, RU and SR, 21 gives 2 here because only exactly 1 maps to 0.
                    if ((quantity % 10 >= 2 && quantity % 10 <= 4) && !(quantity % 100 >= 10 && quantity % 100 < 20)) {
                        return 1;
                    }

                    return 2;

                case RO:
                    // 1 -> 0; 0 or ends in 01-19 -> 1; otherwise -> 2
                    if (quantity == 1) {
                        return 0;
                    }

                    // Examples: 0 gives 1, 19 gives 1, 20 gives 2, and 101 gives 1 since 101 % 100
                    // is 1.
                    return (quantity == 0 || (quantity % 100 > 0 && quantity % 100 < 20)) ? 1 : 2;

                default:
                    Logger.log(LogLevel.ERROR, this, "Cannot get quantity index for " + this);
                    return 0;
            }
        }
    }

    /**
     * Returns language_COUNTRY, or the bare language if the country is not two letters, or null if
     * the language is not two letters (for example a three-letter code).
     */
    public static String localeToString(Locale locale) {
        final String language = locale.getLanguage();
        final String country = locale.getCountry();

        if (language == null || language.length() != 2) {
            return null;
        }

        if (country == null || country.length() != 2) {
            return language;
        }

        return language + "_" + country;
    }

    /**
     * Arrays.asList gives a fixed-size list: elements can be replaced, but adding or removing
     * throws UnsupportedOperationException.
     */
    public static List<Country> supportedCountries = Arrays.asList(Country.HK, Country.LI, Country.LU, Country.MC, Country.MT, Country.SG);

    public static String getPluralString(int resourceId, int quantity) {
        PluralLocale currentLocale = PluralLocale.enumOf(Locale.getDefault());
        int arrayIndex = currentLocale.getQuantityIndex(quantity);

        String[] stringsArray = CyderixApplication.getInstance().getResources().getStringArray(resourceId);
        String formattedString = null;

        // When the array is exactly one entry short of the index, the previous entry is used; for
        // example, RU index 2 on a two-entry array gives entry 1. An empty array with index 0
        // gives null.
        if (stringsArray.length == arrayIndex) {
            // Array is one form short: fall back to the previous form
            if (arrayIndex != 0) {
                formattedString = stringsArray[arrayIndex - 1];
            }
        } else {
            // A one-entry array serves every quantity. An array two or more entries short of the
            // index throws ArrayIndexOutOfBoundsException.
            if (stringsArray.length == 1) {
                formattedString = stringsArray[0];
            } else {
                formattedString = stringsArray[arrayIndex];
            }
        }
        return formattedString;
    }

    public static String formatPluralString(int resourceId, int quantity) {
        String pluralFormat = getPluralString(resourceId, quantity);
        // Formats with Locale.US so the quantity is written in ASCII digits whatever the device
        // locale; the quantity is the only format argument.
        return String.format(Locale.US, pluralFormat, quantity);
    }

    /**
     * Needs a user with gender and preference set and an array of at least four entries, else
     * returns null. Entry 0 is a female user preferring female, 1 female preferring male, 2 male
     * preferring female, and 3 every other pair, including male preferring male.
     */
    public static String getGenderVariant(int resId) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        User currentUser = sessionManager != null ? sessionManager.getCurrentUser() : null;
        String formattedString = null;
        String [] stringsArray;

        if (currentUser == null ||
            currentUser.getGender() == null ||
            currentUser.getGenderPreference() == null ||
                        CyderixApplication.getInstance().getResources().getStringArray(resId) == null ||
                        CyderixApplication.getInstance().getResources().getStringArray(resId).length < 4) {

            return formattedString;
        }

        stringsArray = CyderixApplication.getInstance().getResources().getStringArray(resId);

        if (currentUser != null &&
                currentUser.getGender() == Gender.FEMALE &&
                currentUser.getGenderPreference() == Gender.FEMALE) {

            formattedString = stringsArray[0];

        } else if (currentUser != null &&
                currentUser.getGender() == Gender.FEMALE &&
                currentUser.getGenderPreference() == Gender.MALE) {

            formattedString = stringsArray[1];

        } else if (currentUser != null &&
                currentUser.getGender() == Gender.MALE &&
                currentUser.getGenderPreference() == Gender.FEMALE) {

            formattedString = stringsArray[2];

        } else {

            formattedString = stringsArray[3];

        }

        return formattedString;
    }

    public static String getString(int resId) {
        return CyderixApplication.getInstance().getResources().getString(resId);
    }

    /**
     * Female only when a user exists with gender FEMALE; no session, no user or any other gender
     * picks the male id.
     */
    public static int getGenderResId(int maleResourceId, int femaleResourceId) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        User currentUser = sessionManager != null ? sessionManager.getCurrentUser() : null;
        int resId;
        if (currentUser != null && currentUser.getGender() == Gender.FEMALE) {
            resId = femaleResourceId;
        } else {
            resId = maleResourceId;
        }
        return resId;
    }

    public static String getGenderString(int maleResourceId, int femaleResourceId) {
        int resId = getGenderResId(maleResourceId, femaleResourceId);
        return CyderixApplication.getInstance().getResources().getString(resId);
    }

    /**
     * A MALE user picks from the first pair and anyone else from the second; within each pair the
     * gender preference decides.
     */
    public static String pickByGender(int resourceMaleUser, int resourceFemaleUser,
                                      int resourceMaleConversation, int resourceFemaleConversation) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        User currentUser = sessionManager != null ? sessionManager.getCurrentUser() : null;

        if (currentUser.getGender() == Gender.MALE) {
            return getPreferenceString(resourceMaleUser, resourceFemaleUser);
        } else {
            return getPreferenceString(resourceMaleConversation, resourceFemaleConversation);
        }
    }

    /**
     * Male only when the preference is MALE; no user or any other preference picks the female id,
     * the opposite default to getGenderResId.
     */
    public static int getPreferenceResId(int maleResourceId, int femaleResourceId) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        User currentUser = sessionManager != null ? sessionManager.getCurrentUser() : null;
        int resId;
        if (currentUser != null && currentUser.getGenderPreference() == Gender.MALE) {
            resId = maleResourceId;
        } else {
            resId = femaleResourceId;
        }
        return resId;
    }

    public static String getPreferenceString(int maleResourceId, int femaleResourceId) {
        int resId = getPreferenceResId(maleResourceId, femaleResourceId);
        return CyderixApplication.getInstance().getResources().getString(resId);
    }

    /**
     * Any gender other than MALE, including null, gives the female id.
     */
    public static int resIdForGender(int maleResourceId, int femaleResourceId, Gender gender) {

        if (gender != Gender.MALE) {
            return femaleResourceId;
        } else {
            return maleResourceId;
        }
    }

    public static String stringForGender(int maleResourceId, int femaleResourceId, Gender gender) {
        int resId = resIdForGender(maleResourceId, femaleResourceId, gender);
        return CyderixApplication.getInstance().getResources().getString(resId);
    }

    /**
     * Entry 0 of the array is the male variant and entry 1 the female one; any gender other than
     * MALE, including null, gets entry 1.
     */
    public static String arrayItemForGender(int arrayResId, Gender gender) {
        String[] stringsArray = CyderixApplication.getInstance().getResources().getStringArray(arrayResId);
        return gender != Gender.MALE ? stringsArray[1] : stringsArray[0];
    }

    /**
     * The male array is used only when a session and user exist and the gender is MALE; otherwise
     * the female array is read. maleInPosition 1 takes entry 0 and any other value takes entry 1.
     */
    public static String getGenderArrayItem (int maleArrayResId, int femaleArrayResId, int maleInPosition) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        String arrayItem;
        // This is true only when there is no session.
        boolean currentUserIsSet = sessionManager == null;
        User currentUser = sessionManager != null ? sessionManager.getCurrentUser() : null;


        if (currentUser != null && currentUser.getGender() == Gender.MALE && !currentUserIsSet) {

            String[] stringsArray = CyderixApplication.getInstance().getResources().getStringArray(maleArrayResId);
            arrayItem = maleInPosition == 1 ? stringsArray[0] : stringsArray[1];

        } else {

            String[] stringsArray = CyderixApplication.getInstance().getResources().getStringArray(femaleArrayResId);
            arrayItem = maleInPosition == 1 ? stringsArray[0] : stringsArray[1];

        }

        return arrayItem;
    }

    /**
     * Without a session, user or user country, the default locale decides: any country other than
     * US, including an empty one, counts as metric.
     */
    public static boolean usesMetricUnits(MeasureType measureType) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return !Locale.getDefault().getCountry().equalsIgnoreCase("us");
        }

        User currentUser = sessionManager.getCurrentUser();
        if (currentUser == null) {
            return !Locale.getDefault().getCountry().equalsIgnoreCase("us");
        }

        Country currentUserCountry = currentUser.getCountryIso();
        if (currentUserCountry == null) {
            return !Locale.getDefault().getCountry().equalsIgnoreCase("us");
        }

        return usesMetricUnits(measureType, currentUserCountry);
    }

    /**
     * A null country or measure type gives false, and US gives false. GB distance gives false only
     * when the config flag is Boolean.TRUE. Every other case gives true, e.g. GB height or FR
     * distance.
     */
    public static boolean usesMetricUnits(MeasureType measureType, Country country) {
        if (country != null && measureType != null) {
            SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
            if (sessionManager != null) {
                UserConfig userConfig = sessionManager.getUserConfig();

                if (userConfig != null) {
                    if (measureType == MeasureType.DISTANCE && country == Country.GB) {
                        if (userConfig.getUKIsSwitchToMilesForDistancesEnabled() == Boolean.TRUE) {
                            return false;
                        }
                    }
                }
            }

            return country != Country.US;

        } else {
            return false;
        }
    }

    public static Locale getCurrentLocale(Context context) {
        final Configuration config = context.getResources().getConfiguration();

        // From API 24 on, this takes the first entry of the configuration's locale list; older
        // versions expose only the single config.locale.
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) ? config.getLocales().get(0) : config.locale;
    }
}
