/*
 * Models one search result: a user GUID read from the nested path user → guid, a paging offset and
 * a boosted flag. All three are declared as `ZObject` descriptors and read through its typed
 * getters. A separate in-memory flag marks the result as an ad slot. Equality and hashing use only
 * the GUID and the offset.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class SearchResult extends ZObject
{
    /**
     * Not read from the JSON. It starts false and can only be switched on, through `setAdView`.
     */
    private boolean isAdView = false;

    private static enum DescriptorKey implements ZObject.DescriptorKey
    {
        USER_GUID,
        OFFSET,
        IS_BOOSTED
    }

    public SearchResult(JsonObject jsonObject)
    {
        super(jsonObject);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(ZObject.DescriptorMap descriptors)
    {
        descriptors.put(DescriptorKey.USER_GUID, String.class, "user", "guid");
        descriptors.put(DescriptorKey.OFFSET, String.class, "offset");
        descriptors.put(DescriptorKey.IS_BOOSTED, Boolean.class, "is_boost_user");

        return DescriptorKey.class;
    }

    public String getUserGuid()
    {
        return getString(DescriptorKey.USER_GUID);
    }

    public String getOffset()
    {
        return getString(DescriptorKey.OFFSET);
    }

    public Boolean getIsBoostUser()
    {
        return getBoolean(DescriptorKey.IS_BOOSTED);
    }

    public void setAdView()
    {
        this.isAdView = true;
    }

    public boolean getIsAdView()
    {
        return this.isAdView;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Combines the GUID hash and then the offset hash with the usual factor 31, counting a
        // null as 0. For example, a null GUID and an offset hashing to 7 give 31 * (31 * 1 + 0) +
        // 7 = 968.
        result = prime * result + ((getUserGuid() == null) ? 0 : getUserGuid().hashCode());
        result = prime * result + ((getOffset() == null) ? 0 : getOffset().hashCode());

        return result;
    }

    @Override
    public boolean equals(Object that)
    {
        if (this == that)
            return true;
        if (that == null)
            return false;
        if (getClass() != that.getClass())
            return false;

        SearchResult searchResult = (SearchResult) that;

        if (getUserGuid() == null)
        {
            if (searchResult.getUserGuid() != null)
                return false;
        }
        else if (!getUserGuid().equals(searchResult.getUserGuid()))
            return false;

        if (getOffset() == null)
        {
            if (searchResult.getOffset() != null)
                return false;
        }
        else if (!getOffset().equals(searchResult.getOffset()))
            return false;

        return true;
    }
}
