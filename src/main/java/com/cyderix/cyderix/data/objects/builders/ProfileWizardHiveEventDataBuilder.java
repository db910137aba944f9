/*
 * Builds profile wizard event data under camelCase keys. Each setter returns set's result, so
 * calls chain.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.enums.events.AnalyticsAction;

public class ProfileWizardHiveEventDataBuilder extends HiveEventDataBuilder<ProfileWizardHiveEventDataBuilder> {

    public ProfileWizardHiveEventDataBuilder setAction(AnalyticsAction entryPoint) {
        // A null action leaves the builder untouched, so stringValue is never called on null.
        if (entryPoint == null) {
            return this;
        } else {
            return set("action", entryPoint.stringValue());
        }
    }

    public ProfileWizardHiveEventDataBuilder setWizardPage(String page) {
        return set("wizardPage", page);
    }

    public ProfileWizardHiveEventDataBuilder setOutcome(String outcome) {
        return set("outcome", outcome);
    }

    public ProfileWizardHiveEventDataBuilder setWizardPageType(String pageType) {
        return set("wizardPageType", pageType);
    }

    public ProfileWizardHiveEventDataBuilder setIsSuggestedNiceName(boolean isSuggestedNiceName) {
        // The flag is stored as text rather than a boolean: true gives "yes" and false gives "no".
        return set("suggestedName", isSuggestedNiceName ? "yes" : "no");
    }
}
