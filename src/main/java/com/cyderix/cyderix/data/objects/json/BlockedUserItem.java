/*
 * Describes one entry in a blocked-user list: the blocked user's guid and name, both nested under
 * user, and the time of blocking from ignore_time.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class BlockedUserItem extends ZObject {
    public BlockedUserItem(final JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(final DescriptorMap map) {
        // The name sits one level deeper, under user.basic_info, and is read as CData for its
        // text; the timestamp is a top-level Long.
        map.put(DescriptorKey.USER_GUID, String.class, "user", "guid");
        map.put(DescriptorKey.USER_NAME, CData.class, "user", "basic_info", "name");
        map.put(DescriptorKey.BLOCKED_TIMESTAMP, Long.class, "ignore_time");
        return DescriptorKey.class;
    }

    public String getUserGuid() {
        return getString(DescriptorKey.USER_GUID);
    }

    public String getUserName() {
        return getCData(DescriptorKey.USER_NAME);
    }

    public Long getBlockedTimestamp() {
        return getLong(DescriptorKey.BLOCKED_TIMESTAMP);
    }

    private enum DescriptorKey implements ZObject.DescriptorKey {
        USER_GUID, USER_NAME, BLOCKED_TIMESTAMP
    }
}
