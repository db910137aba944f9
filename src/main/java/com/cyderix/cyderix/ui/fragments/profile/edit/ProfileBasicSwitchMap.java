package com.cyderix.cyderix.ui.fragments.profile.edit;

import com.cyderix.cyderix.data.email.ProfileField;

// Ordinal lookup tables for switches over BasicInfoField
public final class ProfileBasicSwitchMap
{
    /**
     * Indexed by BasicInfoField ordinal; constants not listed here keep 0, which a switch treats
     * as its default branch.
     */
    public static final int[] $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField = new int[BasicInfoField.values().length];
    /**
     * Holds the same mapping as the table above; both must be changed together when a field is
     * added or reordered.
     */
    public static final int[] $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$;

    /**
     * Tables are built from ordinal() at class load, so reordering the enum stays correct as long
     * as every constant that a switch handles is listed.
     */
    static
    {
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.Education.ordinal()] = 1;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.Height.ordinal()] = 2;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.Children.ordinal()] = 3;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.Religion.ordinal()] = 4;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.Ethnicity.ordinal()] = 5;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.Body_Type.ordinal()] = 6;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.RelationshipStatus.ordinal()] = 7;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.Smoking.ordinal()] = 8;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.Occupation.ordinal()] = 9;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.Income.ordinal()] = 10;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.SelfGender.ordinal()] = 11;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField[BasicInfoField.GenderPreference.ordinal()] = 12;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$ = new int[BasicInfoField.values().length];
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.Education.ordinal()] = 1;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.Height.ordinal()] = 2;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.Children.ordinal()] = 3;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.Religion.ordinal()] = 4;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.Ethnicity.ordinal()] = 5;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.Body_Type.ordinal()] = 6;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.RelationshipStatus.ordinal()] = 7;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.Smoking.ordinal()] = 8;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.Occupation.ordinal()] = 9;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.Income.ordinal()] = 10;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.SelfGender.ordinal()] = 11;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$BasicInfoField$[BasicInfoField.GenderPreference.ordinal()] = 12;
    }
}
