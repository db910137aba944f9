/*
 * Reads a carousel candidate's user guid and interest flag from nested paths in a JSON object, and
 * bases equality and hashing on the guid alone. putDescriptors registers each key with its type
 * and path. The getters pass those keys to the parent's typed getString and getBoolean.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.data.logging.LogLevel;

public class SimplifiedCarouselCandidate extends ZObject {

    private enum DescriptorKey implements ZObject.DescriptorKey {
        GUID,
        IS_INTERESTED;
    }

    public SimplifiedCarouselCandidate(JsonObject data) {
        super(data);
    }

    @Override
    protected Class<? extends SimplifiedCarouselCandidate.DescriptorKey> putDescriptors(ZObject.DescriptorMap descriptors) {
        // The guid sits three levels deep (carousel_candidate, then personals_user_ref, then
        // guid), while is_interest sits directly under carousel_candidate.
        descriptors.put(SimplifiedCarouselCandidate.DescriptorKey.GUID, String.class, new String[]{"carousel_candidate", "personals_user_ref", "guid"});
        descriptors.put(SimplifiedCarouselCandidate.DescriptorKey.IS_INTERESTED, Boolean.class, new String[]{"carousel_candidate", "is_interest"});
        return SimplifiedCarouselCandidate.DescriptorKey.class;
    }

    public String getUserGuid() {
        return getString(SimplifiedCarouselCandidate.DescriptorKey.GUID);
    }

    public Boolean getIsInterested() {
        return getBoolean(SimplifiedCarouselCandidate.DescriptorKey.IS_INTERESTED);
    }

    @Override
    public boolean equals(Object object) {
        // Only this identity check makes a candidate without a guid equal to anything, including
        // itself.
        if (object == this) {
            return true;
        } else if (object != null && object.getClass() == this.getClass()) {
            SimplifiedCarouselCandidate candidate = (SimplifiedCarouselCandidate) object;
            // If either side lacks a guid, the candidates are unequal and an error is logged, even
            // when both guids are null.
            if (this.getUserGuid() != null && candidate.getUserGuid() != null) {
                return this.getUserGuid().equals(candidate.getUserGuid());
            } else {
                Logger.log(LogLevel.ERROR, "Something wrong: SimplifiedCarouselCandidates do not have guid");
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash is 0 for a null guid. Otherwise it starts at 7 and folds in each char times 31,
        // so the guid "a" gives 7*31+97 = 314; long guids wrap silently on int overflow.
        int hash = 0;
        String userGuid = getUserGuid();
        if (userGuid == null) {
            return hash;
        } else {
            hash = 7;

            for(int i = 0; i < userGuid.length(); ++i) {
                hash = hash * 31 + userGuid.charAt(i);
            }

            return hash;
        }
    }
}
