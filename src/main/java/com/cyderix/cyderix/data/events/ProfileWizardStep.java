/*
 * Names the profile wizard steps by page keys. stringValue gives the key, and enumOf maps a key
 * back to a step ignoring case, or returns null when none matches.
 */
package com.cyderix.cyderix.data.events;

public enum ProfileWizardStep implements StringValued {
    MANDATORY_BASICS("mandatory_basics"),
    PHOTO("photo"),
    EMAIL("email"),
    PASSWORD("password"),
    NICENAME("nicename"),
    OPTIONAL_BASICS("optional_basics"),
    /**
     * INTERESTS uses the key "affinities", so a lookup by "interests" returns null.
     */
    INTERESTS("affinities"),
    EXTENDED_PROFILE("extended_profile"),
    COMPATIBILITY("compatibility"),
    BIRTHDAY("birthday");

    private final String pageName;

    ProfileWizardStep(String pageName) {
        this.pageName = pageName;
    }

    public static ProfileWizardStep enumOf(String profileWizardPage) {

        for (ProfileWizardStep profileWizardStep : ProfileWizardStep.values()) {
            if (profileWizardStep.pageName.equalsIgnoreCase(profileWizardPage)) {
                return profileWizardStep;
            }
        }

        return null;
    }

    @Override
    public String stringValue() {
        return pageName;
    }
}
