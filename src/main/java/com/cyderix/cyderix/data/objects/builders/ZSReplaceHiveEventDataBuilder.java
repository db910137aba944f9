/*
 * Builder for ZS replace Hive events holding one field, the replace entry point, under the key
 * source.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.events.ReplaceEntryPoint;

public class ZSReplaceHiveEventDataBuilder extends HiveEventDataBuilder<ZSReplaceHiveEventDataBuilder> {
    public ZSReplaceHiveEventDataBuilder setEntryPoint(ReplaceEntryPoint entryPoint) {
        return set("source", entryPoint);
    }
}
