/*
 * Models a mutual match from the smart-pick V2 data. It declares three `ZObject` descriptors: a
 * top-level "sort_key", plus a match time and a user GUID, both read from inside the
 * "mutual_match" object. The GUID lies one level deeper, under "personals_user_ref".
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class SmartPickV2MutualMatch extends ZObject
{
    public SmartPickV2MutualMatch(JsonObject jsonObject)
    {
        super(jsonObject);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(ZObject.DescriptorMap descriptors)
    {
        descriptors.put(DescriptorKey.SORT_KEY, String.class, "sort_key");
        // Three-segment paths walk nested objects in order: "mutual_match", then
        // "personals_user_ref", then "guid".
        descriptors.put(DescriptorKey.TIME_SINCE_MATCH, Long.class, "mutual_match", "time_since_mutual_match");
        descriptors.put(DescriptorKey.GUID, String.class, "mutual_match", "personals_user_ref", "guid");

        return DescriptorKey.class;
    }

    /**
     * The keys are declared after `putDescriptors`. This is allowed because Java resolves member
     * types regardless of where they appear in the class.
     */
    private enum DescriptorKey implements ZObject.DescriptorKey
    {
        SORT_KEY,
        TIME_SINCE_MATCH,
        GUID
    }

    public Long getTimeSinceMatch()
    {
        return getLong(DescriptorKey.TIME_SINCE_MATCH);
    }

    public String getGuid()
    {
        return getString(DescriptorKey.GUID);
    }

    public String getSortKey()
    {
        return getString(DescriptorKey.SORT_KEY);
    }
}
