/*
 * Wraps a user's JSON payload and exposes typed profile fields, reading each from one of two
 * layouts: V4 nests most fields under "basic_info", while V5, recognised by a top-level "v" key,
 * keeps them at the top level. The layout is chosen once in the constructor, and nearly every
 * getter branches on it. Some getters also consult the application's current session, either to
 * hide fields when a config flag is set or to look up photo state. Extended-info text is parsed
 * lazily into a cached map, and merge combines two instances of the same user, including any
 * attached relationship.
 */
package com.cyderix.cyderix.data.objects.json;

import android.text.TextUtils;

import com.cyderix.zaframework.collections.Keyed;
import com.cyderix.zaframework.util.KeyElement;
import com.cyderix.zaframework.collections.Mergeable;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.BodyType;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.enums.user.Education;
import com.cyderix.cyderix.data.enums.user.Ethnicity;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.HasChildren;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.events.Occupation;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.events.PhotoVerificationState;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.enums.user.SmokingPreference;
import com.cyderix.cyderix.data.enums.user.DrinkingPreference;
import com.cyderix.cyderix.data.enums.user.Zodiac;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUser;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableJSONBackedObject;
import com.cyderix.cyderix.util.ImprintHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class User extends MutatableJSONBackedObject<MutableUser> implements Keyed, KeyElement, Mergeable<User> {

    /**
     * Selects the payload layout: V4 reads fields under "basic_info" and an "extended_info" field
     * array, V5 reads the same fields from the top level.
     */
    private enum Version {
        V4,
        V5
    }

    /**
     * Cache of extended-info name to text, built on the first V4 lookup and then reused for the
     * life of this instance.
     */
    private HashMap<String, String> extendedInfoFields;
    /**
     * Set once in the constructor and compared by merge, so instances of different layouts are
     * never combined field by field.
     */
    private Version version;

    protected UserRelationship userRelationship;

    private static final String MILITARY_VERIFIED = "verified";

    public User(JsonObject jsonObject) {
        this(jsonObject, null);
    }

    /**
     * The relationship is optional, but if given it must be non-empty and carry a guid equal to
     * this user's guid, otherwise a RuntimeException is thrown. For example, a user with guid "a1"
     * and a relationship with guid "b2" fails the last check.
     */
    public User(JsonObject jsonObject, UserRelationship userRelationship) {
        super(jsonObject);

        // V5 payloads carry a "v" field
        if (jsonObject.has("v")) {
            this.version = Version.V5;
        } else {
            this.version = Version.V4;
        }

        this.userRelationship = userRelationship;

        if (this.userRelationship != null) {
            if (this.userRelationship.isEmpty()) {
                throw new RuntimeException("Trying to inject an empty UserRelationship");
            }

            if (this.userRelationship.getGuid() == null) {
                final String error = String.format(Locale.US, "UserRelationship missing guid (%s)", this.getGuid());
                throw new RuntimeException(error);
            }

            if (!this.userRelationship.getGuid().equals(this.getGuid())) {
                final String error = String.format(Locale.US, "Trying to inject a UserRelationship (%s) which does not belong to this User (%s)", this.userRelationship.getGuid(), this.getGuid());
                throw new RuntimeException(error);
            }
        }
    }

    @Override
    protected MutableUser getMutableCopy() {
        // Builds the editable form over this instance's jsonObject; merge uses it to apply field
        // edits on top of the merged result.
        return new MutableUser(this.jsonObject);
    }

    @Override
    public Object getKey() {
        // Users are keyed by guid, so two instances for the same guid count as the same entry.
        return this.getGuid();
    }

    public UserRelationship getUserRelationship() {
        return this.userRelationship;
    }

    // basic info

    public String getGuid() {
        return this.jsonObject.getString("guid");
    }

    public String getJabberId() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getString("jid");
        } else {
            return this.jsonObject.getString("jid");
        }
    }

    public OnlineStatus getOnlineStatus() {
        if (this.version == Version.V4) {
            return OnlineStatus.enumOf(this.jsonObject.getJSONObject("basic_info").getString("online_status"));
        } else {
            return OnlineStatus.enumOf(this.jsonObject.getString("online_status"));
        }
    }

    public Boolean getCanChat() {
        // Reads from "basic_info" in both layouts, with no version branch.
        return this.jsonObject.getJSONObject("basic_info").getBoolean("chat_status");
    }

    public String getDisplayName() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getCData("name");
        } else {
            // V5 takes the name from "nicename" rather than "name".
            return this.jsonObject.getCData("nicename");
        }
    }

    public Gender getGender() {
        if (this.version == Version.V4) {
            return Gender.enumOf(this.jsonObject.getJSONObject("basic_info").getString("sex"));
        } else {
            return Gender.enumOf(this.jsonObject.getString("sex"));
        }
    }

    public Gender getGenderPreference() {
        if (this.version == Version.V4) {
            return Gender.enumOf(this.jsonObject.getJSONObject("basic_info").getString("interested_in"));
        } else {
            return Gender.enumOf(this.jsonObject.getString("interested_in"));
        }
    }

    public Integer getAge() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getInteger("age");
        } else {
            return this.jsonObject.getInteger("age");
        }
    }

    public Integer getHeight() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getJSONObject("height").getInteger("cm");
        } else {
            return this.jsonObject.getJSONObject("height").getInteger("cm");
        }
    }

    public Religion getReligion() {
        if (this.version == Version.V4) {
            return Religion.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("religion").getInteger("value"));
        } else {
            return Religion.enumOf(this.jsonObject.getJSONObject("religion").getInteger("value"));
        }
    }

    public MaritalStatus getMaritalStatus() {
        if (this.version == Version.V4) {
            return MaritalStatus.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("relationship").getInteger("value"));
        } else {
            return MaritalStatus.enumOf(this.jsonObject.getJSONObject("relationship").getInteger("value"));
        }
    }

    public HasChildren getHasChildren() {
        if (this.version == Version.V4) {
            return HasChildren.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("children").getInteger("value"));
        } else {
            return HasChildren.enumOf(this.jsonObject.getJSONObject("children").getInteger("value"));
        }
    }

    public Ethnicity getEthnicity() {
        if (this.version == Version.V4) {
            return Ethnicity.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("ethnicity").getInteger("value"));
        } else {
            return Ethnicity.enumOf(this.jsonObject.getJSONObject("ethnicity").getInteger("value"));
        }
    }

    public Education getEducation() {
        if (this.version == Version.V4) {
            return Education.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("education").getInteger("value"));
        } else {
            return Education.enumOf(this.jsonObject.getJSONObject("education").getInteger("value"));
        }
    }

    public SmokingPreference getSmokingPreference() {
        if (this.version == Version.V4) {
            return SmokingPreference.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("smoking").getInteger("value"));
        } else {
            return SmokingPreference.enumOf(this.jsonObject.getJSONObject("smoking").getInteger("value"));
        }
    }

    public DrinkingPreference getDrinkingPreference() {
        if (this.version == Version.V4) {
            return DrinkingPreference.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("drinking").getInteger("value"));
        } else {
            return DrinkingPreference.enumOf(this.jsonObject.getJSONObject("drinking").getInteger("value"));
        }
    }

    public BodyType getBodyType() {
        if (this.version == Version.V4) {
            return BodyType.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("body_type").getInteger("value"));
        } else {
            return BodyType.enumOf(this.jsonObject.getJSONObject("body_type").getInteger("value"));
        }
    }

    public Occupation getOccupation() {
        // Reads from "basic_info" in both layouts.
        return Occupation.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("occupation").getInteger("value"));
    }

    public Zodiac getZodiac() {
        final SessionManager sessionMgr = CyderixApplication.getInstance().getUserSession();

        // With a session whose config enables self-profile upgrades, the sign is withheld and null
        // is returned. With no session at all, the payload value is returned.
        if (sessionMgr != null && sessionMgr.getUserConfig().isSelfProfileUpgradesEnabled()) {
            return null;
        }
        if (this.version == Version.V4) {
            return Zodiac.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("sign").getInteger("value"));
        } else {
            return Zodiac.enumOf(this.jsonObject.getJSONObject("sign").getInteger("value"));
        }
    }

    /*extended info*/

    private String lazyGetExtendedInfoField(final String key) {
        // V5 users always get null here, so getStory, getPerfectMatch and getIdealDate are null
        // for them.
        if (this.version == Version.V5) {
            // Extended info is only read from V4 payloads
            return null;
        }

        if (this.extendedInfoFields == null) {
            this.extendedInfoFields = new HashMap<String, String>();

            // Each element of "extended_info.field" contributes its "name" as key and its "cdata"
            // as value. If two elements share a name, the later one overwrites the earlier.
            final Iterator iterator = this.jsonObject.getJSONObject("extended_info").getJSONArray("field").iterator();

            while (iterator.hasNext()) {
                final JsonObject field = (JsonObject) iterator.next();
                final String name = field.getString("name");
                final String cdata = field.getString("cdata");

                this.extendedInfoFields.put(name, cdata);
            }
        }

        // A key absent from the field array yields null.
        return this.extendedInfoFields.get(key);
    }

    public String getStory() {
        return this.lazyGetExtendedInfoField("story");
    }

    public String getPerfectMatch() {
        return this.lazyGetExtendedInfoField("perfect_match");
    }

    public String getIdealDate() {
        return this.lazyGetExtendedInfoField("ideal_date");
    }

    /*mappings*/

    public Boolean hasMobileMapping() {
        // The mapping flags are read from "basic_info.mappings" whatever the version.
        return this.jsonObject.getJSONObject("basic_info").getJSONObject("mappings").getBoolean("mobile");
    }

    public Boolean hasFacebookMapping() {
        return this.jsonObject.getJSONObject("basic_info").getJSONObject("mappings").getBoolean("facebook");
    }

    public Boolean hasTwitterMapping() {
        return this.jsonObject.getJSONObject("basic_info").getJSONObject("mappings").getBoolean("twitter");
    }

    public Boolean hasGoogleMapping() {
        return this.jsonObject.getJSONObject("basic_info").getJSONObject("mappings").getBoolean("google");
    }

    /*location*/

    public String getCity() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getJSONObject("location").getCData("city");
        } else {
            return this.jsonObject.getJSONObject("location").getCData("city");
        }
    }

    public String getState() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getJSONObject("location").getCData("state");
        } else {
            return this.jsonObject.getJSONObject("location").getCData("state");
        }
    }

    public String getStateAbbreviation() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getJSONObject("location").getJSONObject("state").getString("abbrev");
        } else {
            return this.jsonObject.getJSONObject("location").getJSONObject("state").getString("abbrev");
        }
    }

    public Country getCountryIso() {
        if (this.version == Version.V4) {
            return Country.enumOf(this.jsonObject.getJSONObject("basic_info").getJSONObject("location").getJSONObject("country").getString("iso"));
        } else {
            return Country.enumOf(this.jsonObject.getJSONObject("location").getJSONObject("country").getString("iso"));
        }
    }

    public String getCountry() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getJSONObject("location").getCData("country");
        } else {
            return this.jsonObject.getJSONObject("location").getCData("country");
        }
    }

    public String getIncome() {
        final SessionManager sessionMgr = CyderixApplication.getInstance().getUserSession();

        // Same gate as getZodiac: hidden when a session exists and self-profile upgrades are
        // enabled. The value is always read from "basic_info".
        if (sessionMgr != null && sessionMgr.getUserConfig().isSelfProfileUpgradesEnabled()) {
            return null;
        }
        return this.jsonObject.getJSONObject("basic_info").getJSONObject("income").getString("cdata");
    }

    public String getLocation() {
        // TextUtils.isEmpty treats null and "" alike, so a missing abbreviation gives just the
        // city. Otherwise city and abbreviation fill the localized template, e.g. "Austin" and
        // "TX" as its two arguments.
        if (TextUtils.isEmpty(this.getStateAbbreviation())) {
            return this.getCity();
        } else {
            return String.format(CyderixApplication.getInstance().getString(R.string.city_state_template), this.getCity(), this.getStateAbbreviation());
        }
    }

    /*photos*/

    public Integer getPhotoCount() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getJSONObject("photos").getInteger("count");
        } else {
            // V5 keeps the photo count under "photo_summary" instead of a photos object.
            return this.jsonObject.getJSONObject("photo_summary").getInteger("count");
        }
    }

    public String getPrimaryPhotoId() {
        if (this.version == Version.V4) {
            JsonObject photoSetJson = this.jsonObject.getJSONObject("basic_info").getJSONObject("photos").getJSONObject("photo_set");
            // In V4 a photo set flagged is_default yields no id; otherwise its public_id is
            // returned.
            return photoSetJson.getBoolean("is_default") == Boolean.TRUE ? null : photoSetJson.getString("public_id");
        } else {

            final Integer photoCount = getPhotoCount();
            // In V5 the id is read only when the count is positive, so a count of 0 or a null
            // count gives null without touching "photo_ref".
            if (photoCount != null && photoCount > 0) {
                return this.jsonObject.getJSONObject("photo_summary").getJSONObject("photo_ref").getString("id");
            } else {
                return null;
            }
        }
    }

    public Boolean getIsPrimaryPhotoVerified() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getJSONObject("photos").getJSONObject("photo_set").getBoolean("is_verified");
        } else {
            SessionManager sessionMgr = CyderixApplication.getInstance().getUserSession();
            // In V5 verification is not in the payload; it is looked up in the session's photo
            // sets by the primary photo id. With no session, or no entry for that id (including a
            // null id), the answer is FALSE.
            PhotoSet photoSet = sessionMgr != null ? sessionMgr.getPhotoSets().get(this.getPrimaryPhotoId()) : null;
            if (photoSet == null) {
                return Boolean.FALSE;
            }
            return photoSet.getIsVerified();
        }
    }

    public boolean isPrimaryPhotoModerated() {
        if (this.version == Version.V4) {
            return this.jsonObject.getJSONObject("basic_info").getJSONObject("photos").getJSONObject("photo_set").getBoolean("is_moderated");
        } else {
            SessionManager sessionMgr = CyderixApplication.getInstance().getUserSession();
            // Same session lookup as getIsPrimaryPhotoVerified, with FALSE when no session or no
            // matching photo set exists.
            PhotoSet photoSet = sessionMgr != null ? sessionMgr.getPhotoSets().get(this.getPrimaryPhotoId()) : null;
            if (photoSet == null) {
                return Boolean.FALSE;
            }
            return photoSet.isModerated();
        }
    }

    public boolean getIsMilitaryVerified() {
        final SessionManager sessionMgr = CyderixApplication.getInstance().getUserSession();

        // The feature flag only forces false when a session exists; with no session the payload
        // status is still checked.
        if (sessionMgr != null && !sessionMgr.getUserConfig().isMilitaryVerificationEnabled()) {
            return false;
        }

        if (this.version == Version.V4) {
            // The comparison ignores case, so "Verified" and "VERIFIED" both count as verified.
            return this.jsonObject.getJSONObject("basic_info").getString("military_verification_status").equalsIgnoreCase(MILITARY_VERIFIED);
        } else {
            return this.jsonObject.getString("military_verification_status").equalsIgnoreCase(MILITARY_VERIFIED);
        }
    }

    /*private info*/

    public String getFirstName() {
        // The "private_info" getters read the same path in both layouts.
        return this.jsonObject.getJSONObject("private_info").getCData("first_name");
    }

    public String getLastName() {
        return this.jsonObject.getJSONObject("private_info").getCData("last_name");
    }

    public String getEmail() {
        return this.jsonObject.getJSONObject("private_info").getCData("email");
    }

    public Long getBirthdayTimestamp() {
        return this.jsonObject.getJSONObject("private_info").getLong("birth_time");
    }

    public String getPostalCode() {
        return this.jsonObject.getJSONObject("private_info").getString("postal_code");
    }

    public PhotoVerificationState getPhotoVerificationState() {
        return PhotoVerificationState.enumOf(this.jsonObject.getJSONObject("private_info").getString("photo_verification_state"));
    }

    /*mergeable*/

    @Override
    public User merge(User otherUser) {
        // Payloads of different layouts are not combined: the incoming user replaces this one
        // entirely, relationship included.
        if (this.version != otherUser.version) {
            return otherUser;
        }
        User mergedUser = (User) super.merge(otherUser);

        // When the incoming instance is the editable form, its editable fields (chat flag, display
        // name, story, perfect match, ideal date) are copied onto an editable copy of the merged
        // result wherever they differ from it.
        if (otherUser instanceof MutableUser) {
            MutableUser mutableMerge = mergedUser.getMutableCopy();

            if (otherUser.getCanChat() != mergedUser.getCanChat()) {
                mutableMerge.setCanChat(otherUser.getCanChat());
            }

            // equalsSafe is used for the string fields, which may be null, for instance the
            // extended-info fields of a V5 user.
            if (ImprintHelper.equalsSafe(otherUser.getDisplayName(), mergedUser.getDisplayName()) == false) {
                mutableMerge.setDisplayName(otherUser.getDisplayName());
            }

            if (ImprintHelper.equalsSafe(otherUser.getStory(), mergedUser.getStory()) == false) {
                mutableMerge.setStory(otherUser.getStory());
            }

            if (ImprintHelper.equalsSafe(otherUser.getPerfectMatch(), mergedUser.getPerfectMatch()) == false) {
                mutableMerge.setPerfectMatch(otherUser.getPerfectMatch());
            }

            if (ImprintHelper.equalsSafe(otherUser.getIdealDate(), mergedUser.getIdealDate()) == false) {
                mutableMerge.setIdealDate(otherUser.getIdealDate());
            }

            // From here on the result is the editable copy carrying the incoming edits.
            mergedUser = mutableMerge;
        }

        // A relationship on only one side is kept as is; when both sides have one, this side's
        // relationship is merged with the incoming one.
        if (this.userRelationship == null) {
            mergedUser.userRelationship = otherUser.userRelationship;
        } else if (otherUser.userRelationship == null) {
            mergedUser.userRelationship = this.userRelationship;
        } else {
            mergedUser.userRelationship = this.userRelationship.merge(otherUser.userRelationship);
        }

        return mergedUser;
    }
}
