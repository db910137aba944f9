/*
 * Cache kinds keyed by a label. enumOf ignores case, so "Conversations" finds Conversations, and
 * it returns null when nothing matches, null input included.
 */
package com.cyderix.cyderix.data.inbox;

public enum CacheType
{
    FirstMessages("first messages"),
    Conversations("conversations");

    private String value;
    private CacheType(String val)
    {
        this.value = val;
    }

    public static CacheType enumOf(final String val)
    {
        for (CacheType type : CacheType.values())
        {
            if (type.stringValue().equalsIgnoreCase(val))
            {
                return type;
            }
        }
        return null;
    }

    public String stringValue()
    {
        return value;
    }
}
