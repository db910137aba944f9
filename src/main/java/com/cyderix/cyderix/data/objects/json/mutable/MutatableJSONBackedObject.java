package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.JSONBackedObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base for JSON-backed objects with a mutable counterpart; T is that counterpart type.
 */
public abstract class MutatableJSONBackedObject<T extends JSONBackedObject> extends JSONBackedObject {

    protected abstract T getMutableCopy();

    public MutatableJSONBackedObject(JsonObject jsonObject) {
        super(jsonObject);
    }

    @SuppressWarnings("unchecked")
    public T getMutableObject() {
        Type superClass = this.getClass().getGenericSuperclass();
        // Only a class that directly extends this one with its mutable subclass as type argument
        // returns a mutable copy; the mutable subclasses themselves return this instance.
        if (superClass instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) superClass;
            Type[] typeArguments = parameterizedType.getActualTypeArguments();
            if (typeArguments.length == 1 && this.getClass().isAssignableFrom((Class<?>) typeArguments[0])) {
                return this.getMutableCopy();
            }
        }
        return (T) this;
    }
}
