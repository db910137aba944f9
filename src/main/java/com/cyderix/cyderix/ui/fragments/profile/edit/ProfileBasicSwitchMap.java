/*
 * Holds two int arrays, one slot per ProfileField constant, that turn a constant's ordinal into a
 * case number from 1 to 12 for twelve named fields. Both are filled once, when the class is first
 * initialised, and carry identical contents, so a switch using either array picks the same case.
 * As a worked case, a switch on ProfileField.Income reads index Income.ordinal() and gets 10,
 * which selects the tenth case.
 */
package com.cyderix.cyderix.ui.fragments.profile.edit;

import com.cyderix.cyderix.data.email.ProfileField;

// Ordinal lookup tables for switches over ProfileField
public final class ProfileBasicSwitchMap
{
    /**
     * Indexed by ProfileField ordinal; constants not listed here keep 0, which a switch treats
     * as its default branch.
     */
    public static final int[] $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField = new int[ProfileField.values().length];
    /**
     * Declared without a value, this final array must be assigned exactly once, which the static
     * block does at its own allocation.
     */
    public static final int[] $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$;

    /**
     * Static initialisers run in text order, so the first array has already been allocated by its
     * field initializer when the writes below reach it.
     */
    static
    {
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.Education.ordinal()] = 1;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.Height.ordinal()] = 2;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.Children.ordinal()] = 3;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.Religion.ordinal()] = 4;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.Ethnicity.ordinal()] = 5;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.Body_Type.ordinal()] = 6;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.RelationshipStatus.ordinal()] = 7;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.Smoking.ordinal()] = 8;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.Occupation.ordinal()] = 9;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.Income.ordinal()] = 10;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.SelfGender.ordinal()] = 11;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField[ProfileField.GenderPreference.ordinal()] = 12;
        // Sizing by values().length keeps every ordinal in range, and new ProfileField constants
        // simply lengthen the array.
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$ = new int[ProfileField.values().length];
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.Education.ordinal()] = 1;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.Height.ordinal()] = 2;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.Children.ordinal()] = 3;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.Religion.ordinal()] = 4;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.Ethnicity.ordinal()] = 5;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.Body_Type.ordinal()] = 6;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.RelationshipStatus.ordinal()] = 7;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.Smoking.ordinal()] = 8;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.Occupation.ordinal()] = 9;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.Income.ordinal()] = 10;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.SelfGender.ordinal()] = 11;
        $SwitchMap$com$cyderix$cyderix$data$events$profile$ProfileField$[ProfileField.GenderPreference.ordinal()] = 12;
    }
}
