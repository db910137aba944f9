/*
 * Sets the "don't give up" message, in its male or female variant, each time the view is attached.
 */
package com.cyderix.cyderix.ui.views.settings.cancellationdeactivation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.util.LocalizedStrings;

public class AccountSuccessStoryView extends LinearLayout {

	public AccountSuccessStoryView(Context context) {
		super(context);
	}

	public AccountSuccessStoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The text view must already be inflated into this layout, or the lookup fails.
		updateDontGiveUpText();
	}
	
	private void updateDontGiveUpText(){
		((TextView) findViewById(R.id.textViewAccountSuccessStoryDontGiveUp)).setText(LocalizedStrings.getGenderResId(R.string.Dont_Give_Up_Too_Soon_male, R.string.Dont_Give_Up_Too_Soon_female));
	}
	
}
