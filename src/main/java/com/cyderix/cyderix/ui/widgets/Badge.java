/*
 * Text view that shows a positive count, capped at a maximum, and hides itself for zero or less;
 * it can bounce when the shown text changes.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

public class Badge extends AppCompatTextView {
	
	private int value;
	private boolean animateOnChange;
	private int maxValue;
	
	
	
	public Badge(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		animateOnChange = false;
		maxValue = Integer.MAX_VALUE;
		setValue(0);
	}
	
	public int getValue() {
		return value;
	}

	public void setValue(final int value) {
		
		// Zero, negative values and, through the Integer overload, null all store 0, clear the
		// text and make the view INVISIBLE, so it still takes up layout space.
		if (value <= 0) {
			this.clearAnimation();
			this.setText(null);
			setVisibility(View.INVISIBLE);
			this.value = 0;
			return;
		} 
		
		// At or above the cap the text gets a plus sign: with maxValue 99, both 99 and 150 store
		// 99 and show 99+.
		this.value = value < maxValue ? value : maxValue;
		String stringVal = value >= maxValue? String.format("%s+", String.valueOf(maxValue)) : String.valueOf(value);
		CharSequence text = getText();
		// Unchanged text means nothing is redone and no animation plays.
		if (text != null && text.toString().equals(stringVal)){
			return;
		}
		
		this.setText(stringVal);
		setVisibility(VISIBLE);
		
		if (!animateOnChange) {
			return;
		}
		// Shrinks from 1.5x to normal size about the view's measured centre over 600 ms, once.
		ScaleAnimation sa = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2);
		sa.setInterpolator(new BounceInterpolator());
		sa.setDuration(600);
		sa.setRepeatCount(0);
		this.startAnimation(sa);
	}
	
	public void setValue(final Integer value) {
		if (value == null) {
			setValue(0);
		} else {
			setValue(value.intValue());
		}
	}
	
	public void setAnimateOnValueChange(final boolean animate) {
		this.animateOnChange = animate;
	}
	
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public boolean hasValue() {
		return this.value > 0;
	}
	
}
