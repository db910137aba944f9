/*
 * Property-style setters for RecyclerViewDragDropManager. Each one checks the manager for null and
 * passes its value straight to the same-named setter. They cover starting a drag on long press or
 * on move, and the long-press timeout.
 */
package com.cyderix.cyderix.util.ext;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerViewDragDropKt {

	public static void setInitiateOnLongPress(RecyclerViewDragDropManager $this$initiateOnLongPress, boolean value) {
		Intrinsics.checkParameterIsNotNull($this$initiateOnLongPress, "$this$initiateOnLongPress");
		$this$initiateOnLongPress.setInitiateOnLongPress(value);
	}

	public static void setInitiateOnMove(RecyclerViewDragDropManager $this$initiateOnMove, boolean value) {
		Intrinsics.checkParameterIsNotNull($this$initiateOnMove, "$this$initiateOnMove");
		$this$initiateOnMove.setInitiateOnMove(value);
	}

	public static void setLongPressTimeout(RecyclerViewDragDropManager $this$longPressTimeout, int value) {
		Intrinsics.checkParameterIsNotNull($this$longPressTimeout, "$this$longPressTimeout");
		$this$longPressTimeout.setLongPressTimeout(value);
	}
}
