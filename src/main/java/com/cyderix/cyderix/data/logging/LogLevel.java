/*
 * toString prefixes each level's name with z_, e.g. WARN gives z_WARN.
 */
package com.cyderix.cyderix.data.logging;

public enum LogLevel
{
    ERROR,
    WARN,
    INFO,
    VERBOSE,
    DEBUG;

    @Override
    public String toString()
    {
        return "z_" + super.toString();
    }
}
