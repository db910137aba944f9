/*
 * Fluent builder for user-interaction tracking data that stores the analytics page, the referrer
 * and the module under the keys page, referrer and module in the inherited AbstractBuilder store.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.enums.tracking.IReferrer;
import com.cyderix.cyderix.data.enums.tracking.Module;
import com.cyderix.cyderix.data.enums.events.AnalyticsLocation;

public class UserInteractionDataBuilder extends AbstractBuilder<UserInteractionDataBuilder> {

    public UserInteractionDataBuilder setPage(AnalyticsLocation page) {
        return set("page", page);
    }

    public UserInteractionDataBuilder setReferrer(IReferrer referrer) {
        return set("referrer", referrer);
    }

    public UserInteractionDataBuilder setModule(Module module) {
        return set("module", module);
    }
}
