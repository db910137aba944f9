/*
 * Builds pause-account event data. Length and entry point are kept as strings under snake_case
 * keys, while isItunes stores a plain boolean under "is_itunes". Each setter returns set's result
 * for chaining.
 */
package com.cyderix.cyderix.data.objects.builders;

public class PauseAccountHiveEventDataBuilder extends HiveEventDataBuilder<PauseAccountHiveEventDataBuilder> {

    public PauseAccountHiveEventDataBuilder setLength(String length) {
        return set("length", length);
    }

    public PauseAccountHiveEventDataBuilder setEntryPoint(String entryPoint) {
        return set("entry_point", entryPoint);
    }

    public PauseAccountHiveEventDataBuilder isItunes(boolean isItunes) {
        return set("is_itunes", isItunes);
    }
}
