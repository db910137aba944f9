package com.cyderix.cyderix.data.events;

/**
 * Enumerates the login types AMAZON and GOOGLE.
 */
public enum LoginType {
    AMAZON, GOOGLE
}
