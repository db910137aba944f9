/*
 * Lets ObservableField and ObservableInt back Kotlin delegated properties. Each getValue and
 * setValue pair ignores thisRef and forwards to the observable's own get or set. Data binding
 * observers are notified through those setters.
 */
package com.cyderix.cyderix.util.ext;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class ObservableDelegatesKt {
	public static <T> T getValue(ObservableField<T> $this$getValue, Object thisRef, KProperty<?> property)  {
		Intrinsics.checkParameterIsNotNull($this$getValue, "$this$getValue");
		// The property is checked for null but otherwise unused.
		Intrinsics.checkParameterIsNotNull(property, "property");
		return $this$getValue.get();
	}

	public static <T> void setValue(ObservableField<T> $this$setValue, Object thisRef, KProperty<?> property, T value)  {
		Intrinsics.checkParameterIsNotNull($this$setValue, "$this$setValue");
		Intrinsics.checkParameterIsNotNull(property, "property");
		$this$setValue.set(value);
	}

	/**
	 * An int-specific setter, so the value goes to ObservableInt without boxing.
	 */
	public static void setValue(ObservableInt $this$setValue, Object thisRef, KProperty<?> property, int value)  {
		Intrinsics.checkParameterIsNotNull($this$setValue, "$this$setValue");
		Intrinsics.checkParameterIsNotNull(property, "property");
		$this$setValue.set(value);
	}
}
