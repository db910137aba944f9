package com.cyderix.cyderix.data.events;

/**
 * Where a replacement was noticed, as the "source" of the ZSReplaced hive event.
 */
public enum ReplaceEntryPoint {
    PING
}
