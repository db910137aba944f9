package com.cyderix.cyderix.util.ext;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TextFormatter  {
	/** Lowercases the string, then capitalizes its first character. */
	public static final String capitalizeFirstWord(String $this$capitalizeFirstWord) {
		Intrinsics.checkParameterIsNotNull($this$capitalizeFirstWord, "$this$capitalizeFirstWord");
		// toLowerCase() uses the default locale. For example, "hELLO wORLD" becomes "Hello world".
		return StringsKt.capitalize($this$capitalizeFirstWord.toLowerCase());
	}

	/** Returns null for a null or empty sequence, else the sequence itself. */
	public static final <T extends CharSequence> T nullIfEmpty(T $this$nullIfEmpty) {
		// A blank string such as " " is returned as is, since only length zero maps to null.
		return ($this$nullIfEmpty == null || $this$nullIfEmpty.length() == 0) ? null : $this$nullIfEmpty;
	}
}
