/*
 * Four severities, each exposing its lowercase label through stringValue; the label is set once in
 * the constructor and never reassigned.
 */
package com.cyderix.cyderix.data.logging;

import com.cyderix.cyderix.data.events.StringValued;

public enum Severity implements StringValued
{
    CRITICAL("critical"),
    MAJOR("major"),
    MINOR("minor"),
    INFO("info");

    private String value;
    private Severity(String val)
    {
        this.value = val;
    }

    @Override
    public String stringValue()
    {
        return this.value;
    }
}
