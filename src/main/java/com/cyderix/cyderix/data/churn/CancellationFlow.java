/*
 * Maps each cancellation flow to its wire string and back; enumOf returns CONTROL_FLOW for any
 * unmatched string, null included, so callers never get null.
 */
package com.cyderix.cyderix.data.churn;

import com.cyderix.cyderix.data.events.StringValued;

public enum CancellationFlow implements StringValued
{
    /**
     * Constant names differ from their strings here, so lookups must compare stringValue rather
     * than name().
     */
    CHURN_SEARCH_FLOW("SEARCH_FLOW"),
    SUCCESS_STORY("SUCCESS_STORY_FLOW"),
    CONTROL_FLOW("CONTROL_FLOW");

    private final String flowType;

    private CancellationFlow(String theFlowType)
    {
        flowType = theFlowType;
    }

    public static CancellationFlow enumOf(String s)
    {
        for (CancellationFlow val : CancellationFlow.values())
        {
            if (val.stringValue().equals(s))
            {
                return val;
            }
        }

        return CONTROL_FLOW;
    }

    @Override
    public String stringValue()
    {
        return flowType;
    }
}
