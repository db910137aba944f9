/*
 * Reads a field by name through reflection, private ones included, after Kotlin null checks on
 * both arguments. Only fields declared on the instance's runtime class itself are found, and the
 * value is cast unchecked to the caller's type.
 */
package com.cyderix.cyderix.util;

import java.lang.reflect.Field;

import kotlin.jvm.internal.Intrinsics;

public final class ReflectionHelper {

    public final static ReflectionHelper INSTANCE = new ReflectionHelper();

    private ReflectionHelper() { }

    public final <R> R getFieldValue(Object instance, String propertyName) throws IllegalAccessException, NoSuchFieldException {
        Intrinsics.checkParameterIsNotNull(instance, "instance");
        Intrinsics.checkParameterIsNotNull(propertyName, "propertyName");

        Field field = instance.getClass().getDeclaredField(propertyName);
        Intrinsics.checkExpressionValueIsNotNull((Object) field, "field");
        field.setAccessible(true);
        return (R)field.get(instance);
    }

}
