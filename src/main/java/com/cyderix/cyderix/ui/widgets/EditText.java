/*
 * Edit text that tints its background after inflation and shows error messages in white. It keeps
 * its own list of the text watchers added to it so that all of them can be removed at once, which
 * it does when detached from the window.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.cyderix.cyderix.R;

import java.util.ArrayList;

public class EditText extends AppCompatEditText {
	
	/**
	 * Tracks only watchers added through addTextChangedListener; null until the first one is added
	 * and again after clearWatchers.
	 */
	private ArrayList<TextWatcher> watchers;

	public EditText(Context context) {
		super(context);
	}

	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// onFinishInflate runs only for views inflated from layout XML, so a view built in code
		// keeps its untinted background. SRC_IN paints the background's shape in the light blue
		// colour.
		final Drawable bg = this.getBackground();
		int color = ContextCompat.getColor(getContext().getApplicationContext(), R.color.cyderix_blue_light);
		bg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
	
	@Override
	public void addTextChangedListener(final TextWatcher watcher) {
		super.addTextChangedListener(watcher);
		if (watchers == null) {
			watchers = new ArrayList<TextWatcher>();
		}
		watchers.add(watcher);
	}
	
	public void clearWatchers() {
		if (watchers == null) {
			return;
		}
		
		// Each tracked watcher is removed from the superclass list, then the list is dropped, so a
		// later add starts a new one.
		for (TextWatcher w : watchers) {
			super.removeTextChangedListener(w);
		}
		
		watchers.clear();
		watchers = null;
	}

	@Override
	public void onDetachedFromWindow() {
		// Watchers are removed on detach, so a view attached again has none until they are added
		// again.
		clearWatchers();
		super.onDetachedFromWindow();
	}

	@Override
	public void setError(CharSequence error) {
		if (error == null) {
			super.setError(error);
			return;
		}

		final int colorWhite = ContextCompat.getColor(this.getContext(), R.color.white);
		final ForegroundColorSpan dynamicColorSpan = new ForegroundColorSpan(colorWhite);
		final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(error);
		// The span covers the whole message; a null error skips this and clears the error in the
		// usual way.
		stringBuilder.setSpan(dynamicColorSpan, 0, error.length(), 0);
		super.setError(stringBuilder);
	}
}
