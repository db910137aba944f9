/*
 * Supported countries keyed by ISO code, with display names read from the country string array,
 * which must list names in the same order as the constants. enumOf parses a code, localizedValues
 * and sortedLocalizedValues give names, and sortedValues reorders the constants to line up with
 * the collated names.
 */
package com.cyderix.cyderix.data.enums.user;

import android.text.TextUtils;

import com.crittercism.app.Crittercism;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public enum Country {

    AR, AU, AT, BE, BR, BG, CA, CL, CN, CO, CR, HR, CY, CZ, DK, DO, EC, EG, EE, FI, FR, DE, GR, GL, GT, HK, HU, IS, IN, ID, IE, IL, IT, JM, JP, JO, KW, LI, LT, LU, MY, MV, MT, MX, MC, NL, NZ, NO, OM, PA, PY, PE, PH, PL, PT, PR, QA, RO, RU, SA, RS, SG, SK, SI, ZA, KR, ES, SE, CH, TW, TH, TR, UA, AE, GB, US, VE, VN;

    /**
     * The constant name doubles as the ISO code, e.g. GB.
     */
    public String getIso() {
        return this.toString();
    }

    public String toLocalizedString() {
        final CharSequence[] choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.country);
        // Position in values() equals the ordinal, so the name is read from the same position in
        // the resource array.
        final int index = Arrays.asList(Country.values()).indexOf(this);
        return String.valueOf(choices[index]);
    }

    public static Country enumOf(String value) {
        Country country = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                // Upper-cases with a fixed locale so lowercase input like gb still matches; an
                // unknown code is logged as a handled exception and yields null, as does an empty
                // or null string.
                country = valueOf(value.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                Crittercism.logHandledException(e);
            }
        }
        return country;
    }

    public static List<String> localizedValues() {
        List<String> values = new ArrayList<String>();
        final CharSequence[] choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.country);
        for (CharSequence charSequence : choices) {
            values.add(charSequence.toString());
        }
        return values;
    }

    public static List<String> sortedLocalizedValues() {
        final List<String> values = localizedValues();
        Collections.sort(values, Collator.getInstance());
        return values;
    }

    public static List<Country> sortedValues() {
        final int numValues = values().length;
        final Country[] out = new Country[numValues];
        final Country[] countries = values();
        final List<String> names = localizedValues();
        final List<String> sortedNames = sortedLocalizedValues();
        for (int ii = 0; ii < numValues; ++ii) {
            final Country country = countries[ii];
            final String name = names.get(ii);
            // Places each country at the rank of its name in the collated list: a country whose
            // name sorts third lands in out[2].
            final int sortedIndex = sortedNames.indexOf(name);
            out[sortedIndex] = country;
        }
        return Arrays.asList(out);
    }

}
