/*
 * Holds editable search criteria as key/value entries. Scalar filters (name, ages, heights,
 * distance, radius expansion) go through typed getters and setters. Multi-select filters are
 * stored as sets keyed by SearchFilterField. The constructor copies a SearchCriteria into these
 * entries, and the getters cast the stored values back to the expected types. setMultiSelect and
 * getMultiSelectValues share one mapping from field to key, so both switches must list the same
 * cases. A field missing from one of them is silently ignored on write, or read back as null.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.events.SearchFilterField;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.data.enums.user.Distance;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;

import java.util.HashSet;
import java.util.Set;

public final class SearchCriteriaBuilder extends AbstractBuilder<SearchCriteriaBuilder> {

    private static final String NAME_KEY = "name";
    private static final String AGE_MIN_KEY = "age_min";
    private static final String AGE_MAX_KEY = "age_max";
    private static final String EXPAND_RADIUS_KEY = "expand_radius";
    private static final String DISTANCE_KEY = "distance";
    private static final String HEIGHT_MIN_KEY = "height_min";
    private static final String HEIGHT_MAX_KEY = "height_max";
    private static final String HAS_PHOTO_KEY = "has_photo";
    private static final String RELIGION_KEY = "religion";
    private static final String SMOKING_KEY = "smoking";
    private static final String BODY_TYPE_KEY = "body_type";
    /**
     * Marital status is stored under the key "relationship", the same string setMultiSelect uses
     * for MARITAL_STATUS.
     */
    private static final String MARITAL_STATUS_KEY = "relationship";
    private static final String ETHNICITY_KEY = "ethnicity";
    private static final String EDUCATION_KEY = "education";
    private static final String CHILDREN_KEY = "children";

    /**
     * A single shared Companion instance. The nested class has no members and only a private
     * constructor, so no code outside this builder can create another.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    public SearchCriteriaBuilder(SearchCriteria search) {
        // A null search leaves every entry unset. Otherwise the scalar values are copied first,
        // then each multi-select set.
        if (search != null) {
            setAgeMax(search.getAgeMax());
            setAgeMin(search.getAgeMin());
            setDistance(search.getDistance());
            setHeightMax(search.getHeightMax());
            setHeightMin(search.getHeightMin());
            setName(search.getName());
            setExpandRadius(search.getExpandRadius());

            // Copies every SearchFilterField value; types with no case in setMultiSelect are ignored.
            for (SearchFilterField store: SearchFilterField.values()) {
                // A copy of each set: the edit screen checks values into the builder's set, which
                // must not change the criteria it was made from.
                Set<IIntValuedEnum> values = search.getMultiSelect(store);
                // A null set in the criteria stays null here; it does not become an empty set.
                setMultiSelect(store, values == null ? null : new HashSet<>(values));
            }
        }
    }

    /**
     * Starts with no entries, through the null branch of the main constructor.
     */
    public SearchCriteriaBuilder() {
        this(null);
    }

    /**
     * Each getter casts the stored value, so a value of another type stored under the same key
     * makes the cast throw ClassCastException.
     */
    public final String getName() {
        return (String) get("name");
    }

    /**
     * The scalar setters return void, unlike setMultiSelect, so they cannot be chained.
     */
    public final void setName(String name) {
        set("name", name);
    }

    public final Integer getAgeMin() {
        return (Integer) get("age_min");
    }

    public final void setAgeMin(Integer ageMin) {
        set("age_min", ageMin);
    }

    public final Integer getAgeMax() {
        return (Integer) get("age_max");
    }

    public final void setAgeMax(Integer ageMax) {
        set("age_max", ageMax);
    }

    public final Boolean getExpandRadius() {
        return (Boolean) get("expand_radius");
    }

    public final void setExpandRadius(Boolean expandRadius) {
        set("expand_radius", expandRadius);
    }

    /**
     * Distance is stored as a Distance constant, not as a number.
     */
    public final Distance getDistance() {
        return (Distance) get("distance");
    }

    public final void setDistance(Distance distance) {
        set("distance", distance);
    }

    public final Integer getHeightMin() {
        return (Integer) get("height_min");
    }

    public final void setHeightMin(Integer heightMin) {
        set("height_min", heightMin);
    }

    public final Integer getHeightMax() {
        return (Integer) get("height_max");
    }

    public final void setHeightMax(Integer heightMax) {
        set("height_max", heightMax);
    }

    /**
     * Maps each multi-select field to its key. A field with no case here stores nothing and
     * returns this unchanged. A null type makes the enum switch throw NullPointerException.
     */
    public final SearchCriteriaBuilder setMultiSelect(SearchFilterField type, Set<? extends IIntValuedEnum> values) {
        switch (type) {

            case RELIGION:
                return set("religion", values);
            case SMOKING:
                return set("smoking", values);
            case BODY_TYPE:
                return set("body_type", values);
            case MARITAL_STATUS:
                return set("relationship", values);
            case ETHNICITY:
                return set("ethnicity", values);
            case EDUCATION:
                return set("education", values);
            case CHILDREN:
                return set("children", values);
            default:
                return this;
        }
    }

    /**
     * Returns the stored value only when it is a HashSet; anything else, including null, reads as
     * null. Sets copied by the constructor are HashSets, so they read back. A TreeSet passed to
     * setMultiSelect would be stored but would read as null here.
     */
    public final HashSet<IIntValuedEnum> getMultiSelectValues(SearchFilterField type) {
        switch (type) {
            case RELIGION:
                Object obj = get("religion");
                if (!(obj instanceof HashSet)) {
                    obj = null;
                }
                // The raw cast does not check the element types inside the set.
                return (HashSet) obj;
            case SMOKING:
                obj = get("smoking");
                if (!(obj instanceof HashSet)) {
                    obj = null;
                }
                return (HashSet) obj;
            case BODY_TYPE:
                obj = get("body_type");
                if (!(obj instanceof HashSet)) {
                    obj = null;
                }
                return (HashSet) obj;
            case MARITAL_STATUS:
                obj = get("relationship");
                if (!(obj instanceof HashSet)) {
                    obj = null;
                }
                return (HashSet) obj;
            case ETHNICITY:
                obj = get("ethnicity");
                if (!(obj instanceof HashSet)) {
                    obj = null;
                }
                return (HashSet) obj;
            case EDUCATION:
                obj = get("education");
                if (!(obj instanceof HashSet)) {
                    obj = null;
                }
                return (HashSet) obj;
            case CHILDREN:
                obj = get("children");
                if (!(obj instanceof HashSet)) {
                    obj = null;
                }
                return (HashSet) obj;
            // Fields without a key read as null, matching setMultiSelect, which stores nothing for
            // them.
            default:
                return null;
        }
    }
}
