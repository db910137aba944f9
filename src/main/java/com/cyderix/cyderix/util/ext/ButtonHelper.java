/*
 * Static view helpers that take the target view as their first parameter, which Intrinsics checks
 * for null. Resizing goes through setLayoutSize; setLayoutWidth feeds it the view's current height
 * from getLayoutHeight. Padding is scaled by a fraction resource, and delayed actions are posted
 * by wrapping a Kotlin function in PostDelayedRunnable.
 */
package com.cyderix.cyderix.util.ext;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ButtonHelper   {

	public static final void setLayoutSize(View $this$setLayoutSize, int width, int height)  {
		Intrinsics.checkParameterIsNotNull($this$setLayoutSize, "$this$setLayoutSize");
		ViewGroup.LayoutParams params = $this$setLayoutSize.getLayoutParams();
		// A view with no layout params yet is left unchanged.
		if (params == null) {
			return;
		}
		// Only these three parameter types are accepted, and any other type throws even though the
		// assignments are identical.
		if (params instanceof RecyclerView.LayoutParams) {
			params.width = width;
			params.height = height;
		} else if (params instanceof LinearLayout.LayoutParams) {
			params.width = width;
			params.height = height;
		} else if (params instanceof ConstraintLayout.LayoutParams) {
			params.width = width;
			params.height = height;
		} else {
			throw (new ClassCastException("Unsupported LayoutParams type "  + params.getClass().getSimpleName()));
		}
		// Reassigning the params makes the view request a new layout with the changed size.
		$this$setLayoutSize.setLayoutParams(params);
	}

	public static void setLayoutWidth(View $this$layoutWidth, int value)  {
		Intrinsics.checkParameterIsNotNull($this$layoutWidth, "$this$layoutWidth");
		setLayoutSize($this$layoutWidth, value, getLayoutHeight($this$layoutWidth));
	}

	public static int getLayoutHeight(View $this$layoutHeight)  {
		Intrinsics.checkParameterIsNotNull($this$layoutHeight, "$this$layoutHeight");
		ViewGroup.LayoutParams params = $this$layoutHeight.getLayoutParams();
		// Returns 0 when there are no params; setLayoutSize would then return early anyway.
		return params != null ? params.height : 0;
	}

	public static void adjustPaddingForScreenSize(Button $this$adjustPaddingForScreenSize) {
		Intrinsics.checkParameterIsNotNull($this$adjustPaddingForScreenSize, "$this$adjustPaddingForScreenSize");
		// Both bases are 1, so the raw fraction value comes back. With a scale of 1.5, padding 10
		// becomes 15; with 0.75, padding 7 becomes 5 because the int cast truncates. Each call
		// scales the current padding again, so repeated calls compound.
		float scaleFactor = $this$adjustPaddingForScreenSize.getResources().getFraction(R.fraction.general_scale, 1, 1);
		
		$this$adjustPaddingForScreenSize.setPadding((int)(scaleFactor * $this$adjustPaddingForScreenSize.getPaddingLeft()), 
							(int)(scaleFactor * $this$adjustPaddingForScreenSize.getPaddingTop()), 
							(int)(scaleFactor * $this$adjustPaddingForScreenSize.getPaddingRight()),
							(int)(scaleFactor * $this$adjustPaddingForScreenSize.getPaddingBottom()));
	}

	public static final boolean postDelayedAction(View $this$postDelayed, long delayInMilliseconds, final Function0<Unit> action)  {
		Intrinsics.checkParameterIsNotNull($this$postDelayed, "$this$postDelayed");
		Intrinsics.checkParameterIsNotNull(action, "action");
		// Returns the result of View.postDelayed, which is false when the runnable could not be
		// queued.
		return $this$postDelayed.postDelayed((Runnable)(new PostDelayedRunnable(action)), delayInMilliseconds);
	}
}
