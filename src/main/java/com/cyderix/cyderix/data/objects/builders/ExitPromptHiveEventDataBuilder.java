/*
 * Event data for an exit prompt: the page it came from under "origin", the user's response under
 * "response", and the suggested exit experience under "suggestion".
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.ExitExperience;

public class ExitPromptHiveEventDataBuilder extends HiveEventDataBuilder<ExitPromptHiveEventDataBuilder> {

    public ExitPromptHiveEventDataBuilder() {
    }

    public ExitPromptHiveEventDataBuilder setFromPage(AnalyticsPage page) {
        // A null page leaves "origin" unset instead of failing on stringValue, and the builder is
        // returned either way.
        if (page != null) {
            set("origin", page.stringValue());
        }

        return this;
    }

    public ExitPromptHiveEventDataBuilder setResponse(String responseChoice) {
        return set("response", responseChoice);
    }

    public ExitPromptHiveEventDataBuilder setExitExperience(ExitExperience exitExperience)
    {
        // Same null guard as setFromPage: a null experience leaves "suggestion" unset and still
        // returns the builder.
        if (exitExperience != null)
        {
            set("suggestion", exitExperience.stringValue());
        }

        return this;
    }

}
