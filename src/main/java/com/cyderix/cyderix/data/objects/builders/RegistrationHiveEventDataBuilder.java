/*
 * Stores registration event data under the "group" and "method" keys; each setter returns what set
 * returns, so calls can be chained.
 */
package com.cyderix.cyderix.data.objects.builders;

public class RegistrationHiveEventDataBuilder extends HiveEventDataBuilder<RegistrationHiveEventDataBuilder> {

    public RegistrationHiveEventDataBuilder setGroup(String group) {
        return set("group", group);
    }

    public RegistrationHiveEventDataBuilder setMethod(String method) {
        return set("method", method);
    }
}
