package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.ZObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

/**
 * Base for objects with a mutable counterpart; T is that counterpart type.
 */
public abstract class MutatableZObject<T extends ZObject> extends ZObject {

    protected abstract T getMutableCopy();

    public MutatableZObject(JsonObject data) {
        super(data);
    }

    public MutatableZObject(ZObject source) {
        super(source);
    }

    @SuppressWarnings("unchecked")
    public T getMutableObject() {
        Type superClass = this.getClass().getGenericSuperclass();
        // Only a class that directly extends this one with its mutable subclass as type argument
        // returns a mutable copy; the mutable subclasses themselves return this instance.
        if (superClass instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) superClass;
            Type[] typeArguments = parameterizedType.getActualTypeArguments();
            // True when the type argument is this class or a subclass of it, so a copy of the
            // mutable type is produced.
            if(typeArguments.length == 1 && this.getClass().isAssignableFrom((Class<?>) typeArguments[0])) {
                return this.getMutableCopy();
            }
        }
        // Unchecked cast; correct only when this instance already is a T.
        return (T) this;
    }

    /**
     * Checks the value against the key's descriptor before storing it; keys with no known
     * descriptor are stored unchecked.
     */
    protected void update(@SuppressWarnings("rawtypes") DescriptorKey key, @SuppressWarnings("rawtypes") Object value) {
        Descriptor descriptor = descriptorMap.get(key);
        if (descriptor instanceof SimpleDescriptor) {
            // Exact class match, so a subclass of the expected class is rejected; a null value
            // throws here.
            if (((SimpleDescriptor)descriptor).getObjectClass() != value.getClass()) {
                throw new RuntimeException("Attempting to update object with key " + key.toString() + " with wrong object class. Expected " + ((SimpleDescriptor) descriptor).getObjectClass().getSimpleName() + " but was " + value.getClass().getSimpleName() + ".");
            }
        } else if (descriptor instanceof ListDescriptor) {
            if (!(value instanceof List)) {
                throw new RuntimeException("Attempting to update object with key " + key.toString() + " with wrong object class. Expected " + List.class.getSimpleName() + " but was " + value.getClass().getSimpleName() + ".");
            }
        } else if (descriptor instanceof SetDescriptor) {
            if (!(value instanceof Set)) {
                throw new RuntimeException("Attempting to update object with key " + key.toString() + " with wrong object class. Expected " + Set.class.getSimpleName() + " but was " + value.getClass().getSimpleName() + ".");
            }
        }

        // Stores the raw value, replacing any earlier value for the key.
        backingMap.put(key, value);
    }
}
