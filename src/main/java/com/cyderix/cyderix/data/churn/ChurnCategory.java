/*
 * Gives gendered display text for each churn category through LocalizedStrings helpers, each
 * handed a male and a female resource id. The Gender argument is never read here, so the choice
 * between the two resources is made inside those helpers.
 */
package com.cyderix.cyderix.data.churn;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.ui.widgets.Localizable;
import com.cyderix.cyderix.util.LocalizedStrings;

public enum ChurnCategory implements Localizable
{
    MET_SOMEONE,
    HAD_TROUBLE,
    COST,
    NOT_DATING;

    @Override
    public String toLocalizedString(Gender gender)
    {
        switch (this)
        {
            case MET_SOMEONE:
                // MET_SOMEONE alone goes through getPreferenceString rather than getGenderString.
                return LocalizedStrings.getPreferenceString(R.string.met_someone_male, R.string.met_someone_female);
            case HAD_TROUBLE:
                return LocalizedStrings.getGenderString(R.string.had_trouble_male, R.string.had_trouble_female);
            case COST:
                return LocalizedStrings.getGenderString(R.string.couldnt_afford_male, R.string.couldnt_afford_female);
            case NOT_DATING:
                return LocalizedStrings.getGenderString(R.string.not_dating_male, R.string.not_dating_female);
            // Reached only if a constant lacks its own case, in which case the caller receives
            // null.
            default:
                return null;
        }
    }
}
