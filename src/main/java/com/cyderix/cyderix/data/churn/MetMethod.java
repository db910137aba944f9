/*
 * Turns each way of having met into display text read from the application's string resources
 * through the CyderixApplication singleton, so that instance must exist before this is called.
 * Only WITH_EX varies with gender.
 */
package com.cyderix.cyderix.data.churn;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.ui.widgets.Localizable;

public enum MetMethod implements Localizable
{
    ON_CYDERIX,
    OTHER_SITE,
    IN_PERSON,
    WITH_EX;

    @Override
    public String toLocalizedString(Gender gender)
    {
        switch(this) {
            case ON_CYDERIX:
                return CyderixApplication.getInstance().getResources().getString(R.string.On_Cyderix);
            case OTHER_SITE:
                return CyderixApplication.getInstance().getResources().getString(R.string.On_Another_Dating_Site);
            case IN_PERSON:
                return CyderixApplication.getInstance().getResources().getString(R.string.In_Person);
            case WITH_EX:
                // Any value other than MALE, null included, selects the female wording.
                if (gender == Gender.MALE) {
                    return CyderixApplication.getInstance().getResources().getString(R.string.back_with_ex_male);
                } else {
                    return CyderixApplication.getInstance().getResources().getString(R.string.back_with_ex_female);
                }
            // Reached only by a constant without its own case; null is returned then.
            default:
                return null;
        }
    }
}
