/*
 * Stores the signup page name under the key "page" and returns the builder for chaining.
 */
package com.cyderix.cyderix.data.objects.builders;

public class SignupHiveEventDataBuilder extends HiveEventDataBuilder<SignupHiveEventDataBuilder> {

    public SignupHiveEventDataBuilder setPage(String page) {
        return set("page", page);
    }
}
