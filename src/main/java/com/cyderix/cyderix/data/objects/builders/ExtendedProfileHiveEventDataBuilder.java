/*
 * Stores the profile section under the capitalised key "Section"; keys are case-sensitive, so it
 * is distinct from "section".
 */
package com.cyderix.cyderix.data.objects.builders;

public class ExtendedProfileHiveEventDataBuilder extends HiveEventDataBuilder<ExtendedProfileHiveEventDataBuilder> {

    public ExtendedProfileHiveEventDataBuilder() {
    }

    public ExtendedProfileHiveEventDataBuilder setSection(String section) {
        return set("Section", section);
    }
}
