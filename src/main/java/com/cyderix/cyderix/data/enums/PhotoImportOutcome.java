package com.cyderix.cyderix.data.enums;

/**
 * How the last Facebook photo import ended.
 */
public enum PhotoImportOutcome {
    SUCCESS, FAILED
}
