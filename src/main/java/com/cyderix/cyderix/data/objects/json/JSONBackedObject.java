/*
 * Base for model objects that wrap a non-null JsonObject, which subclasses read directly through
 * the protected field. merge combines two backing objects and rebuilds an instance of the caller's
 * runtime class by reflection, and toString shows the raw JSON.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public abstract class JSONBackedObject implements Serializable {

    protected JsonObject jsonObject;

    public JSONBackedObject(JsonObject jsonObject) {
        if (jsonObject == null) {
            throw new IllegalArgumentException("Cannot construct json backed object with null json object");
        }
        this.jsonObject = jsonObject;
    }

    public boolean isEmpty() {
        return this.jsonObject.isEmpty();
    }

    /**
     * Merges this backing json object with another.
     */
    public JSONBackedObject merge(JSONBackedObject other) {
        // A null merge result is passed on as null instead of building an object.
        JsonObject mergedJSON = JsonObject.merge(this.jsonObject, other.jsonObject);
        if (mergedJSON == null) {
            return null;
        }

        Constructor<?> constructor = null;
        // Looks for a public constructor taking exactly one JsonObject; a subclass without one,
        // such as one that also takes a key, makes merge throw RuntimeException.
        for (Constructor<?> curConstructor : getClass().getConstructors()) {
            Class<?>[] parameterTypes = curConstructor.getParameterTypes();
            if (parameterTypes.length == 1 && parameterTypes[0] == JsonObject.class) {
                constructor = curConstructor;
                break;
            }
        }
        if (constructor == null) {
            throw new RuntimeException("Unable to fetch constructor for " + getClass().getCanonicalName());
        }
        try {
            JSONBackedObject merged = (JSONBackedObject) constructor.newInstance(mergedJSON);
            return merged;
        }
        catch (Exception e) {
            // Any reflective failure, including an exception from the constructor itself, is
            // rethrown as a RuntimeException naming the class.
            throw new RuntimeException("Unable to construct new instance of " + getClass().getCanonicalName());
        }
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }

}
