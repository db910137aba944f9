/*
 * Models one smart-pick match card through `ZObject` descriptors. The fields read are two user
 * GUIDs at different JSON paths, the match status and generation state as strings, an expiry time
 * and a "can respond yes" flag. The status and generation strings are converted to enums only when
 * their getters are called.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.MatchGenerationStatus;
import com.cyderix.cyderix.data.events.MatchStatus;

public class SmartPick extends ZObject
{
    /**
     * Keys marked V2 read the alternate JSON layout. For example, `USER_GUID_V2` takes "guid" from
     * the top level, while `USER_GUID` takes it from inside "user".
     */
    private static enum DescriptorKey implements ZObject.DescriptorKey
    {
        USER_GUID,
        USER_GUID_V2,
        MATCH_STATUS,
        MATCH_GENERATION_STATE_V2,
        EXPIRATION_TIMESTAMP,
        CAN_RESPOND_YES
    }

    public SmartPick(JsonObject jsonObject)
    {
        super(jsonObject);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(ZObject.DescriptorMap descriptors)
    {
        descriptors.put(DescriptorKey.USER_GUID, String.class, "user", "guid");
        descriptors.put(DescriptorKey.USER_GUID_V2, String.class, "guid");
        descriptors.put(DescriptorKey.MATCH_STATUS, String.class, "match_status");
        descriptors.put(DescriptorKey.MATCH_GENERATION_STATE_V2, String.class, "match_generation_state");
        descriptors.put(DescriptorKey.EXPIRATION_TIMESTAMP, Long.class, "expire_time");
        descriptors.put(DescriptorKey.CAN_RESPOND_YES, Boolean.class, "can_respond_yes");

        return DescriptorKey.class;
    }

    public String getUserGuid()
    {
        return getString(DescriptorKey.USER_GUID);
    }

    public String getUserGuidV2()
    {
        return getString(DescriptorKey.USER_GUID_V2);
    }

    public MatchStatus getStatus()
    {
        // The raw "match_status" string is looked up on each call through `MatchStatus.enumOf`, so
        // the result follows whatever string `jsonObject` holds at that moment.
        return MatchStatus.enumOf(getString(DescriptorKey.MATCH_STATUS));
    }

    public MatchGenerationStatus getMatchGenerationStatusV2()
    {
        return MatchGenerationStatus.enumOf(getString(DescriptorKey.MATCH_GENERATION_STATE_V2));
    }

    /**
     * "expire_time" is read as a `Long` as it stands; this class applies no unit conversion.
     */
    public Long getExpirationTimestamp()
    {
        return getLong(DescriptorKey.EXPIRATION_TIMESTAMP);
    }

    public Boolean getCanRespondYes()
    {
        return getBoolean(DescriptorKey.CAN_RESPOND_YES);
    }
}
