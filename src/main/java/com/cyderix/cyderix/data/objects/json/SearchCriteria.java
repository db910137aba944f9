/*
 * Wraps a saved search's JSON and exposes its fields as typed values. `getId` and `getName` read
 * top-level strings. The distance, age, height and radius values come from a nested "numerics"
 * object. The multi-select filters are parsed once, on the first `getMultiSelect` call, into a map
 * from filter field to a set of enum values, and that map is kept for later calls. The `Companion`
 * builds an instance from the Gson model of the same name by serialising it to JSON and parsing it
 * back.
 */
package com.cyderix.cyderix.data.objects.json;

import com.google.gson.Gson;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.data.events.SearchFilterField;
import com.cyderix.cyderix.data.enums.user.BodyType;
import com.cyderix.cyderix.data.enums.user.Distance;
import com.cyderix.cyderix.data.enums.user.Education;
import com.cyderix.cyderix.data.enums.user.Ethnicity;
import com.cyderix.cyderix.data.enums.user.HasChildren;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.enums.user.SmokingPreference;

import java.util.HashMap;
import java.util.HashSet;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * A `JSONBackedObject` whose getters read `jsonObject` on each call, except the multi-select map,
 * which is cached after its first build.
 */
public final class SearchCriteria extends JSONBackedObject
{
    public static final Companion Companion = new Companion();

    /**
     * Stays null until `lazyLoadMultiSelect` runs, then holds one set per recognised filter field
     * that had at least one parsed value.
     */
    private HashMap<SearchFilterField, HashSet<IIntValuedEnum>> multiSelectHashMap;

    public SearchCriteria(JsonObject jsonObject)
    {
        super(jsonObject);
    }

    public String getId()
    {
        return jsonObject.getString("id");
    }

    public String getName()
    {
        return jsonObject.getString("name");
    }

    /**
     * The integer stored under numerics "distance" is mapped to a `Distance` through
     * `Distance.enumOf`.
     */
    public Distance getDistance()
    {
        return Distance.enumOf(getNumerics().getInteger("distance"));
    }

    public Integer getAgeMin()
    {
        return getNumerics().getInteger("age_min");
    }

    public Integer getAgeMax()
    {
        return getNumerics().getInteger("age_max");
    }

    public Integer getHeightMin()
    {
        return getNumerics().getInteger("height_min");
    }

    public Integer getHeightMax()
    {
        return getNumerics().getInteger("height_max");
    }

    /**
     * Uses the "without default" boolean read from the same numerics object as the other numeric
     * getters.
     */
    public Boolean getExpandRadius()
    {
        return getNumerics().getBooleanWithoutDefault("expand_radius");
    }

    /**
     * Returns null for a filter field that had no entries in "multi_selects", so callers must
     * handle a missing set as well as an empty one.
     */
    public HashSet<IIntValuedEnum> getMultiSelect(SearchFilterField type)
    {
        lazyLoadMultiSelect();

        return multiSelectHashMap.get(type);
    }

    /**
     * Static shortcut so Java callers need not go through the `Companion` field.
     */
    public static SearchCriteria fromNewSearchCriteria(com.cyderix.cyderix.data.objects.gson.SearchCriteria criteria)
    {
        return Companion.fromNewSearchCriteria(criteria);
    }

    /**
     * Each numeric getter goes through here, so the numbers are looked up under "numerics" and not
     * at the top level of the JSON.
     */
    private JsonObject getNumerics()
    {
        return jsonObject.getJSONObject("numerics");
    }

    private void lazyLoadMultiSelect()
    {
        // The null check is the only guard: once built, the map is never rebuilt, even if
        // `jsonObject` changes.
        if (multiSelectHashMap != null)
        {
            return;
        }

        multiSelectHashMap = new HashMap<SearchFilterField, HashSet<IIntValuedEnum>>();
        final JsonObject multiSelectsObject = jsonObject.getJSONObject("multi_selects");

        for (final String id : multiSelectsObject.keys())
        {
            final SearchFilterField configStore = SearchFilterField.enumOf(id);
            // Keys that SearchFilterField does not recognise are skipped rather than failing the whole
            // parse.
            if (configStore == null)
            {
                continue;
            }

            // Each recognised key maps to an object whose "selected" array holds entries carrying
            // an integer "value".
            final JsonObject selectedJSONObject = multiSelectsObject.getJSONObject(id);
            final JsonArray selectedArray = selectedJSONObject.getJSONArray("selected");

            for (final JsonObject selected : selectedArray)
            {
                final Integer valueOrNull = selected.getInteger("value");
                // Entries without a "value" are dropped without stopping the rest of the array.
                if (valueOrNull == null)
                {
                    continue;
                }
                int value = valueOrNull;

                IIntValuedEnum attribute;
                // The field decides which enum decodes the integer. For example, under a key that
                // `SearchFilterField.enumOf` maps to `RELIGION`, values 2 and 5 become
                // `Religion.enumOf(2)` and `Religion.enumOf(5)`.
                switch (configStore)
                {
                    // Recognised fields not listed among these cases contribute nothing, because
                    // `continue` skips the entry before any set is touched.
                    default:
                        continue;
                    case RELIGION:
                        attribute = Religion.enumOf(value);
                        break;
                    case MARITAL_STATUS:
                        attribute = MaritalStatus.enumOf(value);
                        break;
                    case CHILDREN:
                        attribute = HasChildren.enumOf(value);
                        break;
                    case ETHNICITY:
                        attribute = Ethnicity.enumOf(value);
                        break;
                    case EDUCATION:
                        attribute = Education.enumOf(value);
                        break;
                    case BODY_TYPE:
                        attribute = BodyType.enumOf(value);
                        break;
                    case SMOKING:
                        attribute = SmokingPreference.enumOf(value);
                        break;
                }

                // The set for a field is created on its first value. Because the values go into a
                // `HashSet`, a value repeated in the array is kept once.
                final HashSet<IIntValuedEnum> attributes = multiSelectHashMap.get(configStore);
                if (attributes != null)
                {
                    attributes.add(attribute);
                }
                else
                {
                    final HashSet<IIntValuedEnum> newSet = new HashSet<IIntValuedEnum>();
                    newSet.add(attribute);
                    multiSelectHashMap.put(configStore, newSet);
                }
            }
        }
    }

    public static final class Companion
    {
        private Companion(){}

        public SearchCriteria fromNewSearchCriteria(com.cyderix.cyderix.data.objects.gson.SearchCriteria criteria)
        {
            // The Gson model is turned into a JSON string and reparsed, so the result carries the
            // same field names Gson writes for that model.
            return new SearchCriteria(new JsonObject(getGson().toJson(criteria)));
        }

        private static Gson getGson()
        {
            return (Gson) gsonDelegate.getValue();
        }

        // Gson instance is created on first use
        private static final Lazy gsonDelegate = LazyKt.lazy(new Function0<Gson>()
        {
            @Override
            public Gson invoke()
            {
                return new Gson();
            }
        });
    }

}
