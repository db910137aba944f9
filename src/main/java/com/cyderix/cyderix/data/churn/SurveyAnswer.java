/*
 * Supplies display text for each survey answer, read from the application's resources through the
 * CyderixApplication singleton. NOT_MY_TYPE, NO_ATTENTION and BAD_EXPERIENCE each have male and
 * female wordings, while USABILITY and UNWANTED_ATTENTION return one string whatever the gender.
 */
package com.cyderix.cyderix.data.churn;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.ui.widgets.Localizable;

public enum SurveyAnswer implements Localizable
{
    USABILITY,
    NOT_MY_TYPE,
    UNWANTED_ATTENTION,
    NO_ATTENTION,
    BAD_EXPERIENCE;

    @Override
    public String toLocalizedString(Gender gender)
    {
        switch(this) {
            case USABILITY:
                return CyderixApplication.getInstance().getResources().getString(R.string.hard_to_use);
            case NOT_MY_TYPE:
                // Only Gender.MALE picks the male text; every other value, null included, falls to
                // the female string, and the other two gendered cases follow the same rule.
                if (gender == Gender.MALE) {
                    return CyderixApplication.getInstance().getResources().getString(R.string.not_my_type_male);
                } else {
                    return CyderixApplication.getInstance().getResources().getString(R.string.not_my_type_female);
                }
            case UNWANTED_ATTENTION:
                return CyderixApplication.getInstance().getResources().getString(R.string.unwanted_attention);
            case NO_ATTENTION:
                if (gender == Gender.MALE) {
                    return CyderixApplication.getInstance().getResources().getString(R.string.no_attention_male);
                } else {
                    return CyderixApplication.getInstance().getResources().getString(R.string.no_attention_female);
                }
            case BAD_EXPERIENCE:
                if (gender == Gender.MALE) {
                    return CyderixApplication.getInstance().getResources().getString(R.string.bad_experience_male);
                } else {
                    return CyderixApplication.getInstance().getResources().getString(R.string.bad_experience_female);
                }
            // Reached only if a constant is added without its own case, giving the caller null.
            default:
                return null;
        }
    }
}
