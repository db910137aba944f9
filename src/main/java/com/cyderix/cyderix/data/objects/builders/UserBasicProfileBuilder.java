/*
 * Collects basic-profile fields into the key/value store inherited from AbstractBuilder, under
 * keys such as first_name, my_sex and body_type. The constructor feeds fifteen User fields through
 * the same setters, so a new builder starts from that user's profile and callers can then
 * overwrite single values. The has* methods read stored values back, and hasAllRequiredFields
 * combines ten of them so a caller can tell whether the profile is complete before saving it.
 */
package com.cyderix.cyderix.data.objects.builders;

import android.text.TextUtils;

import com.cyderix.cyderix.data.enums.user.BodyType;
import com.cyderix.cyderix.data.enums.user.DrinkingPreference;
import com.cyderix.cyderix.data.enums.user.Education;
import com.cyderix.cyderix.data.enums.user.Ethnicity;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.HasChildren;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.enums.user.SmokingPreference;
import com.cyderix.cyderix.data.objects.json.User;

public class UserBasicProfileBuilder extends AbstractBuilder<UserBasicProfileBuilder> {

    /**
     * Both genders go through setMyGender and setTheirGender, so a user with a null gender adds no
     * my_sex or their_sex entry here.
     */
    public UserBasicProfileBuilder(User user) {
        setFirstName(user.getFirstName());
        setLastName(user.getLastName());
        setNiceName(user.getDisplayName());
        setBirthday(user.getBirthdayTimestamp());
        setHeight(user.getHeight());
        setMyGender(user.getGender());
        setTheirGender(user.getGenderPreference());
        setMaritalStatus(user.getMaritalStatus());
        setHasChildren(user.getHasChildren());
        setSmokingPreference(user.getSmokingPreference());
        setDrinkingPreference(user.getDrinkingPreference());
        setEducation(user.getEducation());
        setEthnicity(user.getEthnicity());
        setBodyType(user.getBodyType());
        setReligion(user.getReligion());
    }

    public UserBasicProfileBuilder setFirstName(String value) {
        return set("first_name", value);
    }

    public UserBasicProfileBuilder setLastName(String value) {
        return set("last_name", value);
    }

    public UserBasicProfileBuilder setNiceName(String value) {
        return set("nice_name", value);
    }

    public UserBasicProfileBuilder setBirthday(Long value) {
        return set("birthday", value);
    }

    public UserBasicProfileBuilder setHeight(Integer value) {
        return set("height", value);
    }

    public UserBasicProfileBuilder setMyGender(Gender value) {
        // A null gender has no shortValue to read, so the call is skipped and the builder is
        // returned unchanged.
        if (value == null) {
            return this;
        }

        // Stored as the gender's short code rather than the enum itself, unlike the other enum
        // fields below.
        return set("my_sex", value.shortValue());
    }

    public UserBasicProfileBuilder setTheirGender(Gender value) {
        if (value == null) {
            return this;
        }

        return set("their_sex", value.shortValue());
    }

    public UserBasicProfileBuilder setMaritalStatus(MaritalStatus value) {
        // Unlike the gender setters, the enum goes in as given and a null is passed straight on to
        // set.
        return set("relationship", value);
    }

    public UserBasicProfileBuilder setHasChildren(HasChildren value) {
        return set("children", value);
    }

    public UserBasicProfileBuilder setSmokingPreference(SmokingPreference value) {
        return set("smoking", value);
    }

    public UserBasicProfileBuilder setDrinkingPreference(DrinkingPreference value) {
        return set("drinking", value);
    }

    public UserBasicProfileBuilder setEducation(Education value) {
        return set("education", value);
    }

    public UserBasicProfileBuilder setEthnicity(Ethnicity value) {
        return set("ethnicity", value);
    }

    public UserBasicProfileBuilder setBodyType(BodyType value) {
        return set("body_type", value);
    }

    public UserBasicProfileBuilder setReligion(Religion value) {
        return set("religion", value);
    }

    /**
     * Every field UserManager.saveBasicProfile asks for.
     */
    public boolean hasAllRequiredFields() {
        // Requires the nice name, height and eight enum preferences. First name, last name,
        // birthday and both genders are not checked, so this can return true while they are
        // missing.
        return hasNiceName() && hasHeight() && hasMaritalStatus() && hasHasChildren() && hasSmokingPreference()
                && hashDrinkingPreference() && hasEducation() && hasEthnicity() && hasBodyType() && hasReligion();
    }

    public boolean hasNiceName() {
        // The cast expects nice_name to hold the String that setNiceName stores. TextUtils.isEmpty
        // treats both null and "" as missing, so an empty display name fails the check.
        return !TextUtils.isEmpty((String) get("nice_name"));
    }

    public boolean hasHeight() {
        // Only presence is tested, so any stored height, even 0, counts as set.
        return get("height") != null;
    }

    public boolean hasMaritalStatus() {
        return get("relationship") != null;
    }

    public boolean hasHasChildren() {
        return get("children") != null;
    }

    public boolean hasSmokingPreference() {
        return get("smoking") != null;
    }

    public boolean hashDrinkingPreference() {
        return get("drinking") != null;
    }

    public boolean hasEducation() {
        return get("education") != null;
    }

    public boolean hasEthnicity() {
        return get("ethnicity") != null;
    }

    public boolean hasBodyType() {
        return get("body_type") != null;
    }

    public boolean hasReligion() {
        return get("religion") != null;
    }
}
